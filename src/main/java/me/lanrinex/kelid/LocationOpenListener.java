/*
 * Fills the shared picker list with locations when its row is clicked, then wires the taps to
 * LocationItemListener.
 */
package me.lanrinex.kelid;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

final class LocationOpenListener implements View.OnClickListener {
  final AddAdverActivity activity;
  private final View view;

  LocationOpenListener(AddAdverActivity addAdverActivity, View view) {
    activity = addAdverActivity;
    this.view = view;
  }

  /**
   * Loads every location whose parent_location is not 0, ordered by kindex. The TextEntry list is
   * built in that same order, so a tapped position maps straight back to its LocationItem. The
   * adapter is then notified, the tap handler is swapped in, and the picker panel is shown.
   */
  public final void onClick(View v) {

    List<LocationItem> locations = Main.database
        .loadLocations("where (parent_location<>'0') order by kindex asc");
    List items = new ArrayList(0);
    for (int i = 0; i < locations.size(); i++) {
      TextEntry item = new TextEntry(((LocationItem) locations.get(i)).title);
      items.add(item);
    }
    activity.adapter.items = items;
    ((BaseAdapter) activity.listView.getAdapter()).notifyDataSetChanged();
    activity.listView.setOnItemClickListener(new LocationItemListener(this, locations, view));

    activity.findViewById(R.id.lin_listview_data).setVisibility(View.VISIBLE);
  }

}
