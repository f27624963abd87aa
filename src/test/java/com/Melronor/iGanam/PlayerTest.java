/*
 * Checks the player screen against the shared player iGanam.mpRadio: starting on launch, play and
 * pause, volume, calls, quitting and losing the network. Most tests launch through Host and then
 * start the requested service by hand or through runUntil, so a test can look at the state before
 * the stream plays. Exits are counted by AppTestBase instead of ending the JVM.
 */
package com.Melronor.iGanam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.TabHost;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class PlayerTest extends AppTestBase {

	@Test
	public void opensOnThePlayerTabAndStartsPlaying() throws Exception {
		IGanamRadioActivity activity = Host.launch();
		TabHost tabs = activity.getTabHost();
		// Four tabs, and index 1 (tab2) is current at start.
		assertEquals(4, tabs.getTabWidget().getTabCount());
		assertEquals(1, tabs.getCurrentTab());
		assertEquals(R.id.tab2, tabs.getCurrentView().getId());
		assertNotNull(shadowOf(IGanamRadioActivity.notificationManager).getNotification(1));
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The volume bar is expected to span 0 to the music stream's maximum.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), IGanamRadioActivity.volumeControl.getMax());
		assertEquals(R.drawable.pause_button, Host.buttonImage());
		// A non-empty status preference marks playing; the pause test below expects "" once
		// paused.
		assertFalse(Preferences.Getstatus(app).isEmpty());
		// runUntil starts the requested service, which prepares and plays the stream.
		assertTrue(Host.runUntil(() -> iGanam.mpRadio.isPlaying()));
	}

	@Test
	public void relaunchWhilePlayingShowsPauseAndStartsNothing() throws Exception {
		// Status "0" is stored as if an earlier run were playing, so the launch is expected to
		// show pause and request no service.
		Preferences.setstatus("0", app);
		Host.launch();
		assertEquals(R.drawable.pause_button, Host.buttonImage());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void playAndPauseReuseThePreparedStream() throws Exception {
		IGanamRadioActivity activity = Host.launch();
		// The request is held back so the state before the service starts can be checked.
		Intent request = shadowOf(app).getNextStartedService();
		// Without the service nothing prepares, so the progress bar shows and the play button is
		// disabled.
		assertTrue("progress shows while nothing plays", Host.runUntil(() -> shown(activity.prgbar)));
		assertFalse(IGanamRadioActivity.butPlay.isEnabled());

		// With no preparation delay the prepare completes in startService's idle, so the stream
		// plays at once.
		Host.startService(request);
		assertTrue(iGanam.mpRadio.isPlaying());
		assertTrue("progress hides once playing", Host.runUntil(() -> !shown(activity.prgbar)));
		assertTrue(IGanamRadioActivity.butPlay.isEnabled());

		IGanamRadioActivity.butPlay.performClick();
		assertFalse(iGanam.mpRadio.isPlaying());
		assertEquals(R.drawable.play_button, Host.buttonImage());
		assertEquals("", Preferences.Getstatus(app));

		IGanamRadioActivity.butPlay.performClick();
		assertTrue(iGanam.mpRadio.isPlaying());
		assertEquals(R.drawable.pause_button, Host.buttonImage());
		// Play after pause is expected to reuse the prepared player, so no new start request is
		// recorded.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void playAfterAStopWhilePreparingOpensTheStreamAgain() {
		// A 1000 ms preparation delay keeps the stream preparing after startService, so the first
		// click finds nothing playing.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(System.getProperty("stream.url")),
				new ShadowMediaPlayer.MediaInfo(600000, 1000));
		Host.launch();
		ServiceController<iGanam> service = Host.startService(shadowOf(app).getNextStartedService());
		IGanamRadioActivity.butPlay.performClick(); // nothing plays yet, so the app stops the service
		// destroy does what the system would on the app's stop request, which Robolectric only
		// records.
		service.destroy();
		IGanamRadioActivity.butPlay.performClick();
		// runMainLooper starts the new service request; idleFor then moves the clock 1 second so
		// the 1000 ms preparation ends.
		Host.runMainLooper();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(iGanam.mpRadio.isPlaying());
	}

	@Test
	public void volumeBarAndKeysSetTheMusicVolume() {
		IGanamRadioActivity activity = Host.launch();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The bar at 5 gives volume 5; one up key makes 6, two down keys make 4, and the bar
		// follows the keys.
		IGanamRadioActivity.volumeControl.setProgress(5);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(4, IGanamRadioActivity.volumeControl.getProgress());
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void callsPauseAndIdleResumesOnlyAPreparedStream() {
		Host.launch();
		Intent request = shadowOf(app).getNextStartedService();
		// IDLE before any service starts: nothing is prepared, so nothing may resume.
		call(TelephonyManager.CALL_STATE_IDLE);
		assertFalse("nothing prepared to resume", iGanam.mpRadio.isPlaying());

		ServiceController<iGanam> service = Host.startService(request);
		int[] states = {TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE,
				TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE};
		// Ringing and off-hook pause, idle resumes: the expected playing values are false, true,
		// false, true.
		for (int state : states) {
			call(state);
			assertEquals("call state " + state, state == TelephonyManager.CALL_STATE_IDLE, iGanam.mpRadio.isPlaying());
		}

		// The stream is paused by the ring, then stopped by the click and destroy; the idle that
		// follows must not restart it.
		call(TelephonyManager.CALL_STATE_RINGING);
		IGanamRadioActivity.butPlay.performClick(); // nothing plays, so the app stops the service
		service.destroy();
		call(TelephonyManager.CALL_STATE_IDLE);
		assertFalse("a stopped stream stays off", iGanam.mpRadio.isPlaying());
		IGanamRadioActivity.butPlay.performClick();
		Host.runMainLooper();
		assertTrue("play opens the stream again", iGanam.mpRadio.isPlaying());
	}

	private void call(int state) {
		// setCallState tells the registered listeners of the new state; the idle runs whatever
		// they post.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void menuQuitEndsTheApp() {
		IGanamRadioActivity activity = Host.launch();
		// RoboMenu gives onCreateOptionsMenu a menu to fill, so menu_quit can be found and passed
		// back.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertTrue(endsApp(() -> activity.onOptionsItemSelected(menu.findItem(R.id.menu_quit))));
		assertTrue(endedCleanly());
	}

	@Test
	public void backEndsTheAppOnlyWhileNothingPlays() throws Exception {
		IGanamRadioActivity activity = Host.launch();
		assertTrue(Host.runUntil(() -> iGanam.mpRadio.isPlaying()));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// While playing, back neither ends the app nor stops the stream.
		assertFalse(endsApp(() -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
		assertTrue(iGanam.mpRadio.isPlaying());

		// Pause first; back then ends the app and leaves the state that endedCleanly checks.
		IGanamRadioActivity.butPlay.performClick();
		assertTrue(endsApp(() -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
		assertTrue(endedCleanly());
	}

	@Test
	public void noNetworkAtStartAlertsAndOkEndsTheApp() {
		loseNetwork();
		Host.launch();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No internet Access", shadowOf(alert).getTitle().toString());
		// The OK click and a looper idle together must end in exactly the exit that endsApp
		// counts.
		assertTrue(endsApp(() -> {
			alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}));
		assertTrue(endedCleanly());
	}

	@Test
	public void networkLostWhilePlayingPausesTheStream() throws Exception {
		Host.launch();
		assertTrue(Host.runUntil(() -> iGanam.mpRadio.isPlaying()));
		NetworkInfo network = loseNetwork();
		// The watcher is expected to notice the loss within runUntil's five seconds and show this
		// toast.
		assertTrue(Host.runUntil(() -> ShadowToast.showedToast("No internet access,shut down app")));
		assertFalse(iGanam.mpRadio.isPlaying());
		assertEquals(R.drawable.play_button, Host.buttonImage());

		// The old watcher is awaited so that restoring the network cannot let it carry on.
		Host.join(IGanamRadioActivity.class); // the watcher that the lost connection ended
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
		// Play is expected to start a new watcher, which the second loss must pause again.
		IGanamRadioActivity.butPlay.performClick();
		assertTrue(iGanam.mpRadio.isPlaying());
		loseNetwork();
		assertTrue("a new watcher pauses it again", Host.runUntil(() -> !iGanam.mpRadio.isPlaying()));
		assertEquals(R.drawable.play_button, Host.buttonImage());
	}
}
