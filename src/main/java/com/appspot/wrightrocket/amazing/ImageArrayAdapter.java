/*
 * List adapter that builds one row per name, showing the name without its last four characters
 * next to a thumbnail read from the assets thumb directory. The thumbnail path is derived from the
 * shortened name, so row text and image always match.
 */
package com.appspot.wrightrocket.amazing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ImageArrayAdapter extends ArrayAdapter<String> {
	private final List<String> names;
	private final Activity context;
	
	public ImageArrayAdapter(Activity context, List<String> names ) {
		super(context, R.layout.image_row, names );
		this.context = context;
	    // Keeps the same list handed to the superclass, so positions and the count the adapter
	    // reports refer to the same entries.
	    this.names = names;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)  {
		  LayoutInflater inflater = context.getLayoutInflater();
		  // A new row is inflated on every call and convertView is never reused.
		  View rowView = inflater.inflate(R.layout.image_row, null, true);
		  
		  TextView txtTitle = (TextView) rowView.findViewById(R.id.file);
		  ImageView imgIcon = (ImageView) rowView.findViewById(R.id.icon);
		  
		  String s = names.get(position);
		  
		  // For example, "reef.kmz" becomes "reef". Names shorter than four characters make
		  // substring throw.
		  s = s.substring(0, s.length() - 4);
		  txtTitle.setText(s);
		  
		  // Builds thumb_dir + "reef_thumb.jpg" for the "reef" example.
		  String pathName = context.getString(R.string.thumb_dir)+s+"_thumb.jpg";
		  
		  InputStream is = null;
	      try {
	          is = context.getAssets().open(pathName);
	      } catch (IOException e) {
	          e.printStackTrace();
	      }
	      
	      Bitmap bitmap = BitmapFactory.decodeStream(is);
	      try {
	          if( is != null ) is.close();
	      } catch (IOException e) {
	          e.printStackTrace();
	      }
	      
		  imgIcon.setImageBitmap( bitmap );
		  
		  return rowView;
		}
}
