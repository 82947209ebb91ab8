/*
 * Shows Android alert dialogs of several kinds: plain one-button alerts, styled dialogs filled
 * from an IEncouraging or INotificationAlert model, in-app dialogs with a bitmap, and confirm,
 * share-app and about dialogs. Every method is static, shares no state, and builds its dialog with
 * AlertDialog.Builder before showing it at once. Most of the custom-layout dialogs then restyle
 * their buttons with a fixed background color and black text. That restyling has to come after
 * show(), because the dialog creates its buttons only when it is shown. showBugAlert and
 * showNoInternetAlert only prepare texts and delegate to the four-argument showAlert.
 */
package br.com.sellara.standardlibrary.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.sellara.standardlibrary.R;
import br.com.sellara.standardlibrary.models.encouragings.IEncouraging;
import br.com.sellara.standardlibrary.models.notification.INotificationAlert;

public class AlertDialogUtil {

	/**
	 * Appends a localized closing sentence, which has a support address formatted into it, to the
	 * caller's message. It then shows the result under a fixed title with the bug icon.
	 */
	public static void showBugAlert(Context context, String msg) {
		String error = msg
				+ " "
				+ context.getString(R.string.bug_alert_end_text_error,
						"support@app.example");
		AlertDialogUtil.showAlert(context, "Argh!", error,
				R.drawable.bug_alert);
	}

	/**
	 * The title comes from a string resource, while the message is passed through unchanged from
	 * the caller.
	 */
	public static void showNoInternetAlert(Context context, String msg) {
		String title = context.getString(R.string.no_internet);
		AlertDialogUtil.showAlert(context, title, msg,
				R.drawable.no_internet);
	}

	/**
	 * The single neutral button has a null listener, so tapping it just dismisses the dialog. Its
	 * label is read from a string resource.
	 */
	public static void showAlert(Context context, String title, String msg,
			int resIconId) {
		String bttnText = context.getString(R.string.alert_bnt);
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setIcon(resIconId).setNeutralButton(bttnText, null).show();
	}

