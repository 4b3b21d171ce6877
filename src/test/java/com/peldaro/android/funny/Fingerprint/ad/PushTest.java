/*
 * Runs the push path end to end. A local HttpServer plays the registration server, reached because
 * the JVM's http proxy properties point at it, and records each request as its path and body.
 * Broadcasts are sent with the package category, the way C2DM sends them. The tests cover posting
 * the Google account and token, resending a refused post, registering again after an error, and an
 * ad message turning into a notification that opens its url.
 */
package com.peldaro.android.funny.Fingerprint.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.peldaro.android.funny.Fingerprint.AppTestBase;
import com.peldaro.android.funny.Fingerprint.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushTest extends AppTestBase {
	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	
	private HttpServer server;
	/**
	 * Filled on the server's thread and read by the test thread with timed polls.
	 */
	private final BlockingQueue<String> posts = new LinkedBlockingQueue<String>();
	/**
	 * The number of requests to answer with 500 before answering 200.
	 */
	private int failuresToAnswer = 0;
	
	/** Plays the registration server on this machine, reached through the JVM's proxy setting. */
	@Before
	public void startRegistrationServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for the proxy setting.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			posts.add(exchange.getRequestURI().getPath() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// Post-decrement: with failuresToAnswer at 1, the first request gets 500 and later
			// ones get 200.
			exchange.sendResponseHeaders(failuresToAnswer-- > 0 ? 500 : 200, -1);
			exchange.close();
		});
		server.start();
		// HttpURLConnection sends plain http requests through this proxy, so whatever host the app
		// posts to, the request lands here.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// The account's name is what the registration post sends as device_name.
		shadowOf(AccountManager.get(app)).addAccount(new Account("owner@gmail.com", "com.google"));
	}
	
	@After
	public void stopRegistrationServer() {
		// Cleared so that later tests in the same JVM connect directly.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}
	
	@Test
	public void registrationPostsTheAccountAndTokenToTheServer() throws Exception {
		// Registration is already requested when the app starts, so the flag is set before any
		// answer.
		assertTrue(C2DMManager.MANAGER.isPending);
		
		c2dm(new Intent(REGISTRATION).putExtra("registration_id", "token-1"));
		
		// The body is form-encoded in parameter order, so @ becomes %40.
		assertEquals("/fingerprint/api/register_device.php device_name=owner%40gmail.com&device_token=token-1",
				posts.poll(10, TimeUnit.SECONDS));
		assertFalse(C2DMManager.MANAGER.isPending);
		assertEquals("token-1", app.getSharedPreferences(C2DMManager.C2DM_REGISTRATION_PREFS_FILE, Context.MODE_PRIVATE)
				.getString(C2DMManager.C2DM_REGISTRATION_KEY_NAME, null));
	}
	
	@Test
	public void postThatTheServerRefusesIsSentAgain() throws Exception {
		failuresToAnswer = 1;
		
		c2dm(new Intent(REGISTRATION).putExtra("registration_id", "token-2"));
		
		String post = posts.poll(10, TimeUnit.SECONDS);
		// The resent request carries the same path and body, and after the 200 no third request
		// comes.
		assertEquals(post, posts.poll(15, TimeUnit.SECONDS));
		assertNull(posts.poll(1, TimeUnit.SECONDS));
	}
	
	@Test
	public void failedRegistrationAsksAgain() throws Exception {
		// Drops services started at launch, so the next one found is the new registration request.
		shadowOf(app).clearStartedServices();
		
		c2dm(new Intent(REGISTRATION).putExtra("error", "SERVICE_NOT_AVAILABLE"));
		assertEquals("SERVICE_NOT_AVAILABLE", C2DMManager.MANAGER.error);
		assertFalse(C2DMManager.MANAGER.isPending);
		
		Intent again = null;
		// Polls up to 75 times at 200 ms each, 15 s in all, because the new request comes from
		// another thread.
		for (int wait = 0; again == null && wait < 75; wait++) {
			Thread.sleep(200);
			again = shadowOf(app).getNextStartedService();
		}
		assertEquals("com.google.android.c2dm.intent.REGISTER", again.getAction());
		assertTrue(C2DMManager.MANAGER.isPending);
		// The new request also clears the recorded error.
		assertNull(C2DMManager.MANAGER.error);
	}
	
	@Test
	public void adMessageShowsANotificationThatOpensItsUrl() {
		// The extra's key becomes the title; its value is a query-style string with an encoded url
		// and + for spaces.
		c2dm(new Intent(RECEIVE).putExtra("Big sale", "icon=ic_launcher&url=http%3A%2F%2Fshop.example%2Foffer&description=Half+price"));
		
		assertEquals(1, notifications().size());
		Notification notification = notifications().getAllNotifications().get(0);
		assertEquals(R.drawable.ic_launcher, notification.getSmallIcon().getResId());
		assertEquals("Big sale", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The + in the description decodes to a space.
		assertEquals("Half price", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		
		Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
		// Only create is run: the viewer is expected to cancel the notification and open the
		// decoded url.
		AdViewer viewer = Robolectric.buildActivity(AdViewer.class, tapped).create().get();
		
		assertEquals(0, notifications().size());
		Intent opened = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://shop.example/offer", opened.getDataString());
	}
	
	@Test
	public void messageWithoutUrlShowsNothing() {
		// Without a url, no notification is posted.
		c2dm(new Intent(RECEIVE).putExtra("Big sale", "icon=ic_launcher&description=Half+price"));
		
		assertEquals(0, notifications().size());
	}
	
	/** Sends a broadcast the way the C2DM service does. */
	private void c2dm(Intent intent) {
		// The category is the package name, which is how C2DM addresses its broadcasts.
		app.sendBroadcast(intent.addCategory(app.getPackageName()));
		// The receiver runs on the main looper, so idle delivers the broadcast before anything is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}
}
