/*
 * Starts the app as a test: resolves the launch activity from the manifest, builds it, prints each
 * row's label or the empty text, then sleeps so the server that activity started keeps answering.
 */
package com.appspot.wrightrocket.amazing;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start with Robolectric as its host: does what Android's launcher does, prints the
 * list's rows and keeps serving on localhost for -Dserve.seconds (README: mvn test -Dtest=Launch).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Taking the launcher from the package manager follows whatever the manifest marks, not
		// Explorer by name.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// The cast holds only while the launcher is a ListActivity.
		ListActivity activity = (ListActivity) Robolectric.buildActivity(launcher, intent).setup().get();
		ListView list = activity.getListView();
		if (list.getCount() == 0)
			System.out.println(((TextView) activity.findViewById(android.R.id.empty)).getText());
		for (int i = 0; i < list.getCount(); i++)
			System.out.println(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.file)).getText());
		System.out.println("Serving http://localhost:" + Explorer.PORT + "/");
		// Without -Dserve.seconds the sleep is zero and the test returns at once; a value of 30
		// keeps serving for 30000 ms.
		Thread.sleep(1000L * Integer.getInteger("serve.seconds", 0));
	}
}
