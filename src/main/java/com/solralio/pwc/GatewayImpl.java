/*
 * Wraps an audio-jack card reader and an XML-over-HTTP payment gateway behind one object that
 * registers devices, submits transactions and forwards reader events to a listener. Each request
 * is built as an XML string from fields decrypted out of a '~'-separated credentials string,
 * POSTed on an AsyncTask whose result the calling thread waits for, and parsed into a key/value
 * map or returned as raw text. A transaction with empty TRACK_DATA is held in instance fields
 * until the reader's SWIPE_DATA message arrives, then resubmitted from that callback. The logging
 * flag, the last response, the result map, the location manager and the listener are static, so
 * every instance reads and writes the same copies.
 */
package com.solralio.pwc;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.solralio.api.AudioReader;
import com.solralio.api.AudioReader.AudioMSRMessageDel;
import com.solralio.api.AudioReader.AudioMessage;
import com.solralio.data.RegistrationResponseData;
import com.solralio.xml.XMLRegistrationDataParser;
import com.solralio.xml.XMLResponseParser;
import com.solralio.xml.XMLTransactionDataParser;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.xml.sax.InputSource;

public class GatewayImpl implements AudioMSRMessageDel {

	/**
	 * Gates Logcat output in write, sendGatewayImplMessage and both background tasks; stopLogging
	 * clears it for every instance.
	 */
	public static boolean useDDMS = true;
	private static MyLocationManager mMyLocationManager;
	/**
	 * Raw text of the last gateway answer, set by DoPOSTInBackground and returned by submitXML and
	 * XMLResponse; it is left blank after a registration request.
	 */
	private static String lastXML = "";	
	/**
	 * Set by register just before its POST so that DoPOSTInBackground blanks lastXML instead of
	 * storing the answer; the task resets it to false after every request, including failed ones.
	 */
	private static Boolean isReg = false;
	/**
	 * The map handed back by submitTransaction and dictResponse. It is cleared at the start of
	 * each submission and replaced by the parser's map when a success response carries data.
	 */
	private static Map<String,String> valueDict = new HashMap<String,String>();
	private static Boolean _useLocManager = true;
	
	/**
	 * Holds a pending transaction from submitTransaction's swipe request until audioMSRMessageDel
	 * receives SWIPE_DATA and resubmits it.
	 */
	private boolean _sendSwipe;
	private Map<String,String> _transactionMap;
	private String _credentials; 

	public static AudioMSRMessageDel _audioMSRMessageDel;
	/**
	 * Static, so messages from every instance go to whichever listener was set last.
	 */
	public static GatewayImplDel _gatewayImplDel;
	
	/**
	 * Changed only by READER_CONNECTED and READER_DISCONNECTED messages; submitTransaction tests
	 * this flag rather than readerConnected().
	 */
	public boolean	isConnected_VR1 = false;

	/**
	 * Copied from the reader when it sends WAKE_UP.
	 */
	public byte[] 	PTID_VR1;
	public byte[] 	KSN_VR1;
	public String 	PTID_VR1_String;
	public String 	KSN_VR1_String;
	public String 	Firmware_VR1;
	public int		BatteryVoltage_VR1;

	/**
	 * Copied from the reader on SWIPE_DATA; submitTransaction reads the reader's own fields, not
	 * these copies.
	 */
	public String	MaskedPAN_VR1;
	public String	CardholderFirstName_VR1;
	public String	CardholderLastName_VR1;
	public byte[]   EncodedTrack2_VR1;
	public String	EncodedTrack2_VR1_String;
	private Context mContext;
	private String vcmfVersion = "Build13"; 
	public AudioReader audioReader;
    /**
     * Sent as DEVTYPE in every request and stored in DecryptedCredentials.
     */
    private String devType = "IPHONE";
    /**
     * Log file shared with the reader; write appends to it when it is non-null.
     */
    private PrintWriter outFile = null;

	/**
	 * Turning location off stops the running manager at once; turning it on starts nothing until
	 * the next constructor or setContext call.
	 */
	public static void useLocation(boolean locationOn) {
		_useLocManager = locationOn;
		if(!_useLocManager && mMyLocationManager != null)
			mMyLocationManager.StopService();
	}

	
	public GatewayImpl(Context context, boolean openMic) {
		initGatewayImpl(context, openMic);
	}

	public GatewayImpl(Context context) {
		initGatewayImpl(context, false);
	}
	
	public GatewayImpl() {
		initGatewayImpl(null, false);
	}
    
	/**
	 * Builds a reader with the given context and microphone setting, then starts location tracking
	 * only when a context is given and location is enabled.
	 */
	private void initGatewayImpl(Context context, boolean openMic) { 
		mContext = context;
		write("VCMF: ", "STARTING VCMF = " + vcmfVersion);
		if(audioReader != null) {
			audioReader.cancelSwipe();
			audioReader.StopThreads();
			audioReader = null;
		}
		if(audioReader==null){
			write("VCMF: ", "STARTING AUDIO READER = ");
			audioReader = new AudioReader(mContext, openMic);		
		}
		if(context != null && _useLocManager)
		{
			mMyLocationManager = new MyLocationManager(context);
			mMyLocationManager.StartService();
		}
		
		initialize();
	}

	public String sdkVersion() {
		return "1.0.88";
	}
	
	public void keepReaderActive(boolean keepAlive) {
		if(audioReader != null)
			audioReader.setAutoRestart(keepAlive);
	}
	
	public String deviceManufacture() {
		String dm = "";
		if(audioReader != null)
			dm = audioReader.deviceManufacture();
		return dm;
	}

	public String deviceModel() {
		String dm = "";
		if(audioReader != null)
			dm = audioReader.deviceModel();
		return dm;
	}
	
	public String deviceFirmware() {
		String df = "";
		if(audioReader != null)
			df = audioReader.deviceFirmware();
		return df;
	}
	
	/**
	 * The file name comes from day-of-year, hour, minute and second without padding. For example,
	 * day 45 at 09:03:07 gives log_45-9-3-7.txt. Nothing is opened when external storage is not
	 * writable.
	 */
	public void enableLogging() {
		useDDMS = true;
        try {
            File root = Environment.getExternalStorageDirectory();
            if (root.canWrite()){
                Calendar rightNow = Calendar.getInstance();
                long day = rightNow.get(Calendar.DAY_OF_YEAR);
                long hour = rightNow.get(Calendar.HOUR_OF_DAY);
                long minutes = rightNow.get(Calendar.MINUTE);
                long seconds = rightNow.get(Calendar.SECOND);
                String date = day + "-" + hour + "-" + minutes + "-" + seconds;
                File logFile = new File(root, "log_" + date + ".txt");
                FileWriter logWriter = new FileWriter(logFile);
                outFile = new PrintWriter(logWriter);
                outFile.write("\n\n----- Initiating LogToSD Session -----\n");
                outFile.write("----- Start Time: " + date + " -----\n\n");
        		// The reader receives the same writer, so its lines and these lines share one
        		// file.
        		if(audioReader != null)
        			audioReader.setLogFile(outFile);
            }
        } catch (IOException e) {
        	if(useDDMS)
        		Log.e("LogToSD", "Could not write to file: " +  e.getMessage());
        }
	}
	
