// Stand-in for support-v13's android.support.v13.app.FragmentPagerAdapter (not served), used by
// Popcorn's MainTabsAdapter and OnBoardingViewPagerAdapter: a PagerAdapter whose pages are
// android.app.Fragment instances. A page's fragment is added to the pager under a tag made of the
// pager's id and the page's item id; when the page comes back, the fragment found under that tag
// is attached again instead of asking getItem for a new one. Pages that leave the pager are
// detached (their views go, the fragments stay in the FragmentManager). Only the current page
// gets menu visibility and the user-visible hint. Changes are committed in finishUpdate.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private FragmentTransaction pending;
    private Fragment primary;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    /** The fragment of the page at this position, made when the page is first shown. */
    public abstract Fragment getItem(int position);

    /** A stable id of the page at this position; the position itself unless overridden. */
    public long getItemId(int position) {
        return position;
    }

    private static String tagFor(int containerId, long itemId) {
        return "v13pager:" + containerId + ":" + itemId;
    }

    private FragmentTransaction transaction() {
        if (pending == null) {
            pending = fragmentManager.beginTransaction();
        }
        return pending;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = tagFor(container.getId(), getItemId(position));
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction().attach(fragment);
        } else {
            fragment = getItem(position);
            if (fragment == null) {
                throw new IllegalStateException("getItem(" + position + ") gave no fragment");
            }
            transaction().add(container.getId(), fragment, tag);
        }
        if (fragment != primary) {
            showAsPrimary(fragment, false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        transaction().detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment == primary) {
            return;
        }
        if (primary != null) {
            showAsPrimary(primary, false);
        }
        if (fragment != null) {
            showAsPrimary(fragment, true);
        }
        primary = fragment;
    }

    @SuppressWarnings("deprecation")
    private static void showAsPrimary(Fragment fragment, boolean primary) {
        fragment.setMenuVisibility(primary);
        fragment.setUserVisibleHint(primary);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (pending != null) {
            FragmentTransaction transaction = pending;
            pending = null;
            transaction.commitNowAllowingStateLoss();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
