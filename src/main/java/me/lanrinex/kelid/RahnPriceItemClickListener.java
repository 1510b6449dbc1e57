/*
 * Handles a tap in the rahn list shown by SubjectThreeItemClickListener. The code at the same
 * position in the comma-split rahn_array_code becomes the "price1" extra. HomeActivity then starts
 * with it and the selected sublist index.
 */
package me.lanrinex.kelid;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class RahnPriceItemClickListener implements AdapterView.OnItemClickListener {
	final SubjectThreeItemClickListener parent;

	RahnPriceItemClickListener(SubjectThreeItemClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onItemClick(AdapterView<?> parentx, View view, int position, long rowid) {
		String[] rahnCodes = parent.activity.getString(R.string.rahn_array_code).split(",");
		Intent intent = new Intent(parent.activity.context, HomeActivity.class);
		intent.putExtra("sublist", parent.activity.selectedIndex);
		intent.putExtra("price1", rahnCodes[position]);
		parent.activity.startActivity(intent);
	}
}