	public void setLogFile(PrintWriter of) {
		outFile = of;
	}

    public void disableSARPrefSaving(boolean disable){
        if(audioReader != null) {
            audioReader.disableSARPrefSaving(disable);
        }
    }

	public void saveAudioFileToSD(boolean save){
		if(audioReader != null)
			 audioReader.saveAudioFile(save);
	}
	
	public boolean setSARThreshold(double sar){
        boolean success = false;
        if(audioReader != null) {
            success = audioReader.setThreshold(sar);
        }
		return success;
	}
	
	public double getSARThreshold(){
        double threshold = 0d;
        if(audioReader != null) {
            threshold = audioReader.getThreshold();
        }
		return threshold;
	}
	
	public boolean readerConnected() {
		boolean connected = false;
		if(audioReader != null)
			connected = audioReader.readerConnected;
		return connected;
	}
	
	/**
	 * Each file line starts with minute:second.millis, unpadded. For example, 12 minutes, 5
	 * seconds and 42 ms gives 12:5.42. The writer is flushed after every line.
	 */
	public void write(String text1, String text2) {
		if(useDDMS) {
			Log.i(text1, text2);
		}
		if(outFile != null) {
			Calendar rightNow = Calendar.getInstance();
			long minutes = rightNow.get(Calendar.MINUTE);
			long seconds = rightNow.get(Calendar.SECOND);
			long ms = rightNow.get(Calendar.MILLISECOND);
			String time = minutes + ":" + seconds + "." + ms;
			outFile.write(time + "\t" + text1 + " " + text2 + "\n");
			outFile.flush();
			if(useDDMS) {
				Log.v("LogToSD", text1 + " "  + text2);
			}
		}
	}

	/**
	 * Also silences Logcat for all instances because useDDMS is static.
	 */
	public void stopLogging() {
		useDDMS = false;
		if(outFile != null)
        	outFile.close();
		outFile = null;
		if(audioReader != null)
			audioReader.setLogFile(null);
	}
	
	public void eraseCardData() {
		write("VCMF: ", "eraseCardData");
		if(audioReader != null)
			audioReader.eraseCardData();
	}

	public void eraseKSN() {
		write("VCMF: ", "eraseKSN");
		if(audioReader != null)
			audioReader.eraseKSN();		
	}
	
	/**
	 * Registers this object as the reader's message listener, so reader events reach
	 * audioMSRMessageDel and then the new delegate.
	 */
	public void SetGatewayImplDel( GatewayImplDel gatewayImplDel) {
		_gatewayImplDel = gatewayImplDel;
		if(audioReader != null)
			audioReader.SetAudioMSRMessageDel(this);
	}

	/**
	 * Restarts location tracking for the new context. After Close has nulled the reader, a new one
	 * is created here with the one-argument constructor.
	 */
	public void setContext(Context context) {
		mContext = context;
		if(_useLocManager) {
			if(mMyLocationManager != null)
				mMyLocationManager.StopService();
			mMyLocationManager = new MyLocationManager(context);
			mMyLocationManager.StartService();
		}
		if(audioReader==null){
			write("VCMF: ", "STARTING AUDIO READER = ");
			audioReader = new AudioReader(mContext);
		} else {
			audioReader.setContext(mContext);			
		}
	}
	
	public void setOpenMic(boolean openMic) {
		if(audioReader!=null)
			audioReader.setOpenMic(openMic);		
	}
	
	/**
	 * Every non-null message is logged and forwarded to the delegate, except a SWIPE_DATA whose
	 * masked PAN is null. Only WAKE_UP, SWIPE_DATA and the two connection messages change state
	 * here.
	 */
	@Override
	public void audioMSRMessageDel(String message) {
		if (message != null) {
			if(audioReader != null) {
				write("VCMF: ", "AudioMSRMessage Del Message = " + message);

				if (message.equals(AudioMessage.WAKE_UP.text())) {
					PTID_VR1 = audioReader.PTID_VR1;
					KSN_VR1 = audioReader.KSN_VR1;
					PTID_VR1_String = audioReader.PTID_VR1_String;
					KSN_VR1_String = audioReader.KSN_VR1_String;
					BatteryVoltage_VR1 = audioReader.BatteryVoltage_VR1;
					Firmware_VR1 = audioReader.Firmware_VR1;
					write("VCMF: ", "PTID = " + PTID_VR1_String);
					write("VCMF: ", "KSN_VR1 = " + KSN_VR1_String);
					write("VCMF: ", "BatteryVoltage_VR1 = " + BatteryVoltage_VR1);
					write("VCMF: ", "Firmware_VR1 = " + Firmware_VR1);
				}

				else if (message.equals(AudioMessage.SWIPE_DATA.text())) {
					MaskedPAN_VR1 = audioReader.MaskedPAN_VR1;

					// A swipe without a masked PAN returns early, so the delegate never hears of
					// it.
					if(MaskedPAN_VR1== null) {
						return;
					}

					CardholderFirstName_VR1 = audioReader.CardholderFirstName_VR1;
					CardholderLastName_VR1 = audioReader.CardholderLastName_VR1;
					KSN_VR1_String = audioReader.KSN_VR1_String;
					
					write("VCMF: ", "KSN_VR1 = " + KSN_VR1_String);
					// The flag is cleared before resubmitting, so a second SWIPE_DATA cannot send
					// the same transaction twice.
					if(_sendSwipe) {
						_sendSwipe = false;
							// The stored map is copied so that filling TRACK_DATA leaves the held
							// map unchanged; the masked PAN then matches the check in
							// submitTransaction.
							Map<String,String> tm = new HashMap<String,String>(_transactionMap);
							tm.put("TRACK_DATA", audioReader.MaskedPAN_VR1);
							submitTransaction(tm, _credentials);
					}
					// These copies run after any resubmission, so they read the reader's fields as
					// that call left them.
					EncodedTrack2_VR1 = audioReader.EncodedTrack2_VR1;
					EncodedTrack2_VR1_String = audioReader.EncodedTrack2_VR1_String;
				}

				else if (message.equals(AudioMessage.CHECKING_FOR_READER.text())) {

				}

				else if (message.equals(AudioMessage.HEADPHONE_IN.text())) {

				}

				else if (message.equals(AudioMessage.HEADPHONE_OUT.text())) {

				}

				else if (message.equals(AudioMessage.READER_DISCONNECTED.text())) {
					isConnected_VR1 = false;
				}

				else if (message.equals(AudioMessage.READER_CONNECTED.text())) {
					isConnected_VR1 = true;
				}
				else if (message.equals(AudioMessage.KEEP_ALIVE.text())) {

				}
				else if (message.equals(AudioMessage.SHUT_DOWN.text())) {

				}
				else if (message.equals(AudioMessage.SWIPE_ERROR.text())) {

				}
				else if (message.equals(AudioMessage.RECORDING_FINISHED.text())) {

				}
				else if (message.equals(AudioMessage.RECORDING_STARTED.text())) {

				}
				else if (message.equals(AudioMessage.TIMEOUT_ERROR.text())) {

				}
				else if (message.equals(AudioMessage.AUTO_DETECT_OFF.text())) {

				}
				else if (message.equals(AudioMessage.SWIPE_ABORTED.text())) {

				}
				// The delegate hears the message only after any resubmitted transaction has
				// returned.
				sendGatewayImplMessage(message);
				write("VCMF: ", "Sending message- " + message);
			}
		}
	}
	
