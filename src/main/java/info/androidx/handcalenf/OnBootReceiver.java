package info.androidx.handcalenf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import info.androidx.handcalenf.db.Hand;
import info.androidx.handcalenf.db.HandDao;
import info.androidx.handcalenf.util.UtilString;

import java.util.Calendar;
import java.util.List;

    public class OnBootReceiver extends BroadcastReceiver {
    	
        public static final int PERIOD = 60 * 60 * 1000;
        
        private HandDao mHandDao;

        @Override
        public void onReceive(Context context, Intent intent) {

			//現在日時を取得
			Calendar newdate = Calendar.getInstance();

			mHandDao = new HandDao(context);
			int year = newdate.get(Calendar.YEAR);//年取得
			int month = newdate.get(Calendar.MONTH) + 1;//月取得
			int day = newdate.get(Calendar.DATE);//日取得
			int hour = newdate.get(Calendar.HOUR_OF_DAY);//時
			int minute = newdate.get(Calendar.MINUTE);//分
			
			String nowdate = UtilString.dateformat(year,month,day);
			String nowtime = UtilString.timeFormat(hour, minute);

			//現在日以降のデータをDBから取り出す
			String where = "rhiduke >= ?";
			String[] param = new String[] { nowdate };

			List<Hand> rows = mHandDao.list(where, param, "hiduke,_id");

			if (rows.isEmpty() == false) {

				for (Hand hand : rows) {

					boolean bolOk = true;

					// Today's entries count only if their time is equal or later, so at "09:30" an
					// entry at "09:30" is scheduled and one at "09:15" is not.
					if(hand.getRhiduke().equals(nowdate)){
						bolOk = false;
						if(hand.getRjikan().compareTo(nowtime) >= 0){//現在時間より後なら設定
							bolOk = true;
						}
					}
					
					if (bolOk){
						//アラーム設定時間を取得
						newdate = UtilString.toCalendar(hand.getRhiduke() + " " + hand.getRjikan() + ":00",newdate);		        
						
				        //intentを生成
				        Intent intent01 = new Intent(context, TodoReceiver.class);
				        //intentを一意に識別するための値をtypeとして設定
				        intent01.setType(String.valueOf(hand.getRowid()));//rowid
				        intent01.putExtra("KEY", hand.getRowid());
				        

					    
				        //PendingIntentを生成
				        PendingIntent contentIntent01 = PendingIntent.getBroadcast(context, 0, intent01, PendingIntent.FLAG_UPDATE_CURRENT);
					        
				        //AlarmManagerサービスに設定（登録）依頼する
				        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
						// Each Intent's type is its rowid, so the PendingIntents stay distinct per
						// Hand despite sharing request code 0. FLAG_UPDATE_CURRENT therefore only
						// replaces an earlier alarm for the same rowid. RTC_WAKEUP wakes the
						// device at that wall-clock time.
						alarm.set(AlarmManager.RTC_WAKEUP, newdate.getTimeInMillis(), contentIntent01);

					}
					
				}//end for
			}//end if
			
        }
        
    }
