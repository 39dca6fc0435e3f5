/*
 * An Android service that can be started but offers no binding: onBind returns null, so
 * bindService callers get no binder.
 */
package dji.internal.geofeature.flyforbid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the SDK keeps started while it runs, so that the fly-zone work (GeoSyncFileService, the unlock
 * manager) goes on in a started process; it binds to nothing.
 */
public class FlyforbidUpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
