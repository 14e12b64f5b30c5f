/*
 * Reads the asset names under the kmz directory once in onCreate, shows them as rows and starts a
 * WebServer on PORT. A row tap sends that name and the attempts count to AmazingEarth. Only a
 * RESULT_OK reply opens the localhost URL for the name and raises attempts, so files must keep the
 * order of the rows.
 */
package com.appspot.wrightrocket.amazing;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Launcher: lists the KMZ assets, serves them on localhost and, once a place is confirmed in
 * AmazingEarth, hands its URL to Google Earth.
 */
public class Explorer extends ListActivity {
	
	static final int PORT = 8765;
	
	/**
	 * Stays empty if listing the assets throws, leaving no rows to tap.
	 */
	List<String> files = Arrays.asList(new String[0]);
	/**
	 * Counts confirmed views, so AmazingEarth can word a repeat view differently.
	 */
	int attempts = 0;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.explorer);
		String dir = getString(R.string.kmz_dir);
		try {
			// asset folders are listed without their trailing slash
			files = Arrays.asList(getAssets().list(dir.substring(0, dir.length() - 1)));
		} catch (IOException e) {
			e.printStackTrace();
		}
		setListAdapter(new ImageArrayAdapter(this, files));
		
		new WebServer(PORT, this).start();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, AmazingEarth.class);
		intent.putExtra(getString(R.string.filebase), files.get(position));
		intent.putExtra(getString(R.string.attempts), attempts);
		// the row's position comes back as the request code
		startActivityForResult(intent, position);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if( resultCode == RESULT_OK ) {
			Uri uri = Uri.parse("http://localhost:" + PORT + "/" + files.get(requestCode));
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			attempts++;
		}
	}
}
