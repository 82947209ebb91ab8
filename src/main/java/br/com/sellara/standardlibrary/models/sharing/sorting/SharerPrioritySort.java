package br.com.sellara.standardlibrary.models.sharing.sorting;

import android.app.Activity;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the sharers of the priority packages first, in that order, then the rest by label.
 */
public class SharerPrioritySort {

    public static List<ResolveInfo> sort(Activity activity, List<ResolveInfo> sharers, List<String> priorityPkgs) {
        List<ResolveInfo> result = new ArrayList<>();

        for (String pkg : priorityPkgs) {
            for (ResolveInfo sharer : sharers) {
                if (sharer.activityInfo.packageName.equals(pkg) && !result.contains(sharer)) {
                    result.add(sharer);
                }
            }
        }

        List<ResolveInfo> others = new ArrayList<>(sharers);
        others.removeAll(result);
        result.addAll(SharerAlphabeticalSort.sort(activity, others));

        return result;
    }
}
