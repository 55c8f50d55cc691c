/*
 * Turns each GTS action into an AsyncTask subclass of Call. A subclass names the action and builds
 * its JSON request in the constructor, then supplies newResult and, when the answer has data,
 * fill. Call captures the credentials when it is constructed and sends the request through
 * GTS.httpJsonRequest. It sets the result code and passes the filled result to the callback given
 * to execute. Small static helpers build request objects and read response fields.
 */
package com.solralio.infra.wizards.gts;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.solralio.infra.wizards.gts.models.CancelTransactionResult;
import com.solralio.infra.wizards.gts.models.ObtainTransactionDetailsResult;
import com.solralio.infra.wizards.gts.models.ObtainTransactionResult;
import com.solralio.infra.wizards.gts.models.Result;
import com.solralio.infra.wizards.gts.models.SubmitTransactionRequest;
import com.solralio.infra.wizards.gts.models.SubmitTransactionResult;
import com.solralio.infra.wizards.gts.models.TransactionDetails;
import com.solralio.infra.wizards.wizard.common.LibSettings;
import com.solralio.infra.wizards.wizards.C;
import com.solralio.infra.wizards.wizards.SimpleCallback;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asynchronous GTS calls. Each call runs off the UI thread, one after another in the order they
 * were made, and hands its result, never null, to the callback once on the UI thread, with the
 * context and object given to this proxy.
 */
public class TransactionsProxy {

	private final static String TAG = "TransactionsProxy";

	/**
	 * Passed to every callback as it is; this class never reads it.
	 */
	private final Object additionalObject;
	private final Context context;

	public TransactionsProxy(Object additionalObject, Context context) {
		this.additionalObject = additionalObject;
		this.context = context;
	}

	/**
	 * One GTS action: refreshes the session timeout, returns NO_NETWORK without a request when
	 * offline, fills the result from "data" on OKAY and reports anything else as GTS_ERROR with
	 * the server's "error" text. Sent with the signed-in user's token unless other credentials
	 * are given.
	 */
	public abstract class Call<T extends Result> extends AsyncTask<Void, Void, T> {
		private final String action;
		protected final JSONObject request;
		/**
		 * Read when the Call object is constructed, not when it executes. A token stored after
		 * construction is not sent unless withCredentials is called.
		 */
		private String userName = LibSettings.getInstance().getUserName();
		private String secret = LibSettings.getInstance().getAccessToken();
		private SimpleCallback<T> callback;

		protected Call(String action, JSONObject request) {
			this.action = action;
			this.request = request;
		}

		/**
		 * Returns this so it can be chained after the constructor. Null values replace the stored
		 * user name and token and are passed to GTS as given.
		 */
		public Call<T> withCredentials(String userName, String secret) {
			this.userName = userName;
			this.secret = secret;
			return this;
		}

		/**
		 * Called once per run on the background thread, before anything else, so even the offline
		 * path returns a typed result.
		 */
		protected abstract T newResult();

		/**
		 * Empty by default, so a Call without fill reports only its code and error text.
		 */
		protected void fill(T rv, JSONObject data) throws JSONException {
		}

		/**
		 * As an AsyncTask, a Call can run only once. Calling execute again on the same object
		 * throws IllegalStateException.
		 */
		public void execute(SimpleCallback<T> callback) {
			this.callback = callback;
			execute();
		}

