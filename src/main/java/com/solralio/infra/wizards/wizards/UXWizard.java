/*
 * Hosts a multi-step wizard whose pages are views held in a ViewFlipper, with a step indicator and
 * a navigation bar above them. A subclass calls reload to load settings and inflate the layout,
 * then setViewControllers to install the pages, then initializeComponents to wire the bar's
 * callbacks. Moving forward validates the page, saves its state, asks the page asynchronously
 * whether it may leave, then flips the view and restores the next page's state. The activity also
 * asks before going back, returns a refund flag in refund mode, passes a picked contact's email to
 * approval pages, requests audio and storage permissions, and shows a progress dialog.
 */
package com.solralio.infra.wizards.wizards;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.solralio.infra.payware.wizards.R;
import com.solralio.infra.wizards.wizard.common.WizardSettings;

import java.util.List;

public class UXWizard extends Activity{
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_AUDIO = 0;
    /**
     * Request code matched in onActivityResult, where the returned data is read as a picked
     * contact row holding an email.
     */
    public static final int REQUEST_GET_CONTACT = 1324;
    public enum LocaleLanguageDirection{
        LTR,
        RTL,
    }
    /**
     * Starts as LTR. Under RTL the flipper's child order runs opposite to the step order;
     * pageIndex converts between the two.
     */
    private LocaleLanguageDirection direction = LocaleLanguageDirection.LTR;

