/*
 * Drives the New profile form, mostly opened from Main, and checks what ends up in ProfileManager.
 * The cases are refusing an empty name, clearing, editing an existing profile by name, deleting
 * after a confirmation, taking a photo from the gallery, and recovering from a database that could
 * not be built. Gallery is registered under MediaStore's authority so that image uris resolve to
 * one picture file. The field helper reaches the EditText inside a labelled row.
 */
package com.peldaro.android.funny.Fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.peldaro.android.funny.Fingerprint.profile.DatabaseHelper;
import com.peldaro.android.funny.Fingerprint.profile.Profile;
import com.peldaro.android.funny.Fingerprint.profile.ProfileManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestBase {
	
	/** The gallery's MediaStore: any image uri answers with the path of the one picture. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set before the provider is queried; every query returns this one path.
		 */
		static String path;
		
		@Override public boolean onCreate() { return true; }
		/**
		 * The row holds one value, so the query must ask for exactly one column; a longer
		 * projection makes MatrixCursor.addRow throw.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {path});
			return cursor;
		}
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
	
	@Test
	public void newProfileRefusesAnEmptyNameThenStoresTheForm() {
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		// ibNew starts New; openStarted builds it from Main's next started intent, so this is the
		// very form Main opened.
		main.get().findViewById(R.id.ibNew).performClick();
		New form = openStarted(main.get(), New.class);
		assertEquals("New Profile", text(form, R.id.tvTitle));
		
		// Saving with an empty name shows a toast and keeps the form open.
		form.findViewById(R.id.ibSave).performClick();
		assertEquals("Name should be valid", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		
		field(form, R.id.llName).setText("Carol");
		field(form, R.id.llAge).setText("31");
		// tbFemale and tbMale act as a pair: checking one unchecks the other.
		form.findViewById(R.id.tbFemale).performClick();
		assertFalse(((ToggleButton) form.findViewById(R.id.tbMale)).isChecked());
		form.findViewById(R.id.tbYes).performClick();
		assertFalse(field(form, R.id.llReasonForWarrant).isEnabled());
		assertEquals(Color.GRAY, field(form, R.id.llReasonForWarrant).getCurrentTextColor());
		form.findViewById(R.id.ibSave).performClick();
		assertTrue(form.isFinishing());
		
		// Profiles are looked up by name; a female choice is stored as gender false.
		Profile stored = ProfileManager.getInstance(app).getProfile("Carol");
		assertEquals("31", stored.age);
		assertFalse(stored.gender);
		assertFalse(stored.need_arrest);
		// Pausing and resuming Main is expected to rebuild its list, so the new profile appears as
		// the first row.
		main.pause().resume();
		assertEquals("Carol", text(((LinearLayout) main.get().findViewById(R.id.llProfileList)).getChildAt(0), R.id.tvName));
	}
	
	@Test
	public void clearEmptiesTheForm() {
		New form = Robolectric.buildActivity(New.class).setup().get();
		// Focus is given by hand, as openStarted does for forms opened from Main.
		form.onWindowFocusChanged(true);
		field(form, R.id.llName).setText("Carol");
		field(form, R.id.llReligion).setText("None");
		
		// ibClean is expected to empty the filled rows, checked here on name and religion.
		form.findViewById(R.id.ibClean).performClick();
		
		assertEquals("", field(form, R.id.llName).getText().toString());
		assertEquals("", field(form, R.id.llReligion).getText().toString());
	}
	
	@Test
	public void editFillsTheFormByNameAndSaveUpdatesIt() {
		Profile dave = new Profile();
		dave.name = "Dave";
		dave.age = "40";
		ProfileManager.getInstance(app).addProfile(dave);
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		
		((LinearLayout) main.get().findViewById(R.id.llProfileList)).getChildAt(0).findViewById(R.id.ivEdit).performClick();
		New form = openStarted(main.get(), New.class);
		
		assertEquals("Edit Profile", text(form, R.id.tvTitle));
		assertEquals("Dave", field(form, R.id.llName).getText().toString());
		assertEquals("40", field(form, R.id.llAge).getText().toString());
		assertTrue(field(form, R.id.llReasonForWarrant).isEnabled());
		assertEquals(form.getResources().getColor(R.drawable.thm1_edit_color), field(form, R.id.llReasonForWarrant).getCurrentTextColor());
		field(form, R.id.llAge).setText("41");
		form.findViewById(R.id.ibSave).performClick();
		
		assertEquals("41", ProfileManager.getInstance(app).getProfile("Dave").age);
		// Saving an edit replaces the profile of the same name instead of adding a second one.
		assertEquals(1, ProfileManager.getInstance(app).getProfiles().size());
	}
	
	@Test
	public void deleteAsksFirstAndOkRemovesTheProfileAndItsRow() {
		storeProfile("Erin", "");
		storeProfile("Finn", "");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		LinearLayout list = (LinearLayout) main.findViewById(R.id.llProfileList);
		
		list.getChildAt(0).findViewById(R.id.ivDelete).performClick();
		// The negative button cancels, so both rows stay.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// idle runs whatever the click posted to the main looper before the counts are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getChildCount());
		
		list.getChildAt(0).findViewById(R.id.ivDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		
		// The positive button removes the first row and leaves Finn.
		assertEquals(1, list.getChildCount());
		assertEquals("Finn", text(list.getChildAt(0), R.id.tvName));
		assertEquals(1, ProfileManager.getInstance(app).getProfiles().size());
		// After deletion, getProfile of the removed name returns a profile with an empty name, not
		// null.
		assertEquals("", ProfileManager.getInstance(app).getProfile("Erin").name);
	}
	
	@Test
	public void photoFromTheGalleryBecomesTheProfilePicture() throws Exception {
		Gallery.path = pictureFile();
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		ActivityController<New> controller = Robolectric.buildActivity(New.class).setup();
		New form = controller.get();
		form.onWindowFocusChanged(true);
		field(form, R.id.llName).setText("Lou Berg");
		field(form, R.id.llAge).setText("52");
		
		form.findViewById(R.id.flPhoto).performClick();
		// The photo click starts a chooser for a result, with the image GET_CONTENT intent wrapped
		// in its EXTRA_INTENT.
		Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		// Answering with a media uri makes the form look up that uri's path through Gallery.
		shadowOf(form).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// A file manager's picture has no MediaStore path, so the gallery's picture stays.
		form.findViewById(R.id.flPhoto).performClick();
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.example.files/document/8")));
		
		// The 200 x 100 picture is fitted into the 120 x 150 photo box.
		BitmapDrawable thumb = (BitmapDrawable) ((ImageView) form.findViewById(R.id.ivPhoto)).getDrawable();
		// 200 x 100 into 120 x 150 gives scale min(120/200, 150/100) = 0.6, which makes 120 x 60.
		assertEquals(120, thumb.getBitmap().getWidth());
		assertEquals(60, thumb.getBitmap().getHeight());
		// Name and age survive the trip out to the picker and back.
		assertEquals("Lou Berg", field(form, R.id.llName).getText().toString());
		assertEquals("52", field(form, R.id.llAge).getText().toString());
		form.findViewById(R.id.ibSave).performClick();
		Profile stored = ProfileManager.getInstance(app).getProfile("Lou Berg");
		// The stored picture is the file path from Gallery, not the uri.
		assertEquals(Gallery.path, stored.picture);
		assertEquals("52", stored.age);
	}
	
	@Test
	public void aFailedDatabaseCopyIsTriedAgain() {
		// Asset lookups go to the system's assets instead of the app's, so DatabaseHelper cannot
		// be built from this context and getInstance returns null.
		Context noAssets = new ContextWrapper(app) {
			@Override public AssetManager getAssets() { return Resources.getSystem().getAssets(); }
		};
		assertNull(DatabaseHelper.getInstance(noAssets));
		
		// The failed attempt must not be kept: with the real context, the helper is built again
		// and an empty profile list comes back.
		assertEquals(0, ProfileManager.getInstance(app).getProfiles().size());
	}
	
	private static EditText field(Activity form, int row) {
		// Each form row is a layout holding one EditText with id etField; the row id chooses which
		// one.
		return (EditText) form.findViewById(row).findViewById(R.id.etField);
	}
}
