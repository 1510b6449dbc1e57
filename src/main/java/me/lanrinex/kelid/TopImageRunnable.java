/*
 * Delayed intro step that shows the top image with the pic_top animation, unless lin_start is
 * already visible or the activity context is null.
 */
package me.lanrinex.kelid;

import android.view.View;
import android.view.animation.AnimationUtils;

final class TopImageRunnable implements Runnable
{
	final FirstActivity activity;
	
	TopImageRunnable(final FirstActivity activity)
	{
		this.activity = activity;
	}
	
	public final void run()
	{
		if(activity.context != null && activity.findViewById(R.id.lin_start).getVisibility() != View.VISIBLE)
		{
			activity.findViewById(R.id.img_top).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.img_top).startAnimation(AnimationUtils.loadAnimation(activity.context, R.anim.pic_top));
		}
	}
}
