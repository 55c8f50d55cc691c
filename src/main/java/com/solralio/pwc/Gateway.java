/*
 * Wraps a GatewayImpl behind a public facade. Nearly every method forwards to the held
 * implementation when it exists, and otherwise returns an empty string, null, false or zero.
 * SetGatewayDel registers this object as the implementation's delegate, so reader messages arrive
 * in gatewayImplDel. That method copies reader and swipe fields from the implementation into this
 * object's public fields, then passes the message on to the one static GatewayDel. After Close the
 * implementation reference is null, so later calls return those defaults until setContext builds a
 * new implementation.
 */
package com.solralio.pwc;

import android.content.Context;
import android.util.Log;

import com.solralio.api.AudioReader;

import java.util.Map;

public class Gateway implements GatewayImpl.GatewayImplDel {
	public static String sdkVersion = "1.0.149.013";

	// ''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''
	// '''' DELEGATE FOR GATEWAY ''''''''''''''''''''''''''''''''''''''''''
	// ''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''

	public interface GatewayDel {
		/**
		 * Receives every message text forwarded by sendGatewayMessage, including messages for
		 * which this class copies no fields.
		 */
		public void gatewayDel(String swipeMessage);
	}

	// ''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''
	// '''' DELEGATE FOR GATEWAY IMPLEMENTATION ''''''''''''''''''''''''''''''''
	// ''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''

	public static GatewayDel _gatewayDel;
	/**
	 * Close sets this to null, and each method checks it, so calls made after Close fall back to
	 * default return values. It is transient, so Java serialization skips it.
	 */
	private transient GatewayImpl myGatewayImpl = null;

	/********************************************************************
	 * Constructor
	 ********************************************************************/
	public Gateway() {
		// Each constructor creates its own implementation, but the delegate link to it is made
		// only later, by SetGatewayDel.
		myGatewayImpl = new GatewayImpl();
	}

	public Gateway(Context context) {
		myGatewayImpl = new GatewayImpl(context);
	}

	public Gateway(Context context, boolean openMic) {
		myGatewayImpl = new GatewayImpl(context, openMic);
	}

	/********************************************************************
	 * useLocation
	 ********************************************************************/
	public static void useLocation(boolean locationOn) {
		// Static, so the setting goes straight to GatewayImpl whether or not any Gateway instance
		// exists.
		GatewayImpl.useLocation(locationOn);
	}

	/********************************************************************
	 * DeviceManufacture
	 ********************************************************************/
	public String deviceManufacture() {
		// Returns an empty string rather than null when there is no implementation, for example
		// after Close.
		String manufacture = "";
		if (myGatewayImpl != null)
			manufacture = myGatewayImpl.deviceManufacture();
		return manufacture;
	}

	/********************************************************************
	 * DeviceModel
	 ********************************************************************/
	public String deviceModel() {
		String model = "";
		if (myGatewayImpl != null)
			model = myGatewayImpl.deviceModel();
		return model;
	}

	/********************************************************************
	 * DeviceFirmware
	 ********************************************************************/
	public String deviceFirmware() {
		String firmware = "";
		if (myGatewayImpl != null)
			firmware = myGatewayImpl.deviceFirmware();
		return firmware;
	}

	public boolean setDetectionThreshold(double dValue) {
		if (myGatewayImpl != null) {
			// Returns the implementation's result, so false means either that call failed or there
			// is no implementation.
			return myGatewayImpl.setSARThreshold(dValue);
		}
		return false;
	}

	/***********************************************************
	 Enables or disables saving of the SAR preferences
	*************************************************************/
	public void disableSARPrefSaving(boolean blnValue) {
		if (myGatewayImpl != null) {
			myGatewayImpl.disableSARPrefSaving(blnValue);
		}
	}

	public AudioReader getAudioReader() {
		if (myGatewayImpl != null) {
			// Hands back the implementation's own reader field, so callers work on the same reader
			// object that this class uses.
			return myGatewayImpl.audioReader;
		}
		return null;
	}

