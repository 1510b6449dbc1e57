/*
 * Handles taps on the advert list by opening ViewAdverActivity with the tapped item's stored index
 * as an extra. When the activity's action is adver and a password code exists, it also adds the
 * manage flag.
 */
package me.lanrinex.kelid;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class AdverItemClickListener implements AdapterView.OnItemClickListener
{
	final HomeActivity activity;
	
	AdverItemClickListener(final HomeActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
	{
		// An empty list means no intent is started at all.
		if(activity.adapter.items.size() != 0)
		{
			// The extra carries the item's index field, not the row position, so for example row 0
			// may open advert 57.
			final int index = activity.adapter.items.get(position).index;
			
			final Intent intent = new Intent(activity.context, ViewAdverActivity.class);			
			intent.putExtra("extra_adver_index", index);
			
			// A signed-up user's own adverts open in manage mode
			if(activity.action.equals("adver") && Main.passwordCode.length() > 0)
			{
				intent.putExtra("action", "manage");
			}
			
			activity.startActivity(intent);
		}
	}
}
