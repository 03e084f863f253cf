/*
 * Shows a bundled HTML page in a WebView, locked to portrait, with a menu icon that opens a side
 * popup list for moving to other screens. Each menu choice sets shared static state in Global
 * (query text, mode switch, cleared trip fields), starts the chosen activity by class name,
 * dismisses the popup and finishes this one. The popup's adapter reads the icon and label arrays
 * that PopupWindow() fills just before attaching it. Those two arrays and the click handler's
 * position numbers must stay in the same order and length. Pressing back asks for confirmation
 * before closing.
 */
package com.soltara.mmda;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

public class AboutActivity extends Activity 
{
	private WebView webView;
	private ImageView imageView;
	private ImageView imageClose;
	private ListView listPopupView;
	private PopupWindow popupWindow;
	/**
	 * Icons and labels for the menu rows, filled in PopupWindow() before the adapter is set; index
	 * i of each array describes row i.
	 */
	private Integer[] popupImages;
    private String[] popupValues;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.about_view);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		imageView = (ImageView) findViewById(R.id.imageMenu);
	    imageView.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				PopupWindow();
			}
	    });
	    
		webView = (WebView) findViewById(R.id.webview);
		// Loads the page from the app's assets folder, so no network is needed.
		webView.loadUrl("file:///android_asset/about.html");
	}
	
	@Override
	public void onBackPressed() 
	{
		// Back does not close the screen directly; it goes through the Yes/No dialog in
		// Confirmation().
		Confirmation();
	}
	
	/**
	 * Builds a fresh popup each time the menu icon is tapped and replaces the popupWindow
	 * reference. Width is a third of the display width and height is the full display height,
	 * anchored at the left edge, so a 720x1280 display gives a 240x1280 panel. The last
	 * constructor argument makes the popup focusable. Any exception is printed and the menu does
	 * not appear.
	 */
	private void PopupWindow()
	{
		try
		{
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.popup_list, (ViewGroup) findViewById(R.id.popup_element));
			Display display = getWindowManager().getDefaultDisplay();
			@SuppressWarnings("deprecation")
			int width = display.getWidth();
			@SuppressWarnings("deprecation")
			int height = display.getHeight();
			
			popupWindow = new PopupWindow(layout, width/3, height, true);
			popupWindow.showAtLocation(layout, Gravity.LEFT, 0, 0);
			imageClose = (ImageView) layout.findViewById(R.id.imageClose);
			imageClose.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					popupWindow.dismiss();
				}
			});
			
			listPopupView = (ListView) layout.findViewById(R.id.listView1);
			// Six entries; the same drawable serves both the third and fourth rows.
			popupImages = new Integer[]{ R.drawable.profile, R.drawable.scheduletrip, R.drawable.mytrips, R.drawable.mytrips, R.drawable.history, R.drawable.about };
		    popupValues = new String[]{ "PROFILE", "POST TRIP", "JOIN TRIP", "PENDING TRIPS", "HISTORY", "ABOUT" };
	        listPopupView.setAdapter(new PopupImageAdapter(this));
	        listPopupView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	        {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
				{	
					// Positions follow popupValues order: 0 profile, 1 post trip, 2 join trip, 3
					// pending trips, 4 history, 5 about. Each branch starts the target screen,
					// then dismisses the popup and finishes this activity, so it does not stay on
					// the back stack.
					if (position == 0)
					{
						Global.qry = "";
						Intent intent = new Intent();
			   			intent.setClassName("com.soltara.mmda", "com.soltara.mmda.ProfileActivity");
			   			startActivity(intent);
			   			popupWindow.dismiss();
			   			finish();
					}
					else if (position == 1)
					{
						// Post trip sets mode 0 and clears the stored trip form fields in Global,
						// so the scheduling screen opens empty.
						Global.modeSw = 0;
						Global.ClearData();
						Global.qry = "";
						Intent intent = new Intent();
			   			intent.setClassName("com.soltara.mmda", "com.soltara.mmda.ScheduleTripActivity");
			   			startActivity(intent);
			   			popupWindow.dismiss();
			   			finish();
					}
					else if (position == 2)
					{
						// Rows 2 and 3 open the same screen; only Global.modeSw, set to 1 or 2,
						// tells them apart.
						Global.modeSw = 1;
						Global.qry = "";
						Intent intent = new Intent();
			   			intent.setClassName("com.soltara.mmda", "com.soltara.mmda.AvailableTripsActivity");
			   			startActivity(intent);
			   			popupWindow.dismiss();
			   			finish();
					}
					else if (position == 3)
					{
						Global.modeSw = 2;
						Global.qry = "";
						Intent intent = new Intent();
			   			intent.setClassName("com.soltara.mmda", "com.soltara.mmda.AvailableTripsActivity");
			   			startActivity(intent);
			   			popupWindow.dismiss();
			   			finish();
					}
					else if (position == 4)
					{
						Global.qry = "";
						Intent intent = new Intent();
			   			intent.setClassName("com.soltara.mmda", "com.soltara.mmda.HistoryActivity");
			   			startActivity(intent);
			   			popupWindow.dismiss();
			   			finish();
					}
					else if (position == 5)
					{
						// About starts a new instance of this same activity and finishes the
						// current one.
						Intent intent = new Intent();
			   			intent.setClassName("com.soltara.mmda", "com.soltara.mmda.AboutActivity");
			   			startActivity(intent);
			   			popupWindow.dismiss();
			   			finish();
					}
				}
	        });	        
	        
	        // Close the menu automatically after ten seconds
	        Handler handler = new Handler(); 
	        handler.postDelayed(new Runnable()
	        {
	        	public void run() 
	        	{
	        		popupWindow.dismiss(); 
	        	}
	        }, 10000);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Yes finishes this activity; No has an empty handler, so the dialog just closes and the
	 * screen stays.
	 */
	public void Confirmation()
	{
		AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
		alert_box.setIcon(R.drawable.ic_launcher);
		alert_box.setMessage("Exit Friend Trip ?");
		alert_box.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
		{
		    @Override
		    public void onClick(DialogInterface dialog, int which) 
		    {
		    	finish();
		    }
		});
		alert_box.setNegativeButton("No", new DialogInterface.OnClickListener() 
		{   
		    @Override
		    public void onClick(DialogInterface dialog, int which) 
		    {
		    }
		});

		alert_box.show();
	}
	
	/**
	 * Reads the outer activity's popupImages and popupValues, so it must be attached only after
	 * both are set. getCount follows the labels array, and getView indexes both arrays by
	 * position.
	 */
	public class PopupImageAdapter extends BaseAdapter 
	{
		private Context context;
		
		public PopupImageAdapter(Context c) 
		{
	        context = c;
	    }
	
	    public int getCount() 
	    {
	        return popupValues.length;
	    }
	
	    public Object getItem(int position) 
	    {
	        // Item and id are the position itself; the click listener works from position alone.
	        return position;
	    }
	
	    public long getItemId(int position) 
	    {
	        return position;
	    }
	    
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
	        View v = getLayoutInflater().inflate(R.layout.popup_row, null);
	        ImageView iv = (ImageView) v.findViewById(R.id.imgIcon);
	        iv.setImageResource(popupImages[position]);
	        TextView tv = (TextView) v.findViewById(R.id.txtTitle);
	        tv.setText(popupValues[position]);
	        
			return v;
		}
	}
}
