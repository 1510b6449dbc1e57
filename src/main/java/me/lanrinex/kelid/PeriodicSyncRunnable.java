package me.lanrinex.kelid;

import android.os.AsyncTask;

/**
 * Reschedules itself every 60 seconds while the service's handler is set; a null handler ends the
 * loop.
 */
final class PeriodicSyncRunnable implements Runnable
{
	final MainService activity;
	
	PeriodicSyncRunnable(MainService activity)
	{
        this.activity = activity;
	}
	
	@Override
	public final void run()
    {
        if (activity.handler != null)
        {
            // At most one SyncTask exists at a time. A finished task is cleared on one tick and
            // replaced on the next, so syncs start at least 120 seconds apart.
            if (activity.updateTask == null)
            {
                activity.updateTask = new SyncTask(activity);
                activity.updateTask.execute(new Integer[] {0});
            }
            else if (activity.updateTask != null && activity.updateTask.getStatus() == AsyncTask.Status.FINISHED)
                activity.updateTask = null;
            
            activity.handler.postDelayed(this, 60000);
        }
    }
}
