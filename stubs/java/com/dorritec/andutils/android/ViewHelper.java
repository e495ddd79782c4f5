// Stand-in for the maker's andutils library, which is not served: view visibility helpers.
package com.dorritec.andutils.android;

import android.view.View;

public class ViewHelper {

    public static void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    public static void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }
}
