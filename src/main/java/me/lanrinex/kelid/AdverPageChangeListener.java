/*
 * Keeps the parent view from taking over touches while the pager scrolls, and moves the
 * highlighted dot when a page is selected. The dot at the old activity.pageIndex is dimmed, the
 * new one is lit, and pageIndex is updated. Adverts with no images skip this.
 */
package me.lanrinex.kelid;

import android.support.v4.view.ViewPager;

final class AdverPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final ViewAdverActivity activity;

	AdverPageChangeListener(ViewAdverActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrolled(int pageIndex, float positionOffset, int positionOffsetPixels) {
		activity.viewPager.getParent().requestDisallowInterceptTouchEvent(true);
	}

	@Override
	public final void onPageSelected(int pageIndex) {
		if (activity.adver.imageIds.length != 0) {
			activity.arrowImages[activity.pageIndex].setImageResource(R.drawable.circle_arrow);
			activity.arrowImages[pageIndex].setImageResource(R.drawable.circle_arrow_light);
			activity.pageIndex = pageIndex;
		}
	}
}
