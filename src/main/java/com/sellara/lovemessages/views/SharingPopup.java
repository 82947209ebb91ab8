/*
 * Shows a centred popup for one message with up to two direct share buttons, a button that opens a
 * dialog of further apps, and favorite and copy actions, optionally with a blur view behind it.
 * App lists come from a SharingPopupController built with a priority list of seven package names
 * and a filter list of two. Sharing, copying and favorite state go through that controller, and
 * each user action is also reported to the SharingPopupListener. Whenever the popup closes, its
 * dismiss listener hides the blur view and notifies the listener.
 */
package com.sellara.lovemessages.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellara.lovemessages.R;
import com.sellara.lovemessages.controllers.SharingPopupController;
import com.sellara.lovemessages.models.beans.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class SharingPopup {
    /**
     * Passed to getSharersContents as the number of apps already given direct buttons, which use
     * orders 0 and 1.
     */
    private static final int NUMBER_OF_MAIN_SHARERS = 2;
    private Context context;
    private SharingPopupController controller;
    private int requestResult;
    private PopupWindow popup;
    private PackageManager packageManager;
    private BackgroundBlurEffectView blurEffectView;
    private SharingPopupListener listener;
    /**
     * Runs on every dismissal whatever caused it, so blurEffectView.hide() is called even when
     * show() was asked for no blur.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            blurEffectView.hide();
            listener.onDismiss();
        }
    };
    /**
     * ACTION_OUTSIDE arrives only because preShow makes the popup outside-touchable. Consuming it
     * and dismissing closes the popup on a tap beyond its bounds.
     */
    private View.OnTouchListener touchInterceptorListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean result = false;
            if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                dismiss();
                result = true;
            }
            return result;
        }
    };

    /**
     * requestResult is forwarded unchanged to controller.share as the request code.
     */
    public SharingPopup(Activity activity, int requestResult, SharingPopupListener listener) {
        this.context = activity;
        this.listener = listener;
        this.requestResult = requestResult;

        this.packageManager = context.getPackageManager();

        this.popup = new PopupWindow(context);
        popup.setTouchInterceptor(touchInterceptorListener);
        popup.setOnDismissListener(dismissListener);

        // Both lists are fixed package names resolved through SharingPopupController.getPackage,
        // then handed to the controller with the "text" type.
        List<String> priorities = createPriorities(activity);
        List<String> filters = createFilters();
        controller = new SharingPopupController(activity, priorities, filters, "text");

        blurEffectView = new BackgroundBlurEffectView(context, activity.getWindow());
    }

    public void show(final TextMessage message, boolean isBlurredBackground) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh content view is inflated on each show() call, so the listeners and colours set
        // below never carry over from an earlier message.
        final View content = inflater.inflate(R.layout.sharing_popup, null);

        TextView msg = (TextView) content.findViewById(R.id.text);
        // setEllipsize is applied only from API level 14 up; older versions get the text without
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            msg.setEllipsize(TextUtils.TruncateAt.END);
        }
        msg.setText(message.getText());

        // Orders 0 and 1 fill the two direct buttons. setBtnSharer leaves a button untouched when
        // the controller has no app for that order.
        setBtnSharer(content, R.id.firstSharerBtn, 0, message);
        setBtnSharer(content, R.id.secondSharerBtn, 1, message);
        setOthersSharer(content, message);

        View sentFlag = content.findViewById(R.id.sentFlag);
        // Only a used message recolours the flag; otherwise the flag keeps the colour from the
        // layout.
        if(message.wasUsed()) {
            sentFlag.setBackgroundColor(context.getResources().getColor(R.color.sent_flag));
        }

        setFavorite(content, message);
        setCopy(content, message);

        // preShow must run before showAtLocation, because it installs the content view and the
        // size and touch settings the popup is shown with.
        preShow(content);

        if(isBlurredBackground) {
            blurEffectView.show();
        }

        popup.showAtLocation(content, Gravity.CENTER, 0, 0);
    }

    /**
     * Protected so a subclass can change sizing or touch behaviour. Wrap-content in both
     * directions sizes the popup to the inflated layout. Focusable plus outside-touchable lets the
     * popup get key events and the outside taps handled by the touch interceptor.
     */
    protected void preShow(View content) {
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);

        popup.setContentView(content);
    }

    private void setCopy(View content, final TextMessage message) {
        content.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy goes through the controller and the popup closes before the listener is
                // told.
                onClickCopy(message);
                listener.onClickCopy(message);
            }
        });
    }

    private void onClickCopy(TextMessage message) {
        controller.copy(message);
        dismiss();
    }

    private void setFavorite(final View content, final TextMessage message) {
        favoriteIconAndColorBackground(content, message);

        content.findViewById(R.id.favoriteBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first, so the redraw that follows shows whatever favorite
                // state the controller reports after the click is handled; the popup stays open.
                listener.onClickFavorite(message);
                onClickFavorite(content, message);
            }
        });
    }

    private void onClickFavorite(final View content, final TextMessage message) {
        favoriteIconAndColorBackground(content, message);
    }

    /**
     * For a favorite, the favorite colour fills the whole content view and the filled icon is
     * used; otherwise the background is white and the empty icon is used.
     */
    private void favoriteIconAndColorBackground(View content, final TextMessage message) {
        if(controller.isFavorite(message)) {
            content.setBackgroundColor(context.getResources().getColor(R.color.favorite_flag));
            ((ImageView)content.findViewById(R.id.favoriteBtn)).setImageResource(R.drawable.favorited);
        } else {
            content.setBackgroundColor(Color.WHITE);
            ((ImageView)content.findViewById(R.id.favoriteBtn)).setImageResource(R.drawable.no_favorited);
        }
    }

    private void setOthersSharer(View content, final TextMessage message) {
        // A null list leaves the others button as the layout has it, with no click handler. Any
        // non-null list, even an empty one, makes the button visible.
        if(controller.getSharersContents(NUMBER_OF_MAIN_SHARERS) != null ) {
            ImageView othersSharer = (ImageView) content.findViewById(R.id.othersSharerBtn);
            othersSharer.setVisibility(View.VISIBLE);

            othersSharer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickOthersSharers(message);
                    dismiss();
                }
            });
        }
    }

    private void dismiss() {
        popup.dismiss();
    }

    private void setBtnSharer(View content, int resBtn, int order, final TextMessage message) {
        // A null ResolveInfo means there is no app for this position, so the button is neither
        // shown nor wired.
        final ResolveInfo res = controller.getSharerContent(order);

        if (res != null) {
            ImageView btnSharer = (ImageView) content.findViewById(resBtn);
            btnSharer.setVisibility(View.VISIBLE);

            btnSharer.setImageDrawable(getResolveInfoIcon(res));
            btnSharer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener gets the app's display label before the controller shares, and
                    // the popup then closes.
                    listener.onClickShare(message, getResolveInfoLabel(res));
                    controller.share(res, message, requestResult);
                    dismiss();
                }
            });
        }
    }

    /**
     * The order of this list is the priority order handed to the controller. Each entry is
     * whatever getPackage returns for that package name.
     */
    private List<String> createPriorities(Context context) {
        List<String> priorities = new ArrayList<String>();

        priorities.add(SharingPopupController.getPackage(context, "com.whatsapp"));
        priorities.add(SharingPopupController.getPackage(context, "com.android.mms"));
        priorities.add(SharingPopupController.getPackage(context, "com.viber.voip"));
        priorities.add(SharingPopupController.getPackage(context, "com.skype.raider"));
        priorities.add(SharingPopupController.getPackage(context, "com.imo.android.imoim"));
        priorities.add(SharingPopupController.getPackage(context, "org.telegram.messenger"));
        priorities.add(SharingPopupController.getPackage(context, "com.android.email"));

        return priorities;
    }

    /**
     * Two package names, resolved the same way as the priorities, are handed to the controller as
     * filters.
     */
    private List<String> createFilters() {
        List<String> filters = new ArrayList<String>();

        filters.add(SharingPopupController.getPackage(context, "com.facebook.katana"));
        filters.add(SharingPopupController.getPackage(context, "com.facebook.orca"));

        return filters;
    }

    final private void onClickOthersSharers(final TextMessage message) {
        // The list is fetched again here rather than kept from setOthersSharer. It becomes an
        // array whose indices match the dialog rows.
        final SharerItemContent[] items = createCustomChooserItems(controller.getSharersContents(NUMBER_OF_MAIN_SHARERS));
        ListAdapter adapter = createCustomChooserListAdapter(items);

        DialogInterface.OnClickListener onClickItemChooser = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // In the dialog the popup closes before sharing, the reverse of the direct
                // buttons' order. Here which indexes the same items array the adapter displays.
                dismiss();
                controller.share(items[which].resolveInfo, message, requestResult);
                listener.onClickShare(message, getResolveInfoLabel(items[which].resolveInfo));
            }
        };

        AlertDialog dialog = createCustomChoserBuilderDialog(adapter, onClickItemChooser);
        dialog.show();
    }

    private ListAdapter createCustomChooserListAdapter(final SharerItemContent[] items) {
        ListAdapter adapter = new ArrayAdapter<SharerItemContent>(context,
                android.R.layout.select_dialog_item, android.R.id.text1, items) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView) v.findViewById(android.R.id.text1);

                // Put the image on the TextView
                int dpS = (int) (32 * context.getResources().getDisplayMetrics().density + 0.5f);
                // Bounds must be set before setCompoundDrawables, which draws the icon at these
                // bounds rather than at its intrinsic size.
                items[position].icon.setBounds(0, 0, dpS, dpS);
                tv.setCompoundDrawables(items[position].icon, null, null, null);
                int dp5 = (int) (5 * context.getResources().getDisplayMetrics().density + 0.5f);
                tv.setCompoundDrawablePadding(dp5);

                return v;
            }
        };
        return adapter;
    }

    private SharerItemContent[] createCustomChooserItems(List<ResolveInfo> resInfos) {
        // The array is sized to the list and filled in iteration order. An empty list gives an
        // empty dialog, and index i always holds the i-th ResolveInfo.
        SharerItemContent[] items = new SharerItemContent[resInfos.size()];

        int i = 0;
        for (ResolveInfo resInfo : resInfos) {
            String label = getResolveInfoLabel(resInfo);
            Drawable icon = getResolveInfoIcon(resInfo);
            items[i] = new SharerItemContent(label, icon, resInfo);
            i++;
        }

        return items;
    }

    private AlertDialog createCustomChoserBuilderDialog(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        CharSequence title = context.getResources().getText(R.string.android_chooser_share);
        builder.setTitle(title);
        // setAdapter routes row clicks to the given listener, which receives the clicked position
        // as which.
        builder.setAdapter(adapter, listener);

        return builder.create();
    }

    /**
     * Icons and labels are loaded through the PackageManager captured in the constructor.
     */
    private Drawable getResolveInfoIcon(ResolveInfo res) {
        return res.loadIcon(packageManager);
    }

    private String getResolveInfoLabel(ResolveInfo res) {
        return res.loadLabel(packageManager).toString();
    }

    /**
     * toString returns the label because ArrayAdapter displays each item's toString in text1.
     */
    class SharerItemContent {
        public final String name;
        public final Drawable icon;
        public final ResolveInfo resolveInfo;

        public SharerItemContent(String name, Drawable icon, ResolveInfo resolveInfo) {
            this.name = name;
            this.icon = icon;
            this.resolveInfo = resolveInfo;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
