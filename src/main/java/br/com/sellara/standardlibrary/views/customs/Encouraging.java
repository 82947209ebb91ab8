package br.com.sellara.standardlibrary.views.customs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import br.com.sellara.standardlibrary.models.encouragings.IEncouraging;
import br.com.sellara.standardlibrary.util.AlertDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the registered encouragings and one persisted counter in the "app_rater" preferences. An
 * encouraging's dialog shows once the counter reaches its threshold, until one of its buttons is
 * pressed.
 */
public class Encouraging {

    // Name of shared preferences repository that stores persistent state
    private static final String PREF_NAME_APP_RATER = "app_rater";

    // Prefix of the preference that stores whether an encouraging dialog must not be displayed again
    private static final String PREF_DONT_SHOW_AGAIN = "don_show_again";

    // Name of shared preference of the encouraging counter
    private static final String PREF_LAUNCH_COUNT = "count";

    private SharedPreferences.Editor openEditor(Context context){
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_APP_RATER, Context.MODE_PRIVATE);

        return prefs.edit();
    }

    private String getPrefDontShowAgainName(IEncouraging iEncouraging){
        // The key comes from Class.toString, so the flag is per class. Two instances of one class
        // share it, and renaming or moving the class resets it.
        return PREF_DONT_SHOW_AGAIN + "_" + iEncouraging.getClass();
    }

    // Method that gets the current value of the stored counter, 0 if none was stored
    private long getCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_APP_RATER, Context.MODE_PRIVATE);

        // One counter is shared by every encouraging.
        return prefs.getLong(PREF_LAUNCH_COUNT, 0);
    }

    // Method to store the counter on the corresponding shared preference
    private void putCount(Context context, long newlaunch_count) {
        SharedPreferences.Editor editor = openEditor(context);

        editor.putLong(PREF_LAUNCH_COUNT, newlaunch_count);
        // commit writes synchronously, so verify reads the new value right after.
        editor.commit();
    }

    // Method to increment the counter by the given factor, store it and verify the encouragings
    public void increment(Context context, int factor) {
        // For example, a count of 4 with factor 2 is stored as 6, and an encouraging with
        // threshold 5 then shows unless it was dismissed before. A negative factor lowers the
        // count.
        long launch_count = this.getCount(context);
        launch_count += factor; // increment
        this.putCount(context, launch_count);
        this.verify(context);
    }

    // Method to increment the counter by one unity
    public void increment(Context context) {
        increment(context, 1);
    }

    // Method that returns true or false based on shared preference that indicates
    // whether or not the user will see the dialog again (after the user selected either button, this value will be true)
    private boolean isDontShowAgain(Context context, IEncouraging iEncouraging) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_APP_RATER, Context.MODE_PRIVATE);

        return prefs.getBoolean(getPrefDontShowAgainName(iEncouraging), false);
    }

    private void putDontShowAgain(Context context, IEncouraging iEncouraging){
        SharedPreferences.Editor editor = openEditor(context);

        editor.putBoolean(getPrefDontShowAgainName(iEncouraging), true);
        editor.commit();
    }

    // Method that verifies every registered encouraging against the counter
    public void verify(Context context) {
        // Dialogs are shown in registration order, and several can open from one increment.
        for(IEncouraging iEncouraging : iEncouragings){
            this.verify(context, iEncouraging);
        }
    }

    // Method that shows the encouraging dialog when the counter reached its threshold and it was not dismissed before
    private void verify(Context context, IEncouraging iEncouraging) {
        long launch_count = getCount(context);
        // Once the threshold is reached, the dialog reappears on every increment until a button is
        // pressed.
        if (launch_count >= iEncouraging.getCountThreshold() && !isDontShowAgain(context, iEncouraging)) {
            showEncouragementDialog(context, iEncouraging);
        }
    }

    private List<IEncouraging> iEncouragings = new ArrayList<IEncouraging>();

    public void addEncouraging(Context context, IEncouraging iEncouraging) {
        for(IEncouraging encouragingElement : iEncouragings){
            if(encouragingElement.getClass().equals(iEncouraging.getClass())){
                return;
            }
        }

        iEncouragings.add(iEncouraging);
    }

    // Method who displays the encouraging dialog for the user to accept or deny it
    public void showEncouragementDialog(final Context context, final IEncouraging iEncouraging) {
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Both buttons store the flag before calling back, so accepting and denying both
                // stop future prompts.
                Encouraging.this.putDontShowAgain(context, iEncouraging);
                dialog.dismiss();
                iEncouraging.OnAccept();
            }
        };

        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Encouraging.this.putDontShowAgain(context, iEncouraging);
                dialog.dismiss();
                iEncouraging.OnDeny();
            }
        };

        AlertDialogUtil.showEncouragingAlert(context, iEncouraging, positiveListener, negativeListener);
    }
}
