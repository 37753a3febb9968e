/*
 * Walks through the first launch. It covers the EULA dialog with its accept, decline and cancel
 * paths, and skipping the EULA once version 4 is stored as accepted. It also covers the nine-image
 * tutorial shown after accepting, whose finish clears the first-start flag and lets the main
 * screen go on to Wi-Fi and the auto connector.
 */
package com.evtavel.wi_share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

/** Jobs 1 and 2: the launcher, the EULA and the first-start tutorial. */
public class StartTest extends AppTestBase {

	/** The README's start command runs this one and reads what it prints. */
	@Test
	public void launcherShowsEulaThenAcceptGoesOn() {
		MainScreenActivity activity = start();
		Dialog eula = dialog();
		System.out.println("Application: " + activity.getApplication().getClass().getName());
		System.out.println("Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
		System.out.println("Dialog: " + title(eula) + "\n" + message(eula));

		assertSame(CustomApplication.class, activity.getApplication().getClass());
		assertEquals("Wi-Share v1.3", title(eula));
		assertTrue(message(eula).endsWith(app.getString(R.string.eula)));
		press(eula, OK);
		assertTrue(NetworkPrefs.isEulaAccepted(app, 4));
		// Accepting replaces the EULA with another dialog, the tutorial, which the last test steps
		// through.
		assertNotSame(eula, dialog());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void declineOrCancelClosesTheApp() {
		MainScreenActivity declined = start();
		press(dialog(), CANCEL);
		assertTrue(declined.isFinishing());

		MainScreenActivity cancelled = start();
		dialog().cancel();
		// Dialog.cancel posts its cancel message, so the looper must run before finishing is
		// checked; neither way of closing stores acceptance.
		idle();
		assertTrue(cancelled.isFinishing());
		assertFalse(NetworkPrefs.isEulaAccepted(app, 4));
	}

	@Test
	public void acceptedVersionSkipsTheEula() {
		NetworkPrefs.setEulaVersion(app, 4);
		NetworkPrefs.setFirstStart(app, false);
		MainScreenActivity activity = start();
		assertTrue(dialog() == null || !dialog().isShowing());
		await(() -> activity.autoConnector != null);
	}

	@Test
	public void tutorialStepsThroughNineImagesAndFinishGoesOnToWifi() {
		MainScreenActivity activity = start();
		press(dialog(), OK);
		Dialog tutorial = dialog();
		ImageView image = tutorial.findViewById(R.id.tutorial_image);
		View previous = tutorial.findViewById(R.id.tutorial_previous);
		View next = tutorial.findViewById(R.id.tutorial_next);
		View finish = dialog().getButton(OK);
		// Images are identified by the resource they were created from; on the first image
		// Previous is invisible and Finish is gone.
		assertEquals(R.drawable.tut01_en, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, previous.getVisibility());
		assertEquals(View.GONE, finish.getVisibility());

		next.performClick();
		assertEquals(View.VISIBLE, previous.getVisibility());
		// One click above and seven here make eight, moving from image 1 to image 9.
		for (int i = 2; i < 9; i++) {
			next.performClick();
		}
		assertEquals(R.drawable.tut09_en, shadowOf(image.getDrawable()).getCreatedFromResId());
		// On the last image Next hides and Finish shows; going back one image restores Next.
		assertEquals(View.INVISIBLE, next.getVisibility());
		assertEquals(View.VISIBLE, finish.getVisibility());
		previous.performClick();
		assertEquals(R.drawable.tut08_en, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, next.getVisibility());

		assertTrue(NetworkPrefs.isFirstStart(app));
		// Finish is the dialog's OK button; pressing it clears the first-start flag.
		press(tutorial, OK);
		assertFalse(NetworkPrefs.isFirstStart(app));
		await(() -> activity.autoConnector != null);
	}
}
