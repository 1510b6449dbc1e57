/*
 * Handles a tap in the floor picker: it stores the tabghe code at the tapped position, shows the
 * matching label in txt2 of the target view, and hides the form list panel.
 */
package me.lanrinex.kelid;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class FloorItemClickListener implements AdapterView.OnItemClickListener {
	final FloorListClickListener parent;
	private final View view;
	private final String[] options;

	FloorItemClickListener(FloorListClickListener parent, View view, String[] options) {
		this.parent = parent;
		this.view = view;
		this.options = options;
	}

	@Override
	public final void onItemClick(AdapterView<?> parentx, View viewx, final int position, long rowid) {
		// Codes and labels pair only by position, so tabghe_array_code needs an entry for every
		// label.
		parent.activity.floor = parent.activity.getString(R.string.tabghe_array_code).split(",")[position];
		((TextView) view.findViewById(R.id.txt2)).setText(options[position]);

		parent.activity.findViewById(R.id.lin_listview_form).setVisibility(View.GONE);
	}
}
