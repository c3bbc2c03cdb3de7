package com.tortetor.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.tortetor.jokes.R;

/**
 * Loads a remote image into a view through Picasso, with image_not_shown until it arrives.
 */
public class ImageLoader {
	Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * Picasso cancels a pending load into the same view when a newer call targets it, so a reused
	 * view shows only the last URL.
	 */
	public void DisplayImage(String url, ImageView imageView) {
		Picasso.with(context).load(url).placeholder(R.drawable.image_not_shown).into(imageView);
	}
}
