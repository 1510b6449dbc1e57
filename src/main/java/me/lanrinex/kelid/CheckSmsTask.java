/*
 * Sends an entered SMS code to the server in the background and acts on the reply on the UI
 * thread. onPreExecute shows the progress view. doInBackground posts the code, the action name and
 * Main.passwordCode through AppUtils.post, and onPostExecute hides progress again. An
 * "invalid.sms_code" reply clears the code field and shows a toast. An "ok" reply saves the mobile
 * number to Main and to the settings preferences, stops resendRunnable and closes the activity.
 */
package me.lanrinex.kelid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class CheckSmsTask extends AsyncTask {
	final SigninActivity activity;


	CheckSmsTask(SigninActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected final String doInBackground(Object... params) {
		// The argument array must itself be a String[] with the code first; otherwise the cast
		// throws.
		final String[] codeParams = (String[]) params;
		final List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("sms_code", codeParams[0]));
		postParams.add(new BasicNameValuePair("action", "check_received_sms"));
		postParams.add(new BasicNameValuePair("password_code", Main.passwordCode));
		return AppUtils.post(postParams);
	}


	@Override
	protected final void onPostExecute(Object res) {
		String result = (String) res;
		if (activity.context == null) return;

		activity.findViewById(R.id.progress).setVisibility(View.GONE);

		// A null reply, or any reply other than the two below, leaves only the progress view
		// hidden.
		if (result != null) {
			if (result.equals("invalid.sms_code")) {
				((EditText) activity.findViewById(R.id.edittext_code)).setText("");
				Main.showToast(activity.activity, activity.getString(R.string.signin8));
			}
			if (result.equals("ok")) {
				//save mobile, then close window.
				Main.mobile = activity.mobile;

				SharedPreferences preferences = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
				SharedPreferences.Editor spEditor = preferences.edit();
				spEditor.putString("mobile", Main.mobile);
				spEditor.commit();

				activity.handler.removeCallbacks(activity.resendRunnable);
				Main.showToast(activity.activity, activity.getString(R.string.signin9));

				activity.finish();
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
