/*
 * A wizard page that collects card details, either typed by hand or read from a card reader
 * through CardReaderGateway. updateNavigation clears the page and then builds the gateway in
 * initVFReader. The gateway's status events drive the on-screen indicator through
 * refreshCardReaderIndicator. Its data events fill the fields, lock them through setCardSwipe and
 * save at once through saveState. The swipedData flag, written only by setCardSwipe, makes isValid
 * skip the manual-entry checks, and loadState and saveState move the field values to and from the
 * wizard's user info. Tapping Clear, tapping the status text while it reads click_to_swipe_card,
 * or an error status all reset the page and rebuild the gateway.
 */
package com.solralio.infra.wizards.wizards.credit_wizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solralio.infra.payware.wizards.R;
import com.solralio.infra.wizards.Dialogs.ExpiryDateDialog;
import com.solralio.infra.wizards.Dialogs.MandatoryFieldsAlert;
import com.solralio.infra.wizards.card_reader.CardReaderGateway;
import com.solralio.infra.wizards.card_reader.OnCardReaderDataCaptureEventListener;
import com.solralio.infra.wizards.card_reader.OnCardReaderStatusChangedEventListener;
import com.solralio.infra.wizards.wizards.C;
import com.solralio.infra.wizards.wizards.M;
import com.solralio.infra.wizards.wizards.SimpleCallback;
import com.solralio.infra.wizards.wizards.UIClearance;
import com.solralio.infra.wizards.wizards.UXNavigationBar;
import com.solralio.infra.wizards.wizards.UXWizardPage;
import com.solralio.infra.wizards.wizards.Validatable;

import java.util.Map;

/**
 * Implements UIClearance through clear() and Validatable through isValid(). Every findViewById
 * below relies on the ids in the wiz_credit_card_fields layout that both constructors inflate into
 * this view.
 */
public class CreditCardFields extends UXWizardPage implements UIClearance, Validatable {

    /**
     * Set to true only by the OK button of the confirmation dialog in isValid. clear() never
     * resets it, so once confirmed the dialog is not asked again for the life of this page object.
     */
    private boolean j5Confirmed = false;

    /**
     * Casts the context to Activity to get its inflater, so passing a non-Activity context throws
     * ClassCastException. init() must run after inflation because it looks up views from the
     * layout.
     */
    public CreditCardFields(Context context) {
        super(context);
        LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
        inflater.inflate(R.layout.wiz_credit_card_fields, this);
        init();
    }

    /**
     * Same setup as the one-argument constructor, for pages created from XML with attributes.
     */
    public CreditCardFields(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
        inflater.inflate(R.layout.wiz_credit_card_fields, this);
        init();
    }

    /**
     * Created lazily the first time the expiry field gains focus, then reused. It stays bound to
     * the TextView passed in on that first call.
     */
    private ExpiryDateDialog mExpiryDateDialog;
    /**
     * Null until initVFReader runs. Each reset closes the current gateway and replaces it with a
     * new one. clear, requestSwipe and onDetachedFromWindow check for null, while the reset
     * handlers and saveState expect it to be set.
     */
    private CardReaderGateway cardReaderGateway;
    /**
     * Set to CardReaderBrandVF only when the reader reports the Ready status.
     */
    private int mBrand;

    /**
     * Releases the reader when the page leaves the window. The field is still null if
     * updateNavigation never ran.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (cardReaderGateway != null) {
            cardReaderGateway.close();
        }

    }

    //card reader
    private boolean swipedData = false;

    /**
     * Passing true locks the four manual fields and swaps the CVV row for the issuer-logo row;
     * passing false undoes both. Row visibility is set on each field's parent, which the casts
     * require to be a LinearLayout.
     */
    private void setCardSwipe(Boolean swiped) {
        findViewById(R.id.expiry_date).setEnabled(!swiped);
        findViewById(R.id.card_number).setEnabled(!swiped);
        findViewById(R.id.holder_name).setEnabled(!swiped);
        findViewById(R.id.holder_id).setEnabled(!swiped);
        ((LinearLayout) findViewById(R.id.cvv).getParent()).setVisibility(swiped ? GONE : VISIBLE);
        ((LinearLayout) findViewById(R.id.ivIssuer).getParent()).setVisibility(swiped ? VISIBLE : GONE);
        swipedData = swiped;
    }

