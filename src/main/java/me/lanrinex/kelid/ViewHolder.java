/*
 * Caches a row's title and subtitle views for recycling in TextEntryListAdapter.
 */
package me.lanrinex.kelid;

import android.widget.TextView;

final class ViewHolder {
    final TextEntryListAdapter adapter;
    TextView titleView;
    TextView subtitleView;

    ViewHolder(TextEntryListAdapter a) {
        this.adapter = a;
    }
}
