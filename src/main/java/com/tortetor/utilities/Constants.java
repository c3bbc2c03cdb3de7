/*
 * Holds app-wide static state shared between screens: screen size in pixels, which the toast and
 * dialog helpers overwrite on each call, plus text lists, saved ids, database record lists and a
 * developer-mode switch.
 */
package com.tortetor.utilities;

import com.tortetor.database.Records_rejected;
import com.tortetor.database.Records_rejected_localized;

import java.util.ArrayList;
import java.util.List;

public final class Constants {

	public static int SCREEN_W;
	public static int SCREEN_H;

	public static ArrayList<String> array_chinese;
	public static ArrayList<String> array_canton;
	public static ArrayList<Integer> array_qref_rejected_saved;
	
	public static List<Records_rejected> db_record_listing; 
	public static List<Records_rejected_localized> db_record_saved_listing;

	public static class Config {
		public static final boolean DEVELOPER_MODE = false;
 	}
	 
 }
