/*
 * Builds one row from ImageArrayAdapter for a single name and checks that its label drops the
 * extension and its icon holds a bitmap.
 */
package com.appspot.wrightrocket.amazing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageArrayAdapterTest {

	@Test
	public void rowShowsNameWithoutExtensionAndThumbnail() {
		// A plain Activity is enough context for the adapter.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Passing null for the reused view and the parent asks for a new row.
		View row = new ImageArrayAdapter(activity, Arrays.asList("alps.kmz")).getView(0, null, null);
		assertEquals("alps", ((TextView) row.findViewById(R.id.file)).getText().toString());
		BitmapDrawable thumb = (BitmapDrawable) ((ImageView) row.findViewById(R.id.icon)).getDrawable();
		assertNotNull(thumb.getBitmap());
	}
}
