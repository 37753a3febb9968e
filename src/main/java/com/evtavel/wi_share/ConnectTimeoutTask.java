/*
 * Runs when a connection attempt times out: if the connector still holds a listener, it reports
 * cancellation, clears the listener and unregisters the connect receiver.
 */
package com.evtavel.wi_share;

import android.content.Context;

class ConnectTimeoutTask implements Runnable {
    final WifiConnector connector;
    final Context context;
    final WifiConnectReceiver receiver;

    ConnectTimeoutTask(WifiConnector connector, Context context, WifiConnectReceiver receiver) {
        this.connector = connector;
        this.context = context;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // A null listener means the attempt was already reported, so the timeout does nothing.
        if (connector.listener != null) {
            connector.listener.onCancelled();
            connector.listener = null;
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // Was not able to unregister receiver. It was already
                // unregistered.
            }
        }
    }
}
