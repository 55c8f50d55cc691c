/*
 * Wraps a Gateway card reader and forwards detection, swipe requests and shutdown to it. The text
 * messages the reader sends back through gatewayDel become device-mode states for the status
 * listener or response maps for the data listener. PTID and KSN are copied into public fields
 * before any message is handled. On a swipe, the cardholder and track fields are filled before the
 * listener runs. Both listeners must be set before the reader sends messages, because gatewayDel
 * calls them without null checks.
 */
package com.solralio.infra.wizards.card_reader;

import android.content.Context;
import android.util.Log;

import com.solralio.infra.payware.wizards.R;
import com.solralio.infra.wizards.wizards.C;
import com.solralio.pwc.Gateway;

import java.util.Map;

public class CardReaderGateway implements Gateway.GatewayDel
{
	private Gateway myGateway = null;
	public String cardholderFirstName;
	public String cardholderLastName;
	public String maskedPAN;
	public String encryptedTrack2;
	
	public String PTID;
	public String KSN;
	
	public Map<String, String> Response;
	
	private OnCardReaderStatusChangedEventListener mListener;
	private OnCardReaderDataCaptureEventListener mDataListener;
	private boolean isActive;

	public CardReaderGateway(Context context)
	{		
		Gateway.useLocation(false);
		if( myGateway == null )
		{    
			myGateway = new Gateway(context);
		}  
		myGateway.SetGatewayDel(this);
		myGateway.setTimeout(10);
		// Only a flag: close clears it and setActive changes it, but no method in this class reads
		// it to block calls.
		this.isActive = true;
	}

	public boolean isActive()
	{
		return isActive;
	}
	
	public void setActive(boolean isActive)
	{
		this.isActive = isActive;
	}
	
	public void detect()
	{
		myGateway.detectReader();
	}

	public void close()
	{
		myGateway.Close();
		this.isActive = false;
	}
	
	public void setOnCardReaderStatusChangedEventListener(	OnCardReaderStatusChangedEventListener listener) 
	{
		mListener=listener;
	}	
	
	public void setOnCardReaderDataCaptureEventListener(OnCardReaderDataCaptureEventListener listener) 
	{
		mDataListener=listener;
	}
	
	public String getDeviceManufacture()
	{
		return myGateway.deviceManufacture();
	}
	
	public String getDeviceModel()
	{
		return myGateway.deviceModel();
	}

	/**
	 * Tests the number against issuer prefix and length patterns in order; X may stand for masked
	 * digits, and the first match wins. For example, "4111XXXXXXXX1111" has 16 characters and
	 * starts with 4, so it gets the Visa icon. JCB numbers fall back to the unknown icon. A null
	 * number throws NullPointerException.
	 */
	public int getIssuerLogo(String cardNumber)
	{
		if	(cardNumber.matches("^5[1-5][0-9X]{14}$"))				//Mastercard
			return R.drawable.cc_mastercard;							
		else if	(cardNumber.matches("^4[0-9X]{12}(?:[0-9X]{3})?$"))		//Visa
			return R.drawable.cc_visa;							
		else if	(cardNumber.matches("^3[47][0-9X]{13}$"))				//American Express
			return R.drawable.cc_american_express;					
		else if	(cardNumber.matches("^3(?:0[0-5]|[68][0-9])[0-9X]{11}$"))//Diners Club
			return R.drawable.cc_diners_club;							
		else if	(cardNumber.matches("^6011[0-9X]{12}$|^65[0-9X]{14}$"))	//Discover
			return R.drawable.cc_discover;							
		else if	(cardNumber.matches("^35[0-9X]{14}$|^2131[0-9X]{11}$|^1800[0-9X]{11}$"))//JCB
			return R.drawable.cc_unknown;								
		else if	(cardNumber.matches("^[0-9X]{8,9}$"))					//Isracard
			return R.drawable.cc_isracard;
		else
			return R.drawable.cc_unknown;
	}
	
	public void requestSwipe()
	{
		myGateway.requestSwipe();
	}
	
