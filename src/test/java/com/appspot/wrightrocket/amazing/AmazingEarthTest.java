/*
 * Drives AmazingEarth's confirmation screen under Robolectric. Each test starts it with alps.kmz
 * as the file extra, reads its texts and picture, clicks one button and checks the result code it
 * hands back and that it finishes.
 */
package com.appspot.wrightrocket.amazing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AmazingEarthTest {

	/**
	 * Adds the file extra to whatever the caller put in the intent, then runs setup so the layout
	 * is built before any view is read.
	 */
	private AmazingEarth confirm(Intent intent) {
		intent.putExtra(RuntimeEnvironment.getApplication().getString(R.string.filebase), "alps.kmz");
		return Robolectric.buildActivity(AmazingEarth.class, intent).setup().get();
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void firstTimeShowsPlaceAndOkGivesResultOk() {
		// With no attempts extra the message takes the first-time wording.
		AmazingEarth earth = confirm(new Intent());
		assertEquals("alps.kmz", text(earth, R.id.kmz_file));
		assertEquals("View in Google Earth alps.kmz?", text(earth, R.id.confirm_message));
		// Only checks that a bitmap stands behind the picture, whatever it shows.
		BitmapDrawable picture = (BitmapDrawable) ((ImageView) earth.findViewById(R.id.image_view)).getDrawable();
		assertNotNull(picture.getBitmap());

		earth.findViewById(R.id.ok_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(earth).getResultCode());
		assertTrue(earth.isFinishing());
	}

	@Test
	public void repeatWordingAndCancelGivesResultCanceled() {
		// Two earlier attempts switch the message to the "again" wording.
		AmazingEarth earth = confirm(new Intent().putExtra(RuntimeEnvironment.getApplication().getString(R.string.attempts), 2));
		assertEquals("View again in Google Earth alps.kmz?", text(earth, R.id.confirm_message));

		earth.findViewById(R.id.cancel_button).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(earth).getResultCode());
		assertTrue(earth.isFinishing());
	}
}
