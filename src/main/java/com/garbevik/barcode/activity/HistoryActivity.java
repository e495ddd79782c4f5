/*
 * Shows the stored scan records newest first in a list, or an empty-state text when there are
 * none. Records are read through SugarRecord ordered by id descending. Tapping a row opens
 * ResultActivity with that record's text, its format and a history flag. A menu action deletes
 * every record and reloads the list.
 */
package com.garbevik.barcode.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevik.barcode.R;
import com.garbevik.barcode.adapter.HistoryAdapter;
import com.garbevik.barcode.model.History;
import com.orm.SugarRecord;
import com.dorritec.andutils.android.ViewHelper;

import java.util.List;

public class HistoryActivity extends AppCompatActivity  {

	RecyclerView recyclerView;
	TextView tvError;
	private HistoryAdapter adapter;
	/**
	 * Loaded once in onCreate. The item click listener indexes into this list by adapter position,
	 * while updateAdapter runs its own separate query.
	 */
	private List<History> historyList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);

		recyclerView = findViewById(R.id.recycler_view);
		tvError = findViewById(R.id.tv_error);

		// use a linear layout manager
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		historyList = SugarRecord.listAll(History.class, "id desc");
		updateAdapter();

		// The listener goes on the adapter that updateAdapter has just created, so this call must
		// come after it.
		adapter.setAdapterListener(new HistoryAdapter.HistoryAdapterListener() {
			@Override
			public void onItemClick(RecyclerView.ViewHolder parentViewHolder, int position) {
				History history = historyList.get(position);
				Intent intent = new Intent(HistoryActivity.this, ResultActivity.class);
				intent.putExtra("TEXT", history.getCodeText());
				intent.putExtra("FORMAT", history.getBarcodeFormat());
				intent.putExtra("IS_HISTORY", true);
				startActivity(intent);
			}
		});

	}

	/**
	 * Queries the records again, newest first, and replaces the adapter. With at least one record
	 * the list shows and the error text hides; with zero records it is the reverse.
	 */
	private void updateAdapter(){
		List<History> historyList = SugarRecord.listAll(History.class, "id desc");
		adapter = new HistoryAdapter(this, historyList);
		recyclerView.setAdapter(adapter);

		if(historyList.size() > 0){
			ViewHelper.hideView(tvError);
			ViewHelper.showView(recyclerView);
		}else {
			ViewHelper.hideView(recyclerView);
			ViewHelper.showView(tvError);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu m) {
		MenuItem mi;

		// Item id 101 is the one matched in onOptionsItemSelected. Returning true lets the menu be
		// shown.
		mi = m.add(0, 101, 0, "Clear History");
		mi.setIcon(android.R.drawable.ic_delete);
		return(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled = false;


		switch (item.getItemId()) {
			case 101:

				// The list is rebuilt and the toast shown only when at least one row was deleted.
				// With a count of 0 nothing changes, yet the item still counts as handled, while
				// any other id returns false.
				long count = SugarRecord.deleteAll(History.class);
				if(count > 0){
					updateAdapter();
					Toast.makeText(this,"History clear successful!", Toast.LENGTH_SHORT).show();
				}

				isHandled = true;
		}

		return (isHandled);
	}
}
