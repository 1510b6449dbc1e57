/*
 * Fills the shared picker list with one field's options when its row is clicked, then routes taps
 * to OptionItemListener for the same field.
 */
package me.lanrinex.kelid;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

final class OptionsOpenListener implements View.OnClickListener {
  final AddAdverActivity activity;
  private final int index;
  private final View view;

  OptionsOpenListener(AddAdverActivity addAdverActivity, int index, View view) {
    activity = addAdverActivity;
    this.index = index;
    this.view = view;
  }

  /**
   * The options come from fields[index].value split on "::", and the list is built in that order
   * so positions match the split array that OptionItemListener reads. The adapter is then
   * notified, the tap handler is replaced, and the picker panel is shown.
   */
  public final void onClick(View v) {
    String[] optarray = activity.fields.get(index).value.split("::");
    List items = new ArrayList(0);
    for (int i = 0; i < optarray.length; i++) {
      TextEntry item = new TextEntry(optarray[i]);
      items.add(item);
    }
    activity.adapter.items = items;
    ((BaseAdapter) activity.listView.getAdapter()).notifyDataSetChanged();
    activity.listView.setOnItemClickListener(new OptionItemListener(this, index, view));

    activity.findViewById(R.id.lin_listview_data).setVisibility(View.VISIBLE);
  }
}
