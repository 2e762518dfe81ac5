package com.dd.taxieye;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.Toast;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity
{
	private CheckBoxPreference mImmediatelyDestroyActivities;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.init();
        
        Context context = getApplicationContext();
        
        int device = getDeviceType(context);
        
        // getDeviceType only returns 1, 2 or 3, so exactly one of these branches runs; 1 and 2
        // both load the www pages.
        if (device == 3) {
        	 super.loadUrl("file:///android_asset/wwwS4/home.html");
        	
    	   }else if(device <= 2){
    		   super.loadUrl("file:///android_asset/www/home.html");
    	   }
        
  }
    
    public void uncheckedDontKeepActivities() {
        // On API 17 and above this method does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
        	Toast.makeText(this, "Normal sized screen not S4", Toast.LENGTH_LONG).show();
        	// Turn off the "Don't keep activities" system setting
            Settings.System.putInt(getApplicationContext().getContentResolver(),
                    Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
        }
    }
    
  //Method to classify the device by screen width and density
    public int getDeviceType(Context c) {
       // Width is checked before density. Examples: 1080 px wide gives 3 at any density. 480 px at
       // 480 dpi (DENSITY_XXHIGH) gives 2. 480 px at 640 dpi gives 1. widthPixels follows the
       // current orientation, so rotating can change the result.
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
