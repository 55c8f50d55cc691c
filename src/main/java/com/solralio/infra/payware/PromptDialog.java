/*
 * Alert dialog with one text input that is pre-filled from an optional TextView. OK hides the soft
 * keyboard and passes the text to onOkClicked, which by default writes it back into that TextView.
 * Cancel hides the keyboard and calls onCancelClicked, which does nothing by default. Subclasses
 * override those two methods to change the outcome. Both constructors share PromptDialogPrv and
 * differ only in the length limit.
 */
package com.solralio.infra.payware;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class PromptDialog extends AlertDialog{
	private EditText input;
	private TextView tv;
	private InputMethodManager imm;
   
	public PromptDialog(Context context, int type, TextView tv, String title, String message){		 
		super(context, R.style.CenterJustifyTheme);
		// A maxLength of 0 means no length limit.
		PromptDialogPrv(context, type, tv, title, message, 0);
    }
	
	public PromptDialog(Context context, int type, TextView tv, String title, String message, int maxLength){		 
		super(context, R.style.CenterJustifyTheme);
		PromptDialogPrv(context, type, tv, title, message, maxLength);
    }

	private void PromptDialogPrv(Context context, int type, TextView tv, String title, String message, int maxLength){		 
		
        // Logo Icon
        setIcon (0);
        this.tv = tv;

        // Title
        if(title != null)
        	setTitle(title);	  
        
        //Message
        if(message != null)
        	setMessage(message);

        // Set an EditText view to get user input 
        input = new EditText(context);
        // type is an InputType flag set, applied unchanged to the EditText.
        input.setInputType(type);
        
        // Only a positive length installs a LengthFilter; 0 or a negative value leaves input
        // unbounded.
        if (maxLength > 0)
        {
	        InputFilter[] FilterArray = new InputFilter[1];
	        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
	        input.setFilters(FilterArray);
        }
        
        //enter existing value
        if(tv != null){        	
        	// Starts editing from the field's current text.
        	input.setText(tv.getText());
        }
        
        setView(input);
        
        imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard to be shown whenever the dialog window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        
        //Ok button
        setButton (context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                // The dialog is dismissed by the AlertDialog button handling whatever onOkClicked
                // returns.
                if(onOkClicked(input.getText().toString())){                	
                }                
            }
        });
        
        
        //Cancel button
        setButton2 (context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            	onCancelClicked();
            }
        });
        
    }   
	
	/**
	 * Copies the text into tv when one was given, and always returns true.
	 */
	public boolean onOkClicked (String input){
        if(tv != null)
        	tv.setText(input);        
	   return true;
	}
	
	
	public void onCancelClicked (){
	}
	
	
	
}
