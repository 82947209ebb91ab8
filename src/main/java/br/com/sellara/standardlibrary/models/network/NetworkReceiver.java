package br.com.sellara.standardlibrary.models.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import br.com.sellara.standardlibrary.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide receiver of connectivity changes. Its listeners are told only when the state
 * changes from the last one it saw: the state at its first registration or at the last broadcast,
 * so a change made while it was unregistered is told at the next registration.
 */
public class NetworkReceiver extends BroadcastReceiver {

    private static NetworkReceiver instance = null;

    private List<INetworkListener> listeners = new ArrayList<>();
    private Context registeredContext = null;
    private Boolean connected = null;

    public static NetworkReceiver getInstance() {
        if (instance == null) {
            instance = new NetworkReceiver();
        }
        return instance;
    }

    public void registerReceiver(Context context) {
        if (registeredContext == null) {
            if (connected == null) {
                connected = NetworkUtil.isNetworkAvailable(context);
            }
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registeredContext = context;
        }
    }

    /**
     * Harmless when the receiver is not registered.
     */
    public void unregisterReceiver(Context context) {
        if (registeredContext == context) {
            context.unregisterReceiver(this);
            registeredContext = null;
        }
    }

    public void addListener(INetworkListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(INetworkListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean nowConnected = NetworkUtil.isNetworkAvailable(context);
        if (nowConnected == connected) {
            return;
        }
        connected = nowConnected;

        for (INetworkListener listener : new ArrayList<>(listeners)) {
            if (nowConnected) {
                listener.onNetworkOn();
            } else {
                listener.onNetworkOff();
            }
        }
    }
}
