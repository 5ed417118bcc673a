/*
 * Decides whether a Hand record's start day equals a given day by packing each date as
 * y*10000+m*100+d and comparing the two ints.
 */
package info.androidx.handcalenf;

import info.androidx.handcalenf.db.Hand;

import java.util.Calendar;

public class CalenUtil {
	private static Calendar mCalen = Calendar.getInstance();	

	private static Calendar mTmpcal = Calendar.getInstance();	

	private static Calendar mTmpcal2 = Calendar.getInstance();	
	
	public static boolean chkCalen(Hand seleCal, int nowy, int nowm, int nowd, int intweek, int intwhichweek, int intmax) {
	boolean bolOk = false;
		if (seleCal != null) {
			int nowday = nowy * 10000 + nowm * 100 + nowd;
			// These defaults pack to 99999999, which no real day matches, so a record with an
			// empty hiduke gives false; any exception also leaves false.
			int fromy = 9999, fromm = 99, fromd = 99;
			
			try {
				if (seleCal.getHiduke().equals("") == false) {
					// 開始年
					fromy = seleCal.getFromy();
					// 開始月
					fromm = seleCal.getFromm();
					// 開始日
					fromd = seleCal.getFromd();
				}

				int fromday = fromy * 10000 + fromm * 100 + fromd;
				// スケジュールがある場合
				if (fromday == nowday) {
					bolOk = true;
				} else {
					bolOk = false;
				}
			} catch(Exception e) {
				
			}
		}
		return bolOk;
	}

}
