/*
 * Lists ListItem titles, one row per item in the public items list. Recycled rows reuse the
 * RowViewHolder kept in their tag, so the views are looked up and the font applied only when a row
 * is first inflated.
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

public final class SublistAdapter extends BaseAdapter {
	public List<ListItem> items = new ArrayList<ListItem>(0);
	private LayoutInflater inflater = null;
	private Context context = null;
	private int rowStyle = 0;

	public SublistAdapter(Context context) {
		this.context = context;
		// The constructor fixes the style at 1, so rows always use row_blue. A style other than 0
		// or 1 would leave convertView null.
		this.rowStyle = 1;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public final long getItemId(int index) {
		// The id is just the position, so it changes whenever items is reordered.
		return index;
	}

	@Override
	public final View getView(int index, View convertView, ViewGroup parent) {
		ListItem listItem = (ListItem) items.get(index);
		RowViewHolder rowViewHolder = null;

		if (convertView == null) {
			rowViewHolder = new RowViewHolder(this);

			if (rowStyle == 0) convertView = inflater.inflate(R.layout.row, null);
			else if (rowStyle == 1) convertView = inflater.inflate(R.layout.row_blue, null);
			rowViewHolder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
			rowViewHolder.subtitleView = (TextView) convertView.findViewById(R.id.txt_subtitle);
			AppUtils.applyFont(context, rowViewHolder.titleView);
			convertView.setTag(rowViewHolder);
		} else {
			rowViewHolder = (RowViewHolder) convertView.getTag();
		}
		String title = listItem.text;
		// Titles longer than 35 characters are cut to 35 plus "...": a 40-character title shows as
		// 38 characters.
		if (title.length() > 35) title = title.substring(0, 35) + "...";
		rowViewHolder.titleView.setText(title);
		// The subtitle is hidden for every row, including recycled ones.
		rowViewHolder.subtitleView.setVisibility(View.GONE);
		return convertView;
	}
}
