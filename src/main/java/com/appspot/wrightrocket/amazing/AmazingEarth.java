/*
 * Confirmation screen that asks whether to open a file in the viewer. onCreate reads the file name
 * and attempt count from the launching Intent's extras, picks the prompt wording from the attempt
 * count, wires the two buttons and shows a thumbnail loaded from the app's assets. The caller gets
 * RESULT_OK only through the OK button.
 */
package com.appspot.wrightrocket.amazing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class AmazingEarth extends Activity {
	
	String filename = "";
	int attempts = 0;
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.amazing_earth);
		ImageView image = (ImageView)findViewById(R.id.image_view);
	    TextView  kmzfile = (TextView)findViewById(R.id.kmz_file);
	    TextView  message = (TextView)findViewById(R.id.confirm_message);
	    Button okbutton = (Button)findViewById(R.id.ok_button);
	    Button cancelbutton = (Button)findViewById(R.id.cancel_button);
	    
	    // read the file name and the attempt count passed in as extras
	    Intent intent = getIntent();
	    if(intent.hasExtra(  getString(R.string.filebase) )){
		    Bundle extras = intent.getExtras();
		    filename = extras.getString( getString(R.string.filebase) ) ;

	    }
	    
	    if( intent.hasExtra( getString(R.string.attempts) )){
		    Bundle extras = intent.getExtras();
		    attempts = extras.getInt( getString(R.string.attempts) ) ;

	    }
	    // A zero count, including a missing extra, selects the first-time prompt; any other count
	    // selects the repeat prompt.
	    if( attempts != 0 )
	    	message.setText(getString(R.string.view_earth) + " "+filename+"?");
	    else
	    	message.setText(getString(R.string.view_earth_first) + " "+filename+"?");
	    kmzfile.setText(filename);
	    
	    okbutton.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 finishOk();
			 }

		 });
	    
	    cancelbutton.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 finishCancel();
			 }

		 });
	    
		// Drops the last four characters as the extension, so "reef.kmz" becomes image_dir +
		// "reef_thumb.jpg". The file name needs at least four characters, and an empty name makes
		// substring throw.
		String pathName = getString(R.string.image_dir) + filename.substring(0, filename.length() - 4) + "_thumb.jpg";
		
		InputStream is = null;
	    try {
	        is = getAssets().open(pathName);
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    
	    // When the asset cannot be opened, the exception is only printed and is stays null here.
	    Bitmap bitmap = BitmapFactory.decodeStream(is);
	    try {
	        if( is != null ) is.close();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    
		image.setImageBitmap( bitmap );
		
	}
	
	private void finishOk() {
	    // Activity finished ok
	    setResult( RESULT_OK );
	    finish();
	}
	
	/**
	 * No result is set, so the caller sees the Activity default, RESULT_CANCELED.
	 */
	private void finishCancel() {
	    finish();
	}
}
