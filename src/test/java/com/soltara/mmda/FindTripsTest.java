/*
 * Robolectric tests of the JOIN TRIP list and its search. They log users in, post trips, and check
 * the list rows, the Global arrays and the screen that a tap opens. Rows are found by their inf
 * text, not assumed to sit at fixed positions.
 */
package com.soltara.mmda;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindTripsTest {

	@Test
	public void joinTripListsTripsAndOpensTheirDetails() throws Exception {
		Session.login("0917-emma", "Emma");
		// The last two arguments are days ahead and hour, as PostTripTest shows: 7 and 8 there
		// give an stp one week ahead at 08:00.
		Session.post("Quiapo", "Cubao", "Emma ride", 2, 9);
		Session.login("0917-fred", "Fred");
		Session.post("Pasay", "Alabang", "Fred ride", 3, 10);
		AvailableTripsActivity screen = Session.list(1, "");
		// indexOf finds Emma's row, so the expected text can borrow its stp value, which the test
		// does not fix.
		int row = Global.infArray.indexOf("Emma ride");
		assertEquals("Emma ride\nFROM: Quiapo\nTO: Cubao\n" + Global.stpArray.get(row),
				((ListView) screen.findViewById(R.id.listView1)).getAdapter().getItem(row));
		String page = Session.shown(Session.tap(screen, "Emma ride", TripDetailsActivity.class));
		// Vios, ABC 123, Room for bags and 3 seats are values that every posted trip gets, as
		// PostTripTest also expects.
		for (String value : new String[] { "Emma", "Quiapo", "Cubao", Global.stpArray.get(row), "Vios", "ABC 123", "AVAILABLE SEATS: </strong>3", "Emma ride", "Room for bags" })
			assertTrue(value, page.contains(value));
		// Fred is logged in, so his own trip comes back with mod "3" and opens
		// RequestDetailsActivity instead of TripDetailsActivity.
		assertTrue(Session.shown(Session.tap(screen, "Fred ride", RequestDetailsActivity.class)).contains("Alabang"));
	}

	@Test
	public void searchMatchesPlaceNameOrDriver() throws Exception {
		Session.login("0917-gina", "Ginaxq");
		Session.post("Zapote", "Bacoor", "Gina loop", 1, 11);
		Session.post("Quezon", "Manila", "Gina home", 1, 12);
		AvailableTripsActivity screen = Session.list(1, "");
		// The search icon opens SearchActivity and finishes the list, which the next line checks.
		SearchActivity search = Session.open(screen, R.id.imageSearch, SearchActivity.class);
		assertTrue(screen.isFinishing());
		((EditText) search.findViewById(R.id.editText1)).setText("zapOTE");
		Session.open(search, R.id.button1, AvailableTripsActivity.class);
		assertEquals("[Gina loop]", Global.infArray.toString());
		// The search text also matches the driver: "ginaXQ" finds user "Ginaxq", so both of her
		// trips are listed, in posting order.
		Session.list(1, "ginaXQ");
		assertEquals("[Gina loop, Gina home]", Global.infArray.toString());
		AvailableTripsActivity none = Session.list(1, "no such place");
		assertEquals(0, ((ListView) none.findViewById(R.id.listView1)).getAdapter().getCount());
		// Choosing JOIN TRIP from the menu must reset Global.qry to "", even after a search that
		// found nothing.
		StartupTest.menuRow(none, 2);
		assertEquals("", Global.qry);
	}

	@Test
	public void joinThenLeave() throws Exception {
		Session.login("0917-hana", "Hana");
		Session.post("Marikina", "Taguig", "Hana ride", 1, 13);
		Session.login("0917-ivan", "Ivan");
		TripDetailsActivity details = Session.tap(Session.list(1, ""), "Hana ride", TripDetailsActivity.class);
		String tid = Global.tidArray.get(Global.pointer);
		assertTrue(details.findViewById(R.id.button1).isEnabled());
		details.findViewById(R.id.button1).performClick();
		assertEquals("Joining request sent!", ShadowToast.getTextOfLatestToast());
		JSONArray members = Session.members(tid);
		assertEquals("Ivan 1", members.getJSONObject(1).getString("usr") + " " + members.getJSONObject(1).getString("rol"));

		details = Session.tap(Session.list(1, ""), "Hana ride", TripDetailsActivity.class);
		assertFalse(details.findViewById(R.id.button1).isEnabled());
		details.findViewById(R.id.button2).performClick();
		assertEquals("Leave this trip ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Trip has been cancelled!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Session.members(tid).length());
	}

	@Test
	public void sideMenuOfAvailableTrips() {
		StartupTest.checkMenu(AvailableTripsActivity.class);
	}
}
