package com.dorsavo.obd.connecteur.dlc.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that draws its text in the regular condensed font from the app assets, loaded once by
 * the first constructor call and shared by every instance.
 */
public class CustomRegularTextView extends TextView {
    private static Typeface mTypeface;

    public CustomRegularTextView(Context context) {
        this(context, null);
    }

    public CustomRegularTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRegularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (mTypeface == null)
            mTypeface = Typeface.createFromAsset(context.getAssets(), "RobotoCondensed-Regular.ttf");

        setTypeface(mTypeface);
    }
    /**
     * Returns null until one instance has been constructed, because only the constructor loads the
     * font.
     */
    public static Typeface getFont() { return mTypeface; }
}
