/*
 * Groups the app's shared integer and string codes into nested holder classes: layout direction,
 * transaction and payment kinds, lists of payment counts, device mode codes, preference keys,
 * session timeouts and the integer keys used for wizard user info. Two parts hold logic.
 * SessionTimeout.SessionTimeoutIndex maps a timeout in milliseconds to its position in
 * SESSION_TIMEOUT_ARRAY. The JSON helpers read a field from a JSONObject and return a fallback
 * when the field is absent or the read throws. ERROR_COLOR and VALID_COLOR hold Android color
 * resource ids rather than colour values, and they are public and non-final.
 */
package com.solralio.infra.wizards.wizards;

import com.solralio.infra.payware.wizards.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * this is for Constants. 
 * 
 *
 */
public class C {
	
    public static class LayoutDirections{  
        public static final int RTL = 0;  
        public static final int LTR = 1;
    }
    public static class TransactionType{
    	public static final int CREDIT = 0;
    	public static final int CASH = 1;
    	public static final int CHEQUE = 2;
    }
    
    public static class PaymentsNumber{
    	/**
    	 * Each array holds selectable counts as strings. NONE offers only 1, REGULAR offers 2
    	 * through 36, and CREDIT offers 3 through 18; the trailing comma in CREDIT adds no
    	 * element.
    	 */
    	public static final String[] NONE = new String[]{"1"};
    	public static final String[] REGULAR = new String[]{"2","3","4","5","6","7","8","9",
    		"10","11","12","13","14","15","16","17","18","19","20","21","22",
    		"23","24","25","26","27","28","29","30","31","32","33","34","35","36"};  
    	public static final String[] CREDIT = new String[]{ "3","4","5","6","7","8","9",
    		"10","11","12","13","14","15","16","17","18",};
    }

    public static class Payments{
    	public static final int NONE = 0;
    	public static final int REGULAR =1;
    	public static final int CREDIT = 2;
    }

    public static class RefundOrChargeTransaction{  
        public static final int CHARGE = 0;  
        public static final int REFUND = 1;  
    }

    public static class ProductLabel{
    	public static final int Solralio = 0;
    	public static final int Isracard = 1;
    }

	public class CardReaderBrand {
		public static final int CardReaderBrandVF = 0;
		public static final int CardReaderBrandUniMag = 1;
	}
    
    public static class PWMDeviceModes{
        public static final int PWMDeviceModeConnected = 0;
        public static final int PWMDeviceModeInitializing = 1;
        public static final int PWMDeviceModeReady = 2;
        public static final int PWMDeviceModeDisconnected = 3;
        public static final int PWMDeviceModeWakeUp = 4;
        public static final int PWMDeviceModeRecordingFinished = 5;
        public static final int PWMDeviceModeError = 6;
    }
    
    /**
     * ObligatoryFields.isValid passes these to setBackgroundResource. Because they are not final,
     * any code can reassign them, and every later validation then uses the new resource.
     */
    public static int ERROR_COLOR = R.color.red_error;
    public static int VALID_COLOR = R.color.white;
    
    public static final int OK = 1;
    public static final int CANCEL = 2;
    public static final int FAILED = 3;
    public static final int SUCCESS = 4;
    public static final int NONE = 99;
    
    /**
     * These strings act as keys. Changing a value means data written under the old string is no
     * longer found through the new one.
     */
    public static class PreferenceKeys {
        public static final String EMAILS_SUGGESTIONS = "EMAILS_SUGGESTIONS";
        public static final String Emails = "emails";
        public static final String CardReaderBrand = "card_reader_brand";
        public static final String LanguageCode = "language_code";
        public static final String LanguageCulture = "LanguageCulture";
        public static final String DefaultCurrency = "default_currency";
        public static final String AutomaticInvoice = "automatic_invoice";
        public static final String SessionTimeout = "session_timeout";
        public static final String DisplayRefundMode = "display_refund_mode";
        public static final String DisplayJ5Mode = "display_j5_mode";
		public static final String UserName = "user_name";
		public static final String DidSetDefaultLocale = "did_set_locale";
    }

    public class CANCEL_TRANSACTION_SUPPORT {
    	public static final int NO = 0;
    	public static final int YES = 1;
    	public static final int LAST_ONLY = 2;
    }
    public static class SessionTimeout {
    	
    	/**
    	 * Durations are in milliseconds, so 30 minutes is 1000 * 60 * 30 = 1,800,000, well within
    	 * int range.
    	 */
    	public static final int _30min = 1000 * 60 * 30;
    	public static final int _10min = 1000 * 60 * 10;
    	public static final int _5min = 1000 * 60 * 5;
    	
		/**
		 * Order matters here, because SessionTimeoutIndex returns positions in this array: 5 min
		 * is 0, 10 min is 1 and 30 min is 2.
		 */
		public static final int[] SESSION_TIMEOUT_ARRAY = {_5min, _10min, _30min};
		/**
		 * Returns the position of timeout in SESSION_TIMEOUT_ARRAY, so _10min gives 1. A value not
		 * in the array gives 3, which is the array length and not a valid index.
		 */
		public static final int SessionTimeoutIndex(int timeout) {
			// Counts the entries passed before a match. The loop breaks before incrementing, so a
			// match at position i returns exactly i.
			int retval = 0;
			for (int i : SESSION_TIMEOUT_ARRAY) {
				if (timeout == i)
					break;
				retval++;
			}
			return retval;
		}
    }
    
