/*
 * Shows a menu that splits the joke records into books of 500 positions each, three books to a
 * row, below a fixed row of three shortcut tiles, and offers a keyword search over all records.
 * onCreate reads the highest qref_canton value, works out the book and row counts from it, and
 * calls generate_books. generate_books builds the tiles and wires each one to save its choice in
 * the "MyApp" preferences, start the next screen and finish this one. Search runs from
 * button_search_click to SearchData to show_search_result_dialog, passing the query and the
 * matches through shared fields.
 */
package com.tortetor.index;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orm.query.Select;
import com.tortetor.content.Jokes_shuffle;
import com.tortetor.database.Records;
import com.tortetor.jokes.First4;
import com.tortetor.jokes.R;
import com.tortetor.parse.DB_parse_joke_ul_user;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Index_canton_book extends Activity {

    /**
     * Filled by SearchData.doInBackground with every Records row in recordId order, and read only
     * during that scan.
     */
    public List<Records> db_record_listing;
    SharedPreferences settings;
    /**
     * Holds the trimmed query. The search dialog's OK handler sets it before SearchData starts,
     * and the background scan reads it.
     */
    String user_want_search;
    /**
     * These three lists run in parallel and each search rebuilds them. Entry i of title, content
     * and location describes the same matching record, so they must grow together and be read by
     * the same index.
     */
    ArrayList<String> search_Title;
    ArrayList<String> search_Content;
    ArrayList<String> search_Location;
    TextView search_text;
    Button search_button_quantity, search_button_location, search_buttonUp, search_NextButton, search_DialogCancelButton;
    TextView tv_search1, tv_search2, search_buttonDown;

    LinearLayout ll_frame, ll_first_row;
    Button button_back;
    ImageButton button_search;
    TextView textview_index;

    /**
     * Index into the search lists of the result now shown. It is set to -1 after the last result,
     * so the next press of the next button wraps to index 0.
     */
    int Next = 0;
    /**
     * Start of the book the user last opened, loaded from preferences. The book tile whose range
     * starts at this value gets the current-book background.
     */
    int canton_book_pressed_start = 1;
    /**
     * The largest qref_canton value in Records, not a count of rows. It is 0 when the table is
     * empty, and onResume then leaves the screen.
     */
    int canton_list_size = 0;
    /**
     * Both counts round up: books hold 500 positions and rows hold 3 books. For a largest
     * qref_canton of 1234, number_of_book is 3 and number_of_row is 1.
     */
    int number_of_book = 0;
    int number_of_row = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_canton_list);

        // Every choice made on this screen is written to this preferences file before the next
        // screen starts.
        settings = getSharedPreferences("MyApp", MODE_PRIVATE);

        button_back = (Button) (findViewById(R.id.button_back));
        button_search = (ImageButton) findViewById(R.id.button_search);
        ll_frame = (LinearLayout) findViewById(R.id.ll_frame);
        ll_first_row = (LinearLayout) findViewById(R.id.ll_first_row);
        textview_index = (TextView) findViewById(R.id.textview_index);

        // set listeners
        button_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        button_search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                button_search_click();
            }
        });

        // Sorting by qref_canton descending and taking the first row gives the highest position.
        // The null check falls back to 0 when no row comes back.
        Records last_record = Select.from(Records.class).orderBy("qref_canton DESC").first();
        canton_list_size = last_record != null ? last_record.getqref_canton() : 0;
        // A remainder means a partial last book, so one more book is added: 500 gives 1 book and
        // 501 gives 2.
        if(canton_list_size%500==0){
            number_of_book = canton_list_size/500;
        }
        else{
            number_of_book = canton_list_size/500+1;
        }

        // The same rounding up applies to rows of three. For example, 4 books need 2 rows, and the
        // second row holds one real tile and two blank ones.
        if(number_of_book%3==0){
            number_of_row = number_of_book/3;
        }
        else{
            number_of_row = number_of_book/3+1;
        }
        // //////// Set GUI /////////////
        generate_books();
    }

    ////////////////////// generate pageRow and books //////////////////////////////////////////////////////////////////////

    public void generate_books() {
        // Clearing both containers first lets generate_books run again without duplicating the
        // tiles.
        ll_frame.removeAllViews(); // clear all
        ll_first_row.removeAllViews();

        DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
        // The screen size goes into the shared Constants, and every tile and text size below is a
        // fraction of the screen width.
        Constants.SCREEN_W = localDisplayMetrics.widthPixels;    // get screen size
        Constants.SCREEN_H = localDisplayMetrics.heightPixels;

        int book_number = 0;
        int book_end = 1;
        int book_text_size = Constants.SCREEN_W / 20;
        int range_text_size = Constants.SCREEN_W / 30;

        // first row: submit, favourites, shuffle
        View first_bookrow = getLayoutInflater().inflate(R.layout.book_inflated_row, null, false);
        LinearLayout ll_first_row_content = (LinearLayout) first_bookrow.findViewById(R.id.ll_row_content);
        LinearLayout.LayoutParams first_row_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        first_row_params.setMargins(1, 1, 1, 1);    // setMargin
        ll_first_row.addView(first_bookrow, first_row_params);

        // A fixed row of three shortcut tiles. Each tile has its own listener, so the book click
        // handler never parses their hidden reference texts.
        for (int i = 1; i <= 3; i++) {
            View book = getLayoutInflater().inflate(R.layout.book_inflated_view, null, false);

            LinearLayout.LayoutParams book_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Constants.SCREEN_W / 3, 1.0f);
            book_params.setMargins(1, 1, 1, 1);    // setMargin

            final Button btn_book = (Button) book.findViewById(R.id.btn_book);
            final TextView tv_ref_start = (TextView) book.findViewById(R.id.tv_ref_start);
            final TextView tv_ref_end = (TextView) book.findViewById(R.id.tv_ref_end);
            final TextView tv_ref_book = (TextView) book.findViewById(R.id.tv_ref_book);
            final TextView tv_book_num = (TextView) book.findViewById(R.id.tv_book_num);
            final TextView tv_q_range = (TextView) book.findViewById(R.id.tv_q_range);
            btn_book.setTextSize(TypedValue.COMPLEX_UNIT_PX, book_text_size);        // set text size
            tv_q_range.setTextSize(TypedValue.COMPLEX_UNIT_PX, range_text_size);
            tv_q_range.setText("");
            tv_q_range.setVisibility(View.GONE);
            // The reference views carry data for click handling rather than for display, so their
            // text is made transparent.
            tv_ref_start.setTextColor(Color.TRANSPARENT);
            tv_ref_end.setTextColor(Color.TRANSPARENT);
            tv_ref_book.setTextColor(Color.TRANSPARENT);

            if (i == 1) {
                tv_book_num.setText("我要報料");
                tv_ref_start.setText("100");
                tv_ref_end.setText("100");
                tv_book_num.setTextSize(TypedValue.COMPLEX_UNIT_PX, book_text_size);
                btn_book.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Each shortcut writes both mode flags, so a value left by an earlier
                        // choice does not carry over. commit() writes synchronously, so the values
                        // are stored before the next activity starts.
                        SharedPreferences.Editor ed = settings.edit();
                        ed.putBoolean("ShowShuffle_canton", false);
                        ed.putBoolean("ShowFavorite_all_canton", false);
                        ed.commit();
                        Intent intent = new Intent(Index_canton_book.this, DB_parse_joke_ul_user.class);
                        // FLAG_ACTIVITY_NO_ANIMATION together with overridePendingTransition(0, 0)
                        // makes the switch happen without animation.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        // Starting the next screen and then finishing this one replaces this
                        // screen instead of stacking it.
                        startActivityForResult(intent, 0);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                });
            }
            if (i == 2) {
                tv_book_num.setText("我的最愛");
                tv_ref_start.setText("200");
                tv_ref_end.setText("200");
                tv_book_num.setTextSize(TypedValue.COMPLEX_UNIT_PX, book_text_size);
                btn_book.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        SharedPreferences.Editor ed = settings.edit();
                        ed.putBoolean("ShowShuffle_canton", false);
                        // Favourites mode opens the same Index_canton screen as a book tile, but
                        // sets the favourite flag instead of saving a range.
                        ed.putBoolean("ShowFavorite_all_canton", true);
                        ed.commit();
                        Intent intent = new Intent(Index_canton_book.this, Index_canton.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivityForResult(intent, 0);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                });
            }
            if (i == 3) {
                tv_book_num.setText("隨機一笑");
                tv_ref_start.setText("300");
                tv_ref_end.setText("300");
                tv_book_num.setTextSize(TypedValue.COMPLEX_UNIT_PX, book_text_size);
                btn_book.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        SharedPreferences.Editor ed = settings.edit();
                        ed.putBoolean("ShowShuffle_canton", true);
                        ed.putBoolean("ShowFavorite_all_canton", false);
                        // Stores this screen as the origin under the incoming_to_shuffle key.
                        ed.putString("incoming_to_shuffle", "index_canton_book");
                        ed.commit();
                        Intent intent = new Intent(Index_canton_book.this, Jokes_shuffle.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivityForResult(intent, 0);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                });
            }

            ll_first_row_content.addView(book, book_params);
        }

        // One row for each three books. The over flag resets for every row, but only the last row
        // can reach the end of the records, because number_of_row is rounded up from
        // number_of_book.
        for (int i = 1; i <= number_of_row; i++) {
            canton_book_pressed_start = settings.getInt("canton_book_pressed_start", 1);

            View bookrow = getLayoutInflater().inflate(R.layout.book_inflated_row, null, false);
            LinearLayout ll_row_content = (LinearLayout) bookrow.findViewById(R.id.ll_row_content);
            LinearLayout.LayoutParams row_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            row_params.setMargins(1, 1, 1, 1);    // setMargin
            ll_frame.addView(bookrow, row_params);

            boolean over = false;

            for (int j = 1; j <= 3; j++) {

                final View book = getLayoutInflater().inflate(R.layout.book_inflated_view, null, false);

                LinearLayout.LayoutParams book_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Constants.SCREEN_W / 3, 1.0f);
                book_params.setMargins(1, 1, 1, 1);    // setMargin

                final Button btn_book = (Button) book.findViewById(R.id.btn_book);
                final TextView tv_ref_start = (TextView) book.findViewById(R.id.tv_ref_start);
                final TextView tv_ref_end = (TextView) book.findViewById(R.id.tv_ref_end);
                final TextView tv_ref_book = (TextView) book.findViewById(R.id.tv_ref_book);
                final TextView tv_book_num = (TextView) book.findViewById(R.id.tv_book_num);
                final TextView tv_q_range = (TextView) book.findViewById(R.id.tv_q_range);
                tv_book_num.setTextSize(TypedValue.COMPLEX_UNIT_PX, book_text_size);        // set text size
                tv_q_range.setTextSize(TypedValue.COMPLEX_UNIT_PX, range_text_size);
                tv_ref_start.setTextColor(Color.TRANSPARENT);
                tv_ref_end.setTextColor(Color.TRANSPARENT);
                tv_ref_book.setTextColor(Color.TRANSPARENT);
                // book_end is the exclusive end of the current book: 501 for book 1 and 1001 for
                // book 2. The book's range is therefore book_end-500 to book_end-1.
                book_number++; // 1 2 3 ...
                book_end += 500; //// 501 1001 1501 2001
                // Once the final book has been drawn, any slots left in the row are blanked and
                // disabled. This keeps three equal-width cells in the row.
                if (over == true) {
                    tv_book_num.setText("");
                    tv_q_range.setText("");
                    tv_ref_start.setText("");
                    tv_ref_end.setText("");
                    tv_ref_book.setText("");
                    btn_book.setEnabled(false);
                    btn_book.setBackgroundResource(0);
                }

                // This book runs past the last record, so its range is cut at canton_list_size.
                // With a size of 1234, the third tile gets a book_end of 1501 and shows 1001~1234.
                if (book_end > canton_list_size && over == false) {
                    int range_start = book_end - 500;
                    // Overwriting book_end here would make the next check pass as well. The over
                    // flag set below is what stops that block from relabelling the same tile.
                    book_end = canton_list_size;
                    tv_book_num.setText("第" + book_number + "本");  //第1本
                    tv_q_range.setText(range_start + "~" + book_end + "條");
                    tv_ref_start.setText("" + range_start);
                    tv_ref_end.setText("" + book_end);
                    tv_ref_book.setText("" + book_number);
                    btn_book.setEnabled(true);
                    over = true;
                    if (canton_book_pressed_start == range_start) {
                        btn_book.setBackgroundResource(R.drawable.btn_book_selector_current);
                    }
                }

                // A full book of 500. For book 2, book_end is 1001 and the range is 501~1000.
                if (book_end <= canton_list_size && over == false) {
                    tv_book_num.setText("第" + book_number + "本");  //第1本
                    tv_q_range.setText((book_end - 500) + "~" + (book_end - 1) + "條");
                    tv_ref_start.setText("" + (book_end - 500));
                    tv_ref_end.setText("" + (book_end - 1));
                    tv_ref_book.setText("" + book_number);
                    btn_book.setEnabled(true);
                    if (canton_book_pressed_start == (book_end - 500)) {
                        btn_book.setBackgroundResource(R.drawable.btn_book_selector_current);
                    }
                }

                ll_row_content.addView(book, book_params);

                btn_book.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The range is read back from the tile's hidden texts when it is clicked.
                        // Blank tiles are disabled and never fire, so the parses below see
                        // numbers.
                        final TextView clicked_ref_start = (TextView) book.findViewById(R.id.tv_ref_start);
                        final TextView clicked_ref_end = (TextView) book.findViewById(R.id.tv_ref_end);
                        final TextView clicked_ref_book = (TextView) book.findViewById(R.id.tv_ref_book);
                        int range_start = Integer.parseInt(clicked_ref_start.getText().toString());
                        int range_end = Integer.parseInt(clicked_ref_end.getText().toString());
                        int book_num = Integer.parseInt(clicked_ref_book.getText().toString());
                        SharedPreferences.Editor ed = settings.edit();
                        // Saves the chosen range and book number and clears both mode flags. The
                        // saved start is also what highlights this book when generate_books runs
                        // again.
                        ed.putInt("canton_book_pressed_start", range_start);
                        ed.putInt("canton_book_pressed_end", range_end);
                        ed.putInt("canton_book_num_pressed", book_num);
                        ed.putBoolean("ShowShuffle_canton", false);
                        ed.putBoolean("ShowFavorite_all_canton", false);
                        ed.commit();
                        Intent intent = new Intent(Index_canton_book.this, Index_canton.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivityForResult(intent, 0);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                });
            }
        }
    }

    // search
    public void button_search_click() {
        // A full-screen translucent dialog, with the screen behind it dimmed by 70 percent.
        final Dialog dialog = new Dialog(Index_canton_book.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.CENTER);

        dialog.setContentView(R.layout.search_dialog_ask);
        dialog.setCancelable(true);
        dialog.show();

        TextView search_text = (TextView) dialog.findViewById(R.id.search_text);
        final EditText ed_search = (EditText) dialog.findViewById(R.id.ed_search);
        final ImageButton btn_ok = (ImageButton) dialog.findViewById(R.id.btn_ok);
        ImageButton btn_close = (ImageButton) dialog.findViewById(R.id.btn_close);
        DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();    // get screen size
        Constants.SCREEN_W = localDisplayMetrics.widthPixels;    // get screen width
        Constants.SCREEN_H = localDisplayMetrics.heightPixels;

        int title_text_size = Constants.SCREEN_W / 15;    // set text size
        int input_text_size = Constants.SCREEN_W / 20;
        int button_size = Constants.SCREEN_W / 10; // set button size

        // The frame and both buttons are sized from the screen width: the frame is 95 percent wide
        // and the buttons are squares one tenth of the width.
        int dialog_width = Constants.SCREEN_W * 95 / 100;    // dialog size
        dialog.findViewById(R.id.frame).getLayoutParams().width = dialog_width;    // dialog view size
        dialog.findViewById(R.id.btn_close).getLayoutParams().width = button_size;    // btn size
        dialog.findViewById(R.id.btn_close).getLayoutParams().height = button_size;    // btn size

        dialog.findViewById(R.id.btn_ok).getLayoutParams().width = button_size;    // btn size
        dialog.findViewById(R.id.btn_ok).getLayoutParams().height = button_size;    // btn size
        search_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_text_size);
        ed_search.setTextSize(TypedValue.COMPLEX_UNIT_PX, input_text_size);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                user_want_search = ed_search.getText().toString().trim();
                // An empty query, or one containing the blocked term, gets a toast and the dialog
                // stays open. Any other query closes the dialog and starts the background search.
                if (user_want_search.equals("")) {
                    Utilities.custom_toast(Index_canton_book.this, "搜尋不可為空白!", "gone!", "short");
                } else if (user_want_search.contains("小明")) {
                    Utilities.custom_toast(Index_canton_book.this, "搜尋不可有小明...太多小明了!", "gone!", "short");
                } else {
                    new SearchData().execute();
                    dialog.dismiss();
                }
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Runs the search in the background. It shows a progress dialog, scans all records off the UI
     * thread, then hides the dialog and opens the results back on the UI thread.
     */
    public class SearchData extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
            Utilities.show_progress_dialog_with_content(Index_canton_book.this, "搜尋", "拼命努力中");
        }

        @Override  //提取Java資料庫
        protected Void doInBackground(Void... params) {
            // Loads the whole Records table and filters it in memory. New result lists are made on
            // each run, so an earlier search leaves nothing behind.
            db_record_listing = Records.findWithQuery(Records.class, "Select * FROM Records ORDER BY recordId ASC");
            search_Title = new ArrayList<String>();
            search_Content = new ArrayList<String>();
            search_Location = new ArrayList<String>();
            // both sides upper-cased so the match ignores case
            String keyword = user_want_search.toUpperCase(Locale.ENGLISH);
            for (int i = 0; i < db_record_listing.size(); i++) {
                // A record matches when the keyword appears in either its title or its canton
                // text, ignoring case. For example, the query "ab" matches the title "xABy".
                if ((db_record_listing.get(i).gettitle().toUpperCase(Locale.ENGLISH).contains(keyword) || db_record_listing.get(i).getcanton().toUpperCase(Locale.ENGLISH)
                        .contains(keyword))) {
                    search_Title.add(db_record_listing.get(i).gettitle());
                    search_Content.add(db_record_listing.get(i).getcanton());
                    // The location is the record's qref_canton, the same position numbering the
                    // book ranges use.
                    search_Location.add(String.valueOf(db_record_listing.get(i).getqref_canton()));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the UI thread after the scan finishes, so the lists are
            // complete when the result dialog reads them.
            Utilities.dismiss_progress_dialog2(Index_canton_book.this);
            show_search_result_dialog();
        }
    }

    public void show_search_result_dialog() {

        final Dialog dialog = new Dialog(Index_canton_book.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.CENTER);

        dialog.setContentView(R.layout.search_dialog_result);
        dialog.setCancelable(true);
        dialog.show();

        // These views are kept in fields so the next-button listener can update them later.
        search_text = (TextView) dialog.findViewById(R.id.search_text);
        search_button_quantity = (Button) dialog.findViewById(R.id.search_button_quantity);
        search_button_location = (Button) dialog.findViewById(R.id.search_button_location);
        search_buttonUp = (Button) dialog.findViewById(R.id.search_buttonUp);
        search_buttonDown = (TextView) dialog.findViewById(R.id.search_buttonDown);
        tv_search1 = (TextView) dialog.findViewById(R.id.tv_search1);
        tv_search2 = (TextView) dialog.findViewById(R.id.tv_search2);
        search_NextButton = (Button) dialog.findViewById(R.id.search_NextButton);
        search_DialogCancelButton = (Button) dialog.findViewById(R.id.search_DialogCancelButton);

        DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();    // get screen size
        Constants.SCREEN_W = localDisplayMetrics.widthPixels;    // get screen width
        Constants.SCREEN_H = localDisplayMetrics.heightPixels;

        int title_text_size = Constants.SCREEN_W / 15;    // set text size
        int item_text_size = Constants.SCREEN_W / 20;

        search_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_text_size);
        tv_search1.setTextSize(TypedValue.COMPLEX_UNIT_PX, item_text_size);
        tv_search2.setTextSize(TypedValue.COMPLEX_UNIT_PX, item_text_size);
        search_button_quantity.setTextSize(TypedValue.COMPLEX_UNIT_PX, item_text_size);
        search_button_location.setTextSize(TypedValue.COMPLEX_UNIT_PX, item_text_size);
        search_buttonUp.setTextSize(TypedValue.COMPLEX_UNIT_PX, item_text_size);
        search_buttonDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, item_text_size);
        search_NextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, item_text_size);
        search_DialogCancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, item_text_size);

        // Starts from an empty state: display buttons disabled, the next button hidden and Next
        // back at the first result. The branches below fill in what the number of results allows.
        search_button_quantity.setEnabled(false);
        search_button_location.setEnabled(false);
        search_buttonUp.setEnabled(false);
        search_NextButton.setEnabled(false);
        search_NextButton.setVisibility(View.INVISIBLE);
        tv_search1.setText("笑話位置");
        tv_search2.setText("");
        search_button_location.setText("");
        Next = 0;
        search_NextButton.setEnabled(false);
        search_NextButton.setVisibility(View.INVISIBLE);

        search_NextButton.setVisibility(View.INVISIBLE);

        if (search_Title.size() > 0) {
            search_NextButton.setVisibility(View.VISIBLE);

            // With a single match the next button stays hidden, since there is no other result to
            // step to.
            if (search_Title.size() == 1) {
                search_buttonUp.setText(search_Title.get(0));
                search_buttonDown.setText(search_Content.get(0));
                search_button_quantity.setText("搜尋結果: " + search_Title.size() + " 之1");
                tv_search1.setText("第");
                tv_search2.setText("條");
                search_button_location.setText("" + search_Location.get(0));
                search_NextButton.setVisibility(View.INVISIBLE);
            }
            if (search_Title.size() > 1) {
                search_buttonUp.setText(search_Title.get(0));
                search_buttonDown.setText(search_Content.get(0));
                search_button_quantity.setText("搜尋結果: " + search_Title.size() + " 之1");
                tv_search1.setText("第");
                tv_search2.setText("條");
                search_button_location.setText("" + search_Location.get(0));
                search_NextButton.setEnabled(true);
                search_NextButton.setVisibility(View.VISIBLE);
            }
        }

        // With no matches, placeholder texts and an N/A location are shown, and there is no way to
        // step.
        if (search_Title.size() == 0) {
            search_buttonUp.setText("沒有問題符合搜尋條件");
            search_buttonDown.setText("沒有答案符合搜尋條件");
            search_button_quantity.setText("搜尋結果: 0");
            search_button_location.setText("N/A");
            search_NextButton.setVisibility(View.INVISIBLE);
        }

        search_NextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With 3 matches, the first two presses show indexes 1 and 2. Next then becomes
                // -1, so the third press shows index 0 again.
                if (Next < search_Title.size()) {
                    search_NextButton.setText("下一個");
                    Next++;
                    search_buttonUp.setText(search_Title.get(Next));
                    search_buttonDown.setText(search_Content.get(Next));
                    search_button_quantity.setText("搜尋結果: " + search_Title.size() + " 之" + (Next + 1));
                    tv_search1.setText("第");
                    tv_search2.setText("條");
                    search_button_location.setText("" + search_Location.get(Next));
                    // After the last result the button label changes and Next becomes -1, so the
                    // following press lands on index 0.
                    if (Next + 1 == search_Title.size()) {
                        search_NextButton.setText("由頭顯示");
                        Next = -1;
                    }
                }
            }
        });
        search_DialogCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The back and search button sizes and the title size are applied again each time the screen
     * resumes. The buttons are an eighth of the screen width.
     */
    public void onResume() {
        super.onResume();
        DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();    // get screen size
        Constants.SCREEN_W = localDisplayMetrics.widthPixels;
        Constants.SCREEN_H = localDisplayMetrics.heightPixels;

        int title_text_size = Constants.SCREEN_W / 15;    // set text size
        int button_size = Constants.SCREEN_W / 8;

        Utilities.setViewSize(this, R.id.button_back, button_size, button_size);
        Utilities.setViewSize(this, R.id.button_search, button_size, button_size);
        textview_index.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_text_size);
        textview_index.setText("粵語目錄");
        // GAME over
        if (canton_list_size == 0) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Index_canton_book.this, First4.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 0);
        overridePendingTransition(0, 0); //no animation
        finish();
    }
}
