/*
 * Robolectric tests that drive MessagesListActivity end to end: the category spinner and
 * horizontal flings, the popup each message opens with its share, copy and favourite buttons, the
 * Enviadas and Favoritas lists, the three-step tutorial balloon, restoring the chosen category and
 * scroll position, and the network receiver's lifecycle. Every test begins from
 * AppTestSupport.newProcess in setUp. Most then call tutorialDone, and register fake share targets
 * with addSharer, before the activity is built. Assertions read results from views, shared
 * preferences, the clipboard, toasts and the intents and dialogs captured by Robolectric shadows.
 */
package com.sellara.lovemessages;

import static com.sellara.support.AppTestSupport.addSharer;
import static com.sellara.support.AppTestSupport.categories;
import static com.sellara.support.AppTestSupport.popupContent;
import static com.sellara.support.AppTestSupport.select;
import static com.sellara.support.AppTestSupport.shareFromPopup;
import static com.sellara.support.AppTestSupport.tapMessage;
import static com.sellara.support.AppTestSupport.settle;
import static com.sellara.support.AppTestSupport.settleList;
import static com.sellara.support.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellara.lovemessages.models.beans.TextMessage;
import com.sellara.lovemessages.views.MessagesListActivity;
import com.sellara.support.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagesListActivityTest {
    /**
     * Expected texts of the Amor category; the browsing test compares them as a set, so their
     * order here does not matter.
     */
    private static final List<String> AMOR = Arrays.asList(
            "Você é a melhor parte de todos os meus dias.",
            "Te amar é o que eu faço de melhor.",
            "Meu coração escolheu você, e escolheria de novo.",
            "Com você, até o silêncio é bom.");

    @Before
    public void setUp() throws Exception {
        // Tests that check what survives a restart call newProcess again partway through and then
        // build a second activity.
        AppTestSupport.newProcess();
    }

    /**
     * Creates, starts and resumes the activity through Robolectric, then passes it to settleList
     * before handing it back, so callers inspect the list only after that step.
     */
    private MessagesListActivity start() {
        MessagesListActivity activity = Robolectric.setupActivity(MessagesListActivity.class);
        settleList(activity);
        return activity;
    }

    private String selected(Activity activity) {
        // String.valueOf turns a missing selection into the text "null" instead of throwing, so a
        // failed assertion still reports a readable value.
        return String.valueOf(((android.widget.Spinner) activity.findViewById(R.id.categories_spinner)).getSelectedItem());
    }

    private String balloonText(Activity activity) {
        View balloon = activity.findViewById(R.id.tutorial_root);
        // A null result means the layout holds no tutorial_root view; the tutorial test relies on
        // this to see that the balloons are gone after a restart.
        return balloon == null ? null : ((TextView) balloon.findViewById(R.id.tutorial_balloon_text)).getText().toString();
    }

    @Test
    public void startsWithItsOwnCategoriesAndTheWelcomeMessages() throws Exception {
        // Uses launch and no tutorialDone, so the first-run state is checked: Boas-vindas is
        // selected and the first balloon is showing.
        MessagesListActivity activity = AppTestSupport.launch();

        assertTrue(RuntimeEnvironment.getApplication() instanceof LoveMessagesApplication);
        assertEquals(Arrays.asList("Boas-vindas", "Favoritas", "Sugestões", "Mais enviadas", "Amor", "Saudade", "Bom Dia"),
                categories(activity.findViewById(R.id.categories_spinner)));
        assertEquals("Boas-vindas", selected(activity));
        assertEquals(Arrays.asList(
                "Bem-vindo! Toque em uma mensagem para enviá-la a quem você ama.",
                "Escolha uma categoria lá em cima e encontre a mensagem certa.",
                "As mensagens enviadas ficam guardadas para você."), texts(activity.findViewById(R.id.messages_list_view)));
        assertEquals(activity.getString(R.string.welcome_tutorial_step1), balloonText(activity));
    }

    @Test
    public void browsesCategoriesFromTheSpinnerAndByFlinging() throws Exception {
        // With the tutorial marked done, the screen opens on Enviadas instead of Boas-vindas.
        AppTestSupport.tutorialDone();
        MessagesListActivity activity = start();
        assertEquals("Enviadas", selected(activity));

        ListView list = select(activity, "Amor");
        assertEquals(new HashSet<>(AMOR), new HashSet<>(texts(list)));

        // A right-to-left swipe (x from 600 to 50) moves to the next spinner entry, Amor to
        // Saudade; the opposite swipe below moves back to Amor.
        fling(list, 600, 50);
        assertEquals("Saudade", selected(activity));
        // The list is read again through settleList because it is refilled for the new category;
        // Saudade holds four messages.
        assertEquals(4, texts(settleList(activity)).size());
        fling(list, 50, 600);
        assertEquals("Amor", selected(activity));

        // Bom Dia is the last spinner entry, so a further forward fling has nowhere to go and the
        // selection does not change.
        select(activity, "Bom Dia");
        fling(list, 600, 50);
        assertEquals("the last category stays", "Bom Dia", selected(activity));
    }

    /**
     * Builds one gesture from a down, a move at the midpoint and an up, 20 ms apart; for 600 to 50
     * the move lands at x 325 and the whole swipe travels 550 px left while y drifts only 4 px, so
     * the motion is plainly horizontal.
     */
    private void fling(ListView list, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState; all three
        // events share one downTime so the list reads them as a single gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 102, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, 104, 0));
        // Idling the main looper runs any work the gesture posted, so the caller sees the updated
        // spinner selection.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void sharingAMessageRecordsItAsSent() throws Exception {
        AppTestSupport.tutorialDone();
        // Four text/plain targets are registered; with this many, the popup shows its others
        // button and WhatsApp takes the quick share.
        addSharer("com.whatsapp", "WhatsApp", "text/plain");
        addSharer("com.facebook.katana", "Facebook", "text/plain");
        addSharer("org.telegram.messenger", "Telegram", "text/plain");
        addSharer("com.example.notes", "Notas", "text/plain");
        MessagesListActivity activity = start();
        ListView list = select(activity, "Amor");
        // The text at position 1 is read before tapping so it can be compared with what the popup
        // and the share intent carry.
        String text = ((TextMessage) list.getAdapter().getItem(1)).getText();

        tapMessage(list, 1);
        View popup = popupContent();
        assertEquals(text, ((TextView) popup.findViewById(R.id.text)).getText().toString());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.othersSharerBtn).getVisibility());

        ShadowActivity.IntentForResult started = shareFromPopup(activity, list, 1);
        Intent shared = started.intent;
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("text/plain", shared.getType());
        assertEquals(text, shared.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.whatsapp", shared.getComponent().getPackageName());
        // The share is started for result with RESULT_QUICK_SHARING; the row, counters and
        // Enviadas are checked afterwards to confirm it was recorded as sent.
        assertEquals(MessagesListActivity.RESULT_QUICK_SHARING, started.requestCode);

        // getView with a null convertView builds a fresh row from the adapter's current data, so
        // the sent date and flag are read without waiting for the ListView to redraw.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.sent_date_text_view).getVisibility());
        assertTrue(((TextView) row.findViewById(R.id.sent_date_text_view)).getText().toString().startsWith("Enviada em "));
        assertEquals(activity.getResources().getColor(R.color.sent_flag), ((ColorDrawable) row.findViewById(R.id.sent_flag).getBackground()).getColor());
        // A single share raises the app_rater count and the interstitial trigger counter by
        // exactly one each.
        assertEquals(1, activity.getSharedPreferences("app_rater", 0).getLong("count", 0));
        assertEquals(1, activity.getSharedPreferences("REVENUE_PREFS_NAME", 0).getInt("INTERSTITIAL_TRIGGER_COUNT", 0));
        // Enviadas then holds only this message.
        assertEquals(Arrays.asList(text), texts(select(activity, "Enviadas")));
    }

    @Test
    public void theOthersButtonListsTheRemainingAppsAndSharesToThePickedOne() throws Exception {
        AppTestSupport.tutorialDone();
        addSharer("com.whatsapp", "WhatsApp", "text/plain");
        addSharer("com.android.email", "E-mail", "text/plain");
        addSharer("com.example.zeta", "Zeta", "text/plain");
        // This label is a SpannedString rather than a String; the chooser below still shows it as
        // "Alfa".
        addSharer("com.example.alfa", new android.text.SpannedString("Alfa"), "text/plain");
        MessagesListActivity activity = start();
        ListView list = select(activity, "Amor");
        tapMessage(list, 0);
        // The second popup button goes to the e-mail target, not to the later-registered Zeta or
        // Alfa.
        popupContent().findViewById(R.id.secondSharerBtn).performClick();
        assertEquals("e-mail is second by priority", "com.android.email",
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getPackageName());

        tapMessage(list, 0);
        popupContent().findViewById(R.id.othersSharerBtn).performClick();
        // The others button opens an AlertDialog that lists only the targets missing from the
        // popup buttons, sorted by label: Alfa before Zeta, with WhatsApp and E-mail left out, two
        // rows in total.
        android.support.v7.app.AlertDialog chooser = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView apps = chooser.getListView();
        assertEquals(Arrays.asList("Alfa", "Zeta"), Arrays.asList(apps.getAdapter().getItem(0).toString(), apps.getAdapter().getItem(1).toString()));
        assertEquals(2, apps.getAdapter().getCount());

        // Clicking row 0 of the dialog list starts the share with the Alfa target's package.
        apps.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.example.alfa", started.intent.getComponent().getPackageName());
    }

    @Test
    public void copyingPutsTheTextOnTheClipboardAndRecordsItAsSent() throws Exception {
        AppTestSupport.tutorialDone();
        MessagesListActivity activity = start();
        ListView list = select(activity, "Saudade");
        String text = ((TextMessage) list.getAdapter().getItem(0)).getText();

        tapMessage(list, 0);
        popupContent().findViewById(R.id.copy).performClick();
        // Copying is checked only after settle returns; the condition here is already true.
        settle(() -> true);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copied_clipboard), ShadowToast.getTextOfLatestToast());
        // Copying counts as a use: the item is marked used and appears in Enviadas, as a share
        // would.
        assertTrue(((TextMessage) list.getAdapter().getItem(0)).wasUsed());
        assertEquals(Arrays.asList(text), texts(select(activity, "Enviadas")));
    }

    @Test
    public void favouritesAreToggledFromThePopupAndKeptAcrossRestarts() throws Exception {
        AppTestSupport.tutorialDone();
        MessagesListActivity activity = start();
        ListView list = select(activity, "Amor");
        String text = ((TextMessage) list.getAdapter().getItem(2)).getText();

        tapMessage(list, 2);
        View popup = popupContent();
        popup.findViewById(R.id.favoriteBtn).performClick();
        // Marking a favourite turns the popup background to the favorite_flag colour.
        assertEquals(activity.getResources().getColor(R.color.favorite_flag), ((ColorDrawable) popup.getBackground()).getColor());
        // Waits until FAVORITE_MESSAGES_PREF holds exactly one entry, so the stored favourite is
        // in place before Favoritas is read.
        settle(() -> activity.getSharedPreferences("FAVORITE_MESSAGES_PREF", 0).getAll().size() == 1);
        assertEquals(Arrays.asList(text), texts(select(activity, "Favoritas")));

        // A new process state and a new activity show that the favourite is kept in preferences,
        // not only in memory.
        AppTestSupport.newProcess();
        MessagesListActivity restarted = start();
        assertEquals(Arrays.asList(text), texts(select(restarted, "Favoritas")));
        ListView amor = select(restarted, "Amor");
        // In Amor the favourite is sorted to the top, so row 0 shows the flag and row 1 hides it
        // with INVISIBLE, not GONE.
        assertEquals("favourites come first", text, texts(amor).get(0));
        assertEquals(View.VISIBLE, amor.getAdapter().getView(0, null, amor).findViewById(R.id.favorite_flag).getVisibility());
        assertEquals(View.INVISIBLE, amor.getAdapter().getView(1, null, amor).findViewById(R.id.favorite_flag).getVisibility());

        tapMessage(amor, 0);
        popupContent().findViewById(R.id.favoriteBtn).performClick();
        // 0xFFFFFFFF is opaque white, the popup background once the favourite is removed.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) popupContent().getBackground()).getColor());
        // Waits until the preferences are empty before expecting an empty Favoritas list.
        settle(() -> restarted.getSharedPreferences("FAVORITE_MESSAGES_PREF", 0).getAll().isEmpty());
        assertTrue(texts(select(restarted, "Favoritas")).isEmpty());
    }

    @Test
    public void sentMessagesComeNewestFirstAndRandomGivesTenDistinctMessages() throws Exception {
        AppTestSupport.tutorialDone();
        addSharer("com.whatsapp", "WhatsApp", "text/plain");
        MessagesListActivity activity = start();
        ListView list = select(activity, "Amor");
        String first = ((TextMessage) list.getAdapter().getItem(0)).getText();
        String second = ((TextMessage) list.getAdapter().getItem(3)).getText();
        shareFromPopup(activity, list, 0);
        // The 5 ms pauses give each share a later timestamp, so the newest-first order of Enviadas
        // is well defined.
        Thread.sleep(5);
        shareFromPopup(activity, list, 3);

        ListView sent = select(activity, "Enviadas");
        assertEquals(Arrays.asList(second, first), texts(sent));
        assertNotNull(((TextMessage) sent.getAdapter().getItem(0)).getTimestamp());
        Thread.sleep(5);
        // Sharing the first message again moves it ahead of the second; the two-item list shows no
        // duplicate is added.
        shareFromPopup(activity, select(activity, "Amor"), 0);
        assertEquals("a message sent again comes first", Arrays.asList(first, second), texts(select(activity, "Enviadas")));

        List<String> random = texts(select(activity, "Sugestões"));
        // Sugestões yields ten entries, and the set of ten shows none of them repeats.
        assertEquals(10, random.size());
        assertEquals(10, new HashSet<>(random).size());
    }

    @Test
    public void theTutorialGoesThroughItsThreeBalloonsAndThenStaysOff() throws Exception {
        addSharer("com.whatsapp", "WhatsApp", "text/plain");
        // No tutorialDone here, so the tutorial starts at step 1 when the activity opens.
        MessagesListActivity activity = start();
        assertEquals(activity.getString(R.string.welcome_tutorial_step1), balloonText(activity));

        ListView list = settleList(activity);
        // Tapping a message moves the balloon to step 2, and sharing from the popup moves it to
        // step 3.
        tapMessage(list, 0);
        assertEquals(activity.getString(R.string.welcome_tutorial_step2), balloonText(activity));

        shareFromPopup(activity, list, 0);
        settleList(activity);
        assertEquals(activity.getString(R.string.welcome_tutorial_step3), balloonText(activity));
        // Once the tutorial's share is done, Enviadas heads the spinner; after a restart it still
        // does and no balloon is shown.
        assertEquals("Enviadas", categories(activity.findViewById(R.id.categories_spinner)).get(0));

        AppTestSupport.newProcess();
        MessagesListActivity restarted = start();
        assertNull(balloonText(restarted));
        assertEquals("Enviadas", categories(restarted.findViewById(R.id.categories_spinner)).get(0));
    }

    @Test
    public void thePausedCategoryOpensNextTimeAndTheScrollComesBackAfterRecreation() throws Exception {
        AppTestSupport.tutorialDone();
        // The controller is kept so the test can drive pause, stop, destroy and state saving
        // itself.
        ActivityController<MessagesListActivity> controller = Robolectric.buildActivity(MessagesListActivity.class).setup();
        settleList(controller.get());
        select(controller.get(), "Sugestões");
        // Sugestões is selected when the activity pauses, and the next launch after a new process
        // opens on it.
        controller.pause().stop().destroy();

        AppTestSupport.newProcess();
        ActivityController<MessagesListActivity> next = Robolectric.buildActivity(MessagesListActivity.class).setup();
        ListView list = settleList(next.get());
        assertEquals("Sugestões", selected(next.get()));

        // setSelection(6) scrolls the list; idling the looper for a second lets layout finish so
        // getFirstVisiblePosition reports a row past 0.
        list.setSelection(6);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        int firstVisible = list.getFirstVisiblePosition();
        assertTrue(firstVisible > 0);
        Bundle state = new Bundle();
        // saveInstanceState fills the Bundle before teardown; setup(state) hands it to the new
        // activity, which must come back to the same first visible row.
        next.saveInstanceState(state).pause().stop().destroy();

        ActivityController<MessagesListActivity> recreated = Robolectric.buildActivity(MessagesListActivity.class).setup(state);
        ListView restored = settleList(recreated.get());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(firstVisible, restored.getFirstVisiblePosition());
    }

    @Test
    public void theNetworkReceiverIsRegisteredOnlyWhileTheScreenIsInFront() throws Exception {
        AppTestSupport.tutorialDone();
        ActivityController<MessagesListActivity> controller = Robolectric.buildActivity(MessagesListActivity.class).setup();
        settleList(controller.get());
        // CONNECTIVITY_ACTION serves only as a probe: hasReceiverForIntent reports whether any
        // receiver registered on the application matches it.
        Intent change = new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(change));

        // The receiver is unregistered on pause and registered again on resume.
        controller.pause();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(change));
        controller.resume();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(change));
    }
}
