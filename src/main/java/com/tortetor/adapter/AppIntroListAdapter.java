/*
 * Binds a list of AppIntro records to list rows, each showing an image loaded through ImageLoader,
 * a name, a description and a button that opens the record's link. getView reuses row views
 * through a ViewHolder tag and refills every field from the list on each call. Text sizes come in
 * pixels from Constants.SCREEN_W, so that value must be set before rows are drawn.
 */
package com.tortetor.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetor.database.AppIntro;
import com.tortetor.jokes.R;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class AppIntroListAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	private List<AppIntro> app_intro_list = null;
	private ArrayList<AppIntro> arraylist;
	ImageLoader imageLoader;

	public AppIntroListAdapter(Context context, List<AppIntro> applist) {
		this.context = context;
		this.app_intro_list = applist;
		inflater = LayoutInflater.from(context);
		this.arraylist = new ArrayList<AppIntro>();
		this.arraylist.addAll(applist);
		imageLoader = new ImageLoader(context);
	}

	public class ViewHolder {
		TextView app_name,app_desc;
		Button app_btn;
		ImageView app_image;
	}

	@Override
	public int getCount() {
		return app_intro_list.size();
	}

	@Override
	public Object getItem(int position) {
		return app_intro_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.list_item_app_intro_item, null);
			holder.app_name = (TextView) view.findViewById(R.id.app_name);
			holder.app_desc = (TextView) view.findViewById(R.id.app_desc);
			holder.app_btn = (Button) view.findViewById(R.id.app_btn);
			holder.app_image = (ImageView) view.findViewById(R.id.app_image);
			// Storing the holder on the view lets a recycled view skip the findViewById lookups in
			// the else branch.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Set the results into the views
		imageLoader.DisplayImage(app_intro_list.get(position).getImageUrl(), holder.app_image);
		holder.app_name.setText(app_intro_list.get(position).getName());
		holder.app_desc.setText(app_intro_list.get(position).getDescription());
		holder.app_btn.setTag(app_intro_list.get(position).getLink());

		// Text sizes scale with the screen width, in pixels
		int app_name_size = Constants.SCREEN_W / 20;
		int app_desc_size = Constants.SCREEN_W / 25;
		holder.app_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, app_name_size);
		holder.app_desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, app_desc_size);
		holder.app_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, app_name_size);

		holder.app_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Prefixing an empty string turns a null link into the text "null" instead of
				// passing null to Uri.parse.
				Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(""+app_intro_list.get(position).getLink()));
				try {
					context.startActivity(i);
				} catch (ActivityNotFoundException e) {
					Utilities.custom_toast((Activity) context, "無法開啟連結!", "gone!", "short");
				}
			}
		});

		return view;
	}
}
