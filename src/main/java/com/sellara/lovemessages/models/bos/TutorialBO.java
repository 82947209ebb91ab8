/*
 * Persists the tutorial state in a preferences file whose name is USER_PREF followed by a label,
 * so each label keeps separate state. Both tutorials count as on until they are turned off, and
 * the step is 1 until it is set. Nothing here turns a tutorial back on.
 */
package com.sellara.lovemessages.models.bos;

import android.content.Context;
import android.content.SharedPreferences;

public class TutorialBO {

	private static final String SHOW_WELCOME_TUTORIAL_KEY = "SHOW_WELCOME_TUTORIAL_KEY";
	private static final String SHOW_TOP_RANKING_TUTORIAL_KEY = "SHOW_TOP_RANKING_TUTORIAL_KEY";	
	private static final String WELCOME_TUTORIAL_STEP_KEY = "WELCOME_TUTORIAL_STEP_KEY";
	private static final String USER_PREF = "USER_PREF";

	private SharedPreferences userPreferences = null;

	/**
	 * The label is joined directly to the file name, giving one preferences file per distinct
	 * label.
	 */
	public TutorialBO(Context context, String label) {
		userPreferences = context.getSharedPreferences(USER_PREF + label, Context.MODE_PRIVATE);		
	}

	/**
	 * Once false is written, isToShowTutorial returns false for this label from then on.
	 */
	public void turnTutorialOff() {
		SharedPreferences.Editor editor = userPreferences.edit();

		editor.putBoolean(SHOW_WELCOME_TUTORIAL_KEY, false);

		editor.commit();
	}

	/**
	 * True by default until turnTutorialOff has written false.
	 */
	public boolean isToShowTutorial() {
		return userPreferences.getBoolean(SHOW_WELCOME_TUTORIAL_KEY, true);
	}
	
	public void turnTopRankingTutorialOff() {
		SharedPreferences.Editor editor = userPreferences.edit();

		editor.putBoolean(SHOW_TOP_RANKING_TUTORIAL_KEY, false);

		editor.commit();
	}

	public boolean isToShowTopRankingTutorial() {
		return userPreferences.getBoolean(SHOW_TOP_RANKING_TUTORIAL_KEY, true);
	}

	/**
	 * Stores any int as given, with no range check, and commits synchronously.
	 */
	public void setTutorialStep(int step) {
		SharedPreferences.Editor editor = userPreferences.edit();

		editor.putInt(WELCOME_TUTORIAL_STEP_KEY, step);

		editor.commit();
	}

	/**
	 * Returns 1 until a step has been saved.
	 */
	public int getTutorialStep() {
		return userPreferences.getInt(WELCOME_TUTORIAL_STEP_KEY, 1);
	}

}
