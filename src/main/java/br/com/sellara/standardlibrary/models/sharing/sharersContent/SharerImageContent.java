/*
 * Shares a JPEG asset: the asset named by the sharing data is copied into the app's public images
 * folder, and the new file's Uri is sent with ACTION_SEND to the chosen activity. Copying to the
 * clipboard is not supported, so copy returns false.
 */
package br.com.sellara.standardlibrary.models.sharing.sharersContent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import br.com.sellara.standardlibrary.R;
import br.com.sellara.standardlibrary.models.sharing.DataSharing;
import br.com.sellara.standardlibrary.util.AlertDialogUtil;
import br.com.sellara.standardlibrary.util.FileUtil;

import java.io.File;
import java.io.IOException;

public class SharerImageContent implements SharerContent {
    @Override
    public Intent createIntent() {
        Intent sendIntent = new Intent();

        sendIntent.setAction(Intent.ACTION_SEND);
        // This MIME type decides which activities SharerManagerContent finds when it queries this
        // intent.
        sendIntent.setType("image/jpeg");

        return sendIntent;
    }

    @Override
    public void share(Activity activity, int requestResult, ResolveInfo sharerContent, DataSharing data) {
        try {
            Intent intent = createIntent();

            // The data must be a String asset name, otherwise the cast throws ClassCastException.
            intent.putExtra(Intent.EXTRA_STREAM, buildTempSharedImageFileCard((String) data.getData(), activity));
            // Naming the exact activity skips the system chooser.
            intent.setClassName(sharerContent.activityInfo.packageName, sharerContent.activityInfo.name);

            activity.startActivityForResult(intent, requestResult);
        } catch (IOException e) {
            e.printStackTrace();
            AlertDialogUtil.showBugAlert(activity, activity.getString(R.string.image_not_shared));
        }
    }

    @Override
    public boolean copy(Context context, DataSharing data) {
        return false;
    }

    public Uri buildTempSharedImageFileCard(String fileName, Context context) throws IOException {
        File tempImageFile = FileUtil.copyAssetFileToSDCard(
                context,
                fileName,
                FileUtil.getAppPublicMediaImagesFolderPath() + "/" + fileName
        );

        return Uri.fromFile(tempImageFile);
    }
}
