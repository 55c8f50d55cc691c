/*
 * Sends authenticated JSON POST requests over HTTPS to a REST endpoint and returns the parsed
 * reply as a JSONObject. A request opens a connection with fixed timeouts, adds a Basic
 * authorization header when both credentials are given, writes the body with the IP address and
 * username added, then reads and parses the whole reply; the finally block disconnects the
 * connection. Parse and I/O failures become a reply object marked FAIL instead of being thrown, so
 * callers such as destroyAccessToken read the result key rather than catch exceptions.
 */
package com.solralio.infra.wizards.gts;

import android.util.Base64;
import android.util.Log;

import com.solralio.infra.payware.wizards.R;
import com.solralio.infra.wizards.Constants;
import com.solralio.infra.wizards.gts.models.Result;
import com.solralio.infra.wizards.wizard.common.LibSettings;
import com.solralio.infra.wizards.wizards.C;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class GTS 
{
	private static final String TAG = "GTS"; 
	
	/**
	 * Returns NO_NETWORK without any request when offline. Otherwise a reply of OKAY gives SUCCESS
	 * and any other result gives GTS_ERROR with the server's error text. A JSONException, for
	 * instance from a reply lacking the result key, is only printed, and rv is returned as
	 * constructed.
	 */
	public Result destroyAccessToken(String username, String token) 
	{
		Result rv = new Result();

		if (!LibSettings.getInstance().isNetworkConnected()) {
			rv.rv = C.GTS_RV.NO_NETWORK;
			return rv;
		}

		try
		{
			JSONObject jsonResponse = httpJsonRequest(username, token, "destroyAccessToken", null);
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
					Log.i(TAG, "destroyAccessToken(), error = " + rv.error);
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
	 * This variant sends no body and no credentials, and builds its failure object under the keys
	 * errors and status rather than error and result as the four-argument overload does, so its
	 * callers must read those keys.
	 */
	public JSONObject httpJsonRequest(String action)
		throws JSONException
	{
		HttpsURLConnection connection = null;
		connection = httpsPostUrlConnection(action);

		JSONObject jsonResponse = null;

		try
		{
			String responseString = getResponseString(connection);

			jsonResponse = new JSONObject(responseString);
			Log.d("morgan", "Response: " + jsonResponse.toString());

		} catch (JSONException e) {
			e.printStackTrace();
			jsonResponse = new JSONObject();
			jsonResponse.put("errors", e.getMessage());
			jsonResponse.put("status", "FAIL");
		} catch (IOException e) {
			e.printStackTrace();
			jsonResponse = new JSONObject();
			jsonResponse.put("errors", LibSettings.getInstance().getContext().getResources().getString(R.string.unsecured_network_message));
			jsonResponse.put("status", "FAIL");
		} finally {
			connection.disconnect();
		}

		return jsonResponse;
	}

	public JSONObject httpJsonRequest(String username, String token, String action, JSONObject jsonRequest) 
		throws JSONException 
	{

		// writeParams adds fields to this object, so a missing request becomes an empty one that
		// ends up holding only the IP address and username.
		if (jsonRequest == null) {
			jsonRequest = new JSONObject();
		}

		HttpsURLConnection connection = null;
		connection = httpsPostUrlConnection(action);
		// The header is set before writeParams calls connect, because request properties can no
		// longer be changed once the connection is open.
		authenticate(connection, username, token);
		
		JSONObject jsonResponse = null;

		try 
		{	
			// The request body may carry card data, so only the action is logged
			Log.d("morgan", "Request: " + action);
			writeParams(connection, jsonRequest);
			String responseString = getResponseString(connection);

			jsonResponse = new JSONObject(responseString);
			Log.d("morgan", "Response: " + jsonResponse.toString());

		} catch (JSONException e) {
			e.printStackTrace();
			jsonResponse = new JSONObject();
			jsonResponse.put("error", e.getMessage());
			jsonResponse.put("result", "FAIL");
		} catch (IOException e) {
			e.printStackTrace();
			jsonResponse = new JSONObject();
			jsonResponse.put("error", LibSettings.getInstance().getContext().getResources().getString(R.string.unsecured_network_message));
			jsonResponse.put("result", "FAIL");
		} finally {
			connection.disconnect();
		}

		return jsonResponse;
	}
	
	private HttpsURLConnection httpsPostUrlConnection(String action) 
	{
		HttpsURLConnection connection = null;

		try 
		{
			connection = (HttpsURLConnection) getUrl(action).openConnection();
			connection.setRequestMethod("POST");
			// Waits up to 15 seconds to connect and 10 seconds between reads; a timeout surfaces
			// as an IOException in httpJsonRequest.
			connection.setConnectTimeout (15000);
			connection.setReadTimeout(10000);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);					
			connection.setRequestProperty("Content-Type","application/json");
		}
		catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		return connection;
	}
	
    private URL getUrl(String action)
	{
    	URL urls = null;
    	String local = LibSettings.getInstance().getLanguageCulture();
		String domainURL;
		String regionUrl = Constants.getServerGtsUrl();

		// The culture iw maps to the path segment he, and every other culture is used as it is, so
		// culture en with action destroyAccessToken gives the base URL followed by
		// en/rest/destroyAccessToken.
		if (local.equals("iw"))
		{
			domainURL = regionUrl.concat("he/").concat("rest/").concat(action);
		}
		else
		{
			domainURL = regionUrl.concat(local).concat("/rest/").concat(action);
		}

		//create a new URL
        try {
        	urls = new URL(domainURL);
    	} catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
    	}        
        
        return urls;
	}

	private void authenticate(HttpsURLConnection connection, String userName, String token)
	{
		if (userName != null && token != null) {
			String userCredentials = userName.concat(":").concat(token);
			// NO_WRAP keeps line breaks out of the encoding, since they would corrupt the header
			// value.
			String basicAuth = Base64.encodeToString(userCredentials.getBytes(), Base64.NO_WRAP);
			connection.setRequestProperty("Authorization", "Basic " + basicAuth);
		}
	}

	private String getResponseString(HttpsURLConnection connection)
		throws  IOException
	{
		InputStream in = new BufferedInputStream(connection.getInputStream());
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuilder result = new StringBuilder();
		String line;
		// Appends a newline after every line, including the last; this trailing whitespace does
		// not disturb JSON parsing.
		while ((line = reader.readLine()) != null) {
		    result.append(line + "\n");
		}
				
		String res = result.toString();
		return res;
	}
	
	private void writeParams(HttpsURLConnection connection, JSONObject jsonRequest, String userName) 
			throws JSONException, IOException
	{
		if (jsonRequest == null)
			jsonRequest = new JSONObject();
				
		// The caller's object is modified in place, and any username key it already holds is
		// replaced by the given name.
		jsonRequest.put("ip_address", Utils.getIPAddress(true)); 
		jsonRequest.put("username", userName);
		
		connection.connect();
		DataOutputStream out = new DataOutputStream (connection.getOutputStream());
		// The body is encoded with the platform default charset.
		out.write(jsonRequest.toString().getBytes());
	}

	private void writeParams(HttpsURLConnection connection, JSONObject jsonRequest) 
			throws JSONException, IOException
	{
		writeParams(connection, jsonRequest, LibSettings.getInstance().getUserName());
	}
}
