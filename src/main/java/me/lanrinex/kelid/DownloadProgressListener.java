/*
 * Forwards each progress value from the download, received as an IndexCallback selection, to
 * reportProgress on the owning DownloadApkTask.
 */
package me.lanrinex.kelid;

final class DownloadProgressListener implements IndexCallback
{
	final DownloadApkTask task;

	DownloadProgressListener(final DownloadApkTask task)
	{
		this.task = task;
	}

	public final void onSelected(final Integer progress)
	{
		task.reportProgress(progress);
	}
}
