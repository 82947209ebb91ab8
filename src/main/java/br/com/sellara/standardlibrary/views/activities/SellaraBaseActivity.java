/*
 * Base activity for the library's screens. It ties the lifecycle to the ads controller, analytics,
 * the network receiver and a WhatsApp presence check. It builds an options menu with an overflow
 * submenu and sends the library's menu items to their actions. It also holds the Encouraging
 * registry that subclasses fill. The subclass hooks run at the end of onCreate, and the menu
 * setters must be called before the options menu is created.
 */
package br.com.sellara.standardlibrary.views.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import br.com.sellara.standardlibrary.SellaraBaseApplication;
import br.com.sellara.standardlibrary.R;
import br.com.sellara.standardlibrary.controllers.AdsRevenueController;
import br.com.sellara.standardlibrary.models.analytics.Analytics;
import br.com.sellara.standardlibrary.models.encouragings.CustomEncouraging;
import br.com.sellara.standardlibrary.models.encouragings.FriendlyAppEncouraging;
import br.com.sellara.standardlibrary.models.encouragings.RateEncouraging;
import br.com.sellara.standardlibrary.models.encouragings.ShareAppEncouraging;
import br.com.sellara.standardlibrary.models.network.INetworkListener;
import br.com.sellara.standardlibrary.models.network.NetworkReceiver;
import br.com.sellara.standardlibrary.util.AlertDialogUtil;
import br.com.sellara.standardlibrary.util.PackageUtil;
import br.com.sellara.standardlibrary.views.customs.Encouraging;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;

/**
 * Implements INetworkListener so that it can register itself with the NetworkReceiver singleton in
 * onResume and drop out again in onPause.
 */
public abstract class SellaraBaseActivity extends ActionBarActivity implements INetworkListener {

    protected AdsRevenueController adsRevenueController;
    protected Analytics analytics;

    private RateEncouraging rateEncouraging;
    private ShareAppEncouraging shareEncouraging;

    private IWappInstallationListener wappInstallationListener;
    /**
     * Default overflow icon; setOverflowMenuIcon replaces it, but only menus built after that call
     * use the new value.
     */
    private int overflowMenuIcon = R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha;
    /**
     * Last WhatsApp status seen. It starts false, so the first check fires the listener only when
     * WhatsApp is installed. shareApp reads it to pick the analytics event.
     */
    private boolean hasWhatsapp = false;

    /**
     * Items taken out of their own menus by addToOverflowMenu; each onCreateOptionsMenu copies
     * them into the overflow submenu again.
     */
    private ArrayList<MenuItem> childMenuItems = new ArrayList<>();
    /**
     * Set in onCreateOptionsMenu; while it is still null, enableEncouragingsMenuItems does
     * nothing.
     */
    private Menu menu = null;

    /**
     * Shared counter and registry of encouragings; it keeps at most one encouraging per class.
     */
    protected Encouraging encouraging = new Encouraging();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application must be a SellaraBaseApplication, or this cast throws. analytics is
        // null-checked at every use, but adsRevenueController is used without a check, so it must
        // be non-null.
        this.analytics = ((SellaraBaseApplication)getApplication()).getAnalytics();
        this.adsRevenueController = ((SellaraBaseApplication)getApplication()).getAdsRevenueController();
        // Resets the interstitial trigger count each time an instance of this activity is created.
        this.adsRevenueController.resetInterstitialTriggerCount();

