/*
 * Robolectric tests, under JokesTestRunner, for the jokes app, which reuses the TextMessage bean
 * and StorageBO from the love messages package. The jokes app has its own category list and titled
 * rows, and each row opens a separate JokeActivity for result. The list passes the joke in the
 * JOKE_BUNDLE extra. The joke screen offers share and favourite items in its options menu and sets
 * a result code saying whether the joke was shared, made favourite or both. The list updates the
 * matching row when that result comes back. setUp gives every test a fresh process state and a
 * WhatsApp share target.
 */
package com.sellara.piadascurtasadultostopbr;

import static com.sellara.support.AppTestSupport.categories;
import static com.sellara.support.AppTestSupport.select;
import static com.sellara.support.AppTestSupport.settle;
import static com.sellara.support.AppTestSupport.settleList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellara.lovemessages.models.beans.TextMessage;
import com.sellara.lovemessages.models.bos.StorageBO;
import com.sellara.support.AppTestSupport;
import com.sellara.support.JokesTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.Arrays;

@RunWith(JokesTestRunner.class)
public class JokesAppTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newProcess();
        // Registering WhatsApp for every test gives the share provider's chooser model a first
        // target to pick.
        AppTestSupport.addSharer("com.whatsapp", "WhatsApp", "text/plain");
    }

    /**
     * Marks the tutorial done, launches the list, settles it and selects the given category before
     * returning the list activity.
     */
    private JokesListActivity startOn(String category) {
        AppTestSupport.tutorialDone();
        JokesListActivity list = Robolectric.setupActivity(JokesListActivity.class);
        settleList(list);
        select(list, category);
        return list;
    }

    /**
     * Clicks a row, takes the intent the list started for result and builds JokeActivity from it
     * through create, start and resume; the controller is returned so tests can recreate the
     * screen.
     */
    private ActivityController<JokeActivity> openJoke(JokesListActivity list, int position) {
        ((ListView) list.findViewById(R.id.messages_list_view)).performItemClick(null, position, 0);
        Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(JokeActivity.class, opened).setup();
    }

    /**
     * Builds a fresh row from the adapter's current data instead of reading a view on screen.
     */
    private View row(JokesListActivity list, int position) {
        ListView view = list.findViewById(R.id.messages_list_view);
        return view.getAdapter().getView(position, null, view);
    }

    /**
     * Builds the options menu as the action bar does, then picks the first target in the share
     * provider's chooser model, as a tap in its list does; returns the intent sent to that target.
     */
    private Intent share(JokeActivity joke) throws Exception {
        // onCreateOptionsMenu sets up the share provider and its share intent;
        // ActivityChooserModel is then reached by reflection for the default share history file,
        // and chooseActivity(0) returns the intent for the first resolved target. The sent flag
        // and result code checked afterwards show that the screen reacts to that choice.
        Menu menu = new MenuBuilder(joke);
        joke.onCreateOptionsMenu(menu);
        Class<?> modelClass = Class.forName("android.support.v7.widget.ActivityChooserModel");
        Method get = modelClass.getMethod("get", Context.class, String.class);
        get.setAccessible(true);
        Object model = get.invoke(null, joke, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
        Method choose = modelClass.getMethod("chooseActivity", int.class);
        choose.setAccessible(true);
        return (Intent) choose.invoke(model, 0);
    }

    @Test
    public void startsWithItsOwnCategoriesAndTitledJokes() throws Exception {
        // Without tutorialDone the list opens on Boas-vindas with two welcome rows, each showing
        // its title.
        JokesListActivity list = AppTestSupport.launch();

        assertTrue(RuntimeEnvironment.getApplication() instanceof JokesApplication);
        assertEquals(Arrays.asList("Boas-vindas", "Favoritas", "Sugestões", "Mais enviadas", "Curtas", "Trocadilhos", "Escola"),
                categories(list.findViewById(R.id.categories_spinner)));
        assertEquals(2, ((ListView) list.findViewById(R.id.messages_list_view)).getCount());
        assertEquals("Bem-vindo", ((TextView) row(list, 0).findViewById(R.id.title_text_view)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.title_text_view).getVisibility());

        select(list, "Curtas");
        assertEquals("O elevador", ((TextView) row(list, 0).findViewById(R.id.title_text_view)).getText().toString());
        assertEquals("Por que o elevador não conta piadas? Porque ele não quer descer o nível.",
                ((TextView) row(list, 0).findViewById(R.id.message_text_view)).getText().toString());
        // An unsent joke that is not a favourite hides both the sent date and the flag with GONE.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.sent_date_text_view).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.favorite_flag).getVisibility());
    }

    @Test
    public void openingAJokeShowsItOnItsScreenAndKeepsItAcrossRecreation() {
        JokesListActivity list = startOn("Trocadilhos");
        ActivityController<JokeActivity> controller = openJoke(list, 1);
        JokeActivity joke = controller.get();

        // The joke's title becomes the activity title and is still there after recreate.
        assertEquals("A cebola", joke.getTitle().toString());
        assertEquals("Por que a cebola não vai a festas? Porque faz todo mundo chorar.",
                ((TextView) joke.findViewById(R.id.joke_text_view)).getText().toString());
        assertEquals(View.GONE, joke.findViewById(R.id.favorite_flag).getVisibility());

        JokeActivity recreated = controller.recreate().get();
        assertEquals("A cebola", recreated.getTitle().toString());
    }

    @Test
    public void theTutorialMovesToStepTwoWhenAJokeOpens() {
        JokesListActivity list = Robolectric.setupActivity(JokesListActivity.class);
        settleList(list);
        openJoke(list, 0);
        // Opening a joke writes tutorial step 2; the default of 1 would come back if nothing had
        // been stored.
        assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREFWELCOME_TUTORIAL_LABEL", 0)
                .getInt("WELCOME_TUTORIAL_STEP_KEY", 1));
    }

    @Test
    public void theShareItemCarriesTheJokeAndChoosingATargetMarksItSent() throws Exception {
        JokesListActivity list = startOn("Escola");
        JokeActivity joke = openJoke(list, 2).get();
        Intent sent = share(joke);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // The shared text is the title, a colon, a newline, then the joke body.
        assertEquals("O lápis:\nO que o lápis disse ao papel? Estou na sua ponta da língua.", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(joke.getResources().getColor(R.color.sent_flag),
                ((ColorDrawable) joke.findViewById(R.id.sent_flag).getBackground()).getColor());
        // Sharing sets SHARE_JOKE_RESULT; toggling the favourite afterwards turns it into
        // SHARE_FAVORITE_JOKE_RESULT, so the result keeps both actions.
        assertEquals(JokeActivity.SHARE_JOKE_RESULT, shadowOf(joke).getResultCode());

        shadowOf(joke).clickMenuItem(R.id.menu_item_favorite);
        assertEquals(JokeActivity.SHARE_FAVORITE_JOKE_RESULT, shadowOf(joke).getResultCode());
    }

    @Test
    public void aShareIsStillHandedBackWhenTheJokeScreenIsRecreated() throws Exception {
        JokesListActivity list = startOn("Curtas");
        ActivityController<JokeActivity> controller = openJoke(list, 0);
        share(controller.get());
        // The result code set before recreate survives it: the list still gets the share after
        // back is pressed on the new instance.
        JokeActivity recreated = controller.recreate().get();
        recreated.onBackPressed();

        // receiveResult delivers the joke screen's intent and result code to the list, as a real
        // return from that screen would.
        shadowOf(list).receiveResult(recreated.getIntent(), shadowOf(recreated).getResultCode(), null);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.sent_date_text_view).getVisibility());
    }

    @Test
    public void theFavouriteItemTogglesTheJokeInStorage() throws Exception {
        JokesListActivity list = startOn("Curtas");
        JokeActivity joke = openJoke(list, 3).get();
        // The TextMessage is read back from JOKE_BUNDLE so StorageBO can be asked about the same
        // joke.
        TextMessage shown = (TextMessage) joke.getIntent().getSerializableExtra(JokeActivity.JOKE_BUNDLE);

        shadowOf(joke).clickMenuItem(R.id.menu_item_favorite);
        assertTrue(StorageBO.getInstance(joke).isFavorite(shown));
        assertEquals(View.VISIBLE, joke.findViewById(R.id.favorite_flag).getVisibility());
        assertEquals(JokeActivity.FAVORITE_JOKE_RESULT, shadowOf(joke).getResultCode());

        // A second click removes the favourite and hides the flag again.
        shadowOf(joke).clickMenuItem(R.id.menu_item_favorite);
        assertFalse(StorageBO.getInstance(joke).isFavorite(shown));
        assertEquals(View.GONE, joke.findViewById(R.id.favorite_flag).getVisibility());

        share(joke);
        // Although the joke is no longer a favourite, sharing after the two toggles still reports
        // SHARE_FAVORITE_JOKE_RESULT.
        assertEquals(JokeActivity.SHARE_FAVORITE_JOKE_RESULT, shadowOf(joke).getResultCode());
    }

    @Test
    public void theJokeScreensResultUpdatesItsRowBackInTheList() {
        JokesListActivity list = startOn("Curtas");
        ListView view = list.findViewById(R.id.messages_list_view);

        ((ListView) view).performItemClick(null, 0, 0);
        Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
        // A result code of 0 changes nothing: the row stays unused.
        shadowOf(list).receiveResult(opened, 0, null);
        assertFalse(((TextMessage) view.getAdapter().getItem(0)).wasUsed());

        shadowOf(list).receiveResult(opened, JokeActivity.SHARE_JOKE_RESULT, null);
        // After SHARE_JOKE_RESULT the item is marked used, its row shows the sent date and the
        // app_rater count is 1.
        settle(() -> true);
        assertTrue(((TextMessage) view.getAdapter().getItem(0)).wasUsed());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.sent_date_text_view).getVisibility());
        assertEquals(1, list.getSharedPreferences("app_rater", 0).getLong("count", 0));

        view.performItemClick(null, 1, 0);
        opened = shadowOf(list).getNextStartedActivityForResult().intent;
        // The favourite is stored directly through StorageBO before FAVORITE_JOKE_RESULT is
        // delivered; the list then shows it as a favourite, and this result alone does not mark
        // the joke used.
        StorageBO.getInstance(list).addFavorite((TextMessage) opened.getSerializableExtra(JokeActivity.JOKE_BUNDLE));
        shadowOf(list).receiveResult(opened, JokeActivity.FAVORITE_JOKE_RESULT, null);
        assertTrue(((TextMessage) view.getAdapter().getItem(1)).isFavorite());
        assertFalse(((TextMessage) view.getAdapter().getItem(1)).wasUsed());

        view.performItemClick(null, 2, 0);
        opened = shadowOf(list).getNextStartedActivityForResult().intent;
        StorageBO.getInstance(list).addFavorite((TextMessage) opened.getSerializableExtra(JokeActivity.JOKE_BUNDLE));
        // SHARE_FAVORITE_JOKE_RESULT sets both flags: favourite and used.
        shadowOf(list).receiveResult(opened, JokeActivity.SHARE_FAVORITE_JOKE_RESULT, null);
        assertTrue(((TextMessage) view.getAdapter().getItem(2)).isFavorite());
        assertTrue(((TextMessage) view.getAdapter().getItem(2)).wasUsed());
    }
}
