// Stand-in for the maker's magicicon library, which is not served: a Button that shows icon-font glyphs.
package com.dorritec.magicicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class IconButton extends Button {

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFontText(String text) {
        setText(text);
    }

    public void setTypeface(int code) {
        setTypeface(IconView.iconFont(getContext(), code));
    }
}
