/*
 * Backs a share popup: favorite checks go to the shared StorageBO instance, and every copy, share
 * and sharer-listing call goes straight to a SharingController built from the given package lists
 * and content type.
 */
package com.sellara.lovemessages.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ResolveInfo;

import br.com.sellara.standardlibrary.controllers.SharingController;
import br.com.sellara.standardlibrary.models.sharing.DataSharing;

import com.sellara.lovemessages.models.beans.TextMessage;
import com.sellara.lovemessages.models.bos.StorageBO;

import java.util.List;

public class SharingPopupController {

    private StorageBO storageBO;
    private SharingController sharingController;

    /**
     * priorityPckgs, filterPckgs and contentType are handed unchanged to SharingController, which
     * alone interprets them.
     */
    public SharingPopupController(Activity activity, List<String> priorityPckgs, List<String> filterPckgs, String contentType) {
        storageBO = StorageBO.getInstance(activity);
        sharingController = new SharingController(activity, priorityPckgs, filterPckgs, contentType);
    }

    public boolean isFavorite(TextMessage textMessage) {

        return storageBO.isFavorite(textMessage);
    }

    public boolean copy(TextMessage textMessage){

        return sharingController.copy(textMessage);
    }

    public ResolveInfo getSharerContent(int index) {

        return sharingController.getSharerContent(index);
    }

    /**
     * Static so it can be called without building a controller; it only forwards to
     * SharingController.getPackage.
     */
    public static String getPackage(Context context, String packageName) {

        return SharingController.getPackage(context, packageName);
    }

    public List<ResolveInfo> getSharersContents(int index) {

        return sharingController.getSharersContents(index);
    }

    /**
     * requestResult is passed through unchanged to SharingController.share.
     */
    public void share(ResolveInfo sharerContent, DataSharing data, int requestResult){
        sharingController.share(sharerContent, data, requestResult);
    }
}
