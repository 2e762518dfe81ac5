/*
 * Handles Google Cloud Messaging callbacks for the app. On registration it passes the registration
 * id to the JavaScript layer through GCMPlugin. On each message with extras, it reads the "title"
 * and "message" extras and posts a system notification. Which Cordova activity opens when that
 * notification is tapped depends on the message text. It then forwards the message text to
 * JavaScript. The static CurrentNotificationId is shared by the driver and passenger notifiers and
 * moves up by one after each post, so a new notification does not replace one already shown.
 */
package com.dd.taxieye;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.plugin.GCM.GCMPlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService  {
	
	/**
	 * Log tag prefix, joined with a callback name such as ":onRegistered".
	 */
	public static final String ME = "GCMReceiver";
	/**
	 * Static, so the count carries across service instances for the life of the process and starts
	 * again at 1 in a new process.
	 */
	private static int  CurrentNotificationId = 1;
	@SuppressWarnings("hiding")
	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		
		super("GCMIntentService");
	}

	@Override
	public void onRegistered(Context context, String regId) {

		Log.v(ME+":onRegistered", "In GCMIntentService - Registration ID arrived!");
		Log.v(ME+":onRegistered", regId);
		JSONObject json;
		try {
			// Yields e.g. {"event":"registered","regid":"<id>"}; JavaScript tells this apart from
			// the message events built in onMessage by the "event" key.
			json = new JSONObject().put("event", "registered");
			json.put("regid", regId);
			Log.v(ME+":onRegisterd", json.toString());
			// Send the registration ID to the JavaScript application; "event" carries the message type
			GCMPlugin.sendJavascript( json );
			
		} catch (JSONException e) {
			// No message to the user is sent, JSON failed
			Log.e(ME+":onRegisterd", "JSON exception");
		}
	}

	@Override
	public void onUnregistered(Context context, String regId) {
		// Only logs; nothing is sent to JavaScript on unregistration.
		Log.d(TAG, "onUnregistered - regId: " + regId);
	}
	
		/**
		 * Always posts with id 1, so a second confirmation replaces the first one still on screen.
		 */
		private void notifyOrderConfirmation(Context c, final String orderId, final String minutes) {
			
			NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);			

			// Example: orderId "42", minutes "15" gives "Order# 42 will be delivered in 15
			// minutes".
			String message = String.format("Order# %s will be delivered in %s minutes", orderId, minutes);
			
			NotificationCompat.Builder nb = new NotificationCompat.Builder(c)
				.setContentTitle("Order Confirmation")
				.setContentText(message)
				.setTicker(message)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(c, 0, new Intent(), 0));
			
			nm.notify(1, nb.getNotification());
		}
				
		/**
		 * Tapping opens NotificationReceiverActivity. IsLoudRinging picks a branch, but both
		 * branches set the same title, text, ringtone sound and icon.
		 */
		private void notifyPushMessageDriver(Context c, final String title, final String notification, boolean IsLoudRinging) {
		
			Intent intent = new Intent(this, NotificationReceiverActivity.class);
            
            // With request code 0, flags 0 and an intent that carries no data or extras, every
            // driver notification gets the same PendingIntent, which is fine because no
            // per-message data is needed.
            PendingIntent dIntent = PendingIntent.getActivity(this, 0,intent, 0);
			NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);			
						
			// Copies the text unchanged; a null becomes the four-letter text "null".
			String message = String.format("%s",notification);

			    if(IsLoudRinging){
			    	
			    	NotificationCompat.Builder nb = new NotificationCompat.Builder(c)
					.setContentTitle(title)
					.setContentText(message)
					.setTicker(message)
					.setAutoCancel(true)
					.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
			        .setSmallIcon(R.drawable.ic_launcher);	
			    	
			     	nb.setContentIntent(dIntent);
					
					// Post, then advance: the first call uses id 1 and leaves the counter at 2.
					nm.notify(CurrentNotificationId, nb.getNotification());
					CurrentNotificationId = CurrentNotificationId + 1;
			    	
			    }else{
			    
			           NotificationCompat.Builder nb = new NotificationCompat.Builder(c)
					       .setContentTitle(title)
					       .setContentText(message)
					       .setTicker(message)
					       .setAutoCancel(true)
					        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
					        .setSmallIcon(R.drawable.ic_launcher);
			           nb.setContentIntent(dIntent);
		
		           nm.notify(CurrentNotificationId, nb.getNotification());
		           CurrentNotificationId = CurrentNotificationId + 1;
			    	
			    }		    			
		}
		
		/**
		 * Same as notifyPushMessageDriver, except a tap opens
		 * NotificationDriverActivityForAdvancedBooking.
		 */
		private void notifyPushMessageDriverForAdvancedBooking(Context c, final String title, final String notification, boolean IsLoudRinging) {
			
			Intent intent = new Intent(this, NotificationDriverActivityForAdvancedBooking.class);
			
	            PendingIntent dIntent = PendingIntent.getActivity(this, 0,intent, 0);
				NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);			
						
				String message = String.format("%s",notification);

				    if(IsLoudRinging){
				    	NotificationCompat.Builder nb = new NotificationCompat.Builder(c)
						.setContentTitle(title)
						.setContentText(message)
						.setTicker(message)
						.setAutoCancel(true)
						.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
						.setSmallIcon(R.drawable.ic_launcher);
						
						nb.setContentIntent(dIntent);
						nm.notify(CurrentNotificationId, nb.getNotification());
						CurrentNotificationId = CurrentNotificationId + 1;
				    }else{
				    NotificationCompat.Builder nb = new NotificationCompat.Builder(c)
					.setContentTitle(title)
					.setContentText(message)
					.setTicker(message)
					.setAutoCancel(true)
					.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
					.setSmallIcon(R.drawable.ic_launcher);
					
					nb.setContentIntent(dIntent);
					nm.notify(CurrentNotificationId, nb.getNotification());
					CurrentNotificationId = CurrentNotificationId + 1;
				    }
						
		}
		
