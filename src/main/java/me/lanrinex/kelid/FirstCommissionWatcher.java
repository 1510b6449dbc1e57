/*
 * Parses the price field into CommisionActivity.price and asks the activity to redraw its result
 * in mode 1.
 */
package me.lanrinex.kelid;

import android.text.Editable;
import android.text.TextWatcher;

final class FirstCommissionWatcher implements TextWatcher {
  final CommisionActivity activity;

  FirstCommissionWatcher(CommisionActivity commisionActivity) {
    activity = commisionActivity;
  }

  /**
   * Empty text is ignored, so clearing the field keeps the last price. Text that is not a valid
   * integer makes Integer.valueOf throw.
   */
  public final void afterTextChanged(Editable s) {
    if (s.toString().length() != 0) {
      activity.price = Integer.valueOf(s.toString());
      CommisionActivity.showResult(activity, 1);
    }
  }

  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
