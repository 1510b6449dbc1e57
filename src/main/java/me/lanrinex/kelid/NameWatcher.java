/*
 * Keeps AddAdverActivity.name equal to the name field's text; AdverSubmitTask sends it as the
 * "name" parameter.
 */
package me.lanrinex.kelid;

import android.text.Editable;
import android.text.TextWatcher;

final class NameWatcher implements TextWatcher {
  final AddAdverActivity activity;

  NameWatcher(AddAdverActivity addAdverActivity) {
    activity = addAdverActivity;
  }

  /**
   * Runs after each change, so the stored name always matches the latest text.
   */
  public final void afterTextChanged(Editable s) {

    activity.name = s.toString();
  }

  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  public final void onTextChanged(CharSequence s, int start, int before, int count) {}

}
