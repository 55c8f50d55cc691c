/*
 * Drives a card reader through the SDK's callback interfaces and turns its swipe data into a
 * masked card number, a holder name, encrypted track 2 and a KSN. start() builds a fresh reader
 * and either connects with a profile saved in ProfileDatabase or runs auto configuration, which
 * stores its profile before connecting. Once connected, requestSwipe arms the reader. Card data
 * arrives in onReceiveMsgCardData, and parseCardData walks the hex string with one running
 * position; notifySwipe then fills the public fields and calls the data listener. Any parse
 * failure re-arms the reader through requestSwipe instead of reporting, and reader events go to
 * the status listener as device modes.
 */
package com.solralio.infra.wizards.card_reader;

import IDTech.MSR.XMLManager.StructConfigParameters;
import IDTech.MSR.uniMag.UniMagTools.uniMagReaderToolsMsg;
import IDTech.MSR.uniMag.UniMagTools.uniMagSDKTools;
import IDTech.MSR.uniMag.uniMagReader;
import IDTech.MSR.uniMag.uniMagReaderMsg;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.solralio.infra.payware.wizards.R;
import com.solralio.infra.wizards.gts.Utils;
import com.solralio.infra.wizards.wizards.C;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Implements both the reader and the tools message interfaces, so one object receives every SDK
 * callback; the reader and the firmware tool are both constructed with this as their callback
 * target.
 */
public class UniMagGateway implements uniMagReaderMsg, uniMagReaderToolsMsg {


    /**
     * Used for resources and private files, and handed to the reader, the tools and the profile
     * database.
     */
    private Context mContext;

    /**
     * Replaced on each start(); connect, swipe and auto config calls all go through it, so start()
     * must run before requestSwipe.
     */
    private uniMagReader myUniMagReader = null;

    // Last values fetched from the reader
    public String encryptedTrack2;
    public String maskedPAN;
    public String cardholderFirstName;
    public String cardholderLastName;
    public String KSN;

    private OnCardReaderStatusChangedEventListener mListener;
    /**
     * Called with no null check once a swipe parses, so it must be set before any card is swiped.
     */
    private OnCardReaderDataCaptureEventListener mDataListener;

    /**
     * Set true once a new reader is registered in initializeReader and false by close; it does not
     * track whether the reader is connected.
     */
    private boolean isActive;

    /**
     * Only the progress callback sets this and only the completion callback clears it, so it stays
     * false from startAutoConfig until the first progress report.
     */
    private boolean isAutoConfigRunning;

    public String PTID;

    private uniMagSDKTools firmwareUpdateTool = null;

    private ProfileDatabase profileDatabase = null;

    /**
     * Shared by the auto config callback, the database load and the delayed connect task, which
     * reads it when it runs rather than when it is posted.
     */
    private StructConfigParameters profile = null;

    public boolean isActive() {
        return isActive;
    }

    public UniMagGateway(Context context) {
        mContext = context;
        // The database is initialized here so it is ready before start() asks it for a saved
        // profile.
        profileDatabase = new ProfileDatabase(mContext);
        profileDatabase.initializeDB();
    }

    public void setOnCardReaderStatusChangedEventListener(OnCardReaderStatusChangedEventListener listener) {
        mListener = listener;
    }

    public void setOnCardReaderDataCaptureEventListener(OnCardReaderDataCaptureEventListener listener) {
        mDataListener = listener;
    }

    /**
     * Three cases: when not connected and no auto config is running it connects, and the connected
     * callback comes back here to start the swipe; when connected it starts the swipe; when not
     * connected during auto config it does nothing, because finishing auto config connects on its
     * own.
     */
    public void requestSwipe() {
        Log.i("CardReader", "requestSwipe " + myUniMagReader.isReaderConnected());
        if (!myUniMagReader.isReaderConnected() && !isAutoConfigRunning) {
            myUniMagReader.connect();
        } else if (myUniMagReader.isReaderConnected()) {
            myUniMagReader.startSwipeCard();
        }
    }

    /**
     * Releases the reader but keeps the reference, so start() must be called again before the
     * gateway can be used.
     */
    public void close() {
        if (myUniMagReader != null) {
            myUniMagReader.unregisterListen();
            myUniMagReader.release();
            isActive = false;
        }
    }