	public void requestSwipe() {
		if(audioReader != null) {
			write("VCMF: ", "requestSwipe");
			audioReader.requestSwipe();
		}
	}
	
	public void cancelSwipe() {
		if(audioReader != null) {
			write("VCMF: ", "cancelSwipe");
			audioReader.cancelSwipe();
		}
	}
	
	public void setTimeout(int sec) {
		if(audioReader != null) {
			write("VCMF: ", "setTimeout " + String.valueOf(sec));
			audioReader.setTimeout(sec);
		}
	}
	
	
	public void detectAudioMSRUponInsertion(boolean detect) {
		if(audioReader != null) {
			write("VCMF: ", "detectAudioMSRUponInsertion " + String.valueOf(detect));
			audioReader.AutoDetect(detect);
		}
	}
	
	public void detectReader() {
		if(audioReader != null) {
			write("VCMF: ", "detectReader");
			audioReader.DetectReader();
		}
	}
	
	/**
	 * The microphone is turned off and the swipe cancelled before the threads stop. Afterwards,
	 * reader-dependent methods that check for null do nothing until setContext creates a new
	 * reader.
	 */
	public void Close() {
		write("VCMF: ", "close");
		if(audioReader != null) {
			audioReader.setOpenMic(false);
			audioReader.cancelSwipe();
			audioReader.StopThreads();
			audioReader.resetMediaPlayer();
			audioReader = null;
		}
		

		if(mMyLocationManager != null)
			mMyLocationManager.StopService();
		

		mContext = null;
	}

	/**
	 * Returns the raw response text on success, an "ERROR: ..." string on gateway, network or
	 * parsing failure, and lastXML otherwise.
	 */
	public String submitXML (String XML, String credentials) {
		write("VCMF: ", "submitXML- " + XML);
			valueDict.clear();
			lastXML="";
			
			String clientID = getClientID(credentials);
			String deviceKey = getDeviceKeyClear(credentials);
			String gateway = getHostAddress(credentials);
			String customIP = getCustomIP(credentials);
			String serialNumber = deviceSerialNumberClear(credentials);
			String xml = "";
			xml += "<CLIENT_ID>" + escapeXML(clientID) + "</CLIENT_ID>";
			xml += "<SERIAL_NUM>" + escapeXML(serialNumber) + "</SERIAL_NUM>";
			xml += "<DEVTYPE>" + escapeXML(devType) + "</DEVTYPE>";
			xml += "<DEVICEKEY>" + escapeXML(deviceKey) + "</DEVICEKEY>";
			xml += "<VERSION>" + escapeXML(sdkVersion()) + "</VERSION>";

			if(mMyLocationManager != null) {
				Location loc = mMyLocationManager.GetLastLocation();
				if(loc != null) {
					xml += "<GPS_LAT>" + escapeXML(String.valueOf(loc.getLatitude())) + "</GPS_LAT>";
					xml += "<GPS_LONG>" + escapeXML(String.valueOf(loc.getLongitude())) + "</GPS_LONG>";
				}
			}
			// The caller's XML must contain an empty <CLIENT_ID></CLIENT_ID> pair; it is swapped
			// for the whole header block. Without that pair, no credentials are sent.
			String request = XML.replace("<CLIENT_ID></CLIENT_ID>", xml);
		try {
			 String gw;
			try {
				gw = getValidGatewayURI(gateway,customIP);

			} catch (GatewayParsingException e) {
                return e.getMessage();
			}
			// Blocks until the background POST finishes; a null source means the request or the
			// response read failed.
			InputSource is = DoHttpPostResponse(gw, request);
			if(is == null) {
				return "ERROR: Network Error. Transmission unsuccessful";
			}
			XMLTransactionDataParser xmlPmpDataParser = new XMLTransactionDataParser();
			XMLResponseParser xmlParser = new XMLResponseParser(xmlPmpDataParser);
			xmlParser.Parse(is);

			if (xmlPmpDataParser.IsSuccessResponse()) {
				Map<String,String> responseData = xmlPmpDataParser.GetTransactionResponseData();
				if(responseData.size() > 0)
					valueDict = responseData;

				// lastXML was filled by the background task with the response just parsed.
				return lastXML;
			}
		} catch (Exception e) {
			return "ERROR: " + e.getMessage();	
		}
		return lastXML;
	}
	
    public DecryptedCredentials getDecryptedCredentials(String credentials)
            throws Exception 
    {
		write("VCMF: ", "decryptCrendentials");
    	DecryptedCredentials dc = new DecryptedCredentials(credentials, devType);
    
    	return dc;
    }

    /**
     * Unlike getDeviceSerialNumber and getDeviceKey, this returns the full serial and device key
     * rather than their last 8 characters.
     */
    public DecryptedCredentials decryptCredentials(String credentials)
    {
		write("VCMF: ", "decryptCrendentials");
    	DecryptedCredentials dc = new DecryptedCredentials();
    	dc.clientID = getClientID(credentials);
    	dc.deviceKey = getDeviceKeyClear(credentials);
    	dc.deviceType = devType;
    	dc.serialNumber = deviceSerialNumberClear(credentials);
		write("VCMF: ", "clientID " + dc.clientID);
		write("VCMF: ", "deviceType " + dc.deviceType);
		write("VCMF: ", "serialNumber " + dc.serialNumber);
    	return dc;
    }
	
