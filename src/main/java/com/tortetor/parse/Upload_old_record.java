/*
 * On launch, copies the jokes bundled as string-array resources into the Parse "jokes" class. For
 * n from 1 to 300, onCreate takes the nth Cantonese title and content, looks up the matching
 * Chinese content through chinese_ref, and passes everything to to_upload. to_upload saves one row
 * per joke, with username and source "系統" and status "accepted". All of the work happens in
 * onCreate, so the layout only appears once every save has been queued.
 */
package com.tortetor.parse;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.parse.ParseObject;
import com.tortetor.jokes.R;
import com.tortetor.utilities.Utilities;

public class Upload_old_record extends Activity {

	/**
	 * Entry n-1 is the 1-based position in Joke_Content_Chinese of the Chinese text for Cantonese
	 * joke n. For example, n = 12 reads entry 11, which is 11, and takes Joke_Content_Chinese[10].
	 * n = 11 reads 9999 and gets no Chinese text.
	 */
	private static final int[] chinese_ref = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
			9999, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25,
			26, 27, 28, 29, 30, 31, 32, 33, 34, 9999, 35, 36, 37, 38, 9999,
			9999, 39, 40, 41, 42, 43, 44, 45, 46, 9999, 47, 48, 49, 50, 51, 52,
			53, 9999, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67,
			68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 9999, 9999,
			82, 83, 84, 85, 86, 87, 88, 89, 90, 9999, 91, 92, 93, 94, 95, 96,
			97, 98, 99, 100, 101, 102, 103, 9999, 104, 105, 106, 107, 108, 109,
			110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122,
			123, 124, 125, 126, 9999, 9999, 9999, 127, 128, 129, 130, 131, 132,
			133, 134, 135, 136, 137, 138, 139, 140, 9999, 141, 142, 143, 144,
			145, 146, 9999, 149, 9999, 151, 150, 147, 152, 153, 154, 155, 156,
			157, 158, 159, 160, 161, 162, 163, 164, 165, 166, 167, 9999, 9999,
			168, 169, 170, 171, 172, 173, 174, 175, 176, 177, 178, 179, 180,
			148, 9999, 181, 9999, 182, 9999, 9999, 9999, 9999, 9999, 9999, 183,
			184, 185, 9999, 186, 9999, 187, 188, 189, 190, 191, 192, 193, 194,
			9999, 9999, 9999, 195, 196, 197, 198, 199, 200, 201, 202, 203, 204,
			205, 9999, 206, 207, 208, 209, 210, 211, 212, 213, 9999, 214, 9999,
			215, 216, 9999, 217, 9999, 218, 219, 220, 9999, 9999, 221, 222,
			9999, 223, 224, 225, 226, 227, 9999, 228, 229, 230, 9999, 9999,
			9999, 9999, 231, 232, 9999, 9999, 9999, 9999, 9999, 9999, 233, 234,
			235, 236, 237, 238, 239, 240, 9999, 9999, 9999, 9999, 241, 242,
			9999, 243, 244, 245, 246, 247, 248, 249, 250 };

	SharedPreferences settings;

	String[] local_title_canton, local_title_chinese, Joke_Content_Canton,
			Joke_Content_Chinese;

	String list_title, list_canton, list_chinese;

	int qref_canton, qref_chinese;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Utilities.initParse(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.db_upload_page_user);

		settings = getSharedPreferences("MyApp", MODE_PRIVATE);

		local_title_canton = getResources().getStringArray(
				R.array.Joke_Title_Canton_List);

		local_title_chinese = getResources().getStringArray(
				R.array.Joke_Title_Chinese_List);

		Joke_Content_Canton = getResources().getStringArray(
				R.array.Joke_Content_Canton);

		Joke_Content_Chinese = getResources().getStringArray(
				R.array.Joke_Content_Chinese);

		// n is 1-based because it is stored as qref_canton; every array is read at n-1.
		for (int n = 1; n <= 300; n = n + 1) {

			list_title = local_title_canton[n - 1];
			qref_canton = n;
			list_canton = Joke_Content_Canton[n - 1];
			qref_chinese = chinese_ref[n - 1];

			// 9999 marks a joke without a chinese version
			if (qref_chinese == 9999) {
				// A missing Chinese version is stored as qref_chinese 1 with the text "blank", not
				// left empty.
				qref_chinese = 1;
				list_chinese = "blank";
			} else {
				list_chinese = Joke_Content_Chinese[qref_chinese - 1];
			}

			to_upload("系統", "系統", "accepted", list_title, qref_canton,
					list_canton, qref_chinese, list_chinese);

		}

	}

	/**
	 * Builds one jokes row from its arguments. The qref fields keep the 1-based resource positions
	 * so each row can be traced back to its source entries.
	 */
	public void to_upload(String username, String source, String status,
			String title, int qref_canton, String canton, int qref_chinese,
			String chinese) {
		ParseObject joke = new ParseObject("jokes");

		joke.put("username", username);
		joke.put("source", source);
		joke.put("status", status);
		joke.put("title", title);
		joke.put("qref_canton", qref_canton);
		joke.put("canton", canton);
		joke.put("qref_chinese", qref_chinese);
		joke.put("chinese", chinese);

		// Each of the 300 saves goes into Parse's eventually queue, which sends them one after
		// another; there is no callback, so failures are not reported.
		joke.saveEventually();
	}
}