/**
 * The text is put into the intent as "message", so PassengerNotificationReciver can pick its page
 * from it.
 */
private void notifyPushMessagePassenger(Context c, final String title, final String notification) {
		
			Intent intent = new Intent(this, PassengerNotificationReciver.class);
			intent.putExtra("message", notification);
			// Unique data so each notification gets its own PendingIntent
			intent.setData(Uri.parse("foobar://" + SystemClock.elapsedRealtime()));
            
            // Flags 0 would otherwise reuse an earlier matching PendingIntent along with its old
            // "message" extra, and the passenger screen would then show the wrong page.
            PendingIntent pIntent = PendingIntent.getActivity(this, 0,intent, 0);
                             
            NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);			
						
			String message = String.format("%s",notification);
			
			    	NotificationCompat.Builder nb = new NotificationCompat.Builder(c)
					.setContentTitle(title)
					.setContentText(message)
					.setTicker(message)
					.setAutoCancel(true)
					.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
					.setSmallIcon(R.drawable.ic_launcher);
					
					nb.setContentIntent(pIntent);
					nm.notify(CurrentNotificationId, nb.getNotification());
					CurrentNotificationId = CurrentNotificationId + 1;
		
}

		
		/**
		 * Order per message: post a notification first, then send JSON to JavaScript.
		 */
		@Override
		protected void onMessage(Context context, Intent intent) {
			Log.d(TAG, "onMessage - context: " + context);

			// Extract the payload from the message
			Bundle extras = intent.getExtras();

			// With no extras, nothing is shown and nothing reaches JavaScript; the event is only
			// logged.
			if (extras != null)
			{
				try
				{
					Log.v(ME+":onMessage extras ",extras.getString("message", ""));		
					// Send a message to the JavaScript
					JSONObject json = new JSONObject().put("event", "message");
									
                    // May be null when the sender gives no title; it is passed as is to
                    // setContentTitle.
                    String title = extras.getString("title");
                    String message = extras.getString("message", "");
                    
                    // Routing depends on the exact message text, with case ignored. A missing
                    // "message" extra counts as empty text and goes to the passenger.
                    if(message.equalsIgnoreCase("Booking Created")){
                    	// Only this exact text (case ignored) rings the driver screen.
                    	notifyPushMessageDriver(context, title, message, true);
                    }else if(message.equalsIgnoreCase("Advance Booking Created Passenger.")) {
                    	// This text opens the driver advance-booking list, even though it ends in
                    	// "Passenger.".
                    	notifyPushMessageDriverForAdvancedBooking(context, title, message, false);
                    }else{
                    	notifyPushMessagePassenger(context, title, message);
                    }
                    
					// Only the message text is forwarded, not the title: e.g.
					// {"event":"message","message":"Booking Created"}.
					json.put("message", message);
				    
					Log.v(ME+":onMessage ", json.toString());
					
					// Runs after the notification is posted, so a JSONException thrown here still
					// leaves the notification on screen.
					GCMPlugin.sendJavascript( json );	
	}
				catch( JSONException e)
				{
					Log.e(ME+":onMessage", "JSON exception");
				}
			}else{						
				Log.v(ME+":onMessage extras are null, so executing the else block","extras are null");
			}
		}
		

		@Override
		public void onError(Context context, String errorId) {
			// Only logs the error id; the user and JavaScript are not told.
			Log.e(TAG, "onError - errorId: " + errorId);
		}

}
