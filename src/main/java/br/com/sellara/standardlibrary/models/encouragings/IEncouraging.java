/*
 * Content and callbacks for an encouraging dialog: texts, icon, header color, count threshold, an
 * optional custom view, and accept and deny handlers.
 */
package br.com.sellara.standardlibrary.models.encouragings;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface IEncouraging {
    String getTitle();
    String getMessage();
    String getPositiveButtonName();
    String getNegativeButtonName();
    String getCallAction();
    Drawable getIcon();
    int getHeaderColor();
    int getCountThreshold();

    View getCustomLayout();

    void OnDeny();
    void OnAccept();
}
