/*
 * Shows one joke at a time from a list of "%%%"-delimited strings copied out of
 * Constants.array_chinese. Fields by position are: reference number, joke number, contributor,
 * title, body, favorite flag and source. Q_counter is the shared cursor: next/previous, the jump
 * slider and shuffle mode move it, and setJoke renders the entry it points to. Toggling a favorite
 * saves a Records row, then UpdateData regenerates the listing in the background and rebuilds the
 * list. Theme, font size, the reading position and the mode flags all live in the "MyApp"
 * preferences, which the index screens read when this activity finishes into them.
 */
package com.tortetor.content;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.orm.query.Condition;
import com.orm.query.Select;
import com.tortetor.database.Records;
import com.tortetor.index.Index_chinese;
import com.tortetor.index.Index_chinese_book;
import com.tortetor.jokes.R;
import com.tortetor.parse.DB_parse_joke_ul_user;
import com.tortetor.utilities.Advertise_New;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;

public class Jokes_chinese2 extends Activity
{
	/**
	 * The "MyApp" preferences, shared with the index screens; onResume and showInterAdRegularly
	 * fetch them again.
	 */
	SharedPreferences settings;
	TextView tv_content, tv_author, tv_source, tv_title;
	Button btn_q, btn_back, btn_opinion, btn_brightness, btn_share, btn_Qnum, btn_q2, btn_cust_fontsize;
	ImageButton btn_favorite, btn_previous, btn_next;
	RelativeLayout row1, row2, row4;
	ScrollView ScrollView01;
	Dialog dialog_seekQ, dialog_fontsize;
	TextView SeekbarQTextView, SeekbarQTextView_font;
	/**
	 * Slider scratch values and the font size being previewed in the font dialog, in px.
	 */
	int SeekbarQNumI = 0,SeekbarQNumI_font = 0, saved_font_size;
	boolean userpaid_ad = false;
	String progress_dialog_msg = "";
	/**
	 * Zero-based index into current_joke_list; every render, share and opinion action reads it.
	 */
	int Q_counter = 0;
	/**
	 * Built only by refresh_list_and_set_joke; onCreate fills it before onResume reads its size.
	 */
	ArrayList<String> current_joke_list;

