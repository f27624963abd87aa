/*
 * Runs the Programs tab against an HttpServer on a free local port, with each test setting the
 * body and when it is sent. The server records each request and waits on the latch before
 * answering, so a test can look at the tab before the answer, then count down and let
 * Host.programs wait for the request thread. The base class's @Before runs first, so the
 * schedule.url set here replaces Host.setUp's default.
 */
package com.Melronor.iGanam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Programs tab against a schedule server on this machine that answers what each test sets. */
public class ScheduleTest extends AppTestBase {
	private HttpServer server;
	private String body;
	/**
	 * One "METHOD /path" entry per request, e.g. "POST /smartphones/date.php"; entries are added
	 * on the server's thread.
	 */
	private final List<String> requests = new ArrayList<>();
	/**
	 * JUnit builds a new instance per test, so each test gets a fresh latch. Once it is opened,
	 * later requests in the same test are answered at once.
	 */
	private final CountDownLatch answer = new CountDownLatch(1);

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below for the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			try {
				// Waits at most 5 seconds; if no test releases the latch, the answer goes out
				// anyway.
				answer.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
			// HttpServer takes length 0 as chunked and -1 as no body, so an empty answer must pass
			// -1.
			exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		System.setProperty("schedule.url",
				"http://127.0.0.1:" + server.getAddress().getPort() + "/smartphones/date.php");
	}

	@After
	public void stopServer() {
		server.stop(0);
		// Cleared so a later test class gets Host.setUp's default again.
		System.clearProperty("schedule.url");
	}

	/** Opens the app; the server holds its answer until the test lets it go. */
	private IGanamRadioActivity openApp(String body) {
		// The handler reads body only after the latch opens, so it is in place before any answer.
		this.body = body;
		return Host.launch();
	}

	private program openPrograms(String body) throws InterruptedException {
		IGanamRadioActivity activity = openApp(body);
		answer.countDown();
		return Host.programs(activity);
	}

	@Test
	public void listsEachProgramme() throws Exception {
		IGanamRadioActivity activity = openApp(
				"[{\"dtTime\":\"9.30 am\",\"sProgram\":\"Morning Songs\"},{\"dtTime\":\"1.00 pm\",\"sProgram\":\"News\"}]");
		program tab = (program) activity.getLocalActivityManager().getActivity("tag1");
		// The answer is still held, so the tab has no rows yet.
		assertTrue("the tab opens before the answer", Host.rows(tab).isEmpty());
		answer.countDown();
		program programs = Host.programs(activity);
		assertEquals(List.of("POST /smartphones/date.php"), requests);
		// The artist column is expected to read "Artist" plus the row index, 0 then 1.
		assertEquals(List.of("Morning Songs | Artist 0 | 9.30 am", "News | Artist 1 | 1.00 pm"), Host.rows(programs));
		assertEquals("the list shows each row", 2, programs.getListView().getCount());
	}

	@Test
	public void emptyOrUnreadableAnswerShowsNoProgrammes() throws Exception {
		assertEquals("No Programs Found", openPrograms("[]").tv.getText().toString());
		// The second launch finds the latch already open, so the empty body (sent with length -1)
		// is answered at once.
		assertEquals("No Programs Found", openPrograms("").tv.getText().toString());
	}

	@Test
	public void elementWithoutTitleKeepsTheRowsBeforeIt() throws Exception {
		program programs = openPrograms("[{\"dtTime\":\"9.30 am\",\"sProgram\":\"Morning Songs\"},"
				+ "{\"dtTime\":\"1.00 pm\"},{\"dtTime\":\"6.00 pm\",\"sProgram\":\"News\"}]");
		// Reading is expected to stop at the element without sProgram, so the well-formed third
		// one is not listed either.
		assertEquals(List.of("Morning Songs | Artist 0 | 9.30 am"), Host.rows(programs));
	}

	@Test
	public void noNetworkMakesNoRequest() throws Exception {
		loseNetwork();
		openPrograms("[]");
		// Without a network no request reaches the server, and the app is expected to show this
		// toast instead.
		assertTrue(requests.isEmpty());
		assertTrue(ShadowToast.showedToast("Connection not available"));
	}

	@Test
	public void unreachableServerAlertsAndOkEndsTheApp() throws Exception {
		// Stopping the server before the launch makes the request fail to connect.
		server.stop(0);
		program programs = openPrograms("[]");
		assertEquals("No Programs Found", programs.tv.getText().toString());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No internet Access", shadowOf(alert).getTitle().toString());
		assertTrue(endsApp(() -> {
			alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}));
		// After OK, notification 1 is expected to be gone, as on the other exits.
		assertNull(shadowOf(IGanamRadioActivity.notificationManager).getNotification(1));
	}
}
