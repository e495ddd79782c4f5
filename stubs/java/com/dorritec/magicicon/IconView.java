// Stand-in for the maker's magicicon library, which is not served: a TextView that shows icon-font glyphs.
package com.dorritec.magicicon;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class IconView extends TextView {

    /** The Font Awesome font in assets/fonts. */
    static final int FONT_AWESOME = 1002;

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFontText(String text) {
        setText(text);
    }

    public void setTypeface(int code) {
        setTypeface(iconFont(getContext(), code));
    }

    static Typeface iconFont(Context context, int code) {
        return code == FONT_AWESOME
                ? Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf")
                : Typeface.DEFAULT;
    }
}
