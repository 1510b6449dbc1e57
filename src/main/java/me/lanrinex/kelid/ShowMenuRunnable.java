/*
 * Switches the start screen from the intro images to the menu. It hides both images, shows
 * lin_start, starts the version check and schedules the three icon reveals at 100, 200 and 300 ms
 * on the activity's handler.
 */
package me.lanrinex.kelid;

import android.view.View;

final class ShowMenuRunnable implements Runnable
{
	final FirstActivity activity;
	
	ShowMenuRunnable(final FirstActivity activity)
	{
		this.activity = activity;
	}
	
	public final void run()
	{
		// Because the first run makes lin_start visible, any later run stops at this check.
		if(activity.context != null && activity.findViewById(R.id.lin_start).getVisibility() != View.VISIBLE)
		{
			activity.findViewById(R.id.img_top).setVisibility(View.GONE);
			activity.findViewById(R.id.img_bottom).setVisibility(View.GONE);
			
			activity.findViewById(R.id.lin_start).setVisibility(View.VISIBLE);
			
			(new NewVersionTask(activity)).execute(0);
			
			// Reveal the menu icons one after another
			activity.handler.postDelayed(new AddIconRunnable(this), 100);
			activity.handler.postDelayed(new SearchIconRunnable(this), 200);
			activity.handler.postDelayed(new NewIconRunnable(this), 300);
		}
	}
}
