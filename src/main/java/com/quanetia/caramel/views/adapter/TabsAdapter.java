/*
 * Pager adapter that makes one web fragment per added tab. Urls and titles are parallel lists that
 * only addTab grows, one entry each per call, so they stay the same length. The page count is read
 * from titles.
 */
package com.quanetia.caramel.views.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quanetia.caramel.views.fragment.CaramelWebViewFragment;

import java.util.ArrayList;
import java.util.List;

public class TabsAdapter extends FragmentStatePagerAdapter {

  private List<String> urls = new ArrayList<>();
  private List<CharSequence> titles = new ArrayList<>();
  private boolean canPullToRefresh;

  public TabsAdapter(FragmentManager fm, boolean canPullToRefresh) {
    super(fm);
    this.canPullToRefresh = canPullToRefresh;
  }

  @Override
  public Fragment getItem(int position) {
    // Builds a new fragment each call; the base adapter calls this only when it has no fragment
    // for that position.
    return CaramelWebViewFragment.getInstance(urls.get(position), canPullToRefresh);
  }

  @Override
  public int getCount() {
    return titles.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return titles.get(position);
  }

  public void addTab(String url, CharSequence title) {
    urls.add(url);
    titles.add(title);
    // Tells the pager, and the TabLayout attached to it, that the count changed, so the new tab
    // appears.
    notifyDataSetChanged();
  }
}