	public double getDetectionThreshold() {
		if (myGatewayImpl != null) {
			return myGatewayImpl.getSARThreshold();
		}
		// Zero is returned when there is no implementation, which cannot be told apart from a
		// threshold actually set to zero.
		return 0;
	}

	/**
	 * Whether the audio reader is currently recording
	 */
	public boolean inRecording() {
		if (myGatewayImpl != null) {
			return myGatewayImpl.audioReader.inRecording;
		} else {
			return false;
		}
	}

	public void keepReaderActive(boolean blnKeepAlive) {
		if (myGatewayImpl != null) {
			myGatewayImpl.keepReaderActive(blnKeepAlive);
		}

	}

	public void playKeepAlive() {
		if (myGatewayImpl != null) {
			myGatewayImpl.audioReader.playKeepAlive();
		}
	}

	/********************************************************************
	 * SetGatewayDel
	 ********************************************************************/
	public void SetGatewayDel(GatewayDel gatewayDel) {
		// The delegate is stored in a static field, so it replaces the delegate for every Gateway
		// instance. This instance then registers as the implementation's delegate, which is what
		// routes reader messages to gatewayImplDel.
		_gatewayDel = gatewayDel;
		if (myGatewayImpl != null) {
			myGatewayImpl.SetGatewayImplDel(this);
		}
	}

	/********************************************************************
	 * eraseCardData
	 ********************************************************************/
	public void eraseCardData() {
		// Card fields are cleared only while an implementation exists; after Close they keep their
		// last values.
		if (myGatewayImpl != null) {
			myGatewayImpl.eraseCardData();
			MaskedPAN_VR1 = "";
			CardholderFirstName_VR1 = "";
			CardholderLastName_VR1 = "";
			// Byte arrays become null, while their string forms become empty strings.
			EncodedTrack2 = null;
			EncodedTrack2_String = "";
			KSN_VR1 = null;
			KSN_VR1_String = "";
		}
	}

	/********************************************************************
	 * eraseKSN
	 ********************************************************************/
	public void eraseKSN() {
		if (myGatewayImpl != null) {
			// Clears the PTID, KSN, battery voltage and firmware fields that gatewayImplDel copied
			// on WAKE_UP; gatewayImplDel also calls this on READER_DISCONNECTED.
			myGatewayImpl.eraseKSN();
			PTID_VR1 = null;
			KSN_VR1 = null;
			PTID_VR1_String = "";
			KSN_VR1_String = "";
			BatteryVoltage_VR1 = 0;
			Firmware_VR1 = "";
		}
	}

	/**
	 * Unlike decryptCredentials, this variant declares Exception, so failures from the
	 * implementation reach the caller.
	 */
	public DecryptedCredentials getDecryptedCredentials(String credentials) throws Exception {
		if (myGatewayImpl == null)
			return null;
		else
			return myGatewayImpl.getDecryptedCredentials(credentials);
	}

	public DecryptedCredentials decryptCredentials(String credentials) {
		if (myGatewayImpl == null)
			return null;
		else
			return myGatewayImpl.decryptCredentials(credentials);
	}

	/********************************************************************
	 * Transaction
	 ********************************************************************/
	public Map<String, String> submitTransaction(Map<String, String> fields, String credentials) {
		// Null when there is no implementation; otherwise whatever map the implementation returns
		// for these fields and credentials.
		Map<String, String> response = null;
		if (myGatewayImpl != null)
			response = myGatewayImpl.submitTransaction(fields, credentials);
		return response;
	}

	/********************************************************************
	 * dictResponse
	 ********************************************************************/
	public Map<String, String> dictResponse() {
		Map<String, String> response = null;
		if (myGatewayImpl != null)
			response = myGatewayImpl.dictResponse();
		return response;
	}

	/********************************************************************
	 * XMLResponse
	 ********************************************************************/
	public String XMLResponse() {
		String xml = null;
		if (myGatewayImpl != null)
			xml = myGatewayImpl.XMLResponse();
		return xml;
	}