    private LocationManager mLocationManager = null;
    private static final long LOCATION_REFRESH_TIME = 30000;
    private static final long LOCATION_REFRESH_DISTANCE = 500;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run before setViewControllers and initializeComponents, because both use pagesHolder
     * and pager, which are bound here. When sw is null, the settings come from the "settings"
     * parcelable extra of the launching intent.
     */
    protected void reload(WizardSettings sw) {
        if (sw != null) {
            this.setSettings(sw);
        }
        else {
            Intent data = this.getIntent();
            this.setSettings((WizardSettings) data.getParcelableExtra("settings"));
        }

        this.setContentView(R.layout.wiz);
        pagesHolder = (ViewFlipper)findViewById(R.id.view_flipper);
        pager = (UXWizardPager)findViewById(R.id.multistepIndicator);
        navigationBar = (UXNavigationBar)findViewById(R.id.header);

        //Init Location Manager
        this.mLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        this.btnSelectExistingTransaction = (Button) this.findViewById(R.id.btnSelectExistingTransaction);
        // The existing-transaction button is visible only in refund mode. Tapping it goes through
        // exit, which in that mode returns the refund flag.
        if(getSettings().getBooleanUserInfo(C.UserInfoKeys.id.REFUND_MODE)) {
            this.btnSelectExistingTransaction.setVisibility(View.VISIBLE);
        }else{
            this.btnSelectExistingTransaction.setVisibility(View.GONE);
        }

        this.btnSelectExistingTransaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });

    }

    /**
     * Rebuilds the flipper from the list in list order, attaches each page to parent, and sizes
     * the step indicator to the list length.
     */
    public void setViewControllers(List<UXWizardPage> viewControllers, UXWizard parent)
    {
        //step number is controlled by the viewControllers set
        if (pager != null) {
            pager.setCount(viewControllers.size());
        }
        int numOfPages = viewControllers.size();
        pagesHolder.removeAllViews();
        for (int i=0; i<numOfPages; i++) {
            viewControllers.get(i).setParentWizard(parent);
            pagesHolder.addView(viewControllers.get(i));
        }
        // For example, with 4 pages an RTL wizard opens on child 3. For LTR, the next statement
        // overrides this and shows child 0.
        pagesHolder.setDisplayedChild(viewControllers.size() - 1); //show last and then navigatePrevious in case of RTL

        if (this.direction != LocaleLanguageDirection.RTL) {
            pagesHolder.setDisplayedChild(0);
        }
    }

	
	private ViewFlipper pagesHolder;
	private UXWizardPager pager;
	private UXNavigationBar navigationBar;
    private Button btnSelectExistingTransaction;


    private int pagesCount() {
		return pagesHolder.getChildCount();
	}
	
	/**
	 * Maps the displayed flipper child to a step number. Under RTL with 4 pages, displayed child 3
	 * gives 4-1-3 = 0 (the first step) and child 0 gives 3 (the last step). Under LTR the child
	 * index is returned unchanged.
	 */
	private int pageIndex() {
        int _index = pagesHolder.getDisplayedChild();
        if (this.direction == LocaleLanguageDirection.RTL)   {//if right to left, than navigation is from last page to the first
            _index = this.pagesCount() - 1 - pagesHolder.getDisplayedChild();
        }

        return _index;
	}
	
	private UXWizardPage currentPage() {
		return (UXWizardPage)pagesHolder.getCurrentView();
	}

	private UXWizardPage pageAt(int index) {
		return (UXWizardPage)pagesHolder.getChildAt(index);
	}

    /**
     * Both isLastPage and isFirstPage go through pageIndex, so they test step order rather than
     * child order.
     */
    private Boolean isLastPage() {
        return pageIndex() == (pagesCount() - 1);
    }

    private boolean isFirstPage() {
        return pageIndex() == 0;
    }


	/**
	 * Does nothing on the last step. Otherwise it first hides the soft keyboard for any page that
	 * holds focus, then advances both the flipper and the indicator by one so they stay in step.
	 */
	private void moveNext() {
		if (!isLastPage()) {
			int numOfPages = pagesCount();
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	        for (int i=0; i<numOfPages; i++) {
	        	View v = pageAt(i).getFocusedChild();
	        	if (v != null) {
	        		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	        	}
	        }
			pagesHolder.showNext();
			pager.moveNext();
		}
	}

    /**
     * Shows a confirmation dialog: "yes" is wired to the negative button, and "no" is the neutral
     * button with no action. On yes, the first step finishes the activity; on any other step the
     * keyboard is hidden and the bar's stopProcess is called, but the displayed page is not
     * changed here.
     */
    private void moveBack( ) {

        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(R.string.exit_wizard_question)
                .setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (UXWizard.this.isFirstPage()) {
                            finish();
                        }
                        else {
                            int numOfPages = pagesCount();
                            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                            for (int i=0; i<numOfPages; i++) {
                                View v = pageAt(i).getFocusedChild();
                                if (v != null) {
                                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                }
                            }

                            navigationBar.stopProcess();
                        }
                    }
                })
                .setNeutralButton(R.string.no, null)
                .show();
    }

    /**
     * Outside refund mode the activity finishes without setting a result, so the caller gets
     * Activity's default RESULT_CANCELED. In refund mode it returns RESULT_OK with the boolean
     * extra "refund" set to true.
     */
    protected void exit()
    {
        if (!getSettings().getBooleanUserInfo(C.UserInfoKeys.id.REFUND_MODE)){
            finish();
        }else{
            Intent transactions = new Intent();
            transactions.putExtra("refund", true);
            this.setResult(RESULT_OK, transactions);
            finish();
        }
    }

    @Override
    public void onBackPressed() {

        if (!this.isFirstPage()) {
            this.moveBack();
        } else {
            this.navigationBar.getOnShowPrevious().execute(null, this.currentPage().getContext(), null);
        }
    }

    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * Needs pager to be bound and the pages installed, because the posted runnable and every
     * handler call currentPage(). That lookup happens at call time, so each handler acts on
     * whichever page is displayed at that moment.
     */
    protected void initializeComponents() {
        pager.updateDots();
        if (navigationBar != null) {
            // The first page is shown without a move, so it sets up the bar (and itself) once the
            // bar's buttons are laid out.
            navigationBar.post(new Runnable() {
                @Override
                public void run() {
                    currentPage().updateNavigation(navigationBar);
                }
            });
            navigationBar.setOnShowNext(new SimpleCallback<Boolean>() {
                @Override
                public void execute(Boolean data, Context ctx, Object extra) {
                    // An invalid page blocks the move and is not saved. A valid page saves its
                    // state before the async check. Only a true answer advances the wizard,
                    // restores the new page's state, and lets that page set up the bar.
                    if (currentPage().isValid()) {

                        currentPage().saveState();
                        currentPage().canMoveNextAsync(new SimpleCallback<Boolean>() {
                            @Override
                            public void execute(Boolean data, Context ctx, Object extra) {
                                if (data) {
                                    moveNext();
                                    currentPage().loadState();
                                    currentPage().updateNavigation(navigationBar);
                                }
                            }
                        });
                    }
                }
            });
            navigationBar.setOnShowPrevious(new SimpleCallback<Boolean>() {
                @Override
                public void execute(Boolean data, Context ctx, Object extra) {
                    currentPage().saveState();
                    currentPage().canMoveBackAsync(new SimpleCallback<Boolean>() {

                        @Override
                        public void execute(Boolean data, Context ctx, Object extra) {
                            if (data) {
                                moveBack();
                                currentPage().loadState();
                                currentPage().updateNavigation(navigationBar);
                            }
                        }

                    });
                }
            });

            // Cancel finishes directly without going through exit, so no refund result is set,
            // even in refund mode.
            navigationBar.setOnCancel(new SimpleCallback<Boolean>() {
                @Override
                public void execute(Boolean data, Context ctx, Object extra)
                {
                    finish();
                }
            });

            // Done goes through exit so that refund mode returns its result.
            navigationBar.setOnDone(new SimpleCallback<Boolean>() {
                @Override
                public void execute(Boolean data, Context ctx, Object extra)
                {
                    UXWizard.this.exit();
                }
            });

        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater menuInflater = getMenuInflater();
      menuInflater.inflate(R.layout.menu, menu);
      return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      boolean result;
      // The clear item assumes the displayed page implements UIClearance; for any other page the
      // cast throws.
      if (item.getItemId() ==  R.id.nmuClear ) {
    	  UIClearance uiClearance = ((UIClearance)this.currentPage());
    	  uiClearance.clear();
    	  result=  true;
      } else {
    	  result =  super.onOptionsItemSelected( item );
      }
      return result;
    }

    private ProgressDialog progDailog = null;

    /**
     * Shows an indeterminate dialog with an empty title. Each call replaces the stored reference,
     * so dismissWaitScreen can close only the most recently shown dialog.
     */
    public void showWaitScreen( String msg) {
        progDailog = ProgressDialog.show(this, "", msg, true);
    }
    
    public void dismissWaitScreen() {
    	if(progDailog != null && progDailog.isShowing())
    		progDailog.dismiss();
    }    
    
    @Override
    protected void onDestroy ()
    {
    	// Closing the dialog before teardown keeps it from outliving the activity's window.
    	dismissWaitScreen();
    	super.onDestroy();
    }

    /************ Getters and Setters *****************/
	public WizardSettings getSettings() {
		return wizardSettings;
	}
    private WizardSettings wizardSettings;
	protected void setSettings(WizardSettings sw) {
		this.wizardSettings = sw;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For a picked contact, reads the email data column of the first row and closes the
		// cursor. The email then goes to whichever of the three ApprovalView types is displayed;
		// other pages ignore it.
		if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_GET_CONTACT){
			Uri uri = data.getData();
			Cursor cursor = getContentResolver().query(uri, null, null, null, null);
			cursor.moveToFirst();
			int ix = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
			String email = cursor.getString(ix);
			cursor.close();
			if(this.currentPage() instanceof com.solralio.infra.wizards.wizards.credit_wizard.ApprovalView){
				com.solralio.infra.wizards.wizards.credit_wizard.ApprovalView v = (com.solralio.infra.wizards.wizards.credit_wizard.ApprovalView)this.currentPage();
				v.setEmail(email);
			}else if(this.currentPage() instanceof com.solralio.infra.wizards.wizards.cash_wizard.ApprovalView){
				com.solralio.infra.wizards.wizards.cash_wizard.ApprovalView v = (com.solralio.infra.wizards.wizards.cash_wizard.ApprovalView)this.currentPage();
				v.setEmail(email);
			}else if(this.currentPage() instanceof com.solralio.infra.wizards.wizards.cheque_wizard.ApprovalView){
				com.solralio.infra.wizards.wizards.cheque_wizard.ApprovalView v = (com.solralio.infra.wizards.wizards.cheque_wizard.ApprovalView)this.currentPage();
				v.setEmail(email);
			}
		}
	}

	protected void checkForPermission(){
		// If either permission is missing, both are requested together. Results therefore come
		// back in this order: index 0 is audio and index 1 is storage.
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ||
				ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_AUDIO );
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if(requestCode == REQUEST_AUDIO){
			// Each permission is checked separately, so if both are denied the same long toast is
			// shown twice. An empty result array passes both length checks and also shows two
			// toasts.
			if (grantResults.length <= 0 || grantResults[0]!= PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this,"ללא הרשאה זו קורא הכרטיסים לא יוכל לעבוד, ניתן להיכנס להגדרות אפליציה ולשנות את ההרשאה",Toast.LENGTH_LONG).show();
			}
			if (grantResults.length <= 1 || grantResults[1]!= PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this,"ללא הרשאה זו קורא הכרטיסים לא יוכל לעבוד, ניתן להיכנס להגדרות אפליציה ולשנות את ההרשאה",Toast.LENGTH_LONG).show();
			}
		}else{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
