/*
 * After each edit, the watched field's whole text goes into activity.meterMin unparsed, possibly
 * empty; only afterTextChanged has a body.
 */
package me.lanrinex.kelid;

import android.text.Editable;
import android.text.TextWatcher;

final class MeterMinWatcher implements TextWatcher {
	final SublistActivity activity;

	MeterMinWatcher(SublistActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public final void afterTextChanged(Editable s) {
		activity.meterMin = s.toString();
	}
}
