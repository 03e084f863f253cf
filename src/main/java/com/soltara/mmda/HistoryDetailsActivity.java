/*
 * Shows one trip chosen by Global.pointer. It builds an HTML page from the Global row lists,
 * escaping each value, and appends passenger thumbnails fetched from the server. The page is then
 * loaded into a WebView. GetPics runs while the page is being built, so nothing is shown until its
 * request returns.
 */
package com.soltara.mmda;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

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

public class HistoryDetailsActivity extends Activity
{
	private WebView webView;
	private ImageView imageView;
	
	private String htmlStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.historydetails_view);
		
		imageView = (ImageView) findViewById(R.id.imageBack);
		imageView.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		webView = (WebView) findViewById(R.id.webView1);
		
		htmlStr = htmlStr + "<html><font color=#77c0f3 size=1>";
		htmlStr = htmlStr + "<table border=0>";
		// Each value goes through TextUtils.htmlEncode, so characters such as < or " in user text
		// or URLs cannot break the markup. Global.pointer must be a valid index in every list read
		// here, or get() throws.
		htmlStr = htmlStr + "<tr><td><img width=100 height=100 src=\"" + TextUtils.htmlEncode(Global.imgUrlArray.get(Global.pointer)) + "\"></td><td><font color=#77c0f3 size=3> " + TextUtils.htmlEncode(Global.usrArray.get(Global.pointer)) + "<br><br><strong> " + TextUtils.htmlEncode(Global.infArray.get(Global.pointer)) + " </strong><br><br> \"" + TextUtils.htmlEncode(Global.msgArray.get(Global.pointer)) + "\"</font></td></tr>";
	    htmlStr = htmlStr + "</table>";
	    
		htmlStr = htmlStr + "<br>";
	    htmlStr = htmlStr + "<strong>FROM: </strong>" + TextUtils.htmlEncode(Global.srcArray.get(Global.pointer)) + "<br>";
	    htmlStr = htmlStr + "<strong>TO: </strong>" + TextUtils.htmlEncode(Global.dstArray.get(Global.pointer)) + "<br>";
	    htmlStr = htmlStr + "<strong>TIME OF TRIP: </strong>" + TextUtils.htmlEncode(Global.stpArray.get(Global.pointer)) + "<br>";
		htmlStr = htmlStr + "<strong>CAR TYPE: </strong>" + TextUtils.htmlEncode(Global.carArray.get(Global.pointer)) + "<br>";
	    htmlStr = htmlStr + "<strong>PLATE NUMBER: </strong>" + TextUtils.htmlEncode(Global.regArray.get(Global.pointer)) + "<br>";
	    htmlStr = htmlStr + "<strong>AVAILABLE SEATS: </strong>" + TextUtils.htmlEncode(Global.maxArray.get(Global.pointer)) + "<br>";
	    
	    htmlStr = htmlStr + "<br>";
	    
	    htmlStr = htmlStr + GetPics();
	    
	    htmlStr = htmlStr + "</font></html>";

		// A null base URL is used; the page is given as a UTF-8 HTML string.
		webView.loadDataWithBaseURL(null, htmlStr, "text/html", "UTF-8", null);
	}
	
	/**
	 * Sends a GET request and returns the body with every line ended by "\n". The body is decoded
	 * as ISO-8859-1, so each byte becomes one char. On any error it logs and returns "", because
	 * result is assigned only after the whole body is read. The finally block shuts down the
	 * client on both paths.
	 */
	public String GetUrl(String url)
	{
		String result = "";
		HttpClient httpclient = new DefaultHttpClient();
		
		try 
		{
	        HttpGet httpget = new HttpGet(url);
	        HttpResponse response = httpclient.execute(httpget);
	        HttpEntity entity = response.getEntity();
	        InputStream is = entity.getContent();
	        
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) 
            {
            	sb.append(line + "\n");
            }
            
            result = sb.toString();
            
            is.close();
		} 
		catch (Exception e) 
		{
	        Log.e("JSON Parser", "Error parsing data " + e.toString());
		}
		finally
		{
			httpclient.getConnectionManager().shutdown();
		}
		
		return result;
    }
	
	public String GetPics()
	{
		String result = "";
		
		// Requests are signed with an MD5 of the query plus a shared salt
		String message = "cmd=0&sid=" + Global.sid + "&tid=" + Global.tidArray.get(Global.pointer);
		// The signed text is exactly the query string without sig: "cmd=0&sid=<sid>&tid=<tid of
		// the selected row>". Its MD5 hex with the salt appended goes in sig.
		String json = GetUrl("http://trips.example/mmda/?" + message + "&sig=" + Global.GenerateHashString(message + "YOUR_SIGNATURE_SALT"));
		
		try 
		{
			// An empty or non-array response throws JSONException and the method returns "". A
			// missing key also throws, which stops the loop but keeps the tags already built.
			JSONArray jArray = new JSONArray(json);
		 	for(int i=0;i<jArray.length();i++)
		 	{
		 		JSONObject json_data = jArray.getJSONObject(i);
		 		// The uid and usr values are discarded, but reading them still requires both keys
		 		// to be present.
		 		json_data.getString("uid");
		 		String rol = json_data.getString("rol");
		 		json_data.getString("usr");
		 		String img = json_data.getString("img");
		 		
		 		// Only entries with rol "2" add a 50x50 image; for rows with rol "1" and "2", one
		 		// image is added.
		 		if (rol.equals("2"))
		 			result = result + "<img width=50 height=50 src=\"" + TextUtils.htmlEncode(img) + "\"> ";
		 	}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return result;
	}
}
