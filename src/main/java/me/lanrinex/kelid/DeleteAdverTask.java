/*
 * Deletes the shown advert on the server, then locally. onPreExecute shows the progress bar. The
 * background step posts action "delete", the stored password code, the comment and the advert id,
 * and the post's response arrives in onPostExecute. Both stages return early when activity.context
 * is null.
 */
package me.lanrinex.kelid;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class DeleteAdverTask extends AsyncTask {
	final ViewAdverActivity activity;

	DeleteAdverTask(ViewAdverActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] objects) {
		if (activity.context == null) return null;

		List postParams = new ArrayList();
		postParams.add(new BasicNameValuePair("action", "delete"));
		postParams.add(new BasicNameValuePair("password_code", Main.passwordCode));
		EditText editText = (EditText) activity.findViewById(R.id.edittext_delete);
		// Newlines in the comment are sent as "::", so "a\nb" is posted as "a::b".
		postParams.add(new BasicNameValuePair("comment", editText.getText().toString().replace("\n", "::")));
		postParams.add(new BasicNameValuePair("kindex", String.valueOf(activity.adver.index)));

		return AppUtils.post(postParams);
	}

	@Override
	protected final void onPostExecute(Object response) {
		String responseString = (String) response;

		if (activity.context == null) return;

		activity.findViewById(R.id.progress_main).setVisibility(View.GONE);
		// Only the exact reply "ok" counts as success. Any other reply, or null, just hides the
		// progress bar and keeps the activity open.
		if ((responseString != null) && (responseString.equals("ok"))) {
			// Rows keyed by this advert id are removed from adver, image, bookmark and
			// recent_visit, so no bookmark or recent visit points to a missing advert.
			Main.database.execSql("delete from adver where (kindex='" + activity.adver.index + "')");
			Main.database.execSql("delete from image where (adver_index='" + activity.adver.index + "')");
			Main.database.execSql("delete from bookmark where (adver_index='" + activity.adver.index + "')");
			Main.database.execSql("delete from recent_visit where (adver_index='" + activity.adver.index + "')");

			// Returns to HomeActivity with action "adver" and finishes this screen, so Back cannot
			// reopen the deleted advert.
			Intent intent = new Intent(activity.context, HomeActivity.class);
			intent.putExtra("action", "adver");
			activity.startActivity(intent);
			activity.finish();
		}
	}

	@Override
	protected final void onPreExecute() {
		activity.findViewById(R.id.progress_main).setVisibility(View.VISIBLE);
		super.onPreExecute();
	}
}
