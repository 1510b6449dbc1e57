/*
 * Handles a tap in the sublist picker opened by SublistClickListener. It stores the tapped
 * ListItem's index in activity.sublistIndex, shows its text in txt1 of the target view, and hides
 * the picker panel. No second database lookup is made, since the list already holds the text.
 */
package me.lanrinex.kelid;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

final class SublistItemClickListener implements AdapterView.OnItemClickListener {
	final SublistClickListener parent;
	private final List<ListItem> sublists;
	private final View view;

	SublistItemClickListener(SublistClickListener parent, List<ListItem> sublists, View view) {
		this.parent = parent;
		this.sublists = sublists;
		this.view = view;
	}

	@Override
	public final void onItemClick(AdapterView<?> parentx, View viewx, int position, long rowid) {
		// position indexes sublists directly. This holds because the rows were built from it in
		// the same order.
		parent.activity.sublistIndex = sublists.get(position).index;
		((TextView) view.findViewById(R.id.txt1)).setText(sublists.get(position).text);

		parent.activity.findViewById(R.id.lin_listview_form).setVisibility(View.GONE);
	}
}
