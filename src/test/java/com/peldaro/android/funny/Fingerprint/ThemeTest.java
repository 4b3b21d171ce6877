/*
 * Checks the Theme settings screen and the ways into it from Main. Choosing theme two and
 * vibration off is expected to be saved to the default preferences, and Main is expected to show
 * theme two's scan picture once it is brought back. The options menu item tab_theme starts Theme.
 */
package com.peldaro.android.funny.Fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

public class ThemeTest extends AppTestBase {
	
	@Test
	public void settingsKeepThemeTwoAndVibrationOffWhenClosed() {
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		main.get().findViewById(R.id.ibSettings).performClick();
		ActivityController<Theme> settings = Robolectric.buildActivity(Theme.class,
				shadowOf(main.get()).getNextStartedActivity()).setup();
		// Main is stopped while settings are open, so the restart below is what shows the saved
		// theme.
		main.pause().stop();
		
		settings.get().findViewById(R.id.tbThm2).performClick();
		// tbThm1 and tbThm2 act as a pair, and so do tbOn and tbOff.
		assertTrue(toggle(settings.get(), R.id.tbThm2).isChecked());
		assertFalse(toggle(settings.get(), R.id.tbThm1).isChecked());
		settings.get().findViewById(R.id.tbOff).performClick();
		assertFalse(toggle(settings.get(), R.id.tbOn).isChecked());
		// Closing settings is expected to persist both choices.
		settings.pause().stop().destroy();
		main.restart().start().resume();
		
		assertTrue(shows(main.get(), R.drawable.thm2_scan));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// The default of -1 makes a missing key fail instead of matching a theme.
		assertEquals(FingerPrintApp.THEME2, prefs.getInt(FingerPrintApp.PREFS_KEY_CURR_THEME, -1));
		// The default of true means only a stored false passes.
		assertFalse(prefs.getBoolean(FingerPrintApp.PREFS_KEY_VIBRATE, true));
	}
	
	@Test
	public void menuItemOpensSettings() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		
		// The host builds the options menu through Main, then hands it the tapped item.
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(R.id.tab_theme));
		
		assertEquals(Theme.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
	
	private static ToggleButton toggle(Activity activity, int id) {
		return (ToggleButton) activity.findViewById(id);
	}
	
	/** Whether Main's Scan button shows the given theme's picture. */
	private static boolean shows(Main main, int drawable) {
		ImageButton scan = (ImageButton) main.findViewById(R.id.ibScan);
		// Drawables from the same resource share a constant state, so this compares where the
		// pictures came from.
		return scan.getDrawable().getConstantState().equals(main.getDrawable(drawable).getConstantState());
	}
}
