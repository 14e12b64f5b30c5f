/*
 * Runs Explorer end to end: the list built from the real assets, a tapped row passed to a real
 * AmazingEarth, its button's result fed back, and the confirmed file fetched over a socket from
 * the server Explorer started.
 */
package com.appspot.wrightrocket.amazing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExplorerTest {

	/** Taps the second row, presses the button in the confirmation and hands its result back. */
	private AmazingEarth confirmSecondRow(Explorer explorer, int button) {
		// Position 1 is the second row, and that position becomes the request code Explorer gets
		// back.
		explorer.getListView().performItemClick(null, 1, 1);
		Intent started = shadowOf(explorer).getNextStartedActivity();
		AmazingEarth earth = Robolectric.buildActivity(AmazingEarth.class, started).setup().get();
		earth.findViewById(button).performClick();
		// Delivers the confirmation's result code to Explorer's onActivityResult through the
		// intent that was started.
		shadowOf(explorer).receiveResult(started, shadowOf(earth).getResultCode(), null);
		return earth;
	}

	@Test
	public void confirmedPlaceIsServedToGoogleEarth() throws Exception {
		Explorer explorer = Robolectric.buildActivity(Explorer.class).setup().get();
		ListView list = explorer.getListView();
		// Assumes the asset folder holds exactly alps.kmz and everest.kmz, listed in that order.
		assertEquals(2, list.getCount());
		assertEquals("alps.kmz", list.getItemAtPosition(0));
		assertEquals("everest.kmz", list.getItemAtPosition(1));

		confirmSecondRow(explorer, R.id.cancel_button);
		// A cancel must start nothing, and attempts stays at zero.
		assertNull(shadowOf(explorer).getNextStartedActivity());

		confirmSecondRow(explorer, R.id.ok_button);
		Intent view = shadowOf(explorer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost:" + Explorer.PORT + "/everest.kmz", view.getDataString());
		// The served bytes must match the asset file byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/kmz/everest.kmz")),
				WebServerTest.readAll(new URL(view.getDataString()).openStream()));

		// After one confirmed view attempts is 1, so the next confirmation uses the "again"
		// wording.
		AmazingEarth again = confirmSecondRow(explorer, R.id.cancel_button);
		assertEquals("View again in Google Earth everest.kmz?",
				((TextView) again.findViewById(R.id.confirm_message)).getText().toString());
	}
}