	/**
	 * The ampersand is replaced first so that the entities added afterwards are not escaped again.
	 * For example, a<b&c becomes a&lt;b&amp;c. A null argument throws NullPointerException.
	 */
	public static String escapeXML(String str) {
		return str.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;").replaceAll("'", "&apos;");
	}
	/**
	 * The returned map is the shared static valueDict, except on success, where the parser's map
	 * is returned. A TRACK_DATA entry is replaced by the reader's encrypted card fields. An empty
	 * TRACK_DATA starts a swipe and returns at once with MESSAGE set.
	 */
	public Map<String,String> submitTransaction (Map<String,String> transactionMap, String credentials) {	
		valueDict.clear();
		write("VCMF: ", "submitTransaction");
			String clientID = getClientID(credentials);
			String deviceKey = getDeviceKeyClear(credentials);
			String gateway = getHostAddress(credentials);
			String customIP = getCustomIP(credentials);
			String serialNumber = deviceSerialNumberClear(credentials);

		String xml = "<TRANSACTION>";
			xml += "<CLIENT_ID>" + escapeXML(clientID) + "</CLIENT_ID>";
			xml += "<SERIAL_NUM>" + escapeXML(serialNumber) + "</SERIAL_NUM>";
			xml += "<DEVTYPE>" + escapeXML(devType) + "</DEVTYPE>";
			xml += "<DEVICEKEY>" + escapeXML(deviceKey) + "</DEVICEKEY>";
			xml += "<VERSION>" + escapeXML(sdkVersion()) + "</VERSION>";

			if(mMyLocationManager != null) {
				Location loc = mMyLocationManager.GetLastLocation();
				if(loc != null) {
					xml += "<GPS_LAT>" + escapeXML(String.valueOf(loc.getLatitude())) + "</GPS_LAT>";
					xml += "<GPS_LONG>" + escapeXML(String.valueOf(loc.getLongitude())) + "</GPS_LONG>";
				}
			}

			// Entries are appended in the map's iteration order. An early return from a TRACK_DATA
			// check discards everything built so far.
			if(transactionMap.size() > 0) {
			Set<Entry<String, String>> s = transactionMap.entrySet();
			Iterator<Entry<String, String>> it = s.iterator();							
			while ( it.hasNext() ){
				Entry<String, String> m = it.next();
				String key = m.getKey();
				String value = m.getValue();
				if(key.equals("TRACK_DATA") ) {
					// An empty TRACK_DATA requests a swipe instead of sending. The map and
					// credentials are kept by reference until the SWIPE_DATA callback resubmits a
					// copy.
					if(value.length() == 0) {
						if(!isConnected_VR1) {
							valueDict.put("ERROR",  "ERROR: Reader Not Detected");
							return valueDict;
						}
						else {
							_sendSwipe = true;
							audioReader.requestSwipe();
							_transactionMap = transactionMap;
							_credentials = credentials;
							sendGatewayImplMessage(AudioMessage.WAITING_FOR_TRANSMISSION_SWIPE); 
							valueDict.put("MESSAGE", "WAITING FOR SWIPE");
							return valueDict;
						}
					}

					// The caller must pass exactly the masked PAN the reader last produced, which
					// ties the request to the current swipe.
					if(!value.equals(audioReader.MaskedPAN_VR1)) {
						valueDict.put("ERROR",  "ERROR: TRACK_DATA does not match Masked Card Value");
						return valueDict;						
					}
					
					// Only a 24-byte encrypted track block is accepted; any other length stops the
					// request.
					if(audioReader.EncodedTrack2_VR1.length != 24) {
						valueDict.put("ERROR",  "ERROR: Encrypted track data not valid");
						return valueDict;						
					}
					
					// These fields come from the reader at send time, not from the copies kept on
					// this object.
					xml += "<VF1_SERIALNUM>" + escapeXML(audioReader.PTID_VR1_String) + "</VF1_SERIALNUM>";
					xml += "<VF1_KSN>" + escapeXML(audioReader.KSN_VR1_String) + "</VF1_KSN>";
					xml += "<VF1_TD>" + escapeXML(audioReader.EncodedTrack2_VR1_String) + "</VF1_TD>";
					xml += "<VF1_CARDHOLDER>" + escapeXML(audioReader.CardholderFirstName_VR1) + " " + escapeXML(String.valueOf(audioReader.CardholderLastName_VR1)) + "</VF1_CARDHOLDER>";
					xml += "<VF1_BAT>" + audioReader.BatteryVoltage_VR1 + "</VF1_BAT>";
					xml += "<VF1_FW>" + escapeXML(audioReader.Firmware_VR1) + "</VF1_FW>";
					xml += "<VF1_MASKPAN>" + escapeXML(audioReader.MaskedPAN_VR1) + "</VF1_MASKPAN>";
				}
				else {
					// Keys are used as the tag names, so each key must be a valid XML element
					// name.
					xml += "<" + key + ">" + escapeXML(value) + "</" + key + ">";
				}
			}					
			}
			xml += "</TRANSACTION>";					

		try {
			String gw;
			try {
				// Gateway-selection and network failures notify the delegate. An exception while
				// parsing returns the error without a delegate message.
				gw = getValidGatewayURI(gateway,customIP);
   		    } catch (GatewayParsingException e) {
						valueDict.put("ERROR",  e.getMessage());
						sendGatewayImplMessage(AudioMessage.RECEIVED_GATEWAY_RESPONSE);			
						return valueDict;
			}
			InputSource is = DoHttpPostResponse(gw, xml);
			if(is == null) {
				valueDict.put("ERROR",  "Network Error. Transmission unsuccessful");
				sendGatewayImplMessage(AudioMessage.RECEIVED_GATEWAY_RESPONSE);			
				return valueDict;
			}
			XMLTransactionDataParser xmlPmpDataParser = new XMLTransactionDataParser();
			XMLResponseParser xmlParser = new XMLResponseParser(xmlPmpDataParser);
			xmlParser.Parse(is);

			// An empty success response keeps the cleared valueDict but still returns the parser's
			// empty map.
			if (xmlPmpDataParser.IsSuccessResponse()) {
				Map<String,String> responseData = xmlPmpDataParser.GetTransactionResponseData();
				if(responseData.size() > 0)
					valueDict = responseData;
				sendGatewayImplMessage(AudioMessage.RECEIVED_GATEWAY_RESPONSE);			
				return responseData;
			}
		} catch (Exception e) {
			valueDict.put("ERROR",  e.getMessage());
			return valueDict;	
		}
//User finished with data
		audioReader.eraseCardData();
		audioReader.eraseKSN();
		// Reached only when the response parsed but was not a success; the local key serial and
		// cardholder fields are cleared along with the reader's data.
		KSN_VR1 = null ;
		MaskedPAN_VR1=""; 
		CardholderFirstName_VR1="";
		CardholderLastName_VR1="";
		sendGatewayImplMessage(AudioMessage.RECEIVED_GATEWAY_RESPONSE);			
		return valueDict;
	}
	
	/**
	 * Returns the live static map, so the next submission clears or replaces what the caller
	 * holds.
	 */
	public Map<String,String> dictResponse() {
		return valueDict;
	}

	public String XMLResponse() {
		return lastXML;
	}
	
	/**
	 * Shows only the last 8 characters after "...". A serial shorter than 8 characters makes
	 * substring throw, which is caught and gives "".
	 */
	public String getDeviceSerialNumber(String credentials) {
		write("VCMF: ", "getDeviceSerialNumber");
		try {
			String[] str = decryption(credentials);	
				if(str.length > 1)
					return "..." + str[1].substring(str[1].length() - 8);
		} catch (Exception e) {
		}
		return "";					
	}

