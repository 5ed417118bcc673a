/*
 * Turns a broadcast carrying a record row id into a user alert. It loads that record through
 * HandDao, vibrates briefly and posts a status-bar notification showing the record's date field
 * and title. Tapping the notification opens MainActivity with alarm extras that identify the
 * record.
 */
package info.androidx.handcalenf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import info.androidx.handcalenf.db.Hand;
import info.androidx.handcalenf.db.HandDao;

import java.util.Calendar;

public class TodoReceiver extends BroadcastReceiver {
	private int mVibTime = 100;
	private Calendar mTmpcal = Calendar.getInstance();
	private SharedPreferences sharedPreferences;
	private HandDao mHandDao;
	private Hand mHand;
	@Override
	public void onReceive(Context ctx, Intent intent) {
		String strMessage = "";
	    mHandDao = new HandDao(ctx);
	    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// Only broadcasts that carry a KEY extra produce an alert; any other broadcast returns
			// without doing anything.
			if(extras.get("KEY")!=null){
				Long mrowid=extras.getLong("KEY");
				mHand=mHandDao.load(mrowid);
				// The message is the record's date value, a space, its title and a trailing
				// newline.
				strMessage += mHand.getHiduke() + " " +mHand.getTitle() + "\n";
				if(!strMessage.equals("")){
					Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(mVibTime);
					NotificationManager notificationManager = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
					Notification notification = new Notification(android.R.drawable.btn_star_big_on, ctx.getText(R.string.app_name), System.currentTimeMillis());
					Intent newIntent = new Intent(ctx,MainActivity.class);
					newIntent.putExtra(MainActivity.ALARM_KEY,true);
					newIntent.putExtra(MainActivity.ALARM_DATE,mHand.getHiduke());
					// The row id is narrowed to int through its decimal string, so an id outside
					// int range throws NumberFormatException here. The same value is the
					// notification id, so a later alert for the same row replaces the earlier one.
					int nid=Integer.valueOf(String.valueOf(mHand.getRowid()));
					newIntent.putExtra(MainActivity.ALARM_ID,nid);
					// Using the row id as the intent type makes intents for different rows
					// unequal. The PendingIntent below always uses request code 0, so without this
					// every row would share one PendingIntent, and FLAG_UPDATE_CURRENT would
					// overwrite its extras.
					newIntent.setType(String.valueOf(mHand.getRowid()));//固有
					PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.setLatestEventInfo(ctx.getApplicationContext(), ctx.getText(R.string.app_name), strMessage, contentIntent);
					// The LED blinks 300 ms on and 1000 ms off; FLAG_SHOW_LIGHTS is required for
					// these timings to apply.
					notification.ledOnMS = 300; 
				    notification.ledOffMS = 1000; 
				    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
					notification.defaults |= Notification.DEFAULT_LIGHTS;
					notificationManager.notify(nid, notification);
					
					
				}
				

			}
				
		}
	
	}

}
