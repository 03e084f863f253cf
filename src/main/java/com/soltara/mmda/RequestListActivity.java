/*
 * Lists the requests to join the trip at Global.pointer and lets the driver accept one. onCreate
 * asks cmd 0 for the trip's members and keeps only those with rol "1". It fills five parallel
 * Global group arrays and the list rows in the same order, so a tapped position indexes
 * uidGroupArray. A tap sends cmd 4 with that uid and closes the screen only when the reply is
 * non-empty.
 */
package com.soltara.mmda;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** The requests to join the trip at Global.pointer, which the user drives; a tap accepts one. */
public class RequestListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.requestlist_view);

		findViewById(R.id.imageBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The group arrays are replaced every time, so their positions match only the rows shown
		// now.
		Global.uidGroupArray = new ArrayList<String>();
		Global.usrGroupArray = new ArrayList<String>();
		Global.celGroupArray = new ArrayList<String>();
		Global.imgGroupArray = new ArrayList<String>();
		Global.rolGroupArray = new ArrayList<String>();
		ArrayList<String> rows = new ArrayList<String>();
		try {
			// Global.tidArray and Global.pointer must come from the list that opened this screen.
			// An out-of-range pointer throws inside the try and leaves the list empty.
			JSONArray members = new JSONArray(Server.call("cmd=0&sid=" + Global.sid + "&tid=" + Global.tidArray.get(Global.pointer)));
			for (int i = 0; i < members.length(); i++) {
				JSONObject member = members.getJSONObject(i);
				// Members with any other role, such as the driver (rol 3 in RequestsTest), are
				// left out.
				if (member.getString("rol").equals("1")) {
					Global.uidGroupArray.add(member.getString("uid"));
					Global.usrGroupArray.add(member.getString("usr"));
					Global.celGroupArray.add(member.getString("cel"));
					Global.imgGroupArray.add(member.getString("img"));
					Global.rolGroupArray.add(member.getString("rol"));
					// Example: usr "Nina" and cel "0917-nina" give the row "Nina (0917-nina)".
					rows.add(member.getString("usr") + " (" + member.getString("cel") + ")");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		ListView listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Server.call returns "" on any failure, so an empty reply counts as not accepted
				// and the screen stays open for another try.
				if (Server.call("cmd=4&sid=" + Global.sid + "&tid=" + Global.tidArray.get(Global.pointer) + "&uid=" + Global.uidGroupArray.get(position)).equals("")) {
					Toast.makeText(getApplicationContext(), "Request not accepted!", Toast.LENGTH_LONG).show();
					return;
				}
				Toast.makeText(getApplicationContext(), "Request accepted!", Toast.LENGTH_LONG).show();
				finish();
			}
		});
	}
}
