/*
 * Adds and removes an inflated overlay view on a parent container, such as a window's content
 * frame, to cover what lies beneath. show and hide look for the overlay's id in the parent first,
 * so repeated calls to either do nothing.
 */
package com.sellara.lovemessages.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.sellara.lovemessages.R;

public class BackgroundBlurEffectView {
    private View content;
    private ViewGroup parent;

    public BackgroundBlurEffectView(Context context, Window window) {
        this(context);
        this.parent = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
    }

    public BackgroundBlurEffectView(Context context, ViewGroup parent) {
        this(context);
        this.parent = parent;
    }

    public BackgroundBlurEffectView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        this.content = inflater.inflate(R.layout.background_blur_effect, null, true);
        // This fixed id is what show and hide look up in parent to tell whether the overlay is
        // already attached.
        this.content.setId(R.id.background_blur_effect_content);
    }

    public void show() {
        if (parent.findViewById(content.getId()) == null)
            parent.addView(content);
    }

    public void hide() {
        if (parent.findViewById(content.getId()) != null)
            parent.removeView(content);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        content.setOnClickListener(onClickListener);
    }
}