    @Override
    public void onReceiveMsgChallengeResult(int returnCode, byte[] data) {

    }

    @Override
    public void onReceiveMsgUpdateFirmwareProgress(int progressValue) {

    }

    @Override
    public void onReceiveMsgUpdateFirmwareResult(int result) {

    }

    /**
     * Approves every request, whatever its type or message.
     */
    @Override
    public boolean getUserGrant(int type, String strMessage) {
        return true;
    }


    /**
     * Saves the tuned profile so the next start() can skip auto configuration, then connects with
     * it after the usual one-second delay.
     */
    @Override
    public void onReceiveMsgAutoConfigCompleted(StructConfigParameters profile) {
        isAutoConfigRunning = false;
        this.profile = profile;
        profileDatabase.setProfile(profile);
        profileDatabase.insertResultIntoDB();
        connectWithProfile();
    }

    @Override
    public void onReceiveMsgAutoConfigProgress(int percent) {
        isAutoConfigRunning = true;
        // States sent to the listener are Connected for processing, Initializing for connecting or
        // configuring, Ready to swipe, Disconnected, and RecordingFinished for a timeout. The listener must be set before the reader
        // reports anything.
        mListener.onStateChanged(this, null, C.PWMDeviceModes.PWMDeviceModeInitializing);
    }

    @Override
    public void onReceiveMsgAutoConfigProgress(int percent, double result, String profileName) {
        // Note: is not used so leaving it unimplemented
    }

    /**
     * The flag byte is ignored; every payload goes to parseCardData.
     */
    @Override
    public void onReceiveMsgCardData(byte flagOfCardData, byte[] cardData) {
        parseCardData(cardData);
    }

    @Override
    public void onReceiveMsgCommandResult(int commandID, byte[] cmdReturn) {
        Log.d("CardReader", "unimag onReceiveMsgCommandResult");
    }

    /**
     * Connecting leads straight to a swipe request, which closes the connect-then-swipe loop begun
     * in requestSwipe.
     */
    @Override
    public void onReceiveMsgConnected() {
        requestSwipe();
    }

    @Override
    public void onReceiveMsgDisconnected() {
        mListener.onStateChanged(this, null, C.PWMDeviceModes.PWMDeviceModeDisconnected);
    }

    /**
     * Every failure report, whatever its index or message, restarts auto configuration from the
     * bundled XML, passing null when the copy could not be written or found.
     */
    @Override
    public void onReceiveMsgFailureInfo(int index, String strMessage) {
        String fileNameWithPath = getAutoConfigProfileFileFromRaw();
        if (!isFileExist(fileNameWithPath))
            fileNameWithPath = null;
        myUniMagReader.startAutoConfig(fileNameWithPath, true);
    }

    private String getAutoConfigProfileFileFromRaw() {
        return getXMLFileFromRaw("idt_unimagcfg_default.xml");
    }

    @Override
    public void onReceiveMsgProcessingCardData() {
        mListener.onStateChanged(this, null, C.PWMDeviceModes.PWMDeviceModeConnected);
    }

    @Override
    public void onReceiveMsgSDCardDFailed(String strSDCardFailed) {
    }

    @Override
    public void onReceiveMsgTimeout(String strTimeoutMsg) {
        mListener.onStateChanged(this, null, C.PWMDeviceModes.PWMDeviceModeRecordingFinished);
    }

    @Override
    public void onReceiveMsgToCalibrateReader() {
    }

    @Override
    public void onReceiveMsgToConnect() {
        mListener.onStateChanged(this, null, C.PWMDeviceModes.PWMDeviceModeInitializing);
    }

    @Override
    public void onReceiveMsgToSwipeCard() {
        mListener.onStateChanged(this, null, C.PWMDeviceModes.PWMDeviceModeReady);
    }


    private String getConfigurationFileFromRaw() {
        return getXMLFileFromRaw("idt_unimagcfg_default.xml");
    }

