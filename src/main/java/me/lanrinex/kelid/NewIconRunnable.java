/*
 * Last of the three delayed menu reveal steps, run 300 ms after the menu appears. It shows the new
 * icon with the fade animation while the activity context is set.
 */
package me.lanrinex.kelid;

import android.view.View;
import android.view.animation.AnimationUtils;

final class NewIconRunnable implements Runnable
{
	final ShowMenuRunnable showMenu;

	NewIconRunnable(final ShowMenuRunnable showMenu)
	{
		this.showMenu = showMenu;
	}

	public final void run()
	{
		if(showMenu.activity.context != null)
		{
			showMenu.activity.findViewById(R.id.img_new).setVisibility(View.VISIBLE);
			showMenu.activity.findViewById(R.id.img_new).startAnimation(AnimationUtils.loadAnimation(showMenu.activity.context, R.anim.fade));
		}
	}
}
