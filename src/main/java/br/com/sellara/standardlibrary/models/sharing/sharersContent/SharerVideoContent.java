/*
 * Shares a video by sending its data string, parsed as a Uri, with ACTION_SEND straight to the
 * chosen activity. Clipboard copy is not supported, so copy returns false.
 */
package br.com.sellara.standardlibrary.models.sharing.sharersContent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import br.com.sellara.standardlibrary.models.sharing.DataSharing;

public class SharerVideoContent implements SharerContent {
    @Override
    public Intent createIntent() {
        Intent sendIntent = new Intent();

        sendIntent.setAction(Intent.ACTION_SEND);
        // The wildcard matches activities that accept any video subtype.
        sendIntent.setType("video/*");

        return sendIntent;
    }

    @Override
    public void share(Activity activity, int requestResult, ResolveInfo sharerContent, DataSharing data) {
        Intent intent = createIntent();

        // The data must be a String that already holds a Uri; unlike the image sharer, nothing is
        // copied first.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse((String) data.getData()));
        intent.setClassName(sharerContent.activityInfo.packageName, sharerContent.activityInfo.name);

        activity.startActivityForResult(intent, requestResult);
    }

    @Override
    public boolean copy(Context context, DataSharing data) {
        return false;
    }
}
