/*
 * Shows a centered popup with a text label over an overlay on the activity's content frame, and
 * takes both away again. The constructor inflates the layout, wraps it in the popup and builds the
 * overlay; show and hide then drive the overlay and popup together. Errors during show or hide are
 * swallowed rather than thrown.
 */
package com.sellara.lovemessages.views;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellara.lovemessages.R;

public class LoadingViewManager {
    private View content;
    private PopupWindow popup;
    private BackgroundBlurEffectView blurEffectView;

    public LoadingViewManager(Activity activity) {
        // inflate must run before initializePopup, which hands content to the popup.
        inflate(activity);
        initializePopup(activity);
        initializeBackgroundBlurEffect(activity);
    }

    public void initializeBackgroundBlurEffect(Activity activity) {
        blurEffectView = new BackgroundBlurEffectView(activity, activity.getWindow());
    }

    public void inflate(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        content = inflater.inflate(R.layout.loading, null);
    }

    protected void initializePopup(Context context) {
        popup = new PopupWindow(context);
        popup.setContentView(content);
        popup.setBackgroundDrawable(null);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show(String text) {
        try {
            // Exceptions are swallowed; a popup that fails to show takes its blur away with it.
            blurEffectView.show();
            setText(text);
            // The popup's own content view serves as the anchor; if this call throws, the catch
            // below removes the overlay already shown.
            popup.showAtLocation(content, Gravity.CENTER, 0, 0);
        } catch (Exception ex) {
            blurEffectView.hide();
        }
    }

    public void hide() {
        try {
            blurEffectView.hide();
            // The overlay is removed first, so it goes even if dismiss throws.
            popup.dismiss();
        } catch (Exception ex) {
            // Nothing to do here
        }
    }

    public void setTextColor(int color) {
        ((TextView) content.findViewById(R.id.loading_text)).setTextColor(color);
    }

    public void setBackgroundColor(int color) {
        content.setBackgroundColor(color);
    }

    private void setText(String text) {
        ((TextView) content.findViewById(R.id.loading_text)).setText(text);
    }
}
