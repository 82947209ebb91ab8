/*
 * An encouraging dialog that asks the user to rate the running app in the store. Texts come from
 * resource ids given by the caller, and the title embeds the app's label. A fixed layout is
 * inflated once in the constructor and returned by every getCustomLayout() call. Accept and deny
 * both log the answer when analytics is available, and accept then opens the app's own store page.
 */
package br.com.sellara.standardlibrary.models.encouragings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import br.com.sellara.standardlibrary.SellaraBaseApplication;
import br.com.sellara.standardlibrary.R;
import br.com.sellara.standardlibrary.models.analytics.Analytics;
import br.com.sellara.standardlibrary.util.AlertDialogUtil;

public class RateEncouraging implements IEncouraging {

    private Context context;
    private int msgResId;
    private int callToActionId;
    private int positiveBtnNameResId;
    private int negativeBtnNameResId;
    private int countThreshold;
    private LinearLayout customLayout;

    private Analytics analytics;

    public RateEncouraging(Context context, int msgResId, int callToActionId, int positiveBtnNameResId, int negativeBtnNameResId, int countThreshold) {
        this.context = context;
        this.msgResId = msgResId;
        this.callToActionId = callToActionId;
        this.positiveBtnNameResId = positiveBtnNameResId;
        this.negativeBtnNameResId = negativeBtnNameResId;
        this.countThreshold = countThreshold;
        // Requires a SellaraBaseApplication, otherwise this cast throws. The analytics may be null
        // and is checked before each send.
        analytics = ((SellaraBaseApplication)context.getApplicationContext()).getAnalytics();
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so its root's layout params are not applied until the dialog
        // attaches it; the same view instance is reused on every call.
        customLayout = (LinearLayout) layoutInflater.inflate(R.layout.rate_encouraging_dialog, null);
    }

    @Override
    public String getTitle() {
        // The application label fills the format argument of the title string.
        String appName = (String)context.getApplicationInfo().loadLabel(context.getPackageManager());
        return context.getString(R.string.default_rate_encouraging_title, appName);
    }

    @Override
    public String getMessage() {
        // Unlike CustomEncouraging, there is no zero check here, so the ids must name existing
        // strings or getString throws.
        return context.getString(msgResId);
    }

    @Override
    public String getPositiveButtonName() {
        return context.getString(positiveBtnNameResId);
    }

    @Override
    public String getNegativeButtonName() {
        return context.getString(negativeBtnNameResId);
    }

    @Override
    public int getCountThreshold() {
        return countThreshold;
    }

    @Override
    public String getCallAction() {
        return context.getString(callToActionId);
    }

    @Override
    public Drawable getIcon() {
        return context.getResources().getDrawable(R.drawable.rate_icon);
    }

    @Override
    public int getHeaderColor() {
        return context.getResources().getColor(R.color.pink);
    }

    @Override
    public View getCustomLayout() {
        return customLayout;
    }

    @Override
    public void OnDeny() {
        // The refusal is logged even though nothing else happens on deny.
        if(analytics!=null)
            analytics.sendEvent(analytics.getAnalyticsEvents().encouraging_rate(false));
    }

    @Override
    public void OnAccept() {
        if(analytics!=null)
            analytics.sendEvent(analytics.getAnalyticsEvents().encouraging_rate(true));

        try{
            // Uses the market scheme with this app's own package, so the user lands on its store
            // listing.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName())));
        }catch (ActivityNotFoundException anfe) {
            // When no store app can handle the market URI, an alert is shown instead of letting
            // the exception escape.
            AlertDialogUtil.showBugAlert(context, context.getString(R.string.google_play_not_found));
        }
    }
}
