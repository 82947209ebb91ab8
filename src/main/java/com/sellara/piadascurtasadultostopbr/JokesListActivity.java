/*
 * Lists jokes through JokeListAdapter and opens JokeActivity for a result when one is tapped.
 * Before launching, it stores the tapped message and its list position through the controller;
 * onActivityResult reads them back instead of the result intent. Depending on the returned code it
 * refreshes the row's favorite state from storage, reports the share through onMessageShared, and
 * may show an interstitial.
 */
package com.sellara.piadascurtasadultostopbr;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import br.com.sellara.standardlibrary.models.encouragings.FriendlyAppEncouraging;

import com.sellara.lovemessages.models.beans.TextMessage;
import com.sellara.lovemessages.views.MessagesListActivity;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;

import java.util.List;

public class JokesListActivity extends MessagesListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onMessageItemClicked(TextMessage textMessage, int position) {
		// Saved before launching because the result handler finds the item only through these
		// stored values.
		controller.saveLastUsedTextMessage(textMessage);
		controller.saveLastUsedTextMessageListPosition(position);
		Intent i = new Intent(this, JokeActivity.class);
		i.putExtra(JokeActivity.JOKE_BUNDLE, textMessage);

		startActivityForResult(i, JokeActivity.JOKE_REQUEST);
	}

	@Override
	protected BaseAdapter createAdapter(List<TextMessage> jokes) {
		return new JokeListAdapter(jokes, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 0, meaning nothing was done, and any other code leave the list untouched.
		if (requestCode == JokeActivity.JOKE_REQUEST) {
			if (resultCode == JokeActivity.SHARE_JOKE_RESULT) {
				onMessageShared(controller.getLastUsedTextMessage(),
						controller.getLastUsedTextMessageListPosition());

				if (adsRevenueController.interstitialCanBeDisplayed(1)) {
					showInterstitial();
				}
			} else if (resultCode == JokeActivity.FAVORITE_JOKE_RESULT) {
				// Looks up the row at the saved position and rereads favorite state from storage,
				// since an even number of toggles leaves it unchanged.
				TextMessage adapterMessage = (TextMessage) messagesListView
						.getAdapter().getItem(
								controller.getLastUsedTextMessageListPosition());
				adapterMessage.setFavorite(controller
						.isFavorite(controller.getLastUsedTextMessage()));

				((AnimationAdapter) messagesListView.getAdapter())
						.notifyDataSetChanged();
			} else if (resultCode == JokeActivity.SHARE_FAVORITE_JOKE_RESULT) {
				// Combined case: refreshes the favorite state as above, then reports the share and
				// may show an interstitial.
				TextMessage adapterMessage = (TextMessage) messagesListView
						.getAdapter().getItem(
								controller.getLastUsedTextMessageListPosition());
				adapterMessage.setFavorite(controller
						.isFavorite(controller.getLastUsedTextMessage()));

				onMessageShared(controller.getLastUsedTextMessage(),
						controller.getLastUsedTextMessageListPosition());

				if (adsRevenueController.interstitialCanBeDisplayed(1)) {
					showInterstitial();
				}
			}
		}
	}

	@Override
	protected void initializeEncouragins() {
		addRateEncouraging(R.string.custom_rate_encouraging_message,
				R.string.custom_rate_encouraging_call_to_action,
				R.string.custom_rate_encouraging_ok,
				R.string.custom_rate_encouraging_cancel, 7);

		// Also prompts sharing the app, besides the rate prompt used by JokeActivity.
		addShareEncouraging(R.drawable.default_icon_share,
				R.string.default_share_app_encouraging_title,
				R.string.default_share_app_encouraging_message,
				R.string.default_share_app_encouraging_call_to_action,
				R.string.default_share_app_encouraging_ok,
				R.string.default_share_app_encouraging_cancel, 14);

		addFriendlyEncouraging(FriendlyAppEncouraging.FRIENDLY_APPS_FUNNY, 28);
	}
}
