/*
 * Keeps the user's state in several SharedPreferences files: favorite and sent messages as JSON
 * keyed by rank uuid, the last used message and its list position, the preferred category, and
 * visited-category flags. One instance is shared through getInstance. The favorite and sent lists
 * are loaded into memory on first read and then kept there. Adding or removing updates memory at
 * once on the caller's thread, while the preferences write runs in an AsyncTask.
 */
package com.sellara.lovemessages.models.bos;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.sellara.lovemessages.R;
import com.sellara.lovemessages.models.beans.TextMessage;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class StorageBO {

    /**
     * Created by the first getInstance call and then reused, so it keeps the Context from that
     * first call.
     */
    private static StorageBO instance = null;
    private static final String NEW_CATEGORIES_PREF = "NEW_CATEGORIES_PREF";
    private static final String USER_PREF = "USER_PREF";
    private static final String SENT_MESSAGES_PREF = "SENT_MESSAGES_PREF";
    private static final String FAVORITE_MESSAGES_PREF = "FAVORITE_MESSAGES_PREF";
    private static final String REVENUE_PREF = "REVENUE_PREFS";
    private static final String USAGE_CATEGORY_KEY = "USAGE_CATEGORY_KEY";
    private static final String LAST_USED_TEXT_MESSAGE = "LAST_USED_TEXT_MESSAGE";
    private static final String LAST_USED_TEXT_MESSAGE_LIST_POSITION = "LAST_USED_TEXT_MESSAGE_LIST_POSITION";

    private Context myContext = null;
    private SharedPreferences newCategoriesPreferences = null;
    private SharedPreferences userPreferences = null;
    private SharedPreferences sentMessagesPref = null;
    private SharedPreferences revenuePreferences = null;
    /**
     * Starts empty rather than null; getSentMessages reloads from preferences whenever it is
     * empty.
     */
    private List<TextMessage> sentMessages = new ArrayList<TextMessage>();
    /**
     * Null means not loaded yet; getFavoriteMessages builds it once.
     */
    private List<TextMessage> favoriteMessages = null;
    private SharedPreferences favoriteMessagesPref;

    private StorageBO(Context context) {
        myContext = context;
        newCategoriesPreferences = context.getSharedPreferences(NEW_CATEGORIES_PREF, Context.MODE_PRIVATE);
        userPreferences = context.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE);
        sentMessagesPref = context.getSharedPreferences(SENT_MESSAGES_PREF, Context.MODE_PRIVATE);
        favoriteMessagesPref = context.getSharedPreferences(FAVORITE_MESSAGES_PREF, Context.MODE_PRIVATE);
        revenuePreferences = context.getSharedPreferences(REVENUE_PREF, Context.MODE_PRIVATE);

        // Loads the favorites so the in-memory list exists before any add or remove.
        getFavoriteMessages();
    }

    public static StorageBO getInstance(Context context) {
        if (instance == null) {
            instance = new StorageBO(context);
        }

        return instance;
    }

    /**
     * Every stored value is read as a JSON string; entries that fail to parse are silently
     * skipped. Order follows the map's key iteration, not the order in which favorites were added.
     */
    public List<TextMessage> getFavoriteMessages() {
        if (favoriteMessages == null) {
            favoriteMessages = new ArrayList<TextMessage>();

            Map<String, String> prefs = (Map<String, String>) favoriteMessagesPref.getAll();
            TextMessage textMessage;
            for (String sMsg : prefs.keySet()) {
                try {
                    textMessage = new Gson().fromJson(prefs.get(sMsg), TextMessage.class);

                    favoriteMessages.add(textMessage);
                } catch (Exception e) {}
            }
        }

        return favoriteMessages;
    }

    /**
     * Membership uses TextMessage.equals, so any favorite with the same text counts.
     */
    public boolean isFavorite(TextMessage textMessage) {
        return getFavoriteMessages().contains(textMessage);
    }

    /**
     * Removes the first equal entry from memory, clears the flag on the argument, and deletes the
     * stored entry keyed by the argument's rank uuid.
     */
    public void removeFavorite(TextMessage textMessage) {
        getFavoriteMessages().remove(textMessage);

        textMessage.setFavorite(false);
        new RemoveFavoriteMessageTask().execute(textMessage);
    }

    /**
     * Inserted at index 0 so the newest favorite comes first in memory. Storage keys by rank uuid,
     * so adding again under the same uuid overwrites the stored entry.
     */
    public void addFavorite(TextMessage textMessage) {
        getFavoriteMessages().add(0, textMessage);

        textMessage.setFavorite(true);
        new SaveFavoriteMessageTask().execute(textMessage);
    }

    /**
     * Gson returns null for a null string, so this is null until a message has been saved.
     */
    public TextMessage getLastUsedTextMessage() {
        return new Gson().fromJson(
                userPreferences.getString(LAST_USED_TEXT_MESSAGE, null),
                TextMessage.class
        );
    }

    /**
     * commit writes synchronously on the calling thread.
     */
    public void saveLastUsedTextMessage(TextMessage textMessage) {
        SharedPreferences.Editor editor = userPreferences.edit();

        editor.putString(LAST_USED_TEXT_MESSAGE, textMessage.toJson());

        editor.commit();
    }

    /**
     * Returns 0 when no position has been saved.
     */
    public int getLastUsedTextMessageListPosition() {
        return userPreferences.getInt(LAST_USED_TEXT_MESSAGE_LIST_POSITION, 0);
    }

    public void saveLastUsedTextMessageListPosition(int position) {
        SharedPreferences.Editor editor = userPreferences.edit();

        editor.putInt(LAST_USED_TEXT_MESSAGE_LIST_POSITION, position);

        editor.commit();
    }

    /**
     * Stamps the current time on the argument. If a message with the same text is already listed,
     * only that element's timestamp is updated; either way the argument is persisted under its
     * rank uuid, replacing any earlier entry.
     */
    public void addSentMessage(TextMessage textMessage) {
        Long timestamp = Calendar.getInstance().getTimeInMillis();

        textMessage.setTimestamp(timestamp);

        // Reading the list first loads the stored ones, so they are kept beside this one.
        int index = getSentMessages().indexOf(textMessage);
        if (index < 0) {
            sentMessages.add(textMessage);
        } else {
            sentMessages.get(index).setTimestamp(timestamp);
        }

        new SaveNewSentMessageTask().execute(textMessage);
    }

    /**
     * Loads from preferences only while the list is empty, then re-sorts on every call so the
     * newest comes first.
     */
    public List<TextMessage> getSentMessages() {
        if (sentMessages.isEmpty()) {
            Map<String, String> prefs = (Map<String, String>) sentMessagesPref.getAll();
            TextMessage textMessage;
            for (String sMsg : prefs.keySet()) {
                try {
                    textMessage = new Gson().fromJson(prefs.get(sMsg), TextMessage.class);
                    sentMessages.add(textMessage);
                } catch (Exception e) {}
            }
        }

        sortSentMessages();

        return sentMessages;
    }

    /**
     * When both timestamps are present they sort in descending order: 200 against 100 gives
     * 100.compareTo(200) = -1, so 200 comes first. If either is missing, the comparator returns 1.
     */
    public void sortSentMessages() {
        Collections.sort(sentMessages, new Comparator<TextMessage>() {
            @Override
            public int compare(TextMessage lhs, TextMessage rhs) {
                return (
                        (lhs != null && lhs.getTimestamp() != null)
                                && (rhs != null && rhs.getTimestamp() != null)
                ) ?
                        rhs.getTimestamp().compareTo(lhs.getTimestamp()) : 1;
            }
        });
    }

    /**
     * Stores false under the category name itself as the key.
     */
    public void saveCategoryAsVisited(String category) {
        SharedPreferences.Editor editor = newCategoriesPreferences.edit();

        editor.putBoolean(category, false);

        editor.commit();
    }

    public void savePreferredCategory(String category) {
        SharedPreferences.Editor editor = userPreferences.edit();

        editor.putString(USAGE_CATEGORY_KEY, category);

        editor.commit();
    }

    /**
     * Falls back to the sent-messages category name when none has been saved.
     */
    public String getPreferredCategory() {
        return userPreferences.getString(USAGE_CATEGORY_KEY, myContext.getString(R.string.sent_messages_category));
    }

    /**
     * The writes run on the background thread of the AsyncTask; only the first parameter is used,
     * and this applies to all three tasks.
     */
    private class SaveFavoriteMessageTask extends AsyncTask<TextMessage, Void, Void> {

        @Override
        protected Void doInBackground(TextMessage... params) {
            if (params != null && params.length > 0) {
                SharedPreferences.Editor editor = favoriteMessagesPref.edit();

                // The key is the rank uuid, matching the key that RemoveFavoriteMessageTask
                // deletes.
                editor.putString(params[0].getRank().getUuid(), params[0].toJson());

                editor.commit();
            }

            return null;
        }

    }

    private class RemoveFavoriteMessageTask extends AsyncTask<TextMessage, Void, Void> {

        @Override
        protected Void doInBackground(TextMessage... params) {
            if (params != null && params.length > 0) {
                SharedPreferences.Editor editor = favoriteMessagesPref.edit();

                editor.remove(params[0].getRank().getUuid());

                editor.commit();
            }

            return null;
        }

    }

    private class SaveNewSentMessageTask extends AsyncTask<TextMessage, Void, Void> {

        @Override
        protected Void doInBackground(TextMessage... params) {
            if (params != null && params.length > 0) {
                SharedPreferences.Editor editor = sentMessagesPref.edit();

                editor.putString(params[0].getRank().getUuid(), params[0].toJson());

                editor.commit();
            }

            return null;
        }

    }

}
