/*
 * Shows the main layout and passes a fixed vCard 3.0 text to Contact.parse. The text holds a name,
 * organisation, title, address, phone numbers, email and URL, with empty fax and birthday fields,
 * and whatever parse returns is discarded.
 */
package com.garbevik.barcode.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import com.garbevik.barcode.R;
import com.garbevik.barcode.model.Contact;

public class MainActivity extends AppCompatActivity {

	LinearLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		container = findViewById(R.id.container);

		String vCard = "BEGIN:VCARD\nVERSION:3.0\nN:Doe;John\nFN:John Doe\n" +
				"ORG:Sample Company Ltd.\nTITLE:Software Enginner\nADR:;;1 Sample Street;Sample City;" +
				"Sample State;00000;Sampleland\nTEL;WORK;VOICE:00000000001\nTEL;CELL:00000000002\nTEL;FAX:\n" +
				"EMAIL;WORK;INTERNET:john@mail.example\nURL:http://www.sample.example\nBDAY:\nEND:VCARD";

		Contact.parse(vCard);
	}


}