	/**
	 * Field 1 of the decrypted credentials; empty when decryption fails or the field is missing.
	 */
	public String deviceSerialNumberClear(String credentials) {
		write("VCMF: ", "deviceSerialNumberClear");
		try {
			String[] str = decryption(credentials);	
				if(str.length > 1)
					return str[1];
		} catch (Exception e) {
		}
		return "";					
	}

	/**
	 * Every TRAN_TYPE name starts as false. Then each pipe-separated name from the cards field
	 * (index 5) and the transactions field (index 6) is set true. Names outside TRAN_TYPE are
	 * added as extra true keys.
	 */
	public Map<String,Boolean> getAllowedTransactions(String credentials) {
		write("VCMF: ", "getAllowedTransactions");
		Map<String,Boolean> allowed = new HashMap <String,Boolean>();
		for(TRAN_TYPE tt : TRAN_TYPE.values()) {
			allowed.put(tt.name(), false);
		}
		String s = getCards(credentials);
		// With limit 0, trailing empty strings are dropped. For example, "VISA|MC|" gives VISA and
		// MC, and an empty field gives one empty entry that the length check skips.
		String[] cards = s.split("[|]",0);
		for(int i=0;i<cards.length;i++) {
			if(cards[i].length() > 0) {
				allowed.put(cards[i],true);
				write("VCMF: ", cards[i] + " Allowed");
			}
		}
		String tranString = getTransactions(credentials);
		String[] trans = tranString.split("[|]",0);
		for(int i=0;i<trans.length;i++) {
			if(trans[i].length() > 0)
				allowed.put(trans[i],true);
		}
		return allowed;
	}	

	
	/**
	 * Field 4 of the credentials, shortened like the serial; a key shorter than 8 characters gives
	 * "".
	 */
	public String getDeviceKey(String credentials) {
		write("VCMF: ", "getDeviceKey");
		try {
			String[] str = decryption(credentials);	
				if(str.length > 4)
					return "..." + str[4].substring(str[4].length() - 8);
		} catch (Exception e) {
		}
		return "";					
	}

	/**
	 * register prefixes multi-user client ids with "M" before encrypting; the prefix is stripped
	 * here so requests carry the plain id.
	 */
	public String getClientID(String credentials) {
		write("VCMF: ", "getClientID");
		try {
			String[] str = decryption(credentials);	
				if(str.length > 0) {
				String s = str[0];
				if(s.startsWith("M"))
					s = s.substring(1);
				return s;
				}
		} catch (Exception e) {
		}
		return "";					
	}

	/**
	 * Field 3 of the credentials, as register stored it.
	 */
	public String getCustomIP(String credentials) {
		write("VCMF: ", "getCustomIP");
		try {
			String[] str = decryption(credentials);	
				if(str.length > 3)
					return str[3];
		} catch (Exception e) {
		}
		return "";					
	}

	/**
	 * Field 2: the gateway nickname, such as DEMO or PROD, that getValidGatewayURI resolves.
	 */
	public String getHostAddress (String credentials) {
		write("VCMF: ", "getHostAddress");
		try {
			String[] str = decryption(credentials);	
				if(str.length > 2)
					return str[2];
		} catch (Exception e) {
		}
		return "";					
	}

	
	/**
	 * A number failing the checksum, or shorter than 13 digits, is NOT_VALID before any prefix
	 * test. Non-digit characters make Integer.parseInt throw to the caller.
	 */
	public CARD_TYPE validateCardType(String acct) {
		write("VCMF: ", "validateCardType");
		return !IsValidCreditCardNumber(acct) ? CARD_TYPE.NOT_VALID : CreditCardType(acct);
	}
	
	public String registerAccount(String clientID, String userID, String password, String serialNumber, String gateway, String customIP) {
		write("VCMF: ", "registerAccount");

		return this.register(clientID, userID, password, serialNumber, "", gateway, customIP, false, false);
	}

	/**
	 * Same as registerAccount, except that register builds a longer serial and stores the client
	 * id with an "M" prefix.
	 */
	public String registerAccountMultiUser(String clientID, String userID, String password, String serialNumber, String gateway, String customIP) {
		write("VCMF: ", "registerAccountMultiUser");

		return this.register(clientID, userID, password, serialNumber, "", gateway, customIP, false, true);
	}
	
	public String convertImageBase64Jpeg(byte[] jpegImage) {
		write("VCMF: ", "convertImageBase64Jpeg");
		return jpegImage == null ? "" : Base64.encodeBytes(jpegImage);
	}

	/**
	 * Reregisters with empty user and password and the stored device key, so register keeps that
	 * key instead of the one in the response.
	 */
	public String resyncAccount(String credentials) {
		write("VCMF: ", "resyncAccount");

		String clientID = getClientID(credentials);
		String deviceKey = getDeviceKeyClear(credentials);
		String gateway = getHostAddress(credentials);
		String customIP = getCustomIP(credentials);
		String serialNumber = deviceSerialNumberClear(credentials);
		// The stored serial already starts with the client id, which register puts in front again.
		if (serialNumber.startsWith(clientID))
			serialNumber = serialNumber.substring(clientID.length());
		return this.register(clientID, "", "", serialNumber, deviceKey, gateway, customIP, true, false);
	}
	
    /**
     * DEMO_GATEWAY uses the two-argument constructor, so its secondaryURI is null.
     */
    public enum GATEWAY_NICKNAME {
    	DEMO_GATEWAY("DEMO","https://demo.gateway.example/api/rh.aspx"),
    	PROD_GATEWAY("PROD","https://gateway2.example/api/rh.aspx","https://gateway.example/api/rh.aspx");

    	private String text;
    	private String uri;
    	private String secondaryURI;

        GATEWAY_NICKNAME(String text, String uri){
            this.text = text;
            this.uri = uri;
        }

    	GATEWAY_NICKNAME(String text, String uri, String secondaryURI){
    		this.text = text;
    		this.uri = uri;
    		this.secondaryURI = secondaryURI;
    	}

        public String text() { return text; }
        public String uri() { return uri; }
        public String secondaryURI() { return secondaryURI; }
    }

	/**
	 * text() is the constant's name, except for the two constants that give a spaced label.
	 */
	public enum CARD_TYPE {
		VISA,
		DINER,
		AMEX,
		ENROUTE,
		JCB,
		DISCOVER,
		MASTERCARD,
		NOT_RECOGNIZED("NOT RECOGNIZED"),
		NOT_VALID("NOT VALID");
		
		private String text;

        CARD_TYPE(){
            this.text = this.name();
        }

		CARD_TYPE(String text){
			this.text = text;
		}

	    public String text() { return text; }
	}

