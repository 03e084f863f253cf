/*
 * Asks for a mobile number once, remembers it in a file and hands off to login. On start it reads
 * the saved file. If that file holds text, the number goes into Global.mobile and login opens at
 * once while this screen finishes. Otherwise the button accepts a non-empty number, saves it to
 * the file and Global, and opens login.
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
import android.widget.Toast;

public class MobileNumberActivity extends Activity
{
	Button button;
	EditText editText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    setContentView(R.layout.mobilenumber_view);
	    
	    editText = (EditText) findViewById(R.id.editText1);
	    button = (Button) findViewById(R.id.button1);
        button.setOnClickListener(new View.OnClickListener() 
        {
	        @Override
	        public void onClick(View v) 
	        {
	            // Any non-empty text is accepted, even spaces only; empty input shows a toast and
	            // stays here.
	            if (editText.getText().toString().length() > 0)
	            {
	       			Global.mobile = editText.getText().toString();
	            	Global.WriteFile("/sdcard/mmdamobile.txt", Global.mobile);
	            	
		            Intent intent = new Intent();
		   			intent.setClassName("com.soltara.mmda", "com.soltara.mmda.LoginActivity");
		   			startActivity(intent);
		   			finish(); 
	            }
	            else
	            {
	        		Toast.makeText(getApplicationContext(), "Mobile Number must not be blank!", Toast.LENGTH_LONG).show();
	            }
	        }
		});
        
        // A saved number skips straight to login
        String data = Global.ReadFile("/sdcard/mmdamobile.txt");
		// ReadFile returns "" when the file is missing, so the first run shows the form.
		if (data.length() > 0)
		{
			editText.setText(data);
			
			Global.mobile = data;
			
            Intent intent = new Intent();
   			intent.setClassName("com.soltara.mmda", "com.soltara.mmda.LoginActivity");
   			startActivity(intent);
   			finish();
		}
		
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
}
