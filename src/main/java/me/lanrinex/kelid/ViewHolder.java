package me.lanrinex.kelid;

import android.widget.TextView;

final class ViewHolder {
    final TextEntryListAdapter adapter;
    TextView titleView;
    TextView subtitleView;

    private ViewHolder(TextEntryListAdapter a) {
        this.adapter = a;
    }

    /**
     * The byte argument is ignored. It only selects this package-visible constructor.
     */
    ViewHolder(TextEntryListAdapter a, byte b) {
        this(a);
    }
}