    /**
     * Copies the raw resource R.raw.idt_unimagcfg_default into app-private storage under fileName,
     * replacing any earlier copy, and returns its path. Any exception yields null, which
     * isFileExist then treats as a missing file.
     */
    private String getXMLFileFromRaw(String fileName) {
        String fileNameWithPath = fileName;

        try {
            InputStream in = mContext.getResources().openRawResource(R.raw.idt_unimagcfg_default);

            int length;
            length = in.available();

            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();

            mContext.deleteFile(fileNameWithPath);
            FileOutputStream fout = mContext.openFileOutput(fileNameWithPath, Context.MODE_PRIVATE);
            fout.write(buffer);
            fout.close();

            // The path is the files directory rebuilt from its parent and name, plus the fixed XML
            // name; both callers pass that same name, so the path points at the copy just written.
            File fileDir = mContext.getFilesDir();
            fileNameWithPath = fileDir.getParent() + File.separator + fileDir.getName();
            fileNameWithPath += File.separator + "idt_unimagcfg_default.xml";
        } catch (Exception e) {
            e.printStackTrace();
            fileNameWithPath = null;
        }

        return fileNameWithPath;
    }

    /**
     * Null counts as missing, so a failed copy and an absent file both lead callers to pass null
     * to the reader.
     */
    private boolean isFileExist(String fileNameWithPath) {
        boolean bfileExists = false;

        if (null != fileNameWithPath) {
            File file = new File(fileNameWithPath);
            if (file.exists()) {
                bfileExists = true;
            }
        }

        return bfileExists;
    }

    /**
     * Can be called again, since initializeReader releases any previous reader first.
     */
    public void start() {
        initializeReader(uniMagReader.ReaderType.UM_OR_PRO);
    }

    private void initializeReader(uniMagReader.ReaderType uniMagReaderType) {
        // The earlier reader is unregistered and released before the new one registers, so only
        // one reader listens at a time.
        if (null != myUniMagReader) {
            myUniMagReader.unregisterListen();
            myUniMagReader.release();
            myUniMagReader = null;
        }

        myUniMagReader = new uniMagReader(this, mContext, uniMagReaderType);
        if (myUniMagReader != null) {

            myUniMagReader.setVerboseLoggingEnable(true);

            myUniMagReader.registerListen();
            isActive = true;

            String fileNameWithPath = getConfigurationFileFromRaw();
            if (!isFileExist(fileNameWithPath))
                fileNameWithPath = null;


            // A stored profile skips auto configuration entirely; otherwise the completion
            // callback stores one for the next start.
            if (profileDatabase.updateProfileFromDB()) {
                profile = profileDatabase.getProfile();
                connectWithProfile();
            } else {
                // Auto configuration starts first, then the XML file loads on a background thread;
                // the path passed in may be null when the copy failed.
                myUniMagReader.startAutoConfig(true);


                AsyncTask<String, Void, Void> task = new AsyncTask<String, Void, Void>() {

                    @Override
                    protected Void doInBackground(String... params) {
                        myUniMagReader.setXMLFileNameWithPath(params[0]);
                        myUniMagReader.loadingConfigurationXMLFile(true);
                        return null;
                    }
                };

                task.execute(fileNameWithPath);
            }

            /****Initialize firmware update toolkit***/
            firmwareUpdateTool = new uniMagSDKTools(this, mContext);
            // The tool and the reader are linked both ways: the tool gets the reader, and the
            // reader gets the tool's proxy.
            firmwareUpdateTool.setUniMagReader(myUniMagReader);
            myUniMagReader.setSDKToolProxy(firmwareUpdateTool.getSDKToolProxy());
        }
    }

