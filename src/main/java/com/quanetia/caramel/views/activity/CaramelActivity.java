/*
 * Hosts one component's screen, building only the chrome it is asked for through its interface
 * methods: a toolbar, a drawer, tabs, a bottom bar or a banner ad. Content ends up in one of three
 * places: a single fragment in the container, a ViewPager fed by TabsAdapter, or one web fragment
 * per bottom tab stacked in the container and switched by hide and show. Setting up tabs hides the
 * container, and onPostCreate checks that visibility to skip the single fragment. The toolbar must
 * exist before the drawer is set up, because the drawer toggle is given the toolbar. Menu and
 * bottom item titles are keys into menuUrlMap, which the options handler and the bottom bar
 * listener look up.
 */
package com.quanetia.caramel.views.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.quanetia.caramel.R;
import com.quanetia.caramel.model.Component;
import com.quanetia.caramel.model.FragmentItem;
import com.quanetia.caramel.model.enums.AnimationType;
import com.quanetia.caramel.model.enums.FragmentType;
import com.quanetia.caramel.timer.CaramelTimer;
import com.quanetia.caramel.utils.IntentHelper;
import com.quanetia.caramel.views.adapter.TabsAdapter;
import com.quanetia.caramel.views.fragment.AdMobFragment;
import com.quanetia.caramel.views.fragment.CaramelWebViewFragment;
import com.quanetia.caramel.views.interfaces.BannerAdInterface;
import com.quanetia.caramel.views.interfaces.BottomTabInterface;
import com.quanetia.caramel.views.interfaces.DrawerInterface;
import com.quanetia.caramel.views.interfaces.LaunchInterface;
import com.quanetia.caramel.views.interfaces.TabInterface;
import com.quanetia.caramel.views.interfaces.ToolbarInterface;

