/*
 * Shows one recurring order as a list of label/value rows. The order arrives as a Parcelable named
 * "recurringOrderDetails" inside a bundle extra named "bundle". buildDataSource turns the order
 * into DataRow entries: values, blank separator rows, and a heading. The nested adapter draws each
 * row by its type in a two-line list item. Done returns status as the result and closes. The
 * History button's container is hidden when the order has no transactions.
 */
package com.solralio.infra.payware;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TwoLineListItem;

import com.solralio.infra.wizards.gts.models.RecurringOrderDetails;
import com.solralio.infra.wizards.wizards.C;
import com.solralio.infra.wizards.wizards.M;

import java.util.ArrayList;

public class RecurringOrderDetailsActivity extends ActivityBase {

    final private static String TAG = "RecurringOrderDetailsActivity";
    /**
     * Set from ro_id as a string in buildDataSource, then read back for the first row.
     */
    private String roId;

    private void setRecurringOrderId(String ro_id){
        roId = ro_id;
    }

    private String getRecurringOrderId(){
        return roId;
    }

    /**
     * Row model: type 0 is a key/value pair, type 1 an image row, and any other type (2 is used
     * here) a heading. The no-argument form is type 0 with empty key and value, which shows as a
     * blank separator.
     */
    public class DataRow {
        String key;
        String value;
        int type;
        public DataRow() {
            key = "";
            value = "";
            type = 0;
        }
        public DataRow(String key, String value) {
            this.key = key;
            this.value = value;
            type = 0;
        }

        /**
         * The image URL is kept in value, the same field text values use.
         */
        public DataRow(int type, String key, String imageUrl) {
            this.key = key;
            this.value = imageUrl;
            this.type = type;
        }
        /**
         * Returns value, so anything using the row's string form sees the value, not the key.
         */
        public String toString()
        {
            return value;
        }
    }

    public class RecurringOrderDetailsAdapter extends ArrayAdapter<DataRow> {

        private ArrayList<DataRow> rows;

        public RecurringOrderDetailsAdapter(Context context, int textViewResourceId,
                                            ArrayList<DataRow> rows) {
            // The base class gets the same list, while getCount and getItem read rows directly.
            super(context, textViewResourceId, rows);
            this.context = context;
            this.rows = rows;
        }

        private Context context;

        public int getCount() {
            return rows.size();
        }

        public DataRow getItem(int i) {
            return rows.get(i);
        }

        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TwoLineListItem twoLineListItem;

            // A recycled view keeps the visibility left by whatever row used it before, so each
            // branch below sets the visibility of the views it depends on.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflates simple_list_2_items, not the resource id given to the constructor; that
                // layout's root must be a TwoLineListItem for this cast.
                twoLineListItem = (TwoLineListItem) inflater.inflate(
                        R.layout.simple_list_2_items, null);
            } else {
                twoLineListItem = (TwoLineListItem) convertView;
            }

            TextView text1 = twoLineListItem.getText1();
            TextView text2 = twoLineListItem.getText2();
            ImageView image1 = (ImageView) twoLineListItem.findViewById(android.R.id.icon);

            // The key is always shown in the first line, in the entry style that a recycled
            // heading may have replaced.
            text1.setText(rows.get(position).key);
            text1.setTextAppearance(getApplicationContext(), R.style.FormFieldEntry);

