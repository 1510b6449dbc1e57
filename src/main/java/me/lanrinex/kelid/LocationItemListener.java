/*
 * Handles a tap in the shared picker list while it shows locations. It writes the chosen location
 * into the form, shows that location's title in the row that opened the picker, and hides the
 * picker.
 */
package me.lanrinex.kelid;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

final class LocationItemListener implements AdapterView.OnItemClickListener {
  final LocationOpenListener owner;
  private final List items;
  private final View view;

  LocationItemListener(LocationOpenListener locationOpenListener, List locations, View view) {
    owner = locationOpenListener;
    items = locations;
    this.view = view;
  }

  /**
   * position indexes items, which is in the same order as the entries built by
   * LocationOpenListener. The stored value is the tapped item's parentIndex. The displayed title
   * is looked up again by that stored index, so at least one matching row must exist for get(0).
   */
  public final void onItemClick(AdapterView parent, View view2, int position, long id) {
    owner.activity.form.locationIndex = ((LocationItem) items.get(position)).parentIndex;
    TextView txt2 = (TextView) view.findViewById(R.id.txt2);
    txt2.setText(Main.database
        .loadLocations("where (kindex='" + owner.activity.form.locationIndex + "')").get(0).title);

    owner.activity.findViewById(R.id.lin_listview_data).setVisibility(View.GONE);
  }

}
