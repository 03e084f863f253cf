/*
 * Builds the popup side menu that a screen hooks to its imageMenu view, and starts the screen for
 * the chosen row. The three arrays are read by the same position: row i shows popupImages[i] and
 * popupValues[i] and starts screens[i]. They must therefore keep the same length and order. Before
 * starting a screen, a click sets Global.modeSw and the search text, then finishes the calling
 * screen.
 */
package com.soltara.mmda;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/** The side menu that ProfileActivity, AvailableTripsActivity and HistoryActivity share. */
final class SideMenu {

	static final int[] popupImages = { R.drawable.profile, R.drawable.scheduletrip, R.drawable.mytrips, R.drawable.mytrips, R.drawable.history, R.drawable.about };
	static final String[] popupValues = { "PROFILE", "POST TRIP", "JOIN TRIP", "PENDING TRIPS", "HISTORY", "ABOUT" };
	/**
	 * Rows 2 and 3 both open AvailableTripsActivity; only the modeSw set on click tells them
	 * apart.
	 */
	static final String[] screens = { "ProfileActivity", "ScheduleTripActivity", "AvailableTripsActivity", "AvailableTripsActivity", "HistoryActivity", "AboutActivity" };

	/** Opens the menu when the screen's imageMenu is clicked. */
	static void attach(final Activity activity) {
		// The activity's layout must contain an imageMenu view, or findViewById returns null and
		// this line throws.
		activity.findViewById(R.id.imageMenu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(activity);
			}
		});
	}

	static void show(final Activity activity) {
		View layout = activity.getLayoutInflater().inflate(R.layout.popup_list, null);
		Display display = activity.getWindowManager().getDefaultDisplay();
		// The popup is a third of the display wide and the full display high. It is focusable, so
		// it takes touches until it is dismissed.
		final PopupWindow popupWindow = new PopupWindow(layout, display.getWidth() / 3, display.getHeight(), true);
		popupWindow.showAtLocation(layout, Gravity.LEFT, 0, 0);
		layout.findViewById(R.id.imageClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		ListView listPopupView = (ListView) layout.findViewById(R.id.listView1);
		listPopupView.setAdapter(new BaseAdapter() {
			public int getCount() {
				return popupValues.length;
			}

			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// convertView is ignored, so a new row view is inflated on every call.
				View v = activity.getLayoutInflater().inflate(R.layout.popup_row, null);
				((ImageView) v.findViewById(R.id.imgIcon)).setImageResource(popupImages[position]);
				((TextView) v.findViewById(R.id.txtTitle)).setText(popupValues[position]);
				return v;
			}
		});
		listPopupView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Example: row 1 (POST TRIP) sets modeSw to 0 and clears the entered trip data.
				// Row 2 gives modeSw 1 (JOIN TRIP) and row 3 gives 2 (PENDING TRIPS). Any other
				// row leaves modeSw as it was.
				if (position == 1) {
					Global.modeSw = 0;
					Global.ClearData();
				} else if (position == 2 || position == 3) {
					Global.modeSw = position - 1;
				}
				// Every row except ABOUT clears the search text, so a newly opened list is not
				// filtered by an old search.
				if (position != 5)
					Global.qry = "";
				Intent intent = new Intent();
				intent.setClassName("com.soltara.mmda", "com.soltara.mmda." + screens[position]);
				activity.startActivity(intent);
				popupWindow.dismiss();
				// Finishing the caller makes screens opened from the menu replace one another
				// instead of piling up.
				activity.finish();
			}
		});

		// close the menu automatically after ten seconds
		new Handler().postDelayed(new Runnable() {
			// If a click already closed the popup, this later dismiss finds it not showing and
			// does nothing.
			public void run() {
				popupWindow.dismiss();
			}
		}, 10000);
	}
}
