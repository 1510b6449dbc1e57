/*
 * Handles a tap in the subject-four data list. It takes the tapped item's index from
 * defaultAdapter as the selected sublist and sets the header to the subject4 label plus that
 * sublist's text. It then shows the button row and hides the data list.
 */
package me.lanrinex.kelid;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class SubjectFourItemClickListener implements AdapterView.OnItemClickListener {
	final SublistActivity activity;

	SubjectFourItemClickListener(SublistActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int selectedIndex = activity.defaultAdapter.items.get(position).index;
		activity.selectedIndex = selectedIndex;

		// Index 5 queries kindex='5' and uses the first row's text after " » ", so that row must
		// exist.
		String sublistTxt = activity.getString(R.string.subject4) + " » " + Main.database.loadSublists("where (kindex='" + selectedIndex + "')").get(0).text;
		((TextView) activity.findViewById(R.id.txt_header_title)).setText(sublistTxt);
		activity.findViewById(R.id.lin_buttons).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.lin_listview_data).setVisibility(View.GONE);
	}
}
