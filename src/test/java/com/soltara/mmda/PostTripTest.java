/*
 * Robolectric tests of posting a trip with ScheduleTripActivity and MapActivity: a full post, a
 * blank field, the date limits and the map's checks. Trips are read back through Session.trips in
 * mode 2 to check what the server stored.
 */
package com.soltara.mmda;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostTripTest {

	@Test
	public void postTripFromMapAndPickers() throws Exception {
		Session.login("0917-post", "Carla");
		// Inside Session.unanswered the post ends with "Trip not posted!", and no trip is stored:
		// after the retry, exactly one trip is listed.
		Session.unanswered(() -> Session.post("Ayala, Makati", "Ortigas", "Morning run", 7, 8));
		assertEquals("Trip not posted!", ShadowToast.getTextOfLatestToast());
		ScheduleTripActivity home = Session.post("Ayala, Makati", "Ortigas", "Morning run", 7, 8);
		assertTrue(Global.addressStart.equals("Ayala, Makati") && Global.addressEnd.equals("Ortigas"));
		// These match MapActivity's formulas for a tap at the top-left corner for the start and at
		// the bottom-right corner for the end. y 0 gives 14.80 and x 0 gives 120.90; the full
		// height gives 14.80 - 0.45 = 14.35 and the full width gives 120.90 + 0.25 = 121.15.
		assertEquals("14.80000,120.90000,14.35000,121.15000", String.join(",", Global.latitudeStart, Global.longitudeStart, Global.latitudeEnd, Global.longitudeEnd));
		assertEquals("Trip posted!", ShadowToast.getTextOfLatestToast());
		assertEquals(".AvailableTripsActivity", shadowOf(home).getNextStartedActivity().getComponent().getShortClassName());

		assertEquals(1, Session.trips(2, "").length());
		JSONObject trip = Session.trips(2, "").getJSONObject(0);
		// The expected stp is today's date plus seven days at 08:00, matching the 7 and 8 passed
		// to the post.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 7);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 08:00", trip.getString("stp"));
		// Seats, car, plate and message come from the post helper. mod "3" is the value that
		// AvailableTripsActivity opens RequestDetailsActivity for.
		assertEquals("Ayala, Makati|Ortigas|Carla|3|Vios|ABC 123|Morning run|Room for bags|3",
				String.join("|", trip.getString("src"), trip.getString("dst"), trip.getString("usr"), trip.getString("max"),
						trip.getString("car"), trip.getString("reg"), trip.getString("inf"), trip.getString("msg"), trip.getString("mod")));
	}

	@Test
	public void blankFieldPostsNothing() throws Exception {
		Session.login("0917-blankpost", "Dan");
		// The empty destination is caught by the blank check before posting, so nothing reaches
		// the server.
		ScheduleTripActivity home = Session.post("Ayala", "", "Blank", 1, 8);
		assertEquals("Fields must not be blank!", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		assertEquals(0, Session.trips(2, "").length());
	}

	/** A zone whose summer time began 12 hours ago: yesterday at this hour was 23 hours ago. */
	static SimpleTimeZone summerTimeSinceNoon() {
		// Going back 12 hours in UTC finds the instant when summer time starts.
		Calendar start = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		start.add(Calendar.HOUR, -12);
		// The transition time is the millisecond of the day of that instant: a start at 03:30 UTC
		// gives 12,600,000.
		int startTime = (int) (start.getTimeInMillis() % (24 * 60 * 60 * 1000));
		Calendar end = (Calendar) start.clone();
		// Summer time lasts 60 days, which covers the whole seven-day range under test.
		end.add(Calendar.DATE, 60);
		// The raw offset is 0 with one hour of saving, and both transitions fall at the same UTC
		// time of day. A day-of-week of 0 makes each rule an exact day of the month.
		return new SimpleTimeZone(0, "Summer", start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), 0, startTime,
				SimpleTimeZone.UTC_TIME, end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH), 0, startTime, SimpleTimeZone.UTC_TIME, 3600000);
	}

	@Test
	public void dateMustBeFromTodayToSevenDaysAhead() {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is swapped so the date checks run across a summer-time change. The
		// finally block restores it, so other tests keep the usual zone.
		TimeZone.setDefault(summerTimeSinceNoon());
		try {
			dateChecks();
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	static void dateChecks() {
		// 8 days ahead is one past the seven-day limit, and -1 is one day before today, so both
		// dates must be refused.
		for (int days : new int[] { 8, -1 }) {
			Global.ClearData();
			org.robolectric.android.controller.ActivityController<ScheduleTripActivity> controller =
					Robolectric.buildActivity(ScheduleTripActivity.class).setup();
			Session.date(controller.get(), days);
			// The toast and the empty textDate are checked after a pause and resume, so the
			// refusal must hold once the screen is resumed.
			controller.pause().resume();
			assertEquals(days > 0 ? "Date must not be more than 7 days" : "Date must not be less than 0 days",
					ShadowToast.getTextOfLatestToast());
			assertEquals("", ((TextView) controller.get().findViewById(R.id.textDate)).getText().toString());
		}
	}

	@Test
	public void mapNeedsAPointAndAName() {
		Global.ClearData();
		MapActivity map = Robolectric.setupActivity(MapActivity.class);
		((TextView) map.findViewById(R.id.editText1)).setText("Pasig");
		// Clicked with a name but before any tap, so picked() refuses because latitude is still
		// null.
		map.findViewById(R.id.button1).performClick();
		assertEquals("Tap the map and name the place!", ShadowToast.getTextOfLatestToast());
		Session.tap(map.findViewById(R.id.imageMap), 0.5f, 0.5f);
		((TextView) map.findViewById(R.id.editText1)).setText(" ");
		map.findViewById(R.id.button2).performClick();
		// The concatenation is "" only if all four fields are empty strings; a null would add the
		// text "null".
		assertEquals("", Global.addressStart + Global.latitudeStart + Global.addressEnd + Global.latitudeEnd);
		assertFalse(map.isFinishing());
	}
}
