/*
 * Runs a periodic sync on a Handler while the service is alive. Each onStartCommand removes any
 * pending post of pollRunnable before posting it again, so repeated starts do not queue duplicate
 * runs. onDestroy removes the pending runnable and cancels updateTask if one is set.
 */
package me.lanrinex.kelid;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

// Background service class
public final class MainService extends Service {
    // Variables
    public static boolean isRunning = false;
    /**
     * The Handler binds to the thread that constructs the service, which for Android services is
     * the main thread.
     */
    Handler handler = new Handler();
    SyncTask updateTask = null;

    // Periodic service runnable
    private Runnable pollRunnable = new PeriodicSyncRunnable(this);

    // On bind
    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    // On destroy
    @Override
    public final void onDestroy() {
        // Cleanup
        handler.removeCallbacks(pollRunnable);
        if (updateTask != null)
            updateTask.cancel(true);

        // Callbacks are removed before the handler is dropped.
        handler = null;
        super.onDestroy();
    }

    // On start command
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Start periodic service
        handler.removeCallbacks(pollRunnable);
        handler.post(pollRunnable);
        return startId;
    }
}
