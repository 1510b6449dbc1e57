/*
 * Delayed step of the intro animation that shows the bottom image and plays the pic_bottom
 * animation on it.
 */
package me.lanrinex.kelid;

import android.view.View;
import android.view.animation.AnimationUtils;

final class BottomImageRunnable implements Runnable
{
	final FirstActivity activity;
	
	BottomImageRunnable(final FirstActivity activity)
	{
		this.activity = activity;
	}
	
	public final void run()
	{
		// Does nothing once lin_start is visible, so a menu that is already shown keeps this image
		// hidden.
		if(activity.context != null && activity.findViewById(R.id.lin_start).getVisibility() != View.VISIBLE)
		{
			activity.findViewById(R.id.img_bottom).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.img_bottom).startAnimation(AnimationUtils.loadAnimation(activity.context, R.anim.pic_bottom));
		}
	}
}
