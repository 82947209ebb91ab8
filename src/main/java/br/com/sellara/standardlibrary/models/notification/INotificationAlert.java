package br.com.sellara.standardlibrary.models.notification;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Content of a notification dialog; text getters may return null to keep the layout's own.
 */
public interface INotificationAlert {
    View getCustomLayout();

    int getHeaderColor();

    Drawable getIcon();

    String getTitle();

    String getMessage();

    String getPositiveButtonName();

    String getNegativeButtonName();
}
