/*
 * Builds the list of categories and loads messages for them from the app's assets.
 * getAllCategories fills a cached list once: a first slot holding either the welcome or the sent
 * category, then the favorite, random and top-ranking categories, then the categories parsed from
 * categories.xml. Messages of a real category come from its own file under messages/. Random
 * picking and rank mapping skip the five virtual categories. isToShowWelcomeCategory only takes
 * effect if called before the first getAllCategories, and activateSentMessagesCategory and
 * rankedContentsToTextMessages act only on a list that is already filled.
 */
package com.sellara.lovemessages.models.bos;

import android.content.Context;

import br.com.sellara.standardlibrary.models.ranked_content.RankedContent;

import com.sellara.lovemessages.R;
import com.sellara.lovemessages.models.beans.TextMessage;
import com.sellara.lovemessages.models.xml.CategoriesXMLParser;
import com.sellara.lovemessages.models.xml.TextMessagesXMLParser;
import com.sellara.lovemessages.utils.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.xmlpull.v1.XmlPullParserException;

public class MessagesListBO {

	private Context myContext = null;
	/**
	 * Filled only while empty, so every call returns this same list instance, and any change a
	 * caller makes to it changes the cache.
	 */
	private List<String> categories = new ArrayList<String>();
	/**
	 * Read only at the moment the cache is first filled.
	 */
	private boolean isToShowWelcomeCategory = true;
	
	public MessagesListBO(Context context) {
		this.myContext = context;
	}
	
	public List<String> getAllCategories() {
		if (categories.isEmpty()) {
			if (isToShowWelcomeCategory) {
				categories.add(myContext.getString(R.string.welcome_messages_category));
			} else {
				categories.add(myContext.getString(R.string.sent_messages_category));
			}
			
			categories.add(myContext.getString(R.string.favorite_messages_category));
			categories.add(myContext.getString(R.string.random_messages_category));
			categories.add(myContext.getString(R.string.top_ranking_category));

			// The file categories keep the order the parser returns, after the four virtual
			// entries.
			categories.addAll(getAllFileCategories());
		}
		
		return categories;
	}
	
	/**
	 * Opens and parses categories.xml on each call; on an IO or XML error the stack trace is
	 * printed and null is returned.
	 */
	private List<String> getAllFileCategories() {			
		try {
			InputStream inputStream = myContext.getAssets().open("categories.xml");
			
			return CategoriesXMLParser.parse(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * The category name passes through StringUtil.transformToSimpleCharacters to form the asset
	 * path. Since addAll runs only after a full parse, a failure returns an empty list. Every call
	 * re-reads the file, so it returns new objects.
	 */
	public List<TextMessage> getMessagesByCategory(String category) {
		List<TextMessage> categoryMessages = new ArrayList<TextMessage>();
		
		try {									
			InputStream inputStream = myContext.getAssets().open("messages/" + StringUtil.transformToSimpleCharacters(category) + ".xml");
			categoryMessages.addAll(TextMessagesXMLParser.parse(inputStream));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}		
		
		return categoryMessages;
	}
	
	/**
	 * Picks a uniform index into the category's messages, or returns null when the file held none
	 * or could not be read.
	 */
	private TextMessage getRandomMessageByCategory(String category) {
		Random random = new Random();
		
		List<TextMessage> textMessages = getMessagesByCategory(category);
		
		if (textMessages != null && !textMessages.isEmpty()) {
			return textMessages.get(random.nextInt(textMessages.size()));
		}
		
		return null;
	}
	
	/**
	 * Can return a virtual category; the caller filters those out.
	 */
	private String getRandomCategory() {
		Random random = new Random();		
		List<String> categories = getAllCategories();
		
		return categories.get(random.nextInt(categories.size()));		
	}
	
	/**
	 * The counter advances only when a non-null message is drawn that is not already in the
	 * result, by text equality. Virtual categories and repeats loop again without counting, so
	 * exactly qtRandMsg distinct messages are returned, sorted by text.
	 */
	public List<TextMessage> getRandomMessages(int qtRandMsg) {		
		List<TextMessage> sortedMessages = new ArrayList<TextMessage>();
		
		for (int i = 0; i < qtRandMsg; ) {
			String category = getRandomCategory();
			
			if (isVirtualCategory(category)) {
				continue;
			}
			
			TextMessage textMessage = getRandomMessageByCategory(category);
			
			if (textMessage != null && !sortedMessages.contains(textMessage)) {
				i++;
				sortedMessages.add(textMessage);
			}
		}
		
		Collections.sort(sortedMessages);
		
		return sortedMessages;
	}
	
	/**
	 * True for any of the five category names that are built in code and have no message file.
	 */
	private boolean isVirtualCategory(String category) {
		return category.equals(myContext.getString(R.string.sent_messages_category))
				||
				category.equals(myContext.getString(R.string.random_messages_category))
				||
				category.equals(myContext.getString(R.string.top_ranking_category))
				||
				category.equals(myContext.getString(R.string.welcome_messages_category))
				||
				category.equals(myContext.getString(R.string.favorite_messages_category));
	}
	
	/**
	 * Overwrites only slot 0; if the cache is still empty this does nothing, and the next fill
	 * uses the welcome flag instead.
	 */
	public void activateSentMessagesCategory() {
		if (!categories.isEmpty()) {
			categories.set(0, myContext.getString(R.string.sent_messages_category));
		}
	}
	
	public void isToShowWelcomeCategory(boolean isToShowWelcomeCategory) {
		this.isToShowWelcomeCategory = isToShowWelcomeCategory;
	}
	
	/**
	 * For each non-virtual category in the current cache, the messages are reloaded and their rank
	 * uuids matched against each incoming ranked content. On a match the message takes the
	 * incoming rank object and is added. The result follows category and file order, not the order
	 * of rankedContents.
	 */
	public List<TextMessage> rankedContentsToTextMessages(List<RankedContent> rankedContents) {
		List<TextMessage> rankedTextMessages = new ArrayList<TextMessage>();
		
		for (String cat : categories) {
			if (isVirtualCategory(cat)) {
				continue;
			}
			
			List<TextMessage> categoryTextMessages = getMessagesByCategory(cat);
			
			for (TextMessage textMessage : categoryTextMessages) {
				for (RankedContent rankedContent : rankedContents) {
					if (textMessage.getRank().getUuid().equals(rankedContent.getUuid())) {
						textMessage.setRank(rankedContent);
						
						rankedTextMessages.add(textMessage);
						
						// Stops scanning once as many messages are collected as there are ranked
						// contents.
						if (rankedTextMessages.size() == rankedContents.size()) {
							return rankedTextMessages;
						}
					}
				}
			}
		}
		
		return rankedTextMessages;
	}
	
}
