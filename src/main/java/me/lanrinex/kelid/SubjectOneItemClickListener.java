package me.lanrinex.kelid;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Picks a sublist from the default list, shows it in the header, then hides the list and shows the
 * buttons.
 */
final class SubjectOneItemClickListener implements AdapterView.OnItemClickListener {
	final SublistActivity activity;

	SubjectOneItemClickListener(SublistActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes defaultAdapter.items, whose index is a sublist kindex. A sublist row with
		// that kindex must exist for the header text.
		int selectedIndex = activity.defaultAdapter.items.get(position).index;
		activity.selectedIndex = selectedIndex;

		String sublistTxt = activity.getString(R.string.subject1) + " » " + Main.database.loadSublists("where (kindex='" + selectedIndex + "')").get(0).text;
		((TextView) activity.findViewById(R.id.txt_header_title)).setText(sublistTxt);
		activity.findViewById(R.id.lin_listview_data).setVisibility(View.GONE);
		activity.findViewById(R.id.lin_buttons).setVisibility(View.VISIBLE);
	}
}
