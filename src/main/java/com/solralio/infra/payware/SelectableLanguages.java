/*
 * A list of locales whose selected index is kept in shared preferences under
 * "preferencesLanguageIndex" through AppSettings. The setters store only in-range indexes, and the
 * getters read the stored index to return the locale, its layout direction or the display names.
 */
package com.solralio.infra.payware;

import android.content.SharedPreferences;

import com.solralio.infra.wizards.wizards.C;

import java.util.ArrayList;
import java.util.Locale;

public class SelectableLanguages extends ArrayList<Locale> {

	private static final long serialVersionUID = 1L;
	
	
	public void setSelectedLanguageIndex(int index) {
		if(index >= 0 && index < size()) {
			SharedPreferences.Editor prefs = AppSettings.getInstance().getPreferences().edit();		
			prefs.putInt("preferencesLanguageIndex", index);
			prefs.commit();
		}
	}

	/**
	 * The ISO code is matched against getLanguage, the first match is stored, and no match stores
	 * nothing.
	 */
	public void setSelectedLanguageIndex(String iso) {
		int i = 0;
		for(Locale l : this) {
			if(l.getLanguage().equals(iso)) {
				setSelectedLanguageIndex(i);
				break;		
			}
			i++;
		}
	}
	
	public int getSelectedLanguageDirection() {
		// Returns RTL only for the Java language code "iw", and LTR for every other language.
		return getSelectedLocale().getLanguage().equals("iw") ? C.LayoutDirections.RTL : C.LayoutDirections.LTR;
	}
	
	public int getSelectedLanguageIndex() {
		// Defaults to 1 when nothing is stored, so getSelectedLocale needs at least two locales
		// before the first selection.
		return AppSettings.getInstance().getPreferences().getInt("preferencesLanguageIndex", 1);
	}
	
	public Locale getSelectedLocale() {
		return get(getSelectedLanguageIndex());
	}
	
	public String[] getDisplayLanguages() {
		String[] l = new String[size()];
		for(int i = 0; i < size(); i++) {
			// Each name is shown in its own language, for example the German locale gives
			// "Deutsch".
			l[i] = get(i).getDisplayLanguage(get(i));
		}
		
		return l;
	}
}