	/********************************************************************
	 * Close
	 ********************************************************************/
	public void Close() {
		if (myGatewayImpl != null) {
			// Closes the implementation before dropping the reference. Afterwards, setContext is
			// the only method in this class that creates a new one.
			myGatewayImpl.Close();
			myGatewayImpl = null;
		}
	}

	public void writeToLog(String strText1, String strText2) {
		if (myGatewayImpl != null) {
			myGatewayImpl.write(strText1, strText2);
		}
	}

	public void saveAudioFileToSD(boolean blnSave) {
		if (myGatewayImpl != null) {
			myGatewayImpl.saveAudioFileToSD(blnSave);
		}
	}

	public void enableLogging() {
		if (myGatewayImpl != null) {
			myGatewayImpl.enableLogging();
		}
	}

	public void stopLogging() {
		if (myGatewayImpl != null) {
			myGatewayImpl.stopLogging();
		}
	}

	public Map<String, Boolean> getAllowedTransactions(String credentials) {
		if (myGatewayImpl != null)
			return myGatewayImpl.getAllowedTransactions(credentials);
		else
			return null;
	}

	/**
	 * Reader fields filled from the implementation on WAKE_UP and reset by eraseKSN.
	 */
	public String PTID_VR1_String = "";
	public String KSN_VR1_String = "";
	public String Firmware_VR1 = "";

	// AudioMessage.WAKE_UP
	public int BatteryVoltage_VR1;
	/**
	 * KSN_VR1 is refreshed on both WAKE_UP and SWIPE_DATA, and cleared by both eraseKSN and
	 * eraseCardData.
	 */
	public byte[] KSN_VR1;
	public byte[] PTID_VR1;

	// AudioMessage.SWIPE_DATA
	public String MaskedPAN_VR1 = "";
	public String CardholderFirstName_VR1 = "";
	public String CardholderLastName_VR1 = "";
	/**
	 * Track 2 fields hold the values copied on SWIPE_DATA. EncodedTrack2_String starts as null,
	 * unlike the other strings, until a swipe or eraseCardData sets it.
	 */
	public byte[] EncodedTrack2;
	public String EncodedTrack2_String;

	public String getDeviceKey(String credentials) {
		if (myGatewayImpl != null)
			return myGatewayImpl.getDeviceKey(credentials);
		else
			return null;
	}

	public String getDeviceSerialNumber(String credentials) {
		if (myGatewayImpl != null)
			return myGatewayImpl.getDeviceSerialNumber(credentials);
		else
			return null;
	}

	public String getClientID(String credentials) {
		if (myGatewayImpl != null)
			return myGatewayImpl.getClientID(credentials);
		else
			return null;
	}

	public String getCustomIP(String credentials) {
		if (myGatewayImpl != null)
			return myGatewayImpl.getCustomIP(credentials);
		else
			return null;
	}

	public String getHostAddress(String credentials) {
		if (myGatewayImpl != null)
			return myGatewayImpl.getHostAddress(credentials);
		else
			return null;
	}

	/**
	 * Returns the implementation's enum value; validateCardType below returns its text instead.
	 */
	public GatewayImpl.CARD_TYPE getValidatedCardType(String cardNumber) {
		if (myGatewayImpl != null) {
			return myGatewayImpl.validateCardType(cardNumber);
		}
		return null;
	}

	public String validateCardType(String cardNumber) {
		if (myGatewayImpl != null) {
			return myGatewayImpl.validateCardType(cardNumber).text();
		}
		return null;
	}

	public String registerAccount(
			String clientID,
			String userID,
			String Password,
			String serialNumber,
			String gateway,
			String customIP) {
		if (myGatewayImpl != null) {
			return myGatewayImpl.registerAccount(
					clientID,
					userID,
					Password,
					serialNumber,
					gateway,
					customIP
			);
		} else {
			return null;
		}
	}

	/**
	 * The logging checks in this class read GatewayImpl.useDDMS, not this field.
	 */
	public boolean useDDMS = false;

