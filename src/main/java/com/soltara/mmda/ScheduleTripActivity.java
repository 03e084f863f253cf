/*
 * Lets a user fill in a trip offer and post it to a server. Tapping the route, date and time
 * labels opens other activities, and when this screen returns, onResume copies the values they
 * left in Global into those labels. The post button checks that the inputs are filled, copies the
 * form into Global, builds a query string, appends a hash of it, and sends it as an HTTP GET
 * through GetUrl; a non-empty reply counts as success and opens the trip list. PopupWindow and
 * PopupImageAdapter build a side menu for moving to other screens, and Back asks for confirmation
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
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.DateFormatSymbols;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ScheduleTripActivity extends Activity {

	 private EditText editCarType;
	 private EditText editPlateNumber;
	 private EditText editTripName;
	 private EditText editMessage;
	 private TextView textTag;
	 private TextView textFrom;
	 private TextView textTo;
	 private TextView textDate;
	 private TextView textTime;
	 private Spinner spinnerSeats;
	
	 
	 Button buttonPost;
	 
	 /**
	  * Parallel arrays that PopupWindow fills before setting the adapter; index i of each
	  * describes menu row i.
	  */
	 private Integer[] popupImages;
	 private String[] popupValues;
	 
	 private ImageView imageView;
	 private ImageView imageClose;
	 
	 private ListView listPopupView;
	 private PopupWindow popupWindow;

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	  setContentView(R.layout.scheduletrip_view);
	  
	  imageView=(ImageView)findViewById(R.id.imageMenu);
	  imageView.setOnClickListener(new OnClickListener() { 

    	@Override
    	public void onClick(View v) { 

    	PopupWindow(); 
    	} 
    	});
	  
	  textTag=(TextView)findViewById(R.id.textTag);
	  textFrom=(TextView)findViewById(R.id.textFrom);
	  textTo=(TextView)findViewById(R.id.textTo);
	  textDate=(TextView)findViewById(R.id.textDate);
	  textTime=(TextView)findViewById(R.id.textTime);
	  
	  editCarType=(EditText)findViewById(R.id.editCarType);
	  editPlateNumber=(EditText)findViewById(R.id.editPlateNumber);
	  editTripName=(EditText)findViewById(R.id.editTripName);
	  editMessage=(EditText)findViewById(R.id.editMessage);
      
	  // Tag, From and To all open the same map screen; onResume later shows Global.addressStart
	  // and Global.addressEnd in the From and To labels.
	  textTag.setOnClickListener(new View.OnClickListener() {
	   @Override
	   public void onClick(View arg0) {
		   Intent i = new Intent();
		    i.setClassName("com.soltara.mmda","com.soltara.mmda.MapActivity");
		    startActivity(i);
	   }
	  });
	  
	  textFrom.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View arg0) {
			   Intent i = new Intent();
			    i.setClassName("com.soltara.mmda","com.soltara.mmda.MapActivity");
			    startActivity(i);
		   }
	  });
	  
	  textTo.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View arg0) {
			   Intent i = new Intent();
			    i.setClassName("com.soltara.mmda","com.soltara.mmda.MapActivity");
			    startActivity(i);
		   }
	  });
	  
	  
	  // Time and date picks come back through Global fields rather than a result intent, so they
	  // appear only when onResume runs again.
	  textTime.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View arg0) {
			   Intent i = new Intent();
			    i.setClassName("com.soltara.mmda","com.soltara.mmda.TimePickerActivity");
			    startActivity(i);
		   }
	  });
	  
	  textDate.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View arg0) {
			   Intent i = new Intent();
			    i.setClassName("com.soltara.mmda","com.soltara.mmda.DatePickerActivity");
			    startActivity(i);
		   }
	  });
	  
	 
	  spinnerSeats=(Spinner)findViewById(R.id.spinnerSeats);
	  buttonPost=(Button)findViewById(R.id.buttonPost);
	  buttonPost.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View arg0) {
				 
				 // Posting goes ahead only when all eight checks pass; otherwise the toast at the
				 // end of this block is shown.
				 if(!textFrom.getText().toString().equals("") && !textTo.getText().equals("") && 
						 !textDate.getText().equals("") && !textTime.getText().equals("") &&
						 !editCarType.getText().toString().equals("") && !editPlateNumber.getText().toString().equals("") &&
						 !editTripName.getText().toString().equals("") && !editMessage.getText().toString().equals("")){
				 
				 // The spinner position is zero-based, so the first entry gives "1" and position 2
				 // gives "3".
				 Global.max = Integer.toString(spinnerSeats.getSelectedItemPosition()+1);
				 Global.inf=editTripName.getText().toString();
				 Global.msg=editMessage.getText().toString();
				 Global.car=editCarType.getText().toString();
				 Global.reg=editPlateNumber.getText().toString();
				 
	             // The '+' stands for a space in a URL query. TimePickerActivity stores the time
	             // parts unpadded, so 9:05 is sent as 9:5:00.
	             String Request = "cmd=1&"+"stp="+Global.dateYear +"-"+Global.dateMonth+"-"+Global.dateDay+"+"+Global.timeHour+":"+Global.timeMinute+":00";
				 
	             // If encoding throws, the remaining src/dst appends are skipped and the request
	             // carries on without them.
	             try {
	            	  Request += "&src="+Global.latitudeStart+","+Global.longitudeStart+","+URLEncoder.encode(Global.addressStart,"UTF-8");
	                  Request += "&dst="+Global.latitudeEnd+","+Global.longitudeEnd+","+URLEncoder.encode(Global.addressEnd,"UTF-8");
	                 }catch(Exception e){}
	            
				 Request += "&max="+Global.max;
				 Request += "&drv=1&sid="+Global.sid;
				 // This one-argument encode uses the platform default charset, unlike the explicit
				 // UTF-8 used for the addresses above.
				 Request += "&inf="+URLEncoder.encode(Global.inf);
				 Request += "&msg="+URLEncoder.encode(Global.msg);
				 Request += "&car="+URLEncoder.encode(Global.car);
				 Request += "&reg="+URLEncoder.encode(Global.reg);
				 
				 // The hash covers the query exactly as built so far plus a fixed suffix, so sig
				 // has to be the last parameter added; any later change to the earlier text would
				 // no longer match what was hashed.
				 String Signature = Request + "SIGNATURE_KEY_PLACEHOLDER";
	             Signature = Global.GenerateHashString(Signature);
	             Request += "&sig="+Signature;
	             // GetUrl returns "" on any exception or empty body, and that is treated as
	             // failure; any other body counts as posted whatever the HTTP status.
	             if(GetUrl("http://tripserver.example/mmda/?"+Request).equals("")){
	            	 Toast.makeText(getApplicationContext(), "Trip not posted!", Toast.LENGTH_LONG).show();
	            	 return;
	             }
	             
				 Toast.makeText(getApplicationContext(), "Trip posted!", Toast.LENGTH_LONG).show();
				 Intent i = new Intent();
				    i.setClassName("com.soltara.mmda","com.soltara.mmda.AvailableTripsActivity");
				    startActivity(i);
				    // Finishing removes this form from the back stack, so Back from the trip list
				    // does not return to it.
				    finish();
				 }else{
					 	Toast.makeText(getApplicationContext(), "Fields must not be blank!", Toast.LENGTH_LONG).show();
				 }
				 
			 }
			});
	 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	 }
	 
	@Override
	public void onBackPressed() 
	{
		// Back never closes the screen directly; only the dialog's Yes button finishes it.
		Confirmation();
	}
	  
	 /**
	  * Runs a blocking GET on the calling thread, and the post button calls it from the UI thread.
	  * The body is read as ISO-8859-1 line by line with "\n" added after each line, so a one-line
	  * reply "OK" becomes "OK\n". Errors are logged and give "". Each call makes its own client
	  * and shuts its connection manager down in finally.
	  */
	 public String GetUrl(String url){
	  String result = "";
	  HttpClient httpclient = new DefaultHttpClient();
	  
	  try{
	   HttpGet httpget = new HttpGet(url);
	   
	   HttpResponse response = httpclient.execute(httpget);
	   HttpEntity entity = response.getEntity();
	   InputStream is = entity.getContent();
	   
	   BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
	   StringBuilder sb = new StringBuilder();
	   String line = null;
	   while((line = reader.readLine()) != null){
	    sb.append(line + "\n");
	   }
	   
	   result = sb.toString();
	   is.close();
	  }catch(Exception e){
	   Log.e("JSON Parser","Error parsing data " + e.toString());
	  }finally{
	   httpclient.getConnectionManager().shutdown();
	  }
	  return result;
	}
	 
	
			/**
			 * Runs on first display and again on return from the map and picker screens, which
			 * makes it the point where their Global values reach the labels.
			 */
			public void onResume(){
				super.onResume();
				textFrom.setText(Global.addressStart);
				textTo.setText(Global.addressEnd);
				
				// The time label is only updated once timeHour holds text.
				if(Global.timeHour.length()>0){
				textTime.setText(ConvertTo12HourFormat(Global.timeHour,Global.timeMinute));
				}
				
				if(Global.dateDay.length()>0){
					Calendar c1 = Calendar.getInstance(); // today
					Calendar c2 = Calendar.getInstance(); 
					// Calendar months are zero-based, hence the minus one. set() changes only the
					// date fields, so c2 keeps the current time of day and the difference is close
					// to a whole number of days.
					c2.set(Integer.parseInt(Global.dateYear),Integer.parseInt(Global.dateMonth)-1,Integer.parseInt(Global.dateDay));
					long milis1 = c1.getTimeInMillis();
					long milis2 = c2.getTimeInMillis();

					long diff = milis2 - milis1;
					// Picking today gives a few milliseconds and 0 days. A week ahead gives 7 and
					// is accepted, eight days ahead gives 8 and is rejected. Yesterday gives just
					// under minus one day, which floorDiv rounds to -1.
					long diffDays = Math.floorDiv(diff, 24 * 60 * 60 * 1000);
				  // On rejection the label keeps its previous text.
				  if(diffDays > 7){
					  Toast.makeText(getApplicationContext(), "Date must not be more than 7 days",Toast.LENGTH_LONG).show();
				  }else if(diffDays < 0){
					  Toast.makeText(getApplicationContext(), "Date must not be less than 0 days",Toast.LENGTH_LONG).show();
				  }else{	
					// Shown as day-monthname-year, with the month name taken from the default
					// locale by GetMonth.
					textDate.setText(Global.dateDay+"-"+GetMonth(Integer.parseInt(Global.dateMonth))+"-"+Global.dateYear);
				  }
				}
			}

	 /**
	  * Builds and shows a side menu in a new popup. Each menu row opens another screen, dismisses
	  * the popup and finishes this activity. A handler also closes the menu after 10000 ms.
	  */
	 private void PopupWindow()
	    {
	       
	     try {     
	         //We need to get the instance of the LayoutInflater, use the context of this activity
	         LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	         //Inflate the view from a predefined XML layout
	         View layout = inflater.inflate(R.layout.popup_list,
	                (ViewGroup) findViewById(R.id.popup_element));

	         Display d = getWindowManager().getDefaultDisplay();
	        
	        // Gets the height and width of the screen
            int screenWidth = d.getWidth();
            int screenHeight = d.getHeight();

	         // a third of the screen wide, full screen high
	         popupWindow = new PopupWindow(layout, screenWidth/3, screenHeight, true);
	         // display the popup at the left edge
	         
	         popupWindow.showAtLocation(layout, Gravity.LEFT, 0, 0);

	         imageClose = (ImageView) layout.findViewById(R.id.imageClose);
	         imageClose.setOnClickListener(new OnClickListener() { 

	       	    	@Override
	       	    	public void onClick(View v) { 

	       	    	//close the popup window on button click
	       	    	popupWindow.dismiss();
	       	    	} 
	       	    	});
	         
	         listPopupView = (ListView) layout.findViewById(R.id.listView1);
	         
	         // Rows 2 and 3 share one icon. The order here has to match popupValues and the
	         // position checks in the click listener.
	         popupImages=new Integer[] {R.drawable.profile,R.drawable.scheduletrip,
					 R.drawable.mytrips,R.drawable.mytrips,
					 R.drawable.history,R.drawable.about};
			
			 popupValues = new String[] { 
						    "PROFILE",
						    "POST TRIP",
						    "JOIN TRIP",
						    "PENDING TRIPS",
						    "HISTORY",
						    "ABOUT"
				 			};
			 
			 listPopupView.setAdapter(new PopupImageAdapter(this));
	         
				
			 listPopupView.setOnItemClickListener(new OnItemClickListener() {
		    	    
					@Override
					public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
						
		    	  // Rows 0 to 4 reset Global.qry to "", which clears the search text
		    	  // SearchActivity stores; row 5 leaves it. Rows 2 and 3 open the same activity
		    	  // and differ only in the modeSw value, 1 or 2. Row 1 runs Global.ClearData and
		    	  // restarts this activity with a fresh form.
		    	  if(position==0){
		    		  Global.qry = "";
		    		  Intent i = new Intent();
					  i.setClassName("com.soltara.mmda","com.soltara.mmda.ProfileActivity");
					  startActivity(i);
			    	  popupWindow.dismiss();
					  finish();
		    	  }else if(position==1){
		    		  Global.modeSw=0;
				    	Global.ClearData();
		    		  Global.qry = "";
		    		  Intent i = new Intent();
					  i.setClassName("com.soltara.mmda","com.soltara.mmda.ScheduleTripActivity");
					  startActivity(i);
					  popupWindow.dismiss();
					  finish();
		    	  }else if(position==2){
		    		  Global.modeSw=1;
		    		  Global.qry = "";
		    		  Intent i = new Intent();
					  i.setClassName("com.soltara.mmda","com.soltara.mmda.AvailableTripsActivity");
					  startActivity(i);
					  popupWindow.dismiss();
					  finish();
		    	  }else if(position==3){
		    		  Global.modeSw=2;
		    		  Global.qry = "";
		    		  Intent i = new Intent();
					  i.setClassName("com.soltara.mmda","com.soltara.mmda.AvailableTripsActivity");
					  startActivity(i);
					  popupWindow.dismiss();
					  finish();
		    	  }else if(position==4){
		    		  Global.qry = "";
		    		  Intent i = new Intent();
					  i.setClassName("com.soltara.mmda","com.soltara.mmda.HistoryActivity");
					  startActivity(i);
					  popupWindow.dismiss();
					  finish();
		    	  }else if(position==5){
		    		  Intent i = new Intent();
					  i.setClassName("com.soltara.mmda","com.soltara.mmda.AboutActivity");
					  startActivity(i);
					  popupWindow.dismiss();
					  finish();
		    	  }
	         }});
			 
			 // close the menu automatically after ten seconds
			 Handler handler = new Handler();
			   // The Runnable reads the popupWindow field when it fires, so it dismisses whichever
			   // popup the field holds then; after the menu is reopened, that is the newest one.
			   handler.postDelayed(new Runnable() {
			    public void run() {
			     popupWindow.dismiss();
			    }
			   }, 10000);
	            
	     } 
	     catch (Exception e) {
	         e.printStackTrace();
	     }
	    
	    }
	 
	 /**
	  * getCount comes from popupValues, and getItem and getItemId both return the position itself.
	  * getView inflates a new row on every call, ignoring convertView, and indexes both arrays by
	  * position.
	  */
	 public class PopupImageAdapter extends BaseAdapter {
		 
		 private Context context;
		 
		 public PopupImageAdapter(Context c)
		 {
		  context = c;
		 }
		 public int getCount() {
		  return popupValues.length;
		 }
		 public Object getItem(int position) {
		  return position;
		 }
		 public long getItemId(int position) {
		  return position;
		 }

		 public View getView(int position, View convertView, ViewGroup parent)
		 { 
			 View v = getLayoutInflater().inflate(R.layout.popup_row,null);
				ImageView iv = (ImageView) v.findViewById(R.id.imgIcon);
				iv.setImageResource(popupImages[position]);
					
				TextView tv = (TextView) v.findViewById(R.id.txtTitle);
				tv.setText(popupValues[position]);
			  return v;
			 }
		 }
		 
	 /**
	  * Takes a 1-based month and returns its name from the default-locale DateFormatSymbols, so 1
	  * gives the first month and 12 the last.
	  */
	 public String GetMonth(int mnt){
		 String month="";
		 DateFormatSymbols dfs =   new DateFormatSymbols();
		 String[] months = dfs.getMonths();
		 month = months[mnt-1];
		 return month;
	 }
	 
	 /**
	  * Hours are 24-hour strings and minutes pass through unchanged. For example, "13","30" gives
	  * "1:30 PM", "12" gives 12 PM, "0" gives 12 AM, and "9","5" gives "9:5 AM".
	  */
	 public String ConvertTo12HourFormat(String hrs,String min){
		 String timeConverted="";
		 if(Integer.parseInt(hrs)>12){
			 hrs=Integer.toString(Integer.parseInt(hrs)-12);
			 timeConverted=hrs+":"+min+" PM";
		 }else if(Integer.parseInt(hrs)==12){
			 timeConverted=hrs+":"+min+" PM";
		 }else if(Integer.parseInt(hrs)==0){
			 timeConverted="12:"+min+" AM";
		 }else{
			 timeConverted=hrs+":"+min+" AM";
		 }
		 return timeConverted;
	 }
	 
	 public void Confirmation()
	    {   
	            AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
	            alert_box.setIcon(R.drawable.ic_launcher);
	            // Yes finishes this activity. No has an empty listener, so the dialog just closes,
	            // as dialog buttons do by default.
	            alert_box.setMessage("Exit Friend Trip ?");
	               alert_box.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface arg0, int arg1) {
	                    finish();
	                }
	                });
	                alert_box.setNegativeButton("No",new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface arg0, int arg1) {
	                }
	                });
	            alert_box.show();
	    }
	}
