package br.com.sellara.standardlibrary.util;

import android.content.Context;

import java.util.Locale;

public class ResourcesUtil {

	public static String getResourceString(String resourceName, Context context) {
		// Lowercases by English rules, whatever the device's locale, as resource names are. An
		// unknown name (id 0) is returned lowercased, so "Title" gives "title".
		String nameInLowerCase = resourceName.toLowerCase(Locale.ENGLISH);
		int ressourceId = context.getResources().getIdentifier(nameInLowerCase,
				"string", context.getPackageName());
		if (ressourceId == 0) {
			return nameInLowerCase;
		} else {
			return context.getString(ressourceId);
		}
	}

}
