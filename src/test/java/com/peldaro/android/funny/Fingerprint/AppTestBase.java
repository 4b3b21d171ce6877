package com.peldaro.android.funny.Fingerprint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.peldaro.android.audio.AudioUtility;
import com.peldaro.android.funny.Fingerprint.ad.CommonC2DMListener;
import com.peldaro.android.funny.Fingerprint.profile.DatabaseHelper;
import com.peldaro.android.funny.Fingerprint.profile.Profile;
import com.peldaro.android.funny.Fingerprint.profile.ProfileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs each test in a freshly started app: the app's singletons outlive a test in Robolectric's
 * sandbox, so they are dropped after it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
	protected FingerPrintApp app;
	
	@Before
	public void startApp() {
		app = (FingerPrintApp) RuntimeEnvironment.getApplication();
	}
	
	@After
	public void dropSingletons() throws Exception {
		DatabaseHelper.getInstance(app).closeDatabase();
		for (Class<?> owner : new Class<?>[] {DatabaseHelper.class, ProfileManager.class, CommonC2DMListener.class, AudioUtility.class}) {
			for (Field field : owner.getDeclaredFields()) {
				if (field.getType() == owner) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
	}
	
	/** Stores a profile through the app's own ProfileManager. */
	protected Profile storeProfile(String name, String picture) {
		Profile profile = new Profile();
		profile.name = name;
		profile.picture = picture;
		ProfileManager.getInstance(app).addProfile(profile);
		return profile;
	}
	
	/** Opens the activity that from started, as the host would, and gives it the window's focus. */
	protected static <T extends Activity> T openStarted(Activity from, Class<T> type) {
		T started = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
		started.onWindowFocusChanged(true);
		return started;
	}
	
	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
	
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
	
	/** A 200 x 100 picture file, as the gallery would hold it. */
	protected String pictureFile() throws Exception {
		Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		File file = new File(app.getFilesDir(), "picture.png");
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}
}
