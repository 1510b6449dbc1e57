/*
 * Removes one advert from the bookmarks. It deletes its rows from the bookmark table, drops the
 * first matching item from the shown list, shows the empty notice when nothing is left and
 * refreshes the list.
 */
package me.lanrinex.kelid;

import android.view.View;
import android.widget.BaseAdapter;

final class RemoveBookmarkClickListener implements View.OnClickListener
{
	final HomeActivity activity;
	private final Adver adver;
	
	RemoveBookmarkClickListener(final HomeActivity activity, final Adver adver)
	{
		this.activity = activity;
		this.adver = adver;
	}
	
	public final void onClick(final View view)
	{
		Main.database.execSql("delete from bookmark where (adver_index='" + adver.index + "')");
		
		// Matches by advert index rather than by object; the break stops after the first match.
		for(int i = 0; i < activity.adapter.items.size(); i++)
		{
			if(activity.adapter.items.get(i).index == adver.index)
			{
				activity.adapter.items.remove(i);
				break;
			}
		}
		
		// This listener only ever shows txt_no_adver and never hides it.
		if(activity.adapter.items.size() == 0)
		{
			activity.findViewById(R.id.txt_no_adver).setVisibility(View.VISIBLE);
		}
		
		((BaseAdapter)activity.adverListView.getAdapter()).notifyDataSetChanged();
	}
}
