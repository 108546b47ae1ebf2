/*
 * Holds one subtitle row: its number, its text, its start and end times in milliseconds, and a
 * characters-per-second rate. The times come from a 29-character string in the form "00:01:05,250
 * --> 00:01:07,500".
 */
package com.fenlatra.karaoke;

import android.util.Log;

import java.util.regex.Pattern;

public class SongRow {
	public String rowNumber;
	public long timeStart = 0;
	public long timeEnd = 0;
	public float charactersPerSecond = 0;
	public String text;
	
	
	public SongRow(String rowNumber, String time_str, String text) {
		this.rowNumber = rowNumber;
		this.text = text;
		String timeStartStr = "";
		String endTimeStr = "";
		
		// Any other length leaves both strings empty, so parsing fails and both times become 0.
		if (time_str.length()!=29) Log.e("ZZZ","ERROR on row="+rowNumber+",time_str="+time_str); else {
			timeStartStr = time_str.substring(0,12);
			endTimeStr = time_str.substring(17,29);
		}
		timeStart = getLongFromStr(timeStartStr);
		timeEnd = getLongFromStr(endTimeStr);
		Pattern time_regexp = Pattern.compile("^[0-9]{2}\\:[0-9]{2}\\:[0-9]{2}\\,[0-9]{3}$");
		if (!time_regexp.matcher(timeStartStr).matches()) { Log.e("ZZZ","WRONG timeStartStr on row="+rowNumber); timeStart = 0; }
		if (!time_regexp.matcher(endTimeStr).matches()) { Log.e("ZZZ","WRONG endTimeStr on row="+rowNumber); timeEnd = 0; }

		// Long integer division before the float conversion truncates: 25 characters over 3000 ms
		// give 25000/3000 = 8, not 8.33.
		if ((timeEnd-timeStart)!=0) charactersPerSecond = (text.length() * 1000) / (timeEnd-timeStart);
	}
	
	private long getLongFromStr(String strTime) {
		try {
			// "01:02:03,456" gives 3600000 + 120000 + 3000 + 456 = 3723456.
			int hours_in_ms = Integer.parseInt(strTime.substring(0, 2))*1000*60*60;
			int minutes_in_ms = Integer.parseInt(strTime.substring(3, 5))*1000*60;
			int seconds_in_ms = Integer.parseInt(strTime.substring(6, 8))*1000;
			int miliseconds = Integer.parseInt(strTime.substring(9, 12));
			return hours_in_ms + minutes_in_ms + seconds_in_ms + miliseconds;
		} catch (Exception e) {
			Log.e("ZZZ","error in strTime="+strTime);
			e.printStackTrace();
			return 0;
		}
	}
}
