/*
 * Models one text message that can be shared, holding its category, text, optional author and
 * title, a use timestamp, a rank and a favorite flag. Equality and ordering look only at the text.
 * The object renders itself two ways: as Gson JSON, which StorageBO stores and reads back, and as
 * a display string that the sharing methods reuse.
 */
package com.sellara.lovemessages.models.beans;

import br.com.sellara.standardlibrary.models.ranked_content.RankedContent;
import br.com.sellara.standardlibrary.models.sharing.DataSharing;

import com.google.gson.Gson;

public class TextMessage extends DataSharing implements Comparable<TextMessage>{

	private static final long serialVersionUID = -2590872476995493691L;
	/**
	 * Defaults to 1, and only the six-argument constructor or setListPos changes it, so the
	 * two-argument constructor leaves it at 1.
	 */
	private Long listPos = 1l;
	private String category = null;
	private String text = null;
	private String author = null;
	private String title = null;
	/**
	 * Null means the message has not been used; wasUsed tests only this, and
	 * StorageBO.addSentMessage fills it with the send time.
	 */
	private Long timestamp = null;	
	/**
	 * Its uuid becomes the description here and is the preferences key under which StorageBO
	 * stores favorite and sent messages.
	 */
	private RankedContent rank;
	private boolean favorite;
	
	public TextMessage() {}
	
	public TextMessage(Long listPos, String category, String text, String author, String title, Long timestamp) {
		this.listPos = listPos;
		this.category = category;
		this.text = text;
		this.author = author;
		this.title = title;
		this.timestamp = timestamp;
	}
	
	public TextMessage(String category, String text) {
		this.category = category;
		this.text = text;
	}
	
	public void setListPos(Long listPos) {
		this.listPos = listPos;
	}
	
	public Long getListPos() {
		return listPos;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}
	
	public boolean wasUsed() {
		return timestamp != null;
	}

	public RankedContent getRank() {
		return rank;
	}

	public void setRank(RankedContent rank) {
		this.rank = rank;
	}
		
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public boolean isFavorite() {
		return favorite;
	}

	/**
	 * A new Gson is built on each call; StorageBO persists this string and rebuilds the object
	 * with fromJson.
	 */
	public String toJson() {
		return new Gson().toJson(this, TextMessage.class);
	}
	
	/**
	 * Only the text is compared, so messages with equal text but different category, author or
	 * rank are equal; contains, indexOf and remove in the list and storage classes depend on this.
	 */
	@Override
	public boolean equals(Object obj) {		
		return ((TextMessage) obj).getText().equals(getText());
	}

	/**
	 * Orders by the natural String order of the text, which matches equals; Collections.sort in
	 * getRandomMessages uses it.
	 */
	@Override
	public int compareTo(TextMessage msg) {
		return text.compareTo(msg.getText());
	}

	/**
	 * Example: text Hi, author A and title T give T, a newline, then "Hi" (A) with the quotes;
	 * with neither author nor title the bare text is returned.
	 */
	@Override
	public String toString() {
		String str = this.text;
		
		if (author != null) {
			str = "\"" + this.text + "\" (" + author + ")";
		}
		
		if (title != null) {
			str = title + ":\n" + str;
		}
		
		return str;
	}

	/**
	 * The shared payload is the display string from toString, not the JSON.
	 */
	@Override
	public Object getData() {
		return toString();
	}

	/**
	 * A rank takes priority and its uuid is returned; otherwise text longer than 30 characters is
	 * cut to its first 30, a 45-character text giving 30, shorter text is returned whole, and null
	 * text gives empty.
	 */
	@Override
	public String getDescription() {
		final int MAX_TEXT = 30;
		return rank != null ?
			rank.getUuid() 
			:
				getText() != null ? getText().length() > MAX_TEXT ? 
								getText().substring(0, MAX_TEXT) 
								:
								getText()
						:
				"empty"
			;
	}

	@Override
	public String getCollection() {
		return category;
	}

	@Override
	public String getType() {
		return "text";
	}

	@Override
	public String getSubType() {
		return "none";
	}
	
}
