package me.lanrinex.kelid;

import android.widget.TextView;

final class ViewHolder {
    final AdverListAdapter adapter;
    TextView titleView;
    TextView subtitleView;

    private ViewHolder(AdverListAdapter a) {
        super();
        this.adapter = a;
        this.titleView = null;
        this.subtitleView = null;
    }

    /**
     * The byte argument is ignored. It only selects this package-visible constructor.
     */
    ViewHolder(AdverListAdapter a, byte b) {
        this(a);
    }
}
