/*
 * Runnable posted 100 ms after the menu appears. It makes the add icon visible and plays the fade
 * animation on it, through the FirstActivity held by the ShowMenuRunnable that posted it.
 */
package me.lanrinex.kelid;

import android.view.View;
import android.view.animation.AnimationUtils;

final class AddIconRunnable implements Runnable
{
	final ShowMenuRunnable showMenu;
	
	AddIconRunnable(final ShowMenuRunnable showMenu)
	{
		this.showMenu = showMenu;
	}
	
	public final void run()
	{
		// Skips all view work when the activity's context field is null.
		if(showMenu.activity.context != null)
		{
			showMenu.activity.findViewById(R.id.img_add).setVisibility(View.VISIBLE);
			showMenu.activity.findViewById(R.id.img_add).startAnimation(AnimationUtils.loadAnimation(showMenu.activity.context, R.anim.fade));
		}
	}
}
