/*
 * Copies the watched field's whole text into activity.price1Min after every change, unparsed and
 * possibly empty; beforeTextChanged and onTextChanged do nothing.
 */
package me.lanrinex.kelid;

import android.text.Editable;
import android.text.TextWatcher;

final class Price1MinWatcher implements TextWatcher {
	final SublistActivity activity;

	Price1MinWatcher(SublistActivity activity) {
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
		activity.price1Min = s.toString();
	}
}
