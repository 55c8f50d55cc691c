/*
 * Turns a parcelled TransactionDetails into a scrolling list of label/value rows and drives the
 * follow-up actions on that transaction. onCreate unparcels the details from the launching intent
 * and passes them to init, which builds the rows through buildDataSource, binds them to
 * TransactionDetailesAdapter and wires the buttons; init runs again whenever fresh details come
 * back from the server. The signature screen and the contact picker both answer through
 * onActivityResult, which either reopens the e-mail prompt with a picked address or reloads the
 * details. The adapter's extra last slot becomes a button labelled by getCancelButtonText, and its
 * password dialog leads to cancelTransaction, which calls the server and redraws. The fields
 * status and updateParent decide which result code Done and Back hand back to the caller.
 */
package com.solralio.infra.payware;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.TwoLineListItem;

import com.solralio.infra.wizards.gts.TransactionsProxy;
import com.solralio.infra.wizards.gts.Utils;
import com.solralio.infra.wizards.gts.models.CancelTransactionResult;
import com.solralio.infra.wizards.gts.models.DataRow;
import com.solralio.infra.wizards.gts.models.ObtainTransactionDetailsResult;
import com.solralio.infra.wizards.gts.models.Result;
import com.solralio.infra.wizards.gts.models.TransactionDetails;
import com.solralio.infra.wizards.wizard.common.SignatureActivity;
import com.solralio.infra.wizards.wizard.common.WizardSettings;
import com.solralio.infra.wizards.wizards.C;
import com.solralio.infra.wizards.wizards.M;
import com.solralio.infra.wizards.wizards.SimpleCallback;
import com.solralio.infra.wizards.wizards.credit_wizard.CreditWizard;

import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

/**
 * This screen shows the detail rows of one transaction and offers adding a signature, e-mailing
 * the voucher, and cancel or refund. It returns C.CANCEL, or C.SUCCESS after the data was refreshed or a
 * signature screen was opened.
 */
public class TransactionDetailsActivity extends ActivityBase {

    /**
     * Log tag, used by the log line in onDestroy.
     */
    private static final String TAG = "TransactionDetails";
    /**
     * Details read by getCount, getCancelButtonText, isTransactionFromToday and
     * emailTransactionVoucher. onCreate sets it and the cancel flow replaces it, while the reload
     * in onActivityResult passes its fresh details only to init and leaves this field unchanged.
     */
    private TransactionDetails transactionDetails;
    /**
     * Transaction id as a string, written by buildDataSource from trans_id each time rows are
     * built. The reload parses it with Integer.parseInt, and the e-mail and cancel requests send
     * it as is.
     */
    private String transId;
    /**
     * Once the signature screen has been opened, Back reports C.SUCCESS to the caller. Done reports the
     * status field instead.
     */
    private Boolean updateParent = false;
    /**
     * This is the result code sent back by Done. It is C.CANCEL unless a reload was started, and then
     * it becomes C.SUCCESS.
     */
    private int status = C.CANCEL;

    private void setTransactionId(String tran_id) {
        transId = tran_id;
    }

    private String getTransactionId() {
        return transId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_details);
        Intent intent = getIntent();
        // The class loader has to be set before the bundle is read, so that Android can rebuild
        // the app's own Parcelable class; without it the unparcelling can fail with
        // ClassNotFoundException.
        intent.setExtrasClassLoader(TransactionDetails.class.getClassLoader());
        // Expects an extra named "bundle" holding a Bundle with the key "transactionDetails". If
        // the outer extra is missing, getBundleExtra returns null and this line throws
        // NullPointerException.
        transactionDetails = intent.getBundleExtra("bundle").getParcelable("transactionDetails");

