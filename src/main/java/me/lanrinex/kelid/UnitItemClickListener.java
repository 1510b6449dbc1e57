/*
 * Handles a tap in the unit picker: it stores the unit code at the tapped position, shows the
 * matching label in txt1 of the target view, and hides the form list panel.
 */
package me.lanrinex.kelid;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class UnitItemClickListener implements AdapterView.OnItemClickListener {
	final UnitListClickListener parent;
	private final View view;
	private final String[] options;

	UnitItemClickListener(UnitListClickListener parent, View view, String[] options) {
		this.parent = parent;
		this.view = view;
		this.options = options;
	}

	@Override
	public final void onItemClick(AdapterView<?> parentx, View viewx, final int position, long rowid) {
		// unit_array_code is split again on every tap and indexed by position, so it must be as
		// long as the label list.
		parent.activity.unit = parent.activity.getString(R.string.unit_array_code).split(",")[position];
		((TextView) view.findViewById(R.id.txt1)).setText(options[position]);

		parent.activity.findViewById(R.id.lin_listview_form).setVisibility(View.GONE);
	}
}