	public String submitXML(String xml, String credentials) {
		if (myGatewayImpl != null)
			return myGatewayImpl.submitXML(xml, credentials);
		else
			return null;
	}

	public String convertImageBase64Jpeg(byte[] arrayByteImage) {
		if (myGatewayImpl != null)
			return myGatewayImpl.convertImageBase64Jpeg(arrayByteImage);
		else
			return null;
	}

	public String resyncAccount(String credentials) {
		if (myGatewayImpl != null)
			return myGatewayImpl.resyncAccount(credentials);
		else
			return null;
	}

	public String registerAccountMultiUser(
			String clientID,
			String userID,
			String Password,
			String serialNumber,
			String gateway,
			String customIP) {
		if (myGatewayImpl != null) {
			return myGatewayImpl.registerAccountMultiUser(
					clientID,
					userID,
					Password,
					serialNumber,
					gateway,
					customIP
			);
		} else {
			return null;
		}
	}
	/********************************************************************
	 * requestSwipe
	 ********************************************************************/

	public void requestSwipe() {
		if (myGatewayImpl != null) {
			// Requests a swipe only while the reader reports it is connected; otherwise the call
			// does nothing. Card data is erased first, so fields left from a previous swipe are
			// empty until the new SWIPE_DATA arrives.
			if (myGatewayImpl.audioReader.readerConnected) {
				eraseCardData();
				myGatewayImpl.requestSwipe();
			}
		}
	}

	/********************************************************************
	 * readerConnected
	 ********************************************************************/
	public boolean readerConnected() {
		boolean blnReaderConnected = false;
		if (myGatewayImpl != null) {
			blnReaderConnected = myGatewayImpl.audioReader.readerConnected;
		}
		return blnReaderConnected;
	}

	/********************************************************************
	 * cancelSwipe
	 ********************************************************************/
	public void cancelSwipe() {
		if (myGatewayImpl != null) {
			// Like requestSwipe, this does nothing when the reader is not connected.
			if (myGatewayImpl.audioReader.readerConnected) {
				myGatewayImpl.cancelSwipe();
			}
		}
	}

	/********************************************************************
	 * setTimeout
	 ********************************************************************/
	public void setTimeout(int numberOfSeconds) {
		if (myGatewayImpl != null) {
			myGatewayImpl.setTimeout(numberOfSeconds);
		}
	}

	/********************************************************************
	 * detectAudioMSRUponInsertion
	 ********************************************************************/
	public void detectAudioMSRUponInsertion(boolean blnDetectAudioMSRUponInsertion) {
		if (myGatewayImpl != null) {
			myGatewayImpl.detectAudioMSRUponInsertion(blnDetectAudioMSRUponInsertion);
		}
	}

	/********************************************************************
	 * detectReader
	 ********************************************************************/
	public void detectReader() {
		if (myGatewayImpl != null) {
			myGatewayImpl.detectReader();
		}
	}


