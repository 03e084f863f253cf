package com.soltara.mmda;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;
import java.util.Calendar;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** Starts the trip server stand-in once for all tests; logs users in and posts trips through the app's screens. */
final class Session {

	static HttpServer server;

	static void startServer() throws Exception {
		// The server is kept across tests and started only once, because binding port 80 a second
		// time would throw.
		if (server == null)
			server = stubs.TripServer.start(80);
	}

	/** Takes the step while the server drops every request unanswered, as when it can't be reached. */
	static void unanswered(Runnable step) {
		// This more specific path takes requests under /mmda/ ahead of the server's own "/"
		// context. Each exchange is closed with no response. A second call while this one runs
		// would throw, since the path is already taken.
		server.createContext("/mmda/", HttpExchange::close);
		try {
			step.run();
		} finally {
			// Removed in finally, so a failing step does not leave the server mute for later
			// tests.
			server.removeContext("/mmda/");
		}
	}

	static LoginActivity login(String mobile, String name) throws Exception {
		startServer();
		Global.mobile = mobile;
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.editText1)).setText(name);
		((EditText) login.findViewById(R.id.editText2)).setText(name.toLowerCase() + "@example.com");
		login.findViewById(R.id.button1).performClick();
		return login;
	}

	/** Clicks the view and starts the screen it opens, which must be of that class. */
	static <T extends Activity> T open(Activity from, int view, Class<T> screen) {
		from.findViewById(view).performClick();
		// This takes the started intent off the queue. It is null when the click started nothing.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The screen is built from that intent, so its extras reach it.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Touches the view at that fraction of its width and height. */
	static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent. The fractions scale by the view's size, so (1, 1) on a 400 by
		// 300 view touches (400, 300).
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x * view.getWidth(), y * view.getHeight(), 0));
	}

	/** Picks a place on the map that the field opens, named, as FROM (button1) or TO (button2). */
	static MapActivity place(Activity home, int field, float x, float y, String name, int button) {
		MapActivity map = open(home, field, MapActivity.class);
		tap(map.findViewById(R.id.imageMap), x, y);
		((EditText) map.findViewById(R.id.editText1)).setText(name);
		map.findViewById(button).performClick();
		return map;
	}

	static void date(Activity home, int days) {
		// days may be negative. Calendar carries over month and year, so Jan 31 plus 1 gives Feb
		// 1. MONTH is 0-based, as updateDate expects.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, days);
		DatePickerActivity date = open(home, R.id.textDate, DatePickerActivity.class);
		((DatePicker) date.findViewById(R.id.datePicker1)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		date.findViewById(R.id.button1).performClick();
	}

	/** Fills POST TRIP for the logged-in user and posts: days ahead of today at hour:00, 3 seats. */
	static ScheduleTripActivity post(String from, String to, String name, int days, int hour) {
		return post(from, to, name, days, hour, 3);
	}

	static ScheduleTripActivity post(String from, String to, String name, int days, int hour, int seats) {
		Global.ClearData();
		ActivityController<ScheduleTripActivity> controller = Robolectric.buildActivity(ScheduleTripActivity.class).setup();
		ScheduleTripActivity home = controller.get();
		// FROM is at the top-left corner and TO at the bottom-right, so the two places differ.
		place(home, R.id.textFrom, 0, 0, from, R.id.button1);
		place(home, R.id.textTo, 1, 1, to, R.id.button2);
		date(home, days);
		TimePickerActivity time = open(home, R.id.textTime, TimePickerActivity.class);
		((TimePicker) time.findViewById(R.id.timePicker1)).setHour(hour);
		((TimePicker) time.findViewById(R.id.timePicker1)).setMinute(0);
		time.findViewById(R.id.button1).performClick();
		// Pausing and resuming runs the screen's onResume again now that the pickers have closed.
		controller.pause().resume();
		((EditText) home.findViewById(R.id.editCarType)).setText("Vios");
		((EditText) home.findViewById(R.id.editPlateNumber)).setText("ABC 123");
		((EditText) home.findViewById(R.id.editTripName)).setText(name);
		((EditText) home.findViewById(R.id.editMessage)).setText("Room for bags");
		((Spinner) home.findViewById(R.id.spinnerSeats)).setSelection(seats - 1);
		// The spinner above is set to position seats - 1, so 3 seats is position 2 and seats must
		// be at least 1.
		home.findViewById(R.id.buttonPost).performClick();
		return home;
	}

	/** The trips that the stand-in lists for the logged-in user in that mode. */
	static JSONArray trips(int mod, String qry) throws Exception {
		return new JSONArray(Server.call("cmd=3&sid=" + Global.sid + "&mod=" + mod + "&qry=" + qry));
	}

	static JSONArray members(String tid) throws Exception {
		return new JSONArray(Server.call("cmd=0&sid=" + Global.sid + "&tid=" + tid));
	}

	/** JOIN TRIP (1), PENDING TRIPS (2) or HISTORY (3) as the user sees it. */
	static AvailableTripsActivity list(int mode, String qry) {
		Global.modeSw = mode;
		Global.qry = qry;
		// Mode 3 opens HistoryActivity; every other mode opens AvailableTripsActivity.
		Class<? extends AvailableTripsActivity> screen = mode == 3 ? HistoryActivity.class : AvailableTripsActivity.class;
		return Robolectric.setupActivity(screen);
	}

	/** Taps the row of the trip of that name; starts the screen it opens, which must be of that class. */
	static <T extends Activity> T tap(AvailableTripsActivity screen, String name, Class<T> details) {
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		// The row is found by trip name in Global.infArray. The assert below ties that list to the
		// rows shown.
		int row = Global.infArray.indexOf(name);
		assertEquals(Global.infArray.size(), list.getAdapter().getCount());
		list.performItemClick(null, row, row);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(details.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(details, intent).setup().get();
	}

	/** The page that a details screen shows: loadData would take it as a URL, which ends at the first '#'. */
	static String shown(Activity details) {
		ShadowWebView web = shadowOf((WebView) details.findViewById(R.id.webView1));
		// The base-URL form is returned whole, with no cut at '#'.
		return web.getLastLoadData() != null ? web.getLastLoadData().data.split("#")[0] : web.getLastLoadDataWithBaseURL().data;
	}
}