    //================================================================================
    // GTS return values
    //================================================================================
    public static enum GTS_RV
    {
    	SUCCESS,
    	FAIL, 
    	PARAM_ERROR, 
    	NO_NETWORK,
    	GTS_ERROR
    }
    
    public class UserInfoKeys {
    	
    	public class id
    	{
    	    /**
    	     * ObligatoryFields passes these ids to addUserInfo and the get*UserInfo readers, so a
    	     * new key needs a number not already taken. The list skips 18, 19, 41 and 44, and
    	     * SELECTED_CURRENCY_NAME uses 20 further down, so check the whole list before adding
    	     * one.
    	     */
    	    public static final int SELECTED_PAYMENT_TYPE_CODE	    = 1;
    	    public static final int SELECTED_PAYMENTS_NUMBER	   	= 2;
    	    public static final int SELECTED_CURRENCY_CODE	    	= 3;
    	    public static final int HOLDER_NAME	    				= 4;
    	    public static final int HOLDER_ID	    				= 5;
    	    public static final int CARD_NUMBER	    				= 6;
    	    public static final int CVV	    						= 7;
    	    public static final int EXPIRY_DATE	    				= 8;
    	    public static final int EMAIL	    					= 9;
    	    public static final int CUSTOMER_NAME	    			= 10;
    	    public static final int CUSTOMER_ID	    				= 11;
    	    public static final int DESCRIPTION	    				= 12;
    	    public static final int REFUND_MODE	    				= 13;
    	    public static final int J5_MODE	    					= 14;
    	    public static final int AMOUNT	    					= 15;
    	    public static final int NOTE	    					= 16;
    	    public static final int TRANSX_ID	    				= 17;
    	    public static final int LATITUDE	    				= 21;
    	    public static final int LONGITUDE	    				= 22;
    	    public static final int ALTITUDE	    				= 23;
    	    public static final int TRACK2	    					= 24;
    	    public static final int PTID	    					= 25;
    	    public static final int KSN	    						= 26;
    	    public static final int AUTHORIZATION_NUMBER			= 27;
			public static final int VOUCHER	    					= 28;
			public static final int TIMESTAMP						= 29;
    	    public static final int CCLAST4	    					= 30;
    	    public static final int IGNORE_EMAIL					= 31;
    	    public static final int SELECTED_PAYMENT_NUMBER_INDEX	= 32;
    	    public static final int FORMATED_AMOUNT					= 33;
    	    public static final int CHEQUE_NUMBER					= 34;
    	    public static final int BANK_NUMBER						= 35;
    	    public static final int BRANCH_NUMBER					= 36;
    	    public static final int BANK_ACCOUNT_NUMBER				= 37;
    	    public static final int INVOICE_NUMBER					= 38;
    	    public static final int SHOW_INVOICE_FIELDS				= 39;
    	    public static final int INVOICE_SUPPORT					= 40;
	    public static final int REFUND_SUPPORT					= 42;
    	    public static final int J5_MODE_SUPPORT					= 43;
    	/**
    	 * Out of numeric order. ObligatoryFields first writes the currency symbol here, and
    	 * saveState later overwrites it with the entry from the currencies array.
    	 */
    	public static final int SELECTED_CURRENCY_NAME  			= 20;
	    public static final int SELECTED_LANGUAGE					= 45;
	    public static final int SELECTED_TRANSACTION_TYPE_CODE		= 46;
   }
}
	/**
	 * Each reader checks has() first, so an absent field yields the method's fallback without any
	 * exception. A JSONException from the typed getter is printed and also yields the fallback.
	 */
	public static class JSON
	{
		public static String getString(JSONObject jsonData, String fldName) {
			// An empty string is the fallback for both an absent field and a failed read, so a
			// caller cannot tell those cases apart from a stored empty value.
			String retval = "";

			if (jsonData.has(fldName)) {
				try {
					retval = jsonData.getString(fldName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return retval;
		} //getString
		
		public static Boolean getBoolean(JSONObject jsonData, String fldName) {
  		    // false is the fallback, so an absent or unreadable flag reads the same as an explicit
  		    // false.
  		    Boolean retval = false;
	
			if (jsonData.has(fldName)) {
				try {
					retval = jsonData.getBoolean(fldName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return retval;
		} //getBoolean
		
		public static Boolean getBoolean(JSONObject jsonData, String fldName, Boolean defaultValue) 
		{
  		    // defaultValue is returned unchanged when the field is absent or unreadable. It is a
  		    // boxed Boolean, so a caller may pass null and get null back.
  		    Boolean retval = defaultValue;
	
			if (jsonData.has(fldName)) {
				try {
					retval = jsonData.getBoolean(fldName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return retval;
		} //getBoolean

  		  public static int getInt(JSONObject jsonData, String fldName) 
  		  {
  		    // -1 is the fallback, so a stored -1 cannot be told apart from a missing or unreadable
  		    // field.
  		    int retval = -1;
	
  		    if (jsonData.has(fldName)) 
  		    {
  		      try {
  		        retval = jsonData.getInt(fldName);
  		      } catch (JSONException e) {
  		        e.printStackTrace();
  		      }
  		    }
  		    return retval;
  		  } //getInt
	} // JSON 

} //C
