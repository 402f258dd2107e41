/*
 * First-run guide screen. BaseActivity is given this activity and a layout name. init() inflates
 * three page views and hands them to a ViewPager through the inner adapter. It keeps three dot
 * images in step with the selected page. The start button on the last page calls
 * SharedSave.updateUserLoginCount, opens HomeActivity and finishes the guide.
 */
package com.mitetia.mobile.guideview;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mitetia.mobile.application.BaseActivity;
import com.mitetia.mobile.application.SharedSave;
import com.mitetia.mobile.home.HomeActivity;
import com.mitetia.mobile.zqgs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次运行的引导页面
 */
public class GuideViewActivity extends BaseActivity {

	private List<View> views;
	private ImageView[] dots;

	@Override
	protected Context getThisActivityContext() {
		return this;
	}

	@Override
	protected String getThisActivityLayoutName() {
		return "guideview_activity";
	}

	@Override
	protected void init() {
		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();
		views.add(inflater.inflate(R.layout.guide_view01, null));
		views.add(inflater.inflate(R.layout.guide_view02, null));
		views.add(inflater.inflate(R.layout.guide_view03, null));
		// The dot array is kept the same length as views. setCurrentDot loops over dots only, so a
		// fourth page would simply light no dot.
		dots = new ImageView[] { (ImageView) findViewById(R.id.page0),
				(ImageView) findViewById(R.id.page1),
				(ImageView) findViewById(R.id.page2) };

		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurrentDot(position);
			}
		});
		// The dots are set for page 0 by hand, because onPageSelected fires only on a change and
		// not for the initial page.
		setCurrentDot(0);

		// 最后一页的开始按钮：记录已引导，进入主页面
		views.get(views.size() - 1).findViewById(R.id.startBtn)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new SharedSave(GuideViewActivity.this).updateUserLoginCount();
						startActivity(new Intent(GuideViewActivity.this, HomeActivity.class));
						// The guide is finished so that back from HomeActivity does not return to
						// it.
						finish();
					}
				});
	}

	/**
	 * Exactly one dot is focused. For position 1 the dots read unfocused, focused, unfocused.
	 */
	private void setCurrentDot(int position) {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setImageResource(i == position ? R.drawable.guide_indicator_focused
					: R.drawable.guide_indicator_unfocused);
		}
	}

	private class GuidePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page's key object is its view itself, because instantiateItem returns that same
			// view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same three view objects are reused. destroyItem detaches a view so that it can
			// be added again later without already having a parent.
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}
	}
}
