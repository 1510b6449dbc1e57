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
		List<ListItem> tempCatlist = Main.database.loadSublists("where (parent_sublist='" + activity.formType + "') order by kindex asc");
		ListItem tempGpsItem;
		TextEntry tempTextEntry;
		List<TextEntry> listItems = new ArrayList<TextEntry>(0);
		String catName;
		// Rows are built in tempCatlist order, so a row position indexes both lists.
		for (int i = 0; i < tempCatlist.size(); i++) {
			tempGpsItem = tempCatlist.get(i);
			catName = tempGpsItem.text;

			tempTextEntry = new TextEntry(catName);

			listItems.add(tempTextEntry);
		}

		activity.adapter.items = listItems;
		((BaseAdapter) activity.listViewForm.getAdapter()).notifyDataSetChanged();


		// The item listener gets tempCatlist itself, to map a clicked position back to its
		// ListItem.
		activity.listViewForm.setOnItemClickListener(new SublistItemClickListener(this, tempCatlist, view));
		activity.findViewById(R.id.lin_listview_form).setVisibility(View.VISIBLE);
	}
}
