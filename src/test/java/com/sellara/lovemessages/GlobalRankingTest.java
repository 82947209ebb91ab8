/*
 * Robolectric tests of the shared ranking. A RankingServer started in setUp receives points sent
 * through RankedContentBO, and the tests check the top-ranking category, the welcome category,
 * rank-based sorting and MessagesListActivity's offline and server-down states. rank and ranking
 * call the server through the app's own client, and their answers arrive asynchronously. rank
 * therefore polls through settle, and ranking blocks on a future. tearDown stops the server, and
 * several tests stop it earlier to exercise the fallbacks.
 */
package com.sellara.lovemessages;

import static com.sellara.support.AppTestSupport.addSharer;
import static com.sellara.support.AppTestSupport.popupContent;
import static com.sellara.support.AppTestSupport.select;
import static com.sellara.support.AppTestSupport.shareFromPopup;
import static com.sellara.support.AppTestSupport.settle;
import static com.sellara.support.AppTestSupport.settleList;
import static com.sellara.support.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.sellara.standardlibrary.models.ranked_content.RankedContent;
import br.com.sellara.standardlibrary.models.ranked_content.RankedContentBO;

import com.sellara.lovemessages.controllers.MessagesController;
import com.sellara.lovemessages.models.beans.TextMessage;
import com.sellara.lovemessages.views.MessagesListActivity;
import com.sellara.support.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import rankingserver.RankingServer;

@RunWith(RobolectricTestRunner.class)
public class GlobalRankingTest {
    /**
     * Label under which every point is added and every ranking is read. The last test expects a
     * send to be counted under it.
     */
    private static final String LABEL = "com.sellara.lovemessages";

    /**
     * A fresh server is started in setUp for each test and stopped in tearDown.
     */
    private RankingServer server;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newProcess();
        AppTestSupport.tutorialDone();
        server = AppTestSupport.startRankingServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Adds points on the server through the app's own client, and waits until it has them. */
    private void rank(String uuid, int points) throws Exception {
        // Sends the points with toRankContents, then polls the top 100 until the uuid shows up, so
        // later steps see the points already counted. An exception while polling counts as not
        // there yet, so settle keeps trying.
        RankedContent content = new RankedContent(uuid);
        content.setPointsToAdd(points);
        content.setLabel(LABEL);
        new RankedContentBO(RuntimeEnvironment.getApplication()).toRankContents(Arrays.asList(content));
        settle(() -> {
            try {
                return uuids(ranking(100)).contains(uuid);
            } catch (Exception e) {
                return false;
            }
        });
    }

    private List<RankedContent> ranking(int size) throws Exception {
        // getRanking answers through a callback. The future turns that callback into a blocking
        // call limited to ten seconds, after which get throws TimeoutException.
        CompletableFuture<List<RankedContent>> answer = new CompletableFuture<>();
        new RankedContentBO(RuntimeEnvironment.getApplication()).getRanking(size, LABEL, answer::complete);
        return answer.get(10, TimeUnit.SECONDS);
    }

    private List<String> uuids(List<RankedContent> contents) {
        List<String> uuids = new ArrayList<>();
        for (RankedContent content : contents) uuids.add(content.getUuid());
        return uuids;
    }

    private String emptyText(Activity activity) {
        View empty = activity.findViewById(R.id.empty_view);
        // Returns the empty view's message only while the view is visible, otherwise null. A null
        // result therefore means the list is showing content.
        return empty.getVisibility() == View.VISIBLE ? ((TextView) empty.findViewById(R.id.empty_text)).getText().toString() : null;
    }

