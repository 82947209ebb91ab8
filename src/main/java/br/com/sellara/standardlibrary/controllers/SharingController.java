/*
 * Lists and launches share targets for one activity and content type by delegating to
 * SharerManagerContent. The target list is built from the priority and filter package lists on
 * first use and then cached, so later calls see the same list even if the installed apps change.
 */
package br.com.sellara.standardlibrary.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ResolveInfo;

import br.com.sellara.standardlibrary.models.sharing.DataSharing;
import br.com.sellara.standardlibrary.models.sharing.sharersContent.SharerManagerContent;

import java.util.List;

public class SharingController {

    private SharerManagerContent sharerManagerContent;

    private List<ResolveInfo> sharersContents;

    private List<String> priorityPckgs;

    private List<String> filterPckgs;

    public SharingController(Activity activity, List<String> priorityPckgs, List<String> filterPckgs, String contentType) {
        this.priorityPckgs = priorityPckgs;
        this.filterPckgs = filterPckgs;
        this.sharerManagerContent = new SharerManagerContent(activity, contentType);
    }

    public void share(ResolveInfo sharerContent, DataSharing data, int requestResult) {
        sharerManagerContent.share(sharerContent, data, requestResult);
    }

    public boolean copy(DataSharing data) {
        return sharerManagerContent.copy(data);
    }

    public List<ResolveInfo> getSharersContents(int qtdExclusion) {
        List<ResolveInfo> tempSharersContents = getSharersContents();
        // Returns null, not an empty list, when qtdExclusion is at least the size. With 5 targets
        // and qtdExclusion 2 the result holds entries 2 to 4, and with qtdExclusion 5 it is null.
        // The sublist is a view of the cached list.
        return tempSharersContents.size() <= qtdExclusion ? null : tempSharersContents.subList(qtdExclusion, tempSharersContents.size());
    }

    public ResolveInfo getSharerContent(int position) {
        // Positions at or past the end give null; a negative position throws.
        return getSharersContents().size() <= position ? null : getSharersContents().get(position);
    }

    public ResolveInfo getInfoSharerContent(String packageName) {
        return sharerManagerContent.getInfoSharerContent(packageName);
    }

    private List<ResolveInfo> getSharersContents() {
        if (sharersContents == null) {
            sharersContents = sharerManagerContent.getList(priorityPckgs, filterPckgs);
        }
        return sharersContents;
    }

    public static String getPackage(Context context, String key) {
        return SharerManagerContent.getPackage(context, key);
    }

}
