package com.dratezo.popcorn.custom_views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dratezo.popcorn.R;

/**
 * Custom {@link android.widget.TextView} which can show the extended text or part of the text.
 * Tapping the view toggles between the trimmed and the full text; use showOriginalText() to show
 * the full text and disableShowMore() to stop the toggling.
 */
public class SynopsisTextView extends CustomTextView {
    public SynopsisTextView(Context context) {
        this(context, null);
    }

    public SynopsisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //Toggeling between tail display.
        setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each tap flips between the trimmed and full text, both already stored by
                // setText.
                trim = !trim;
                setText();
                requestFocusFromTouch();
            }
        });
    }

    //Default length.
    private static final int DEFAULT_TRIM_LENGTH = 140;
    private static final String ELLIPSIS = "... ";
    private static final String SHOW_MORE = "Show more +";
    //Holds the text to be shown by the TextView
    private CharSequence originalText;
    //The trimmed text.
    private CharSequence trimmedText;
    private TextView.BufferType bufferType;
    //Show the inserted larger text if initially tail was displayed.
    private boolean trim = true;

    /**
     * Set the text according to the trim attribute.
     */
    private void setText() {
        // Calls super directly so the stored original and trimmed text are not recomputed.
        super.setText(getDisplayableText(), bufferType);
    }

    /**
     * Get the trimmed text or original text.
     */
    private CharSequence getDisplayableText() {
        // For text of 140 characters or fewer both values are the same, so tapping shows no
        // change.
        return trim ? trimmedText : originalText;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Must be assigned before getTrimmedText, which reads this field rather than its argument.
        originalText = text;
        trimmedText = getTrimmedText(text);
        bufferType = type;
        setText();
    }

    private CharSequence getTrimmedText(CharSequence text) {
        CharSequence trimmedSequence = originalText;

        if (originalText != null && originalText.length() > DEFAULT_TRIM_LENGTH) {
            // Keeps characters 0 to 140, so 141 of them. A 200-character text becomes 141
            // characters plus "... " plus "Show more +", 156 in all.
            SpannableStringBuilder span = new SpannableStringBuilder(originalText, 0, DEFAULT_TRIM_LENGTH + 1);

            span.append(ELLIPSIS).append(SHOW_MORE);

            //Applying color to the secondary text.
            trimmedSequence = span;
            CharSequence secondaryText = SHOW_MORE;
            // Colours only the trailing "Show more +", the last 11 characters.
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_orange)), span
                    .length() - secondaryText.length(), span.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }


        return trimmedSequence;
    }

    /**
     * If truncated will give the original text.
     *
     * @return
     */
    public CharSequence getOriginalText() {
        return originalText;
    }

    public void showOriginalText() {
        // The click listener can still toggle back to the trimmed text unless disableShowMore is
        // also called.
        trim = false;
        setText();
    }

    public void disableShowMore() {
        setOnClickListener(null);
    }
}
