/*
 * Drives the app the way a device would. setUp fixes the addresses and the stream's media info,
 * and launch builds the launcher activity and drains the main looper. runMainLooper and runUntil
 * keep the looper and any requested service moving while background threads work. join finds a
 * class's threads by the inner-class frames in their stacks, and programs and rows read the
 * Programs tab once its request thread is done. The nested shadows replace Robolectric's tab
 * shadows so TabActivity's own code runs, with each tab's activity kept per id in TabActivities.
 */
package com.Melronor.iGanam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part, for the start and the tests: what the device would do around the app. The
 * nested shadows are named in robolectric.properties. Robolectric's own TabActivity and TabHost
 * shadows fake the tab host, so empty ones let the real classes run, and the LocalActivityManager
 * one opens each tab's activity through Robolectric.
 */
public class Host {

	/** Points the addresses at this machine unless given, and lets the stand-in player play the stream. */
	static void setUp() {
		// Each property keeps a value given with -D; the default is written back so later reads,
		// such as the media info key below, see the same address.
		System.setProperty("stream.url", System.getProperty("stream.url", "http://127.0.0.1:7104/"));
		System.setProperty("schedule.url",
				System.getProperty("schedule.url", "http://127.0.0.1:8080/smartphones/date.php"));
		// MediaInfo(600000, 0) means a 600000 ms length and no preparation delay, so a prepare
		// finishes as soon as the looper idles; PlayerTest registers 1000 ms to keep the stream
		// preparing.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(System.getProperty("stream.url")),
				new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	/** Opens the launcher activity as the launcher would. */
	static IGanamRadioActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), IGanamRadioActivity.class);
		// setup runs create, start, postCreate, resume and visible; the idle that follows runs
		// whatever those steps posted to the main looper.
		IGanamRadioActivity activity = Robolectric.buildActivity(IGanamRadioActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Runs what is due on the main looper and starts the service each time the app asks for it. */
	static void runMainLooper() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent request;
		// Robolectric only records startService calls. This loop turns each recorded request into
		// a created and started iGanam until none are left.
		while ((request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			startService(request);
		}
	}

	/** Starts the service as the device would on the app's request, and lets it prepare the stream. */
	static ServiceController<iGanam> startService(Intent request) {
		// startCommand(0, 1) passes flags 0 and start id 1. Each call builds a new service
		// instance, and the idle lets a zero-delay prepare complete.
		ServiceController<iGanam> service = Robolectric.buildService(iGanam.class, request).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	/** Runs the main looper until the condition holds, for at most five seconds. */
	static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
		// Polls every 50 ms, running the looper and pending service starts before each check. For
		// example, a condition met on the third pass returns true after about 100 ms of sleep.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			runMainLooper();
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	/** The Programs tab, once its schedule request has ended and what it shows has run. */
	static program programs(IGanamRadioActivity activity) throws InterruptedException {
		// The request thread must end first; the idle then runs what it left queued on the main
		// looper before the tab is read.
		join(program.class);
		shadowOf(Looper.getMainLooper()).idle();
		// tag1 is the id under which TabActivities stored this tab's activity.
		return (program) activity.getLocalActivityManager().getActivity("tag1");
	}

	/** Waits for the threads that run the class's inner code: the watcher, the schedule request. */
	static void join(Class<?> owner) throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement frame : thread.getStackTrace()) {
				// A thread counts as the class's if any frame is in a nested or anonymous class of
				// it (owner$...). Each such thread gets at most 5 seconds, and the break stops
				// scanning that thread once it matches.
				if (frame.getClassName().startsWith(owner.getName() + "$")) {
					thread.join(5000);
					break;
				}
			}
		}
	}

	/** The image that the play_pause button shows. */
	static int buttonImage() {
		// getCreatedFromResId gives the drawable resource the background was built from, which
		// tests compare with R.drawable ids.
		return shadowOf(IGanamRadioActivity.butPlay.getBackground()).getCreatedFromResId();
	}

	/** The Programs tab's rows as the list shows them: title | artist | time. */
	static List<String> rows(program programs) {
		ListAdapter adapter = programs.getListAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows are built from the adapter directly, so every entry is read even if the list
			// has not laid it out.
			View row = adapter.getView(i, null, programs.getListView());
			rows.add(text(row, R.id.prg_MainText) + " | " + text(row, R.id.prg_Artist) + " | " + text(row, R.id.prg_Time));
		}
		return rows;
	}

	private static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}

	/**
	 * Extends the ActivityGroup shadow because TabActivity extends ActivityGroup and Robolectric
	 * expects shadows to follow the class hierarchy; with no methods, TabActivity's own code runs.
	 */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	/**
	 * Empty, so TabHost's own setup and tab switching run instead of Robolectric's.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * Keeps one activity per tab id, built and resumed on first use. Since nothing else of
	 * LocalActivityManager is done here, switching tabs never pauses the tab left behind.
	 */
	@Implements(LocalActivityManager.class)
	public static class TabActivities {
		private final Map<String, Activity> started = new HashMap<>();
		private Activity current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			// A second start with the same id returns the stored activity and ignores the new
			// intent. For example, tag1 started twice keeps the first program instance.
			current = started.get(id);
			if (current == null) {
				Class<? extends Activity> type =
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				// Stops at resume, without visible; the window returned is attached by TabHost
				// itself.
				current = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
				started.put(id, current);
			}
			return current.getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current;
		}

		@Implementation
		protected Activity getActivity(String id) {
			// Gives null for a tab that has not been opened yet.
			return started.get(id);
		}
	}
}
