/*
 * Gallery adapter that shows three banner drawables in an endless cycle. It reports a huge count
 * and maps every position onto the array modulo its length.
 */
package com.mitetia.mobile.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.mitetia.mobile.zqgs.R;

/**
 * 首页轮播图，循环显示
 */
@SuppressWarnings("deprecation")
public class HomeBannerAdapter extends BaseAdapter {
	private Context context;
	private int[] images = { R.drawable.home_activity_top02_gallery_pic01_01,
			R.drawable.home_activity_top02_gallery_pic02_01,
			R.drawable.home_activity_top02_gallery_pic03_01 };

	public HomeBannerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE positions make the gallery effectively endless. Position 4 gives
		// images[4 % 3], which is images[1].
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return images[position % images.length];
	}

	@Override
	public long getItemId(int position) {
		// The id is the raw position, so repeats of the same picture get different ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh ImageView is built on every call, filling the gallery cell and stretched with
		// FIT_XY.
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(images[position % images.length]);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
				Gallery.LayoutParams.MATCH_PARENT));
		return imageView;
	}
}