        // Both hooks run after analytics and adsRevenueController are set, so subclasses may use
        // them. initializeEncouragins runs before addListeners.
        this.initializeEncouragins();
        this.addListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if(analytics != null){
            analytics.startActivityTracking(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Ads are destroyed before super.onDestroy, while the activity is still valid.
        this.adsRevenueController.destroyAds();

        if(analytics != null){
            analytics.stopActivityTracking(this);
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        this.adsRevenueController.pauseAds();

        super.onPause();

        // Unregisters the receiver and this listener so that no network callbacks arrive while
        // paused; it pairs with addNetwokListener in onResume.
        removeNetwokListener(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the Play services dialog can appear again each time the user
        // returns while the service is still unusable.
        verifyGooglePlayServicesInstallation();

        this.adsRevenueController.resumeAds();
        // The package check runs in an AsyncTask, off the UI thread.
        this.verifyWhatsAppInstallation();

        addNetwokListener(this, this);
    }

    /********************************* Methods for lib listeners *********************************/

    protected abstract void addListeners();

    protected abstract void initializeEncouragins();

    /***************************** Private VerifyWhatsAppInstallation *****************************/

    private void verifyWhatsAppInstallation() {
        new VerifyWhatsAppInstallationTask().execute();
    }

    private class VerifyWhatsAppInstallationTask extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... params) {
            // The listener is told only when the status differs from the last value seen. For
            // example, if WhatsApp is removed between resumes, the status goes from true to false
            // and the listener gets false once. The call is posted to the UI thread.
            final boolean isWhatsAppInstalled = PackageUtil.isWhatsAppInstalled(SellaraBaseActivity.this);

            if(SellaraBaseActivity.this.hasWhatsapp != isWhatsAppInstalled){
                SellaraBaseActivity.this.hasWhatsapp = isWhatsAppInstalled;
                if(wappInstallationListener!= null){
                    SellaraBaseActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            wappInstallationListener.onChangeWappInstallationStatus(isWhatsAppInstalled);
                        }
                    });
                }
            }
            return null;
        }
    }

    /**************************** Private verifyGooglePlayServicesInstallation ***************************/

    private void verifyGooglePlayServicesInstallation() {
        int googleServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(SellaraBaseActivity.this);
        // Only these three results show a resolution dialog; any other result is passed over.
        if(googleServicesAvailable == ConnectionResult.SERVICE_MISSING ||
           googleServicesAvailable == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED ||
           googleServicesAvailable == ConnectionResult.SERVICE_DISABLED){

            try{
                // Request code 1 identifies the result of the resolution screen when it returns to
                // this activity.
                Dialog googlePlayServicesDialog = GooglePlayServicesUtil.getErrorDialog(googleServicesAvailable, SellaraBaseActivity.this, 1);
                googlePlayServicesDialog.show();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /******************************** onOptionsItemSelected ********************************/

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // true marks the item as handled; ids not matched below go to the superclass.
        boolean result = true;
        int id = item.getItemId();

        if (id == R.id.action_like) {
            onLikeAction();
        } else if (id == R.id.action_share) {
            onShareAction();
        } else if (id == R.id.action_sellara_store) {
            onSellaraStore();
        } else if (id == R.id.action_about) {
            onAbout();
        } else if (id == R.id.action_rate) {
            // Opens the rate dialog directly, with no check of the counter or the don't-show-again
            // flag. Either button still sets that flag through
            // Encouraging.showEncouragementDialog.
            onPlusButton();
        } else{
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /****************************** onKey Events ********************************/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the MENU key on down and up so that the hardware key does nothing here; every
        // other key goes to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                    return true;
                default:
                    break;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                    return result;
                default:
                    break;
            }
        }

        result = super.onKeyUp(keyCode, event);

        return result;
    }

    /****************************** Methods for Encouragings ********************************/

    protected void addRateEncouraging(int textMessageRate, int textActionRate, int textAcceptRate, int textDenyRate, int countThreshold){
        // Only the first call creates the RateEncouraging; the texts and threshold of later calls
        // are ignored. Encouraging.addEncouraging also skips a second object of the same class.
        if(this.rateEncouraging == null){
            this.rateEncouraging = new RateEncouraging(this, textMessageRate, textActionRate, textAcceptRate, textDenyRate, countThreshold);
        }

        this.encouraging.addEncouraging(this, this.rateEncouraging);
    }

    protected void addShareEncouraging(int icon, int title, int textMessageShare, int textActionShare, int textAcceptShare, int textDenyShare, int countThreshold){
        if(this.shareEncouraging == null){
            this.shareEncouraging = new ShareAppEncouraging(this, icon, title, textMessageShare, textActionShare, textAcceptShare, textDenyShare, countThreshold);
        }

        this.encouraging.addEncouraging(this, this.shareEncouraging);
    }

    /**
     * Encouraging keeps one entry per class, so a second FriendlyAppEncouraging with a different
     * typePkg is dropped. The don't-show-again flag is keyed by class too, so all of them would
     * share it.
     */
    protected void addFriendlyEncouraging(int typePkg, int countThreshold){
        this.encouraging.addEncouraging(this, new FriendlyAppEncouraging(this, typePkg, countThreshold));
    }

    protected void addCustomEncouraging(int icon, int title, int textMessage, int textAction, int textAccept, int textDeny, int countThreshold, CustomEncouraging.CustomEncouragingListener customEncouragingListener){
        // Same one-per-class rule: only the first CustomEncouraging added is kept and checked.
        this.encouraging.addEncouraging(this, new CustomEncouraging(this, icon, title, textMessage, textAction, textAccept, textDeny, countThreshold, customEncouragingListener));
    }

    /**
     * Shows the rate and share items only when their encouraging has been registered. It is called
     * from onPrepareOptionsMenu, so the visibility is set again each time the menu is prepared.
     */
    protected void enableEncouragingsMenuItems(){
        if(this.menu != null){
            if(this.rateEncouraging != null){
                MenuItem rateMenuItem = this.menu.findItem(R.id.action_rate);
                rateMenuItem.setVisible(true);
            }

            if(this.shareEncouraging != null){
                MenuItem shareMenuItem = this.menu.findItem(R.id.action_share);
                shareMenuItem.setVisible(true);
            }
        }
    }

    /****************************** Options menu ********************************/

    /**
     * Sets the icon of the overflow menu. Must be called before the options menu is created.
     * @param iconResId resource id of the icon of the overflow menu.
     */
    protected void setOverflowMenuIcon(int iconResId) {
        this.overflowMenuIcon = iconResId;
    }

    /**
     * Add items to the overflow menu. Must be called before the options menu is created.
     * @param newItemResId id defined in RES/ID as a item of the new menu
     * @param newItemInflatedMenu menu the item was inflated into; the item is removed from it
     */
    protected void addToOverflowMenu(int newItemResId, Menu newItemInflatedMenu) {
        // Looks up the item and then removes it from the menu it was inflated into, keeping only
        // the MenuItem reference in the list.
        childMenuItems.add(newItemInflatedMenu.findItem(newItemResId));
        newItemInflatedMenu.removeItem(newItemResId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.default_menu, menu);

        // The default_menu resource must contain menu_group_more with a submenu; the new items are
        // added to that submenu.
        final MenuItem more = menu.findItem(R.id.menu_group_more);
        more.setIcon(overflowMenuIcon);
        final Menu overflowMenu = more.getSubMenu();

        for (MenuItem newItem : childMenuItems) {
            // Only the group, id, order and title are copied, so the icon and other settings of
            // the source item are not kept. Clicks on these ids reach super.onOptionsItemSelected.
            overflowMenu.add(newItem.getGroupId(), newItem.getItemId(), newItem.getOrder(), newItem.getTitle());
        }

        // Stored so that enableEncouragingsMenuItems can find the rate and share items later.
        this.menu = menu;

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        this.enableEncouragingsMenuItems();
        return super.onPrepareOptionsMenu(menu);
    }

    /**************************** Event to visit the developer page on Google Play **************************/

    protected void onSellaraStore() {
        try {
            // ActivityNotFoundException is thrown when no app can view the page. The analytics
            // event is sent only after startActivity succeeds.
            startActivity(new Intent(Intent.ACTION_VIEW,  Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio")));
            if(this.analytics!= null){
                this.analytics.sendEvent(this.analytics.getAnalyticsEvents().visit_sellara_google_play_store());
            }
        } catch (ActivityNotFoundException e) {
            AlertDialogUtil.showBugAlert(this, getString(R.string.web_browser_not_found));
        }
    }

    /**************************** Event to call Encouraging dialog with plus button *************************/

    private void onPlusButton() {
        // Uses the stored rateEncouraging, which is set only after addRateEncouraging has run.
        this.encouraging.showEncouragementDialog(this, rateEncouraging);
    }

    /**************************** Event to call About dialog with button of about in menu *************************/

    protected void onAbout() {
        AlertDialogUtil.showAboutAlert(this);
    }

    /******************************** Event to share application on social network ********************************/

    protected void onShareAction() {
        AlertDialogUtil.showShareAppConfirmAlert(this,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int wich) {
                        // The positive button shares with the text typed in the dialog's edit
                        // field; the negative button shares with null text. Both dismiss the
                        // dialog.
                        final String text = ((EditText) ((AlertDialog) dialog).findViewById(R.id.share_app_dialog_edit)).getText().toString();
                        SellaraBaseActivity.this.shareApp(text);
                        dialog.dismiss();
                    }
                }
                , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int wich) {
                        SellaraBaseActivity.this.shareApp(null);
                        dialog.dismiss();
                    }
                });
    }

    private void shareApp(String text){
        final Intent intentShare = PackageUtil.buildShareAppIntent(SellaraBaseActivity.this, text);
        startActivity(intentShare);

        // The event depends on whether WhatsApp was found on the device, not on which app the user
        // picks in the share chooser.
        if (hasWhatsapp) {
            if(analytics != null){
                analytics.sendEvent(analytics.getAnalyticsEvents().share_app_whatsapp());
            }
        } else{
            if(analytics != null){
                analytics.sendEvent(analytics.getAnalyticsEvents().share_app_others());
            }
        }
    }

    /*************************************** Facebook Page Like ** Begin ******************************************/

    protected void onLikeAction() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplestudiopage")));
            if(analytics != null){
                analytics.sendEvent(analytics.getAnalyticsEvents().visit_facebook_page_direct());
            }
        } catch (ActivityNotFoundException e) {
            AlertDialogUtil.showBugAlert(this, getString(R.string.web_browser_not_found));
        }
    }

    /*************************************** Network Listener ** Begin ******************************************/

    protected void addNetwokListener(Context context, INetworkListener iNetworkListener){
        // Registers the broadcast receiver for this context and then adds the listener to the
        // singleton.
        NetworkReceiver.getInstance().registerReceiver(context);
        NetworkReceiver.getInstance().addListener(iNetworkListener);
    }

    protected void removeNetwokListener(Context context, INetworkListener iNetworkListener){
        NetworkReceiver.getInstance().unregisterReceiver(context);
        NetworkReceiver.getInstance().removeListener(iNetworkListener);
    }

    /*************************************** Whatsapp Listener ** Begin ******************************************/

    protected void addWappInstallationListener(IWappInstallationListener wappInstallationListener){
        this.wappInstallationListener = wappInstallationListener;
    }

    /*************************************** INetworkListener ** Begin ******************************************/

    @Override
    public void onNetworkOn() {
        // The ads load is posted to the UI thread; when already on it, runOnUiThread runs it at
        // once.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SellaraBaseActivity.this.adsRevenueController.loadAds();
            }
        });
    }

    @Override
    public void onNetworkOff() { }
}