	/**
	 * Same as the other showAlert, except that the caller supplies the button label.
	 */
	public static void showAlert(Context context, String title, String msg,
			String btnText, int resIconId) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setIcon(resIconId).setNeutralButton(btnText, null).show();
	}

	/**
	 * The header color is always applied. Icon, title, message and call-to-action are set only
	 * when the model returns non-null, so a null field keeps whatever the layout already shows.
	 * Each button is added only when the model names it.
	 */
	public static void showEncouragingAlert(Context context,
			IEncouraging encouring, OnClickListener positiveListener,
			OnClickListener negativeListener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		View customView = encouring.getCustomLayout();
		// The default layout supplies the ids looked up below. A custom view must contain the same
		// ids, since each lookup result is used directly.
		if (customView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			customView = inflater.inflate(R.layout.encouraging_dialog, null);
		} else {
			// A view can have only one parent. A view still attached elsewhere, such as one reused
			// from an earlier dialog, is detached first; otherwise attaching it to the new dialog
			// throws IllegalStateException.
			ViewGroup parent = (ViewGroup) customView.getParent();
			if (parent != null) {
				parent.removeView(customView);
			}

		}

		customView.findViewById(R.id.custom_dialog_header).setBackgroundColor(
				encouring.getHeaderColor());

		if (encouring.getIcon() != null) {
			((ImageView) customView.findViewById(R.id.custom_dialog_icon))
					.setImageDrawable(encouring.getIcon());
		}

		if (encouring.getTitle() != null) {
			((TextView) customView.findViewById(R.id.custom_dialog_title))
					.setText(encouring.getTitle());
		}

		if (encouring.getMessage() != null) {
			((TextView) customView.findViewById(R.id.custom_dialog_msg))
					.setText(encouring.getMessage());
		}

		if (encouring.getCallAction() != null) {
			((TextView) customView
					.findViewById(R.id.custom_dialog_call_to_action))
					.setText(encouring.getCallAction());
		}

		// Not cancelable, so the back key or a touch outside the dialog will not close it; only a
		// button can.
		builder = builder.setView(customView).setCancelable(false);

		if (encouring.getPositiveButtonName() != null) {
			builder = builder.setPositiveButton(
					encouring.getPositiveButtonName(), positiveListener);
		}

		if (encouring.getNegativeButtonName() != null) {
			builder = builder.setNegativeButton(
					encouring.getNegativeButtonName(), negativeListener);
		}

		// getButton returns null until the dialog is shown, so the restyling below must follow
		// show().
		AlertDialog dialog = builder.create();
		dialog.show();

		// Repeats the null checks used when adding the buttons, so getButton is only asked for
		// buttons that exist.
		if (encouring.getPositiveButtonName() != null) {
			Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			positiveButton.setBackgroundColor(Color.parseColor("#f5f5f5"));
			positiveButton.setTextColor(Color.BLACK);
		}

		if (encouring.getNegativeButtonName() != null) {
			Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			negativeButton.setBackgroundColor(Color.parseColor("#f5f5f5"));
			negativeButton.setTextColor(Color.BLACK);
		}
	}

	/**
	 * Works like showEncouragingAlert, but the model has no call-to-action text. It falls back to
	 * the same encouraging_dialog layout when no custom view is given.
	 */
	public static void showNotificationAlert(Context context,
			INotificationAlert notification, OnClickListener positiveListener,
			OnClickListener negativeListener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		View customView = notification.getCustomLayout();
		if (customView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			customView = inflater.inflate(R.layout.encouraging_dialog, null);
		} else {
			ViewGroup parent = (ViewGroup) customView.getParent();
			if (parent != null) {
				parent.removeView(customView);
			}

		}

		customView.findViewById(R.id.custom_dialog_header).setBackgroundColor(
				notification.getHeaderColor());

		if (notification.getIcon() != null) {
			((ImageView) customView.findViewById(R.id.custom_dialog_icon))
					.setImageDrawable(notification.getIcon());
		}

		if (notification.getTitle() != null) {
			((TextView) customView.findViewById(R.id.custom_dialog_title))
					.setText(notification.getTitle());
		}

		if (notification.getMessage() != null) {
			((TextView) customView.findViewById(R.id.custom_dialog_msg))
					.setText(notification.getMessage());
		}

		builder = builder.setView(customView).setCancelable(false);

		if (notification.getPositiveButtonName() != null) {
			builder = builder.setPositiveButton(
					notification.getPositiveButtonName(), positiveListener);
		}

		if (notification.getNegativeButtonName() != null) {
			builder = builder.setNegativeButton(
					notification.getNegativeButtonName(), negativeListener);
		}

		AlertDialog dialog = builder.create();
		dialog.show();

		if (notification.getPositiveButtonName() != null) {
			Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			positiveButton.setBackgroundColor(Color.parseColor("#f5f5f5"));
			positiveButton.setTextColor(Color.BLACK);
		}

		if (notification.getNegativeButtonName() != null) {
			Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			negativeButton.setBackgroundColor(Color.parseColor("#f5f5f5"));
			negativeButton.setTextColor(Color.BLACK);
		}
	}

	/**
	 * Both buttons are always added, so both labels are needed. The positive button runs the
	 * caller's listener, and the negative one has a null listener that only dismisses the dialog.
	 */
	public static void showInAppDialog(Context context, Bitmap icon, String msg,
			String positiveBtnTxt, String negativeBtnTxt,
			OnClickListener onPositiveBtnClick) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customView = inflater.inflate(R.layout.in_app_dialog, null);

		((ImageView) customView.findViewById(R.id.in_app_dialog_icon))
				.setImageBitmap(icon);

		((TextView) customView.findViewById(R.id.in_app_dialog_text))
				.setText(msg);

		// Not cancelable, so the user must choose one of the two buttons.
		builder.setView(customView).setCancelable(false)
				.setPositiveButton(positiveBtnTxt, onPositiveBtnClick)
				.setNegativeButton(negativeBtnTxt, null);

		AlertDialog dialog = builder.create();
		dialog.show();

		Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		positiveButton.setBackgroundColor(Color.parseColor("#f5f5f5"));
		positiveButton.setTextColor(Color.BLACK);

		Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		negativeButton.setBackgroundColor(Color.parseColor("#f5f5f5"));
		negativeButton.setTextColor(Color.BLACK);
	}

	/**
	 * Unlike the two-button form, this dialog is cancelable, so back or an outside touch also
	 * closes it. Its only button is neutral and just dismisses.
	 */
	public static void showInAppDialog(Context context, Bitmap icon,
			String msg, String neutrButnTxt) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customView = inflater.inflate(R.layout.in_app_dialog, null);

		((ImageView) customView.findViewById(R.id.in_app_dialog_icon))
				.setImageBitmap(icon);

		((TextView) customView.findViewById(R.id.in_app_dialog_text))
				.setText(msg);

		builder.setView(customView).setCancelable(true)
				.setNeutralButton(neutrButnTxt, null);

		AlertDialog dialog = builder.create();
		dialog.show();

		Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		positiveButton.setBackgroundColor(Color.parseColor("#f5f5f5"));
		positiveButton.setTextColor(Color.BLACK);

	}

	/**
	 * The title is resolved from a resource id. The positive button runs the caller's listener,
	 * and the neutral cancel button only dismisses.
	 */
	public static void showConfirmAlert(Context context, int resTitleid,
			int resIconId, OnClickListener conrirmOkListener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setIcon(resIconId)
				.setTitle(context.getString(resTitleid))
				.setPositiveButton(R.string.default_confirm_ok,
						conrirmOkListener)
				.setNeutralButton(R.string.default_confirm_cancel, null);

		AlertDialog dialog = builder.create();
		dialog.show();

		// Restyled after show(), when the dialog's buttons exist.
		Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		positiveButton.setBackgroundColor(Color.parseColor("#f5f5f5"));
		positiveButton.setTextColor(Color.BLACK);

		Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		negativeButton.setBackgroundColor(Color.parseColor("#f5f5f5"));
		negativeButton.setTextColor(Color.BLACK);
	}

	/**
	 * Inflates a fixed layout with no fields to fill. The positive and neutral buttons both hand
	 * their taps to listeners from the caller, and the dialog keeps the builder's default
	 * cancelable behavior.
	 */
	public static void showShareAppConfirmAlert(Context context,
			OnClickListener confirmOnkListener,
			OnClickListener neurtralOnkListener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.share_app_dialog, null);

		builder.setView(view)
				.setPositiveButton(R.string.default_share_app_confirm_ok,
						confirmOnkListener)
				.setNeutralButton(R.string.default_share_app_confirm_neutral,
						neurtralOnkListener);

		AlertDialog dialog = builder.create();
		dialog.show();

		Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		positiveButton.setBackgroundColor(Color.parseColor("#f5f5f5"));
		positiveButton.setTextColor(Color.BLACK);

		Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		negativeButton.setBackgroundColor(Color.parseColor("#f5f5f5"));
		negativeButton.setTextColor(Color.BLACK);

		Button neutraButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
		neutraButton.setBackgroundColor(Color.parseColor("#f5f5f5"));
		neutraButton.setTextColor(Color.BLACK);
	}

	/**
	 * Joins two string arrays, the library's entries first and then the app's, into one scrollable
	 * text block. This is shown with a single close button.
	 */
	public static void showAboutAlert(Context context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.about_dialog, null);
		TextView licensesMsgTxtView = (TextView) view
				.findViewById(R.id.about_dialog_licenses_msg);

		String licensesTxt = "";
		String[] standardLicenses = context.getResources().getStringArray(
				R.array.sellara_standard_image_backlinks);
		String[] appLicenses = context.getResources().getStringArray(
				R.array.apps_image_backlinks);

		// Each entry is followed by a blank line. For example, arrays ["A"] and ["B"] give
		// "A\n\nB\n\n", trailing separator included, and two empty arrays give an empty text.
		for (String license : standardLicenses) {
			licensesTxt += license + "\n\n";
		}

		for (String license : appLicenses) {
			licensesTxt += license + "\n\n";
		}
		
		// Lets a long list scroll inside the TextView itself rather than growing the dialog.
		licensesMsgTxtView.setMovementMethod(new ScrollingMovementMethod());
		licensesMsgTxtView.setText(licensesTxt);

		builder.setView(view).setNeutralButton(
				R.string.default_about_dialog_close,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int wich) {
						// Closes the dialog explicitly from the neutral button.
						dialog.dismiss();

					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();

		// Only the neutral button exists here, so it is the only one restyled.
		Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
		neutralButton.setBackgroundColor(Color.parseColor("#f5f5f5"));
		neutralButton.setTextColor(Color.BLACK);
	}
}
