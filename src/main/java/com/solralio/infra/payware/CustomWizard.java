/*
 * Wizard activity whose pages are a credit card entry-and-charge page followed by a signature
 * page. onCreate calls reload with null settings. reload runs the base reload first, then rebuilds
 * that page list and initializes components.
 */
package com.solralio.infra.payware;

import android.os.Bundle;

import com.solralio.infra.wizards.wizard.common.WizardSettings;
import com.solralio.infra.wizards.wizards.UXWizard;
import com.solralio.infra.wizards.wizards.UXWizardPage;
import com.solralio.infra.wizards.wizards.credit_wizard.CreditCardFieldsAndCharge;
import com.solralio.infra.wizards.wizards.credit_wizard.SignatureViewWrapper;

import java.util.ArrayList;
import java.util.List;

public class CustomWizard extends UXWizard {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		reload (null);
	}

	@Override
	public void reload(WizardSettings sw) 
	{
		super.reload(sw);	
		
		List<UXWizardPage> viewControllers = new ArrayList<UXWizardPage>();		
		viewControllers.add(new CreditCardFieldsAndCharge(this));
		viewControllers.add(new SignatureViewWrapper(this));

		//populate the module with the view controllers to load
		setViewControllers (viewControllers, this);
		
		// Runs only after the page list has been handed to the base class.
		initializeComponents();
	}

	
	@Override
	protected void exit() 
	{
		super.exit();
	}
}
