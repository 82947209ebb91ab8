package br.com.sellara.standardlibrary.models.sharing.sorting;

import android.app.Activity;
import android.content.pm.ResolveInfo;

import java.util.Collections;
import java.util.List;

/**
 * Orders sharers by their label.
 */
public class SharerAlphabeticalSort {

    public static List<ResolveInfo> sort(Activity activity, List<ResolveInfo> sharers) {
        Collections.sort(sharers, new ResolveInfo.DisplayNameComparator(activity.getPackageManager()));

        return sharers;
    }
}
