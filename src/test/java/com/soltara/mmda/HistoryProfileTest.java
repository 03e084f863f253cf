/*
 * Robolectric tests of the HISTORY list and the PROFILE page. The history test posts trips at zero
 * days ahead, has a rider join and be accepted, then checks that each user's history lists only
 * past trips. The profile test checks that every Global value is shown HTML-escaped.
 */
package com.soltara.mmda;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryProfileTest {

	@Test
	public void historyListsPastTripsOnly() throws Exception {
		Session.login("0917-rae", "Rae");
		// 0 days ahead at hour 0 gives a trip today at 00:00, which has already passed; "Rae
		// later" is one day ahead at 09:00.
		Session.post("Pasig", "Mandaluyong", "Rae earlier", 0, 0);
		Session.post("Pasig", "Mandaluyong", "Rae later", 1, 9);
		Session.list(3, "");
		String tid = Global.tidArray.get(0);
		Session.login("0917-sol", "Sol");
		Session.post("Caloocan", "Valenzuela", "Sol earlier", 0, 0);
		// Sol joins by calling cmd 2 directly. Rae then accepts with cmd 4, using the uid of the
		// trip's second member.
		Server.call("cmd=2&sid=" + Global.sid + "&tid=" + tid);
		Session.login("0917-rae", "Rae");
		Server.call("cmd=4&sid=" + Global.sid + "&tid=" + tid + "&uid=" + Session.members(tid).getJSONObject(1).getString("uid"));
		HistoryActivity history = (HistoryActivity) Session.list(3, "");
		assertEquals("[Rae earlier]", Global.infArray.toString());
		String page = Session.shown(Session.tap(history, "Rae earlier", HistoryDetailsActivity.class));
		assertTrue(page.contains("Pasig") && page.contains("Mandaluyong") && page.contains("Rae earlier") && page.contains(" 00:00"));
		// Two parts after splitting on the image tag means exactly one member picture is on the
		// page.
		assertEquals(2, page.split("<img width=50").length);
		Session.login("0917-sol", "Sol");
		Session.list(3, "");
		assertEquals("[Rae earlier, Sol earlier]", Global.infArray.toString());
	}

	@Test
	public void profileShowsTheUserEncoded() throws Exception {
		// The mobile number and name hold <, > and &, so every shown field must come back escaped.
		// The expected e-mail shows that the login helper builds it from the name.
		Session.login("0917-<tom>", "Tom & Co");
		ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
		String page = Session.shown(profile);
		for (String value : new String[] { "src=\"\"", "Tom &amp; Co", "tom &amp; co@example.com", "0917-&lt;tom&gt;" })
			assertTrue(value, page.contains(value));
	}

	@Test
	public void sideMenuOfProfile() {
		StartupTest.checkMenu(ProfileActivity.class);
	}
}
