/*
 * Stand-in for BottomNavigationViewEx (com.ittianyu.bottomnavigationviewex), used by Caramel's
 * CaramelActivity as its bottom bar (R.layout.activity_caramel, id bottomBar). A support
 * BottomNavigationView with the five calls the activity makes: shifting mode, item shifting mode,
 * label animation, label text size and icon size.
 */
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.support.design.R;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

public class BottomNavigationViewEx extends BottomNavigationView {

    /** Unset (-1) leaves the design library's own sizes. */
    private float textSizeSp = -1;
    private int iconWidthPx = -1;
    private int iconHeightPx = -1;
    private boolean animationEnabled = true;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Off: every item shows its label whatever the item count. On: the design library's own rule
     * (labels only on the selected item when there are more than three).
     */
    public void enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_AUTO
                : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }

    /** Off: the selected item does not widen and move its neighbours. */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    /** Off: selecting an item neither scales its label nor moves its icon. */
    public void enableAnimation(boolean enable) {
        animationEnabled = enable;
        requestLayout();
    }

    /** Label text size in sp, for selected and unselected items alike. */
    public void setTextSize(float sp) {
        textSizeSp = sp;
        requestLayout();
    }

    /** Icon size in dp. */
    public void setIconSize(float widthDp, float heightDp) {
        iconWidthPx = dpToPx(widthDp);
        iconHeightPx = dpToPx(heightDp);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The item views are rebuilt whenever the menu changes, so the settings are applied to
        // whatever items exist before each measure.
        styleItems();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void styleItems() {
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof BottomNavigationMenuView)) {
                continue;
            }
            BottomNavigationMenuView menuView = (BottomNavigationMenuView) getChildAt(i);
            for (int j = 0; j < menuView.getChildCount(); j++) {
                if (menuView.getChildAt(j) instanceof BottomNavigationItemView) {
                    styleItem((BottomNavigationItemView) menuView.getChildAt(j));
                }
            }
        }
    }

    private void styleItem(BottomNavigationItemView item) {
        if (textSizeSp > 0) {
            // setTextSize does nothing when the size is already that, so this does not loop.
            ((TextView) item.findViewById(R.id.smallLabel)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            ((TextView) item.findViewById(R.id.largeLabel)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        }
        if (iconWidthPx > 0 && iconHeightPx > 0) {
            View icon = item.findViewById(R.id.icon);
            ViewGroup.LayoutParams params = icon.getLayoutParams();
            if (params.width != iconWidthPx || params.height != iconHeightPx) {
                params.width = iconWidthPx;
                params.height = iconHeightPx;
                icon.setLayoutParams(params);
            }
        }
        if (!animationEnabled && setAnimationFactors(item)) {
            // Lays the labels and icon out again with the new factors.
            item.setChecked(item.getItemData() != null && item.getItemData().isChecked());
        }
    }

    /**
     * The item view scales its labels and moves its icon by factors it keeps privately and
     * exposes no setter for; they are set to no scaling and no move here. Returns whether any
     * changed.
     */
    private static boolean setAnimationFactors(BottomNavigationItemView item) {
        try {
            boolean changed = setFloat(item, "scaleUpFactor", 1f);
            changed |= setFloat(item, "scaleDownFactor", 1f);
            changed |= setFloat(item, "shiftAmount", 0f);
            return changed;
        } catch (ReflectiveOperationException e) {
            // Another design library version: the animation stays.
            return false;
        }
    }

    private static boolean setFloat(Object target, String name, float value) throws ReflectiveOperationException {
        Field field = BottomNavigationItemView.class.getDeclaredField(name);
        field.setAccessible(true);
        if (field.getFloat(target) == value) {
            return false;
        }
        field.setFloat(target, value);
        return true;
    }

    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
