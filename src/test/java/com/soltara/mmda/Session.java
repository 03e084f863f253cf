package com.soltara.mmda;

import android.widget.EditText;
import org.robolectric.Robolectric;

/** Starts the trip server stand-in once for all tests and logs users in through LoginActivity. */
final class Session {

	static void startServer() throws Exception {
		if (System.getProperty("tripserver.started") == null) {
			stubs.TripServer.start(80);
			System.setProperty("tripserver.started", "yes");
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
}
