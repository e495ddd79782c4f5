package com.garbevik.barcode.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.garbevik.barcode.R;

/**
 * The four switches ScannerActivity reads from the default SharedPreferences.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keys such as PREF_CLIPBOARD and PREF_VIBRATE are defined in this resource.
		addPreferencesFromResource(R.xml.preferences);
	}
}