    /**
     * Posts the connect one second later on a Handler bound to the calling thread's looper, so
     * callers must run on a thread that has one; the profile field is read when the task runs.
     */
    private void connectWithProfile() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                myUniMagReader.connectWithProfile(profile);
            }
        }, 1000);
    }

    /**
     * The patterns accept X as a digit so that masked numbers from getMaskedPan match, and the
     * first pattern that matches wins; e.g. a 16-character number starting with 4 fits the second
     * pattern as 1 + 12 + 3 characters.
     */
    public int getIssuerLogo(String cardNumber) {
        int res;
        if (cardNumber.matches("^5[1-5][0-9X]{14}$")) {
            //MasterCard
            res = R.drawable.cc_mastercard;
        } else if (cardNumber.matches("^4[0-9X]{12}(?:[0-9X]{3})?$")) {
            //Visa
            res = R.drawable.cc_visa;
        } else if (cardNumber.matches("^3[47][0-9X]{13}$")) {
            //American Express
            res = R.drawable.cc_american_express;
        } else if (cardNumber.matches("^3(?:0[0-5]|[68][0-9])[0-9X]{11}$")) {
            //Diners Club
            res = R.drawable.cc_diners_club;
        } else if (cardNumber.matches("^6011[0-9X]{12}$|^65[0-9X]{14}$")) {
            //Discover
            res = R.drawable.cc_discover;
        } else if (cardNumber.matches("^35[0-9X]{14}$|^2131[0-9X]{11}$|^1800[0-9X]{11}$")) {
            //JCB
            res = R.drawable.cc_unknown;
        } else if (cardNumber.matches("^[0-9X]{8,9}$")) {
            //Isracard
            res = R.drawable.cc_isracard;
        } else {
            //Other issuers
            res = R.drawable.cc_unknown;
        }
        return res;
    }


    /**
     * Reads ten one-byte header fields, then masked track 1 up to its end sentinel plus one byte,
     * then masked track 2 the same way. After that come both encrypted tracks, padded to multiples
     * of 8 bytes, then a 10-byte serial and a 10-byte KSN. Each failure logs, re-arms the reader
     * through requestSwipe and returns without notifying.
     */
    private void parseCardData(byte[] readerData) {
        String readerDataHexStr = Utils.bytesToHex(readerData);
        // Removing spaces keeps every byte at exactly two characters, which each position step
        // below relies on.
        readerDataHexStr = readerDataHexStr.replaceAll(" ","");

        // Twenty hex characters cover all ten two-digit header fields read below, so every
        // parseInt call gets a full value.
        if (readerDataHexStr.length() < 20)
        {
            Log.e("CardReader", "Card data too short for header");
            requestSwipe();
            return;
        }

        UniMagParsed parsedResults = new UniMagParsed();

        int current_position = 0;

        parsedResults.stx = mySubString(readerDataHexStr, current_position, 2);
        current_position+=2;

        parsedResults.data_len_lowbyte = mySubString(readerDataHexStr, current_position, 2);
        current_position+=2;

        parsedResults.data_len_highbyte = mySubString(readerDataHexStr, current_position, 2);
        current_position+=2;

        parsedResults.encode_type = mySubString(readerDataHexStr, current_position, 2);
        current_position+=2;

        // The high byte comes first in the concatenation, so a low byte of 1A and a high byte of
        // 01 give 011A, which is 282.
        parsedResults.data_len = Integer.parseInt(parsedResults.data_len_highbyte + parsedResults.data_len_lowbyte, 16);

        parsedResults.track_status = mySubString(readerDataHexStr, current_position, 2);
        current_position+=2;

        parsedResults.t1_data_len = mySubString(readerDataHexStr, current_position, 2);
        current_position+=2;
        parsedResults.t2_data_len = mySubString(readerDataHexStr, current_position, 2);
        current_position+=2;
        parsedResults.t3_data_len = mySubString(readerDataHexStr, current_position, 2);
        current_position+=2;

        // These are byte counts here; they become padded hex character counts after the masked
        // tracks are read.
        parsedResults.t1_len = Integer.parseInt(parsedResults.t1_data_len, 16);
        parsedResults.t2_len = Integer.parseInt(parsedResults.t2_data_len, 16);

        parsedResults.field_byte_1 = mySubString(readerDataHexStr, current_position, 2);
        current_position+=2;

        parsedResults.field_byte_2 = mySubString(readerDataHexStr, current_position, 2);
        current_position+=2;

        parsedResults.track1_masked_hex = "";
        String t1_masked_temp_str;

        // Collects track 1 two characters at a time until 3F, the ASCII end sentinel ?, plus the
        // byte after it; a chunk shorter than two characters means the data ran out.
        for (;;)
        {
            t1_masked_temp_str = mySubString(readerDataHexStr, current_position, 2);

            if (t1_masked_temp_str.length() < 2)
            {
                Log.e("CardReader", "Track 1 data ended before end sentinel");
                requestSwipe();
                return;
            }

            //would be hex for % sign
            // track 1 starts right after the ten header bytes (20 hex characters); without
            // track 1 the data goes on with track 2
            if(current_position == 20 && !t1_masked_temp_str.equals("25"))
            {
                Log.e("CardReader", "Issue: did not find hex 25 (i.e. %) at starting position");
                // A missing start sentinel is an error only when the header reports track 1 data;
                // with a zero length the loop exits with track 1 empty and the position still at
                // 20.
                if (parsedResults.t1_len > 0) {
                    requestSwipe();
                    return;
                }
                break;
            }

            if (t1_masked_temp_str.equals("3F"))
            {
                parsedResults.track1_masked_hex += t1_masked_temp_str;
                current_position+=2;
                //the end sentinel is followed by one more byte
                t1_masked_temp_str = mySubString(readerDataHexStr, current_position, 2);

                if (t1_masked_temp_str.length() < 2)
                {
                    Log.e("CardReader", "Track 1 data ended after end sentinel");
                    requestSwipe();
                    return;
                }

                parsedResults.track1_masked_hex += t1_masked_temp_str;
                current_position+=2;
                break;
            }

            parsedResults.track1_masked_hex += t1_masked_temp_str;
            current_position+=2;
        }

        parsedResults.track1_masked_string = hexToAscii(parsedResults.track1_masked_hex);

        parsedResults.track2_masked_hex = "";
        String t2_masked_temp_str;

        // This check does not advance the position, so the 3B start sentinel (ASCII ;) is the
        // first byte added to track 2 below.
        t2_masked_temp_str = mySubString(readerDataHexStr, current_position, 2);

        if (!t2_masked_temp_str.equals("3B"))
        {
            Log.e("CardReader", "Did not find beginning sentinel ; at position");
            requestSwipe();
            return;
        }

        for (;;)
        {
            t2_masked_temp_str = mySubString(readerDataHexStr, current_position, 2);

            if (t2_masked_temp_str.length() < 2)
            {
                Log.e("CardReader", "Track 2 data ended before end sentinel");
                requestSwipe();
                return;
            }

            if (t2_masked_temp_str.equals("3F"))
            {
                parsedResults.track2_masked_hex += t2_masked_temp_str;
                current_position+=2;
                //the end sentinel is followed by one more byte
                t2_masked_temp_str = mySubString(readerDataHexStr, current_position, 2);
                if (t2_masked_temp_str.length() < 2)
                {
                    Log.e("CardReader", "Track 2 data ended after end sentinel");
                    requestSwipe();
                    return;
                }
                parsedResults.track2_masked_hex += t2_masked_temp_str;
                current_position+=2;
                break;
            }

            parsedResults.track2_masked_hex += t2_masked_temp_str;
            current_position+=2;
        }

        parsedResults.track2_masked_string = hexToAscii(parsedResults.track2_masked_hex);

        // Rounds each length up to a multiple of 8 bytes before doubling, e.g. 37 bytes becomes 40
        // and then 80 hex characters; zero stays zero, which getMaskedPan and getHolderName rely
        // on.
        while ((parsedResults.t1_len % 8) > 0) {
            ++(parsedResults.t1_len);
        }

        //convert from bytes to hex chars
        parsedResults.t1_len *= 2;

        while ((parsedResults.t2_len % 8) > 0) {
            ++(parsedResults.t2_len);
        }

        //convert from bytes to hex chars
        parsedResults.t2_len *= 2;

        // Checked before the charAt loops so that they cannot run past the end; the long cast
        // keeps the sum from overflowing.
        if ((long) current_position + parsedResults.t1_len + parsedResults.t2_len > readerDataHexStr.length())
        {
            Log.e("CardReader", "Encrypted track lengths exceed card data");
            requestSwipe();
            return;
        }

        //encrypted t1
        parsedResults.track1_encrypted = "";
        for (int i = current_position; i < current_position + parsedResults.t1_len; i++) {
            parsedResults.track1_encrypted += readerDataHexStr.charAt(i);
        }
        current_position += parsedResults.t1_len;

        //encrypted t2
        parsedResults.track2_encrypted = "";
        for (int i = current_position; i < current_position + parsedResults.t2_len; i++) {
            parsedResults.track2_encrypted += readerDataHexStr.charAt(i);
        }
        current_position += parsedResults.t2_len;

        // maximum length of 20 characters or 10 bytes
        parsedResults.serial = mySubString(readerDataHexStr, current_position, 20);
        // mySubString clamps, so the serial and KSN come back shorter, rather than throwing, when
        // the data ends early.
        current_position += 20;
        //The ksn is max length of 20 characters
        parsedResults.ksn = mySubString(readerDataHexStr, current_position, 20);
        Log.i("CardReader", "track2: " + parsedResults.track2_encrypted
                                + "\nlength: " + parsedResults.track2_encrypted.length()
                                + "\nksn: " + parsedResults.ksn
                                + "\nlength: " + parsedResults.ksn.length());

        notifySwipe(parsedResults);
    }

    /**
     * Clamps start and end to the string length, so reading past the end returns a shorter or
     * empty string instead of throwing; e.g. for a string of length 5, start 4 and length 2 give
     * one character. The parse loops use that short result to detect the end of the data.
     */
    private String mySubString(String myString, int start_position, int length) {
        int start = Math.min(start_position, myString.length());
        int end_plus_one = Math.min(start + length, myString.length());
        return myString.substring(start, end_plus_one);
    }

    /**
     * Expects an even-length hex string and maps each pair to one char, e.g. 3B to ;.
     */
    private String hexToAscii(String hexStr) {
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < hexStr.length(); i += 2) {
            String str = hexStr.substring(i, i + 2);
            output.append((char) Integer.parseInt(str, 16));
        }
        return output.toString();
    }

    /**
     * Only track 2's encrypted hex is kept. cardholderFirstName receives the whole reformatted
     * name: e.g. LAST/FIRST becomes LAST FIRST and, being two words, then FIRST LAST.
     */
    private void notifySwipe(UniMagParsed uniMagData) {
        encryptedTrack2 = uniMagData.track2_encrypted;
        maskedPAN = getMaskedPan(uniMagData);
        cardholderFirstName = getHolderName(uniMagData);
        // Need to reformat it. Changing the / to space and
        // inverting the names if there are only two
        if (cardholderFirstName.trim().length() > 0) {
            cardholderFirstName = cardholderFirstName.trim().replace("/", " ");
            String[] name = cardholderFirstName.split(" ");
            if (name.length == 2) cardholderFirstName = name[1] + " " + name[0];
        }

        KSN = uniMagData.ksn;

        // The listener gets this gateway and reads the public fields itself; the second argument
        // is always null here.
        mDataListener.onDataRecieved(this, null);
    }

    /**
     * Prefers track 1, taking the characters from index 2 up to the first ^, which skips the start
     * sentinel and the character after it. Without track 1 it uses track 2, from after the ; up to
     * the =. Asterisks become X so that getIssuerLogo's patterns match.
     */
    private String getMaskedPan(UniMagParsed uniMagData) {

        String res = "";
        if (uniMagData.t1_len > 0) {
            //Grab the first track's PAN
            res = uniMagData.track1_masked_string.substring(2, uniMagData.track1_masked_string.indexOf("^"));
        } else if (uniMagData.t2_len > 0) {
            //No first track - grab the second tracks PAN
            res = uniMagData.track2_masked_string.substring(1, uniMagData.track2_masked_string.indexOf("="));
        }
        //Replacing '*' by 'X'
        res = res.replaceAll("\\*", "X");

        return res;
    }

    /**
     * Returns the text between the first two ^ characters of track 1, or an empty string when the
     * header reported no track 1.
     */
    private String getHolderName(UniMagParsed uniMagData) {

        String res = "";
        if (uniMagData.t1_len > 0) {
            res = uniMagData.track1_masked_string.substring(uniMagData.track1_masked_string.indexOf("^") + 1);
            //getting holder name for t1
            res = res.substring(0, res.indexOf("^"));
        }

        return res;
    }

}
