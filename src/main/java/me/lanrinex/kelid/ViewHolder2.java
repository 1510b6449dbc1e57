package me.lanrinex.kelid;

import android.widget.TextView;

/**
 * Holds a row's title and subtitle views so recycled rows skip findViewById.
 */
final class ViewHolder2
{
	final ItemListAdapter adapter;
	TextView titleView;
	TextView subtitleView;

	ViewHolder2(ItemListAdapter adapter)
	{
        this.adapter = adapter;
	}
}
