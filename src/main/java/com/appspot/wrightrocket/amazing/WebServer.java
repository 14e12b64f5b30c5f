package com.appspot.wrightrocket.amazing;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/*
 * Minimal HTTP server on localhost that serves files from the kmz assets directory.
 */
public class WebServer extends Thread {
	 // maximum queue length for incoming connections
	 private int backlog = 50;
	 private InetAddress address = null;
	 
	 private Context context = null; 
	 
	 private int port;
	 
	 /** Constructor
	  */
	 public WebServer( int listen_port, Context context) {
		 this.port = listen_port;
		 this.context = context;
	
	 }

	 /** Connection listener method
	  */
	 public void run() {
		 // create an endpoint socket to listen any connection request
		 // to the server
	   
		 ServerSocket endpoint = null;	
		 
		 
		 try 
		 {
			 address = InetAddress.getByName("localhost");
			 // Binding to the loopback address means only clients on this device can connect.
			 endpoint = new ServerSocket(port,backlog,address);
		 } 
		 catch (Exception e) 
		 { 
			e.printStackTrace();
			// If the socket cannot be bound, the thread ends and nothing is served.
			return;
		 } 
		
		 // Connections are handled one at a time on this thread; a failure in one request is
		 // logged and the loop keeps accepting.
		 while(true) 
		 {
			try {
				Socket connectionSocket = endpoint.accept();
			
				BufferedReader input_stream = new BufferedReader(new InputStreamReader(connectionSocket.getInputStream()));
				DataOutputStream output_stream =	new DataOutputStream(connectionSocket.getOutputStream());
		
				//read input data,
				http_handler(input_stream,output_stream);
			} catch ( Exception e ) {
				e.printStackTrace();
			} 
		 }
	 }
	 
	 
	 /**
	  * Only the request line is read; the path between its first two spaces names an asset under
	  * kmz_dir.
	  */
	 private void http_handler(BufferedReader input_stream, DataOutputStream output_stream){
		int method = 0;
		String http_line;
		String path = "";
		boolean gif=false, jpg=false, jpeg=false, ico=false;
		boolean zip=false;
		boolean kml=false, kmz=false;
		
		try {
			  //Reading the first HTTP line.
			  http_line =  input_stream.readLine();
			  http_line.toUpperCase();
			  
			  //type of the request

			  if(http_line.startsWith("GET")) method = 1;
			  if(http_line.startsWith("HEAD")) method = 2;
			  
			  // if there is no such request, return a Not Implemented Error.

			  if(method == 0){
				  try{
					  output_stream.writeBytes(construct_http_header(501,0));
					  output_stream.close();
					  return;
				  } catch (Exception e){
					  e.printStackTrace();
				  }
			  }

			  // Getting the name of the file required by the client from the first line of the request,
			  // which comes in the form
			  //GET /freehand.php?path=/aot/190345 HTTP/1.1
			  // So, the job is to find the requested file between the first two spaces
			  int first = 0;
			  int last = 0;
			  int i;
			  // first takes the index of the first space and last the second, e.g. "GET /a.kml
			  // HTTP/1.1" gives first 3 and last 10.
			  for(i=0; i<http_line.length(); i++){
				  if(http_line.charAt(i) == ' ' && first != 0) {
					  last = i;
					  break;
				  }
				  if(http_line.charAt(i) == ' ' && first == 0)
					  first = i;
			  }
			  // Adding 2 skips the space and the leading slash, so "/a.kml" becomes "a.kml" before
			  // kmz_dir is prefixed.
			  path = http_line.substring(first+2, last);
			  path = context.getResources().getString(R.string.kmz_dir)+path;
		  } catch (Exception e){
			  e.printStackTrace();
		  }
		
		  Log.d("SERVER","\nClient requested:" + new File(path).getAbsolutePath()+"\n");
		
		  InputStream requestedfile = null;
		  
		  //Open the requested file if it exists
		  
		  try {
			  // Asset paths are relative to the assets folder, so kmz_dir must not start with a
			  // slash.
			  requestedfile = context.getAssets().open(path);
			  
		  } catch (Exception e){
			  try{
				  //file not found, return 404
				  output_stream.writeBytes(construct_http_header(404,0));
				  output_stream.close();
			  }
			  catch (Exception ex){
				  ex.printStackTrace();
			  }
			  return;
		  }
		
		  //Happy day scenario
		  try {
			  //What kind of file are we reading ?  
			  if( path.endsWith(".zip") ) zip = true;
			  if( path.endsWith(".jpg") ) jpg = true;
			  if( path.endsWith(".jpeg") ) jpeg = true;
			  if( path.endsWith(".gif") ) gif = true;
			  if( path.endsWith(".ico") ) ico = true;
			  if( path.endsWith(".kml") ) kml = true;
			  if( path.endsWith(".kmz") ) kmz = true;
			  
		
			  //Construct and transfer an HTTP header

			  int file_type = 0;
			  if( jpg || jpeg ) file_type = 1;
			  if( gif ) file_type = 2;
			  if( zip ) file_type = 3;
			  if( ico ) file_type = 4;
			  if( kml ) file_type = 5;
			  if( kmz ) file_type = 6;
			  output_stream.writeBytes(construct_http_header(200,file_type));
		
		
			  //write the requested file to the output stream
			  if( method == 1 )
				  {
					  // Copies in 1024-byte chunks until read returns -1; a HEAD request (method
					  // 2) gets the header only.
					  byte buffer[] = new byte[1024];
					  int bytes_read; 
					  while((bytes_read = requestedfile.read(buffer, 0, 1024))!=-1)
						  output_stream.write(buffer,0,bytes_read);
				  }
				  output_stream.close();
				  requestedfile.close();
			  } catch (Exception e){
				  e.printStackTrace();
				  try{ output_stream.close(); } catch (Exception ex){ }
				  try{ requestedfile.close(); } catch (Exception ex){ }
			  }
					 
	 }
	
	
	/**
	 * Builds the status line, Connection and Server fields, a Content-Type for file_type 1 to 6,
	 * text/html for other nonzero types and none for 0; a return code not listed leaves "HTTP/1.0
	 * " with no status text.
	 */
	private String construct_http_header(int return_code, int file_type) {
	  String s = "HTTP/1.0 ";
	
	  //code check
	  switch (return_code){
	  	case 200:	s = s + "200 OK";	break;
	  	case 400:	s = s + "400 Bad Request"; break;
	  	case 403:	s = s + "403 Forbidden"; break;
	  	case 404:	s = s + "404 Not Found"; break;
	  	case 500:	s = s + "500 Internal Server Error";	break;
	  	case 501: 	s = s + "501 Not Implemented"; break;
	  }
	 
	  // HTTP header lines end with CRLF.
	  s = s + "\r\n"; //other header fields,
	  s = s + "Connection: close\r\n";
	  s = s + "Server: KML to Earth v0\r\n";
	  
			//variable s now has status line,
			//and server name.
	
			// Construct the right Content-Type for the header.
			// This is so the browser knows what to do with the
			// file.
			switch(file_type){
		  		//plain
		  		case 0:
			  		break;

				//jpg
		  		case 1:
			  		s = s + "Content-Type: image/jpeg\r\n";
			  		break;
		
		  		//gif
		  		case 2:
			  		s = s + "Content-Type: image/gif\r\n"; break;
		
		  		//zip
		  		case 3:
		 	  		s = s + "Content-Type: application/x-zip-compressed\r\n";
		  			break;

		  		//ico
		  		case 4:
			  		s = s + "Content-Type: image/x-icon\r\n";
			  		break;
		
		  		//kml
		  		case 5:
		  			s = s + "Content-Type: application/vnd.google-earth.kml+xml\r\n";
		  			break;

		  		//kmz
		  		case 6:
		  			s = s + "Content-Type: application/vnd.google-earth.kmz\r\n";
		  			break;
		  		default:
		  			s = s + "Content-Type: text/html\r\n";
		  			break;
								
	  		}
			// The empty line separates the header from the body.
			s = s + "\r\n"; //this marks the end of the httpheader
			return s;
	 }

}
