package br.com.sellara.standardlibrary.models.sharing.sharersContent;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import br.com.sellara.standardlibrary.models.sharing.DataSharing;

/**
 * Shares the data's text to the chosen app, or copies it to the clipboard.
 */
public class SharerTextContent implements SharerContent {
    @Override
    public Intent createIntent() {
        Intent sendIntent = new Intent();

        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        return sendIntent;
    }

    @Override
    public void share(Activity activity, int requestResult, ResolveInfo sharerContent, DataSharing data) {
        Intent intent = createIntent();

        intent.putExtra(Intent.EXTRA_TEXT, data.getData().toString());
        intent.setClassName(sharerContent.activityInfo.packageName, sharerContent.activityInfo.name);

        activity.startActivityForResult(intent, requestResult);
    }

    @Override
    public boolean copy(Context context, DataSharing data) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(data.getDescription(), data.getData().toString()));

        return true;
    }
}
