/*
 * Copies one text field's contents into its slot in the shared advert form on every edit.
 */
package me.lanrinex.kelid;

import android.text.Editable;
import android.text.TextWatcher;

final class DataFieldEditWatcher implements TextWatcher {
  final AddAdverActivity activity;
  private final int index;

  DataFieldEditWatcher(AddAdverActivity addAdverActivity, int index) {
    activity = addAdverActivity;
    this.index = index;
  }

  /**
   * index selects the slot in form.data and must be within its bounds. Each edit overwrites the
   * slot with the full current text.
   */
  public final void afterTextChanged(Editable s) {
    activity.form.data[index] = s.toString();
  }

  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  public final void onTextChanged(CharSequence s, int start, int before, int count) {}

}
