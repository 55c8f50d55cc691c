/*
 * Sends a drawn signature image for one transaction and reports the outcome to a listener. Callers
 * set the bitmap, transaction id, parent Activity and callback before calling send. send shrinks
 * the image and Base64-encodes it, passes it to TransactionsProxy.UpdateTransaction, and turns the
 * returned code into an error message that it hands to the listener.
 */
package com.solralio.infra.wizards.wizard.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import com.solralio.infra.payware.wizards.R;
import com.solralio.infra.wizards.gts.TransactionsProxy;
import com.solralio.infra.wizards.gts.models.Result;
import com.solralio.infra.wizards.wizards.C;
import com.solralio.infra.wizards.wizards.SimpleCallback;
import com.solralio.infra.wizards.wizards.credit_wizard.OnSignatureSendEventListener;

import java.io.ByteArrayOutputStream;

public class SignatureService {
	private static final String TAG = "SignatureService";
	private OnSignatureSendEventListener _signatureCallBack;
	private Activity _activity;
	private Bitmap _bitmap;
	private String _transID;
	
	/**
	 * Scale factor for both sides before upload, e.g. 1000 by 400 becomes 300 by 120 after the int
	 * casts truncate.
	 */
	private final static double BITMAP_SCALE_PARAM = 0.3;
	
	public Activity getParent() {
		return _activity;
	}
	
	public void setParent(Activity activity) {
		_activity = activity;
	}
	
	public OnSignatureSendEventListener getSignatureCallBack() {
		return _signatureCallBack;
	}
	
	public void setSignatureCallBack(OnSignatureSendEventListener value) {
		_signatureCallBack = value;
	}
	
	public Bitmap getBitmap() {
		return _bitmap;
	}
	
	public void setBitmap(Bitmap value) {
		_bitmap = value;
	}
	
	public String getTransactionId() {
		return _transID;
	}
	
	public void setTransactionId(String value) {
		_transID = value;
	}
	
	public void send() {
		Log.i(TAG, "send - TODO");
		
		//transform bitmap to base64String
	    ByteArrayOutputStream bao = new ByteArrayOutputStream();
	    // A side shorter than 4 pixels scales to 0, which createScaledBitmap rejects with an
	    // exception.
	    Bitmap bmp = Bitmap.createScaledBitmap(getBitmap(), (int)(getBitmap().getWidth() * BITMAP_SCALE_PARAM), (int)(getBitmap().getHeight() * BITMAP_SCALE_PARAM), false);
	    // PNG is lossless, so the quality argument 100 has no effect on the output.
	    bmp.compress(Bitmap.CompressFormat.PNG, 100, bao);
	    byte[] ba = bao.toByteArray();
	    // Base64.DEFAULT inserts line breaks into the encoded text.
	    String base64Image = Base64.encodeToString(ba, Base64.DEFAULT);
	    
	    
		TransactionsProxy proxy = new TransactionsProxy(null, null);
		TransactionsProxy.UpdateTransaction updateTransaction = proxy.new UpdateTransaction(getTransactionId(), base64Image);
		updateTransaction.execute(new SimpleCallback<Result>() {

			@Override
			public void execute(Result data, Context context, Object tag) {
				Log.i(TAG, "onPostExecute");
				String errMsg = null;
				// The message stays null on success. PARAM_ERROR and NO_NETWORK use strings from
				// the parent Activity, GTS_ERROR passes the server's error text, and any other
				// failure gives an empty string.
				if(data.rv != C.GTS_RV.SUCCESS) {
					switch (data.rv) {
					case PARAM_ERROR:
						errMsg = SignatureService.this.getParent().getString(R.string.parameter_error);						
						break;
					case NO_NETWORK:
						errMsg = SignatureService.this.getParent().getString(R.string.connectivity_error);
						break;
					case GTS_ERROR:
						errMsg = data.error;
						break;		
					default: errMsg = "";
					}
				}
				// The sender passed here is the callback object, not this service.
				SignatureService.this.getSignatureCallBack().onResponseRecieved(this, data.rv, errMsg);
			}
		});
	}
}
