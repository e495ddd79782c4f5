// Stand-in for the maker's nobobutton library, which is not served: a plain Button for layouts.
package com.dorritec.nobobutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class NoboButton extends Button {

    public NoboButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
