/*
 * Caches the title and subtitle views of one ItemListAdapter row so they can be reused.
 */
package me.lanrinex.kelid;

import android.widget.TextView;

final class ItemViewHolder
{
	final ItemListAdapter adapter;
	TextView titleView;
	TextView subtitleView;

	ItemViewHolder(ItemListAdapter adapter)
	{
        this.adapter = adapter;
	}
}
