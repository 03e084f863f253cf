/*
 * Collects a search term and opens the trip list. A non-empty entry is stored in Global.qry, while
 * an empty one leaves Global.qry unchanged. The screen then finishes, so Back from the trip list
 * skips it.
 */
package com.soltara.mmda;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

public class SearchActivity extends Activity {

	 EditText editText;
	 Button button;
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	 setContentView(R.layout.search_view);
	 
	 editText=(EditText)findViewById(R.id.editText1);
	 button=(Button)findViewById(R.id.button1);
	 button.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View arg0) {
				 // With empty input, AvailableTripsActivity still opens and sees whatever
				 // Global.qry already held.
				 if(editText.getText().toString().length()>0){
				 	Global.qry=editText.getText().toString();
				 }
				 	Intent i = new Intent();
				    i.setClassName("com.soltara.mmda","com.soltara.mmda.AvailableTripsActivity");
				    startActivity(i);
				    finish();
			 }
			});
	 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	 }
}
