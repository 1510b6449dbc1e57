/*
 * Asks the server for the latest version string in the background. If the string differs from the
 * built-in version, it fills in the update notice and shows it on the start screen.
 */
package me.lanrinex.kelid;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class NewVersionTask extends AsyncTask<Object, Object, Object>
{
	final FirstActivity activity;

	NewVersionTask(final FirstActivity activity)
	{
		this.activity = activity;
	}

	protected final Object doInBackground(final Object... params)
	{
		String ret = null;

		// When offline or without a context, it returns null, which onPostExecute treats as no
		// update.
		if(activity.context != null && AppUtils.isOnline(activity.context))
		{
			final List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("action", "new_version"));

			ret = AppUtils.post(nameValuePairs);
		}

		return(ret);
	}

	protected final void onPostExecute(final Object result)
	{
		final String version = (String)result;

		// Show the update notice when the server reports a version other than this one
		if(activity.context != null && version != null && !version.equals("1.4.12") && version.length() > 0)
		{
			// An empty reply is also ignored, like null or the built-in version.
			final TextView textView = (TextView)activity.findViewById(R.id.txt_new_version);

			// Replaces the word version in the string resource with the reported value, for
			// example 1.5.0.
			textView.setText(activity.getString(R.string.new_version).replace("version", version));
			activity.findViewById(R.id.lin_version).setVisibility(View.VISIBLE);
		}
	}

	protected final void onPreExecute()
	{
	}
}
