/*
 * Checks MainService.isRunning and, while it is true, checks again 2000 ms later by reposting
 * itself on a new Handler. Once the flag is false it shows the search panel and hides the
 * downloading text. It stops whenever the activity's context is null.
 */
package me.lanrinex.kelid;

import android.os.Handler;
import android.view.View;

final class DownloadWaiter implements Runnable {
	final SublistActivity activity;

	DownloadWaiter(SublistActivity activity) {
		this.activity = activity;
	}


	@SuppressWarnings("deprecation")
	@Override
	public final void run() {
		if (activity.context == null) return;

		if (!MainService.isRunning) {
			activity.findViewById(R.id.lin_search).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.txt_downloading).setVisibility(View.GONE);
		} else {
			// Check again until the service has finished downloading
			new Handler().postDelayed(this, 2000);
		}
	}
}
