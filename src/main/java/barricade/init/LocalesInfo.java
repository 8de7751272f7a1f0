/*
 * Keeps an ordered set of locales, each paired by position with a display string, plus the index
 * of a selected locale. addLocale appends to two parallel lists, so the string at index i belongs
 * to the locale at index i. The lookup, listing and toString methods walk both lists in step and
 * wrap each pair in a LocaleInfo.
 */
package barricade.init;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class LocalesInfo {

	/**
	 * A read-only pair of a locale and its string; only the outer class can build one, through the
	 * private constructor.
	 */
	public static class LocaleInfo {
		private String localeString = null;
		private Locale locale = null;
		private LocaleInfo(Locale locale, String localeString) {
			this.locale = locale;
			this.localeString = localeString;
		}
		public String getLocaleString() {
			return localeString;
		}
		public Locale getLocale() {
			return locale;
		}
	}
	
	private List<String> localeStrings = new ArrayList<>();
	
	private List<Locale> locales = new ArrayList<>();
	/**
	 * Starts at -1, meaning nothing is selected yet; the setter stores any value without a range
	 * check.
	 */
	private int selectedLocaleIndex = -1;

	public String[] getLocaleStrings() {
		return localeStrings.toArray(new String[localeStrings.size()]);
	}
	
	public Locale[] getLocales() {
		return locales.toArray(new Locale[locales.size()]);
	}
	
	public void addLocale(String localeString, Locale locale) {
		localeStrings.add(localeString);
		locales.add(locale);
	}
	
	public int getSelectedLocaleIndex() {
		return selectedLocaleIndex;
	}
	
	public void setSelectedLocaleIndex(int selectedLocaleIndex) {
		this.selectedLocaleIndex = selectedLocaleIndex;
	}
	
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		Iterator<String> localeStringsIterator = localeStrings.iterator();
		Iterator<Locale> localeIterator = locales.iterator();
		int count = 0;
		while(localeStringsIterator.hasNext()) {
			// Each line reads like "0: <string> - <locale>", numbered from 0 in insertion order.
			stringBuffer.append(count + ": " + localeStringsIterator.next() + " - " + localeIterator.next() + "\n");
			count++;
		}
		stringBuffer.append("selectedLocaleIndex: " + selectedLocaleIndex + "\n");
		return stringBuffer.toString();
	}
	
	/**
	 * Returns the first pair whose locale equals the argument, or null when none does; with
	 * duplicate locales the earlier entry wins.
	 */
	public LocaleInfo getLocaleInfo(Locale locale) {
		Iterator<String> localeStringsIterator = localeStrings.iterator();
		for(Locale localeTmp : locales) {
			// The string iterator is advanced on every pass, matching or not, so that it stays
			// aligned with the current locale.
			String localeStringTmp = localeStringsIterator.next();
			if(localeTmp.equals(locale)) {
				return new LocaleInfo(localeTmp, localeStringTmp);
			}
		}
		return null;
	}
	
	// Returns a List of LocaleInfo elements, each element contains a Locale and a String
	public List<LocaleInfo> getAvailableLocales() {
		List<LocaleInfo> localeInfosList = new ArrayList<>();
		Iterator<String> localeStringsIterator = localeStrings.iterator();
		for(Locale localeTmp : locales) {
			String localeStringTmp = localeStringsIterator.next();
			localeInfosList.add(new LocaleInfo(localeTmp, localeStringTmp));
		}
		return localeInfosList;
	}
}
