/*
 * Opens when a passenger notification is tapped. It reads the "message" extra that
 * GCMIntentService put into the intent and picks one of three pages by substring match. Each page
 * then loads from wwwS4 or www according to getDeviceType.
 */
package com.dd.taxieye;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import org.apache.cordova.CordovaActivity;

public class PassengerNotificationReciver extends CordovaActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	super.onCreate(savedInstanceState);
	Context context = getApplicationContext();
    
    int device = getDeviceType(context);
    
    // Null when the activity is started by an intent with no extras.
    Bundle extras = getIntent().getExtras();
	 // "" when there are no extras or no "message", so the contains checks below always work.
	 String notification = "";
     if (extras != null) {
         notification = extras.getString("message", "");
     }
	
     // contains is case-sensitive, unlike the equalsIgnoreCase routing in GCMIntentService, so
     // "driver is not reachable." falls through to the booking-detail page.
     if(notification.contains("Driver is not reachable.")){
    	 
    	 if (device == 3) {
         	 super.loadUrl("file:///android_asset/wwwS4/p-instantBooking.html");
         	
     	   }else if(device <= 2){
     		  super.loadUrl("file:///android_asset/www/p-instantBooking.html");
     	   }
     }
     else if(notification.contains("We are sorry we cou ld not cover your advance booking")){
    	 
    	 if (device == 3) {
         	 super.loadUrl("file:///android_asset/wwwS4/p-AdvanceBookingCancelMessage.html");
         	
     	   }else if(device <= 2){
     		super.loadUrl("file:///android_asset/www/p-AdvanceBookingCancelMessage.html");
     	   }    	
     }
     else{
    	 // Any other text, including an empty or missing message, shows booking details.
    	 if (device == 3) {
          	 super.loadUrl("file:///android_asset/wwwS4/p-booking-detail.html");
          	
      	   }else if(device <= 2){
      		super.loadUrl("file:///android_asset/www/p-booking-detail.html");
      	   }
    	
     }
	
	}
	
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
