/*
 * Steps the tutorial back one image, using the ImageView's tag as the current index. It hides
 * itself at the first image and re-shows the next button after leaving the last.
 */
package com.evtavel.wi_share;

import android.view.View;
import android.widget.ImageView;

final class TutorialPreviousClickListener implements
	View.OnClickListener {
	final ImageView image;
	final int[] images;
	final View nextButton;

	TutorialPreviousClickListener(ImageView image, int[] images, View nextButton){
		this.image = image;
		this.images = images;
		this.nextButton = nextButton;
	}

	@Override
	public void onClick(View v) {
		int index = ((Integer) image.getTag()) - 1;
		image.setImageResource(images[index]);
		image.setTag(index);
		if(index == 0){
			v.setVisibility(View.INVISIBLE);
		}
		// With 9 images, index 7 means the last image was just left, so next is shown again.
		if(index == images.length - 2){
			nextButton.setVisibility(View.VISIBLE);
		}
	}

}
