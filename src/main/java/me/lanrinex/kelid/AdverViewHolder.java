/*
 * Holds the views of one advert row and the adapter it belongs to; only the adapter is set on
 * construction, and every view field starts null.
 */
package me.lanrinex.kelid;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class AdverViewHolder {
    final AdverListAdapter2 adapter;
    LinearLayout border;
    LinearLayout options;
    LinearLayout optionsLine;
    TextView title;
    TextView desc;
    TextView label;
    TextView cdate;
    ImageView icon;
    ImageView share;
    ImageView delete;
    ImageView okazion;
    ImageView bookmark;

    AdverViewHolder(AdverListAdapter2 a) {
        this.adapter = a;
    }
}
