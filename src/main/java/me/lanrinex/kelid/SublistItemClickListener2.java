/*
 * Opens HomeActivity for the clicked location, passing the activity's selectedIndex as "sublist".
 * The location id is the parentIndex that DatabaseHelper.loadLocations fills from the row key, and
 * this screen is left on the back stack.
 */
package me.lanrinex.kelid;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class SublistItemClickListener2 implements AdapterView.OnItemClickListener {
	final SublistActivity activity;

	SublistItemClickListener2(SublistActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		int locationIndex = activity.locationAdapter.items.get(position).parentIndex;
		Intent intent = new Intent(activity.context, HomeActivity.class);
		intent.putExtra("sublist", activity.selectedIndex);
		intent.putExtra("location_index", locationIndex);
		activity.startActivity(intent);
	}
}
