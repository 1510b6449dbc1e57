/*
 * Watches the advert list scroll and starts another AdverLoadTask once the list is long enough and
 * the visible window nears its end. Each task it starts is added to the activity's runningTasks.
 */
package me.lanrinex.kelid;

import android.widget.AbsListView;

final class AdverScrollListener implements AbsListView.OnScrollListener
{
	final HomeActivity activity;
	
	AdverScrollListener(final HomeActivity activity)
	{
		this.activity = activity;
	}
	
	public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount)
	{		
		// Load more adverts when the list is scrolled near its end
		if(totalItemCount >= 30)
		{
			// With 40 rows, seeing rows 15 to 24 gives 15 + 10 = 25, which is at least 40 - 20 =
			// 20, so a load starts.
			if(firstVisibleItem + visibleItemCount >= totalItemCount - 20)
			{				
				final AdverLoadTask adverLoadTask = new AdverLoadTask(activity, false);
				adverLoadTask.execute(new Integer[]{0});
				
				activity.runningTasks.add(adverLoadTask);
				
				return;
			}
		}
	}

	public void onScrollStateChanged(final AbsListView view, final int scrollState)
	{	
	}
}
