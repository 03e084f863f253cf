/*
 * Opens MobileNumberActivity at launch and finishes at once, so this screen never stays on the
 * back stack.
 */
package com.soltara.mmda;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent();
		intent.setClassName("com.soltara.mmda", "com.soltara.mmda.MobileNumberActivity");
		startActivity(intent);
		finish();
	}
}
