package br.com.sellara.standardlibrary.models.network;

/**
 * Told by NetworkReceiver when the connection comes back or goes away.
 */
public interface INetworkListener {
    void onNetworkOn();

    void onNetworkOff();
}
