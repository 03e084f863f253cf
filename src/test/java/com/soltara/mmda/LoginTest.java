/*
 * Robolectric tests of the login flow. A number entered on MobileNumberActivity carries into
 * LoginActivity, and a successful login fills Global and opens ScheduleTripActivity. Blank fields
 * stop before any server call.
 */
package com.soltara.mmda;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void mobileNumberThenLogInThroughTheServer() throws Exception {
		Session.startServer();
		new File("/sdcard/mmdamobile.txt").delete();
		MobileNumberActivity mobile = Robolectric.setupActivity(MobileNumberActivity.class);
		((EditText) mobile.findViewById(R.id.editText1)).setText("0917-login");
		mobile.findViewById(R.id.button1).performClick();
		// The intent that MobileNumberActivity started is reused to build LoginActivity, as the
		// running app would hand it over.
		Intent intent = shadowOf(mobile).getNextStartedActivity();
		new File("/sdcard/mmdamobile.txt").delete();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.editText1)).setText("Ana");
		((EditText) login.findViewById(R.id.editText2)).setText("ana@example.com");
		login.findViewById(R.id.button1).performClick();
		assertNotNull(Global.sid);
		assertEquals("Ana", Global.usr);
		assertEquals("ana@example.com", Global.eml);
		assertEquals(".ScheduleTripActivity", shadowOf(login).getNextStartedActivity().getComponent().getShortClassName());
		assertTrue(login.isFinishing());

		// Logging in again with the same number keeps the uid but gets a new sid, while a
		// different number gets a different uid.
		String uid = Global.uid, sid = Global.sid;
		Session.login("0917-login", "Ana");
		assertEquals(uid, Global.uid);
		assertNotEquals(sid, Global.sid);
		Session.login("0917-other", "Ben");
		assertNotEquals(uid, Global.uid);
	}

	@Test
	public void blankFieldsCallNothing() throws Exception {
		// sid is preset to a marker, so the test can see that the blank-name login left it
		// untouched.
		Global.sid = "none";
		LoginActivity login = Session.login("0917-blank", "");
		assertEquals("Fields must not be blank!", ShadowToast.getTextOfLatestToast());
		assertEquals("none", Global.sid);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}
}
