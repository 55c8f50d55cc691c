/*
 * Shows a merchant's transaction history as a paged, searchable list with a per-day view. fetch()
 * asks TransactionsProxy for one page of ids, then sends one details request per id. Each details
 * callback adds its result to the shared transactions list and bumps counter, and the last one
 * calls renderList(). renderList() shows any error, decides whether the load-more footer stays,
 * rebuilds the adapter over transactions and re-enables the controls that fetch() and
 * fetchDailyTransaction() disabled. The search watcher swaps the adapter's list for a filtered
 * copy without touching transactions.
 */
package com.solralio.infra.payware;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.solralio.infra.wizards.gts.TransactionsProxy;
import com.solralio.infra.wizards.gts.models.ObtainTransactionDetailsResult;
import com.solralio.infra.wizards.gts.models.ObtainTransactionResult;
import com.solralio.infra.wizards.gts.models.Result;
import com.solralio.infra.wizards.gts.models.TransactionDetails;
import com.solralio.infra.wizards.wizards.C;
import com.solralio.infra.wizards.wizards.SimpleCallback;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Lists merchant transactions, fetched in pages of 5. Paging state belongs to each screen, so a new
 * screen starts from the first page. refresh() and the back key reset it.
 */
public class TransactionsActivity extends ListActivity
{
    private static final String TAG = "ActivityTransactions";
    private Button btnLoadMore;
    private Button btnRefresh;
    private Button btnHistoryFilter;
    /**
     * True while btnLoadMore is attached as the list footer; renderList() and the search watcher
     * keep it in step with addFooterView and removeFooterView.
     */
    private boolean footerEnabled = false;
    /**
     * Number of transactions requested so far, which is also the offset sent for the next page;
     * renderList() compares it with transactionListTotal to decide whether more can load.
     */
    private int transactionListOffset = 0;
    /**
     * Total transaction count reported by the last successful list response.
     */
    private int transactionListTotal = 0;
    /**
     * Details callbacks that have come back for the current load, failed ones included; fetch()
     * and fetchDailyTransaction() reset it before sending requests.
     */
    private int counter = 0;

    private EditText mSearchField;

    /**
     * Numeric filter codes; fetch() sends the value from getType() with each page request.
     */
    private enum FilterType {
        NONE      (0),
        CASH      (1),
        CHECK     (2),
        CREDIT    (3);

        FilterType(int type) {
            this.type = type;
        }

        /**
         * Changes the number held by the constant itself, so every use of that constant sees the
         * new value.
         */
        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        int type;
    }

