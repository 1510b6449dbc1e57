/*
 * Backs a list of TextEntry rows, each showing a title and an optional hint. Row views are
 * recycled: a ViewHolder stored in the view's tag keeps its two TextViews, so findViewById and
 * font setup happen once per inflated row. The mode given at construction picks the row layout, 0
 * for row and 1 for row_blue. Callers fill the public items list directly, and getView casts each
 * element to TextEntry.
 */
package me.lanrinex.kelid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class TextEntryListAdapter extends BaseAdapter {
    public List items = new ArrayList(0);
    private LayoutInflater inflater = null;
    private Context context = null;
    private int mode = 0;

    public TextEntryListAdapter(Context context, int listMode) {
        this.context = context;
        this.mode = listMode;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        String title;
        TextEntry item = (TextEntry) items.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(this);
            if (mode == 0)
                convertView = inflater.inflate(R.layout.row, null);
            else if (mode == 1)
                convertView = inflater.inflate(R.layout.row_blue, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.txt_subtitle);

            // Fonts are set only when a row is inflated, since a recycled row keeps them.
            AppUtils.applyFont(context, holder.titleView);
            AppUtils.applyFont(context, holder.subtitleView);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        title = item.text;
        // Long titles are cut to 35 characters plus "...", so a 40-character title shows as 38
        // characters.
        if (title.length() > 35)
            title = title.substring(0, 35) + "...";
        holder.titleView.setText(title);

        // Visibility is set on both branches because a recycled row may still carry the previous
        // item's state.
        if (item.hint.length() > 0) {
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setText(item.hint);
        } else
            holder.subtitleView.setVisibility(View.GONE);
        return convertView;
    }
}
