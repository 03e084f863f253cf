package com.soltara.mmda;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Locale;

/**
 * Picks a place for a trip. Google's map can't be had here: imageMap is a plain stand-in map
 * spanning Metro Manila, latitude 14.80 at the top to 14.35 at the bottom and longitude 120.90
 * at the left to 121.15 at the right; a touch on it picks that point.
 */
public class MapActivity extends Activity {

	private EditText editText;
	private String latitude;
	private String longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.map_view);

		editText = (EditText) findViewById(R.id.editText1);
		findViewById(R.id.imageMap).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// For example, y at mid-height gives 14.80 - 0.45 * 0.5 = 14.57500, and the top
				// edge gives 14.80000. Locale.US keeps the decimal point a dot.
				latitude = String.format(Locale.US, "%.5f", 14.80 - 0.45 * event.getY() / v.getHeight());
				// x = 0 gives 120.90000, and x at full width gives 121.15000.
				longitude = String.format(Locale.US, "%.5f", 120.90 + 0.25 * event.getX() / v.getWidth());
				// Every touch event overwrites the point, so the last one counts.
				return true;
			}
		});
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// button1 stores the start and button2 the end. Both refuse until picked() holds.
				if (picked()) {
					Global.latitudeStart = latitude;
					Global.longitudeStart = longitude;
					Global.addressStart = editText.getText().toString();
					finish();
				}
			}
		});
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (picked()) {
					Global.latitudeEnd = latitude;
					Global.longitudeEnd = longitude;
					Global.addressEnd = editText.getText().toString();
					finish();
				}
			}
		});
	}

	private boolean picked() {
		// latitude is null until the first touch. A name of only spaces counts as blank.
		if (latitude == null || editText.getText().toString().trim().length() == 0) {
			Toast.makeText(getApplicationContext(), "Tap the map and name the place!", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
}
