package com.dd.taxieye;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class RepeatNotifiaction extends Activity {
	/**
	 * Static, so this flag is shared across every instance and every timer. Creating the activity
	 * sets it to false.
	 */
	public static boolean is_read = true;
	private Timer t;
	@Override
	  public void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);
	    is_read = false;
	   
	  }
	
	@Override
	  protected void onDestroy() {
	    if (t != null) t.cancel();
	    super.onDestroy();
	  }
	
	  /**
	   * Each call replaces the Timer with one that runs 1 s later and then every 2 s, until the
	   * activity is destroyed. A toast is shown only while is_read is true.
	   */
	  public void startTimerTask(final Context c)
	  {
	      if (t != null) t.cancel();
	      t = new Timer();
	      t.scheduleAtFixedRate(new TimerTask() {

	          @Override
	          public void run()
	          {
	          	runOnUiThread(new Runnable(){
	          	      public void run()
	          	      {
	          	    if(is_read){
	          	    	Toast.makeText(c, "Normal sized screen 4 S4", Toast.LENGTH_LONG).show();
	          	    }
	          	    
	          	      }
	          	});
	          }
	      },
	    1000, /* delay */
	    2000); /* period */  
	       
	  }
	  
}
