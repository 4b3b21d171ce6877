/*
 * Plays through the Scan screen on Robolectric's main looper. A touch on ivFingerPlace starts the
 * phases, and wait advances the clock so the tests can check the status text, progress, vibration
 * and the start of Result. Lifting the finger early, or pressing back, is expected to stop the
 * pending phases so that no Result follows.
 */
package com.peldaro.android.funny.Fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.peldaro.android.funny.Fingerprint.profile.Profile;
import com.peldaro.android.funny.Fingerprint.profile.ProfileManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ScanTest extends AppTestBase {
	
	@Test
	public void scanButtonRunsEveryPhaseThenResultShowsTheProfile() {
		Profile eve = new Profile();
		eve.name = "Eve";
		eve.age = "29";
		eve.warrant_reason = "Fraud";
		ProfileManager.getInstance(app).addProfile(eve);
		Scan scan = startScan();
		
		finger(scan, MotionEvent.ACTION_DOWN);
		assertEquals(scan.getString(R.string.scan_running), text(scan, R.id.tvSearchStatus));
		// After 5600 ms the scan is in its analyzing phase, with the progress row shown.
		wait(5600);
		assertEquals(scan.getString(R.string.scan_analizing), text(scan, R.id.tvSearchStatus));
		assertEquals(View.VISIBLE, scan.findViewById(R.id.llProgress).getVisibility());
		wait(5000);
		// 5000 ms more puts progress at 50, at the government step.
		assertEquals(50, ((ProgressBar) scan.findViewById(R.id.pbAnalize)).getProgress());
		assertEquals(scan.getString(R.string.scan_step_government), text(scan, R.id.tvWhere));
		wait(5200);
		assertEquals(View.VISIBLE, scan.findViewById(R.id.ivMatchFound).getVisibility());
		// getMilliseconds is the length of the last vibrate call, one second here.
		assertEquals(1000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertFalse(scan.isFinishing());
		// 2100 ms more and Scan finishes, having started Result.
		wait(2100);
		assertTrue(scan.isFinishing());
		
		Result result = openStarted(scan, Result.class);
		assertEquals("Eve", text(result, R.id.tvName));
		assertEquals("29", text(result, R.id.tvAge));
		// Gender was never set on Eve and is expected to read Male.
		assertEquals("Male", text(result, R.id.tvGender));
		assertEquals("Yes", text(result, R.id.tvActiveWarrants));
		assertEquals("Fraud", text(result, R.id.tvReasonForWarrant));
	}
	
	@Test
	public void liftingTheFingerEarlyFailsTheScan() {
		Scan scan = startScan();
		
		finger(scan, MotionEvent.ACTION_DOWN);
		wait(3000);
		finger(scan, MotionEvent.ACTION_UP);
		
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Scan failed"));
		assertEquals(scan.getString(R.string.scan_ready), text(scan, R.id.tvSearchStatus));
		// 20 s later the status is still ready, so lifting the finger stopped every phase still
		// queued.
		wait(20000);
		assertEquals(scan.getString(R.string.scan_ready), text(scan, R.id.tvSearchStatus));
		assertNull(shadowOf(scan).getNextStartedActivity());
	}
	
	@Test
	public void backDuringTheScanOpensNoResult() {
		ActivityController<Scan> scan = Robolectric.buildActivity(Scan.class).setup();
		finger(scan.get(), MotionEvent.ACTION_DOWN);
		wait(3000);
		
		scan.get().onBackPressed();
		// The 20 s wait after destroy shows that no queued phase goes on to start Result.
		scan.pause().stop().destroy();
		wait(20000);
		
		assertNull(shadowOf(scan.get()).getNextStartedActivity());
	}
	
	@Test
	public void resultWithNoStoredProfileSaysSo() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.ibScan).performClick();
		
		// Result is built with no intent and no stored profile, so it reports that it has nothing
		// to show.
		Robolectric.buildActivity(Result.class).setup();
		
		assertEquals("There is no information", ShadowToast.getTextOfLatestToast());
	}
	
	/** Main's Scan button, then the Scan screen it starts. */
	private Scan startScan() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.ibScan).performClick();
		// Builds Scan from the intent Main started, as the host would.
		return Robolectric.buildActivity(Scan.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}
	
	private static void finger(Scan scan, int action) {
		// A touch at 10,10 with down time and event time 0; ACTION_DOWN starts the scan and
		// ACTION_UP lifts the finger.
		scan.findViewById(R.id.ivFingerPlace).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
	}
	
	private static void wait(int millis) {
		// Runs every main looper task due within millis and moves the clock forward by that much.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
