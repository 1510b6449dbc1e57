/*
 * Downloads the update package in the background and then asks the system to install it.
 * AppUtils.download reports progress to a DownloadProgressListener, which calls reportProgress,
 * and publishProgress hands each value to onProgressUpdate on the UI thread. The bar starts at 20
 * and each reported value is added to that base. When the download ends, the version notice and
 * the bar are hidden, and on success a view intent for the package is started.
 */
package me.lanrinex.kelid;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;

final class DownloadApkTask extends AsyncTask<Object, Object, Object>
{
	final FirstActivity activity;

	DownloadApkTask(final FirstActivity activity)
	{
		this.activity = activity;
	}

	protected final Object doInBackground(final Object... params)
	{
		return(AppUtils.download("http://www.updates.example/kelid.apk", Main.mediaDir + "/kelid.apk", new DownloadProgressListener(this)));
	}

	/**
	 * Gives the listener access to the protected publishProgress.
	 */
	final void reportProgress(final Integer progress)
	{
		publishProgress(new Integer[]{progress});
	}

	protected final void onPostExecute(final Object result)
	{
		final Boolean success = (Boolean)result;

		if(activity.context != null)
		{
			activity.findViewById(R.id.lin_version).setVisibility(View.GONE);
			activity.findViewById(R.id.progress).setVisibility(View.GONE);

			if(success)
			{
				// The path matches the download target used in doInBackground, and the
				// package-archive MIME type routes the view intent to installation.
				final Intent promptInstall = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(Main.mediaDir + "/kelid.apk")), "application/vnd.android.package-archive");
				promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				activity.startActivity(promptInstall);
			}
		}
	}

	protected final void onPreExecute()
	{
		activity.findViewById(R.id.txt_new_version_download).setVisibility(View.GONE);
		activity.findViewById(R.id.progress).setVisibility(View.VISIBLE);

		((ProgressBar)activity.findViewById(R.id.progress)).setProgress(20);
	}

	protected final void onProgressUpdate(final Object... progress)
	{
		final Integer[] progressInt = (Integer[])progress;

		if(activity.context != null)
		{
			((ProgressBar)activity.findViewById(R.id.progress)).setProgress(20 + progressInt[0]);
		}
	}
}
