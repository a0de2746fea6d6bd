/*
 * Broadcast receiver that reports lost connectivity to a ConnectionListener: each broadcast it
 * receives triggers AppUtils.hasInternetConnection, and the listener hears only when that check
 * fails.
 */
package drarano.project.liferadio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import drarano.project.liferadio.ConnectionListener;
import drarano.project.liferadio.util.AppUtils;

public class ConnectivityReceiver extends BroadcastReceiver {
    ConnectionListener listener;

    public ConnectivityReceiver(ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing is reported while a connection is present, so this receiver never signals a
        // restored connection.
        if (!AppUtils.hasInternetConnection(context)) {
            listener.onConnectionLost();
        }
    }
}
