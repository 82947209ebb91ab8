/*
 * Robolectric tests of the app's content rules: how category names become file names, the messages
 * and categories XML parsers, the favourite and sent-message stores, the share-target priority
 * sort and fling detection. setUp calls AppTestSupport.newProcess() before each test. The storage
 * test calls it a second time partway through, then gets a new StorageBO instance, to check that
 * favourites and sent messages are still there after that point. The parser tests feed literal XML
 * through the xml helper, and the fling test drives GestureManager with synthetic MotionEvents
 * built by swipe.
 */
package com.sellara.lovemessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;

import br.com.sellara.standardlibrary.models.ranked_content.RankedContent;
import br.com.sellara.standardlibrary.models.sharing.sorting.SharerPrioritySort;
import br.com.sellara.standardlibrary.views.customs.GestureManager;
import br.com.sellara.standardlibrary.views.customs.IChangeGestureListener;

import com.sellara.lovemessages.models.beans.TextMessage;
import com.sellara.lovemessages.models.bos.StorageBO;
import com.sellara.lovemessages.models.xml.CategoriesXMLParser;
import com.sellara.lovemessages.models.xml.TextMessagesXMLParser;
import com.sellara.lovemessages.utils.StringUtil;
import com.sellara.support.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentRulesTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newProcess();
    }

    /**
     * Encodes the literal as UTF-8 bytes so accented text such as "três" reaches the parser with
     * the same characters the test compares against.
     */
    private static InputStream xml(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void categoryNamesBecomeTheirMessageFileNames() {
        // The expected outputs trace the mapping: letters are lower-cased, a space, a hyphen and a
        // colon each become "_" (so ": " in the third case gives "__"), accents are stripped ("Já"
        // gives "ja", "Ação" gives "acao"), the slash is dropped and "!" is kept.
        assertEquals("bom_dia", StringUtil.transformToSimpleCharacters("Bom Dia"));
        assertEquals("boas_vindas", StringUtil.transformToSimpleCharacters("Boas-vindas"));
        assertEquals("dia_dos_namorados__ja!", StringUtil.transformToSimpleCharacters("Dia dos Namorados: Já!"));
        assertEquals("acaoreacao", StringUtil.transformToSimpleCharacters("Ação/Reação"));
    }

    @Test
    public void theParsersReadMessagesAndCategoriesInDocumentOrder() throws Exception {
        // The first message's text is trimmed and its escaped backslash-n turns into a real
        // newline. The second message carries only a uuid, so its title stays null and its list
        // position is 2, its place in the document.
        List<TextMessage> messages = TextMessagesXMLParser.parse(xml("<?xml version=\"1.0\"?>\n<messages>\n"
                + "<message uuid=\"u1\" title=\"T\" author=\"A\" category=\"C\">  um\\ndois  </message>\n"
                + "<message uuid=\"u2\">três</message>\n</messages>"));
        assertEquals(2, messages.size());
        assertEquals("um\ndois", messages.get(0).getText());
        assertEquals("T", messages.get(0).getTitle());
        assertEquals("A", messages.get(0).getAuthor());
        assertEquals("u1", messages.get(0).getRank().getUuid());
        assertEquals(Long.valueOf(2), messages.get(1).getListPos());
        assertNull(messages.get(1).getTitle());

        // Category text is trimmed the same way (" Amor " gives "Amor"), and the list keeps
        // document order.
        assertEquals(Arrays.asList("Amor", "Bom Dia"), CategoriesXMLParser.parse(xml(
                "<?xml version=\"1.0\"?>\n<categories>\n  <category> Amor </category>\n  <category>Bom Dia</category>\n</categories>")));
        // A root other than categories must throw XmlPullParserException. Reaching the
        // AssertionError means the parser accepted the wrong document.
        try {
            CategoriesXMLParser.parse(xml("<messages/>"));
            throw new AssertionError("another root is refused");
        } catch (XmlPullParserException expected) {
        }
    }

    /**
     * Every message built here is in "Amor". Only the rank uuid and the text vary, which lets a
     * test pair the same text with different uuids.
     */
    private TextMessage message(String uuid, String text) {
        TextMessage message = new TextMessage("Amor", text);
        message.setRank(new RankedContent(uuid));
        return message;
    }

    @Test
    public void theStoresKeepFavouritesAndSentMessagesByTextAcrossRestarts() throws Exception {
        StorageBO storage = StorageBO.getInstance(RuntimeEnvironment.getApplication());
        storage.addFavorite(message("a", "Texto A"));
        storage.addFavorite(message("b", "Texto B"));
        storage.removeFavorite(message("a", "Texto A"));
        // The store matches by text, not by uuid: "Texto B" under an unrelated uuid still counts
        // as a favourite, and removing "a" took "Texto A" out.
        assertTrue(storage.isFavorite(message("other-uuid", "Texto B")));
        assertFalse(storage.isFavorite(message("a", "Texto A")));

        storage.addSentMessage(message("a", "Texto A"));
        // The sleeps space the sends apart in time, because the order checked at the end is newest
        // first.
        Thread.sleep(5);
        storage.addSentMessage(message("b", "Texto B"));
        Thread.sleep(5);
        // Sending "Texto A" again still leaves two entries, so a repeated text is not stored
        // twice. The final order shows it moved ahead of "Texto B".
        storage.addSentMessage(message("a", "Texto A"));
        assertEquals(2, storage.getSentMessages().size());
        // Pending background tasks are run before the restart so the new instance reads a complete
        // stored state.
        AppTestSupport.drainBackgroundTasks();

        AppTestSupport.newProcess();
        StorageBO restarted = StorageBO.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(restarted.isFavorite(message("b", "Texto B")));
        assertFalse(restarted.isFavorite(message("a", "Texto A")));
        Thread.sleep(5);
        restarted.addSentMessage(message("c", "Texto C"));
        List<String> sent = new ArrayList<>();
        for (TextMessage message : restarted.getSentMessages()) sent.add(message.getText());
        assertEquals("newest first, the stored ones kept", Arrays.asList("Texto C", "Texto A", "Texto B"), sent);
    }

    /**
     * Builds a fake share target whose activity name is derived from its package.
     * nonLocalizedLabel gives it a fixed label without needing resources.
     */
    private ResolveInfo sharer(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        info.nonLocalizedLabel = label;
        return info;
    }

    @Test
    public void thePrioritySortPutsThePriorityAppsFirstInOrderThenTheRestByLabel() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<ResolveInfo> sharers = new ArrayList<>(Arrays.asList(sharer("com.example.zeta", "Zeta"),
                sharer("org.telegram.messenger", "Telegram"), sharer("com.example.alfa", "alfa"), sharer("com.whatsapp", "WhatsApp")));

        // The priority list holds a null and a package that no sharer has. The expected result
        // skips both, keeps the present priority packages in list order and then sorts the rest by
        // label. Lower-case "alfa" comes before "Zeta", which a plain character comparison would
        // reverse, since 'Z' sorts before 'a'.
        List<ResolveInfo> sorted = SharerPrioritySort.sort(activity, sharers, Arrays.asList("com.whatsapp", null, "com.viber.voip", "org.telegram.messenger"));
        List<String> packages = new ArrayList<>();
        for (ResolveInfo info : sorted) packages.add(info.activityInfo.packageName);
        assertEquals(Arrays.asList("com.whatsapp", "org.telegram.messenger", "com.example.alfa", "com.example.zeta"), packages);
    }

    @Test
    public void onlyAHorizontalFlingChangesTheCategory() {
        final List<String> gestures = new ArrayList<>();
        GestureManager gesture = new GestureManager(RuntimeEnvironment.getApplication(), new IChangeGestureListener() {
            public void onRightToLeftGesture() { gestures.add("next"); }
            public void onLeftToRightGesture() { gestures.add("previous"); }
        });

        // Each rejected gesture fails one condition. The first does not move at all, the second is
        // mostly vertical (30 px across, 400 px down), the third is short (60 px in 40 ms) and the
        // fourth is slow (200 px over 5 s). Both accepted swipes cover 550 px in 40 ms with only
        // 10 px of vertical drift.
        assertFalse("a tap", swipe(gesture, 100, 100, 100, 100, 50));
        assertFalse("a vertical scroll", swipe(gesture, 100, 100, 130, 500, 40));
        assertFalse("a short move", swipe(gesture, 100, 100, 160, 100, 40));
        assertFalse("a slow drag", swipe(gesture, 100, 100, 300, 100, 5000));
        assertTrue(swipe(gesture, 600, 100, 50, 110, 40));
        assertTrue(swipe(gesture, 50, 100, 600, 90, 40));
        // Right-to-left reports "next" and left-to-right reports "previous", each exactly once.
        // The four rejected gestures reached neither callback.
        assertEquals(Arrays.asList("next", "previous"), gestures);
    }

    /** Feeds one touch gesture in steps; returns what the manager answered for its last event. */
    private boolean swipe(GestureManager gesture, float fromX, float fromY, float toX, float toY, long millis) {
        // Every event shares this down time, and each event time is the down time plus a fraction
        // of millis, so the gesture's speed is set by millis alone.
        long down = SystemClock.uptimeMillis();
        gesture.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // Four MOVE events at 1/5 to 4/5 of the path, followed by UP at the end point. With millis
        // 40 the events are 8 ms apart.
        for (int step = 1; step < 5; step++) {
            gesture.onTouchEvent(MotionEvent.obtain(down, down + millis * step / 5, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 5, fromY + (toY - fromY) * step / 5, 0));
        }
        // Only the UP event's return value becomes the helper's result. The MOVE results are
        // ignored.
        return gesture.onTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
