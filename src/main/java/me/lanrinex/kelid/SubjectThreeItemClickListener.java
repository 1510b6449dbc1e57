/*
 * Handles a tap in the subject-three data list by recording the tapped item's index as the
 * selected sublist and updating the header. Unlike the other subject lists, it keeps the data list
 * open. It refills the list with the rahn labels and switches its item listener to
 * RahnPriceItemClickListener, so the next tap picks a rahn code.
 */
package me.lanrinex.kelid;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

final class SubjectThreeItemClickListener implements AdapterView.OnItemClickListener {
	final SublistActivity activity;

	SubjectThreeItemClickListener(SublistActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int selectedIndex = activity.defaultAdapter.items.get(position).index;
		activity.selectedIndex = selectedIndex;

		String sublistTxt = activity.getString(R.string.subject3) + " » " + Main.database.loadSublists("where (kindex='" + selectedIndex + "')").get(0).text;
		((TextView) activity.findViewById(R.id.txt_header_title)).setText(sublistTxt);



		// activity.adapter now points at this new adapter, the same field the form pickers fill,
		// so a later picker writes into it.
		activity.adapter = new TextEntryListAdapter(activity.context, 1);

		List<TextEntry> listItems = new ArrayList<TextEntry>(0);
		String[] rahnLabels = activity.getString(R.string.rahn_array).split(",");

		for (int i = 0; i < rahnLabels.length; i++) {
			listItems.add(new TextEntry(rahnLabels[i]));
		}

		activity.adapter.items = listItems;
		// The new adapter goes on listViewData here, while the pickers refresh listViewForm's
		// adapter instead.
		activity.listViewData.setAdapter(activity.adapter);
		((BaseAdapter) activity.listViewData.getAdapter()).notifyDataSetChanged();


		activity.listViewData.setOnItemClickListener(new RahnPriceItemClickListener(this));
	}
}
