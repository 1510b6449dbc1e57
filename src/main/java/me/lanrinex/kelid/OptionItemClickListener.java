/*
 * Handles a tap in the data list for the form field at index. It records the tapped position in
 * form.data at that index, shows the matching label in txt2, and hides the data list panel.
 */
package me.lanrinex.kelid;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class OptionItemClickListener implements AdapterView.OnItemClickListener {
	final CategoryClickListener parent;
	private final int index;
	private final View view;

	OptionItemClickListener(CategoryClickListener parent, int index, View view) {
		this.parent = parent;
		this.index = index;
		this.view = view;
	}

	@Override
	public final void onItemClick(AdapterView<?> parentx, View viewx, final int position, long rowid) {
		// value holds labels joined by "::". For "a::b::c", position 1 shows "b".
		String[] options = parent.activity.fields.get(index).value.split("::");

		// The position is stored as text, not the label: tapping "c" in "a::b::c" stores "2".
		parent.activity.form.data[index] = String.valueOf(position);
		((TextView) view.findViewById(R.id.txt2)).setText(options[position]);

		parent.activity.findViewById(R.id.lin_listview_data).setVisibility(View.GONE);
	}
}
