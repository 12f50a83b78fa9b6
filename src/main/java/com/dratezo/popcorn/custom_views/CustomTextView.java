package com.dratezo.popcorn.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dratezo.popcorn.helpers.TypefaceHelper;

/**
 * {@link android.widget.TextView} that can take one of the app's fonts by its file name.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * fontFile names a file in assets/fonts/, for example "Roboto-Light.ttf".
     */
    public void setTypeface(String fontFile) {
        setTypeface(TypefaceHelper.get(getContext(), "fonts/" + fontFile));
    }
}
