/*
 * Reads the text and format extras, parses the text once into result, and fills the three views
 * from it. A History row is saved only on a first creation not opened from the history list. Each
 * action button gets the shared listener only if its field is filled, and is hidden otherwise. The
 * listener later reads the same result to build its intent.
 */
package com.garbevik.barcode.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorritec.andutils.android.ViewHelper;
import com.dorritec.andutils.java.StringUtils;
import com.garbevik.barcode.R;
import com.garbevik.barcode.model.History;
import com.garbevik.barcode.model.Result;

/**
 * Shows a scanned code with its type and format, saves a new scan to the history, and offers one
 * action for each field the parse filled.
 */
public class ResultActivity extends AppCompatActivity {

	/**
	 * Set in onCreate before any button gets a listener, so every click sees a parsed result.
	 */
	private Result result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);

		String text = getIntent().getStringExtra("TEXT");
		String format = getIntent().getStringExtra("FORMAT");
		result = Result.parse(text);

		((TextView) findViewById(R.id.tv_title)).setText(getTypeTitle());
		((TextView) findViewById(R.id.tv_text)).setText(result.text);
		((TextView) findViewById(R.id.tv_format)).setText(format);

		// A saved state means the screen was recreated, and the scan is already in the history.
		if (savedInstanceState == null && !getIntent().getBooleanExtra("IS_HISTORY", false)) {
			History history = new History();
			history.setCodeText(text);
			history.setCodeType(result.codeType.name());
			history.setText(result.text);
			history.setBarcodeFormat(format);
			history.setDate(System.currentTimeMillis());
			history.save();
		}

		setAction(R.id.btn_open, !StringUtils.isEmpty(result.url));
		setAction(R.id.btn_dial, !StringUtils.isEmpty(result.phone));
		// sms and email are null-checked before their getters are called, while url and phone only
		// get the emptiness check.
		setAction(R.id.btn_sms, result.sms != null && !StringUtils.isEmpty(result.sms.getPhone()));
		setAction(R.id.btn_email, result.email != null && !StringUtils.isEmpty(result.email.getEmail()));
	}

	/**
	 * CODE_EMAIL has no case, so an email scan gets the plain text title through default, as
	 * CODE_TEXT does.
	 */
	private int getTypeTitle() {
		switch (result.codeType) {
			case CODE_GEO:
				return R.string.type_location;
			case CODE_WIFI:
				return R.string.type_wifi;
			case CODE_SMS:
				return R.string.type_message;
			case CODE_VCARD:
				return R.string.type_contact;
			case CODE_PHONE:
				return R.string.type_phone;
			case CODE_URL:
				return R.string.type_url;
			default:
				return R.string.type_text;
		}
	}

	/**
	 * mOnClickListener is a field initializer, so it is already set when onCreate calls this.
	 */
	private void setAction(int id, boolean isShown) {
		Button button = findViewById(id);
		if (isShown) {
			button.setOnClickListener(mOnClickListener);
		} else {
			ViewHelper.hideView(button);
		}
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			Intent intent;
			// Any id other than the first three falls to the email branch, and only the four
			// action buttons carry this listener.
			if (id == R.id.btn_open) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result.url));
			} else if (id == R.id.btn_dial) {
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + result.phone));
			} else if (id == R.id.btn_sms) {
				intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + result.sms.getPhone()));
				intent.putExtra("sms_body", result.sms.getMessage());
			} else {
				intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + result.email.getEmail()));
				intent.putExtra(Intent.EXTRA_SUBJECT, result.email.getSubject());
				intent.putExtra(Intent.EXTRA_TEXT, result.email.getBody());
			}
			startActivity(intent);
		}
	};
}
