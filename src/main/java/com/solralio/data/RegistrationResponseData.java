/*
 * Holds the fields of a registration response as public strings, plus two vectors: one of
 * card-type entries and one of supported-function entries. Two methods turn the enabled entries
 * into "|"-separated strings. GetAcceptedCardsCombined walks the card-type vector.
 * GetVisaAvailableTransaction reads only the first function entry whose id is "CREDIT".
 */
package com.solralio.data;

import java.util.Vector;

public class RegistrationResponseData {

	public String RESPONSE_TEXT = "";	
	public String RESULT = "";
	public String RESULT_CODE = "";
	public String VSP_TRXID = "";
	public String VSP_CODE = "";
	public String VSP_RESULTDESC = "";
	public String TERMINATION_STATUS = "";   
	public String DEVICEKEY = "";	
	
	/**
	 * Both vectors start with capacity 1 and grow by one slot each time they fill.
	 */
	public Vector<RegistrationResponseCardTypeData> mRegistrationResponseCardTypeDataVector = new Vector<RegistrationResponseCardTypeData>(1, 1);	
	public Vector<RegistrationResponseSupportedFunctions> mRegistrationResponseSupportedFunctionsVector = new Vector<RegistrationResponseSupportedFunctions>(1, 1);	


	public void clearFields()
	{
		
	}
	
	
	/**
	 * Joins the names of enabled card types in vector order, with "|" only between names: enabled
	 * A, disabled B and enabled C give "A|C". No enabled entry gives "".
	 */
	public String GetAcceptedCardsCombined()
	{
		String retVal = "";
		for (int i = 0; i < mRegistrationResponseCardTypeDataVector.size(); i++)
		{
			RegistrationResponseCardTypeData regResp = mRegistrationResponseCardTypeDataVector.elementAt(i);
			if (regResp.mIsEnabled)
			{
				if (retVal.length() > 0)
					retVal+= "|";
				
				retVal+= regResp.mCardName;  
				setTransaction(regResp.mCardName);
			}
			
		}
		
		return retVal;
	}

	private void setTransaction(String string) {
		
	}
	
	public String GetVisaAvailableTransaction()
	{
		String retVal = "";
		for (int i = 0; i < mRegistrationResponseSupportedFunctionsVector.size(); i++)
		{
			RegistrationResponseSupportedFunctions regResp = mRegistrationResponseSupportedFunctionsVector.elementAt(i);
			// The match is exact and case-sensitive against "CREDIT".
			if (regResp.mFunctionId.equals("CREDIT"))
			{
				for (int j = 0; j < regResp.mTransactionTypeVector.size(); j++)
				{
					if (regResp.mTransactionTypeVector.elementAt(j).mIsEnabled)
					{
						if (retVal.length() > 0)
							retVal+= "|";
						
						retVal+= regResp.mTransactionTypeVector.elementAt(j).mTransactionType;  
						
						setTransaction(regResp.mTransactionTypeVector.elementAt(j).mTransactionType);
					}	
				}
				
				// Only the first CREDIT entry contributes; any later CREDIT entry is never read.
				break;
			}
		}
		
		return retVal;
	}
	
	

}
