/*
 * Each run shows the remaining seconds and reposts itself on the activity's handler one second
 * later. Starting from 3, it shows 3, 2 and 1, then hides the countdown and shows the resend
 * button.
 */
package me.lanrinex.kelid;

import android.view.View;
import android.widget.TextView;

/**
 * Counts SigninActivity.secondsLeft down once a second, then offers to send the code again.
 */
final class ResendRunnable implements Runnable
{
	final SigninActivity activity;

	ResendRunnable(final SigninActivity activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		// With a null context nothing is shown or reposted, so the chain stops.
		if(activity.context != null)
		{
			if(activity.secondsLeft > 0)
			{
				((TextView)activity.findViewById(R.id.txt_send_again)).setText(String.valueOf(activity.secondsLeft));
				activity.secondsLeft--;
				activity.handler.postDelayed(this, 1000);
			}
			else
			{
				activity.findViewById(R.id.txt_send_again).setVisibility(View.GONE);
				activity.findViewById(R.id.btn_send_again).setVisibility(View.VISIBLE);
			}
		}
	}
}
