/*
 * Asks the touched view's parent not to intercept the gesture, then returns false so the view
 * still handles the event itself.
 */
package me.lanrinex.kelid;

import android.view.MotionEvent;
import android.view.View;

final class DisallowInterceptTouchListener implements View.OnTouchListener {
	final ViewAdverActivity activity;

	DisallowInterceptTouchListener(ViewAdverActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		view.getParent().requestDisallowInterceptTouchEvent(true);
		return false;
	}
}
