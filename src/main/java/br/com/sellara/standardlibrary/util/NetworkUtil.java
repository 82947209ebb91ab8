/*
 * Reports whether the device currently has an active network that is connected, as seen by
 * ConnectivityManager.
 */
package br.com.sellara.standardlibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

		// getActiveNetworkInfo returns null when there is no default network, which gives false
		// here.
		return (networkInfo != null && networkInfo.isConnected());

	}

}
