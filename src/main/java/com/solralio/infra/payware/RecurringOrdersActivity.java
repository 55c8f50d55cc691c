/*
 * Shows a paged list of recurring orders fetched from the server five at a time, with each order's
 * details then fetched one by one. onCreate builds a "more" footer button and starts the first
 * FetchRecurringOrders task. refresh, also run when a started activity returns C.SUCCESS, resets
 * the paging state and fetches again. The task reads and writes the activity's offset and total on
 * its background thread and collects details into its own page. In onPostExecute it appends that
 * page to the shared list, shows or hides the footer and rebuilds the adapter. Tapping a row opens
 * RecurringOrderDetailsActivity for a result.
 */
package com.solralio.infra.payware;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.solralio.infra.wizards.gts.RecurringOrderProxy;
import com.solralio.infra.wizards.gts.models.ObtainRecurringOrderDetailsResult;
import com.solralio.infra.wizards.gts.models.ObtainRecurringOrdersResult;
import com.solralio.infra.wizards.gts.models.RecurringOrderDetails;
import com.solralio.infra.wizards.gts.models.Result;
import com.solralio.infra.wizards.wizards.C;

import java.util.ArrayList;

public class RecurringOrdersActivity extends ListActivity {

	private static final String TAG = "ActivityTransactions";
	/**
	 * Kept per screen, so a new screen starts from the first page; refresh() resets it to zero.
	 */
	private int recurringOrderListOffset = 0;
	/**
	 * Server total from the last successful page; zero means none seen yet, which turns off the
	 * changed-total check in doInBackground.
	 */
	private int recurringOrderListTotal = 0;
	private ArrayList<RecurringOrderDetails> recurringOrders = new ArrayList<RecurringOrderDetails>();
	private Button btnRefresh;
	private Button btnLoadMore;
	/**
	 * Whether btnLoadMore is attached as the list footer, so that addFooterView and
	 * removeFooterView run only when that state changes.
	 */
	private boolean footerEnabled = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transactions);

		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				refresh();
			}
		});
		// The footer button is built in code and attached only when onPostExecute finds that more
		// pages remain.
		btnLoadMore = new Button(this);
		btnLoadMore.setText(R.string.more);
		btnLoadMore.setTextColor(getResources().getColor(R.color.text_black));
		btnLoadMore.setTypeface(null, Typeface.BOLD);
		btnLoadMore.setPadding(0, 10, 0, 10);
		btnLoadMore.setTextSize(15);
		btnLoadMore.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// onPostExecute re-enables the button to match footerEnabled, so repeated taps
				// cannot start overlapping fetches for the same offset.
				btnLoadMore.setEnabled(false);
				new FetchRecurringOrders().execute();
			}
		});
		new FetchRecurringOrders().execute();
	}


	/**
	 * Paging restarts at offset zero; the list on screen is rebuilt when this fetch posts its
	 * result.
	 */
	public void refresh() {
		recurringOrders.clear();
		recurringOrderListOffset = 0;
		recurringOrderListTotal = 0;
		new FetchRecurringOrders().execute();
	}


	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		// Any other result code leaves the list as it is.
		switch (resultCode) {
		case C.SUCCESS:
			refresh();
			break;
		}
	}


	private class FetchRecurringOrders extends AsyncTask<Void, Void, Result>
	{
		/**
		 * Looked up when the task object is created, which happens on the UI thread at each
		 * execute call.
		 */
		private ProgressBar progressbar = (ProgressBar) findViewById(R.id.progressbar);
		/**
		 * The orders this fetch read, and whether the list it shows is out of date. The list itself
		 * changes only on the UI thread, in onPostExecute, and by whole pages.
		 */
		private ArrayList<RecurringOrderDetails> page = new ArrayList<RecurringOrderDetails>();
		private boolean cleared = false;


		@Override
		protected void onPreExecute()
		{
			// The list and refresh button stay disabled until onPostExecute receives a result.
			getListView().setEnabled(false);
			btnRefresh.setEnabled(false);
			progressbar.setVisibility(View.VISIBLE);
		}


		@Override
		protected Result doInBackground(Void... arg0)
		{
			Log.i(TAG, "doInBackground");

			// Asks for up to five orders starting at the current offset.
			ObtainRecurringOrdersResult rvObtainRecurringOrders = (new RecurringOrderProxy()).obtainRecurringOrders(recurringOrderListOffset, 5);

			if (C.GTS_RV.SUCCESS != rvObtainRecurringOrders.rv) {
				return rvObtainRecurringOrders;
			}
			else {
				// A total that differs from the last one seen means the server list changed; the
				// loaded items are dropped and the first page is requested again.
				if ((0 != recurringOrderListTotal) && (rvObtainRecurringOrders.recurringOrder.total != recurringOrderListTotal)) {
					recurringOrderListOffset = 0;
					cleared = true;

					rvObtainRecurringOrders = (new RecurringOrderProxy()).obtainRecurringOrders(recurringOrderListOffset, 5);

					if (C.GTS_RV.SUCCESS != rvObtainRecurringOrders.rv) {
						return rvObtainRecurringOrders;
					}
				}

				// The total is stored only after a successful page, which may be the re-requested
				// first page.
				recurringOrderListTotal = rvObtainRecurringOrders.recurringOrder.total;

				Result result = rvObtainRecurringOrders;
				// The count comes from the server's own offset and limit, for example limit 5,
				// total 12, offset 10 gives min(5, 2) = 2 details to fetch.
				int numberOfItemsToRetrieve = Math.min(rvObtainRecurringOrders.recurringOrder.limit, (rvObtainRecurringOrders.recurringOrder.total - rvObtainRecurringOrders.recurringOrder.offset));

				for (int i = 0; i < numberOfItemsToRetrieve; ++i)
				{
					// Each order costs one more request, made in sequence on this background
					// thread.
					ObtainRecurringOrderDetailsResult rvObtainRecurringOrderDetails = (new RecurringOrderProxy()).obtainRecurringOrderDetails(rvObtainRecurringOrders.recurringOrder.recurring_orders[i]);
					result = rvObtainRecurringOrderDetails;

					if (C.GTS_RV.SUCCESS != rvObtainRecurringOrderDetails.rv)
					{
						// The first failed detail ends the task; the offset is not advanced and
						// the page's orders are not shown, so the next load asks for the same page.
						return rvObtainRecurringOrderDetails;
					}
					else
					{
						page.add(rvObtainRecurringOrderDetails.recurringOrderDetails);
					}
				}

				// The offset advances by the count actually read, for example 10 + 2 = 12, which
				// equals the total, so onPostExecute removes the footer.
				recurringOrderListOffset = recurringOrderListOffset + numberOfItemsToRetrieve;

				// the last details result, or the page's own result when it held no orders
				return result;
			}
		}


		@Override
		protected void onPostExecute(Result rv)
		{
			// doInBackground always returns a result; null is only logged.
			if (null == rv) {
				Log.i(TAG,"rv == null");
			}
			else {
				// When the total changed, the earlier orders are dropped even if the re-request
				// failed.
				if (cleared)
					recurringOrders.clear();
				// failed
				if (C.GTS_RV.SUCCESS != rv.rv) {
					Log.i(TAG, "Obtain Transactions - failed");

					String title = getString(R.string.operation_failed);
					String msg = "";
					String btnCaption = getString(R.string.back); 

					// The title and button are fixed; only the message depends on the code, and
					// any other code leaves it empty.
					switch (rv.rv) {
					case PARAM_ERROR:
						msg = getString(R.string.parameter_error);
						break;
					case NO_NETWORK:
						msg = getString(R.string.connectivity_error);
						break;
					case GTS_ERROR:
						msg = rv.error;
						break;
					default:
						break;
					}

					(new AlertDialog.Builder(RecurringOrdersActivity.this)).setTitle(title)
					.setMessage(msg)
					.setNegativeButton(btnCaption, null)
					.show();
				}
				// rv == C.GTS_RV.SUCCESS
				else {
					Log.i(TAG, "Obtain Transactions - success");
					recurringOrders.addAll(page);

					// The footer goes when the offset has reached the server total or 100 orders
					// are loaded. For example, total 12 and offset 12 removes it, while offset 5
					// of 12 keeps it.
					if (((recurringOrderListOffset > 0) && (recurringOrderListOffset == recurringOrderListTotal)) || recurringOrderListOffset >= 100) {
						if (footerEnabled) {
							getListView().removeFooterView(btnLoadMore);
							footerEnabled = false;
						}
					}
					else {
						if (!footerEnabled) {
							getListView().addFooterView(btnLoadMore);
							footerEnabled = true;
						}
					}
				}

				ListView listview = getListView();
				// A new adapter over the shared recurringOrders list is set, and the click
				// listener is replaced, on every result.
				RecurringOrdersListAdapter adapter = new RecurringOrdersListAdapter(recurringOrders, getApplicationContext());
				listview.setAdapter(adapter);

				listview.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						Log.i(TAG, "onListItemClick: " + position + ", id: " + id);

						RecurringOrderDetails recurringOrderDetails = recurringOrders.get(position);

						Intent intent = new Intent(getApplicationContext(), RecurringOrderDetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("recurringOrderDetails", recurringOrderDetails);
						intent.putExtra("bundle", bundle);
						// onActivityResult ignores this request code 99 and refreshes on C.SUCCESS
						// from any started activity.
						startActivityForResult(intent, 99);
					}
				});

				adapter.notifyDataSetChanged();

				// Load-more stays enabled only while it is attached.
				btnLoadMore.setEnabled(footerEnabled);
				progressbar.setVisibility(View.INVISIBLE);
				btnRefresh.setEnabled(true);
				getListView().setEnabled(true);
			}
		}
	}

}
