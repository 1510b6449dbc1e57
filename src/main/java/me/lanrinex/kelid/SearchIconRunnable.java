/*
 * Second delayed menu reveal step, run 200 ms after the menu appears. It shows the search icon
 * with the fade animation if the activity context is still set.
 */
package me.lanrinex.kelid;

import android.view.View;
import android.view.animation.AnimationUtils;

final class SearchIconRunnable implements Runnable
{
	final ShowMenuRunnable showMenu;
	
	SearchIconRunnable(final ShowMenuRunnable showMenu)
	{
		this.showMenu = showMenu;
	}

	public final void run()
	{
		if(showMenu.activity.context != null)
		{
			showMenu.activity.findViewById(R.id.img_search).setVisibility(View.VISIBLE);
			showMenu.activity.findViewById(R.id.img_search).startAnimation(AnimationUtils.loadAnimation(showMenu.activity.context, R.anim.fade));
		}
	}
}
