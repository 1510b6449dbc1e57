/*
 * Repeating job that runs a SyncTask about once a minute for as long as the service's handler
 * exists.
 */
package me.lanrinex.kelid;

import android.os.AsyncTask;

final class PeriodicSyncRunnable implements Runnable
{
	final MainService service;
	
	PeriodicSyncRunnable(MainService service)
	{
        this.service = service;
	}
	
	@Override
	public final void run()
    {
        if (service.handler != null)
        {
            // A finished task is cleared on one tick and a new one is started on the next, so this
            // runnable never starts a sync while another is unfinished.
            if (service.updateTask == null)
            {
                service.updateTask = new SyncTask(service);
                service.updateTask.execute(new Integer[] {0});
            }
            else if (service.updateTask != null && service.updateTask.getStatus() == AsyncTask.Status.FINISHED)
                service.updateTask = null;
            
            service.handler.postDelayed(this, 60000);
        }
    }
}
