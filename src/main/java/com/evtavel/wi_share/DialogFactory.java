package com.evtavel.wi_share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import java.util.Locale;

/**
 * Builds the app's alert dialogs; callers show them, except tutorialDialog, which shows its own.
 */
public class DialogFactory {

	/**
	 * Returns a connection error dialog
	 */
	public static AlertDialog connectionErrorDialog(Context ctx){
		return createDialog(ctx.getString(R.string.title_error),
				ctx.getString(R.string.connection_error), ctx);
	}

	/**
	 * Returns a login error dialog
	 */
	public static AlertDialog loginErrorDialog(Context ctx){
		return createDialog(ctx.getString(R.string.title_error),
				ctx.getString(R.string.login_error), ctx);
	}

	/**
	 * Returns a location error dialog
	 */
	public static AlertDialog locationErrorDialog(Context ctx){
		return createDialog(ctx.getString(R.string.title_error), 
				ctx.getString(R.string.location_error), ctx);
	}

	/**
	 * Returns max users error dialog
	 */
	public static AlertDialog maxUsersErrorDialog(Context ctx){
		return createDialog(ctx.getString(R.string.title_error),
				ctx.getString(R.string.max_users_error),ctx);
	}

	/**
	 * Returns unexpected error dialog
	 */
	public static AlertDialog unexpectedErrorDialog(Context ctx){
		return createDialog(ctx.getString(R.string.title_error),
				ctx.getString(R.string.unexpected_error), ctx);
	}

	/**
	 * Returns a dialog warning the user to activate wifi
	 */
	public static AlertDialog wifiDisabledDialog(Context context, final WifiDialogListener listener) {
		String title = context.getString(R.string.dialog_wifi_disabled_title);
		String message = context.getString(R.string.dialog_wifi_disabled_message);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(message);
		builder.setPositiveButton(context.getString(R.string.activate),
				new ActivateWifiClickListener(listener));
		builder.setNegativeButton(context.getString(R.string.cancel),
				new CancelWifiClickListener(listener));
		return builder.create();
	}

	/**
	 * Creates an alert dialog that has the ok button
	 */
	public static AlertDialog createDialog(CharSequence title, CharSequence message, Context ctx){
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title).setMessage(message);
		// A null listener means OK only dismisses the dialog.
		builder.setPositiveButton(ctx.getString(R.string.ok), null);
		return builder.create();
	}

	/**
	 * Displays a tutorial in a dialog form, that is hidden permanently
	 * on clicking finish
	 */
	public static AlertDialog tutorialDialog(final Activity activity, WifiDialogListener listener){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		int[] images = tutorialImages();
		View tutorialView = activity.getLayoutInflater().inflate(R.layout.tutorial_dialog, null);
		View previousButton = tutorialView.findViewById(R.id.tutorial_previous);
		View nextButton = tutorialView.findViewById(R.id.tutorial_next);
		ImageView image = (ImageView) tutorialView.findViewById(R.id.tutorial_image);

		//Setup views
		previousButton.setVisibility(View.INVISIBLE); //Make invisible for first image
		image.setImageResource(images[0]);
		// The tag holds the current image index, which both arrow listeners read and update.
		image.setTag(0);
		builder.setView(tutorialView);
		builder.setCancelable(false);
		builder.setTitle("Tutorial");
		builder.setPositiveButton(activity.getString(R.string.finish_tutorial),
				new TutorialFinishClickListener(activity, listener));
		final AlertDialog dialog = builder.create();
		dialog.show();
		// getButton returns null before show(), so this must follow it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE); //Change button visibility after show()

		//setup listeners for the image buttons
		previousButton.setOnClickListener(new TutorialPreviousClickListener(image, images, nextButton));
		// Attached after show() because the next listener needs the dialog's positive button.
		nextButton.setOnClickListener(new TutorialNextClickListener(image, images, dialog, previousButton));
		return dialog;
	}

	/**
	 * Returns the array of tutorial images to be used
	 */
	private static int[] tutorialImages(){
		int[] images;
		// Only the "pt" language gets Portuguese images. Both arrays hold nine entries, and the
		// arrow listeners rely on images.length.
		boolean isPortuguese = Locale.getDefault().getLanguage().equals("pt");
		if(isPortuguese){
			images = new int[]{R.drawable.tut01_pt, R.drawable.tut02_pt, R.drawable.tut03_pt,
					R.drawable.tut04_pt, R.drawable.tut05_pt, R.drawable.tut06_pt,
					R.drawable.tut07_pt, R.drawable.tut08_pt, R.drawable.tut09_pt};
		}else{
			images = new int[]{R.drawable.tut01_en, R.drawable.tut02_en, R.drawable.tut03_en,
					R.drawable.tut04_en, R.drawable.tut05_en, R.drawable.tut06_en,
					R.drawable.tut07_en, R.drawable.tut08_en, R.drawable.tut09_en};
		}
		return images;
	}
}
