package com.sellara.piadascurtasadultostopbr;

import com.sellara.support.AppTestSupport;
import com.sellara.support.JokesTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import rankingserver.RankingServer;

/**
 * Starts the Jokes app as Android does (its Application, then the launcher activity), with the
 * ranking server replacement beside it, and prints its first screen.
 * Run: mvn -q test -Dtest=StartJokes
 */
@RunWith(JokesTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJokes {
    @Test
    public void start() throws Exception {
        RankingServer server = AppTestSupport.startRankingServer();
        try {
            AppTestSupport.printScreen(Robolectric.setupActivity(JokesListActivity.class), "jokes");
        } finally {
            server.stop();
        }
    }
}
