/*
 * Handles taps in the help list. A folder entry replaces the adapter's items with its children
 * from the database and refreshes the list in place. An entry with a positive type opens
 * ViewHelpActivity.
 */
package me.lanrinex.kelid;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

final class HelpItemClickListener implements AdapterView.OnItemClickListener
{	
	final HelpActivity activity;
	
	HelpItemClickListener(final HelpActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
	{
		final int index = activity.adapter.items.get(position).index;
		final int type = activity.adapter.items.get(position).type;

		// Type 0 is a folder of help entries, a positive type opens a single entry
		if(type == 0)
		{
			// depth records the index of the folder now shown.
			activity.depth = index;
			
			// Children are the rows whose parent_help equals the tapped index, sorted by kindex.
			activity.adapter.items = Main.database.loadHelps("where (parent_help='" + index + "') order by kindex asc");
			((BaseAdapter)activity.listView.getAdapter()).notifyDataSetChanged();
		}
		else if(type > 0)
		{
			final Intent intent = new Intent(activity.context, ViewHelpActivity.class);
			
			intent.putExtra("extra_help_index", index);

			activity.startActivity(intent);
		}
	}
}
