/*
 * Fills the shared picker list with the children of the currently chosen parent sublist, then
 * routes taps to SublistItemListener.
 */
package me.lanrinex.kelid;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

final class SublistOpenListener implements View.OnClickListener {
  final AddAdverActivity activity;

  SublistOpenListener(AddAdverActivity addAdverActivity) {
    activity = addAdverActivity;
  }

  /**
   * Loads sublists whose parent_sublist equals activity.sublistKindex, ordered by kindex, and
   * shows their text in the same order so positions map back to subLists. It then notifies the
   * adapter and shows the picker panel.
   */
  public final void onClick(View v) {
    List<ListItem> subLists = Main.database
        .loadSublists("where (parent_sublist='" + activity.sublistKindex + "') order by kindex asc");
    List items = new ArrayList(0);
    for (int i = 0; i < subLists.size(); i++) {
      TextEntry item = new TextEntry(((ListItem) subLists.get(i)).text);
      items.add(item);
    }
    activity.adapter.items = items;
    ((BaseAdapter) activity.listView.getAdapter()).notifyDataSetChanged();
    activity.listView.setOnItemClickListener(new SublistItemListener(this, subLists));

    activity.findViewById(R.id.lin_listview_data).setVisibility(View.VISIBLE);
  }

}
