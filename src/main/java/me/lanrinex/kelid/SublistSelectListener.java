/*
 * Handles a tap on a sublist when the advert's category is first chosen. It stores the choice,
 * switches from the selection panel to the advert form and builds the form.
 */
package me.lanrinex.kelid;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class SublistSelectListener implements AdapterView.OnItemClickListener {
  final AddAdverActivity activity;
  private final List items;

  SublistSelectListener(AddAdverActivity addAdverActivity, List subLists) {
    activity = addAdverActivity;
    items = subLists;
  }

  /**
   * The selection panel is hidden and the advert layout shown before buildForm runs for the chosen
   * sublist. Unlike SublistItemListener, this does not clear form.data.
   */
  public final void onItemClick(AdapterView parent, View view, int position, long id) {
    activity.form.sublist = ((ListItem) items.get(position)).index;
    activity.findViewById(R.id.lin_select_sublist).setVisibility(View.GONE);
    activity.findViewById(R.id.lin_adver).setVisibility(View.VISIBLE);
    activity.findViewById(R.id.lin_listview_data).setVisibility(View.GONE);

    activity.buildForm();
  }
}
