/*
 * Serves the message screens by combining message lists from MessagesListBO with per-user state
 * kept in StorageBO (favorites, sent messages, preferences) and with scores from RankedContentBO.
 * Lists from the category, random, favorite and ranking methods are first decorated in place: each
 * message that was sent gets its stored send timestamp, and each gets its favorite flag. Ranking
 * works through callbacks: getRankedContents and getGlobalRanking query RankedContentBO and hand
 * results to an OnRankingReceivedCallback, while sortMessagesByContentRank wraps that in
 * wait/notify so the caller gets its list sorted in place. Sending a message stores it and adds
 * one point to its rank under this app's package name.
 */
package com.sellara.lovemessages.controllers;

import android.content.Context;

import br.com.sellara.standardlibrary.models.ranked_content.RankedContent;
import br.com.sellara.standardlibrary.models.ranked_content.RankedContentBO;
import br.com.sellara.standardlibrary.models.ranked_content.RankedContentsListener;

import com.sellara.lovemessages.models.beans.TextMessage;
import com.sellara.lovemessages.models.bos.MessagesListBO;
import com.sellara.lovemessages.models.bos.StorageBO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessagesController {

	private Context myContext;
    private MessagesListBO messagesListBO;
	private StorageBO storageBO;
    private RankedContentBO rankedContentBO;

	public MessagesController(Context context) {
		myContext = context;

		messagesListBO = new MessagesListBO(context);
		storageBO = StorageBO.getInstance(context);
        rankedContentBO = new RankedContentBO(context);

	}

	/**
	 * The welcome category is shown only while nothing has been sent and the caller asks for the
	 * tutorial; once any message has been sent it is forced off. The flag has to be set before
	 * getAllCategories reads it.
	 */
	public List<String> getAllCategories(boolean isToShowTutorial) {
        
		if (getSentMessages().isEmpty())
            messagesListBO.isToShowWelcomeCategory(isToShowTutorial);
        else
            messagesListBO.isToShowWelcomeCategory(false);

		return messagesListBO.getAllCategories();
	}

	/**
	 * Each message from the category gets its send timestamp and favorite flag set in place before
	 * the list is returned.
	 */
	public List<TextMessage> getMessagesByCategory(String category) {
		final List<TextMessage> categoryMessages = messagesListBO.getMessagesByCategory(category);

		for (TextMessage tm : categoryMessages) {
			setTimestampMessage(tm);
			tm.setFavorite(storageBO.isFavorite(tm));
		}

		return categoryMessages;
	}

    // Blocks the calling thread until the ranking callback has sorted the list and notifies.
    public synchronized void sortMessagesByContentRank(final List<TextMessage> textMessages) {
        // The callback sorts textMessages in place; to notify it must take this controller's
        // monitor, which it can only get once the wait below has released it.
        getRankedContents(textMessages, new OnRankingReceivedCallback() {
            @Override
            public synchronized void OnRankingReceived(List<TextMessage> importedRanking) {

                // A null ranking means nothing came back, so the score sort is skipped and only
                // the favorite grouping below is applied.
                if (importedRanking != null ) {
                    Collections.sort(textMessages, new Comparator<TextMessage>() {
                        @Override
                        public int compare(TextMessage lhs, TextMessage rhs) {
                            // Comparing rhs to lhs gives descending score, e.g. scores 3, 7, 5
                            // become 7, 5, 3.
                            return  new Integer(rhs.getRank().getScore()).compareTo(new Integer(lhs.getRank().getScore()));
                        }
                    });
                }

                // Collections.sort is stable, so this second pass moves favorites ahead while
                // keeping score order inside each group, e.g. A(7), B(5, favorite), C(3, favorite)
                // ends as B, C, A.
                Collections.sort(textMessages, new Comparator<TextMessage>() {
                    @Override
                    public int compare(TextMessage lhs, TextMessage rhs) {
                        return  new Boolean(rhs.isFavorite()).compareTo(new Boolean(lhs.isFavorite()));
                    }
                });

                // The monitor must be the outer controller, the one wait was called on; the
                // callback's own synchronized modifier locks the anonymous object instead.
                synchronized (MessagesController.this) {
                    MessagesController.this.notify();
                }
            }
        });

        try {
            // Releases the controller's monitor and parks until the callback notifies; an
            // interrupt only prints the stack trace and returns, possibly before the list is
            // sorted.
            this.wait();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Same per-message decoration as getMessagesByCategory; how many messages come back and how
	 * they are picked is up to MessagesListBO.
	 */
	public List<TextMessage> getRandomMessages(Integer qtRandomMsg) {
		final List<TextMessage> randomMessages = messagesListBO.getRandomMessages(qtRandomMsg);
		for (TextMessage tm : randomMessages) {
			setTimestampMessage(tm);
			tm.setFavorite(storageBO.isFavorite(tm));
		}

		return randomMessages;
	}

	public List<TextMessage> getFavoriteMessages() {
		List<TextMessage> favoriteMessages = storageBO.getFavoriteMessages();
		for (TextMessage tm : favoriteMessages) {
			setTimestampMessage(tm);
			tm.setFavorite(storageBO.isFavorite(tm));
		}


		return favoriteMessages;
	}

	/**
	 * Only the favorite flag is refreshed here; the timestamp copy is not needed because these
	 * entries are the stored sent messages themselves.
	 */
	public List<TextMessage> getSentMessages() {
		List<TextMessage> sentMessages = storageBO.getSentMessages();
		for (TextMessage tm : sentMessages)
			tm.setFavorite(storageBO.isFavorite(tm));

		return sentMessages;
	}

	/**
	 * Stores the message as sent, then reports one point for it to the ranking service.
	 */
	public void addSentMessage(TextMessage textMessage) {
		storageBO.addSentMessage(textMessage);

        rankTextMessage(textMessage);
	}

	public void savePreferredCategory(String preferredCategoryName) {
		storageBO.savePreferredCategory(preferredCategoryName);
	}

	public String getPreferredCategory() {
		return storageBO.getPreferredCategory();
	}

	public void saveCategoryAsVisited(String category) {
		storageBO.saveCategoryAsVisited(category);
	}

    /**
     * Works on the message's own RankedContent object, so pointsToAdd and label are set on the
     * rank the message holds; the label is the package name, the same key used when reading
     * rankings.
     */
    private void rankTextMessage(TextMessage textMessage) {
        List<RankedContent> contentsToRank = new ArrayList<RankedContent>();
        RankedContent textMessageRank = textMessage.getRank();

        textMessageRank.setPointsToAdd(1);
        textMessageRank.setLabel(myContext.getPackageName());
        contentsToRank.add(textMessageRank);

        rankedContentBO.toRankContents(contentsToRank);
    }
    /**
     * Ascending sort followed by reverse gives highest score first, e.g. 2, 9, 4 sorts to 2, 4, 9
     * and reverses to 9, 4, 2; equal scores end in reverse of their original order.
     */
    private List<TextMessage> getRankingTextMessages(List<RankedContent> contentsRanking) {
        final List<TextMessage> rankedTextMessages = messagesListBO.rankedContentsToTextMessages(contentsRanking);

        Collections.sort(rankedTextMessages, new Comparator<TextMessage>() {
            public int compare(TextMessage txtMsgA, TextMessage txtMsgB){
                int rankingA = txtMsgA.getRank().getScore();
                int rankingB = txtMsgB.getRank().getScore();
                return Integer.valueOf(rankingA).compareTo(rankingB);
            }
        });
        Collections.reverse(rankedTextMessages);

        for (TextMessage tm : rankedTextMessages) {
            setTimestampMessage(tm);
            tm.setFavorite(storageBO.isFavorite(tm));
        }

        return rankedTextMessages;
    }

	/**
	 * Finds the message through equals via indexOf, then fetches the sent list again to read its
	 * stored timestamp; messages never sent keep their current timestamp.
	 */
	private void setTimestampMessage(TextMessage message) {
		int index = storageBO.getSentMessages().indexOf(message);
		if (index >= 0)
			message.setTimestamp(storageBO.getSentMessages().get(index).getTimestamp());
	}

    /**
     * The callback always receives a list: converted, score-sorted and decorated entries, or an
     * empty list when the reply is null or empty.
     */
    public void getGlobalRanking(int size, final OnRankingReceivedCallback callback) {

        rankedContentBO.getRanking(size, myContext.getPackageName(), new RankedContentsListener() {
            @Override
            public void onRankingImported(List<RankedContent> contentsRanking) {
                if (contentsRanking != null && !contentsRanking.isEmpty()) {
                    callback.OnRankingReceived(getRankingTextMessages(contentsRanking));
                } else {
                    callback.OnRankingReceived(new ArrayList<TextMessage>());
                }
            }
        });
    }

    /**
     * Sends each message's RankedContent and, on reply, replaces a message's rank with the
     * returned entry of the same UUID; returned entries with no matching message are ignored and
     * unmatched messages keep their old rank. A null or empty reply passes null to the callback.
     */
    public void getRankedContents(final List<TextMessage> messages, final OnRankingReceivedCallback callback) {

        List<RankedContent> rankedContents = new ArrayList<RankedContent>();
        for (TextMessage message : messages) {
            rankedContents.add(message.getRank());
        }

        rankedContentBO.getRanked(myContext.getPackageName(), rankedContents, new RankedContentsListener() {
            @Override
            public void onRankingImported(List<RankedContent> contentsRanking) {

                if (contentsRanking != null && !contentsRanking.isEmpty()) {
                    for (RankedContent rankedContent : contentsRanking) {

                        for (TextMessage message : messages) {
                            // The break stops at the first message with this UUID, so if two
                            // messages share one only the first is updated.
                            if (message.getRank().getUuid().equals(rankedContent.getUuid())) {
                                message.setRank(rankedContent);
                                break;
                            }
                        }
                    }
                    callback.OnRankingReceived(messages);
                } else {
                    callback.OnRankingReceived(null);
                }
            }
        });
    }

    public void activateSentMessagesCategory() {

        messagesListBO.activateSentMessagesCategory();
    }

    public void removeFavorite(TextMessage textMessage) {

        storageBO.removeFavorite(textMessage);
    }

    public void addFavorite(TextMessage textMessage) {

        storageBO.addFavorite(textMessage);
    }

    public boolean isFavorite(TextMessage textMessage) {

        return storageBO.isFavorite(textMessage);
    }

    public TextMessage getLastUsedTextMessage() {
        return  storageBO.getLastUsedTextMessage();
    }

    public void saveLastUsedTextMessage(TextMessage textMessage) {
        storageBO.saveLastUsedTextMessage(textMessage);
    }

    public int getLastUsedTextMessageListPosition() {
        return storageBO.getLastUsedTextMessageListPosition();
    }

    public void saveLastUsedTextMessageListPosition(int listPosition) {
        storageBO.saveLastUsedTextMessageListPosition(listPosition);
    }
}