	@Override
	public void gatewayDel(String msgFromGateway)
	{
		Log.i("TAG", "************* gatewayDel: " + msgFromGateway );		
		// Refreshed on every message, so the fields always reflect the reader's latest values.
		PTID = myGateway.PTID_VR1_String;
		KSN = myGateway.KSN_VR1_String;
		
		// Messages are matched as exact strings. KEEP ALIVE is ignored, and any text not listed
		// below is reported as Initializing.
		if(msgFromGateway.equals("READER CONNECTED"))
		{
			// States: Connected for connected, headphone or timeout; Initializing for checking or
			// unknown; Ready for swipe ready; Disconnected for shut down or disconnected; WakeUp;
			// RecordingFinished; Error for a swipe error.
			mListener.onStateChanged(this, msgFromGateway, C.PWMDeviceModes.PWMDeviceModeConnected);
		}
		else if(msgFromGateway.equals("SWIPE READY"))
		{
			PTID = myGateway.PTID_VR1_String;
			KSN = myGateway.KSN_VR1_String;
			mListener.onStateChanged(this, msgFromGateway, C.PWMDeviceModes.PWMDeviceModeReady);
		}
		else if(msgFromGateway.equals("HEADPHONE IN"))
		{
			mListener.onStateChanged(this, msgFromGateway, C.PWMDeviceModes.PWMDeviceModeConnected);
		}
		else if(msgFromGateway.equals("CHECKING FOR READER"))
		{
			mListener.onStateChanged(this, msgFromGateway, C.PWMDeviceModes.PWMDeviceModeInitializing);
		}
		else if(msgFromGateway.equals("SHUT DOWN"))
		{
			mListener.onStateChanged(this, msgFromGateway, C.PWMDeviceModes.PWMDeviceModeDisconnected);
		}
		else if(msgFromGateway.equals("RECEIVED GATEWAY RESPONSE"))
		{
			// The response map goes straight to the data listener; the public Response field is
			// never set in this class.
			mDataListener.onDataRecieved(this, myGateway.dictResponse());
		}
		else if(msgFromGateway.equals("RECORDING FINISHED"))
		{
			mListener.onStateChanged(this, msgFromGateway, C.PWMDeviceModes.PWMDeviceModeRecordingFinished);
		}
        else if(msgFromGateway.equals("WAKE UP"))
        {
			PTID = myGateway.PTID_VR1_String;
			KSN = myGateway.KSN_VR1_String;
            mListener.onStateChanged(this, msgFromGateway, C.PWMDeviceModes.PWMDeviceModeWakeUp);
        }
		else if(msgFromGateway.equals("SWIPE DATA"))
		{

			// The swipe fields are copied before the listener is called, so it can read them from
			// this object; a null track would throw at length().
			encryptedTrack2 = myGateway.EncodedTrack2_String;
			Log.d("CardReader", "track2 length: " + encryptedTrack2.length());
			KSN = myGateway.KSN_VR1_String;
			cardholderFirstName = myGateway.CardholderFirstName_VR1;
			cardholderLastName = myGateway.CardholderLastName_VR1;
			maskedPAN = myGateway.MaskedPAN_VR1;
			mDataListener.onDataRecieved(this, myGateway.dictResponse());
		}
		else if(msgFromGateway.equals("READER DISCONNECTED"))
		{
			mListener.onStateChanged(this, msgFromGateway, C.PWMDeviceModes.PWMDeviceModeDisconnected);
		}

			else if(msgFromGateway.equals("KEEP ALIVE"))
		{
		
		}
		else if(msgFromGateway.equals("TIMEOUT ERROR"))
		{
			// A timeout is reported as Connected, not as an error, so the reader is treated as
			// still available.
			mListener.onStateChanged(this, msgFromGateway, C.PWMDeviceModes.PWMDeviceModeConnected);
		}
		else if(msgFromGateway.equals("SWIPE ERROR"))
		{
			mListener.onStateChanged(this, msgFromGateway, C.PWMDeviceModes.PWMDeviceModeError);
		}
		else
			mListener.onStateChanged(this, msgFromGateway, C.PWMDeviceModes.PWMDeviceModeInitializing);
	}

	/**
	 * Only the card data is cleared; PTID and KSN are kept.
	 */
	public void clearSwipeData()
	{
		this.encryptedTrack2 = null;
		this.cardholderFirstName = null;
		this.cardholderLastName = null;
		this.maskedPAN = null;
	}
}
