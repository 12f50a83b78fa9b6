/*
 * Base activity that reads its Component and animation type from the launching intent, picks the
 * screen orientation and sets up the app rater once per process. After creation it builds
 * whichever pieces the subclass opts into by implementing an interface (toolbar, top tabs, drawer,
 * banner ad, bottom tabs), each also gated on the component having data for it. The toolbar gets
 * at most one menu item, whose navigation URL is recorded by title in a map. On finish it plays
 * the exit animation that matches the entry animation type.
 */
package com.quanetia.caramel.views.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quanetia.caramel.Caramel;
import com.quanetia.caramel.R;
import com.quanetia.caramel.apprate.AppRater;
import com.quanetia.caramel.model.CaramelMenu;
import com.quanetia.caramel.model.Component;
import com.quanetia.caramel.model.enums.AnimationType;
import com.quanetia.caramel.views.interfaces.BannerAdInterface;
import com.quanetia.caramel.views.interfaces.BottomTabInterface;
import com.quanetia.caramel.views.interfaces.DrawerInterface;
import com.quanetia.caramel.views.interfaces.TabInterface;
import com.quanetia.caramel.views.interfaces.ToolbarInterface;

import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseCaramelActivity extends AppCompatActivity {

    private static final String TAG = BaseCaramelActivity.class.getSimpleName();
    public static String EXTRA_COMPONENT = "extra_component";
    public static String EXTRA_FRAGMENT_TO_RENDER = "extra_fragment_to_render";
    public static String EXTRA_ANIMATION_TYPE = "extra_animation_type";

    /**
     * Static, so it is shared by every instance. It is set after the first attempt even when setup
     * threw, so the rater is configured at most once per process.
     */
    private static boolean hasFiredAppRate = false;

    protected AnimationType mAnimationType;
    protected Component mComponent;
    /**
     * Keyed by menu title, so two items with the same title keep only the last navigation URL.
     */
    Map<String, String> menuUrlMap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry a Component under EXTRA_COMPONENT, as IntentHelper.getIntent does,
        // because its orientation is read right away.
        mComponent = getIntent().getParcelableExtra(EXTRA_COMPONENT);
        mAnimationType = (AnimationType) getIntent().getSerializableExtra(EXTRA_ANIMATION_TYPE);

        // The literal is the receiver, so a null orientation falls through to portrait;
        // "LANDSCAPE" gives sensor landscape, and "portrait" or any other value gives sensor
        // portrait.
        if ("landscape".equalsIgnoreCase(mComponent.getOrientation())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        loadAppRater();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the subclass onCreate has finished. The back arrow is shown only when this
        // activity is not the task root, i.e. when something lies beneath it.
        if (this instanceof ToolbarInterface && mComponent.getToolbarData() != null) {
            ((ToolbarInterface) this).initToolbar();
            ((ToolbarInterface) this).setPageTitle(mComponent.getToolbarData().getTitle());
            ((ToolbarInterface) this).displayWithBack(!isTaskRoot());
        }
        // initTabs is called before the tabs are added, one per entry in list order.
        if (this instanceof TabInterface && mComponent.getTabsList() != null
                && mComponent.getTabsList().size() != 0) {
            ((TabInterface) this).initTabs();
            for (CaramelMenu caramelMenu : mComponent.getTabsList()) {
                ((TabInterface) this).addTab(caramelMenu.getTitle(), caramelMenu.getNavigationUrl());
            }
        }
        if (this instanceof DrawerInterface && !TextUtils.isEmpty(mComponent.getDrawerUrl())) {
            ((DrawerInterface) this).initDrawer();
            ((DrawerInterface) this).loadDrawerUrl(mComponent.getDrawerUrl());
        }

        // The banner ID comes from the ad layer on the Caramel singleton.
        if (this instanceof BannerAdInterface && mComponent.isShouldDisplayAdBanner()) {
            ((BannerAdInterface) this).addBannerAd(Caramel.getCaramelInstance().getAdLayer().getBannerID());
        }

        // Unlike the top tabs, every bottom tab is added first and initBottomBar is called only
        // after the loop.
        if (this instanceof BottomTabInterface && mComponent.getBottomTabsList() != null
                && mComponent.getBottomTabsList().size() != 0) {

            for (CaramelMenu caramelMenu : mComponent.getBottomTabsList()) {
                ((BottomTabInterface) this).addBottomTab(caramelMenu.getTitle(), caramelMenu.getImage(), caramelMenu.getNavigationUrl());
            }
            ((BottomTabInterface) this).initBottomBar();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Cleared first, so preparing the menu again does not add the item twice.
        menu.clear();
        // Only one menu item is read from the toolbar data, shown in the bar when there is room.
        if (mComponent.getToolbarData() != null && mComponent.getToolbarData().getMenuItem() != null) {
            createMenuItem(menu, mComponent.getToolbarData().getMenuItem().getTitle(), mComponent.getToolbarData().getMenuItem().getImage(),
                    mComponent.getToolbarData().getMenuItem().getNavigationUrl()).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the toolbar's up arrow, which is handled as back; any other item returns
        // false and is left for other handlers.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    protected void loadFragment(FrameLayout container, Fragment fragment) {
        // replace removes any fragment already in the container; the commit is queued, not run at
        // once.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(container.getId(), fragment)
                .commit();
    }

    @Override
    public void finish() {
        super.finish();
        // Only fromRight has an exit animation, sliding out to the right to mirror the from_right
        // entry set in IntentHelper.startActivity; other types keep the default transition.
        switch (mAnimationType) {
            case fromRight:
                overridePendingTransition(R.anim.stay, R.anim.to_right);
                break;
        }
    }

    /**
     * Sets up the app rater once per process, using the days, launches and message from the caramel properties
     */
    private void loadAppRater() {
        if (hasFiredAppRate) {
            return;
        }
        try {
            // A missing or non-numeric property makes Integer.valueOf throw, which the catch
            // swallows, so the rater is simply not set up.
            int daysToWait = Integer.valueOf(Caramel.getCaramelInstance().getCaramelProperties().getProperty("apprate_days"));
            int launchesToWait = Integer.valueOf(Caramel.getCaramelInstance().getCaramelProperties().getProperty("apprate_launches"));
            String appName = Caramel.getCaramelInstance().getCaramelProperties().getProperty("apprate_message");

            new AppRater.DefaultBuilder(this, getPackageName())
                    .showDefault()
                    .daysToWait(daysToWait)
                    .timesToLaunch(launchesToWait)
                    .message(appName)
                    .appLaunched();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so a failed attempt is never retried in this process.
        hasFiredAppRate = true;
    }

    /**
     * Create a menu item for the toolbar
     *
     * @param menu          menu object to be added on
     * @param title         title of the menu
     * @param image         image url or resource fetcher value for the menu
     * @param navigationUrl navigation url of the menu if required
     * @return MenuItem
     */
    protected MenuItem createMenuItem(@NonNull final Menu menu, @NonNull String title, @Nullable String image, @NonNull String navigationUrl) {
        final MenuItem menuItem = menu.add(title);
        if (!TextUtils.isEmpty(image)) {
            // A drawable from the resource fetcher wins; otherwise the image string is loaded by
            // Glide.
            if (Caramel.getCaramelInstance().getResourceFetcher() != null
                    && Caramel.getCaramelInstance().getResourceFetcher().getDrawable(this, image) != null) {
                menuItem.setIcon(Caramel.getCaramelInstance().getResourceFetcher().getDrawable(this, image));
            } else {
                // The load is asynchronous, so the item is returned without an icon and gets one
                // when the bitmap arrives.
                Glide.with(this).load(image).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        menuItem.setIcon(new BitmapDrawable(getResources(), resource));
                    }
                });
            }
        }
        // Records the URL under the item's title, which is what links the created item to its
        // navigation URL.
        menuUrlMap.put(title, navigationUrl);
        return menuItem;
    }
}
