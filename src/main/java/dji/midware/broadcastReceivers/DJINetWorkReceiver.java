/*
 * Each connectivity broadcast is reduced to one of two status events posted on the default
 * EventBus.
 */
package dji.midware.broadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the SDK (through EventBus) when the device's network connection comes up or goes down.
 */
public class DJINetWorkReceiver extends BroadcastReceiver {

    public enum DJINetWorkStatusEvent {
        CONNECT_OK,
        CONNECT_LOSE
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing ConnectivityManager and a missing active network both count as lost. An event
        // is posted on every broadcast, so the same status can arrive several times in a row.
        EventBus.getDefault().post(info != null && info.isConnected() ? DJINetWorkStatusEvent.CONNECT_OK : DJINetWorkStatusEvent.CONNECT_LOSE);
    }
}
