package br.com.sellara.standardlibrary.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import br.com.sellara.standardlibrary.R;
import br.com.sellara.standardlibrary.models.sharing.sharersContent.SharerManagerContent;

public class PackageUtil {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWhatsAppInstalled(Context context) {
        return isAppInstalled(context, SharerManagerContent.WHATSAPP_PACKAGE);
    }

    /**
     * A text share of the app's store link, after the given text or, when it is null, a default one.
     */
    public static Intent buildShareAppIntent(Context context, String text) {
        if (text == null) {
            text = context.getString(R.string.default_share_app_text);
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text + " https://play.google.com/store/apps/details?id=" + context.getPackageName());

        return intent;
    }
}
