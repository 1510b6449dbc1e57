/*
 * Caches one row's title and subtitle views so they are looked up only once.
 */
package me.lanrinex.kelid;

import android.widget.TextView;

final class RowViewHolder {
	final SublistAdapter adapter;
	TextView titleView;
	TextView subtitleView;

	RowViewHolder(SublistAdapter adapter) {
		this.adapter = adapter;
	}
}
