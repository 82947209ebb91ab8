package com.sellara.lovemessages.views;

import com.sellara.lovemessages.models.beans.TextMessage;

/**
 * Callbacks from SharingPopup; nameAppSharing is the chosen app's label.
 */
public interface SharingPopupListener {
    public void onDismiss();
    public void onClickShare(TextMessage message, String nameAppSharing);
    public void onClickFavorite(TextMessage message);
    public void onClickCopy(TextMessage message);
}
