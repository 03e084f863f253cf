/*
 * Drives the app's first screens under Robolectric and checks where each one leads: the tutorial
 * pager and its swipes, the mobile-number screen, the About exit dialog, the side menu, the date
 * and time pickers and the search box. The helpers read the next started intent from the screen's
 * shadow instead of launching it, so each test chooses which screens to build. Global's static
 * fields carry over between tests, so tests that read them set them first.
 */
package com.soltara.mmda;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TimePicker;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	/**
	 * Runs both before and after every test, so a saved mobile number or a finished tutorial from
	 * one test can't change where another test's screens lead.
	 */
	@Before
	@After
	public void clearFlags() {
		new File("/sdcard/mmdatutorial.txt").delete();
		new File("/sdcard/mmdamobile.txt").delete();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so a second call gives the next
	 * started screen, or null when there is none.
	 */
	static String started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getShortClassName();
	}

	/**
	 * Feeds down, move and up events straight to the web view's onTouchEvent, 10 ms apart at y
	 * 300, with the move at the midpoint; for example, 400 to 20 passes 210 and advances a page,
	 * and 20 to 400 goes back one.
	 */
	static void swipe(TutorialActivity activity, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		activity.webView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		activity.webView.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		activity.webView.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	/**
	 * The URL last loaded into the tutorial's web view, which is the page on screen.
	 */
	static String page(TutorialActivity activity) {
		return shadowOf(activity.webView).getLastLoadedUrl();
	}

	@Test
	public void tutorialPagesThenStartThenMobileNumber() {
		TutorialActivity tutorial = Robolectric.setupActivity(TutorialActivity.class);
		assertEquals("file:///android_asset/tutorial1.html", page(tutorial));
		// Swiping right on page 1 stays on page 1.
		swipe(tutorial, 20, 400);
		assertEquals("file:///android_asset/tutorial1.html", page(tutorial));
		swipe(tutorial, 400, 20);
		assertEquals("file:///android_asset/tutorial2.html", page(tutorial));
		swipe(tutorial, 20, 400);
		assertEquals("file:///android_asset/tutorial1.html", page(tutorial));
		// Starts from page 1 again, so the loop advances through pages 2 to 7 one swipe at a time.
		for (int i = 2; i <= 7; i++) {
			swipe(tutorial, 400, 20);
			assertEquals("file:///android_asset/tutorial" + i + ".html", page(tutorial));
		}
		// On page 7 nothing has been started yet; only the next swipe leaves the tutorial.
		assertNull(started(tutorial));
		swipe(tutorial, 400, 20);
		assertTrue(tutorial.isFinishing());
		Intent start = shadowOf(tutorial).getNextStartedActivity();
		assertEquals(".StartActivity", start.getComponent().getShortClassName());
		StartActivity startActivity = Robolectric.buildActivity(StartActivity.class, start).setup().get();
		assertEquals(".MobileNumberActivity", started(startActivity));

		// The files are only deleted between tests, so this second tutorial finds the first run's
		// state, goes straight to MobileNumberActivity and finishes without showing a page.
		TutorialActivity again = Robolectric.setupActivity(TutorialActivity.class);
		assertEquals(".MobileNumberActivity", started(again));
		assertTrue(again.isFinishing());
	}

	@Test
	public void backOnTutorialOpensStart() {
		TutorialActivity tutorial = Robolectric.setupActivity(TutorialActivity.class);
		tutorial.onBackPressed();
		assertEquals(".StartActivity", started(tutorial));
	}

	@Test
	public void mobileNumberIsSavedAndSkipsAheadNextTime() {
		MobileNumberActivity first = Robolectric.setupActivity(MobileNumberActivity.class);
		// With the field empty, a toast is shown, nothing is started and the screen stays open.
		first.findViewById(R.id.button1).performClick();
		assertEquals("Mobile Number must not be blank!", ShadowToast.getTextOfLatestToast());
		assertNull(started(first));
		assertFalse(first.isFinishing());

		((EditText) first.findViewById(R.id.editText1)).setText("09171234567");
		first.findViewById(R.id.button1).performClick();
		assertEquals(".LoginActivity", started(first));
		assertEquals("09171234567", Global.ReadFile("/sdcard/mmdamobile.txt"));

		// Clearing the static field makes the next check prove that the number was read back from
		// the file.
		Global.mobile = null;
		MobileNumberActivity next = Robolectric.setupActivity(MobileNumberActivity.class);
		assertEquals(".LoginActivity", started(next));
		assertEquals("09171234567", Global.mobile);
	}

	@Test
	public void aboutAsksBeforeExit() {
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		assertEquals("file:///android_asset/about.html", shadowOf((android.webkit.WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
		about.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit Friend Trip ?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The dialog's button handlers run through the main looper, so it is idled before
		// isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(about.isFinishing());
		about.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(about.isFinishing());
	}

	/** Opens the side menu of the screen and taps the row; returns the screen it starts. */
	static Intent menuRow(Activity activity, int row) {
		activity.findViewById(R.id.imageMenu).performClick();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listView1);
		assertEquals(6, list.getAdapter().getCount());
		ImageView icon = (ImageView) list.getAdapter().getView(row, null, list).findViewById(R.id.imgIcon);
		assertNotNull(icon.getDrawable());
		list.performItemClick(null, row, row);
		assertTrue(activity.isFinishing());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(activity.getPackageManager().resolveActivity(intent, 0));
		return intent;
	}

	/**
	 * Rows 2 and 3 open the same screen and differ only in the modeSw that MENU_MODES expects.
	 */
	static final String[] MENU_SCREENS = { ".ProfileActivity", ".ScheduleTripActivity", ".AvailableTripsActivity",
			".AvailableTripsActivity", ".HistoryActivity", ".AboutActivity" };
	/**
	 * 7 is the starting value, so a 7 means the row leaves modeSw unchanged.
	 */
	static final int[] MENU_MODES = { 7, 0, 1, 2, 7, 7 };

	/** Checks every row of the side menu of a screen; modeSw starts at 7, qry at "old". */
	static void checkMenu(Class<? extends Activity> screen) {
		// Each row needs a fresh screen because tapping a row finishes it. The marker values show
		// which rows reset which fields: every row except About clears qry, and only POST TRIP
		// (row 1) clears addressStart.
		for (int row = 0; row < 6; row++) {
			Global.modeSw = 7;
			Global.qry = "old";
			Global.addressStart = "Makati";
			Intent intent = menuRow(Robolectric.setupActivity(screen), row);
			assertEquals(MENU_SCREENS[row], intent.getComponent().getShortClassName());
			assertEquals(MENU_MODES[row], Global.modeSw);
			assertEquals(row == 5 ? "old" : "", Global.qry);
			assertEquals(row == 1 ? "" : "Makati", Global.addressStart);
		}
	}

	@Test
	public void sideMenuOfAbout() {
		checkMenu(AboutActivity.class);
	}

	@Test
	public void sideMenuOfScheduleTrip() {
		checkMenu(ScheduleTripActivity.class);
	}

	@Test
	public void pickersSetDateAndTime() {
		DatePickerActivity date = Robolectric.setupActivity(DatePickerActivity.class);
		((DatePicker) date.findViewById(R.id.datePicker1)).updateDate(2026, 11, 25);
		date.findViewById(R.id.button1).performClick();
		assertEquals("25", Global.dateDay);
		assertEquals("12", Global.dateMonth);
		assertEquals("2026", Global.dateYear);
		assertTrue(date.isFinishing());

		TimePickerActivity time = Robolectric.setupActivity(TimePickerActivity.class);
		TimePicker picker = (TimePicker) time.findViewById(R.id.timePicker1);
		picker.setHour(14);
		picker.setMinute(5);
		time.findViewById(R.id.button1).performClick();
		assertEquals("14", Global.timeHour);
		// The minute is stored without a leading zero.
		assertEquals("5", Global.timeMinute);
	}

	@Test
	public void searchKeepsQuery() {
		Global.qry = "";
		SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
		((EditText) search.findViewById(R.id.editText1)).setText("Makati");
		search.findViewById(R.id.button1).performClick();
		assertEquals("Makati", Global.qry);
		assertEquals(".AvailableTripsActivity", started(search));

		// An empty search leaves the earlier query "Makati" in place and still opens the trip
		// list.
		SearchActivity empty = Robolectric.setupActivity(SearchActivity.class);
		empty.findViewById(R.id.button1).performClick();
		assertEquals("Makati", Global.qry);
		assertEquals(".AvailableTripsActivity", started(empty));
	}
}
