/*
 * Robolectric tests of the PENDING TRIPS list and of the driver's side: joining, accepting a
 * request and cancelling a trip. The helpers below join a trip from the JOIN TRIP list, confirm
 * the latest dialog, and read a trip's member roles as one string.
 */
package com.soltara.mmda;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

	/**
	 * Joins the trip with that inf text as whoever is logged in; button1 on the details screen
	 * sends the request.
	 */
	static void join(String name) {
		Session.tap(Session.list(1, ""), name, TripDetailsActivity.class).findViewById(R.id.button1).performClick();
	}

	/**
	 * Clicks the dialog's positive button, then idles the main looper so the work posted by the
	 * click runs before any toast is checked.
	 */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String roles(String tid) throws Exception {
		JSONArray members = Session.members(tid);
		String roles = "";
		for (int i = 0; i < members.length(); i++)
			roles += members.getJSONObject(i).getString("usr") + members.getJSONObject(i).getString("rol") + " ";
		return roles;
	}

	@Test
	public void pendingTripsAreThoseTheUserIsIn() throws Exception {
		Session.login("0917-kai", "Kai");
		Session.post("Sta. Mesa", "Malate", "Kai trip", 1, 14);
		Session.login("0917-lee", "Lee");
		Session.post("Pateros", "Makati", "Lee trip", 1, 15);
		Session.login("0917-jill", "Jill");
		Session.post("Taytay", "Cainta", "Jill own", 2, 7);
		join("Kai trip");
		Session.login("0917-kai", "Kai");
		join("Jill own");
		Session.login("0917-jill", "Jill");
		// Mode 2 lists both Kai's trip, which Jill asked to join, and Jill's own trip.
		AvailableTripsActivity pending = Session.list(2, "");
		assertEquals("[Kai trip, Jill own]", Global.infArray.toString());
		// Jill accepts Kai, the second member of her own trip, by calling cmd 4 directly.
		Server.call("cmd=4&sid=" + Global.sid + "&tid=" + Global.tidArray.get(1) + "&uid=" + Session.members(Global.tidArray.get(1)).getJSONObject(1).getString("uid"));
		pending = Session.list(2, "");
		String page = Session.shown(Session.tap(pending, "Jill own", RequestDetailsActivity.class));
		// Seats show 2, one fewer than the 3 that posted trips start with, after one rider is
		// accepted.
		assertTrue(page.contains("Taytay") && page.contains("Cainta") && page.contains("SEATS: </strong>2"));
		assertEquals(2, page.split("<img width=50").length);
	}

	@Test
	public void driverAcceptsARequest() throws Exception {
		Session.login("0917-mona", "Mona");
		// A sixth argument of 1 matches the max of "0" that is checked after one rider is
		// accepted.
		Session.post("Tondo", "Binondo", "Mona ride", 1, 16, 1);
		Session.login("0917-nina", "Nina");
		join("Mona ride");
		Session.login("0917-omar", "Omar");
		join("Mona ride");
		Session.login("0917-mona", "Mona");
		RequestDetailsActivity details = Session.tap(Session.list(2, ""), "Mona ride", RequestDetailsActivity.class);
		String tid = Global.tidArray.get(Global.pointer);
		RequestListActivity requests = Session.open(details, R.id.button1, RequestListActivity.class);
		ListView list = (ListView) requests.findViewById(R.id.listView1);
		assertEquals("Nina (0917-nina)", list.getAdapter().getItem(0));
		assertEquals("Omar (0917-omar)", list.getAdapter().getItem(1));
		// Accepting the first row makes Nina role 2, while Omar stays at role 1.
		list.performItemClick(null, 0, 0);
		assertEquals("Request accepted!", ShadowToast.getTextOfLatestToast());
		assertTrue(requests.isFinishing());
		assertEquals("Mona3 Nina2 Omar1 ", roles(tid));

		details = Session.tap(Session.list(2, ""), "Mona ride", RequestDetailsActivity.class);
		// With no seats left, max reads "0" and the requests button is disabled.
		assertEquals("0", Global.maxArray.get(Global.pointer));
		assertFalse(details.findViewById(R.id.button1).isEnabled());
	}

	@Test
	public void driverCancelsTrip() throws Exception {
		Session.login("0917-pia", "Pia");
		Session.post("Navotas", "Malabon", "Pia ride", 1, 17);
		Session.login("0917-quin", "Quin");
		join("Pia ride");
		Session.login("0917-pia", "Pia");
		RequestDetailsActivity details = Session.tap(Session.list(2, ""), "Pia ride", RequestDetailsActivity.class);
		details.findViewById(R.id.button2).performClick();
		assertEquals("Cancel this trip ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The first confirmation runs inside Session.unanswered and ends with "Trip not
		// cancelled!", so the details screen stays open for a second try.
		Session.unanswered(RequestsTest::confirm);
		assertEquals("Trip not cancelled!", ShadowToast.getTextOfLatestToast());
		assertFalse(details.isFinishing());
		details.findViewById(R.id.button2).performClick();
		confirm();
		assertEquals("Trip has been cancelled!", ShadowToast.getTextOfLatestToast());
		// After cancelling, the trip is gone from the driver's pending list, from a JOIN TRIP
		// search by its name and from the rider's pending list.
		Session.list(2, "");
		assertEquals(0, Global.infArray.size());
		Session.list(1, "Pia ride");
		assertEquals(0, Global.infArray.size());
		Session.login("0917-quin", "Quin");
		Session.list(2, "");
		assertEquals(0, Global.infArray.size());
	}
}
