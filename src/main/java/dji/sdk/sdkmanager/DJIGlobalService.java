package dji.sdk.sdkmanager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import dji.midware.data.manager.P3.ServiceManager;

/**
 * Background service that tears down the service manager when the task is removed.
 */
public class DJIGlobalService extends Service {

    @Override
    public void onTaskRemoved(Intent unused) {
        super.onTaskRemoved(unused);
        // Runs when the user removes the app's task, so the service manager is torn down even if
        // destroy() is never called.
        ServiceManager.Destroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
