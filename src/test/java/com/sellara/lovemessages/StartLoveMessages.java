package com.sellara.lovemessages;

import com.sellara.lovemessages.views.MessagesListActivity;
import com.sellara.support.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import rankingserver.RankingServer;

/**
 * Starts Love Messages as Android does (its Application, then the launcher activity), with the
 * ranking server replacement beside it, and prints its first screen.
 * Run: mvn -q test -Dtest=StartLoveMessages
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLoveMessages {
    @Test
    public void start() throws Exception {
        RankingServer server = AppTestSupport.startRankingServer();
        try {
            AppTestSupport.printScreen(Robolectric.setupActivity(MessagesListActivity.class), "love-messages");
        } finally {
            server.stop();
        }
    }
}
