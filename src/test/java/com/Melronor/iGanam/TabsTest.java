/*
 * Covers the Settings tab's timer screen, the sleep timer and the Info tab. openTimer clicks
 * through the Settings tab's activity, and because Robolectric only records startActivity, it
 * builds the timer screen from the recorded intent. choose checks a radio button, clicks OK
 * (button1) or Cancel (button2) and expects the screen to finish. The stored minutes are read back
 * through Preferences.gettimestatus.
 */
package com.Melronor.iGanam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TabsTest extends AppTestBase {

	/** Opens the timer screen as the user does: the Settings tab, then its timer entry. */
	private timer openTimer() {
		IGanamRadioActivity activity = Host.launch();
		// Index 2 holds tag3, whose activity TabActivities builds when the tab is first shown.
		activity.getTabHost().setCurrentTab(2);
		activity.getLocalActivityManager().getActivity("tag3").findViewById(R.id.timerradio).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(timer.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(timer.class, started).setup().get();
	}

	private static void choose(timer screen, int choice, int button) {
		((RadioButton) screen.findViewById(choice)).setChecked(true);
		screen.findViewById(button).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void timerSavesTheChosenMinutes() {
		choose(openTimer(), R.id.rdb30, R.id.button1);
		assertEquals("30", Preferences.gettimestatus(app));
	}

	@Test
	public void timerShowsTheStoredChoice() {
		assertTrue(((RadioButton) openTimer().findViewById(R.id.none)).isChecked());
		Preferences.settimestatus("45", app);
		assertTrue(((RadioButton) openTimer().findViewById(R.id.rdb45)).isChecked());
	}

	@Test
	public void timerOffIsStoredOnlyOverAnEarlierChoice() {
		// With nothing stored, choosing none keeps ""; over a stored "15", the same choice writes
		// "0".
		choose(openTimer(), R.id.none, R.id.button1);
		assertEquals("", Preferences.gettimestatus(app));
		Preferences.settimestatus("15", app);
		choose(openTimer(), R.id.none, R.id.button1);
		assertEquals("0", Preferences.gettimestatus(app));
	}

	@Test
	public void timerCancelStoresNothing() {
		// Cancel stores nothing, even with rdb45 checked.
		choose(openTimer(), R.id.rdb45, R.id.button2);
		assertEquals("", Preferences.gettimestatus(app));
	}

	@Test
	public void sleepTimerEndsThePlayingApp() throws Exception {
		Preferences.settimestatus("1", app);
		Host.launch();
		assertTrue(Host.runUntil(() -> iGanam.mpRadio.isPlaying()));
		// Timer of 1 minute: the loop polls every 200 ms for up to 75 seconds, which leaves 15
		// seconds beyond the minute for the exit.
		for (long end = System.currentTimeMillis() + 75000; exits.get() == 0 && System.currentTimeMillis() < end; ) {
			Thread.sleep(200);
		}
		assertEquals(1, exits.get());
		assertTrue(endedCleanly());
	}

	@Test
	public void infoTabShowsTheInfoText() {
		IGanamRadioActivity activity = Host.launch();
		activity.getTabHost().setCurrentTab(3);
		ArrayList<View> found = new ArrayList<>();
		activity.getTabHost().getCurrentView().findViewsWithText(found, app.getString(R.string.info_string),
				View.FIND_VIEWS_WITH_TEXT);
		assertFalse(found.isEmpty());
		// isShown needs the view and all its parents to be visible, so this fails if the tab
		// content stayed hidden.
		assertTrue(found.get(0).isShown());
	}
}
