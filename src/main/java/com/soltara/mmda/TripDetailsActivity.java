/*
 * Shows the details of one trip, selected by Global.pointer as an index into parallel Global lists
 * such as tidArray, usrArray and srcArray. onCreate builds an HTML page from those entries,
 * escaping each one through htmlText, appends participant thumbnails that GetPics fetches, and
 * loads the page into the WebView. Join, leave and the participant lookup each send a GET request
 * through GetUrl with a cmd/sid/tid query and a sig parameter. GetPics can disable buttonJoin when
 * the current user is already a participant, so onCreate assigns buttonJoin before it builds the
 * page.
 */
package com.soltara.mmda;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripDetailsActivity extends Activity {
	
	private ImageView imageView;
	private Button buttonJoin;
	private Button buttonLeave;
	private WebView webView;
	
	/**
	 * Filled by onCreate with the page markup and loaded into the WebView once, after the last
	 * append.
	 */
	private String htmlStr = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.tripdetails_view);
		
		imageView = (ImageView) findViewById(R.id.imageBack);
		imageView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		
		buttonJoin = (Button) findViewById(R.id.button1);
		buttonJoin.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				// The button is disabled before the request is sent and is not re-enabled if the
				// request fails.
				buttonJoin.setEnabled(false);
				buttonJoin.setTextColor(Color.parseColor("#d3d3d3"));
					
				String sParam = "cmd=2&tid="+Global.tidArray.get(Global.pointer)+"&sid="+Global.sid;
				// The signature is computed over the exact parameter string plus a fixed suffix,
				// so the parameter order here must match what is hashed.
				String sig = Global.GenerateHashString(sParam+"YOUR_SIGNING_SALT");
				String url = "http://carpool.example/mmda/?"+sParam+"&sig="+sig;
				// GetUrl returns "" both on an exception and on an empty body, so either one
				// counts as failure; any non-empty body counts as success, whatever it contains.
				if (GetUrl(url).equals("")) {
					Toast.makeText(getApplicationContext(), "Joining request not sent!", Toast.LENGTH_LONG).show();
					return;
				}
				
			    Toast.makeText(getApplicationContext(), "Joining request sent!", Toast.LENGTH_LONG).show();
			}
		});
		
		buttonLeave = (Button) findViewById(R.id.button2);
		buttonLeave.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				Confirmation();
			}
		});
		
		webView = (WebView) findViewById(R.id.webView1);

		htmlStr += "<html><font color=#77c0f3 size=1>";
		htmlStr += "<table border=0>";
		htmlStr += "<tr>";
		// htmlText escapes every list value before it goes into markup or a src attribute; a null
		// entry is rendered as the text "null".
		htmlStr += "<td><img width=100 height=100 src=\""+htmlText(Global.imgUrlArray.get(Global.pointer))+"\"></td>";
    	htmlStr += "<td><font color=#77c0f3 size=3> "+htmlText(Global.usrArray.get(Global.pointer))+"<br><br><strong> "+htmlText(Global.infArray.get(Global.pointer))+" </strong><br><br> \""+htmlText(Global.msgArray.get(Global.pointer))+"\"</font></td>";
    	htmlStr += "</tr>";
    	htmlStr += "</table>";
    	htmlStr += "<br>";
    	htmlStr += "<strong>FROM: </strong>"+htmlText(Global.srcArray.get(Global.pointer))+"<br>";
    	htmlStr += "<strong>TO: </strong>"+htmlText(Global.dstArray.get(Global.pointer))+"<br>";
    	htmlStr += "<strong>TIME OF TRIP: </strong>"+htmlText(Global.stpArray.get(Global.pointer))+"<br>";
    	htmlStr += "<strong>CAR TYPE: </strong>"+htmlText(Global.carArray.get(Global.pointer))+"<br>";
    	htmlStr += "<strong>PLATE NUMBER: </strong>"+htmlText(Global.regArray.get(Global.pointer))+"<br>";
    	htmlStr += "<strong>AVAILABLE SEATS: </strong>"+htmlText(Global.maxArray.get(Global.pointer))+"<br>";
    	
    	htmlStr += "<br>";

    	// GetPics sends its own request before the page is shown, and it may disable buttonJoin as
    	// a side effect.
    	htmlStr += GetPics();

    	htmlStr += "</font></html>";
		
		webView.loadDataWithBaseURL(null, htmlStr, "text/html", "UTF-8", null);
	}
	
	/**
	 * String.valueOf lets any Object, including null, be escaped with TextUtils.htmlEncode.
	 */
	private static String htmlText(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}
	
	/**
	 * Reads the whole response body line by line, decoding it as ISO-8859-1, and appends "\n"
	 * after each line, so a non-empty result always ends with a newline. On any exception sResult
	 * is never assigned and stays "". Each call creates its own client and shuts down its
	 * connection manager in finally.
	 */
	public String GetUrl(String sSource) {
		String sResult = "";
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpGet httpget = new HttpGet(sSource);
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			
			InputStream is = entity.getContent();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			sResult = sb.toString();
			is.close();
		} catch (Exception e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		
		return sResult;
	}
	
	/**
	 * Asks for confirmation before leaving; "No" does nothing beyond closing the dialog.
	 */
	public void Confirmation()
	{
		AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
		alert_box.setIcon(R.drawable.ic_launcher);
		alert_box.setMessage("Leave this trip ?");
		alert_box.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	// Here sid comes before tid, the reverse of the join request, and the signature
		    	// covers this order.
		    	String sParam = "cmd=5&sid="+Global.sid+"&tid="+Global.tidArray.get(Global.pointer);
				String sig = Global.GenerateHashString(sParam+"YOUR_SIGNING_SALT");
				String url = "http://carpool.example/mmda/?"+sParam+"&sig="+sig;
				if (GetUrl(url).equals("")) {
					Toast.makeText(getApplicationContext(), "Trip not cancelled!", Toast.LENGTH_LONG).show();
					return;
				}
				
		        Toast.makeText(getApplicationContext(), "Trip has been cancelled!", Toast.LENGTH_LONG).show();
		        // The activity closes only after a successful leave; on failure it stays open.
		        finish();
		   }
		});
		alert_box.setNegativeButton("No", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    }
		});
	
		alert_box.show();
	}
	
	/**
	 * Builds an image tag for each participant whose rol is "2" and checks whether Global.usr
	 * appears in the list. If the body is not a JSON array, for example "" from a failed request,
	 * the constructor throws and "" is returned. A missing key in an element throws as well, and
	 * the tags built so far are returned.
	 */
	public String GetPics() {
		String result = "";
		int foundSw = 0;
		
		String usr = "";
		String rol = "";

		String img = "";

		String sParam = "cmd=0&sid="+Global.sid+"&tid="+Global.tidArray.get(Global.pointer);
		String sig = Global.GenerateHashString(sParam+"YOUR_SIGNING_SALT");
		String url = "http://carpool.example/mmda/?"+sParam+"&sig="+sig;
		String json = GetUrl(url);
		JSONArray jsonArray;		

		try {
			jsonArray = new JSONArray(json);

			for(int i=0; i<jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				
				// uid and cel are read only so that an element lacking them throws a
				// JSONException.
				jsonObject.getString("uid");
				rol = jsonObject.getString("rol");
				usr = jsonObject.getString("usr");
				img = jsonObject.getString("img");
				jsonObject.getString("cel");
				
				if (rol.equals("2")) {
					result += "<img width=50 height=50 src=\""+htmlText(img)+"\"> ";
				}
				
				if (Global.usr.equals(usr)) {
					foundSw = 1;
				}														
			}
			
			if (foundSw == 1) {
				buttonJoin.setEnabled(false);
				buttonJoin.setTextColor(Color.parseColor("#d3d3d3"));
			}
			
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
