/*
 * Handles a tap in the room list. It takes the code at the same position in the comma-split
 * room_array_code and starts HomeActivity with it as "room", plus the selected sublist index.
 */
package me.lanrinex.kelid;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class RoomPickItemClickListener implements AdapterView.OnItemClickListener {
	final SublistActivity activity;

	RoomPickItemClickListener(SublistActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
		String[] room_array_code = activity.getString(R.string.room_array_code).split(",");
		Intent intent = new Intent(activity.context, HomeActivity.class);
		intent.putExtra("sublist", activity.selectedIndex);
		intent.putExtra("room", room_array_code[position]);
		activity.startActivity(intent);
	}
}
