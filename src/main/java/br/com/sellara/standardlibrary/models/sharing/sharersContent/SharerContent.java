package br.com.sellara.standardlibrary.models.sharing.sharersContent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import br.com.sellara.standardlibrary.models.sharing.DataSharing;

/**
 * One kind of content to share: the intent that finds its sharers, the share itself and the copy.
 */
public interface SharerContent {
    Intent createIntent();

    void share(Activity activity, int requestResult, ResolveInfo sharerContent, DataSharing data);

    boolean copy(Context context, DataSharing data);
}