    @Test
    public void sharedMessagesLeadTheTopRankingCategory() throws Exception {
        addSharer("com.whatsapp", "WhatsApp", "text/plain");
        MessagesListActivity activity = Robolectric.setupActivity(MessagesListActivity.class);
        ListView list = select(activity, "Saudade");
        // Item 2 is shared twice and item 0 once, so the server should end with two entries, the
        // leader at score 2.
        TextMessage a = (TextMessage) list.getAdapter().getItem(2);
        TextMessage b = (TextMessage) list.getAdapter().getItem(0);
        shareFromPopup(activity, list, 2);
        shareFromPopup(activity, list, 2);
        shareFromPopup(activity, list, 0);
        // Waits for both entries and the leader's score of 2 before the top-ranking category is
        // opened.
        settle(() -> {
            try { return ranking(100).size() == 2 && ranking(1).get(0).getScore() == 2; } catch (Exception e) { return false; }
        });

        ListView top = select(activity, "Mais enviadas");
        // The expected order follows score: a (2 points) before b (1 point). The leader's score
        // and used flag come back on the item itself.
        assertEquals(Arrays.asList(a.getText(), b.getText()), texts(top));
        assertEquals(2, ((TextMessage) top.getAdapter().getItem(0)).getRank().getScore());
        assertTrue(((TextMessage) top.getAdapter().getItem(0)).wasUsed());
        assertEquals("the top ranking balloon shows once", activity.getString(R.string.top_ranking_tutorial),
                ((TextView) activity.findViewById(R.id.tutorial_balloon_text)).getText().toString());
    }