    /**
     * Backing list for the adapter, filled in the order details responses arrive, not in page
     * order.
     */
    private ArrayList<TransactionDetails> transactions = new ArrayList<TransactionDetails>();
    ImageView filter;
    /**
     * Never reassigned, so openFilterDialog() changes the filter by writing into the NONE
     * constant's type.
     */
    private FilterType filterType = FilterType.NONE;
    TransactionsListAdapter adapter;

    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // DatePicker months count from zero, hence the +1; month 0 and day 5 give the
                    // parts 01 and 05 of a yyyy-MM-dd string.
                    String date = "" + year + "-" + String.format("%02d", monthOfYear + 1) + "-" + String.format("%02d", dayOfMonth);
                    fetchDailyTransaction(date);
                }
            };
    private TextWatcher mSearchWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void afterTextChanged(Editable s) {
            if (adapter != null) {
                // Lowercasing both the query and each search string makes the match
                // case-insensitive.
                String query = s.toString().toLowerCase();
                // An empty query restores the full list and, while more can load, its footer.
                if (query.length() == 0) {
                    adapter.setItemList(transactions);
                    if (footerEnabled)
                        getListView().addFooterView(btnLoadMore);
                    adapter.notifyDataSetChanged();
                } else {
                    // Matches are copied into a new list, so transactions keeps every loaded entry
                    // and an empty query can restore it; a later renderList() builds a new adapter
                    // over the full list, which ends the filter.
                    ArrayList<TransactionDetails> filter = new ArrayList<TransactionDetails>();
                    for (int i = 0; i < transactions.size(); i++) {
                        TransactionDetails transactionDetails = transactions.get(i);
                        String searchIn = transactionDetails.toSearchString().toLowerCase();
                        if (searchIn.contains(query)) {
                            filter.add(transactionDetails);
                        }
                    }
                    // Load more is hidden while a filter is shown.
                    getListView().removeFooterView(btnLoadMore);
                    adapter.setItemList(filter);
                    adapter.notifyDataSetChanged();
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactions);

        btnRefresh = (Button)findViewById(R.id.btnRefresh);

        // Without stored merchant details the splash screen is started, and none of the listeners
        // or views below are set up.
        if (AppSettings.getInstance().getMerchantDetails() == null) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
        } else {
            // listener: refresh
            btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refresh();
                }
            });

            // listener: load more
            btnLoadMore = new Button(this);
            btnLoadMore.setText(R.string.more);
            btnLoadMore.setTextColor(getResources().getColor(R.color.text_black));
            btnLoadMore.setTypeface(null, Typeface.BOLD);
            btnLoadMore.setPadding(0, 10, 0, 10);
            btnLoadMore.setTextSize(15);
            // Each click fetches the next page from transactionListOffset and appends it to the
            // list.
            btnLoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fetch();
                }
            });

            // listener: filter
            filter = (ImageView)findViewById(R.id.history_filter_btn);
            filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFilterDialog();
                }
            });
            initSearchField();
            setUpDateSearch();

            // First page, with offset 0 and the current filter.
            fetch();
        }
    }

    private void initSearchField() {
        mSearchField = (EditText)findViewById(R.id.history_search_field);
        mSearchField.addTextChangedListener(mSearchWatcher);
    }

    /**
     * Clears paging state and the loaded entries, then fetches the first page again; the adapter
     * built by renderList() wraps this same transactions list, so notifyDataSetChanged() empties
     * the view before the reload.
     */
    public void refresh()
    {
        transactionListOffset = 0;
        transactionListTotal = 0;
        transactions.clear();
        adapter.notifyDataSetChanged();
        fetch();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data)
    {
        super.onActivityResult(reqCode, resultCode, data);

        // Result code C.SUCCESS from an activity started here, such as the details screen, reloads the
        // list from the start.
        if (resultCode == C.SUCCESS) {
            refresh();
        }
    }

    /**
     * The index of the chosen R.array.filter_type item becomes the filter number for fetch(), and
     * refresh() then reloads from the first page with it.
     */
    private void openFilterDialog() {
        new AlertDialog.Builder(this)
            .setTitle(R.string.select)
            .setItems(R.array.filter_type,
                          new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        filterType.setType(which);
                        refresh();
                    }
                })
            .show();
    }

    private void setUpDateSearch() {
        btnHistoryFilter = (Button) findViewById(R.id.history_calendar_btn);
        btnHistoryFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
    }

    private void showDatePicker() {
        // Use the current date as the default date in the picker
        final Calendar cal = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, mDateSetListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Loads every transaction of one day, given as yyyy-MM-dd, in place of the paged list: it
     * clears transactions, requests details for each id the day's response lists, and renders once
     * all of them have answered.
     */
    private void fetchDailyTransaction(String date) {
        final ProgressBar progressbar = (ProgressBar)findViewById(R.id.progressbar);
        // Disables the list and every button that starts a load until renderList() turns them back
        // on.
        getListView().setEnabled(false);
        btnRefresh.setEnabled(false);
        btnLoadMore.setEnabled(false);
        filter.setEnabled(false);
        btnHistoryFilter.setEnabled(false);
        progressbar.setVisibility(View.VISIBLE);
        counter = 0;

        TransactionsProxy obtainDailyTransactionsProxy = new TransactionsProxy(null, null);

        obtainDailyTransactionsProxy.new ObtainDailyTransactions(date)
            .execute(new SimpleCallback<ObtainTransactionResult>() {
                @Override
                public void execute(final ObtainTransactionResult data, Context ctx, Object extra) {
                    // A failed request keeps the list shown and only tells why.
                    if (data.rv != C.GTS_RV.SUCCESS) {
                        renderList(data);
                        return;
                    }
                    transactionListTotal = data.transactions.total;
                    // Setting the offset equal to the total makes renderList() treat the list as
                    // complete and hide load more, also for a day with no transactions.
                    transactionListOffset = transactionListTotal;
                    transactions.clear();
                    // With no transactions no details callback will run, so the list is rendered
                    // here.
                    if (data.transactions.total <= 0) {
                        renderList(data);
                        progressbar.setVisibility(View.INVISIBLE);
                    }
                    for (int i = 0; i < data.transactions.total; i++) {
                        TransactionsProxy transactionDetailsProxy = new TransactionsProxy(i, null);
                        transactionDetailsProxy.new ObtainTransactionDetails(
                                data.transactions.transactions[i])

                            .execute(new SimpleCallback<ObtainTransactionDetailsResult>()
                            {
                                @Override
                                public void execute(ObtainTransactionDetailsResult data,
                                                Context ctx, Object extra)
                                {
                                    if (data.rv == C.GTS_RV.SUCCESS) {
                                        transactions.add(data.transactionDetails);
                                    }
                                    counter++;
                                    // Renders only after all total callbacks have run, failures
                                    // counted, so entries whose details failed are simply missing.
                                    if (counter == transactionListTotal) {
                                        renderList(data);
                                        progressbar.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        );
                    }
                }
            }
        );
    }

    /**
     * Loads up to 5 entries starting at transactionListOffset for the current filter and appends
     * their details to transactions.
     */
    private void fetch() {
        final ProgressBar progressbar = (ProgressBar)findViewById(R.id.progressbar);
        getListView().setEnabled(false);
        btnRefresh.setEnabled(false);
        btnLoadMore.setEnabled(false);
        filter.setEnabled(false);
        btnHistoryFilter.setEnabled(false);
        progressbar.setVisibility(View.VISIBLE);
        counter = 0;

        TransactionsProxy obtainTransactionsProxy = new TransactionsProxy(null, null);
        obtainTransactionsProxy.new ObtainTransactions(transactionListOffset, 5, filterType.getType())
                .execute(new SimpleCallback<ObtainTransactionResult>()
                         {
                             @Override
                             public void execute(final ObtainTransactionResult data, Context ctx, Object extra)
                             {
                                 if (data.rv != C.GTS_RV.SUCCESS) {
                                     renderList(data);
                                 } else {
                                     transactionListTotal = data.transactions.total;
                                     // Number of entries in this page: total 12, offset 10 and
                                     // limit 5 give min(5, 2) = 2 detail requests.
                                     final int min = Math.min(data.transactions.limit, data.transactions.total - data.transactions.offset);
                                     for (int i = 0; i < min; i++) {
                                         TransactionsProxy transactionDetailsProxy = new TransactionsProxy(i, null);
                                         transactionDetailsProxy.new ObtainTransactionDetails(
                                                 data.transactions.transactions[i])

                                                 .execute(new SimpleCallback<ObtainTransactionDetailsResult>() {
                                                         @Override
                                                         public void execute(ObtainTransactionDetailsResult data, Context ctx, Object extra) {
                                                             if (data.rv == C.GTS_RV.SUCCESS) {
                                                                 transactions.add(data.transactionDetails);
                                                             }
                                                             counter++;
                                                             if (counter == min) {
                                                                 renderList(data);
                                                                 progressbar.setVisibility(View.INVISIBLE);
                                                             }
                                                         }
                                                     }
                                                 );
                                     }
                                     // The offset moves forward once the requests are sent, not
                                     // when they return; in the example above it becomes 12, equal
                                     // to total, so renderList() hides load more.
                                     transactionListOffset += min;
                                     // An empty result starts no details callbacks, so nothing
                                     // else would render the list.
                                     if (transactionListTotal == 0) {
                                         renderList(data);
                                         progressbar.setVisibility(View.INVISIBLE);
                                     }
                                 }
                             }
                         }
                );
    }

    /**
     * Takes any response; a null one is only logged and leaves the views as they are.
     */
    protected void renderList(final Result result)
    {
        if (result == null) {
            Log.i(TAG, "rv == null");
        }
        else {
            // GTS_ERROR shows the server's error text, and any failure code not listed gets an
            // empty message; after the dialog the adapter is rebuilt and the controls re-enabled
            // just as on success.
            if (result.rv != C.GTS_RV.SUCCESS) {
                Log.i(TAG, "Obtain Transactions - failed");
                String title = getString(R.string.operation_failed);
                String message;
                switch (result.rv) {
                    case PARAM_ERROR:
                        message = getString(R.string.parameter_error);
                        break;
                    case NO_NETWORK:
                        message = getString(R.string.connectivity_error);
                        break;
                    case GTS_ERROR:
                        message = result.error;
                        break;
                    default:
                        message = "";
                        break;
                }
                String negativeButton = getString(R.string.back);
                ProgressBar progressbar = (ProgressBar)findViewById(R.id.progressbar);
                progressbar.setVisibility(View.GONE);
                new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(negativeButton, null)
                    .show();
            }

            else {
                Log.i(TAG, "Obtain Transactions - success");
                // The footer stays while entries remain and fewer than 100 have been requested:
                // with total 250, offset 95 keeps it, and the next page brings offset to 100 and
                // removes it, so paging stops at 100 entries.
                if ((transactionListOffset < 0 || transactionListOffset != transactionListTotal) && transactionListOffset < 100) {

                    if (!footerEnabled) {
                        getListView().addFooterView(btnLoadMore);
                        footerEnabled = true;
                    }
                } else {
                    if (footerEnabled) {
                        getListView().removeFooterView(btnLoadMore);
                        footerEnabled = false;
                    }
                }
            }

            ListView listview = getListView();
            // A new adapter over transactions on each render replaces any search-filtered list.
            adapter = new TransactionsListAdapter(transactions, getBaseContext());
            listview.setAdapter(adapter);

            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent,
                                        final View view,
                                        final int position,
                                        long id)
                {
                    Log.i(TAG, "onListItemClick: " + position + ", id: " + id);
                    // Take the item from the adapter so a filtered list opens the clicked entry
                    final TransactionDetails transactionDetails = adapter.getItem(position);

                    Intent intent = new Intent(getApplicationContext(), TransactionDetailsActivity.class);
                    // is_last is true only for the row at position 0.
                    intent.putExtra("is_last", position == 0);
                    Bundle b = new Bundle();
                    b.putParcelable("transactionDetails", transactionDetails);
                    intent.putExtra("bundle", b);
                    // Request code 99. A result code of C.SUCCESS from here triggers refresh() in
                    // onActivityResult().
                    startActivityForResult(intent, 99);
                }
            });
            adapter.notifyDataSetChanged();

            // Load more is enabled only when its footer is shown.
            btnLoadMore.setEnabled(footerEnabled);
            btnRefresh.setEnabled(true);
            filter.setEnabled(true);
            btnHistoryFilter.setEnabled(true);
            getListView().setEnabled(true);
        }
    }

    /**
     * Resets the transaction paging state when the back key is pressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Leaving the list starts paging again from the first page.
            transactionListOffset = 0;
            transactionListTotal = 0;
        }

        // The superclass still handles every key, so back keeps its usual effect.
        return super.onKeyDown(keyCode, e);
    }
}
