/*
 * Opens when an advance-booking driver notification is tapped. It loads d-booking-list.html from
 * wwwS4 when the screen is wider than 480 pixels, and from www otherwise.
 */
package com.dd.taxieye;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import org.apache.cordova.CordovaActivity;

public class NotificationDriverActivityForAdvancedBooking extends CordovaActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	Context context = getApplicationContext();
    
    int device = getDeviceType(context);
    
    // Values 1 and 2 both fall to the www branch, so a page always loads.
    if (device == 3) {
    	 super.loadUrl("file:///android_asset/wwwS4/d-booking-list.html");
    	
	   }else if(device <= 2){
		   super.loadUrl("file:///android_asset/www/d-booking-list.html");
	   }
    
	}
	
	/**
	 * Same width-then-density rule as MainActivity.getDeviceType: width over 480 px gives 3, else
	 * density at or below 480 dpi gives 2, else 1.
	 */
	public int getDeviceType(Context c) {
        
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        int density = dm.densityDpi;
        int width = dm.widthPixels;
        
        if (width > 480) 
        {
           return 3; //S4 density      
        }
        else if (density <= DisplayMetrics.DENSITY_XXHIGH)  
        {
           return 2; //Normal Screen Size     
        }
        else  
        {
           return 1; //Low
        }  
        
     }
}