	/**
	 * Length and prefix are tested in order. For example, 4111111111111111 (16 digits starting
	 * with 4) is VISA, and 5500000000000004 skips every earlier test and is MASTERCARD because 55
	 * lies in 51 to 55.
	 */
	public CARD_TYPE CreditCardType( String cardNumber ) {
		
		write("VCMF: ", "CreditCardType");
		CARD_TYPE type;

	    if( (cardNumber.length() == 13 || cardNumber.length() == 16)&& (cardNumber.charAt(0) == '4') )
	    	type = CARD_TYPE.VISA;
	    else {
	    	if(cardNumber.length() == 14 && (cardNumber.substring(0,2).equals("36") || cardNumber.substring(0,2).equals("30") || cardNumber.substring(0,2).equals("38"))) {
	    		type = CARD_TYPE.DINER;
	    	}
	    	else if(cardNumber.length() == 16 && (cardNumber.substring(0,2).equals("39") || cardNumber.substring(0,2).equals("30") || cardNumber.substring(0,2).equals("38"))) {
	    		type = CARD_TYPE.DINER;
	    	}
	    	else if(cardNumber.length() == 15 && (cardNumber.substring(0,2).equals("34") || cardNumber.substring(0,2).equals("37")) ) {
	    		type = CARD_TYPE.AMEX;
	    	}
	    	else if(cardNumber.length() == 15 && (cardNumber.substring(0,4).equals("2014") || cardNumber.substring(0,4).equals("2149"))) {
	    		type = CARD_TYPE.ENROUTE;
	    	}
	    	else if(cardNumber.length() == 5 && (cardNumber.substring(0,4).equals("2131") || cardNumber.substring(0,4).equals("1800"))) {
	    		type = CARD_TYPE.JCB;
	    	}
	    	else if(cardNumber.length() == 16 && (cardNumber.substring(0,2).equals("65") || cardNumber.substring(0,2).equals("62") || cardNumber.substring(0,2).equals("64"))) {
	    		type = CARD_TYPE.DISCOVER;
	    	}
	    	else if(cardNumber.length() == 16 && cardNumber.substring(0,4).equals("6011")) {
	    		type = CARD_TYPE.DISCOVER;
	    	}
	    	else {
			    // The JCB range 3528 to 3589 is tested before the MasterCard range, and both
			    // require 16 digits.
			    if(cardNumber.length() == 16) {
			    	int val = Integer.parseInt(cardNumber.substring(0,4));
			    	if (val >= 3528 && val <= 3589)
			    		return CARD_TYPE.JCB;
			    }
			    if(cardNumber.length() == 16) {
			    	int val = Integer.parseInt(cardNumber.substring(0,2));
			    	if (val >= 51 && val <= 55)
			    		return CARD_TYPE.MASTERCARD;
			    }
		    	if(cardNumber.length() == 15 && (cardNumber.substring(0,4).equals("2131") || cardNumber.substring(0,4).equals("1800"))) {
		    		type = CARD_TYPE.JCB;
		    	}
		    	else
	    			type = CARD_TYPE.NOT_RECOGNIZED;
	    	}
	    }
	    return type;
	}
	
	/**
	 * DEMO maps to a fixed address. PROD tries the primary address and falls back to the
	 * secondary. Any other nickname needs a custom address longer than 5 characters. The chosen
	 * address must then answer the reachability check, or the exception message becomes the
	 * caller's error.
	 */
	private String getValidGatewayURI(String gateway, String customIP) throws GatewayParsingException{
		String gw;
		if (gateway.equals("DEMO")){
			write("VCMF: ", "DEMO_GATEWAY");
			gw = "https://demo.gateway.example/api/rh.aspx" ;
		} else if (gateway.equals("PROD")) {
			write("VCMF: ", "PROD_GATEWAY" );
			gw = "https://gateway2.example/api/rh.aspx";
			// For PROD, the primary address is probed here and again at the final check when it is
			// reachable, so each probe can wait up to the 30 s connect timeout.
			if(!isOnline(gw)) {
				gw = "https://gateway.example/api/rh.aspx" ;
			}
		} else if(customIP.length() <= 5) {
			 throw new GatewayParsingException("ERROR: No Valid Gateway Specified");
		} else {
			gw = customIP;
			write("VCMF: ", "Custom Gateway " + gw);
		}
		if(!isOnline(gw))
			throw new GatewayParsingException("ERROR: Cannot reach gateway- " + gw);
		
		return gw;
	}
	
	/**
	 * Same selection as getValidGatewayURI, with the addresses read from GATEWAY_NICKNAME.
	 */
	private String getValidGatewayURI2(String gateway, String customIP) throws GatewayParsingException{
		String gw;
		if (gateway.equals(GATEWAY_NICKNAME.DEMO_GATEWAY.text())){
			write("VCMF: ", GATEWAY_NICKNAME.DEMO_GATEWAY.name());
			gw = GATEWAY_NICKNAME.DEMO_GATEWAY.uri();
		} else if (gateway.equals(GATEWAY_NICKNAME.PROD_GATEWAY.text())) {
			write("VCMF: ", GATEWAY_NICKNAME.PROD_GATEWAY.name() );
			gw = GATEWAY_NICKNAME.PROD_GATEWAY.uri();
			if(!isOnline(gw)) {
				gw = GATEWAY_NICKNAME.PROD_GATEWAY.secondaryURI();
			}
		} else if(customIP.length() <= 5) {
			 throw new GatewayParsingException("ERROR: No Valid Gateway Specified");
		} else {
			gw = customIP;
			write("VCMF: ", "Custom Gateway " + gw);
		}
		if(!isOnline(gw))
			throw new GatewayParsingException("ERROR: Cannot reach gateway- " + gw);
		
		return gw;
	}
	private static void sendGatewayImplMessage(AudioMessage message) {
		sendGatewayImplMessage(message.text());
	}

	/**
	 * Calls the static delegate on the caller's thread; with no delegate set, the message is only
	 * logged.
	 */
	private static void sendGatewayImplMessage(String message) {
		if(useDDMS)
			Log.i("VCMF: ", "inSendGatewayImplMessage: " + message);
		if(_gatewayImplDel != null) {
			if(useDDMS)
				Log.i("VCMF: ", "_gatewayImplDel NOT NULL ");
			_gatewayImplDel.gatewayImplDel(message);	
		}
	}

	private void initialize() {
	}

