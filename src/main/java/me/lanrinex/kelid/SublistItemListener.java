/*
 * Handles a tap on a child sublist in the shared picker list. It sets the advert's sublist, clears
 * every form data slot and rebuilds the form.
 */
package me.lanrinex.kelid;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class SublistItemListener implements AdapterView.OnItemClickListener {
  final SublistOpenListener owner;
  private final List items;

  SublistItemListener(SublistOpenListener subListOpenListener, List subLists) {
    owner = subListOpenListener;
    items = subLists;
  }

  /**
   * All data slots are emptied before buildForm so values typed for the previous sublist's fields
   * are not sent under the new one. position must index items in displayed order.
   */
  public final void onItemClick(AdapterView parent, View view, int position, long id) {
    owner.activity.form.sublist = ((ListItem) items.get(position)).index;
    owner.activity.findViewById(R.id.lin_listview_data).setVisibility(View.GONE);

    for (int j = 0; j < owner.activity.form.data.length; j++) {
      owner.activity.form.data[j] = "";
    }

    owner.activity.buildForm();
  }
}
