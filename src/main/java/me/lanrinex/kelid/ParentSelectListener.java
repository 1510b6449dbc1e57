/*
 * Handles a tap on a top-level sublist in the shared picker list. It records the choice, shows its
 * text and reveals the row for choosing the child sublist.
 */
package me.lanrinex.kelid;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

final class ParentSelectListener implements AdapterView.OnItemClickListener {
  final AddAdverActivity activity;
  private final List items;

  ParentSelectListener(AddAdverActivity addAdverActivity, List subLists) {
    activity = addAdverActivity;
    items = subLists;
  }

  /**
   * The chosen index goes into sublistKindex, which SublistOpenListener uses to load that parent's
   * children. position must index items in the same order as the displayed list.
   */
  public final void onItemClick(AdapterView parent, View view, int position, long id) {
    activity.sublistKindex = ((ListItem) items.get(position)).index;
    TextView txt_select_parent_sublist =
        (TextView) activity.findViewById(R.id.txt_select_parent_sublist);
    txt_select_parent_sublist.setText(((ListItem) items.get(position)).text);
    activity.findViewById(R.id.lin_show_select_sublist).setVisibility(View.VISIBLE);
    activity.findViewById(R.id.lin_listview_data).setVisibility(View.GONE);
  }
}
