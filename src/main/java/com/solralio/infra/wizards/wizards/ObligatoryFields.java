/*
 * Abstract wizard page that collects a payment amount, an optional note and a currency, and copies
 * each into the page's user info under C.UserInfoKeys ids. init uses findViewById, so it must run
 * once the page's views exist; it restores the stored currency, note and amount and then wires the
 * listeners. formatAmount normalises the amount to two decimals whenever it is set or loses focus,
 * forcing a leading minus in refund mode and stripping it otherwise. isValid marks the amount row
 * in the error colour and shows alerts for bad input, while both move checks always allow
 * navigation.
 */
package com.solralio.infra.wizards.wizards;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralio.infra.payware.wizards.R;
import com.solralio.infra.wizards.Dialogs.MandatoryFieldsAlert;

import java.util.regex.Pattern;

public abstract class ObligatoryFields extends UXWizardPage implements UIClearance, Validatable {
	private EditText amount;

	private String[] itemsCurrency;
	private String[] itemsCurrencySymbols;

	/**
	 * Used directly as an index into the currency resource arrays, so it must stay within their
	 * length.
	 */
	private int selectedCurrency;
	private Button btnCurrency;

	public ObligatoryFields(Context context) {
		super(context);
	}

	public ObligatoryFields(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	RelativeLayout amountRow;
	private View.OnClickListener nextKeyboardListener;//listener to on "next" in the keyboard

	/**
	 * Stores only a non-null listener that differs from the current one, so passing null never
	 * clears the field.
	 */
	public void setNextKeyboardListener(View.OnClickListener nextKeyboardListener) {
		if(this.nextKeyboardListener != nextKeyboardListener && nextKeyboardListener != null)
			this.nextKeyboardListener = nextKeyboardListener;
	}

	protected void init() {
		this.amount = (EditText) findViewById(R.id.amount);
		amountRow = (RelativeLayout)findViewById(R.id.amount_layout);
		
		// Read before initCurrencyButton, which uses it as an array index and writes it back to
		// user info.
		selectedCurrency = getIntegerUserInfo(C.UserInfoKeys.id.SELECTED_CURRENCY_CODE);

		initCurrencyButton();

		initAmountTextEdit();

		// The note is set before the amount, in the same order as loadState.
		String note = getStringUserInfo(C.UserInfoKeys.id.NOTE);
		this.setNote(note);

		String amountVal = getStringUserInfo(C.UserInfoKeys.id.AMOUNT);
		this.setAmount(amountVal);

		formatAmount();

		// refocus the amount field after a short delay
		new Handler().postDelayed(new Runnable() {

			// If amount already held focus, clearFocus fires the focus listener, which runs
			// formatAmount once more; requestFocus then returns focus to the field.
			public void run() {
				amount.clearFocus();
				amount.requestFocus();
			}
		}, 250);
		// Added after the initial setAmount, so those writes do not reach it. Every later setText,
		// including the ones in formatAmount, does trigger it.
		amount.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// In refund mode an emptied field is refilled with a lone minus. That setText
				// re-enters this watcher, but the length is then 1, so the watcher does not loop.
				Boolean refundMode = getBooleanUserInfo(C.UserInfoKeys.id.REFUND_MODE);
                if (refundMode && amount.length() == 0)
                {
                	amount.setText("-");
					amount.setSelection(amount.getText().length());//put the cursor at the end of amount.
                }
			}
		});
	}

	/**
	 * Pads to two decimals. Refund mode: "-7" gives "-7.00", "-7." gives "-7.00", "-7.5" gives
	 * "-7.50", and empty text gives "-". Text without a leading minus gets one first, so "5" becomes
	 * "-5.00" and "12" becomes "-12.00".
	 */
	private void formatAmount() {
		Boolean refundMode = getBooleanUserInfo(C.UserInfoKeys.id.REFUND_MODE);
		if (refundMode) {
			// The pattern needs at least one character, so empty text skips this step and is
			// handled by the final refund branch.
			if (Pattern.compile("^[^\\-].*").matcher(amount.getText()).matches()) {
				amount.setText("-".concat(amount.getText().toString()));
			}
			if (Pattern.compile("^\\-\\d+$").matcher(amount.getText()).matches()) {
				amount.setText(String.format("%s.00", amount.getText()));
			} else if (Pattern.compile("^\\-\\d+\\.$").matcher(amount.getText()).matches()) {
				amount.setText(String.format("%s00", amount.getText()));
			} else if (Pattern.compile("^\\-\\d+\\.\\d$").matcher(amount.getText()).matches()) {
				amount.setText(String.format("%s0", amount.getText()));
			} else if (amount.getText() == null || amount.getText().length() == 0){
				amount.setText("-");
			}
		} else {
			// Mirrors the refund cases without the minus: "7" gives "7.00", "7." gives "7.00" and
			// "7.5" gives "7.50".
			if (Pattern.compile("^\\d+$").matcher(amount.getText()).matches()) {
				amount.setText(String.format("%s.00", amount.getText()));
			} else if (Pattern.compile("^\\d+\\.$").matcher(amount.getText()).matches()) {
				amount.setText(String.format("%s00", amount.getText()));
			} else if (Pattern.compile("^\\d+\\.\\d$").matcher(amount.getText()).matches()) {
				amount.setText(String.format("%s0", amount.getText()));
			} else if(amount.getText().toString().startsWith("-")) {
				amount.setText(amount.getText().toString().replace("-", ""));
				formatAmount();
			}
		}
		amount.setSelection(amount.getText().length());//put the cursor at the end of amount.
	}

	private void initAmountTextEdit() {
		// Formatting happens only on focus loss, so text typed while the field has focus stays raw
		// until the user leaves it.
		amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					formatAmount();
				}
			}
		});
	}


	/**
	 * Clearing goes through setAmount, so in refund mode the field ends as "-" and user info is
	 * rewritten. The currency is reloaded from user info rather than reset.
	 */
	public void clear() {
		this.setAmount("");
		this.setNote("");

		this.selectedCurrency = getIntegerUserInfo(C.UserInfoKeys.id.SELECTED_CURRENCY_CODE);

		initCurrencyButton();
	}

	private void initCurrencyButton() {

		itemsCurrency = getResources().getStringArray(R.array.currencies_desc);
		itemsCurrencySymbols = getResources().getStringArray(R.array.currencies_sybols);
		// Writes the index and its symbol together, so the code and name in user info match after
		// both init and clear.
		addUserInfo(C.UserInfoKeys.id.SELECTED_CURRENCY_CODE, selectedCurrency);
		addUserInfo(C.UserInfoKeys.id.SELECTED_CURRENCY_NAME, itemsCurrencySymbols[selectedCurrency]);
		btnCurrency = (Button) findViewById(R.id.btnCurrency);

		btnCurrency.setText(itemsCurrencySymbols[selectedCurrency]);
		btnCurrency.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Button btnCurrency = (Button) view;

				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle(R.string.currency);
				// The stored code's entry is pre-checked. A choice updates the field, both
				// user-info entries and the button label, and then closes the dialog.
				builder.setSingleChoiceItems(itemsCurrency, getIntegerUserInfo(C.UserInfoKeys.id.SELECTED_CURRENCY_CODE), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int pos) {
						selectedCurrency = pos;
						addUserInfo(C.UserInfoKeys.id.SELECTED_CURRENCY_CODE, pos);
						addUserInfo(C.UserInfoKeys.id.SELECTED_CURRENCY_NAME, itemsCurrencySymbols[pos]);
						btnCurrency.setText(itemsCurrencySymbols[pos]);
						dialog.dismiss();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});

	}

	public String getSelectedCurrency() {

		// Indexed by the stored code, not by the selectedCurrency field. initCurrencyButton and
		// the dialog keep the two in step, and this method reads the currencies array rather than
		// the symbols array.
		return getResources().getStringArray(R.array.currencies)[getIntegerUserInfo(C.UserInfoKeys.id.SELECTED_CURRENCY_CODE)];

	}

	public int getSelectedCurrencyIndex() {
		return selectedCurrency;
	}

	private String getAmount() {
		return ((TextView) findViewById(R.id.amount)).getText().toString();
	}

	private String getNote() {
		return ((TextView) findViewById(R.id.note)).getText().toString();
	}

	/**
	 * Every amount write is formatted and then saved, so user info holds the formatted text.
	 */
	private void setAmount(String val) {
		((TextView) findViewById(R.id.amount)).setText(val);
		formatAmount();
		saveState();
	}

	private void setNote(String val) {
		((TextView) findViewById(R.id.note)).setText(val);
	}
	
    @Override  
    public boolean isValid() 
    {
    	boolean retVal = false;
    	boolean error = false;
    	
    	View pAmount = (View) ((TextView) findViewById(R.id.amount)).getParent(); 
    	// Reset to the valid colour first, so an earlier error mark is cleared. Each failing check
    	// below sets the error colour again.
    	pAmount.setBackgroundResource(C.VALID_COLOR);
    	String amt = getAmount(); 
    	
     	// Only this branch colours amountRow and shows the mandatory-fields alert.
     	if (amt == null)
     	{
     		amountRow.setBackgroundColor(getResources().getColor(R.color.red_error));
     		error = true;     		
     		MandatoryFieldsAlert.showInContext(getContext());
     	}
     	else
     	{
        	// The checks below run independently, so one input can fail several of them and show
        	// more than one alert. This first check shows no alert.
        	if(M.isNullOrEmpty(getAmount()) || !M.isDouble(getAmount()))
        	{
        		pAmount.setBackgroundResource(C.ERROR_COLOR);
        		error = true;
        	}

        	if((M.decimalFractionLength(getAmount()) > 3))
        	{
        		pAmount.setBackgroundResource(C.ERROR_COLOR);
        		error = true;
        		showInvalidSumAlert();
        	}
        	
        	if(!M.isLessThanOneMillion(getAmount()))
        	{
        		pAmount.setBackgroundResource(C.ERROR_COLOR);
        		error = true;
        		showSumToHighAlert();
        	}
     	}
    	
    	retVal = !error;
    	return retVal;
    	
    }
    
    @Override  
    protected void loadState() 
    {
    	// the note first: setAmount saves the note field under NOTE
    	this.setNote(getStringUserInfo(C.UserInfoKeys.id.NOTE)); 
    	this.setAmount(getStringUserInfo(C.UserInfoKeys.id.AMOUNT));  
    }
    @Override  
    protected void saveState() 
    {   
    	this.addUserInfo(C.UserInfoKeys.id.AMOUNT, this.getAmount());   
    	this.addUserInfo(C.UserInfoKeys.id.NOTE, this.getNote());
    	// Replaces the symbol that initCurrencyButton or the dialog stored under
    	// SELECTED_CURRENCY_NAME with the currencies-array entry.
    	this.addUserInfo(C.UserInfoKeys.id.SELECTED_CURRENCY_NAME, getResources().getStringArray(R.array.currencies)[getIntegerUserInfo(C.UserInfoKeys.id.SELECTED_CURRENCY_CODE)]);
    	
    }
    
	@Override
	protected void canMoveNextAsync(SimpleCallback<Boolean> callback)
	{
		// Answers true at once, without consulting isValid.
		callback.execute(true, getContext(), null);
	}
	@Override
	protected void canMoveBackAsync(SimpleCallback<Boolean> callback)
	{
		callback.execute(true, getContext(), null);
	}
	
	@Override
    protected void updateNavigation(UXNavigationBar navBar)
    {
    	// Shows next and cancel and hides done.
    	navBar.setNavigationsButtonsVisibility(View.VISIBLE, View.GONE, View.VISIBLE);
    }

    private void showInvalidSumAlert()
    {
		new AlertDialog.Builder(getContext())
				.setTitle(R.string.invalid_sum).setMessage(R.string.invalid_sum_message).setNeutralButton(R.string.ok, null).show();
    }
    
    private void showSumToHighAlert()
    {
    	new AlertDialog.Builder(getContext()).setTitle(R.string.invalid_sum)
				  .setMessage(R.string.sum_to_high_message)
				  .setNeutralButton(R.string.ok, null).show();
    }

}
