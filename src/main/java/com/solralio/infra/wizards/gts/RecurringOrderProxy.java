/*
 * Client calls for listing, reading, creating, updating and cancelling recurring orders through
 * GTS.httpJsonRequest. Every method follows the same sequence: refresh the session timeout, return
 * NO_NETWORK if offline, take the username and access token from LibSettings, build a JSON
 * request, then turn a result of OKAY into SUCCESS or anything else into GTS_ERROR with the
 * server's error text. A JSONException is only printed, so the caller receives the result object
 * as filled up to that point.
 */
package com.solralio.infra.wizards.gts;

import android.util.Log;

import com.solralio.infra.wizards.gts.models.ObtainRecurringOrderDetailsResult;
import com.solralio.infra.wizards.gts.models.ObtainRecurringOrdersResult;
import com.solralio.infra.wizards.gts.models.Result;
import com.solralio.infra.wizards.gts.models.SubmitRecurringOrder;
import com.solralio.infra.wizards.gts.models.SubmitRecurringOrderResult;
import com.solralio.infra.wizards.wizard.common.LibSettings;
import com.solralio.infra.wizards.wizards.C;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecurringOrderProxy {

	private final static String TAG = "TransactionsProxy";
		
	/**
	 * Requests one page of order ids sorted by due date, newest first; the result holds the total
	 * count and the page bounds the server echoes back.
	 */
	public ObtainRecurringOrdersResult obtainRecurringOrders(int offset, int limit) 
	{
		ObtainRecurringOrdersResult rv = new ObtainRecurringOrdersResult();
		
		//Update session timeout.
		LibSettings.getInstance().UpdateSessionTimeout();

		if (!LibSettings.getInstance().isNetworkConnected()) {
			rv.rv = C.GTS_RV.NO_NETWORK;
			return rv;
		}
	
		// A null username or token makes GTS send the request without an Authorization header.
		String username = LibSettings.getInstance().getUserName();
		String token = LibSettings.getInstance().getAccessToken();
	
		try 
		{
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("offset", offset);
			jsonRequest.put("limit", limit);
			jsonRequest.put("orderby", "duedate");
			jsonRequest.put("sorting", "desc");

			// A new GTS is created for each call; it holds no state between requests.
			JSONObject jsonResponse = new GTS().httpJsonRequest(username, token, "obtainRecurringOrders", jsonRequest);
			if (jsonResponse != null)
			{
				String result = jsonResponse.getString("result");
				if (result.equals("OKAY"))
				{
					JSONObject jsonData = jsonResponse.getJSONObject("data");
					// Paging values come from the reply rather than from the arguments, so the
					// array is sized by what the server reports.
					rv.recurringOrder.total = jsonData.getInt("total");
					rv.recurringOrder.offset = jsonData.getInt("offset");
					rv.recurringOrder.limit = jsonData.getInt("limit");
					// When offset is at or past total the page is empty and recurring_orders is
					// left unassigned.
					if (rv.recurringOrder.offset < rv.recurringOrder.total)
					{
						// Only ids that exist past the offset are read: total 25, offset 20 and
						// limit 10 give min(10, 5) = 5 entries, indices 0 to 4. If the array is
						// shorter, getInt throws and the catch returns rv with the paging fields
						// set but without SUCCESS.
						int entries = Math.min(rv.recurringOrder.limit, rv.recurringOrder.total - rv.recurringOrder.offset);
						JSONArray tansactions = jsonData.getJSONArray("recurring_orders");
						rv.recurringOrder.recurring_orders = new int[entries];
						for (int i = 0; i < entries; i++){
							rv.recurringOrder.recurring_orders[i] = tansactions.getInt(i);
						}
					}
					rv.rv = C.GTS_RV.SUCCESS;
				}
				else
				{
					rv.rv = C.GTS_RV.GTS_ERROR;
					rv.error = jsonResponse.getString("error");
					Log.i(TAG, "obtainTransactions(), error = " + rv.error);
				}
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}

		return rv;
	}

	/**
	 * Fetches one order by id and copies its schedule, card summary, invoice recipients and
	 * transaction ids into rv.recurringOrderDetails.
	 */
	public ObtainRecurringOrderDetailsResult obtainRecurringOrderDetails(int roId)
	{
		ObtainRecurringOrderDetailsResult rv = new ObtainRecurringOrderDetailsResult();

		// Update session timeout.
		LibSettings.getInstance().UpdateSessionTimeout();

		if (!LibSettings.getInstance().isNetworkConnected()) {
			rv.rv = C.GTS_RV.NO_NETWORK;
			return rv;
		}

		String username = LibSettings.getInstance().getUserName();
		String token = LibSettings.getInstance().getAccessToken();

		try
		{
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("ro_id", roId);

			JSONObject jsonResponse = new GTS().httpJsonRequest(username, token, "obtainRecurringOrderDetails", jsonRequest);
			if (jsonResponse != null)
			{
				String result = jsonResponse.getString("result");
				if (result.equals("OKAY"))
				{
					// isNull is true for both a JSON null and an absent key, and either case
					// leaves the details untouched and rv.rv without SUCCESS.
					if (!jsonResponse.isNull("data")) {
						JSONObject jsonData = jsonResponse.getJSONObject("data");
						rv.recurringOrderDetails.ro_id = C.JSON.getInt(jsonData,"ro_id");
						rv.recurringOrderDetails.name = C.JSON.getString(jsonData,"name");
						rv.recurringOrderDetails.created = C.JSON.getString(jsonData,"created");
						rv.recurringOrderDetails.duedate = C.JSON.getString(jsonData,"duedate");
						rv.recurringOrderDetails.repetitions = C.JSON.getInt(jsonData,"repetitions");
						rv.recurringOrderDetails.ccLast4 = C.JSON.getString(jsonData,"cc_last4");
						rv.recurringOrderDetails.ccExpiryDate = C.JSON.getString(jsonData,"cc_exp");
						rv.recurringOrderDetails.ccType = C.JSON.getString(jsonData,"cc_type");
						rv.recurringOrderDetails.amount = C.JSON.getString(jsonData,"amount");
						rv.recurringOrderDetails.currency =  C.JSON.getString(jsonData,"currency");
						rv.recurringOrderDetails.interval = C.JSON.getString(jsonData,"interval");
						// The recipient list is created before the check, so a null or missing
						// invoice_recipients yields an empty list rather than null.
						rv.recurringOrderDetails.invoiceRecipients = new ArrayList<String>();
						if (!jsonData.isNull("invoice_recipients"))
						{
							JSONArray invoice_recipients = jsonData.getJSONArray("invoice_recipients");
							for (int i = 0; i < invoice_recipients.length(); i++) {
								rv.recurringOrderDetails.invoiceRecipients.add(invoice_recipients.getString(i));
							}
						}

						// Unlike recipients, transactions is assigned only when present, so it
						// keeps its prior value when the key is null or missing.
						if (!jsonData.isNull("transactions"))
						{
							JSONArray transactions = jsonData.getJSONArray("transactions");
							rv.recurringOrderDetails.transactions = new int[transactions.length()];
							for (int i = 0; i < transactions.length(); i++)
							{
								rv.recurringOrderDetails.transactions[i] = transactions.getInt(i);
							}
						}

						rv.rv = C.GTS_RV.SUCCESS;
					}
				}
				else
				{
					rv.rv = C.GTS_RV.GTS_ERROR;
					rv.error = jsonResponse.getString("error");
					Log.i(TAG, "obtainTransactions(), error = " + rv.error);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return rv;
	}

	/**
	 * Creates an order from the submitted schedule, amount, track2 fields, card number with expiry
	 * and invoice settings; the new id is read from data.
	 */
	public SubmitRecurringOrderResult createRecurringOrder(SubmitRecurringOrder submitRecurringOrder)
	{
		SubmitRecurringOrderResult rv = new SubmitRecurringOrderResult();

		//Update session timeout.
		LibSettings.getInstance().UpdateSessionTimeout();

		if (!LibSettings.getInstance().isNetworkConnected())
		{
			rv.rv = C.GTS_RV.NO_NETWORK;
			return rv;
		}

		String username = LibSettings.getInstance().getUserName();
		String token = LibSettings.getInstance().getAccessToken();

		try
		{
			JSONObject jsonRequest = new JSONObject();
			// Android's JSONObject.put removes the key when the value is null, so unset object
			// fields are simply absent from the request.
			jsonRequest.put("name", submitRecurringOrder.name);
			jsonRequest.put("duedate", submitRecurringOrder.duedate);
			jsonRequest.put("repetitions", submitRecurringOrder.repetitions );
			jsonRequest.put("interval", submitRecurringOrder.interval);
			jsonRequest.put("amount", submitRecurringOrder.amount);
			jsonRequest.put("currency", submitRecurringOrder.currency);
			jsonRequest.put("track2", submitRecurringOrder.track2);
			jsonRequest.put("track2_pwm_tid", submitRecurringOrder.track2_pwm_tid);
			jsonRequest.put("track2_sar_ksn", submitRecurringOrder.track2_sar_ksn);
			jsonRequest.put("cc_number", submitRecurringOrder.ccNumber);
			jsonRequest.put("cc_exp", submitRecurringOrder.ccExpiryDate);
			jsonRequest.put("invoice_customer_name",submitRecurringOrder.invoiceCustomerName);
			jsonRequest.put("invoice_description", submitRecurringOrder.invoiceDescription);
			// The recipients collection is copied into a JSONArray so it is sent as an array under
			// invoice_recipients.
			JSONArray jsonRecipients = new JSONArray(submitRecurringOrder.invoiceRecipients);
			jsonRequest.put("invoice_recipients", jsonRecipients);

			JSONObject jsonResponse = new GTS().httpJsonRequest(username, token, "createRecurringOrder", jsonRequest);
			if (jsonResponse != null)
			{
				String result = jsonResponse.getString("result");
				if (result.equals("OKAY"))
				{
					JSONObject jsonData = jsonResponse.getJSONObject("data");
					// getString converts a numeric ro_id to its text form, so the id is returned
					// as a string either way.
					rv.ro_id = jsonData.getString("ro_id");
					rv.rv = C.GTS_RV.SUCCESS;
				}
				else
				{
					rv.rv = C.GTS_RV.GTS_ERROR;
					rv.error = jsonResponse.getString("error");
					Log.i(TAG, "submitTransaction(), error = " + rv.error);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return rv;
	}

	/**
	 * Sends the editable fields of an existing order identified by roId; of the card data only the
	 * expiry date is sent, and a successful reply has no data to read.
	 */
	public Result updateRecurringOrder(SubmitRecurringOrder submitRecurringOrder)
	{
		Result rv = new Result();

		//Update session timeout.
		LibSettings.getInstance().UpdateSessionTimeout();

		if (!LibSettings.getInstance().isNetworkConnected())
		{
			rv.rv = C.GTS_RV.NO_NETWORK;
			return rv;
		}

		String username = LibSettings.getInstance().getUserName();
		String token = LibSettings.getInstance().getAccessToken();

		try
		{
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("ro_id", submitRecurringOrder.roId);
			jsonRequest.put("name", submitRecurringOrder.name);
			jsonRequest.put("duedate", submitRecurringOrder.duedate);
			jsonRequest.put("repetitions", submitRecurringOrder.repetitions );
			jsonRequest.put("interval", submitRecurringOrder.interval);
			jsonRequest.put("amount", submitRecurringOrder.amount);
			jsonRequest.put("currency", submitRecurringOrder.currency);
			jsonRequest.put("cc_exp", submitRecurringOrder.ccExpiryDate);
			jsonRequest.put("invoice_customer_name",submitRecurringOrder.invoiceCustomerName);
			jsonRequest.put("invoice_description", submitRecurringOrder.invoiceDescription);
			JSONArray jsonRecipients = new JSONArray(submitRecurringOrder.invoiceRecipients);
			jsonRequest.put("invoice_recipients", jsonRecipients);

			JSONObject jsonResponse = new GTS().httpJsonRequest(username, token, "updateRecurringOrder", jsonRequest);
			if (jsonResponse != null)
			{
				String result = jsonResponse.getString("result");
				if (result.equals("OKAY"))
				{
					rv.rv = C.GTS_RV.SUCCESS;
				}
				else
				{
					rv.rv = C.GTS_RV.GTS_ERROR;
					rv.error = jsonResponse.getString("error");
					Log.i(TAG, "submitTransaction(), error = " + rv.error);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return rv;
	}

	/**
	 * Cancels the order whose id is given as a string; success depends only on the OKAY result,
	 * and no data is read.
	 */
	public Result calcelRecurringOrder(String recurringOrderId)
	{
		Result rv = new Result();

		//Update session timeout.
		LibSettings.getInstance().UpdateSessionTimeout();

		if (!LibSettings.getInstance().isNetworkConnected())
		{
			rv.rv = C.GTS_RV.NO_NETWORK;
			return rv;
		}

		String username = LibSettings.getInstance().getUserName();
		String token = LibSettings.getInstance().getAccessToken();

		try
		{
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("ro_id", recurringOrderId);


			JSONObject jsonResponse = new GTS().httpJsonRequest(username, token, "cancelRecurringOrder", jsonRequest);
			if (jsonResponse != null)
			{
				String result = jsonResponse.getString("result");
				if (result.equals("OKAY"))
				{
					rv.rv = C.GTS_RV.SUCCESS;
				}
				else
				{
					rv.rv = C.GTS_RV.GTS_ERROR;
					rv.error = jsonResponse.getString("error");
					Log.i(TAG, "submitTransaction(), error = " + rv.error);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return rv;
	}
}
