/*
 * Handles a tap in the location picker. It stores the tapped location's parentIndex, not its own
 * index, as activity.locationIndex. It then looks up the location with that kindex and shows its
 * title in txt2 before hiding the panel.
 */
package me.lanrinex.kelid;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

final class LocationItemClickListener implements AdapterView.OnItemClickListener {
	final LocationClickListener parent;
	private final List<LocationItem> locations;
	private final View view;

	LocationItemClickListener(LocationClickListener parent, List<LocationItem> locations, View view) {
		this.parent = parent;
		this.locations = locations;
		this.view = view;
	}

	@Override
	public final void onItemClick(AdapterView<?> parentx, View viewx, int position, long rowid) {
		// The lookup takes element 0, so a location whose kindex equals this parentIndex must
		// exist for the title to be set.
		parent.activity.locationIndex = locations.get(position).parentIndex;
		((TextView) view.findViewById(R.id.txt2)).setText(Main.database.loadLocations("where (kindex='" + parent.activity.locationIndex + "')").get(0).title);

		parent.activity.findViewById(R.id.lin_listview_form).setVisibility(View.GONE);
	}
}
