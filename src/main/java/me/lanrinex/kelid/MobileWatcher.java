/*
 * Keeps form.mobile equal to the mobile number field; AdverSubmitTask sends it and passes it on to
 * sign-in.
 */
package me.lanrinex.kelid;

import android.text.Editable;
import android.text.TextWatcher;

final class MobileWatcher implements TextWatcher {
  final AddAdverActivity activity;

  MobileWatcher(AddAdverActivity addAdverActivity) {
    activity = addAdverActivity;
  }

  /**
   * Every edit overwrites the stored value with the field's full text.
   */
  public final void afterTextChanged(Editable s) {
    activity.form.mobile = s.toString();
  }

  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  public final void onTextChanged(CharSequence s, int start, int before, int count) {}

}
