/*
 * For one content type ("text", "image" or "video"), collects the installed activities that accept
 * that type's send intent, keyed by package name, then filters and sorts them for a share picker.
 * setup queries the package manager again on each getList or getInfoSharerContent call. share and
 * copy use the SharerContent created lazily by getSharerContent, so one of those methods must run
 * before them.
 */
package br.com.sellara.standardlibrary.models.sharing.sharersContent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Telephony;

import br.com.sellara.standardlibrary.models.sharing.DataSharing;
import br.com.sellara.standardlibrary.models.sharing.sorting.SharerAlphabeticalSort;
import br.com.sellara.standardlibrary.models.sharing.sorting.SharerPrioritySort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharerManagerContent {
    public static final String FACEBOOK_APP_PACKAGE = "com.facebook.katana";
    public static final String FACEBOOK_MESSENGER_PACKAGE = "com.facebook.orca";
    public static final String WHATSAPP_PACKAGE = "com.whatsapp";
    public static final String TELEGRAM_PACKAGE = "org.telegram.messenger";
    public static final String IMO_PACKAGE = "com.imo.android.imoim";
    public static final String VIBER_PACKAGE = "com.viber.voip";
    public static final String SKYPE_PACKAGE = "com.skype.raider";
    public static final String EMAIL_PACKAGE = "com.android.email";
    public static final String SMS_PACKAGE = "com.android.mms";

    /**
     * The type must be "text", "image" or "video"; any other value leaves sharerContent null.
     */
    private Activity activity = null;
    private String type = null;

    private Map<String, ResolveInfo> sharersContent = null;
    private SharerContent sharerContent;

    public SharerManagerContent(Activity activity, String type) {
        this.activity = activity;
        this.type = type;
    }

    public void share(ResolveInfo infoSharerContent, DataSharing content, int requestResult) {
        sharerContent.share(activity, requestResult, infoSharerContent, content);
    }

    /**
     * Returns null when no matching activity is installed in that package.
     */
    public ResolveInfo getInfoSharerContent(String packageName) {
        setup();
        return sharersContent.get(packageName);
    }

    public List<ResolveInfo> getList(List<String> priorityPkgs, List<String> filterPkgs) {
        setup();
        filter(filterPkgs);

        return sortList(priorityPkgs);
    }

    /**
     * Only the SMS constant is replaced, by the default SMS app on KitKat and later; every other
     * name comes back unchanged.
     */
    public static String getPackage(Context context, String packageName) {
        switch (packageName) {
            case SMS_PACKAGE:
                packageName = getDefaultSmsPackage(context);
                break;
        }

        return packageName;
    }

    private static String getDefaultSmsPackage(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                Telephony.Sms.getDefaultSmsPackage(context) : SMS_PACKAGE;
    }

    /**
     * Because the map is keyed by package name, a package with several matching activities keeps
     * only the last one the query returns.
     */
    private void setup() {
        Intent intent = getSharerContent().createIntent();

        PackageManager pm = activity.getPackageManager();

        sharersContent = new HashMap<>();
        List<ResolveInfo> allActivities = pm.queryIntentActivities(intent, 0);

        for (ResolveInfo resInfo : allActivities) {
            sharersContent.put(resInfo.activityInfo.packageName, resInfo);
        }
    }

    private List<ResolveInfo> sortList(List<String> priorityPkgs) {
        List<ResolveInfo> result = new ArrayList<>(sharersContent.values());

        // A null priority list gives alphabetical order; otherwise SharerPrioritySort orders the
        // list using the priority packages.
        return priorityPkgs != null ?
                SharerPrioritySort.sort(activity, result, priorityPkgs) :
                SharerAlphabeticalSort.sort(activity, result);
    }


    /**
     * Created on first call and then reused, so the type is read only once.
     */
    public SharerContent getSharerContent() {
        if (sharerContent == null) {
            if (type.equals("text")) {
                sharerContent = new SharerTextContent();
            } else if (type.equals("image")) {
                sharerContent = new SharerImageContent();
            } else if (type.equals("video")) {
                sharerContent = new SharerVideoContent();
            }
        }

        return sharerContent;
    }

    private ResolveInfo remove(String packageName) {
        return sharersContent.remove(packageName);
    }

    /**
     * A null list removes nothing, and names that are not in the map are ignored.
     */
    private void filter(List<String> removeThesePkgs) {
        if (removeThesePkgs != null) {
            for (String pack : removeThesePkgs) {
                remove(pack);
            }
        }
    }

    public boolean copy(DataSharing data) {
        return sharerContent.copy(activity, data);
    }
}
