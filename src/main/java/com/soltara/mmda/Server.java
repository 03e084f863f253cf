package com.soltara.mmda;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/** The trip server as the new screens call it: a signed GET, the answer as text ("" on failure). */
final class Server {

	/**
	 * request must already be URL-encoded. The same text is hashed with the key for sig and then
	 * sent, so the two always match.
	 */
	static String call(String request) {
		String url = "http://tripserver.example/mmda/?" + request + "&sig=" + Global.GenerateHashString(request + "SIGNATURE_KEY_PLACEHOLDER");
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			// The body is always decoded as ISO-8859-1.
			return EntityUtils.toString(response.getEntity(), "iso-8859-1");
		} catch (Exception e) {
			Log.e("Server", "Error calling the trip server " + e.toString());
			return "";
		} finally {
			// Every call uses a fresh client and shuts it down, on success or error.
			client.getConnectionManager().shutdown();
		}
	}
}
