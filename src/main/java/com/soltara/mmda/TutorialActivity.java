/*
 * Shows a seven-page tutorial from HTML assets in a custom WebView, moving between pages with
 * horizontal flings. ctr indexes webPages: a leftward fling advances, any other fling goes back,
 * and flinging past the last page or pressing back opens StartActivity. A marker file on external
 * storage records that the tutorial was shown; if it already has content, onCreate opens
 * MobileNumberActivity instead.
 */
package com.soltara.mmda;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Toast;

public class TutorialActivity extends Activity {

    public MyWebView webView;
    public String[] webPages = {"tutorial1.html","tutorial2.html","tutorial3.html","tutorial4.html","tutorial5.html","tutorial6.html","tutorial7.html"};
    public int ctr = 0;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new MyWebView(this);
        setContentView(webView);
        // The first page is loaded before the marker check, so it is rendered even when the
        // activity redirects.
        RenderHtml(ctr);
        
    	String s = Global.ReadFile("/sdcard/mmdatutorial.txt");
    	if (s.length()>0) {
        	Intent intent = new Intent();
    		intent.setClassName("com.soltara.mmda","com.soltara.mmda.MobileNumberActivity");
    		startActivity(intent);
    		finish();			
    	}
    	// The marker is written on every creation, including the redirect case.
    	Global.WriteFile("/sdcard/mmdatutorial.txt", "ok");
    }
    
    public void RenderHtml(int i)
    {
        webView.loadUrl("file:///android_asset/" + webPages[i]);
    }
    
    
    @Override
    public void onBackPressed() {
    	Intent intent = new Intent();
		intent.setClassName("com.soltara.mmda","com.soltara.mmda.StartActivity");
		startActivity(intent);
		finish();			    	
    }
    
    class MyWebView extends WebView {
        Context context;
        GestureDetector gd;
        
        GestureDetector.SimpleOnGestureListener sogl = new GestureDetector.SimpleOnGestureListener(){
             // must return true for onFling to be called
             public boolean onDown(MotionEvent event) {
                return true;
            };
            // called when a fling occurs
            public boolean onFling(MotionEvent event1,  MotionEvent event2, float velocityX, float velocityY) {
            	
            	
        		// The fling's end lying left of its start advances; equal positions fall into the
        		// back branch. From ctr 6, advancing gives 7, which exceeds the last index 6 and
        		// opens StartActivity.
        		if (event1.getRawX() > event2.getRawX()) {     			
        			ctr++;
        			if (ctr>6) {
        				Intent intent = new Intent();
        				intent.setClassName("com.soltara.mmda","com.soltara.mmda.StartActivity");
        				startActivity(intent);
        				finish();			    	
        			}  else {
	                	RenderHtml(ctr);
	        	        Animation anim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_from_right);
	        	        webView.startAnimation(anim);
        			}
        		} else {
        			ctr--;
        			// Going back from page 0 resets ctr to 0 without reloading or animating.
        			if (ctr<0) {
        				ctr = 0;
        			} else { 
	                	RenderHtml(ctr);
	        	        Animation anim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_from_left);
	        	        webView.startAnimation(anim);
        			}
        		}

                return true;
            };
        };
        
        public MyWebView(Context c){
            super(c);
            context = c;
            gd = new GestureDetector(context, sogl);
        }
        
        @Override
        public boolean onTouchEvent(MotionEvent me) {
           // Every touch goes to the gesture detector only, so the WebView's own touch handling
           // (scrolling, link taps) is replaced by this detector's result.
           return gd.onTouchEvent(me);
        }
        
        void show_toast(String text){
            Toast t = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            t.show();
        } 
    }
}