    @Test
    public void withTheServerDownTheTopRankingTellsOfTheServerFailure() {
        // Stopping the server before the activity starts leaves the top-ranking list empty,
        // showing the server-failure text rather than the offline one.
        server.stop();
        MessagesListActivity activity = Robolectric.setupActivity(MessagesListActivity.class);
        ListView list = select(activity, "Mais enviadas");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.empty_list_text_server_fail), emptyText(activity));
    }

    @Test
    public void offlineTheTopRankingWaitsForTheNetworkAndReloads() throws Exception {
        rank("bomdia-02", 3);
        MessagesListActivity activity = Robolectric.setupActivity(MessagesListActivity.class);
        // The network goes down after start-up but before the top-ranking category is chosen, so
        // the list shows the offline text.
        AppTestSupport.setNetwork(false);
        select(activity, "Mais enviadas");
        assertEquals(activity.getString(R.string.empty_list_text_net_off), emptyText(activity));

        // Restoring the network must reload the list without any further user action. The settle
        // waits for the one message ranked at the start of the test.
        AppTestSupport.setNetwork(true);
        settle(() -> ((ListView) activity.findViewById(R.id.messages_list_view)).getAdapter() != null
                && ((ListView) activity.findViewById(R.id.messages_list_view)).getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Acordei pensando em você. Bom dia!"), texts(settleList(activity)));
        assertNull(emptyText(activity));
    }

    @Test
    public void backOnlineTheTopRankingReloadsOnlyWhileItIsSelected() throws Exception {
        MessagesListActivity activity = Robolectric.setupActivity(MessagesListActivity.class);
        AppTestSupport.setNetwork(false);
        select(activity, "Mais enviadas");
        // Saudade is chosen while offline. When the network returns, the top-ranking reload must
        // not replace this list.
        List<String> saudade = texts(select(activity, "Saudade"));

        AppTestSupport.setNetwork(true);
        assertEquals("the other list stays and no loading remains", saudade, texts(settleList(activity)));
    }

    @Test
    public void theWelcomeCategoryShowsTheServersTopTwentyElseItsOwnFile() throws Exception {
        // Scores of 4 and 7 put two uuids on the server, and the welcome category is expected to
        // show exactly two messages taken from the server's list.
        rank("amor-02", 4);
        rank("saudade-03", 7);
        activityStartsWithWelcome(Arrays.asList("Longe dos olhos, pertinho do coração.", "Te amar é o que eu faço de melhor."));

        // With the server down and a fresh process, the welcome category falls back to the three
        // messages of its own file.
        server.stop();
        AppTestSupport.newProcess();
        activityStartsWithWelcome(Arrays.asList(
                "Bem-vindo! Toque em uma mensagem para enviá-la a quem você ama.",
                "Escolha uma categoria lá em cima e encontre a mensagem certa.",
                "As mensagens enviadas ficam guardadas para você."));
    }

    @Test
    public void aWelcomeAnswerComingAfterTheUserMovedOnLeavesTheirCategory() throws Exception {
        server.stop();
        // A plain socket takes the ranking port in place of the stopped server, so the welcome
        // request connects but never gets a reply while the user moves to Amor.
        ServerSocket slow = new ServerSocket(AppTestSupport.RANKING_PORT, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            // The first connection is held open with no reply, and later ones are closed at once.
            // Closing slow makes accept throw IOException, which ends the thread.
            try (Socket welcome = slow.accept()) {
                while (true) slow.accept().close();
            } catch (IOException closed) {
            }
        }).start();
        // The preference is cleared so the activity starts on the welcome category again, as
        // activityStartsWithWelcome also does.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREFWELCOME_TUTORIAL_LABEL", 0).edit().clear().commit();
        MessagesListActivity activity = Robolectric.setupActivity(MessagesListActivity.class);
        List<String> amor = texts(select(activity, "Amor"));

        // Closing the socket ends the pending welcome request. The loop then gives its late answer
        // about 500 ms (25 × 20 ms) of looper and background time to land.
        slow.close();
        for (int i = 0; i < 25; i++) {
            settle(() -> true);
            Thread.sleep(20);
        }
        AppTestSupport.drainBackgroundTasks();
        // The late welcome answer must not have replaced the Amor list.
        assertEquals(amor, texts(settleList(activity)));
    }

    private void activityStartsWithWelcome(List<String> expected) {
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREFWELCOME_TUTORIAL_LABEL", 0).edit().clear().commit();
        MessagesListActivity activity = Robolectric.setupActivity(MessagesListActivity.class);
        assertEquals(expected, texts(settleList(activity)));
    }

    @Test
    public void ordinaryCategoriesAreSortedByRankWithFavouritesFirst() throws Exception {
        // amor-03 gets 5 points and amor-01 gets 2. The fourth message, amor-04 in the expected
        // list, is made a favourite, so the order is the favourite, then by score, then the
        // unranked amor-02.
        rank("amor-03", 5);
        rank("amor-01", 2);
        MessagesController controller = new MessagesController(Robolectric.setupActivity(MessagesListActivity.class));
        List<TextMessage> amor = controller.getMessagesByCategory("Amor");
        controller.addFavorite(amor.get(3));

        List<TextMessage> sorted = controller.getMessagesByCategory("Amor");
        controller.sortMessagesByContentRank(sorted);
        assertEquals(Arrays.asList("amor-04", "amor-03", "amor-01", "amor-02"), uuidsOf(sorted));

        // With the server stopped there are no scores. Only the favourite moves to the front, and
        // the rest keep file order.
        server.stop();
        List<TextMessage> unranked = controller.getMessagesByCategory("Amor");
        controller.sortMessagesByContentRank(unranked);
        assertEquals("without a server only favourites move", Arrays.asList("amor-04", "amor-01", "amor-02", "amor-03"), uuidsOf(unranked));
    }

    private List<String> uuidsOf(List<TextMessage> messages) {
        List<String> uuids = new ArrayList<>();
        for (TextMessage message : messages) uuids.add(message.getRank().getUuid());
        return uuids;
    }

    @Test
    public void sendingAMessageAddsOnePointUnderTheAppsPackage() throws Exception {
        MessagesListActivity activity = Robolectric.setupActivity(MessagesListActivity.class);
        ListView list = select(activity, "Bom Dia");
        // Clicking item 1 opens its popup, and pressing copy there counts as a send.
        list.performItemClick(null, 1, 0);
        String uuid = ((TextMessage) list.getAdapter().getItem(1)).getRank().getUuid();
        popupContent().findViewById(R.id.copy).performClick();

        // Exactly one entry is expected: the sent message's uuid with a score of 1.
        settle(() -> {
            try { return !ranking(10).isEmpty(); } catch (Exception e) { return false; }
        });
        List<RankedContent> ranking = ranking(10);
        assertEquals(Arrays.asList(uuid), uuids(ranking));
        assertEquals(1, ranking.get(0).getScore());
    }
}
