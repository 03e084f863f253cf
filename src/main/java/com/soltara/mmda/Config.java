package com.soltara.mmda;

/**
 * Shared string keys and the push-message endpoint, held as interface constants.
 */
public interface Config 
{
	// used for register alert
	String REGISTER_NAME = "name";

	// used for invite alert
	String TO_NAME = "toName";

	// This is the project Id in google API console
	String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";

	// used as alert message in push notification
	String MESSAGE_KEY = "message";

	// Endpoint used to send push messages
	String APP_SERVER_URL = "https://android.googleapis.com/gcm/send";
}
