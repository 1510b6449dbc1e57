/*
 * Handles a tap in the shared picker list while it shows one field's options. It stores the chosen
 * option's position in that field's form slot and shows its text.
 */
package me.lanrinex.kelid;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class OptionItemListener implements AdapterView.OnItemClickListener {
  final OptionsOpenListener owner;
  private final int index;
  private final View view;

  OptionItemListener(OptionsOpenListener optionsOpenListener, int index, View view) {
    owner = optionsOpenListener;
    this.index = index;
    this.view = view;
  }

  /**
   * The options are the field's value split on "::". For example, with "A::B::C", tapping position
   * 1 stores "1" in form.data[index] and shows "B" in txt1. The position is stored, not the text.
   */
  public final void onItemClick(AdapterView parent, View view2, int position, long id) {
    String[] optarray = owner.activity.fields.get(index).value.split("::");
    owner.activity.form.data[index] = String.valueOf(position);
    TextView textView = (TextView) view.findViewById(R.id.txt1);
    textView.setText(optarray[position]);
    owner.activity.findViewById(R.id.lin_listview_data).setVisibility(View.GONE);
  }
}
