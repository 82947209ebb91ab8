/*
 * Shows one joke taken from the launching intent's extras, lets the user share it through a share
 * action provider or toggle it as a favorite, and hands the outcome back to the caller with
 * setResult. Sharing and favoriting merge into one result code, so once both have happened the
 * code is SHARE_FAVORITE_JOKE_RESULT; the code and joke are saved and restored across recreation.
 * onCreate must build the controller before setJoke reads favorite state, and the tutorial manager
 * created in initializeViews is later used by onShare and onResume.
 */
package com.sellara.piadascurtasadultostopbr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import br.com.sellara.standardlibrary.views.activities.SellaraBaseActivity;

import com.sellara.lovemessages.models.analytics.LoveMesssagesShareAnalyticsEvents;
import com.sellara.lovemessages.models.beans.TextMessage;
import com.sellara.lovemessages.views.TutorialViewManager;

public class JokeActivity extends SellaraBaseActivity {
	public final static String JOKE_BUNDLE = "JOKE_BUNDLE";
	/**
	 * Key under which the current result code is saved, kept private because only this activity
	 * restores it.
	 */
	private final static String RESULT_BUNDLE = "RESULT_BUNDLE";
	public final static int JOKE_REQUEST = 1;
	/**
	 * Result codes sent to the caller: share only, favorite only, or both.
	 */
	public final static int SHARE_JOKE_RESULT = 1;
	public final static int FAVORITE_JOKE_RESULT = 2;
	public final static int SHARE_FAVORITE_JOKE_RESULT = 3;

	/**
	 * Stays 0 until the user shares or toggles the favorite, then holds one of the three result
	 * codes.
	 */
	private int result = 0;
	private TextMessage joke = null;
	private ShareActionProvider mShareActionProvider = null;
	private TutorialViewManager tutorial = null;
	private JokeController controller = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_joke);
		controller = new JokeController(this);

		// Reads the joke from the intent extras only; on recreation onRestoreInstanceState later
		// replaces it with the saved copy.
		getBundle(savedInstanceState);
		initializeViews();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putSerializable(JOKE_BUNDLE, joke);
		outState.putInt(RESULT_BUNDLE, result);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		joke = (TextMessage) savedInstanceState
				.getSerializable(JokeActivity.JOKE_BUNDLE);
		// What was done before the recreation is still handed back.
		result = savedInstanceState.getInt(RESULT_BUNDLE);
		setResult(result);
	}

	private void getBundle(Bundle savedInstanceState) {
		// check if the activity has call with extras
		Bundle extras = getIntent().getExtras();
		// Without extras the joke stays null and setJoke fills nothing.
		if (extras != null) {
			// get joke object
			joke = (TextMessage) extras.getSerializable(JOKE_BUNDLE);
		}
	}

	private void initializeViews() {
		setJoke();
		// Created after setJoke; onShare and onResume call into it, so it must exist before either
		// runs.
		tutorial = new TutorialViewManager(this, getWindow(),
				"WELCOME_TUTORIAL_LABEL");
	}

	protected void setJoke() {
		if (joke != null) {
			((TextView) findViewById(R.id.joke_text_view)).setText(joke.getText());

			setTitle(joke.getTitle());

			// The flag follows the stored favorite state, not a field of the joke itself.
			if (controller.isFavorite(joke))
				findViewById(R.id.favorite_flag).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.favorite_flag).setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.joke, menu);

		// Locate MenuItem with ShareActionProvider
		MenuItem item = menu.findItem(R.id.menu_item_share);

		// A new provider is built each time the menu is created and attached to the share item.
		mShareActionProvider = new ShareActionProvider(this);

		mShareActionProvider
				.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
					@Override
					public boolean onShareTargetSelected(
							ShareActionProvider source, Intent intent) {
						// Runs when the user picks a share target, marking the joke as shared and
						// updating the result.
						onShare();
						return false;
					}
				});
		MenuItemCompat.setActionProvider(item, mShareActionProvider);

		// Activity host must call this method for the ShareActionProvider to
		// update its internal state.
		setShareIntent(getDefaultShareIntent());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Flips the stored favorite state, updates the flag, and sends an analytics event with the
		// joke's rank uuid and the new state.
		if (item.getItemId() == R.id.menu_item_favorite) {
			if (controller.isFavorite(joke)) {
				controller.removeFavorite(joke);
				findViewById(R.id.favorite_flag).setVisibility(View.GONE);
				analytics
						.sendEvent(((LoveMesssagesShareAnalyticsEvents) analytics
								.getAnalyticsEvents()).favorite(joke.getRank()
								.getUuid(), false));
			} else {
				controller.addFavorite(joke);
				findViewById(R.id.favorite_flag).setVisibility(View.VISIBLE);
				analytics
						.sendEvent(((LoveMesssagesShareAnalyticsEvents) analytics
								.getAnalyticsEvents()).favorite(joke.getRank()
								.getUuid(), true));
			}
			// Keeps an earlier share: result 1 becomes 3, 0 or 2 becomes 2; toggling twice still
			// reports favorite, so the caller rereads the stored state.
			if (result == SHARE_JOKE_RESULT
					|| result == SHARE_FAVORITE_JOKE_RESULT)
				result = SHARE_FAVORITE_JOKE_RESULT;
			else
				result = FAVORITE_JOKE_RESULT;
			setResult(result);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Hides the tutorial, moves it to step 3 if it is still in progress, and colours the sent
	 * flag.
	 */
	protected void onShare() {
		tutorial.hide();
		if (tutorial.isToShowTutorial()) {
			tutorial.setStep(TutorialViewManager.STEP_3);
		}
		findViewById(R.id.sent_flag).setBackgroundColor(
				getResources().getColor(R.color.sent_flag));
		
		// Keeps an earlier favorite: result 2 becomes 3, 0 or 1 becomes 1.
		if (result == FAVORITE_JOKE_RESULT
				|| result == SHARE_FAVORITE_JOKE_RESULT)
			result = SHARE_FAVORITE_JOKE_RESULT;
		else
			result = SHARE_JOKE_RESULT;
		setResult(result);
	}

	// Call to update the share intent
	private void setShareIntent(Intent shareIntent) {
		if (mShareActionProvider != null) {
			mShareActionProvider.setShareIntent(shareIntent);
		}
	}

	/**
	 * Returns a share intent
	 */
	private Intent getDefaultShareIntent() {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The shared text is whatever TextMessage.toString returns, so the joke must be non-null
		// when the menu is built.
		intent.putExtra(android.content.Intent.EXTRA_TEXT, joke.toString());
		return intent;

	}

	@Override
	protected void onResume() {
		super.onResume();

		// First resume during the tutorial advances it from step 1 to step 2 and shows that step's
		// balloon.
		if (tutorial.isToShowTutorial() && tutorial.getStep() == TutorialViewManager.STEP_1) {
			tutorial.setStep(TutorialViewManager.STEP_2);
			tutorial.hide();
			tutorial.showBallon(TutorialViewManager.STEP_2);
		}

		// The flag is only ever coloured as sent here, never reset.
		if (joke.wasUsed())
			findViewById(R.id.sent_flag).setBackgroundColor(
					getResources().getColor(R.color.sent_flag));
	}

	@Override
	protected void addListeners() {

	}

	@Override
	protected void initializeEncouragins() {
		addRateEncouraging(R.string.custom_rate_encouraging_message,
				R.string.custom_rate_encouraging_call_to_action,
				R.string.custom_rate_encouraging_ok,
				R.string.custom_rate_encouraging_cancel, 7);
	}
}
