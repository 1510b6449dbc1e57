package me.lanrinex.kelid;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the form list with the sublists whose parent_sublist equals activity.formType, ordered by
 * kindex.
 */
final class SublistClickListener implements View.OnClickListener {
	final SublistActivity activity;
	private final View view;

	SublistClickListener(SublistActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onClick(View v) {
		List<ListItem> sublists = Main.database.loadSublists("where (parent_sublist='" + activity.formType + "') order by kindex asc");
		List<TextEntry> listItems = new ArrayList<TextEntry>(0);
		// Rows are built in sublists order, so a row position indexes both lists.
		for (int i = 0; i < sublists.size(); i++) {
			listItems.add(new TextEntry(sublists.get(i).text));
		}

		activity.adapter.items = listItems;
		((BaseAdapter) activity.listViewForm.getAdapter()).notifyDataSetChanged();


		// The item listener gets sublists itself, to map a clicked position back to its
		// ListItem.
		activity.listViewForm.setOnItemClickListener(new SublistItemClickListener(this, sublists, view));
		activity.findViewById(R.id.lin_listview_form).setVisibility(View.VISIBLE);
	}
}
