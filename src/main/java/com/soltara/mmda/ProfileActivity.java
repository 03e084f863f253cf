/*
 * Shows the logged-in user's picture, name, e-mail and mobile number, read from Global, as a small
 * HTML page in a WebView. Each value is escaped first.
 */
package com.soltara.mmda;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

/** PROFILE: the logged-in user's picture, name, e-mail and mobile number. */
public class ProfileActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.profile_view);
		SideMenu.attach(this);

		String htmlStr = "<html><font color=#77c0f3 size=3>";
		// The image URL sits inside a quoted attribute, and htmlEncode also turns a quote into an
		// entity, so the quote cannot end the attribute.
		htmlStr += "<img width=100 height=100 src=\"" + htmlText(Global.img) + "\"><br><br>";
		htmlStr += "<strong>NAME: </strong>" + htmlText(Global.usr) + "<br>";
		htmlStr += "<strong>E-MAIL: </strong>" + htmlText(Global.eml) + "<br>";
		htmlStr += "<strong>MOBILE NUMBER: </strong>" + htmlText(Global.mobile) + "<br>";
		htmlStr += "</font></html>";
		((WebView) findViewById(R.id.webView1)).loadDataWithBaseURL(null, htmlStr, "text/html", "UTF-8", null);
	}

	/**
	 * String.valueOf turns null into the text "null" before escaping. htmlEncode replaces <, >, &
	 * and quotes with entities, so "Tom & Co" becomes "Tom &amp; Co".
	 */
	private static String htmlText(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}
}