	/**
	 * Book range passed to Index_chinese.generate_listing when UpdateData rebuilds the listing.
	 */
	int chinese_book_pressed_start = 1, chinese_book_pressed_end =1, chinese_book_num_pressed = 1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jokes);

		settings = getSharedPreferences("MyApp", MODE_PRIVATE);

		row1 = (RelativeLayout) findViewById(R.id.row1);
		row2 = (RelativeLayout) findViewById(R.id.row2);
		row4 = (RelativeLayout) findViewById(R.id.row4);
		btn_q = (Button) findViewById(R.id.btn_q);
		btn_q2 = (Button) findViewById(R.id.btn_q2);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_opinion = (Button) findViewById(R.id.btn_opinion);
		btn_brightness = (Button) findViewById(R.id.btn_brightness);
		btn_favorite = (ImageButton) findViewById(R.id.btn_favorite);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_previous = (ImageButton) findViewById(R.id.btn_previous);
		btn_Qnum = (Button) findViewById(R.id.btn_Qnum);
		btn_cust_fontsize  = (Button) findViewById(R.id.btn_cust_fontsize);
		btn_next = (ImageButton) findViewById(R.id.btn_next);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_author = (TextView) findViewById(R.id.tv_author);
		tv_source = (TextView) findViewById(R.id.tv_source);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ScrollView01 = (ScrollView) findViewById(R.id.ScrollView01);
		
		// Must follow the findViewById calls, because setBgd paints row1, row2, row4 and the text
		// views.
		setBgd();
		
		// btn_q is hidden but still carries the entry's reference number; the favorite toggle and
		// onBackPressed parse it from its text.
		btn_q.setVisibility(View.INVISIBLE);
		btn_q2.setVisibility(View.INVISIBLE);
		
		Q_counter = settings.getInt("chinese_q_selected", 0);

		chinese_book_pressed_start = settings.getInt("chinese_book_pressed_start", 1);
		
		chinese_book_pressed_end = settings.getInt("chinese_book_pressed_end", 1);
		
		
		// Builds the list and renders the first joke, so the list exists before onResume checks
		// its size.
		refresh_list_and_set_joke();

		btn_back.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		btn_share.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				shareIt(Q_counter);
			}
		});
		btn_next.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				next_q();

			}
		});
		btn_previous.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				previous_q();
			}
		});
		
		btn_brightness.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Flips the stored theme flag and then reapplies colours; the default of true
				// means the first press switches to the dark palette.
				boolean isBright = settings.getBoolean("isBright", true);
				
				if (isBright)
				{
					Editor ee = settings.edit();
					ee.putBoolean("isBright", false);
					ee.commit();
				} else
				{
					Editor ee = settings.edit();
					ee.putBoolean("isBright", true);
					ee.commit();
				}
				setBgd();
			}
		});
		
		btn_opinion.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// In shuffle mode setJoke relabels this button "下一個!", so it shows the next joke.
				if(settings.getBoolean("ShowShuffle_chinese", false)){
					next_q();
					return;
				}
				Editor ee = settings.edit();
				ee.putString("coming_source", "Jokes_chinese");
				
					// Stores the joke number as a zero-based position, so a joke numbered 12 is
					// stored as 11.
					ee.putInt("quit_q_chinese", Integer.valueOf(current_joke_list.get(Q_counter).split("%%%")[1])-1);		
				ee.commit();
				Intent intent = new Intent(Jokes_chinese2.this, DB_parse_joke_ul_user.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

				startActivityForResult(intent, 0);
				overridePendingTransition(0, 0);
				// finish removes this screen, so returning from the opinion screen does not land
				// back here.
				finish();

			}
		});
		btn_Qnum.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog_seekQ = new Dialog(Jokes_chinese2.this, android.R.style.Theme_Translucent_NoTitleBar);
				dialog_seekQ.getWindow().getAttributes().dimAmount = 0.5f;
				dialog_seekQ.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				dialog_seekQ.getWindow().setGravity(Gravity.CENTER);
				dialog_seekQ.setContentView(R.layout.seekbar_page);
				dialog_seekQ.setCancelable(true);
				dialog_seekQ.show();

				final RelativeLayout frame = (RelativeLayout) dialog_seekQ.findViewById(R.id.frame);
				final TextView SeekbarQTextView = (TextView) dialog_seekQ.findViewById(R.id.SeekbarQTextView);
				SeekBar customSeekBar = (SeekBar) dialog_seekQ.findViewById(R.id.customSeekBar);
				Button btn_ok = (Button) dialog_seekQ.findViewById(R.id.okButton);

				DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
				Constants.SCREEN_W = localDisplayMetrics.widthPixels;
				Constants.SCREEN_H = localDisplayMetrics.heightPixels;
				int h20 = Constants.SCREEN_W / 20;

				Utilities.setFontSize(frame, h20);

				int w = Constants.SCREEN_W * 95 / 100;
				int h = Constants.SCREEN_H * 30 / 100;
				// Sizes the dialog from the screen; on a 1080x1920 screen the frame is 1026x576 px
				// and the OK button 342 px wide.
				dialog_seekQ.findViewById(R.id.frame).getLayoutParams().width = w;
				dialog_seekQ.findViewById(R.id.frame).getLayoutParams().height = h;
				dialog_seekQ.findViewById(R.id.okButton).getLayoutParams().width = w / 3;

				customSeekBar.setMax(current_joke_list.size());
				// The listener is attached only after this initial setProgress, so opening the
				// dialog does not re-render the joke.
				customSeekBar.setProgress(Q_counter + 1);
				SeekbarQTextView.setText("Q" + (Q_counter + 1) + " ");
				btn_Qnum.setText((Q_counter + 1) + "/" + current_joke_list.size());

				customSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
				{
					@Override
					public void onProgressChanged(SeekBar customSeekBar, int progress, boolean fromUser)
					{
						// Slider progress is one-based, so it maps to index progress-1. With 30
						// jokes, progress 30 gives index 29, and both 0 and 1 give index 0.
						SeekbarQNumI = customSeekBar.getProgress();
						// the last question is when SeekbarQNumI =
						// maxsize, and Q_counter = maxsize -1;
						if (SeekbarQNumI == 0)
						{
							Q_counter = SeekbarQNumI;
						} else
						{
							Q_counter = SeekbarQNumI - 1;
						}
						SeekbarQTextView.setText("Q" + (Q_counter + 1) + " ");
						// Renders on every slider move, so the joke behind the dim overlay updates
						// live; OK only closes the dialog.
						setJoke(Q_counter);
					}

					@Override
					public void onStartTrackingTouch(SeekBar customSeekBar)
					{
					}

					@Override
					public void onStopTrackingTouch(SeekBar customSeekBar)
					{
					}
				});
				btn_ok.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog_seekQ.dismiss();
					}
				});
			}
		});

		btn_cust_fontsize.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog_fontsize = new Dialog(Jokes_chinese2.this, android.R.style.Theme_Translucent_NoTitleBar);
				dialog_fontsize.getWindow().getAttributes().dimAmount = 0.5f;
				dialog_fontsize.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				dialog_fontsize.getWindow().setGravity(Gravity.CENTER);
				dialog_fontsize.setContentView(R.layout.fontsize_seekbar);
				dialog_fontsize.setCancelable(true);
				dialog_fontsize.show();

				final RelativeLayout frame = (RelativeLayout) dialog_fontsize.findViewById(R.id.frame);
				final TextView ed_fontsize = (TextView) dialog_fontsize.findViewById(R.id.ed_fontsize);
				final TextView tv_fontsize_l = (TextView) dialog_fontsize.findViewById(R.id.tv_fontsize_l);
				final TextView tv_fontsize_r = (TextView) dialog_fontsize.findViewById(R.id.tv_fontsize_r);
				SeekBar seekbar_fontsize = (SeekBar) dialog_fontsize.findViewById(R.id.seekbar_fontsize);
				Button btn_ok = (Button) dialog_fontsize.findViewById(R.id.btn_ok);

				DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
				Constants.SCREEN_W = localDisplayMetrics.widthPixels;
				Constants.SCREEN_H = localDisplayMetrics.heightPixels;
				int h20 = Constants.SCREEN_W / 20;
				int h25 = Constants.SCREEN_W / 25;

				Utilities.setFontSize(frame, h20);
				tv_fontsize_l.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);
				tv_fontsize_r.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);

				int w = Constants.SCREEN_W * 95 / 100;
				int h = Constants.SCREEN_H * 30 / 100;
				dialog_fontsize.findViewById(R.id.frame).getLayoutParams().width = w;
				dialog_fontsize.findViewById(R.id.frame).getLayoutParams().height = h;
				dialog_fontsize.findViewById(R.id.btn_ok).getLayoutParams().width = w / 3;

				// The font size is stored in px with 50 as an offset. With no size saved it starts
				// at the width-based size that onResume shows. The slider's max of 50 limits sizes
				// to 50..100 px.
				saved_font_size = settings.getInt("saved_font_size", h20);
				
			 
				seekbar_fontsize.setMax(50);
				seekbar_fontsize.setProgress(saved_font_size - 50);
				// The label shows the slider value, not the px size: a stored 70 px shows as 20.
				ed_fontsize.setText("" + (saved_font_size - 50));

				seekbar_fontsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
				{
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
					{
						SeekbarQNumI_font = seekBar.getProgress();
						// Adds the offset back, so progress 20 becomes 70 px. It is applied to
						// title and body at once but only stored when OK is pressed.
						saved_font_size = SeekbarQNumI_font + 50;
						ed_fontsize.setText("" + (saved_font_size - 50));

						tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, saved_font_size);
						tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, saved_font_size);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar)
					{
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar)
					{
					}
				});
				btn_ok.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Dismissing the dialog without OK leaves the preview on screen but keeps
						// the stored size, which onResume applies again.
						Editor e = settings.edit();
						e.putInt("saved_font_size", saved_font_size);
						e.commit();
						dialog_fontsize.dismiss();
					}
				});
			}
		});
		
		
		
		
		btn_favorite.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// Looks up the Records row by the hidden reference number that setJoke wrote into
				// btn_q.
				int q = Integer.parseInt(btn_q.getText().toString());
				Records r = Select.from(Records.class).where(Condition.prop("qref_chinese").eq(q)).first();
				// Toggles the stored flag and swaps the icon at once. UpdateData then regenerates
				// the listing so the list strings carry the new flag.
				if (r.getfavorite().equals("true"))
				{
					btn_favorite.setBackgroundResource(R.drawable.btn_favorite);
					r.setfavorite("false");
					r.save();

					// The message must be set before execute, because onPreExecute reads this
					// field for the progress dialog.
					progress_dialog_msg = "已取消收藏";

					new UpdateData().execute();

				} else
				{
					btn_favorite.setBackgroundResource(R.drawable.btn_favorite_p);
					r.setfavorite("true");
					r.save();

					progress_dialog_msg = "已收藏";

					new UpdateData().execute();
				}
			}
		});
	}

	/**
	 * Moves only when the network is available; otherwise it shows a toast. The ad counter is
	 * bumped before moving, and the index wraps, so with 10 jokes index 9 goes to 0.
	 */
	public void next_q()
	{
		if (Utilities.isNetworkAvailable(Jokes_chinese2.this))
		{
			showInterAdRegularly();
			Q_counter++;
			if (Q_counter == current_joke_list.size())
			{
				Q_counter = 0;
			}
			setJoke(Q_counter);
		} else
		{
			Utilities.custom_toast(Jokes_chinese2.this, "沒有網絡連線!", "gone!", "short");
		}
	}

	/**
	 * Mirror of next_q: index 0 wraps to size-1, for example 9 with 10 jokes.
	 */
	public void previous_q()
	{
		if (Utilities.isNetworkAvailable(Jokes_chinese2.this))
		{
			showInterAdRegularly();
			Q_counter--;
			if (Q_counter < 0)
			{
				Q_counter = current_joke_list.size() - 1;
			}
			setJoke(Q_counter);
		} else
		{
			Utilities.custom_toast(Jokes_chinese2.this, "沒有網絡連線!", "gone!", "short");
		}
	}

	/**
	 * Copies Constants.array_chinese into a fresh list in order and marks the book index as
	 * generated in preferences. It then keeps the cursor in range and either renders the joke or
	 * leaves when the list is empty.
	 */
	public void refresh_list_and_set_joke()
	{
		current_joke_list = new ArrayList<String>();

		for (int v = 1; v <= Constants.array_chinese.size(); v++)
		{
			current_joke_list.add(Constants.array_chinese.get(v - 1));
		}

		Editor ed = settings.edit();
		ed.putBoolean("chinese_index_book_generated", true);
		ed.commit();
		
		if (Q_counter == current_joke_list.size())
		{
			// index past the end, e.g. after the last item was removed
			Q_counter = 0;
		}
		if (current_joke_list.size() == 0)
		{
			// With no entries there is nothing to render, so the screen leaves through
			// onBackPressed instead of calling setJoke.
			onBackPressed();
		} else
			setJoke(Q_counter);
	}

	/**
	 * Q must be a valid index, and the entry must have at least seven "%%%"-separated fields,
	 * because indexes 0 to 6 are read without checks.
	 */
	public void setJoke(int Q)
	{
		String[] temp = current_joke_list.get(Q).split("%%%");

		btn_q.setText("" + temp[0]);

		int joke_number = Integer.valueOf(temp[1]);
		tv_title.setText("[" + joke_number + "] " + temp[3]);
		tv_content.setText("" + temp[4]);
		// Scrolls back to the top so a long previous joke does not leave the new one partly
		// scrolled.
		ScrollView01.scrollTo(0, 0);

		// A contributor field containing either character of the system label is shown as the
		// system label alone.
		if (temp[2].contains("系") || temp[2].contains("統"))
		{

			tv_author.setText("報料: " + "系統");

		} else
		{
			tv_author.setText("報料: " + temp[2]);
		}

		tv_source.setText("出處: " + temp[6]);

		// The source line is shown only when the preference holds exactly "yes"; a missing key
		// counts as "no".
		if (settings.getString("settings_source_is_turned_onS", "no").equals("yes"))
		{
			tv_source.setVisibility(View.VISIBLE);
		} else
		{
			tv_source.setVisibility(View.INVISIBLE);
		}

		// Only the exact string "true" counts as a favorite; any other value shows the plain icon.
		if (temp[5].equals("true"))
		{
			btn_favorite.setBackgroundResource(R.drawable.btn_favorite_p);
		} else
		{
			btn_favorite.setBackgroundResource(R.drawable.btn_favorite);
		}

		boolean ShowShuffle_chinese = settings.getBoolean("ShowShuffle_chinese", false);

		// In shuffle mode the counter button is disabled and previous/next are hidden, leaving the
		// opinion button (relabelled) as the only way forward.
		if (ShowShuffle_chinese)
		{
			btn_opinion.setText("下一個!");
			btn_Qnum.setText("隨機一笑");
			btn_Qnum.setEnabled(false);
			
			btn_previous.setVisibility(View.INVISIBLE);
			btn_next.setVisibility(View.INVISIBLE);
			
			
		} else
		{
			btn_opinion.setText("歡迎報料");

			btn_Qnum.setText((Q + 1) + "/" + current_joke_list.size());
			btn_Qnum.setEnabled(true);
			
			btn_previous.setVisibility(View.VISIBLE);
			btn_next.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Applies one of two palettes from the "isBright" flag, which defaults to bright. Both
	 * branches set the same views, so calling it again after a toggle fully repaints.
	 */
	public void setBgd()
	{
		boolean isBright = settings.getBoolean("isBright", true);
		if (isBright)
		{
			row1.setBackgroundColor(getResources().getColor(R.color.green));
			ScrollView01.setBackgroundResource(R.drawable.white_btn);
			btn_Qnum.setBackgroundResource(R.drawable.start_btn);
			row2.setBackgroundResource(R.drawable.start_btn);

			tv_title.setTextColor(getResources().getColor(R.color.black));
			tv_author.setTextColor(getResources().getColor(R.color.black));
			tv_content.setTextColor(getResources().getColor(R.color.black));
			btn_Qnum.setTextColor(getResources().getColor(R.color.black));

			row4.setBackgroundColor(getResources().getColor(R.color.green));
			btn_brightness.setBackgroundResource(R.drawable.icon_brightness_high_white);

		} else
		{
			row1.setBackgroundColor(getResources().getColor(R.color.dark_green));
			ScrollView01.setBackgroundResource(R.drawable.black_btn);
			btn_Qnum.setBackgroundResource(R.drawable.black_btn);
			row2.setBackgroundResource(R.drawable.dark_green_btn);

			tv_title.setTextColor(getResources().getColor(R.color.white));
			tv_author.setTextColor(getResources().getColor(R.color.white));
			tv_content.setTextColor(getResources().getColor(R.color.white));
			btn_Qnum.setTextColor(getResources().getColor(R.color.white));

			row4.setBackgroundResource(R.drawable.dark_green_btn);

			btn_brightness.setBackgroundResource(R.drawable.icon_brightness_low_white);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Reloads preferences so a purchase made on another screen stops the banner from loading
		// here.
		settings = getSharedPreferences("MyApp", 0);
		userpaid_ad = settings.getBoolean("ad_purchased", false);

		if (!userpaid_ad)
			Advertise_New.loadBannerAd(Jokes_chinese2.this);
		
		
		
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		
		
		int h2 = Constants.SCREEN_W / 20;
		int h3 = Constants.SCREEN_W / 30;
		// If no size has been saved yet, the default is a twentieth of the screen width, for
		// example 54 px on a 1080 px screen, as in the font dialog.
		int saved_font_size = settings.getInt("saved_font_size", h2);
		
		
		
		// Every size scales with screen width. On a 1080 px screen the square buttons are 135 px,
		// the favorite button 180 px, row2 is sized from 270 px, and the label and author text are
		// 54 and 36 px.
		int w = Constants.SCREEN_W / 8;
		
		Utilities.setViewSize(Jokes_chinese2.this, R.id.btn_back, w, w);
		Utilities.setViewSize(Jokes_chinese2.this, R.id.btn_brightness, w, w);
		Utilities.setViewSize(Jokes_chinese2.this, R.id.btn_cust_fontsize, w, w);
		Utilities.setViewSize(Jokes_chinese2.this, R.id.btn_share, w, w);
		Utilities.setViewSize(Jokes_chinese2.this, R.id.btn_previous, w, w);
	    Utilities.setViewSize(Jokes_chinese2.this, R.id.btn_next, w, w);
		
		Utilities.setViewSize(Jokes_chinese2.this, R.id.tv_title, w, Constants.SCREEN_W);
		findViewById(R.id.tv_author).getLayoutParams().width = Constants.SCREEN_W;
		findViewById(R.id.tv_source).getLayoutParams().width = Constants.SCREEN_W;
		findViewById(R.id.btn_Qnum).getLayoutParams().height = w;
		findViewById(R.id.btn_opinion).getLayoutParams().height = w;

		 
		
		
				
		w = Constants.SCREEN_W / 6;
		Utilities.setViewSize(Jokes_chinese2.this, R.id.btn_favorite, w, w);

		int title_height = Constants.SCREEN_W * 25 / 100;
		Utilities.setViewSize(Jokes_chinese2.this, R.id.row2, title_height, Constants.SCREEN_W);

		 
		btn_Qnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);

		tv_author.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
		tv_source.setTextSize(TypedValue.COMPLEX_UNIT_PX, h3);
		btn_opinion.setTextSize(TypedValue.COMPLEX_UNIT_PX, h2);

	
		
		
		// Applies the stored font size, or the width-based default, to title and body each time
		// the screen resumes.
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, saved_font_size);
		tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, saved_font_size);
		
		chinese_book_num_pressed = settings.getInt("chinese_book_num_pressed", 1);

		// Leaves the screen if either the local list or the shared source array is empty, for
		// example when regeneration left nothing to show.
		if (current_joke_list.size() == 0)
		{
			onBackPressed();
		}
		
		if(Constants.array_chinese.size() == 0)
		{
			onBackPressed();
		}
	}

	public void shareIt(int Q)
	{
		// Shares the title and body of the entry at the current cursor position.
		String temp[] = current_joke_list.get(Q_counter).split("%%%");
		String title = temp[3];
		String body = temp[4];
		Utilities.shareIt(Jokes_chinese2.this, title, body);

	}

	@Override
	public void onBackPressed()
	{
		
		 
		// A pending shuffle request takes priority: the flag is cleared and control goes to the
		// book index instead of saving a position.
		boolean needshuffle = settings.getBoolean("NeedShuffle_chinese", false);
 		chinese_book_num_pressed = settings.getInt("chinese_book_num_pressed", 1);		
		
		if(needshuffle)
		{
			Editor ed = settings.edit();
			ed.putBoolean("NeedShuffle_chinese", false);
			ed.commit();	
			
			Intent intent = new Intent(Jokes_chinese2.this, Index_chinese_book.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(intent, 0);
			overridePendingTransition(0, 0);
			finish();
		}
		else
		{
		Editor ee = settings.edit();
		ee.putString("coming_source", "Jokes_chinese");

		
		boolean ShowFavorite_by_book_chinese = settings.getBoolean("ShowFavorite_by_book_chinese", false);
		
		
		if(ShowFavorite_by_book_chinese)
		{
			// The position is stored per book and per mode. For book 3 the key is
			// "quit_q_chinese_fav3" in favorites-by-book mode and "quit_q_chinese3" otherwise, and
			// the value is the hidden reference number.
			ee.putInt("quit_q_chinese_fav"+ chinese_book_num_pressed,  Integer.parseInt(btn_q.getText().toString()));	
		}
		else
		{
			ee.putInt("quit_q_chinese"+ chinese_book_num_pressed,  Integer.parseInt(btn_q.getText().toString()));		
		}			
		
		ee.commit();
		
		Intent intent = new Intent(Jokes_chinese2.this, Index_chinese.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 0);
		overridePendingTransition(0, 0);
		// Both paths finish this activity after starting the index screen, so it is not kept on
		// the back stack.
		finish();
		} 
	
	}

	/**
	 * Shows a progress dialog on the UI thread, regenerates the listing off it, then dismisses the
	 * dialog and rebuilds the list. The rebuild happens in onPostExecute, so the list is refreshed
	 * only after generation has completed.
	 */
	public class UpdateData extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			Utilities.show_progress_dialog_no_content(Jokes_chinese2.this, "" + progress_dialog_msg);
		}

		@Override
		protected Void doInBackground(Void... nothing)
		{
			boolean ShowFavorite_by_book_chinese = settings.getBoolean("ShowFavorite_by_book_chinese", false);
			boolean ShowFavorite_all_chinese = settings.getBoolean("ShowFavorite_all_chinese", false);
			// Regenerates with the book range read in onCreate and the current favorite-filter
			// flags.
			Index_chinese.generate_listing(chinese_book_pressed_start, chinese_book_pressed_end, ShowFavorite_by_book_chinese, ShowFavorite_all_chinese);

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			Utilities.dismiss_progress_dialog1(Jokes_chinese2.this);
			refresh_list_and_set_joke();

		}
	}

	/**
	 * Counts each navigation in a persisted counter and commits it before asking Advertise_New
	 * whether to show an interstitial. The counter therefore carries across sessions, with the
	 * interval read from "ad_freq_content_jokeI", which defaults to 0.
	 */
	public void showInterAdRegularly()
	{

		settings = getSharedPreferences("MyApp", 0);
		boolean ad_purchased = settings.getBoolean("ad_purchased", false);

		int freq = settings.getInt("AdfrequencyInt", 0);
		freq = freq + 1;
		Editor ee = settings.edit();
		ee.putInt("AdfrequencyInt", freq);
		ee.commit();

		int interval = settings.getInt("ad_freq_content_jokeI", 0);
		boolean show_toast = settings.getBoolean("show_toast", false);

		Advertise_New.show_InterAd_regularly(Jokes_chinese2.this, ad_purchased, freq, interval, show_toast);

	}
}
