/*
 * Checks that Main lists each stored profile as a row of llProfileList, in the order stored. Each
 * row shows the name, and either a thumbnail of the stored picture or the anonymous placeholder
 * when the picture path is empty.
 */
package com.peldaro.android.funny.Fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainTest extends AppTestBase {
	
	@Test
	public void startListsStoredProfilesWithPhotoOrPlaceholder() throws Exception {
		storeProfile("Alice", pictureFile());
		// An empty path names no file, so this row is expected to show the placeholder.
		storeProfile("Bob", "");
		
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		
		LinearLayout list = (LinearLayout) main.findViewById(R.id.llProfileList);
		assertEquals(2, list.getChildCount());
		assertEquals("Alice", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
		assertEquals("Bob", ((TextView) list.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
		
		// The picture is fitted into 80 x 100, keeping its 2:1 shape.
		BitmapDrawable photo = (BitmapDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.ivPhoto)).getDrawable();
		// 200 x 100 into 80 x 100 gives scale min(80/200, 100/100) = 0.4, which makes 80 x 40.
		assertEquals(80, photo.getBitmap().getWidth());
		assertEquals(40, photo.getBitmap().getHeight());
		
		Drawable placeholder = ((ImageView) list.getChildAt(1).findViewById(R.id.ivPhoto)).getDrawable();
		// getDrawable returns a new Drawable on each call, so the test compares constant states:
		// drawables loaded from the same resource share one.
		assertTrue(placeholder.getConstantState().equals(
				main.getDrawable(R.drawable.thm1_photo_anonymous_small).getConstantState()));
	}
}
