/*
 * Robolectric tests of the library features the app uses: options menu entries, the share-app,
 * rate and friendly-app dialogs, the dialog helpers, the install listener and media sharing.
 * Analytics hits are read back from ShadowLog under Tracker.TAG, dialogs from ShadowAlertDialog,
 * and started intents from the activity's shadow. start waits until the activity's encouraging
 * holder has three entries. The encouraging tests rely on that wait before they set the
 * sent-message count in the "app_rater" preferences and send messages to reach a threshold. setUp
 * resets the process, marks the tutorial done and clears the log before each test.
 */
package com.sellara.lovemessages;

import static com.sellara.support.AppTestSupport.addSharer;
import static com.sellara.support.AppTestSupport.popupContent;
import static com.sellara.support.AppTestSupport.select;
import static com.sellara.support.AppTestSupport.settle;
import static com.sellara.support.AppTestSupport.settleList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.sellara.standardlibrary.controllers.SharingController;
import br.com.sellara.standardlibrary.models.encouragings.CustomEncouraging;
import br.com.sellara.standardlibrary.models.encouragings.FriendlyAppEncouraging;
import br.com.sellara.standardlibrary.models.notification.INotificationAlert;
import br.com.sellara.standardlibrary.models.sharing.DataSharing;
import br.com.sellara.standardlibrary.util.AlertDialogUtil;
import br.com.sellara.standardlibrary.util.FileUtil;
import br.com.sellara.standardlibrary.util.ResourcesUtil;
import br.com.sellara.standardlibrary.views.customs.Encouraging;

