/*
 * Sizes an image view from its given height and derives the width from the drawable's proportions,
 * so the image keeps its shape.
 */
package com.dratezo.popcorn.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An {@link android.widget.ImageView} subclass that takes its measured height and scales its width
 * to keep the drawable's aspect ratio.
 */
public class AspectRatioHeightImageView extends ImageView {

    public AspectRatioHeightImageView(Context context) {
        super(context);
    }

    public AspectRatioHeightImageView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
    }

    public AspectRatioHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height spec is read; the width spec is ignored.
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        if (getDrawable() != null) {
            // Integer math, e.g. a 200x300 drawable at height 600 gives width 200*600/300 = 400.
            int width = getDrawable().getIntrinsicWidth() * height
                    / getDrawable().getIntrinsicHeight();
            setMeasuredDimension(width, height);
        } else {
            // Without a drawable the view is measured as a square of the given height.
            setMeasuredDimension(height, height);
        }
    }

    @Override
    public boolean isInEditMode() {
        return super.isInEditMode();
    }
}