		@Override
		protected T doInBackground(Void... params) {
			T rv = newResult();
			// The session timeout is refreshed even when the call ends without a request because
			// the device is offline.
			LibSettings.getInstance().UpdateSessionTimeout();
			if (!LibSettings.getInstance().isNetworkConnected()) {
				rv.rv = C.GTS_RV.NO_NETWORK;
				return rv;
			}
			try {
				JSONObject jsonResponse = new GTS().httpJsonRequest(userName, secret, action, request);
				// A missing "result" or "error" key throws JSONException. So does a failure inside
				// fill, which happens before SUCCESS is set. In each case rv is returned with the
				// code it had from newResult.
				if (jsonResponse.getString("result").equals("OKAY")) {
					// A missing or non-object "data" becomes an empty object, so fill still runs,
					// and str reads "" from it.
					fill(rv, jsonResponse.optJSONObject("data") != null ? jsonResponse.getJSONObject("data") : new JSONObject());
					rv.rv = C.GTS_RV.SUCCESS;
				} else {
					rv.rv = C.GTS_RV.GTS_ERROR;
					rv.error = jsonResponse.getString("error");
					Log.i(TAG, action + "(), error = " + rv.error);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return rv;
		}

		@Override
		protected void onPostExecute(T result) {
			// Null when the task was started with the plain AsyncTask execute(), and then the
			// result is dropped.
			if (callback != null)
				callback.execute(result, context, additionalObject);
		}
	}

	/**
	 * Takes alternating keys and values. For example, json("trans_id", 7) gives {"trans_id":7}. An
	 * odd count throws ArrayIndexOutOfBoundsException, which is not caught here.
	 */
	private static JSONObject json(Object... keysAndValues) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2)
				o.put((String) keysAndValues[i], keysAndValues[i + 1]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * A string field; absent and JSON null read as "".
	 */
	public static String str(JSONObject data, String key) {
		// isNull is true both for an absent key and for JSON null, so neither reaches the C.JSON
		// getter.
		return data.isNull(key) ? "" : C.JSON.getString(data, key);
	}

	/**
	 * Reads the paging numbers the server sends back, not the ones requested.
	 */
	private static void fillTransactions(ObtainTransactionResult rv, JSONObject data) throws JSONException {
		rv.transactions.total = data.getInt("total");
		rv.transactions.offset = data.getInt("offset");
		rv.transactions.limit = data.getInt("limit");
		if (rv.transactions.offset < rv.transactions.total) {
			// Only the rows left on this page are read. For example, with total 25, offset 20 and
			// limit 10, entries is min(10, 5) = 5 and ids 0 to 4 are copied. When offset is not
			// below total, the ids array is left as newResult made it.
			int entries = Math.min(rv.transactions.limit, rv.transactions.total - rv.transactions.offset);
			JSONArray ids = data.getJSONArray("transactions");
			rv.transactions.transactions = new int[entries];
			for (int i = 0; i < entries; i++)
				rv.transactions.transactions[i] = ids.getInt(i);
		}
	}

	/**
	 * A page of the merchant's transactions, newest first. filterType 0 lists all, 1 cash,
	 * 2 cheques and 3 credit.
	 */
	public class ObtainTransactions extends Call<ObtainTransactionResult> {
		/**
		 * filterType indexes the filter array directly, so any value outside 0 to 3 throws while
		 * the request is built. Index 0 sends an empty filter.
		 */
		public ObtainTransactions(int offset, int limit, int filterType) {
			super("obtainTransactions", json("offset", offset, "limit", limit, "orderby", "timestamp", "sorting", "desc",
					"filter", new String[] { "", "cash", "check", "credit" }[filterType]));
		}

		protected ObtainTransactionResult newResult() {
			return new ObtainTransactionResult();
		}

		protected void fill(ObtainTransactionResult rv, JSONObject data) throws JSONException {
			fillTransactions(rv, data);
		}
	}

	/**
	 * All transactions of one day (yyyy-MM-dd) in one answer.
	 */
	public class ObtainDailyTransactions extends ObtainTransactions {
		public ObtainDailyTransactions(String date) {
			// Offset 0, limit 0 and an empty filter, plus the date. The number of ids read still
			// comes from the limit in the server's answer.
			super(0, 0, 0);
			try {
				// request is the object built by json() in the parent constructor, so "date" is
				// added to the same request.
				super.request.put("date", date);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public class ObtainTransactionDetails extends Call<ObtainTransactionDetailsResult> {
		public ObtainTransactionDetails(int transId) {
			super("obtainTransactionDetails", json("trans_id", transId));
		}

		protected ObtainTransactionDetailsResult newResult() {
			return new ObtainTransactionDetailsResult();
		}

		protected void fill(ObtainTransactionDetailsResult rv, JSONObject data) throws JSONException {
			// Writes into the TransactionDetails that newResult's result already holds.
			TransactionDetails d = rv.transactionDetails;
			d.trans_id = str(data, "trans_id");
			d.timestamp = str(data, "timestamp");
			d.status = str(data, "status");
			d.type = str(data, "type");
			d.amount = str(data, "amount");
			d.currency = str(data, "currency");
			d.ccHolderName = str(data, "cc_holder_name");
			d.ccLast4 = str(data, "cc_last4");
			d.ccExpiryDate = str(data, "cc_exp");
			d.ccType = str(data, "cc_type");
			d.j5 = C.JSON.getBoolean(data, "j5");
			d.ccIssuer = str(data, "cc_issuer");
			d.authorizationNumber = str(data, "authorization_number");
			d.voucherNumber = str(data, "voucher_number");
			d.referenceNumber = str(data, "reference_number");
			d.signatureLink = str(data, "signature_link");
			d.checkNumber = str(data, "check_number");
			d.bankNumber = str(data, "bank_number");
			d.branchNumber = str(data, "branch_number");
			d.accountNumber = str(data, "account_number");
			d.credit_terms = str(data, "credit_terms");
			d.payments_number = str(data, "payments_number");
			d.Invoice = C.JSON.getBoolean(data, "invoice");
			d.invoiceNumber = str(data, "invoice_number");
			d.invoiceCustomerName = str(data, "invoice_customer_name");
			d.invoiceCustomerNumber = str(data, "invoice_customer_number");
			d.invoiceAddressStreet = str(data, "invoice_address_street");
			d.invoiceAddressCity = str(data, "invoice_address_city");
			d.invoiceAddressZip = str(data, "invoice_address_zip");
			d.invoicePhone = str(data, "invoice_phone");
			d.invoiceDescription = str(data, "invoice_description");
			JSONArray recipients = data.optJSONArray("invoice_recipients");
			// An array is joined and its quotes removed, so ["a","b"] becomes a,b. Otherwise the
			// value is read as a plain string.
			d.invoiceRecipients = recipients == null ? str(data, "invoice_recipients") : recipients.join(",").replace("\"", "");
			d.location = str(data, "location");
			d.note = str(data, "note");
		}
	}

	/**
	 * Sends every request field under its own name.
	 */
	public class SubmitTransaction extends Call<SubmitTransactionResult> {
		public SubmitTransaction(SubmitTransactionRequest req) {
			// Starts from an empty object that the loop fills, so the field names become the
			// request keys.
			super("submitTransaction", new JSONObject());
			try {
				// getFields lists the public fields, including inherited ones. A null value makes
				// JSONObject.put remove that key instead of storing it. The first failure stops
				// the loop, and the request is sent with the fields added before it.
				for (Field f : SubmitTransactionRequest.class.getFields())
					super.request.put(f.getName(), f.get(req));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected SubmitTransactionResult newResult() {
			return new SubmitTransactionResult();
		}

		protected void fill(SubmitTransactionResult rv, JSONObject data) {
			rv.trans_id = str(data, "trans_id");
		}
	}

	/**
	 * Cancels a transaction of today, or refunds an older one; the result names the new
	 * transaction.
	 */
	public class CancelTransaction extends Call<CancelTransactionResult> {
		public CancelTransaction(String transId) {
			super("cancelTransaction", json("trans_id", transId));
		}

		protected CancelTransactionResult newResult() {
			return new CancelTransactionResult();
		}

		protected void fill(CancelTransactionResult rv, JSONObject data) {
			// The id of the newly created cancelling or refunding transaction, not the one that
			// was cancelled.
			rv.transID = str(data, "trans_id");
		}
	}

	/**
	 * A call whose answer carries nothing beyond success or the error text.
	 */
	public class Plain extends Call<Result> {
		/**
		 * The caller supplies any action name and request, and the result carries only its code
		 * and error text.
		 */
		public Plain(String action, JSONObject request) {
			super(action, request);
		}

		protected Result newResult() {
			return new Result();
		}
	}

	/**
	 * email may be a comma-separated list.
	 */
	public class EmailTransactionVoucher extends Plain {
		public EmailTransactionVoucher(String transId, String email) {
			// Sent as a single "email" string, whatever it contains.
			super("emailTransactionVoucher", json("trans_id", transId, "email", email));
		}
	}

	public class UpdateTransactionEmail extends Plain {
		public UpdateTransactionEmail(String transId, String email) {
			// Uses the same "updateTransaction" action as UpdateTransaction below. The two differ
			// only in sending "email" instead of "signature".
			super("updateTransaction", json("trans_id", transId, "email", email));
		}
	}

	/**
	 * Attaches the signature, a Base64 PNG.
	 */
	public class UpdateTransaction extends Plain {
		public UpdateTransaction(String transId, String base64Png) {
			// The Base64 text is put into the JSON as given, with no decoding or checking here.
			super("updateTransaction", json("trans_id", transId, "signature", base64Png));
		}
	}
}
