/*
 * Handles a tap in the meter list. It picks the code at the same position in the comma-split
 * meter_array_code and starts HomeActivity with it as "meter", plus the selected sublist index as
 * "sublist".
 */
package me.lanrinex.kelid;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class MeterItemClickListener implements AdapterView.OnItemClickListener {
	final SublistActivity activity;

	MeterItemClickListener(SublistActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
		String[] meter_array_code = activity.getString(R.string.meter_array_code).split(",");
		Intent intent = new Intent(activity.context, HomeActivity.class);
		intent.putExtra("sublist", activity.selectedIndex);
		intent.putExtra("meter", meter_array_code[position]);
		activity.startActivity(intent);
	}
}
