/*
 * Runs the app once from start to end and reports by printing, not by asserting. It launches the
 * app, waits up to five seconds for the stream to play and the progress to end, then prints the
 * tab, player, volume and notification state, the Programs tab's rows and any showing alert.
 * Finally it draws the window into a bitmap and writes it as a PNG.
 */
package com.Melronor.iGanam;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: opens the app inside Robolectric as the launcher would, lets the stream play, prints
 * what the screen shows and saves a screenshot to target/launch.png. Run by the README's start
 * command; `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		Host.setUp();
		IGanamRadioActivity activity = Host.launch();
		// runUntil also starts the service the launch asked for. false means the five seconds ran
		// out, which is printed rather than failed.
		boolean ready = Host.runUntil(() -> iGanam.mpRadio.isPlaying() && IGanamRadioActivity.progressEnded == 1);
		// This class has no AppTestBase to end the watcher after the test, so it signals the
		// watcher itself.
		IGanamRadioActivity.status = 1;

		System.out.println("tabs: " + activity.getTabHost().getTabWidget().getTabCount()
				+ ", open: " + activity.getTabHost().getCurrentTabTag());
		System.out.println("stream playing: " + iGanam.mpRadio.isPlaying() + (ready ? "" : " (timed out)"));
		System.out.println("button image: " + activity.getResources().getResourceEntryName(Host.buttonImage()));
		System.out.println("progress bar: "
				+ (activity.prgbar.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
		System.out.println("volume bar: " + IGanamRadioActivity.volumeControl.getProgress() + " of "
				+ IGanamRadioActivity.volumeControl.getMax());
		System.out.println("notification 1: "
				+ (shadowOf(IGanamRadioActivity.notificationManager).getNotification(1) != null ? "posted" : "none"));

		// Waits for the schedule request thread before reading the tab.
		program programs = Host.programs(activity);
		System.out.println("programs: " + programs.tv.getText());
		for (String row : Host.rows(programs)) {
			System.out.println("  " + row);
		}
		// Only the latest dialog is printed, and only while it is showing.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		if (alert != null && alert.isShowing()) {
			System.out.println("alert: " + shadowOf(alert).getTitle() + ": " + shadowOf(alert).getMessage());
		}

		View screen = activity.getWindow().getDecorView();
		// NATIVE graphics mode is what makes draw produce real pixels; the size is the decor
		// view's laid-out size.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target folder must exist, as it does under Maven; otherwise FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/launch.png");
	}
}
