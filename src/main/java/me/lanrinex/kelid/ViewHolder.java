package me.lanrinex.kelid;

import android.widget.TextView;

final class ViewHolder {
    final AdverListAdapter adapter;
    TextView titleView;
    TextView subtitleView;

    private ViewHolder(AdverListAdapter a) {
        this.adapter = a;
    }

    /**
     * The byte argument is ignored. It only selects this package-visible constructor.
     */
    ViewHolder(AdverListAdapter a, byte b) {
        this(a);
    }
}
