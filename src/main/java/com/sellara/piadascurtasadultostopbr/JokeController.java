/*
 * Passes favorite checks, additions and removals for a TextMessage straight to the StorageBO
 * instance obtained from the given context, giving JokeActivity one place to reach favorite
 * storage.
 */
package com.sellara.piadascurtasadultostopbr;

import android.content.Context;

import com.sellara.lovemessages.models.beans.TextMessage;
import com.sellara.lovemessages.models.bos.StorageBO;

public class JokeController {
	private StorageBO storageBO;

	public JokeController(Context context) {
		storageBO = StorageBO.getInstance(context);
	}

	public boolean isFavorite(TextMessage textMessage) {
		return storageBO.isFavorite(textMessage);
	}

	public void removeFavorite(TextMessage textMessage) {
		storageBO.removeFavorite(textMessage);
	}

	public void addFavorite(TextMessage textMessage) {
		storageBO.addFavorite(textMessage);
	}
}
