/*
 * Hosts a two-page ViewPager, with a course page and a sport page, and keeps a radio group in step
 * with the pager in both directions. The sport page and its radio button exist only when
 * SettingsManager.isNotifyEnabled is set. showDiscoverPage and showSportPage may be called before
 * the views exist; the requested page is then stored and applied at the end of initData.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.cylalia.lib_core.adapter.SportViewPagerAdapter;
import com.cylalia.lib_core.base.BaseFragment;
import com.cylalia.lib_core.mvp.view.activity.PlanListActivity;
import com.cylalia.lib_core.tool.SettingsManager;

import com.cylalia.lib_core.base.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class SportFragment extends BaseFragment {
	private RadioGroup discoverRadioGroup;
	private RadioButton discoverRadio;
	private RadioButton planRadio;
	private ViewPager viewPager;
	private List fragmentList = new ArrayList<>();
	private SportViewPagerAdapter pagerAdapter;
	private CourseFragment courseFragment;
	private NewSportFragment4 newSportFragment;
	/**
	 * Set when a page is requested before viewPager exists; cleared once initData applies it.
	 */
	private boolean hasPendingPage;
	private int pendingPage;

	public void showDiscoverPage() {
		if (viewPager != null) {
			viewPager.setCurrentItem(0);
		} else {
			hasPendingPage = true;
			pendingPage = 0;
		}
	}

	public void showSportPage() {
		if (viewPager != null) {
			viewPager.setCurrentItem(1);
		} else {
			hasPendingPage = true;
			pendingPage = 1;
		}
	}

	@Override
	protected BasePresenter2 createPresenter() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.fragment_sport;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		discoverRadioGroup = (RadioGroup) rootView.findViewById(ViewIds.rg_discover);
		discoverRadio = (RadioButton) rootView.findViewById(ViewIds.rb_discover);
		planRadio = (RadioButton) rootView.findViewById(ViewIds.rb_plan);
		viewPager = (ViewPager) rootView.findViewById(ViewIds.vp_discover);

		// The second radio button is hidden when the second page will not be added.
		planRadio.setVisibility(SettingsManager.isNotifyEnabled ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void initData() {
		String[] titles = new String[]{
				getString(StringResourceIds.app_course),
				getString(StringResourceIds.string_sport),
		};
		// The list is refilled on each initData, reusing fragment instances that were created
		// earlier.
		fragmentList.clear();
		if (courseFragment == null) {
			courseFragment = new CourseFragment();
		}
		fragmentList.add(courseFragment);
		if (SettingsManager.isNotifyEnabled) {
			if (newSportFragment == null) {
				newSportFragment = new NewSportFragment4();
			}
			fragmentList.add(newSportFragment);
		}
		pagerAdapter = new SportViewPagerAdapter(getChildFragmentManager(), titles, fragmentList);
		viewPager.setAdapter(pagerAdapter);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Position 1 checks the second radio button; any other position checks the first.
				if (position == 1) {
					discoverRadio.setChecked(false);
					planRadio.setChecked(true);
				} else {
					discoverRadio.setChecked(true);
					planRadio.setChecked(false);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		discoverRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than rb_discover selects page 1.
				if (checkedId == ViewIds.rb_discover) {
					viewPager.setCurrentItem(0);
				} else {
					viewPager.setCurrentItem(1);
				}
			}
		});
		// This is applied after the adapter is set, so the stored page index exists in the pager.
		if (hasPendingPage) {
			viewPager.setCurrentItem(pendingPage);
			hasPendingPage = false;
			pendingPage = 0;
		}
	}

	@Override
	protected void initEvents() {
		// Marks this fragment as visible to the user.
		setUserVisibleHint(true);
	}

	@Override
	protected void onFragmentHidden() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int i = v.getId();
		// The "more" button opens the plan list screen.
		if (i == ViewIds.ib_discover_more) {
			PlanListActivity.start(context);

		}
	}

}