            // Type 0: the value goes on the second line and the icon is hidden.
            if(rows.get(position).type == 0) {
                text2.setText(rows.get(position).value);
                text2.setVisibility(View.VISIBLE);
                image1.setVisibility(View.GONE);
            }
            else if(rows.get(position).type == 1) {
                text2.setVisibility(View.GONE);
                //Show image
                image1.setVisibility(View.VISIBLE);
            } else {
                // Heading: the key in the FontSubject style, with the value line and icon hidden.
                image1.setVisibility(View.GONE);
                text1.setVisibility(View.VISIBLE);
                text1.setTextAppearance(getApplicationContext(), R.style.FontSubject);
                text2.setVisibility(View.GONE);
            }
            return twoLineListItem;
        }
    }

    /**
     * No code in this class changes it, so Done returns C.CANCEL.
     */
    int status = C.CANCEL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recurring_order_details);

        Intent intent = getIntent();
        // Sets the class loader used to unparcel the extras, so RecurringOrderDetails can be
        // rebuilt from them.
        intent.setExtrasClassLoader(RecurringOrderDetails.class.getClassLoader());
        Bundle extras = intent.getBundleExtra("bundle");
        // Needs the "bundle" extra; without it extras is null and this call throws.
        RecurringOrderDetails recurringOrderDetails =
                extras.getParcelable("recurringOrderDetails");

        init(recurringOrderDetails);
    }

    private void init(RecurringOrderDetails recurringOrderDetails) {

        ListView listview = (ListView) findViewById(R.id.listview);

        final RecurringOrderDetailsAdapter adapter = new RecurringOrderDetailsAdapter(this,
                android.R.layout.simple_list_item_2, buildDataSource(recurringOrderDetails));

        listview.setAdapter(adapter);

        // Lets typed keys filter the list through the adapter's filter.
        listview.setTextFilterEnabled(true);

        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                RecurringOrderDetailsActivity.this.setResult(status);
                RecurringOrderDetailsActivity.this.finish();
            }
        });

        Button btnHistory = (Button)findViewById(R.id.btnHistory);
        // A null or empty transactions array hides the History button's parent container, not just
        // the button.
        if(recurringOrderDetails.transactions == null || recurringOrderDetails.transactions.length == 0) {
            ((View)btnHistory.getParent()).setVisibility(View.GONE);
        }
        else {
            ((View)btnHistory.getParent()).setVisibility(View.VISIBLE);
            btnHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    public void location(View view) {
    }

    /**
     * Finishes without calling setResult, so the caller gets the default canceled result rather
     * than status.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    private ArrayList<DataRow> buildDataSource(RecurringOrderDetails recurringOrderDetails) {

        ArrayList<DataRow> data = new ArrayList<DataRow>();

        // DataRow(String key, String value)         - standard key-value pair <description, value>
        // DataRow(int type, String key, String url) - image
        // DataRow()                                 -  empty line

        setRecurringOrderId("" + recurringOrderDetails.ro_id);
        // The first row shows the order id under the transaction label.
        data.add(new DataRow(getString(R.string.transaction), getRecurringOrderId()));

        data.add(new DataRow(getString(R.string.date), recurringOrderDetails.created));

        // Puts the string from M.parseCurrencySymbol directly in front of the amount string, with
        // no space between them.
        String amount = M.parseCurrencySymbol(this, recurringOrderDetails.currency);
        amount = amount.concat(recurringOrderDetails.amount);

        data.add(new DataRow(getString(R.string.amount), amount));

        data.add(new DataRow());

        // Isracard numbers are masked with four stars, all other types with twelve, before the
        // last four digits.
        if("isracard".equals(recurringOrderDetails.ccType))
            data.add(new DataRow(getString(R.string.card_number), "**** ".concat(recurringOrderDetails.ccLast4)));
        else
            data.add(new DataRow(getString(R.string.card_number), "************ ".concat(recurringOrderDetails.ccLast4)));

        // ccExpiryDate is read as MMYY: "0927" becomes "09/27". A string shorter than 4 characters
        // throws here.
        String month = recurringOrderDetails.ccExpiryDate.substring(0, 2);
        String year = recurringOrderDetails.ccExpiryDate.substring(2, 4);
        String expiryDate = month.concat("/").concat(year);
        data.add(new DataRow(getString(R.string.expiry_date), expiryDate));

        // A type not in the list below leaves the issuer row empty.
        String ccType = "";
        if (recurringOrderDetails.ccType.equals("visa"))
            ccType = "Visa";
        else if (recurringOrderDetails.ccType.equals("mastercard"))
            ccType = "MasterCard";
        else if (recurringOrderDetails.ccType.equals("discover"))
            ccType = "Discover";
        else if (recurringOrderDetails.ccType.equals("american-express"))
            ccType = "American Express";
        else if (recurringOrderDetails.ccType.equals("diners-club"))
            ccType = "Diners Club International";
        else if (recurringOrderDetails.ccType.equals("isracard"))
            ccType = "Isracard";

        data.add(new DataRow(getString(R.string.credit_card_issuer), ccType));

        data.add(new DataRow());

        data.add(new DataRow(getString(R.string.duedate), recurringOrderDetails.duedate));
        data.add(new DataRow(getString(R.string.interval), recurringOrderDetails.interval));
        // Concatenating with "" turns the count into text.
        data.add(new DataRow(getString(R.string.repetitions), "" + recurringOrderDetails.repetitions));
        data.add(new DataRow());
        // A type-2 heading row, followed by one row per recipient with an empty key. A null
        // recipients array throws in the loop.
        data.add(new DataRow(2, getString(R.string.invoiceRecipients), ""));
        for(String recipient : recurringOrderDetails.invoiceRecipients) {
            data.add(new DataRow("", recipient));
        }

        data.add(new DataRow());

        return data;
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }
}
