/*
 * Sends activity.mobile to the server in the background with the set_mobile action and
 * Main.passwordCode, showing the progress view while it runs. An "ok" reply swaps the first
 * sign-in panel for the second and shows the resend text in place of its button. It then clears
 * the code field and restarts resendRunnable. Any other reply, or null, only hides the progress
 * view.
 */
package me.lanrinex.kelid;

import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class SetMobileTask extends AsyncTask {
	final SigninActivity activity;


	SetMobileTask(SigninActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected final String doInBackground(Object... params) {
		final List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		// mobile is read on the background thread, so it must be set on the activity before
		// execute.
		postParams.add(new BasicNameValuePair("mobile", activity.mobile));
		postParams.add(new BasicNameValuePair("password_code", Main.passwordCode));
		postParams.add(new BasicNameValuePair("action", "set_mobile"));
		return AppUtils.post(postParams);
	}


	@Override
	protected final void onPostExecute(Object res) {
		String result = (String) res;
		// Nothing is done once the activity's context is null.
		if (activity.context == null) return;

		activity.findViewById(R.id.progress).setVisibility(View.GONE);

		if (result != null) {
			if (result.equals("ok")) {
				activity.findViewById(R.id.lin_signin1).setVisibility(View.GONE);
				activity.findViewById(R.id.lin_signin2).setVisibility(View.VISIBLE);
				activity.findViewById(R.id.btn_send_again).setVisibility(View.GONE);
				activity.findViewById(R.id.txt_send_again).setVisibility(View.VISIBLE);
				// secondsLeft is reset to 120 on every success, before resendRunnable is posted
				// again.
				activity.secondsLeft = 120;
				((EditText) activity.findViewById(R.id.edittext_code)).setText("");

				// Removing before posting leaves exactly one pending post of resendRunnable, even
				// after repeated successes.
				activity.handler.removeCallbacks(activity.resendRunnable);
				activity.handler.post(activity.resendRunnable);
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected final void onPreExecute() {
		activity.findViewById(R.id.progress).setVisibility(View.VISIBLE);

		super.onPreExecute();
		
	}


}