import java.util.HashMap;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class CaramelActivity extends BaseCaramelActivity
    implements ToolbarInterface, DrawerInterface, TabInterface, LaunchInterface, BannerAdInterface,
        BottomTabInterface {

  private static final String TAG = "CaramelActivity";

  /**
   * View fields bound once in onCreate; drawerContainer is the exception and is only set by
   * initDrawer.
   */
  DrawerLayout drawer;
  AppBarLayout appBarLayout;
  FrameLayout container;
  FrameLayout drawerContainer;
  ViewPager viewPager;
  BottomNavigationViewEx bottomBar;

  Toolbar toolbar;
  TabsAdapter mTabsAdapter;
  private CaramelTimer timer;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_caramel);

    drawer = findViewById(R.id.drawer_layout);
    // The drawer stays locked closed until initDrawer unlocks it, so screens without a drawer
    // cannot swipe one open.
    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    appBarLayout = findViewById(R.id.appBar);
    container = findViewById(R.id.container);
    viewPager = findViewById(R.id.viewPager);
    bottomBar = findViewById(R.id.bottomBar);
    // Maps an item title to its url; a fresh map per activity, so titles from another screen never
    // match here.
    menuUrlMap = new HashMap<>();
  }

  @Override
  protected void onPostCreate(@Nullable Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);

    //  load initial fragment if general, skip if tabs
    if (container.getVisibility() == View.VISIBLE) {
      // The extra is required whenever the container is still visible: without it fragmentItem is
      // null and the next line throws.
      FragmentItem fragmentItem = getIntent().getParcelableExtra(EXTRA_FRAGMENT_TO_RENDER);
      loadFragment(container, fragmentItem.createFragment(this));
    }
  }

  @Override
  public void onBackPressed() {

    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    if (drawer.isDrawerOpen(GravityCompat.START)) {
      drawer.closeDrawer(GravityCompat.START);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void initToolbar() {
    // Inflated with attachToRoot false so the toolbar gets app bar layout params, then added by
    // hand.
    toolbar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.include_toolbar, appBarLayout, false);
    appBarLayout.addView(toolbar);

    // From here the toolbar is the support action bar, so displayWithBack only takes effect after
    // initToolbar; before that the null check makes it do nothing.
    setSupportActionBar(toolbar);
  }

  @Override
  public void setPageTitle(CharSequence title) {
    setTitle(title);
  }

  @Override
  public void displayWithBack(boolean withBack) {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(withBack);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // Only items that the base class does not handle are routed to the current web page.
    if (!super.onOptionsItemSelected(item)) {
      // In single-fragment mode this finds the container's fragment; the loop below replaces it
      // with the visible one when bottom tabs stack several there.
      Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
      // With a bottom bar the container holds a fragment for each tab chosen; the shown one is
      // current.
      for (Fragment f : getSupportFragmentManager().getFragments()) {
        if (f.getId() == container.getId() && !f.isHidden()) {
          currentFragment = f;
        }
      }

      //  when there are tabs
      if (null == currentFragment) {
        // In tab mode the container holds no fragment, so the pager's current page is used;
        // instantiateItem returns the page fragment the adapter already has for that position
        // rather than building a fresh one.
        currentFragment = (Fragment) mTabsAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
      }

      if (currentFragment instanceof CaramelWebViewFragment) {
        // The item's title is the key, e.g. an item titled "Help" opens whatever url was stored
        // under "Help"; a missing or empty url still consumes the event but navigates nowhere.
        String url = menuUrlMap.get(item.getTitle().toString());
        if (!TextUtils.isEmpty(url)) {
          ((CaramelWebViewFragment) currentFragment).getUrlPresenter().parseLink(url);
        }
        return true;
      } else {
        return false;
      }
    }

    return false;
  }

  @Override
  public void initTabs() {
    TabLayout tabLayout = (TabLayout) LayoutInflater.from(this).inflate(R.layout.include_tab, appBarLayout, false);
    appBarLayout.addView(tabLayout);

    //  init adapter & attach to viewPager
    mTabsAdapter = new TabsAdapter(getSupportFragmentManager(), mComponent.isAllowPullToRefresh());
    viewPager.setAdapter(mTabsAdapter);
    // Keeps pages up to five positions away from the current one alive, so web pages within that
    // range keep their state when the user switches tabs.
    viewPager.setOffscreenPageLimit(5);

    //  attach viewPager to tabLayout
    tabLayout.setupWithViewPager(viewPager);

    //  make sure no more container
    container.setVisibility(View.GONE);
  }

  @Override
  public void addTab(CharSequence title, String url) {
    // The adapter takes url first and title second, the reverse of this method's parameters.
    mTabsAdapter.addTab(url, title);
  }

  @Override
  public void initBottomBar() {
    bottomBar.setVisibility(View.VISIBLE);
    // Shifting and animation are switched off so each item keeps the same width and a visible
    // label.
    bottomBar.enableShiftingMode(false);
    bottomBar.enableItemShiftingMode(false);
    bottomBar.enableAnimation(false);
    bottomBar.setTextSize(10);
    bottomBar.setIconSize(20, 20);

    bottomBar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
      @Override
      public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The url doubles as the fragment tag below, so the title must have been mapped for the
        // tab to load anything.
        String url = menuUrlMap.get(item.getTitle().toString());

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        //  hide other fragments
        for (Fragment f : getSupportFragmentManager().getFragments()) {
          // Only the tab pages in the container are hidden, so only the selected one is visible
          // after commit; the drawer page and the banner stay.
          if (f.getId() == container.getId()) {
            ft.hide(f);
          }
        }

        // Looking the fragment up by its url tag reuses the page made on an earlier selection,
        // keeping its state; two items with the same url share one page.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(url);
        if (null == fragment) {
          fragment = CaramelWebViewFragment.getInstance(url, mComponent.isAllowPullToRefresh());
          //  add to container
          ft.add(container.getId(), fragment, url);
        }

        //  show only selected fragment
        ft.show(fragment);

        //  commit transaction
        ft.commit();
        // Returning true lets the bar mark the item as selected.
        return true;
      }
    });
  }

  @Override
  public void addBottomTab(String title, String icon, String url) {
    MenuItem item = createMenuItem(bottomBar.getMenu(), title, icon, url);
    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
  }

  @Override
  public void initDrawer() {
    // Unlocks the drawer that onCreate locked closed.
    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);

    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
        this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    drawer.addDrawerListener(toggle);
    // Syncs the toggle's icon with the drawer's current open or closed state.
    toggle.syncState();

    drawerContainer = findViewById(R.id.drawerContainer);
  }

  @Override
  public void loadDrawerUrl(String url) {
    // Replace rather than add, so a later call swaps the drawer page instead of stacking another
    // on top.
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.drawerContainer, CaramelWebViewFragment.getInstance(url, mComponent.isAllowPullToRefresh()))
        .commit();
  }

  @Override
  public void launchScreen(Class<?> clazz, Map<String, String> params) {

  }

  @Override
  public void showView(Component component, FragmentType type, AnimationType animationType) {
    IntentHelper.startActivity(this, component, type, animationType);
  }

  @Override
  public void addBannerAd(@Nullable String bannerId) {
    // A null or empty id adds no ad; otherwise replace keeps at most one ad fragment in the ad
    // slot.
    if (!TextUtils.isEmpty(bannerId)) {
      AdMobFragment fragment = AdMobFragment.getInstance(bannerId);
      getSupportFragmentManager().beginTransaction().replace(R.id.llAd, fragment).commit();
    }
  }

  /**
   * Created on first call and named with this class's tag; later calls return the same timer for
   * the life of the activity.
   */
  public CaramelTimer getTimer() {
    if (null == timer) {
      timer = new CaramelTimer(TAG);
    }

    return timer;
  }
}
