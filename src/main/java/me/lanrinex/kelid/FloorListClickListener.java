/*
 * Opens the floor picker. It splits the tabghe labels on commas, puts them into the shared form
 * adapter and refreshes it. It installs a FloorItemClickListener holding those labels and the
 * target view, then shows the panel.
 */
package me.lanrinex.kelid;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

final class FloorListClickListener implements View.OnClickListener {
	final SublistActivity activity;
	private final View view;

	FloorListClickListener(SublistActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onClick(View v) {
		String[] options = activity.getString(R.string.tabghe_array).split(",");

		List<TextEntry> listItems = new ArrayList<TextEntry>(0);
		for (int i = 0; i < options.length; i++) {
			listItems.add(new TextEntry(options[i]));
		}

		activity.adapter.items = listItems;
		((BaseAdapter) activity.listViewForm.getAdapter()).notifyDataSetChanged();

		// This replaces whatever listener another picker left on the shared form list.
		activity.listViewForm.setOnItemClickListener(new FloorItemClickListener(this, view, options));
		activity.findViewById(R.id.lin_listview_form).setVisibility(View.VISIBLE);
	}
}