import com.google.android.gms.analytics.Tracker;
import com.sellara.lovemessages.views.MessagesListActivity;
import com.sellara.support.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newProcess();
        AppTestSupport.tutorialDone();
        // Clearing the log means lastHit only ever sees hits logged during the current test.
        ShadowLog.clear();
    }

    private MessagesListActivity start() throws Exception {
        MessagesListActivity activity = Robolectric.setupActivity(MessagesListActivity.class);
        settleList(activity);
        // Reflection reads the private encouraging list held by the activity's base class. The
        // entries appear after start-up, so settle waits until there are three. An
        // IllegalAccessException fails the test at once instead of being retried.
        Field field = br.com.sellara.standardlibrary.views.activities.SellaraBaseActivity.class.getDeclaredField("encouraging");
        field.setAccessible(true);
        Field list = Encouraging.class.getDeclaredField("iEncouragings");
        list.setAccessible(true);
        settle(() -> {
            try {
                return ((List<?>) list.get(field.get(activity))).size() == 3;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return activity;
    }

    private String lastHit() {
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag(Tracker.TAG);
        // Returns the newest hit logged under the tracker tag. It throws if nothing was logged,
        // because the index would be -1.
        return hits.get(hits.size() - 1).msg;
    }

    private AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper runs whatever the button click posted, so the started intent or
        // hit exists before the test looks for it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void setCount(long count) {
        // Overwrites the stored sent-message count. The next sendMessage adds one, so 5 becomes 6,
        // 13 becomes 14 and 27 becomes 28.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_rater", 0).edit().putLong("count", count).commit();
    }

    /**
     * A send means selecting Amor, tapping its first message and pressing copy in the popup.
     * settle(() -> true) then lets queued work run so any dialog has appeared before the check.
     */
    private void sendMessage(MessagesListActivity activity) {
        ListView list = select(activity, "Amor");
        list.performItemClick(null, 0, 0);
        popupContent().findViewById(R.id.copy).performClick();
        settle(() -> true);
    }

    @Test
    public void theOptionsMenuShowsRateAndShareOnceTheirEncouragingsExist() throws Exception {
        MessagesListActivity activity = start();
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        // Rate and share are expected to be visible once start has seen the three encouragings.
        assertTrue(menu.findItem(R.id.action_rate).isVisible());
        assertTrue(menu.findItem(R.id.action_share).isVisible());
        assertEquals(activity.getString(R.string.menu_about), menu.findItem(R.id.action_about).getTitle().toString());

        // The like item starts an ACTION_VIEW intent for a web page and logs a hit whose event
        // category names the visit. The store item just below does the same for the developer's
        // store page.
        shadowOf(activity).clickMenuItem(R.id.action_like);
        Intent like = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, like.getAction());
        assertTrue(like.getDataString().startsWith("https://www.facebook.com/"));
        assertTrue(lastHit().contains("&ec=visit_facebook_page"));

        shadowOf(activity).clickMenuItem(R.id.action_sellara_store);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/developer"));
        assertTrue(lastHit().contains("&ec=visit_sellara_google_play_store"));

        shadowOf(activity).clickMenuItem(R.id.action_about);
        // The licences text lists the library's first image backlink and then the app's, each
        // followed by a blank line ("\n\n").
        String licences = text(shadowOf(latestDialog()).getView(), R.id.about_dialog_licenses_msg);
        assertEquals(activity.getResources().getStringArray(R.array.sellara_standard_image_backlinks)[0] + "\n\n"
                + activity.getResources().getStringArray(R.array.apps_image_backlinks)[0] + "\n\n", licences);

        shadowOf(activity).clickMenuItem(R.id.action_rate);
        // The rate menu item opens the default rate dialog, whose title is formatted with the
        // app's name.
        assertEquals(activity.getString(R.string.default_rate_encouraging_title, "Mensagens de Amor"),
                text(shadowOf(latestDialog()).getView(), R.id.custom_dialog_title));
    }

    @Test
    public void likeWithoutABrowserShowsTheBugAlert() throws Exception {
        MessagesListActivity activity = start();
        // checkActivities(true) makes starting an intent with no matching activity fail. With no
        // browser to open the page, the like item shows the bug alert instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.action_like);
        assertTrue(shadowOf(latestDialog()).getMessage().toString().startsWith(activity.getString(R.string.web_browser_not_found)));
    }

    @Test
    public void sharingTheAppSendsTheTypedTextOrTheDefaultWithTheStoreLink() throws Exception {
        MessagesListActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_share);
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.share_app_dialog_edit)).setText("Baixe já");
        // The positive button sends the typed text, a space and the store details link as
        // ACTION_SEND. The hit records share_app with action "others".
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent typed = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, typed.getAction());
        assertEquals("Baixe já https://play.google.com/store/apps/details?id=com.sellara.lovemessages", typed.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(lastHit().contains("&ec=share_app") && lastHit().contains("&ea=others"));

        shadowOf(activity).clickMenuItem(R.id.action_share);
        // The neutral button ignores the field and sends the default share text with the same link
        // appended.
        click(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(activity.getString(R.string.default_share_app_text) + " https://play.google.com/store/apps/details?id=com.sellara.lovemessages",
                shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theRateDialogComesAtSevenMessagesAndStopsAfterAButton() throws Exception {
        MessagesListActivity activity = start();
        // Starting the count at 5 means the first send reaches 6, which shows no dialog. The
        // second send reaches 7 and opens the rate dialog with the pink header.
        setCount(5);
        sendMessage(activity);
        assertNull("six is not enough", ShadowAlertDialog.getLatestDialog());

        sendMessage(activity);
        AlertDialog rate = latestDialog();
        View view = shadowOf(rate).getView();
        assertEquals(activity.getString(R.string.custom_rate_encouraging_message), text(view, R.id.custom_dialog_msg));
        assertEquals(activity.getString(R.string.custom_rate_encouraging_call_to_action), text(view, R.id.custom_dialog_call_to_action));
        assertEquals(activity.getResources().getColor(R.color.pink), ((ColorDrawable) view.findViewById(R.id.custom_dialog_header).getBackground()).getColor());
        // The positive button opens the market details page for this app and logs a rate hit with
        // value 1.
        click(rate, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse("market://details?id=com.sellara.lovemessages"), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(lastHit().contains("&ea=rate") && lastHit().contains("&ev=1"));

        // After a button was pressed, the next send opens no new dialog: the latest dialog is
        // still the same object.
        sendMessage(activity);
        assertEquals("not shown again", rate, latestDialog());
    }

    @Test
    public void theShareAppDialogComesAtFourteenAndDenyingIsRemembered() throws Exception {
        MessagesListActivity activity = start();
        // The preference key is "don_show_again_" followed by the class's toString, which begins
        // with "class ". Setting it for the rate encouraging lets the share-app encouraging be the
        // dialog shown at 14.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_rater", 0).edit()
                .putBoolean("don_show_again_class br.com.sellara.standardlibrary.models.encouragings.RateEncouraging", true).commit();
        setCount(13);
        sendMessage(activity);
        AlertDialog share = latestDialog();
        assertEquals(activity.getString(R.string.default_share_app_encouraging_title), text(shadowOf(share).getView(), R.id.custom_dialog_title));
        click(share, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(lastHit().contains("&ea=share_app_chooser") && lastHit().contains("&el=others") && lastHit().contains("&ev=1"));

        sendMessage(activity);
        // The share-app dialog is not opened again after its positive button; the same dialog
        // object stays the latest.
        assertEquals(share, latestDialog());
    }

    @Test
    @Config(qualifiers = "pt-rBR")
    public void theFriendlyAppIsTheFirstOfItsListNotInstalledNorThisOne() throws Exception {
        // One candidate app is installed before start. Both earlier encouragings are silenced, and
        // the count is brought to 28, so the friendly-app dialog is the one that opens.
        install("com.sellara.messagescards");
        MessagesListActivity activity = start();
        RuntimeEnvironment.getApplication().getSharedPreferences("app_rater", 0).edit()
                .putBoolean("don_show_again_class br.com.sellara.standardlibrary.models.encouragings.RateEncouraging", true)
                .putBoolean("don_show_again_class br.com.sellara.standardlibrary.models.encouragings.ShareAppEncouraging", true).commit();
        setCount(27);
        sendMessage(activity);

        AlertDialog friendly = latestDialog();
        View view = shadowOf(friendly).getView();
        assertEquals(activity.getString(R.string.videos_funny_encouraging_title), text(view, R.id.custom_dialog_title));
        assertEquals(activity.getString(R.string.videos_funny_encouraging_message), text(view, R.id.custom_dialog_msg));
        click(friendly, DialogInterface.BUTTON_POSITIVE);
        // The market link carries a URL-encoded referrer naming this app as the source and the
        // encouraging as the medium. The hit records the suggested package as its label.
        assertEquals("market://details?id=com.sellara.whatsappvideosdownload&referrer=utm_source%3Dcom.sellara.lovemessages%26utm_medium%3Dapp_encouraging",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(lastHit().contains("&ea=friendly_app") && lastHit().contains("&el=com.sellara.whatsappvideosdownload"));
    }

    @Test
    public void anEncouragingOfAKindAlreadyAddedOpensOneDialog() {
        Activity activity = Robolectric.setupActivity(MessagesListActivity.class);
        Encouraging encouraging = new Encouraging();
        // Two encouragings of the same class, each with a threshold of 1, are added. One increment
        // must open exactly one dialog, so the duplicate kind adds none.
        encouraging.addEncouraging(activity, new CustomEncouraging(activity, 0, R.string.menu_like, 0, 0, R.string.default_confirm_ok, 0, 1, null));
        encouraging.addEncouraging(activity, new CustomEncouraging(activity, 0, R.string.menu_like, 0, 0, R.string.default_confirm_ok, 0, 1, null));
        // Counting the shown dialogs first leaves out any that the activity opened during setup.
        int shown = ShadowDialog.getShownDialogs().size();
        encouraging.increment(activity);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void outsidePortugueseTheFriendlyListsAreTheEnglishOnes() {
        Activity activity = Robolectric.setupActivity(MessagesListActivity.class);
        // This test has no pt-rBR qualifier, and with nothing installed the love list is expected
        // to offer the messages encouraging's texts.
        FriendlyAppEncouraging love = new FriendlyAppEncouraging(activity, FriendlyAppEncouraging.FRIENDLY_APPS_LOVE, 28);
        assertEquals("no love apps in English: the priority list leads", activity.getString(R.string.messages_encouraging_title), love.getTitle());
        assertEquals(activity.getString(R.string.messages_encouraging_message), love.getMessage());

        // Each install moves the love list's suggestion on. Once both candidates are installed,
        // the health list falls back to its first entry and the funny list still leads with its
        // own app.
        install("com.sellara.messages");
        assertEquals(activity.getString(R.string.videos_funny_encouraging_title),
                new FriendlyAppEncouraging(activity, FriendlyAppEncouraging.FRIENDLY_APPS_LOVE, 28).getTitle());
        install("com.sellara.whatsappvideosdownload");
        assertEquals("all installed: the first of the list", activity.getString(R.string.messages_encouraging_title),
                new FriendlyAppEncouraging(activity, FriendlyAppEncouraging.FRIENDLY_APPS_HEALTH, 28).getTitle());
        assertEquals("the funny app leads its list", activity.getString(R.string.videos_funny_encouraging_title),
                new FriendlyAppEncouraging(activity, FriendlyAppEncouraging.FRIENDLY_APPS_FUNNY, 28).getTitle());

        Locale locale = Locale.getDefault();
        // In Turkish, case mapping turns "I" into a dotless i. The lookup by the upper-case key
        // must still find the resource while Turkish is the default locale.
        Locale.setDefault(new Locale("tr"));
        try {
            assertEquals("a Turkish device finds the resource too", activity.getString(R.string.messages_encouraging_title),
                    ResourcesUtil.getResourceString("MESSAGES_ENCOURAGING_TITLE", activity));
        } finally {
            // The previous default locale is restored so later tests are not run under Turkish.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void theDialogHelpersShowTheirTextsAndButtons() throws Exception {
        Activity activity = Robolectric.setupActivity(MessagesListActivity.class);

        // The four-argument alert gets the default neutral button text, and the five-argument form
        // takes its label from the caller.
        AlertDialogUtil.showAlert(activity, "Título", "Mensagem", android.R.drawable.ic_dialog_info);
        assertEquals("Mensagem", shadowOf(latestDialog()).getMessage().toString());
        assertEquals(activity.getString(R.string.alert_bnt), latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        AlertDialogUtil.showAlert(activity, "Título", "Mensagem", "Fechar", android.R.drawable.ic_dialog_info);
        assertEquals("Fechar", latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        AlertDialogUtil.showNoInternetAlert(activity, "Verifique a conexão");
        assertEquals(activity.getString(R.string.no_internet), shadowOf(latestDialog()).getTitle().toString());
        AlertDialogUtil.showBugAlert(activity, "Falhou.");
        // The bug alert appends a formatted closing sentence after the given message and a space.
        assertEquals("Falhou. " + activity.getString(R.string.bug_alert_end_text_error, "support@app.example"), shadowOf(latestDialog()).getMessage().toString());

        List<String> clicks = new ArrayList<>();
        // Only the confirm alert's positive button and the first in-app dialog's positive button
        // add entries. The four-argument in-app dialog has only a neutral button, so clicks ends
        // as "ok", "buy".
        AlertDialogUtil.showConfirmAlert(activity, R.string.menu_share, android.R.drawable.ic_dialog_info, (d, w) -> clicks.add("ok"));
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);

        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        AlertDialogUtil.showInAppDialog(activity, icon, "Oferta", "Comprar", "Depois", (d, w) -> clicks.add("buy"));
        assertEquals("Oferta", text(shadowOf(latestDialog()).getView(), R.id.in_app_dialog_text));
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialogUtil.showInAppDialog(activity, icon, "Novidade", "OK");
        assertEquals("OK", latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals(Arrays.asList("ok", "buy"), clicks);

        // The notification's negative button name is null, and the assertions expect that button
        // to be GONE while the message fills the custom layout.
        AlertDialogUtil.showNotificationAlert(activity, new INotificationAlert() {
            public View getCustomLayout() { return null; }
            public int getHeaderColor() { return 0xFF00FF00; }
            public Drawable getIcon() { return null; }
            public String getTitle() { return "Aviso"; }
            public String getMessage() { return "Nova versão"; }
            public String getPositiveButtonName() { return "Ver"; }
            public String getNegativeButtonName() { return null; }
        }, (d, w) -> clicks.add("see"), null);
        assertEquals("Nova versão", text(shadowOf(latestDialog()).getView(), R.id.custom_dialog_msg));
        assertEquals(View.GONE, latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        CustomEncouraging custom = new CustomEncouraging(activity, 0, R.string.menu_like, 0, 0, R.string.default_confirm_ok, 0, 1, null);
        AlertDialogUtil.showEncouragingAlert(activity, custom, null, null);
        View view = shadowOf(latestDialog()).getView();
        assertEquals(activity.getString(R.string.menu_like), text(view, R.id.custom_dialog_title));
        assertEquals("a null message keeps the layout's", "", text(view, R.id.custom_dialog_msg));
        // This encouraging's header is expected to be orange, unlike the pink header of the app's
        // rate dialog.
        assertEquals(activity.getResources().getColor(R.color.orange), ((ColorDrawable) view.findViewById(R.id.custom_dialog_header).getBackground()).getColor());
    }

    /**
     * The subclass replaces addListeners so that only the install listener is registered. told
     * records every boolean the listener receives, in order.
     */
    public static class WhatsAppWatchingActivity extends MessagesListActivity {
        final List<Boolean> told = new ArrayList<>();

        @Override
        protected void addListeners() {
            addWappInstallationListener(told::add);
        }
    }

    @Test
    public void theWhatsAppListenerIsToldOnResumeWhenItsInstallationChanges() {
        ActivityController<WhatsAppWatchingActivity> controller = Robolectric.buildActivity(WhatsAppWatchingActivity.class).setup();
        settleList(controller.get());
        // The package is not installed yet, so nothing is reported at start-up.
        assertEquals(new ArrayList<Boolean>(), controller.get().told);

        install("com.whatsapp");
        // Installing and then pausing and resuming reports true. Removing the package and resuming
        // again reports false. Each change is reported exactly once.
        controller.pause().resume();
        settle(() -> !controller.get().told.isEmpty());
        assertEquals(Arrays.asList(true), controller.get().told);

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.whatsapp");
        controller.pause().resume();
        settle(() -> controller.get().told.size() == 2);
        assertEquals(Arrays.asList(true, false), controller.get().told);
    }

    /**
     * A sharing payload whose data and description are the same string, with a null collection,
     * type and subtype.
     */
    private static DataSharing data(final String value) {
        return new DataSharing() {
            public Object getData() { return value; }
            public String getDescription() { return value; }
            public String getCollection() { return null; }
            public String getType() { return null; }
            public String getSubType() { return null; }
        };
    }

    @Test
    public void imagesAreCopiedToThePublicFolderAndSharedAndVideosByTheirAddress() {
        addSharer("com.example.gallery", "Galeria", "image/jpeg");
        addSharer("com.example.player", "Player", "video/*");
        Activity activity = Robolectric.setupActivity(MessagesListActivity.class);
        // The app's public folder is expected to exist as a directory once the activity has
        // started.
        assertTrue(new File(FileUtil.getAppPublicFolderPath()).isDirectory());

        SharingController images = new SharingController(activity, null, null, "image");
        ResolveInfo gallery = images.getSharerContent(0);
        assertEquals("com.example.gallery", gallery.activityInfo.packageName);
        // Sharing an image copies the named file into the public images folder, then starts the
        // sharer for a result with request code 7. The intent carries the copy's file Uri and the
        // sharer's mime type.
        images.share(gallery, data("categories.xml"), 7);
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        File copy = new File(FileUtil.getAppPublicMediaImagesFolderPath(), "categories.xml");
        assertTrue(copy.isFile());
        assertEquals(Uri.fromFile(copy), sent.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/jpeg", sent.intent.getType());
        assertEquals(7, sent.requestCode);
        // Copying a name that was already copied returns false.
        assertFalse(images.copy(data("categories.xml")));

        SharingController videos = new SharingController(activity, null, null, "video");
        // Videos are not copied. The stream extra is the address parsed as a Uri, the intent
        // targets the chosen sharer's package, and copy returns false for a video controller.
        videos.share(videos.getInfoSharerContent("com.example.player"), data("https://videos.example/1.mp4"), 8);
        sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.example.player", sent.intent.getComponent().getPackageName());
        assertEquals(Uri.parse("https://videos.example/1.mp4"), sent.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(videos.copy(data("x")));
    }
}
