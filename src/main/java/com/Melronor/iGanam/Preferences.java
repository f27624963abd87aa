/*
 * Stores the app's small runtime state as strings in one private preferences file. The keys are
 * play status, whether the background loop has started, and the sleep-timer minutes. Every getter
 * falls back to the empty string, which callers treat as unset or off. Any non-empty value counts
 * as set. clearall wipes all keys at once, so a fresh start sees every state as empty. Writes use
 * commit, which saves synchronously before returning.
 */
package com.Melronor.iGanam;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences 
{
	
	
	//call for Store play status
	public static void setstatus(String status,Context context)
	{
		SharedPreferences pref = context.getSharedPreferences
				(PREF_NAME, Context.MODE_PRIVATE);
		
		pref.edit().putString("playstatus", status).commit();
		
	}
	
	//call for get play status
	 public static String Getstatus(Context context)
	 {
		 SharedPreferences prefs = context.getSharedPreferences
		        (PREF_NAME, Context.MODE_PRIVATE);
		   
		// "" is returned when the key is absent, which callers read as not playing.
		String restoredText = prefs.getString("playstatus", ""); 
		
		 return restoredText;
	 }
	 
	//call for Store thread running
		public static void setthreadstatus(String status,Context context)
		{
			SharedPreferences pref = context.getSharedPreferences
					(PREF_NAME, Context.MODE_PRIVATE);
			
			pref.edit().putString("threadstatus", status).commit();
			
		}
		
		//call for get thread running status
		 public static String getthreadstatus(Context context)
		 {
			 SharedPreferences prefs = context.getSharedPreferences
			        (PREF_NAME, Context.MODE_PRIVATE);
			   
			// "" means no background loop has been started since the last clear.
			String restoredText = prefs.getString("threadstatus", ""); 
			
			 return restoredText;
		 }
	 
	//call for Store Time status
		public static void settimestatus(String status,Context context)
		{
			SharedPreferences pref = context.getSharedPreferences
					(PREF_NAME, Context.MODE_PRIVATE);
			
			pref.edit().putString("time", status).commit();
			
		}
		
		//call for get Time status
		 public static String gettimestatus(Context context)
		 {
			 SharedPreferences prefs = context.getSharedPreferences
			        (PREF_NAME, Context.MODE_PRIVATE);
			   
			// Callers pass a non-empty value to Integer.parseInt, so it must hold whole minutes as
			// digits.
			String restoredText = prefs.getString("time", ""); 
			
			 return restoredText;
		 }
		 public static void clearall(Context context)
		 {
				SharedPreferences settings = context.getSharedPreferences
				(PREF_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor e = settings.edit();
			    e.clear();
			    e.commit();
		 }
	
	/**
	 * Names the one preferences file that every method here reads and writes.
	 */
	static final String PREF_NAME = "ganam";
}
