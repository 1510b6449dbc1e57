/*
 * Opens the location picker. It loads the locations whose parent_location is not '0', ordered by
 * kindex, and lists their titles in the shared form adapter. It then installs a
 * LocationItemClickListener holding that same list and the target view, and shows the panel.
 */
package me.lanrinex.kelid;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

final class LocationClickListener implements View.OnClickListener {
	final SublistActivity activity;
	private final View view;

	LocationClickListener(SublistActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onClick(View v) {
		// An empty result still shows the panel, with no rows.
		List<LocationItem> locations = Main.database.loadLocations("where (parent_location<>'0') order by kindex asc");

		List<TextEntry> listItems = new ArrayList<TextEntry>(0);
		// Rows follow locations order, so a clicked position maps back to the same LocationItem.
		for (int i = 0; i < locations.size(); i++) {
			listItems.add(new TextEntry(locations.get(i).title));
		}

		activity.adapter.items = listItems;
		((BaseAdapter) activity.listViewForm.getAdapter()).notifyDataSetChanged();


		activity.listViewForm.setOnItemClickListener(new LocationItemClickListener(this, locations, view));
		activity.findViewById(R.id.lin_listview_form).setVisibility(View.VISIBLE);
	}
}