	/********************************************************************
	 * gatewayImplDel
	 ********************************************************************/
	@Override
	public void gatewayImplDel(String swipeMessage) {
		// Logs only when the implementation's static useDDMS flag is on.
		if (GatewayImpl.useDDMS) {
			android.util.Log.i("GATEWAY: ", "gatewayImplDel = " + swipeMessage);
		}
		// Each message is compared against the text of an AudioReader.AudioMessage constant. Only
		// WAKE_UP, SWIPE_DATA and READER_DISCONNECTED change state here; the other listed messages
		// fall through unchanged to the forward below.
		if (swipeMessage.equals(AudioReader.AudioMessage.WAKE_UP.text())) {
			// Assigns references, so these arrays are the same objects the implementation holds.
			PTID_VR1 = myGatewayImpl.PTID_VR1;
			KSN_VR1 = myGatewayImpl.KSN_VR1;
			PTID_VR1_String = myGatewayImpl.PTID_VR1_String;
			KSN_VR1_String = myGatewayImpl.KSN_VR1_String;
			BatteryVoltage_VR1 = myGatewayImpl.BatteryVoltage_VR1;
			Firmware_VR1 = myGatewayImpl.Firmware_VR1;
		} else if (swipeMessage.equals(AudioReader.AudioMessage.SWIPE_DATA.text())) {
			// A swipe refreshes KSN but not PTID, battery voltage or firmware, which keep their
			// WAKE_UP values.
			KSN_VR1 = myGatewayImpl.KSN_VR1;
			MaskedPAN_VR1 = myGatewayImpl.MaskedPAN_VR1;
			KSN_VR1_String = myGatewayImpl.KSN_VR1_String;
			CardholderFirstName_VR1 = myGatewayImpl.CardholderFirstName_VR1;
			CardholderLastName_VR1 = myGatewayImpl.CardholderLastName_VR1;
			EncodedTrack2 = myGatewayImpl.EncodedTrack2_VR1;
			EncodedTrack2_String = myGatewayImpl.EncodedTrack2_VR1_String;
		} else if (swipeMessage.equals(AudioReader.AudioMessage.CHECKING_FOR_READER.text())) {
		} else if (swipeMessage.equals(AudioReader.AudioMessage.HEADPHONE_IN.text())) {
		} else if (swipeMessage.equals(AudioReader.AudioMessage.HEADPHONE_OUT.text())) {
		} else if (swipeMessage.equals(AudioReader.AudioMessage.READER_DISCONNECTED.text())) {
			// Disconnecting clears the wake-up fields through eraseKSN, which also calls the
			// implementation's eraseKSN.
			eraseKSN();
		} else if (swipeMessage.equals(AudioReader.AudioMessage.READER_CONNECTED.text())) {
		} else if (swipeMessage.equals(AudioReader.AudioMessage.KEEP_ALIVE.text())) {
		} else if (swipeMessage.equals(AudioReader.AudioMessage.SHUT_DOWN.text())) {
		} else if (swipeMessage.equals(AudioReader.AudioMessage.SWIPE_ERROR.text())) {
		} else if (swipeMessage.equals(AudioReader.AudioMessage.RECORDING_FINISHED.text())) {
		} else if (swipeMessage.equals(AudioReader.AudioMessage.RECORDING_STARTED.text())) {
		} else if (swipeMessage.equals(AudioReader.AudioMessage.TIMEOUT_ERROR.text())) {
		} else if (swipeMessage.equals(AudioReader.AudioMessage.AUTO_DETECT_OFF.text())) {
		} else if (swipeMessage.equals(AudioReader.AudioMessage.SWIPE_ABORTED.text())) {
		} else if (swipeMessage.equals(AudioReader.AudioMessage.SWIPE_TRANSMIT_TIMEOUT.text())) {
		} else if (swipeMessage.equals(AudioReader.AudioMessage.SWIPE_TRANSMIT_DATA_ERROR.text())) {
		} else if (swipeMessage.equals(AudioReader.AudioMessage.WAITING_FOR_TRANSMISSION_SWIPE.text())) {
		} else if (swipeMessage.equals(AudioReader.AudioMessage.RECEIVED_GATEWAY_RESPONSE.text())) {
		}
		// Every message, handled above or not, is forwarded after the fields are updated, so the
		// delegate can read the new values inside its callback.
		sendGatewayMessage(swipeMessage);
	}

	public void setOpenMic(boolean blnOpenMic) {
		if (myGatewayImpl != null) {
			myGatewayImpl.setOpenMic(blnOpenMic);
		}
	}

	public void setContext(Context context) {
		// Builds an implementation when none exists, for example after Close. That new
		// implementation is not linked to this object as its delegate until SetGatewayDel is
		// called again.
		if (myGatewayImpl == null) {
			myGatewayImpl = new GatewayImpl(context);
		} else {
			myGatewayImpl.setContext(context);
		}
	}

	private static void sendGatewayMessage(String message) {
		if (GatewayImpl.useDDMS) {
			Log.i("Gateway: ", "Sending Message " + message);
		}
		// Uses the static delegate, which must already be set by SetGatewayDel when any message
		// arrives.
		_gatewayDel.gatewayDel(message);
	}


}