        init(transactionDetails);
    }

    /**
     * Rebuilds the whole screen from the given details. A new adapter replaces the old one, and
     * each button's enabled state and listener are set again, so calling init a second time is how
     * a reload redraws the screen.
     */
    private void init(TransactionDetails transactionDetails) {
        ListView listview = findViewById(R.id.listview);
        // buildDataSource runs before the buttons are set up. Along with the rows, it sets the
        // status image, the header text and transId.
        final TransactionDetailesAdapter adapter = new TransactionDetailesAdapter(this, android.R.layout.simple_list_item_2, buildDataSource(transactionDetails));
        listview.setAdapter(adapter);
        listview.setTextFilterEnabled(true);
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransactionDetailsActivity.this.setResult(status);
                TransactionDetailsActivity.this.finish();
            }
        });

        Button btnAddSignature = findViewById(R.id.btnAddSignature);
        // A J5 transaction never allows a signature. Otherwise the button is on only for a credit
        // transaction with an empty or null signature link. For example, type "credit" with an
        // empty link enables it, while type "check", or any type with a link already present,
        // disables it.
        if (transactionDetails.j5)
            btnAddSignature.setEnabled(false);
        else
            btnAddSignature.setEnabled(M.isNullOrEmpty(transactionDetails.signatureLink) && transactionDetails.type.equals("credit"));
        // The signature intent carries the details passed to init under the same "bundle" and
        // "transactionDetails" keys that onCreate reads. It is built once per init call, so after
        // a reload it holds the newer details.
        final Intent sigIntent = new Intent(getBaseContext(), SignatureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("transactionDetails", transactionDetails);
        sigIntent.putExtra("bundle", bundle);
        btnAddSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult never tests for request code 99. What it does with this
                // screen's answer depends only on the result code, and a C.SUCCESS result starts a
                // reload.
                startActivityForResult(sigIntent, 99);
                updateParent = true;
            }
        });

        // The e-mail button follows the J5 rule alone. Unlike the signature button, it ignores the
        // transaction type and whether a signature exists.
        findViewById(R.id.btnSendInvoiceByMail).setEnabled(!transactionDetails.j5);
        findViewById(R.id.btnSendInvoiceByMail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null makes the prompt prefill invoiceRecipients instead of a picked
                // contact address.
                emailTransactionVoucher(null);
            }
        });
    }

    /**
     * Request code shared by the Contacts button in emailTransactionVoucher and by the matching
     * check in onActivityResult.
     */
    private static final int REQUEST_GET_CONTACT = 1324;

    @SuppressLint("InlinedApi")
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // The contact branch runs only when the picker returns RESULT_OK for this request code, so
        // backing out of the picker does nothing here. The e-mail prompt closed when Contacts was
        // tapped, so a fresh prompt is built with the chosen address.
        if (resultCode == RESULT_OK && reqCode == REQUEST_GET_CONTACT) {

            // Read the e-mail address of the picked contact
            Uri contactUri = data.getData();
            // Picking from Email.CONTENT_URI returns a URI for a single e-mail data row, so the
            // first row's Email.DATA column holds the address.
            Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
            cursor.moveToFirst();
            int ix = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
            String email = cursor.getString(ix);
            cursor.close();
            emailTransactionVoucher(email);
        }
        // This checks C.SUCCESS whatever the request code was. It reloads the details from the
        // server and redraws the screen.
        if (resultCode == C.SUCCESS) {
            // The progress dialog is shown without a title and is dismissed at the end of the
            // callback in both the success and the error case.
            final ProgressDialog progDailog = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
            TransactionsProxy transProxy = new TransactionsProxy(null, this);
            // The id comes from transId and is parsed as a decimal integer. A non-numeric id
            // throws NumberFormatException before any request is sent.
            transProxy.new ObtainTransactionDetails(Integer.parseInt(getTransactionId())).execute(new SimpleCallback<ObtainTransactionDetailsResult>() {
                @Override
                public void execute(ObtainTransactionDetailsResult data, Context ctx, Object extra) {
                    // A successful answer with null details redraws nothing and leaves the old
                    // rows on screen.
                    if (data.rv == C.GTS_RV.SUCCESS) {
                        if (data.transactionDetails != null)
                            init(data.transactionDetails);
                    } else {
                        // Only GTS_ERROR shows the server's own error text. The other known
                        // failures map to localized strings, and any other code gives an empty
                        // message.
                        String message = "";
                        switch (data.rv) {
                            case PARAM_ERROR:
                                message = getString(R.string.parameter_error);
                                break;
                            case NO_NETWORK:
                                message = getString(R.string.connectivity_error);
                                break;
                            case GTS_ERROR:
                                message = data.error;
                                break;
                            default:
                                message = "";
                                break;
                        }
                        new AlertDialog.Builder(TransactionDetailsActivity.this)
                                .setTitle(getString(R.string.operation_failed))
                                .setMessage(message)
                                .setNegativeButton(getString(R.string.back), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        progDailog.dismiss();
                                    }
                                })
                                .show();
                    }
                    // Runs after either branch, so the progress dialog is already gone while the
                    // error alert is still showing.
                    progDailog.dismiss();
                }
            });
            // This is set as soon as the reload starts, not when it finishes, so Done reports C.SUCCESS
            // even if the reload fails.
            this.status = C.SUCCESS;
        }
    }

    /**
     * If no signature screen was opened, Back sets no result at all, so the caller gets the
     * activity's default result rather than status. A reload that ran before Back is then not
     * reported.
     */
    @Override
    public void onBackPressed() {
        if (updateParent) {
            this.setResult(C.SUCCESS);
        }
        this.finish();
    }

    private String location;

    /**
     * build data source of the view
     *
     * @param transactionDetails the transaction to display
     * @return array list of data rows
     */
    private ArrayList<DataRow> buildDataSource(TransactionDetails transactionDetails) {

        // The rows follow a fixed order: transaction id, date, amount, type-specific rows, status,
        // optional invoice block, note and signature. getView draws them by index in that order.
        ArrayList<DataRow> data = new ArrayList<>();


        String icon_status = null;
        // Only a transaction that is credit, pending and J5 at once gets the "test" icon state.
        // Every other combination uses the raw status. For example, credit/pending/J5 gives
        // "status_credit_test", while credit/completed gives "status_credit_completed".
        if (!transactionDetails.type.equals("credit") || !transactionDetails.status.equals("pending") || !transactionDetails.j5) {
            icon_status = transactionDetails.status;
        } else icon_status = "test";

        String icon_refund = null;
        // amount is a decimal string. Zero or a negative value counts as a refund and adds the
        // "_refund" suffix, and a non-numeric amount throws NumberFormatException.
        if (Float.parseFloat(transactionDetails.amount) > 0) {
            icon_refund = "";
        } else icon_refund = "refund";


        // Builds a drawable name from type, status state and refund flag. A check with status
        // completed and amount "-20" yields "status_check_completed_refund".
        String imageName = "status".concat("_").concat(transactionDetails.type).concat("_").concat(icon_status);
        if (!icon_refund.equals(""))
            imageName = imageName.concat("_").concat(icon_refund);


        // getIdentifier returns 0 when no drawable has that name.
        int imageResourceId = this.getResources().getIdentifier(imageName, "drawable", this.getPackageName());

        ImageView im = (ImageView) this.findViewById(R.id.status_image);

        im.setImageResource(imageResourceId);

        // Any status other than completed or pending, such as canceled, leaves the status word out
        // of the header.
        String status = "";

        if (transactionDetails.status.equals("completed"))
            status = getString(R.string.completed);
        else if (transactionDetails.status.equals("pending")) {
            if (!transactionDetails.j5)
                status = getString(R.string.pending);
            else
                status = getString(R.string.j5);
        }

        // Any type other than "credit" or "check" is labelled as cash.
        String type = "";

        if (transactionDetails.type.equals("credit"))
            type = getString(R.string.credit);
        else if (transactionDetails.type.equals("check"))
            type = getString(R.string.cheque);
        else
            type = getString(R.string.cash);


        String mode = "";

        // Uses the same sign rule as the icon, so an amount of exactly 0 is labelled as a refund.
        if (Float.parseFloat(transactionDetails.amount) > 0)
            mode = getString(R.string.mode_transaction);
        else
            mode = getString(R.string.mode_refund);

        ((TextView) this.findViewById(R.id.status_desc)).setText(mode + " " + type + " " + status);

        // Keeps transId in step with whatever details were last drawn. The reload, e-mail and
        // cancel requests all read it from here.
        setTransactionId(transactionDetails.trans_id);
        data.add(new DataRow(getString(R.string.transaction), transactionDetails.trans_id));

        try {
            // Server timestamps use year-first "yyyy-MM-dd HH:mm:ss" and are shown day-first. A
            // timestamp that does not parse still adds the Date row with an empty value, so the
            // rows that follow keep their order.
            SimpleDateFormat originFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat destFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

            Date date = originFormat.parse(transactionDetails.timestamp);
            data.add(new DataRow(getString(R.string.date), destFormat.format(date)));
        } catch (ParseException e) {
            e.printStackTrace();
            data.add(new DataRow(getString(R.string.date), ""));
        }


        String currency = M.parseCurrencySymbol(this, transactionDetails.currency);
        // The currency symbol is put in front of the raw amount string, so a refund shows the
        // symbol followed by a minus sign.
        String amount = currency.concat(transactionDetails.amount);
        data.add(new DataRow(getString(R.string.amount), amount));


        if (transactionDetails.type.equals("credit")) {

            String txt = "";

            // Index 0 of R.array.payments labels a single regular payment. "payments" uses index
            // 1, and any other terms use index 2; both are prefixed with payments_number, as in "3
            // " plus the label.
            if (transactionDetails.credit_terms.equals("regular"))
                txt = getResources().getStringArray(R.array.payments)[0];
            else if (transactionDetails.credit_terms.equals("payments"))
                txt = transactionDetails.payments_number + " " + getResources().getStringArray(R.array.payments)[1];
            else
                txt = transactionDetails.payments_number + " " + getResources().getStringArray(R.array.payments)[2];

            data.add(new DataRow(getString(R.string.payments), txt));
            data.add(new DataRow());

            // Only installment terms add a payment method row. "payments" and "payments-club"
            // count as regular installments. "supercredit" and "payments-credit" count as credit
            // installments and also repeat payments_number as its own row.
            if ("payments".equals(transactionDetails.credit_terms) || "payments-club".equals(transactionDetails.credit_terms) ||
                    "supercredit".equals(transactionDetails.credit_terms) || "payments-credit".equals(transactionDetails.credit_terms)) {
                if ("payments".equals(transactionDetails.credit_terms) || "payments-club".equals(transactionDetails.credit_terms)) {
                    data.add(new DataRow(getString(R.string.payment_method), getApplicationContext().getString(R.string.payments_regular)));
                } else {
                    data.add(new DataRow(getString(R.string.payment_method), getApplicationContext().getString(R.string.payments_credit)));
                    data.add(new DataRow(getString(R.string.payments_amount), transactionDetails.payments_number));

                }
            }


            // Card, authorization and voucher rows need a transaction that is not pending, so a
            // pending credit transaction shows none of them.
            if (!transactionDetails.status.equals("pending")) {
                data.add(new DataRow(getString(R.string.holder_name), transactionDetails.ccHolderName));
                // Isracard numbers get a short four-asterisk mask. Every other card type gets
                // twelve asterisks before the last four digits.
                if ("isracard".equals(transactionDetails.ccType)) {
                    data.add(new DataRow(getString(R.string.card_number), "**** ".concat(transactionDetails.ccLast4)));
                } else {
                    data.add(new DataRow(getString(R.string.card_number), "************ ".concat(transactionDetails.ccLast4)));
                }


                // ccExpiryDate is read as MMYY: the first two characters become the month and the
                // next two the year, joined by a slash. A value shorter than four characters
                // throws StringIndexOutOfBoundsException.
                String month = transactionDetails.ccExpiryDate.substring(0, 2);
                String year = transactionDetails.ccExpiryDate.substring(2, 4);
                String expiryDate = month.concat("/").concat(year);
                data.add(new DataRow(getString(R.string.expiry_date), expiryDate));

                // A card type not listed below shows an empty issuer name.
                String ccType = "";
                if (transactionDetails.ccType.equals("visa"))
                    ccType = "Visa";
                else if (transactionDetails.ccType.equals("mastercard"))
                    ccType = "MasterCard";
                else if (transactionDetails.ccType.equals("discover"))
                    ccType = "Discover";
                else if (transactionDetails.ccType.equals("american-express"))
                    ccType = "American Express";
                else if (transactionDetails.ccType.equals("diners-club"))
                    ccType = "Diners Club International";
                else if (transactionDetails.ccType.equals("isracard"))
                    ccType = "Isracard";


                data.add(new DataRow(getString(R.string.credit_card_issuer), ccType));
                data.add(new DataRow());
                data.add(new DataRow(getString(R.string.authorization_number), transactionDetails.authorizationNumber));
                data.add(new DataRow(getString(R.string.voucher_number), transactionDetails.voucherNumber));
                // The reference row is optional and appears only when the server sent a non-null,
                // non-empty value.
                if (transactionDetails.referenceNumber != null && !transactionDetails.referenceNumber.equals("")) {
                    data.add(new DataRow(getString(R.string.reference_number), transactionDetails.referenceNumber));
                }

            }

        } else if (transactionDetails.type.equals("check")) {
            data.add(new DataRow());
            data.add(new DataRow(getString(R.string.check_number), transactionDetails.checkNumber));
            data.add(new DataRow(getString(R.string.bank_number), transactionDetails.bankNumber));
            data.add(new DataRow(getString(R.string.branch_number), transactionDetails.branchNumber));
            data.add(new DataRow(getString(R.string.account_number), transactionDetails.accountNumber));
        }

        // Every status except "canceled", pending included, is shown as succeeded.
        if(transactionDetails.status.equals("canceled"))
            data.add(new DataRow(getString(R.string.transaction_status), getString(R.string.transaction_cancelled)));
        else
            data.add(new DataRow(getString(R.string.transaction_status), getString(R.string.transaction_succeeded)));

        // The invoice block needs a transaction that is not pending and has an invoice. Its type 2
        // row is drawn by the adapter as a heading with no value.
        if (!transactionDetails.status.equals("pending") && transactionDetails.Invoice) {
            data.add(new DataRow());
            data.add(new DataRow(2, getString(R.string.invoice_reciepe), ""));
            data.add(new DataRow(getString(R.string.invoice_number), transactionDetails.invoiceNumber));
            data.add(new DataRow(getString(R.string.customer_name), transactionDetails.invoiceCustomerName));
            data.add(new DataRow(getString(R.string.customer_id), transactionDetails.invoiceCustomerNumber));
            data.add(new DataRow());
            data.add(new DataRow(getString(R.string.street), transactionDetails.invoiceAddressStreet));
            data.add(new DataRow(getString(R.string.city), transactionDetails.invoiceAddressCity));
            data.add(new DataRow(getString(R.string.zipcode), transactionDetails.invoiceAddressZip));
            data.add(new DataRow(getString(R.string.phone_number), transactionDetails.invoicePhone));
            data.add(new DataRow());
            data.add(new DataRow(getString(R.string.description), transactionDetails.invoiceDescription));
        }
        data.add(new DataRow());
        // note must be non-null, since equals is called on it. An empty note skips the row.
        if (!transactionDetails.note.equals("")) {
            data.add(new DataRow(getString(R.string.note), transactionDetails.note));
        }

        // A non-empty signature link becomes a type 1 row, which the adapter draws as an image
        // downloaded from that link.
        if (!transactionDetails.signatureLink.equals("")) {
            data.add(new DataRow(1, getString(R.string.signature), transactionDetails.signatureLink));
        }

        if (M.isNotNullOrEmpty(transactionDetails.location)) {
            String[] parts = transactionDetails.location.split(" ");
            if (parts.length == 3) {
                location = transactionDetails.location;
            }
        }

        return data;
    }

    /**
     * Fetches one image off the main thread and puts it into the given ImageView once the download
     * finishes.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;

        public DownloadImageTask(ImageView bmImage) {
            this.imageView = bmImage;
        }

        /**
         * Any failure is printed and returns a null bitmap. This includes a non-HTTPS URL, whose
         * connection fails the HttpsURLConnection cast.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                HttpsURLConnection conn = (HttpsURLConnection) new URL(urldisplay).openConnection();
                InputStream in = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * Runs on the main thread. A null result clears the image view.
         */
        protected void onPostExecute(Bitmap result) {
            imageView.setImageBitmap(result);
            imageView.invalidate();
        }
    }

    /**
     * Feeds the DataRow list to the ListView. The position just past the list, when getCount adds
     * it, is drawn as the cancel/refund button instead of a row.
     */
    public class TransactionDetailesAdapter extends ArrayAdapter<DataRow> {
        private Context context;
        private ArrayList<DataRow> rows;

        public TransactionDetailesAdapter(Context context, int textViewResourceId,
                                          ArrayList<DataRow> rows) {
            super(context, textViewResourceId, rows);
            this.context = context;
            this.rows = rows;
        }

        @Override
        public int getCount() {
            // One extra position is reported past the data rows when the transaction is not
            // canceled, its amount is positive and it may be canceled or refunded. getView turns that position into the
            // cancel/refund button. For example, 20 rows give a count of 21, and position 20 is
            // the button.
            return (!transactionDetails.status.equals("canceled") && Double.valueOf(transactionDetails.amount) > 0
                    && (AppSettings.getInstance().getCancelTransactionSupport() != C.CANCEL_TRANSACTION_SUPPORT.NO || AppSettings.getInstance().getRefundSupport())) ? rows.size() + 1 : rows.size();
        }

        @Override
        public DataRow getItem(int i) {
            return rows.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Two kinds of view come out of here, a Button and a TwoLineListItem. Recycled views
         * therefore have to be checked before they are reused.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // The settings test repeats part of getCount's condition, so the last position becomes
            // a button only when getCount actually added it.
            if (getCount() > rows.size() && position == rows.size()
                    && (AppSettings.getInstance().getCancelTransactionSupport() != C.CANCEL_TRANSACTION_SUPPORT.NO || AppSettings.getInstance().getRefundSupport())) {
                // A new Button is created on every call instead of being recycled. The row branch
                // below refuses a recycled Button.
                Button button = new Button(getContext());
                view = button;
                // For a J5 transaction the button keeps its slot in the list but is hidden.
                if(transactionDetails.j5){
                    button.setVisibility(View.INVISIBLE);
                }
                // The label comes from getCancelButtonText. showDialog compares this same text
                // with the cancel string to choose between cancel and refund wording.
                button.setText(getCancelButtonText());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showCancelTransactionDialog();
                    }
                });
            } else {
                TwoLineListItem twoLineListItem;

                // A recycled Button cannot be cast to TwoLineListItem, so a new row layout is
                // inflated in that case as well as when nothing is recycled.
                if (convertView == null || convertView instanceof Button) {
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    twoLineListItem = (TwoLineListItem) inflater.inflate(
                            R.layout.simple_list_2_items, null);
                } else {
                    twoLineListItem = (TwoLineListItem) convertView;
                }


                ImageView image1 = (ImageView) twoLineListItem.findViewById(android.R.id.icon);

                TextView text1;
                TextView text2;

                // RTL keeps the key in the layout's first text view. Any other direction
                // swaps the two text views, so the key and value change sides. Either way the
                // FormFieldEntry style lands on the layout's first text view, and on the key's,
                // which a recycled heading may have restyled.
                if (AppSettings.getInstance().getSelectableLanguages().getSelectedLanguageDirection() == C.LayoutDirections.RTL) {
                    text1 = twoLineListItem.getText1();
                    text2 = twoLineListItem.getText2();
                    text1.setTextAppearance(getApplicationContext(), R.style.FormFieldEntry);

                } else {
                    text1 = twoLineListItem.getText2();
                    text2 = twoLineListItem.getText1();
                    text2.setTextAppearance(getApplicationContext(), R.style.FormFieldEntry);
                    text1.setTextAppearance(getApplicationContext(), R.style.FormFieldEntry);
                }

                text1.setText(rows.get(position).getKey());


                // Type 0 shows the value as text. Type 1 loads an image from the value as a URL.
                // Any other type shows only the key as a FontSubject heading.
                if (rows.get(position).getType() == 0) {
                    text2.setText(rows.get(position).getValue());
                    text2.setVisibility(View.VISIBLE);
                    image1.setVisibility(View.GONE);

                } else if (rows.get(position).getType() == 1) {
                    bindImage(image1, rows.get(position));
                    text2.setVisibility(View.GONE);
                    image1.setVisibility(View.VISIBLE);
                } else {
                    image1.setVisibility(View.GONE);
                    text1.setVisibility(View.VISIBLE);
                    text1.setTextAppearance(getApplicationContext(), R.style.FontSubject);

                    text2.setVisibility(View.GONE);
                }

                view = twoLineListItem;
            }

            return view;
        }

        /**
         * Every bind starts a new download, so scrolling the signature row back into view fetches
         * the image again.
         */
        private void bindImage(ImageView image1, DataRow dRow) {
            if (dRow.getType() != 1 || dRow.getValue() == null)
                return;

            // Running the download on the thread pool lets it proceed in parallel with other
            // AsyncTasks. On SDKs older than HONEYCOMB no image is loaded at all.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new DownloadImageTask(image1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dRow.getValue());

        }

    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Prompts for a recipient and sends the voucher for transId through the server. The field is
     * prefilled with the given address, or with invoiceRecipients when address is null, and
     * suggests saved addresses from Utils once one character is typed.
     */
    public void emailTransactionVoucher(String address) {
        final ProgressDialog progDailog = new ProgressDialog(this);
        progDailog.setTitle("");
        progDailog.setMessage(getString(R.string.sending_voucher));
        progDailog.setIndeterminate(true);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, Utils.getEmailSuggestionsArray(this));
        final AutoCompleteTextView input = new AutoCompleteTextView(this);
        input.setThreshold(1);
        input.setAdapter(adapter);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        if (address != null)
            input.setText(address);
        else
            input.setText(transactionDetails.invoiceRecipients);

        // invoiceRecipients must be non-null here. The hint is set only when it is empty and shows
        // only while the field is empty.
        if(transactionDetails.invoiceRecipients.isEmpty()){
            input.setHint(R.string.email);
        }


        dialog.setView(input);
        dialog.setTitle(R.string.prompt_email_title);
        dialog.setMessage(R.string.prompt_email);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The progress dialog appears as soon as OK is tapped and is dismissed in the
                // callback after the result alert is shown.
                progDailog.show();
                final String email = input.getText().toString();
                // The address is sent exactly as typed, with no format check before the request.
                TransactionsProxy transProxy = new TransactionsProxy(null, null);
                transProxy.new EmailTransactionVoucher(getTransactionId(), email).execute(new SimpleCallback<Result>() {
                    @Override
                    public void execute(Result data, Context ctx, Object extra) {
                        String title = getString(R.string.sending_voucher_failed);
                        String message = "";
                        switch (data.rv) {
                            case PARAM_ERROR:
                                message = getString(R.string.parameter_error);
                                break;
                            case NO_NETWORK:
                                message = getString(R.string.connectivity_error);
                                break;
                            case GTS_ERROR:
                                message = data.error;
                                break;
                            case SUCCESS:
                                // Only a successful send stores the address for future
                                // suggestions. Failures leave the message empty only for unknown
                                // result codes.
                                Utils.addEmailSuggestions(TransactionDetailsActivity.this, email);
                                title = getString(R.string.sending_voucher_succeeded);
                                break;
                            default:
                                message = "";
                                break;
                        }
                        new AlertDialog.Builder(TransactionDetailsActivity.this)
                                .setTitle(title)
                                .setMessage(message)
                                .setNegativeButton(getString(R.string.back), null).create().show();
                        progDailog.dismiss();
                    }
                });
            }
        });

        dialog.setNegativeButton(R.string.cancel, null);
        dialog.setNeutralButton(R.string.contacts, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Picking a contact comes back to onActivityResult with REQUEST_GET_CONTACT, which
                // opens this prompt again with the chosen address.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Email.CONTENT_URI);
                startActivityForResult(intent, REQUEST_GET_CONTACT);
            }
        });
        dialog.show();
    }

    private void showCancelTransactionDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Support values NO, YES and LAST_ONLY all open the same dialog. Any other value does nothing.
        final int support = AppSettings.getInstance().getCancelTransactionSupport();
        switch (support) {
            case C.CANCEL_TRANSACTION_SUPPORT.NO:
                //refund / cancel
                showDialog(dialog);
                break;

            case C.CANCEL_TRANSACTION_SUPPORT.YES:
                //refund / cancel
                showDialog(dialog);
                break;

            case C.CANCEL_TRANSACTION_SUPPORT.LAST_ONLY:
                //refund / cancel
                showDialog(dialog);
                break;

            default:
                break;

        }
    }

    /**
     * The title and message follow the same cancel-or-refund decision as the button label, found
     * by comparing the label with the cancel string.
     */
    private void showDialog(AlertDialog.Builder dialog)
    {
        if (getCancelButtonText().equals(getString(R.string.cancel_transaction)))
        {
            dialog.setTitle(R.string.cancel_transaction);
            dialog.setMessage(R.string.cancel_transaction_message);
        }
        else
        {
            dialog.setTitle(R.string.refund_transaction);
            dialog.setMessage(R.string.refund_transaction_message);
        }

        final EditText input = new EditText(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        // The password variation masks the typed characters.
        input.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        input.setHint(R.string.password);
        dialog.setView(input);
        dialog.setPositiveButton(R.string.continue_str, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The typed text must equal the stored app password exactly. On a mismatch only a
                // toast appears and the dialog closes, so the user has to tap the button again.
                String password = AppSettings.getInstance().getPassword();
                if (input.getText().toString().equals(password)) {
                    cancelTransaction();
                } else {
                    Toast.makeText(TransactionDetailsActivity.this, R.string.wrong_password, Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    /**
     * Sends one cancel request for transId and, on success, loads the details for the id returned
     * by the server before redrawing. The progress dialog cannot be dismissed by the user. It is
     * closed in the inner callback on success, or beside the error alert otherwise.
     */
    private void cancelTransaction() {
        final ProgressDialog progDailog = new ProgressDialog(this);
        progDailog.setMessage( getCancelButtonText().equals(getString(R.string.cancel_transaction)) ? getString(R.string.canceling_transaction) : getString(R.string.refunding_transaction));
        progDailog.setCancelable(false);
        progDailog.setCanceledOnTouchOutside(false);
        progDailog.show();

        TransactionsProxy transProxy = new TransactionsProxy(null, null);
        transProxy.new CancelTransaction(getTransactionId()).execute(new SimpleCallback<CancelTransactionResult>() {
            @Override
            public void execute(CancelTransactionResult data, Context ctx, Object extra) {
                String message = null;
                switch (data.rv) {
                    case PARAM_ERROR:
                        message = getString(R.string.parameter_error);
                        break;
                    case NO_NETWORK:
                        message = getString(R.string.connectivity_error);
                        break;
                    case GTS_ERROR:
                        message = data.error;
                        break;
                    case SUCCESS:

                        TransactionsProxy transProxy = new TransactionsProxy(null, null);
                        // The reload uses data.transID from the cancel result rather than transId,
                        // so the screen can switch to the id the server returned. Integer.valueOf
                        // throws on a non-numeric id.
                        transProxy.new ObtainTransactionDetails(Integer.valueOf(data.transID)).execute(new SimpleCallback<ObtainTransactionDetailsResult>() {
                            @Override
                            public void execute(ObtainTransactionDetailsResult data, Context ctx, Object extra) {
                                if (data.rv == C.GTS_RV.SUCCESS) {
                                    // Unlike the reload in onActivityResult, this path stores the
                                    // new details. getCount and the button label therefore see the
                                    // updated status, and a now-canceled transaction loses its
                                    // button.
                                    transactionDetails = data.transactionDetails;
                                    setTransactionId(transactionDetails.trans_id);
                                    init(transactionDetails);
                                    // the caller's list changed too
                                    status = C.SUCCESS;
                                } else {
                                    new AlertDialog.Builder(TransactionDetailsActivity.this).setTitle(R.string.operation_failed)
                                            .setMessage(data.rv == C.GTS_RV.GTS_ERROR ? data.error : "")
                                            .setNegativeButton(getString(R.string.back), null).create().show();
                                }
                                progDailog.dismiss();
                            }
                        });

                        break;
                    default:
                        break;
                }

                // message stays null after SUCCESS, which leaves the progress dialog for the
                // reload callback to dismiss.
                if (message != null) {
                    new AlertDialog.Builder(TransactionDetailsActivity.this).setMessage(message)
                            .setNegativeButton(getString(R.string.back), null).create().show();
                    progDailog.dismiss();
                }
            }
        });
    }

    /**
     * Support NO always means refund. Support YES means cancel only for a transaction from today.
     * Support LAST_ONLY means cancel only when the caller passed is_last as true. Any other value returns
     * null.
     */
    private String getCancelButtonText()
    {
        String txt = null;
        final int support = AppSettings.getInstance().getCancelTransactionSupport();
        switch (support)
        {
            case C.CANCEL_TRANSACTION_SUPPORT.NO:
                //refund
                txt = getString(R.string.refund_transaction);
                break;

            case C.CANCEL_TRANSACTION_SUPPORT.YES:
                if(isTransactionFromToday())
                {
                    //cancel
                    txt = getString(R.string.cancel_transaction);
                }
                else
                {
                    //refund
                    txt = getString(R.string.refund_transaction);
                }
                break;

            case C.CANCEL_TRANSACTION_SUPPORT.LAST_ONLY:
                // is_last comes from the launching intent and defaults to false, so a missing
                // extra gives the refund label.
                boolean is_last = getIntent().getBooleanExtra("is_last", false);
                if(is_last)
                {
                    //cancel
                    txt = getString(R.string.cancel_transaction);
                }
                else
                {
                    //refund
                    txt = getString(R.string.refund_transaction);
                }
                break;

            default:
                break;

        }
        return txt;
    }

    /**
     * Compares calendar days only. Both dates are formatted as year-month-day in the device's
     * default time zone, so the time of day is ignored.
     */
    private boolean isTransactionFromToday(){
        boolean result = false;
        try {
            Date now = new Date(System.currentTimeMillis());

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date transDate = format.parse(transactionDetails.timestamp);


            SimpleDateFormat equalizer = new SimpleDateFormat("yyyy-MM-dd");
            String nowStr = equalizer.format(now);
            String transStr = equalizer.format(transDate);


            // A timestamp that fails to parse leaves result false, so the YES setting then labels
            // the button as a refund.
            result = nowStr.equals(transStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * This starts CreditWizard with the amount negated, for example "12.5" becomes "-12.5", and
     * with the transaction id in the NOTE text.
     */
    private void onCancelClicked()
    {
        WizardSettings ws = new WizardSettings();
        Boolean refundSupport = AppSettings.getInstance().getRefundSupport();
        // REFUND_SUPPORT is true only when refund support and refund display mode are
        // both on.
        if (refundSupport)
            refundSupport = AppSettings.getInstance().getDisplayRefundMode();
        ws.addUserInfo(C.UserInfoKeys.id.REFUND_SUPPORT, refundSupport);
        ws.addUserInfo(C.UserInfoKeys.id.REFUND_MODE, true);
        ws.addUserInfo(C.UserInfoKeys.id.J5_MODE_SUPPORT, AppSettings.getInstance().getDisplayJ5Mode());
        ws.addUserInfo(C.UserInfoKeys.id.J5_MODE, false);
        ws.addUserInfo(C.UserInfoKeys.id.INVOICE_SUPPORT, AppSettings.getInstance().getInvoiceSupport());
        ws.addUserInfo(C.UserInfoKeys.id.SHOW_INVOICE_FIELDS, AppSettings.getInstance().getDefaultInvoice());

        ws.addUserInfo(C.UserInfoKeys.id.AMOUNT, "-" + transactionDetails.amount);
        ws.addUserInfo(C.UserInfoKeys.id.NOTE, "\u05de\u05d6\u05d4\u05d4 \u05e2\u05e1\u05e7\u05d4 " + transId);
        ws.addUserInfo(C.UserInfoKeys.id.SELECTED_CURRENCY_CODE, AppSettings.getInstance().getDefaultCurrency());
        ws.addUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENT_TYPE_CODE, 0);
        ws.addUserInfo(C.UserInfoKeys.id.SELECTED_TRANSACTION_TYPE_CODE, 0);
        ws.addUserInfo(C.UserInfoKeys.id.SELECTED_PAYMENT_NUMBER_INDEX, 0);

        Intent intent = new Intent(this, CreditWizard.class);
        intent.putExtra("settings", ws);
        startActivityForResult(intent, 987878);

        finish();
    }
}
