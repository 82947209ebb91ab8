package br.com.sellara.standardlibrary.views.activities;

/**
 * Told when WhatsApp's installed state changes.
 */
public interface IWappInstallationListener {
    void onChangeWappInstallationStatus(boolean isInstalled);
}
