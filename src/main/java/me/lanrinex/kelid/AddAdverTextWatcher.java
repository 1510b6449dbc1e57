package me.lanrinex.kelid;

import android.text.Editable;
import android.text.TextWatcher;

final class AddAdverTextWatcher implements TextWatcher {
	final AddAdverActivity activity;

	AddAdverTextWatcher(AddAdverActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		// Every edit is copied into form.description, so it always holds the field's whole current
		// text.
		activity.form.description = editable.toString();
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