	/**
	 * Runs the probe on an AsyncTask and waits for it on the calling thread; interruption or a
	 * failure inside the task yields false.
	 */
	private Boolean isOnline(String urlStr) {
		write("VCMF: ", "isOnline- " + urlStr);
		Boolean b;
		try {
			checkIsOnlineBackground bgTask = new checkIsOnlineBackground();
			bgTask.execute(urlStr);
			// wait for the HTTP request to finish
			 b = bgTask.get();
			 Log.d("VMF", "boolean = " + b);
			 return b;			 
		} catch (InterruptedException e) {
			if(useDDMS)
				Log.e("LogToSD", "ERROR: " + e.getMessage());
			e.printStackTrace();
		} catch (ExecutionException e) {
			if(useDDMS)
				Log.e("LogToSD", "ERROR: " + e.getMessage());
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Decrypts with a fixed seed and splits on '~'. Because the split limit is 0, trailing empty
	 * fields vanish; for example, "A~B~~" yields 2 parts, which is why every getter checks the
	 * array length first.
	 */
	private String[] decryption(String credentials) throws Exception {
		final String seed = "android";
		
		String str = SimpleCrypto.decrypt(seed, credentials);
		String[] strs= str.split("[~]",0);
		return strs;
	}

	private String getDeviceKeyClear(String credentials) {
		write("VCMF: ", "getDeviceKeyClear");
		try {
			String[] str = decryption(credentials);	
				if(str.length > 4)
					return str[4];
		} catch (Exception e) {
		}
		return "";					
	}

	private String getTransactions(String credentials) {
		write("VCMF: ", "getTransactions");
		try {
			String[] str = decryption(credentials);	
				if(str.length > 6)
					return str[6];
		} catch (Exception e) {
		}
		return "";	
	}

	private String getCards(String credentials) {
		write("VCMF: ", "getCards");
		try {
			String[] str = decryption(credentials);	
			if(str.length > 5)
				return str[5];
		} catch (Exception e) {
		}
		return "";	
	}

	/**
	 * Returns the new encrypted credentials string, or an error text. The stored fields, in order,
	 * are client id, serial, gateway nickname, custom address, device key, accepted cards and
	 * transactions, matching the indices the getters read.
	 */
	private String register(String clientID, String userID, String password, String serialNumber, String deviceKey, String gateway, String customIP, boolean isResync, boolean isMultiUser) {
		write("VCMF: ", "register");
		String gw;
		String result;
		// For example, client id 12-3 and serial ABC give 12-3ABC. A multi-user registration
		// appends the id with dashes turned into spaces, giving 12-3ABC12 3.
		String serial = clientID + serialNumber;
		
		String strXML = "<TRANSACTION>";
		strXML += "<CLIENT_ID>" + escapeXML(clientID) + "</CLIENT_ID>";
		if(isMultiUser && !isResync) { 
			serial+= clientID.replace('-',' ');
			strXML += "<SERIAL_NUM>" + escapeXML(serial) + "</SERIAL_NUM>";
			// The "M" prefix goes only into the stored credentials; the request above already
			// carries the plain id.
			clientID = "M" + clientID;
			}
		else
			strXML += "<SERIAL_NUM>" + escapeXML(serial) + "</SERIAL_NUM>";

		strXML += "<DEVTYPE>" + escapeXML(devType) + "</DEVTYPE>";
		strXML += "<DEVICEKEY>" + escapeXML(deviceKey) + "</DEVICEKEY>";	
		// User id and password are sent only when either is non-empty, as in a resync, which
		// passes both empty; the command is the same in both branches.
		if(userID.length() > 0 || password.length() > 0) { 
			strXML += "<USER_ID>" + escapeXML(userID) + "</USER_ID>";
			strXML += "<USER_PW>" + escapeXML(password) + "</USER_PW>";
			strXML += "<COMMAND>SETUP_REQUEST_V4</COMMAND>";
		}
		else 
			strXML += "<COMMAND>SETUP_REQUEST_V4</COMMAND>";
		strXML += "<FUNCTION_TYPE>ADMIN</FUNCTION_TYPE>";
		strXML += "</TRANSACTION>";
		
		try {

				try {
					gw = getValidGatewayURI(gateway, customIP);
		   		} catch (GatewayParsingException e) {
					return e.getMessage();
				}
				// Set only after a gateway is chosen, so a selection error leaves the flag false
				// for the next request.
				isReg = true;
				InputSource is = DoHttpPostResponse(gw, strXML);
				if(is == null)
					result = "ERROR: Network Error. Transmission unsuccessful";
				else {
					XMLRegistrationDataParser xmlPmpDataParser = new XMLRegistrationDataParser();
					XMLResponseParser xmlParser = new XMLResponseParser(xmlPmpDataParser);
					xmlParser.Parse(is);
		   		
					if (xmlPmpDataParser.IsSuccessResponse()){
						RegistrationResponseData registrationResponseData = xmlPmpDataParser.GetRegistrationResponseData();

						if(registrationResponseData.RESULT.equals("ERROR"))
							result = "ERROR: Unsuccessful Registration";
						else if(registrationResponseData.DEVICEKEY.length() != 0 || isResync) {
						registrationResponseData.clearFields();
						
						String cards = registrationResponseData.GetAcceptedCardsCombined();
						String transactions = registrationResponseData.GetVisaAvailableTransaction();
						String enc = clientID + "~" + serial + "~" + gateway + "~" + customIP + "~";
						enc += (!isResync ? registrationResponseData.DEVICEKEY : deviceKey) + "~" + cards + "~" + transactions; 
						try {
							result = SimpleCrypto.encrypt("android", enc);
						} catch (Exception e) {
							return e.getMessage();
						}
						}
						else {
							result = "ERROR: Unsuccessful Registration";
					    }						

					}
					else {
						result = "ERROR: Unsuccessful Registration";

					}
				
				}
		} catch (Exception e) {
			result = e.getMessage();
		}
		return result;
	}


	/**
	 * A Luhn checksum over the digits. Each length from 13 to 19 sets the two row sizes (r1 + r2
	 * equals the length) and multipliers so that the doubling falls on every second digit from the
	 * right; other lengths of at least 13 use the 16-digit layout.
	 */
	private boolean IsValidCreditCardNumber(String number){
		write("VCMF: ", "IsValidCreditCardNumber");

	    boolean isValid = false;

		if(number.length() < 13)
			return isValid;
		
		int r1=8,r2=8;
		int m1=1, m2=2;
		if(number.length() == 13){
			r1=7;
			r2=6;
			m1 = 2;
			m2=1;
		}
		if(number.length() == 14){
			r1=7;
			r2=7;
		}
		if(number.length() == 15){
			r2=7;
			m1 = 2;
			m2=1;
		}
		if(number.length() == 17){
			r1=9;
			m1 = 2;
			m2=1;
		}
		if(number.length() == 18){
			r1=9;
			r2=9;
		}
		if(number.length() == 19){
			r1=10;
			r2=9;
			m1 = 2;
			m2=1;
		}
        //Luhn Algorithm
    	int[] row1 = new int[r1];
        int[] row2 = new int[r2];
        // Even indices go to row1 with multiplier m2 and odd indices to row2 with m1; products of
        // 10 or more have 9 subtracted (7×2=14 becomes 5). For 4111111111111111: 8 + 7×2 + 8×1 =
        // 30, divisible by 10, so valid.
        for(int i=r1+r2-1;i>=0;i--) {
        	if(i%2==0) {
        		row1[i/2] = Integer.parseInt(number.substring(i,i+1)) * m2;
        		if(row1[i/2] >= 10)
        			row1[i/2] -= 9;
        	}
        	else {
        		row2[(i-1)/2] = Integer.parseInt(number.substring(i,i+1)) * m1;
        		if(row2[(i-1)/2] >= 10)
        			row2[(i-1)/2] -= 9;	        		
        	}
        }
        int sum = 0;
        for(int i=0;i<r1;i++) {
        	sum += row1[i];
        }
        for(int i=0;i<r2;i++) {
        	sum += row2[i];
        }
        isValid = (sum % 10 == 0);
    	return isValid;
	}
	
	/**
	 * The calling thread waits for the POST; any exception, or a null from the task, becomes a
	 * null source.
	 */
	private InputSource DoHttpPostResponse(String url, String xmlData) {		
		if(useDDMS) {
			Log.i("log","DoHttpPostResponse url=" +url);
		}
		write("VCMF: ", "DoHttpPostResponse");
		write("VCMF: ", "URL- " + url);
		InputSource source;

		try {
			DoPOSTInBackground bgTask = new DoPOSTInBackground();
			bgTask.execute(url, xmlData);
			// wait for HTTP POST request to finish
			source=bgTask.get();
		}
		catch (Exception e) {
			if(useDDMS) {
				Log.i("log","Faild DoHttpAction : " + e.toString());
			}
			source=null;
		}
		return source;
	}
	
	// helper class to check if gateway is online
	private class checkIsOnlineBackground extends
	AsyncTask<String, Integer, Boolean> {
		/**
		 * Reports true only when the address answers GET with HTTP 200. A malformed address or an
		 * open failure returns false at once; a connect failure is logged and the response-code
		 * read decides the result.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			HttpURLConnection urlc;
			Log.d ("VMF", "params = " + params[0]);
			String urlStr = null;
			// An empty address leaves urlStr null, so the URL constructor throws and the probe
			// returns false.
			if(params[0].length() > 0)
				urlStr = params[0];

			// create URL object, establish a connection:
			URL url = null;
			try {
				url = new URL(urlStr);
			} catch (MalformedURLException e1) {
				if(useDDMS)
					Log.e("LogToSD", "ERROR: " + e1.getMessage());
				return false;
			}
			urlc = null;
			try {
				urlc = (HttpURLConnection) url.openConnection();
			} catch (IOException e) {
				if(useDDMS)
					Log.e("LogToSD", "ERROR: " + e.getMessage());
				return false;
			}
			urlc.setRequestProperty("User-Agent", "Android Application:1.0");
			urlc.setRequestProperty("Connection", "close");
			// Only the connect phase is limited to 30 s; no read timeout is set.
			urlc.setConnectTimeout(30000);

			// try connection:
			try {
				urlc.connect();
			} catch (IOException e) {
				if(useDDMS)
					Log.e("LogToSD", "ERROR: " + e.getMessage());
			}

			// check the response code:
			try {
				if (urlc.getResponseCode() == 200) {
					return true;
				}
			} catch (IOException e) {
				if(useDDMS)
					Log.e("LogToSD", "ERROR: " + e.getMessage());
			} finally {
				urlc.disconnect();
			}
			return false;
		}
	}
	
	// helper class for POSTing
	private class DoPOSTInBackground extends AsyncTask<String, Integer, InputSource> {
		/**
		 * POSTs the XML in params[1] to params[0] and returns the response as a UTF-8 InputSource.
		 * It also sets lastXML and resets isReg, so requests must not overlap.
		 */
		@Override
		protected InputSource doInBackground(String... params) {
			URL connectURL = null;
			try {
				connectURL = new URL(params[0]);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			// Open a HTTP connection to the URL
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) connectURL.openConnection();
			} catch (IOException e) {
				e.printStackTrace();
			}

			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			try {
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Accept", "text/xml");
				conn.setRequestProperty("Content-Type", "text/xml");
				conn.setRequestProperty("VMT","1");
			} catch (ProtocolException e) {
				e.printStackTrace();
			}

			DataOutputStream dos = null;
			try {
				dos = new DataOutputStream(conn.getOutputStream());
			} catch (IOException e) {
				if(useDDMS)
					Log.e("LogToSD", "ERROR: " + e.getMessage());
			}
			try {
				dos.writeBytes(params[1]);
				dos.flush();
				dos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			InputStream is = null;

			// On an error status, the error body's bytes are logged as numbers and null is
			// returned.
			try {
				is = conn.getInputStream();
			} catch (IOException e) {
				InputStream in = conn.getErrorStream();
				try {
					for(int i=0; in != null && i<in.available();i++)
						 Log.e("VMF", "ERROR: " + in.read());
				} catch (IOException e1) {
					Log.e("log", "ERROR: " + e.getMessage());
				}
				if(useDDMS)
					Log.e("logToSD", "ERROR: " + e.getMessage());
				// no answer to read: the caller reports a network error
				conn.disconnect();
				isReg = false;
				return null;
			}

			StringBuffer b = new StringBuffer();
			int ch;
			try {
				while ((ch = is.read()) != -1) {
					b.append((char) ch);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			conn.disconnect();

			String s = b.toString();
			write("VCMF: ", "response- " + s);
			// A registration answer is not kept in lastXML; any other answer is kept whole.
			if(isReg) {
				lastXML = "";
			}
			else {
				lastXML = s;
			}

			isReg=false;
			
			if(useDDMS) {
				Log.i("log","DoHttpPostResponse:" + s);
		
			}

			InputSource isource = null;
			try {
				isource = new InputSource(new ByteArrayInputStream(s.getBytes("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			return isource;
		}
	}
	
    /**
     * Names match the keys getAllowedTransactions sets; each starts as false there.
     */
    public enum TRAN_TYPE {
		VISA,
		MC,
		AMEX,
		DISC,
		CBLN,
		JAL,
		JCB,
		ENRT,
		DCCB,
		SWCH,
		ADD_TIP,
		BALANCE,
		COMMERCIAL,
		COMPLETION,
		CREDIT,
		POST_AUTH,
		PRE_AUTH,
		RESET_TIP,
		SALE,
		SIGNATURE,
		VOICE_AUTH,
		VOID	    
    }
    
	/**
	 * Carries the exact error text that the gateway-selecting callers return or store under ERROR.
	 */
	class GatewayParsingException extends Exception {

		private static final long serialVersionUID = -4250342647997575749L;
		private String message;

		public GatewayParsingException (String message){
			this.message = message;
		}
		
		@Override
		public String getMessage(){
			return message;
		}
	}

	/**
	 * Receives the reader's message texts and the gateway-progress messages sent by
	 * submitTransaction.
	 */
	public interface GatewayImplDel {
		public void gatewayImplDel(String message);
	}

}
