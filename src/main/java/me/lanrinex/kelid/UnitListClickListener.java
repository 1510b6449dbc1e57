/*
 * Opens the unit picker. It splits the unit labels on commas, loads them into the shared form
 * adapter and refreshes it. It installs a UnitItemClickListener holding those labels and the
 * target view, then shows the panel.
 */
package me.lanrinex.kelid;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

final class UnitListClickListener implements View.OnClickListener {
	final SublistActivity activity;
	private final View view;

	UnitListClickListener(SublistActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onClick(View v) {
		String[] options = activity.getString(R.string.unit_array).split(",");

		List<TextEntry> listItems = new ArrayList<TextEntry>(0);
		for (int i = 0; i < options.length; i++) {
			listItems.add(new TextEntry(options[i]));
		}

		activity.adapter.items = listItems;
		((BaseAdapter) activity.listViewForm.getAdapter()).notifyDataSetChanged();

		// The shared form list keeps only this listener, so the next tap sets the unit whatever
		// was picked before.
		activity.listViewForm.setOnItemClickListener(new UnitItemClickListener(this, view, options));
		activity.findViewById(R.id.lin_listview_form).setVisibility(View.VISIBLE);
	}
}
