/*
 * Supplies the content of an encouraging dialog from resource ids given by the caller, and
 * forwards button clicks to an optional listener. Texts and icon are resolved from the context on
 * each getter call. A non-positive id makes that getter return null, so the element can be left
 * out. The header color is fixed and no custom layout is provided.
 */
package br.com.sellara.standardlibrary.models.encouragings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import br.com.sellara.standardlibrary.R;

public class CustomEncouraging implements IEncouraging {

    private Context context;
    private int iconResId;
    private int titleResId;
    private int msgResId;
    private int callActionResId;
    private int positiveBtnNameResId;
    private int negativeBtnNameResId;
    private int countThreshold;
    private CustomEncouragingListener listener;

    public CustomEncouraging(Context context, int iconResId, int titleResId, int msgResId,
                             int callActionResId, int positiveBtnNameResId, int negativeBtnNameResId,
                             int countThreshold, CustomEncouragingListener listener) {
        this.context = context;
        this.iconResId = iconResId;
        this.titleResId = titleResId;
        this.msgResId = msgResId;
        this.callActionResId = callActionResId;
        this.positiveBtnNameResId = positiveBtnNameResId;
        this.negativeBtnNameResId = negativeBtnNameResId;
        this.countThreshold = countThreshold;
        this.listener = listener;
    }

    @Override
    public String getTitle() {
        // An id of 0 or below returns null instead of reaching getString, which throws for an id
        // that names no resource; the other getters follow the same rule.
        return titleResId > 0 ? context.getString(titleResId) : null;
    }

    @Override
    public String getMessage() {
        return msgResId > 0 ? context.getString(msgResId) : null;
    }

    @Override
    public String getPositiveButtonName() {
        return positiveBtnNameResId > 0 ? context.getString(positiveBtnNameResId): null;
    }

    @Override
    public String getNegativeButtonName() {
        return negativeBtnNameResId > 0 ? context.getString(negativeBtnNameResId) : null;
    }

    @Override
    public String getCallAction() {
        return callActionResId > 0 ? context.getString(callActionResId) : null;
    }

    @Override
    public Drawable getIcon() {
        return iconResId > 0 ? context.getResources().getDrawable(iconResId) : null;
    }

    @Override
    public int getHeaderColor() {
        return context.getResources().getColor(R.color.orange);
    }

    @Override
    public int getCountThreshold() {
        return countThreshold;
    }

    @Override
    public View getCustomLayout() {
        return null;
    }

    @Override
    public void OnDeny() {
        // With a null listener, both button clicks do nothing.
        if(listener != null)
            listener.onNegativeBtnClicked();
    }

    @Override
    public void OnAccept() {
        if(listener != null)
            listener.onPositiveBtnClicked();
    }

    /**
     * Receives the dialog's button clicks: OnAccept maps to the positive button and OnDeny to the
     * negative one.
     */
    public interface CustomEncouragingListener {
        void onPositiveBtnClicked();
        void onNegativeBtnClicked();
    }
}
