/*
 * Advances the tutorial by one image, using the ImageView's tag as the current index. It shows the
 * finish button at the last image and reveals the previous button after leaving the first.
 */
package com.evtavel.wi_share;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

final class TutorialNextClickListener implements
	View.OnClickListener {
	final ImageView image;
	final int[] images;
	final AlertDialog dialog;
	final View previousButton;

	TutorialNextClickListener(ImageView image, int[] images, 
			AlertDialog dialog, View previousButton){
		this.image = image;
		this.images = images;
		this.dialog = dialog;
		this.previousButton = previousButton;
	}

	@Override
	public void onClick(View v) {
		// The tag must hold an Integer index; DialogFactory sets it to 0 and this listener keeps
		// it in step.
		int index = ((Integer) image.getTag()) + 1;
		image.setImageResource(images[index]);
		image.setTag(index);
		// With 9 images, index 8 hides this button and reveals the dialog's finish button.
		if(index == images.length - 1){
			v.setVisibility(View.INVISIBLE);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
		}
		// Index 1 means the first image was just left, so going back becomes possible.
		if(index == 1){
			previousButton.setVisibility(View.VISIBLE);
		}
	}

}
