/*
 * Lists the trips that the server returns for cmd 3, asked with the current mode and search text,
 * and opens a detail screen for the tapped row. Each onResume rebuilds twelve parallel Global
 * arrays from the reply, so index i in every array and row i in the list describe the same trip.
 * The item listener stores that index in Global.pointer for the detail screen to read. Subclasses
 * change only the mode that is sent and the detail screen that is chosen.
 */
package com.soltara.mmda;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** JOIN TRIP (modeSw 1) and PENDING TRIPS (modeSw 2): the trips that the server lists, one row each. */
public class AvailableTripsActivity extends Activity {

	/**
	 * Kept as a field because onResume sets its adapter after onCreate has run.
	 */
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.availabletrips_view);
		// Must come after setContentView, since attach looks up imageMenu in this layout.
		SideMenu.attach(this);

		findViewById(R.id.imageSearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open("SearchActivity");
				// The search screen replaces this list instead of stacking above it; the tests
				// check this with isFinishing.
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.listView1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Set before the detail screen starts, because position indexes into the Global
				// arrays filled in onResume.
				Global.pointer = position;
				open(details(Global.modArray.get(position)));
			}
		});
	}

	/** The mode that cmd 3 is asked with. */
	protected String mode() {
		return Integer.toString(Global.modeSw);
	}

	/** The screen that shows a trip whose mod for the user is given. */
	protected String details(String mod) {
		// Example: mod "3" gives RequestDetailsActivity, while "1" or any other string gives
		// TripDetailsActivity.
		return mod.equals("3") ? "RequestDetailsActivity" : "TripDetailsActivity";
	}

	void open(String screen) {
		Intent intent = new Intent();
		// The screen is named by a string, so a wrong name shows up only when startActivity is
		// called.
		intent.setClassName("com.soltara.mmda", "com.soltara.mmda." + screen);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fresh lists are assigned on every resume, so returning from a detail screen reloads from
		// the server. An empty reply from Server.call makes the JSONArray constructor throw, which
		// is caught and leaves an empty list.
		Global.tidArray = new ArrayList<String>();
		Global.usrArray = new ArrayList<String>();
		Global.imgUrlArray = new ArrayList<String>();
		Global.infArray = new ArrayList<String>();
		Global.msgArray = new ArrayList<String>();
		Global.srcArray = new ArrayList<String>();
		Global.dstArray = new ArrayList<String>();
		Global.stpArray = new ArrayList<String>();
		Global.carArray = new ArrayList<String>();
		Global.regArray = new ArrayList<String>();
		Global.maxArray = new ArrayList<String>();
		Global.modArray = new ArrayList<String>();
		ArrayList<String> rows = new ArrayList<String>();
		try {
			// Only qry is URL-encoded, because it holds the user's search text; sid and the mode
			// go in as they are.
			JSONArray trips = new JSONArray(Server.call("cmd=3&sid=" + Global.sid + "&mod=" + mode() + "&qry=" + URLEncoder.encode(Global.qry, "UTF-8")));
			for (int i = 0; i < trips.length(); i++) {
				JSONObject trip = trips.getJSONObject(i);
				Global.tidArray.add(trip.getString("tid"));
				Global.usrArray.add(trip.getString("usr"));
				Global.imgUrlArray.add(trip.getString("img"));
				Global.infArray.add(trip.getString("inf"));
				Global.msgArray.add(trip.getString("msg"));
				Global.srcArray.add(trip.getString("src"));
				Global.dstArray.add(trip.getString("dst"));
				Global.stpArray.add(trip.getString("stp"));
				Global.carArray.add(trip.getString("car"));
				Global.regArray.add(trip.getString("reg"));
				Global.maxArray.add(trip.getString("max"));
				Global.modArray.add(trip.getString("mod"));
				// Example: inf "Emma ride", src "Quiapo" and dst "Cubao" give "Emma ride\nFROM:
				// Quiapo\nTO: Cubao\n" followed by stp.
				rows.add(trip.getString("inf") + "\nFROM: " + trip.getString("src") + "\nTO: " + trip.getString("dst") + "\n" + trip.getString("stp"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The adapter is set even after an exception, so the rows from an earlier resume are
		// always replaced.
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
