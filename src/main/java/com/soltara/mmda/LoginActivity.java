/*
 * Logs the user in with a name and an e-mail. A click checks that both fields are non-empty, then
 * sends cmd 6 with Global.mobile and the two values. It stores the returned sid, uid and img,
 * together with the typed values, in Global, then opens ScheduleTripActivity and finishes.
 * Global.mobile must already be set: a null makes encode throw, which shows "Login failed!".
 */
package com.soltara.mmda;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONObject;

public class LoginActivity extends Activity {

	private EditText editName;
	private EditText editEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// every screen calls the trip server on the main thread, as the given ones do
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.login_view);

		editName = (EditText) findViewById(R.id.editText1);
		editEmail = (EditText) findViewById(R.id.editText2);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String usr = editName.getText().toString();
				String eml = editEmail.getText().toString();
				// Blank fields return before any server call, so Global.sid and the other fields
				// are left unchanged.
				if (usr.length() == 0 || eml.length() == 0) {
					Toast.makeText(getApplicationContext(), "Fields must not be blank!", Toast.LENGTH_LONG).show();
					return;
				}
				try {
					JSONObject json = new JSONObject(Server.call("cmd=6&cel=" + URLEncoder.encode(Global.mobile, "UTF-8")
							+ "&usr=" + URLEncoder.encode(usr, "UTF-8") + "&eml=" + URLEncoder.encode(eml, "UTF-8")));
					// Server.call returns "" on failure, so the JSONObject constructor throws and
					// lands in the catch. Fields set before a failing getString keep their new
					// values.
					Global.sid = json.getString("sid");
					Global.uid = json.getString("uid");
					Global.img = json.getString("img");
					Global.usr = usr;
					Global.eml = eml;
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "Login failed!", Toast.LENGTH_LONG).show();
					return;
				}
				Intent intent = new Intent();
				intent.setClassName("com.soltara.mmda", "com.soltara.mmda.ScheduleTripActivity");
				startActivity(intent);
				// Removes the login screen from the back stack, so Back from the next screen does
				// not return here.
				finish();
			}
		});
	}
}
