/*
 * Gives each test class a fresh app. Before each test it clears the static player and activity
 * fields, sets the host addresses and arms the exit counter. After each test it lifts the trap and
 * waits for the watcher thread. A test wraps an action that may quit in endsApp, then checks with
 * endedCleanly what the quit left behind. loseNetwork drops connectivity and returns the old
 * network so the test can restore it.
 */
package com.Melronor.iGanam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import java.security.Permission;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Resets the app's statics, which outlive a test inside one sandbox, and traps System.exit: the
 * app's exit lines stay as they are, and a test counts them instead of ending the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Static so the per-test SecurityManager and the tests share one count. It is atomic because
	 * an exit may be asked from a thread other than the test's, as the sleep-timer test in
	 * TabsTest waits for.
	 */
	static final AtomicInteger exits = new AtomicInteger();
	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void resetApp() {
		IGanamRadioActivity.status = 0;
		IGanamRadioActivity.progressEnded = 0;
		// The player is static and outlives the test, so reset puts it back to idle; otherwise a
		// stream prepared in the last test could still play in this one.
		iGanam.mpRadio.reset();
		iGanam.mpRadio.setLooping(false); // a device's reset clears it; Robolectric's keeps it
		// A call in the wrong state fails as it does on a device.
		shadowOf(iGanam.mpRadio).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		Host.setUp();
		exits.set(0);
		// checkPermission is overridden to allow everything, so the runner and endWatcher's
		// setSecurityManager(null) keep working; only exit is refused.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int code) {
				exits.incrementAndGet();
				// Throwing is what stops the exit; endsApp catches this exception where the app's
				// exit call lets it out.
				throw new SecurityException("System.exit(" + code + ")");
			}
		});
	}

	/** Ends the watcher thread, which would otherwise run on into the next test. */
	@After
	public void endWatcher() throws InterruptedException {
		// Setting status to 1 is what this method relies on to end the watcher before the join
		// below waits for it.
		IGanamRadioActivity.status = 1;
		// The trap is lifted before the join, so an exit during the wait or in a later class is
		// not counted here.
		System.setSecurityManager(null);
		Host.join(IGanamRadioActivity.class);
	}

	/** Runs the action and tells whether it asked to end the app. */
	static boolean endsApp(Runnable action) {
		// Any SecurityException is swallowed, not only the trap's. The result rests on the shared
		// count alone, so a second call in one test also sees earlier exits.
		try {
			action.run();
		} catch (SecurityException expected) {
		}
		return exits.get() > 0;
	}

	/** Takes the network away and gives back the one that was there. */
	NetworkInfo loseNetwork() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// Once this is null, the shadow reports no active network for the rest of the test unless
		// the returned value is set back.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		return network;
	}

	static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	/** The app's own preferences are cleared and notification 1 is gone, as every exit leaves them. */
	boolean endedCleanly() {
		// All three must hold: the preference file holds no entries, notification 1 is absent, and
		// at least one service stop was recorded.
		return app.getSharedPreferences(Preferences.PREF_NAME, Context.MODE_PRIVATE).getAll().isEmpty()
				&& shadowOf(IGanamRadioActivity.notificationManager).getNotification(1) == null
				&& shadowOf(app).getNextStoppedService() != null;
	}
}
