/*
 * A TextView that draws its text in the bold condensed font from the app assets. The first
 * constructor call loads the font into a static field shared by every later instance.
 */
package com.dorsavo.obd.connecteur.dlc.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomBoldTextView extends TextView {
    private static Typeface mTypeface;

    public CustomBoldTextView(Context context) {
        this(context, null);
    }

    public CustomBoldTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (mTypeface == null)
            mTypeface = Typeface.createFromAsset(context.getAssets(), "RobotoCondensed-Bold.ttf");

        setTypeface(mTypeface);
    }
}
