/*
 * Shows a date picker in portrait. Pressing the button stores the chosen day, month and year in
 * Global as decimal strings and closes the screen, so whichever screen opened it reads the date
 * from Global afterwards.
 */
package com.soltara.mmda;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

public class DatePickerActivity extends Activity 
{
	private Button button;
	private DatePicker datePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    setContentView(R.layout.datepicker_view);
		
	    datePicker = (DatePicker) findViewById(R.id.datePicker1);
	    button = (Button) findViewById(R.id.button1);
	    button.setOnClickListener(new View.OnClickListener() 
	    {
	        @Override
	        public void onClick(View v) 
	        {
	        	Global.dateDay = Integer.toString(datePicker.getDayOfMonth());
	    		// DatePicker months start at 0, so 1 is added: March comes back as 2 and is stored
	    		// as "3".
	    		Global.dateMonth = Integer.toString(datePicker.getMonth()+1);
	    		Global.dateYear = Integer.toString(datePicker.getYear());
	        	
	        	finish();
	        }
	    });
	}
}
