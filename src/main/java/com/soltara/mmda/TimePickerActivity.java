/*
 * Lets the user pick a time and hands it back through Global. The button stores the hour, on the
 * 24-hour scale that getCurrentHour returns, and the minute as unpadded decimal strings, then
 * finishes, and ScheduleTripActivity.onResume reads them.
 */
package com.soltara.mmda;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

public class TimePickerActivity  extends Activity {
     
    private TimePicker timePicker;
    private Button button;
     
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	 super.onCreate(savedInstanceState);
    	 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		 setContentView(R.layout.timepicker_view);
         timePicker = (TimePicker) findViewById(R.id.timePicker1);
         button = (Button) findViewById(R.id.button1);
                 
         button.setOnClickListener(new View.OnClickListener() {
             
              public void onClick(View arg0) {
                  int hour = timePicker.getCurrentHour();
                  int minute = timePicker.getCurrentMinute();
                  Global.timeHour = Integer.toString(hour);
                  Global.timeMinute = Integer.toString(minute);
                  // No result intent is set, and leaving by Back stores nothing, so earlier Global
                  // values remain.
                  finish(); 
              }
          });
    
    
    }
}