    private Boolean getCardSwipe() {
        return swipedData;
    }

    /**
     * Sets an initial indicator state and hides the issuer row until a swipe shows it. No gateway
     * is created here, so the reset handlers installed below only work after updateNavigation has
     * called initVFReader.
     */
    private void init() {

        refreshCardReaderIndicator(3);
        ((LinearLayout) findViewById(R.id.ivIssuer).getParent()).setVisibility(GONE);

        // This reset sequence is shared with the status tap and the error status. It clears the
        // fields, closes the old gateway and calls detect on it, then replaces the gateway through
        // initVFReader, which also reinstalls both listeners.
        findViewById(R.id.btnClear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clear();
                cardReaderGateway.close();
                cardReaderGateway.detect();
                initVFReader();

            }
        });


        // Acts only while the status text equals click_to_swipe_card, which
        // refreshCardReaderIndicator sets for the Connected and RecordingFinished statuses. Taps
        // in any other state are ignored.
        findViewById(R.id.cardReaderStatusContainer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView txtStatus = (TextView)findViewById(R.id.txtStatus);

                if (txtStatus.getText().toString().equals(getContext().getString(R.string.click_to_swipe_card ))) {
                    clear();
                    cardReaderGateway.close();
                    cardReaderGateway.detect();
                    initVFReader();
                }
            }
        });
        initExpiryDateButton();
    }

    /**
     * Empties every input and drops any swipe data the gateway holds. It resets each row to
     * C.VALID_COLOR and unlocks the fields through setCardSwipe(false). Runs on reset, when the
     * page is shown and after a successful Next.
     */
    @Override
    public void clear() {
        if (cardReaderGateway != null) {
            cardReaderGateway.clearSwipeData();
        }
        ((EditText)findViewById(R.id.cvv)).setText("");
        ((EditText)findViewById(R.id.holder_name)).setText("");
        ((EditText)findViewById(R.id.holder_id)).setText("");
        ((TextView)findViewById(R.id.card_number)).setText("");
        ((TextView)findViewById(R.id.cvv)).setText("");
        ((TextView)findViewById(R.id.expiry_date)).setText("");

        // Row highlighting is applied to each field's parent view. These are the same parents that
        // isValid colours with C.ERROR_COLOR.
        View card_numberParent = (View) ((TextView)findViewById(R.id.card_number)).getParent();
        card_numberParent.setBackgroundResource(C.VALID_COLOR);

        View card_cvvParent = (View) ((TextView)findViewById(R.id.cvv)).getParent();
        card_cvvParent.setBackgroundResource(C.VALID_COLOR);

        View expiry_dateParent = (View) ((TextView)findViewById(R.id.expiry_date)).getParent();
        expiry_dateParent.setBackgroundResource(C.VALID_COLOR);

        View holder_idParent = (View) ((TextView)findViewById(R.id.holder_id)).getParent();
        holder_idParent.setBackgroundResource(C.VALID_COLOR);

        View holder_NameParent = (View) ((TextView)findViewById(R.id.holder_name)).getParent();
        holder_NameParent.setBackgroundResource(C.VALID_COLOR);

        setCardSwipe(false);
    }

    /**
     * The picker opens only when the expiry field gains focus. openExpiryDateDialog then moves
     * focus to the CVV field, so a later tap on the expiry field fires the listener again.
     */
    private void initExpiryDateButton() {

        findViewById(R.id.expiry_date).setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    openExpiryDateDialog(view);
                }
            }
        });
    }

    /**
     *
     * @param view - the view.
     */
    private void openExpiryDateDialog(View view) {
        if (mExpiryDateDialog == null)
            mExpiryDateDialog = new ExpiryDateDialog(getContext(), (TextView)view);
        mExpiryDateDialog.show();
        findViewById(R.id.cvv).requestFocus();
    }

    /**
     * Builds a new gateway on every call and attaches the data and status listeners to it. Any
     * earlier instance is simply replaced; the reset paths close the old one before calling this.
     */
    private void initVFReader() {

        cardReaderGateway = new CardReaderGateway(getContext());
        cardReaderGateway.setOnCardReaderDataCaptureEventListener(new OnCardReaderDataCaptureEventListener() {
            @Override
            public void onDataRecieved(Object sender, Map<String, String> dictionary) {

                // A swipe can arrive while the expiry picker is open, so the picker is closed
                // before the fields are filled from the card.
                if (mExpiryDateDialog != null && mExpiryDateDialog.isShowing()) {
                    mExpiryDateDialog.dismiss();
                }

                CardReaderGateway gw = (CardReaderGateway)sender;

                EditText txtHolderName = (EditText) findViewById(R.id.holder_name);
                EditText txtCardNumber = (EditText) findViewById(R.id.card_number);
                // If the last name read starts with "0000", both the name and the number show
                // "****". Otherwise the name is the first and last name joined by one space, and
                // the number is the masked PAN.
                if(gw.cardholderLastName.startsWith("0000")){
                    txtHolderName.setText("****");
                    txtCardNumber.setText("****");

                }else{
                    txtHolderName.setText(gw.cardholderFirstName + " " + gw.cardholderLastName);
                    txtCardNumber.setText(gw.maskedPAN);

                }


                ((ImageView) findViewById(R.id.ivIssuer)).setImageResource(((CardReaderGateway)sender).getIssuerLogo(gw.maskedPAN));
                ((TextView) findViewById(R.id.expiry_date)).setText("**/**");
                ((TextView) findViewById(R.id.cvv)).setText("");
                // Marks the page as swiped before saving. isValid then skips the manual checks for
                // these values, and saveState stores the gateway's TRACK2, PTID and KSN values
                // along with the masked fields.
                setCardSwipe(true);
                saveState();
            }
        });
        cardReaderGateway.setOnCardReaderStatusChangedEventListener(new OnCardReaderStatusChangedEventListener() {
            @Override
            public void onStateChanged(Object sender, String message, int mode) {
                // The indicator updates first for every status. A swipe error then clears the page
                // and rebuilds the reader, the same way the Clear button does.
                refreshCardReaderIndicator(mode);
                if (mode == C.PWMDeviceModes.PWMDeviceModeError) {
                    clear();
                    cardReaderGateway.close();
                    cardReaderGateway.detect();
                    initVFReader();
                }
                // Ready is the only status that sets mBrand.
                if (mode == C.PWMDeviceModes.PWMDeviceModeReady)
                    mBrand = C.CardReaderBrand.CardReaderBrandVF;

            }
        });
    }

    /**
     * Status mapping: Connected and RecordingFinished give connected with click_to_swipe_card;
     * Ready and WakeUp give ready with swipe_card; Initializing gives initializing; Error gives
     * swipe_error. Disconnected hides the container and leaves the text empty. Any other code
     * keeps the container visible with empty text.
     */
    private void refreshCardReaderIndicator(int status){
        ImageView imgStatus = (ImageView)findViewById(R.id.imgStatus);
        String message = "";
        RelativeLayout rl = (RelativeLayout)findViewById(R.id.cardReaderStatusContainer);
        // The container is made visible first, so Disconnected, which hides it again below, is the
        // only status that leaves it gone.
        rl.setVisibility(View.VISIBLE);

        switch (status) {
            case C.PWMDeviceModes.PWMDeviceModeConnected:
                imgStatus.setImageResource(R.drawable.card_reader_device_connected);
                message = getContext().getString(R.string.click_to_swipe_card);
                break;
            case C.PWMDeviceModes.PWMDeviceModeWakeUp:
                imgStatus.setImageResource(R.drawable.card_reader_device_ready);
                message = getContext().getString(R.string.swipe_card);
                break;
            case C.PWMDeviceModes.PWMDeviceModeInitializing:
                imgStatus.setImageResource(R.drawable.card_reader_device_initializing);
                message = getContext().getString(R.string.init_card_reader);
                break;
            case C.PWMDeviceModes.PWMDeviceModeReady:
                imgStatus.setImageResource(R.drawable.card_reader_device_ready);
                message = getContext().getString(R.string.swipe_card);
                break;
            case C.PWMDeviceModes.PWMDeviceModeRecordingFinished:
                imgStatus.setImageResource(R.drawable.card_reader_device_connected);

                message = getContext().getString(R.string.click_to_swipe_card );
                // RecordingFinished also asks the reader for a new swipe, unless card data is
                // already on the page.
                if (!swipedData)
                    requestSwipe();



                break;
            case C.PWMDeviceModes.PWMDeviceModeError:
                imgStatus.setImageResource(R.drawable.card_reader_device_connected);
                message = getContext().getString(R.string.swipe_error);
                break;
            case C.PWMDeviceModes.PWMDeviceModeDisconnected:
                imgStatus.setImageResource(R.drawable.card_reader_device_retry);
                rl.setVisibility(View.GONE);
                break;
        }
        TextView t = (TextView)findViewById(R.id.txtStatus);
        // The status tap handler compares against this text, so the container works as a reset
        // button only while it reads click_to_swipe_card.
        t.setText(message);
    }

    /**
     * Restores user info HOLDER_NAME to EXPIRY_DATE into the fields. requestSwipe does nothing until a gateway
     * exists.
     */
    @Override
    protected void loadState() {
        setHolderName(getStringUserInfo(C.UserInfoKeys.id.HOLDER_NAME));
        setHolderId(getStringUserInfo(C.UserInfoKeys.id.HOLDER_ID));
        setNumber(getStringUserInfo(C.UserInfoKeys.id.CARD_NUMBER));
        setCvv2(getStringUserInfo(C.UserInfoKeys.id.CVV));
        setExpiryDate(getStringUserInfo(C.UserInfoKeys.id.EXPIRY_DATE));
        requestSwipe();
    }

    /**
     * HOLDER_NAME to EXPIRY_DATE come from the fields and TRACK2 to KSN from the gateway, so initVFReader must
     * have run before this is called.
     */
    @Override
    protected void saveState() {
        addUserInfo(C.UserInfoKeys.id.HOLDER_NAME, getHolderName());
        addUserInfo(C.UserInfoKeys.id.HOLDER_ID, getHolderId());
        addUserInfo(C.UserInfoKeys.id.CARD_NUMBER, getNumber());
        addUserInfo(C.UserInfoKeys.id.CVV, getCvv2());
        addUserInfo(C.UserInfoKeys.id.EXPIRY_DATE, getExpiryDate());
        addUserInfo(C.UserInfoKeys.id.TRACK2, cardReaderGateway.encryptedTrack2);
        addUserInfo(C.UserInfoKeys.id.PTID, cardReaderGateway.PTID);
        addUserInfo(C.UserInfoKeys.id.KSN, cardReaderGateway.KSN);
    }

    /**
     * Returns true only when no rule failed, and colours each failing row with C.ERROR_COLOR.
     * When J5_MODE is set and not yet confirmed, it only shows the confirmation dialog and
     * returns false. Cancel leaves j5Confirmed false, so the dialog shows again on the next attempt.
     */
    @Override
    public boolean isValid() {
        boolean hasError = false;

        // ASK FOR CONFIRMATION ONCE BEFORE VALIDATING

        if( getBooleanUserInfo(C.UserInfoKeys.id.J5_MODE) && !j5Confirmed )
        {
        	// The dialog does not block. isValid returns false at once, and OK only sets
        	// j5Confirmed, so the user must press Next again to run the field checks.
        	new AlertDialog.Builder(getContext())//
            .setTitle(getContext().getString(R.string.app_name)) //
            .setMessage(getContext().getString(R.string.j5_secondary_message)) //
            .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    j5Confirmed = true;
                    dialog.dismiss();
                }
            }) //
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    j5Confirmed = false;                
                }
            }) //
            .show();
        	hasError= true;
        }else{

	        // RESET
	        View card_numberParent = (View) ((TextView)findViewById(R.id.card_number)).getParent();
	        // Every row goes back to C.VALID_COLOR before checking, so highlights from an earlier
	        // failed attempt do not stay on a field that is now valid.
	        card_numberParent.setBackgroundResource(C.VALID_COLOR);
	
	        View card_cvvParent = (View) ((TextView)findViewById(R.id.cvv)).getParent();
	        card_cvvParent.setBackgroundResource(C.VALID_COLOR);
	
	        View expiry_dateParent = (View) ((TextView)findViewById(R.id.expiry_date)).getParent();
	        expiry_dateParent.setBackgroundResource(C.VALID_COLOR);
	
	        View holder_idParent = (View) ((TextView)findViewById(R.id.holder_id)).getParent();
	        holder_idParent.setBackgroundResource(C.VALID_COLOR);
	
	        View holder_NameParent = (View) ((TextView)findViewById(R.id.holder_name)).getParent();
	        holder_NameParent.setBackgroundResource(C.VALID_COLOR);
	        
	
	        /*
	         *  VALIDATE
	         */
            
            // 1. MANDATORY CARD NUMBER
            
            // 2. MANDATORY EXPIRY DATE
            
            // 3. OPTIONAL CVV        // CAN BE EMPTY
            
            // 3.1 IF HAS VALUE IT MUST BE A NON-NEGATIVE NUMBER
            
            // 4. START SEPARATE TO SWIPE / MANUAL
            
                // 44. MANDATORY IN MANUAL  WHEN THERE IS NOT A CARD SWIPE
            
                // 4.1 CARD NUMBER MUST BE NUMERIC
            
                // 4.4 HOLDERNAME  // OPTIONAL // CAN BE EMPTY
            
            // 5. TO HOLDER ID OPTIONAL  // CAN BE EMPTY
            
            // 5.1 MUST BE NUMERIC
	
	        if (M.isNullOrEmpty(getNumber()) && M.isNullOrEmpty(getExpiryDate())) {     // 1., 2.
	            // The outer chain reports only the first mandatory failure (both empty, number
	            // empty, or expiry empty), with one alert. The later checks run only when both
	            // fields have text.
	            card_numberParent.setBackgroundResource(C.ERROR_COLOR);
	            expiry_dateParent.setBackgroundResource(C.ERROR_COLOR);
	            hasError = true;
	            MandatoryFieldsAlert.showInContext(getContext());
	        } else                      // 1.
	            if (M.isNullOrEmpty(getNumber())) {
	                card_numberParent.setBackgroundResource(C.ERROR_COLOR);
	                hasError = true;
	                MandatoryFieldsAlert.showInContext(getContext());
	            } else          // 2.
	                if (M.isNullOrEmpty(getExpiryDate())) {
	                    expiry_dateParent.setBackgroundResource(C.ERROR_COLOR);
	                    hasError = true;
	                    MandatoryFieldsAlert.showInContext(getContext());
	                }
                    else
                    {
                        // 44. MANDATORY IN MANUAL  WHEN THERE IS NOT A CARD SWIPE
                        //CHECK CONDITIONS
                        if (!getCardSwipe()){  
                            if (M.isNullOrEmpty(getNumber()) && M.isNullOrEmpty(getExpiryDate())) {     // 1., 2.
                                card_numberParent.setBackgroundResource(C.ERROR_COLOR);
                                expiry_dateParent.setBackgroundResource(C.ERROR_COLOR);
                                hasError = true;
                                MandatoryFieldsAlert.showInContext(getContext());
                                return !hasError;
                            } else                      // 1.
                            if (M.isNullOrEmpty(getNumber())) {
                                card_numberParent.setBackgroundResource(C.ERROR_COLOR);
                                hasError = true;
                                MandatoryFieldsAlert.showInContext(getContext());
                                return !hasError;
                            } else          // 2.
                            if (M.isNullOrEmpty(getExpiryDate())) {
                                expiry_dateParent.setBackgroundResource(C.ERROR_COLOR);
                                hasError = true;
                                MandatoryFieldsAlert.showInContext(getContext());
                                return !hasError;
                            }
            
                            // 3.
                            if (!M.isNullOrEmpty(getCvv2()) && !M.isDoubleBiggerThenOrEquals(getCvv2(), 0.0)) {  // NOT MANDATORY
                                card_cvvParent.setBackgroundResource(C.ERROR_COLOR); // 3.1
                                hasError = true;
                            }
            
                            // 4.1
                            if (!M.isNumeric(getNumber())) {
                                card_numberParent.setBackgroundResource(C.ERROR_COLOR);
                                hasError = true;
                            }
            
                            // 4.4 HOLDERNAME  // OPTIONAL // CAN BE EMPTY
                            // MUST BE A PERSON NAME
                            if (!M.isNullOrEmpty(getHolderName()) && !M.isPersonName(getHolderName()) && !swipedData) {
                                holder_NameParent.setBackgroundResource(C.ERROR_COLOR);
                                hasError = true;
                            }
            
                        }
            
                        // 5.1 TO HOLDER ID OPTIONAL  // CAN BE EMPTY
                        if (!M.isNullOrEmpty(getHolderId())) {
                            // Holder id is checked for both manual and swiped entries, and an
                            // empty id is accepted.
                            if (!M.isNumeric(getHolderId())) {
                                holder_idParent.setBackgroundResource(C.ERROR_COLOR);
                                hasError = true;
                            }
                        }
                    }

        }
        // Only the confirmation dialog and the mandatory checks show an alert from here. Format
        // failures only colour rows and leave any message to the caller, such as canMoveNextAsync.
        return !hasError;
    }

    //**************
    // BINDS
    //**************

    private String getHolderName() {
        // The getters read the live text of each view, so isValid and saveState see exactly what
        // is on screen, including masked values after a swipe.
        return ((EditText)findViewById(R.id.holder_name)).getText().toString();
    }

    private String getHolderId() {
        return ((EditText)findViewById(R.id.holder_id)).getText().toString();
    }

    private String getNumber() {
        return ((TextView)findViewById(R.id.card_number)).getText().toString();
    }

    private String getCvv2() {
        return ((TextView)findViewById(R.id.cvv)).getText().toString();
    }

    private String getExpiryDate() {
        return ((TextView)findViewById(R.id.expiry_date)).getText().toString();
    }

    /**
     * The setters, used by loadState, do not touch swipedData. Restored values are therefore
     * validated as manual entries.
     */
    private void setHolderName(String val) {
         ((EditText)findViewById(R.id.holder_name)).setText(val);
    }

    private void setHolderId(String val) {
         ((EditText)findViewById(R.id.holder_id)).setText(val);
    }

    private void setNumber(String val) {
         ((TextView)findViewById(R.id.card_number)).setText(val);
    }

    private void setCvv2(String val) {
         ((TextView)findViewById(R.id.cvv)).setText(val);
    }

    private void setExpiryDate(String val) {
         ((TextView)findViewById(R.id.expiry_date)).setText(val);
    }


    /**
     *  invoke a swipe request.
     */
    public void requestSwipe() {
        if (cardReaderGateway != null)
            cardReaderGateway.requestSwipe();
    }


    //**************
    // NAV
    //**************

    @Override
    protected void canMoveNextAsync(SimpleCallback<Boolean> callback) {
        // TO THE NEXT SCREEN ONLY PRESERMIT IF IS VALID
        //**********************************************
        if (!isValid()) {
            // A failed check adds a general error dialog on top of any alert isValid already
            // showed. It then reports false, so the wizard stays on this page.
            new AlertDialog.Builder(getContext())//
                    .setTitle(getContext().getString(R.string.app_name)) //
                    .setMessage(R.string.general_input_err) //
                    .setNegativeButton(getContext().getString(R.string.ok), null) //
                    .show();

            // abort next ...
            callback.execute(false, getContext(), null);
        } else {
            // clear() runs before the callback, so the fields and swipe data are empty once the
            // wizard moves on.
            clear();
            callback.execute(true, getContext(), null);
        }
    }

    @Override
    protected void canMoveBackAsync(SimpleCallback<Boolean> callback) {
        // Going back is allowed at once, without validation.
        callback.execute(true, getContext(), null);
    }

    /**
     * Runs when the page is shown. It clears the page, sets the navigation buttons with the middle
     * one hidden, and only then creates the reader, so no swipe can arrive before the fields are
     * reset.
     */
    @Override
    protected void updateNavigation(UXNavigationBar navBar) {
        // CLEAN THE SCREEN
        clear();
        navBar.setNavigationsButtonsVisibility(View.VISIBLE, View.GONE, View.VISIBLE);
        //initialize Vf Reader
        initVFReader();
    }
    /**
     * Sends one analytics event with the device manufacturer as the action and the model as the
     * label, using a new Tracker on each call. It needs cardReaderGateway to be set.
     */
    private void trackCardReadSuccessfuly() {

        GoogleAnalytics ga  = GoogleAnalytics.getInstance(getContext());
        String key = getContext().getString(R.string.analytics_key);
        Tracker t = ga.newTracker(key);
        HitBuilders.EventBuilder eb = new HitBuilders.EventBuilder();
        eb.setCategory("Card Reader compatible device");
        eb.setAction(cardReaderGateway.getDeviceManufacture());
        eb.setLabel(cardReaderGateway.getDeviceModel());
        t.send(eb.build());

    }

}
