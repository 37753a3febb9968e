/*
 * Shows connection outcomes to the user as long toasts, using the owning AutoConnector's
 * application as context; a cancellation shows nothing.
 */
package com.evtavel.wi_share;

import android.widget.Toast;

public class ToastConnectionListener implements ConnectionListener {

    final AutoConnector owner;

    protected ToastConnectionListener(AutoConnector owner) {
        this.owner = owner;
    }

    @Override
    public void onConnected(CharSequence ssid, CharSequence bssid) {
        // The text is the connected_to string resource, a space, then the SSID; the BSSID is not
        // shown.
        Toast.makeText(owner.application, owner.application.getString(R.string.connected_to) + " "
                + ssid, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onMaxUsersError() {
        Toast.makeText(owner.application, owner.application.getString(R.string.max_users_error),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancelled() {
    }

}
