/*
 * Base for named resource files such as boards and skins. It holds a default name, a localized
 * name, a per-locale name map, a file path and a checksum. Static helpers search a checksum-keyed
 * map by default or localized name, and build a list ordered by compareTo, which compares
 * localized names ignoring case. The no-argument constructor leaves the names and path null and
 * the checksum at -1.
 */
package barricade.init;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

public abstract class ResourceFile implements Comparable {

	private String defaultName = null;
	private String localizedName = null;
	
	// Internationalized names
	// key = locale
	// value = name
	private Map<Locale, String> intNames = new HashMap<Locale, String>();

	private File path = null;
	
	private long checksum = -1; 

	public ResourceFile() {
	}

	protected ResourceFile(String defaultName, 
			String localizedName, 
			Map<Locale, String> localizedNames,
			File path, 
			long checksum) {
		this.defaultName = defaultName;
		this.localizedName = localizedName;
		// Entries are copied into this object's own map, so later changes to the caller's map are
		// not seen here.
		for(Entry<Locale, String> entry : localizedNames.entrySet()) {
			intNames.put(entry.getKey(), entry.getValue());
		}
		this.path = path;
		this.checksum = checksum;
	}

	public String toString() {
		boolean first = true;
		String intNamesToStringTmp = "[";
		// Only each locale's language code is printed, as in "[en=Forest;fr=Foret]"; the entry
		// order follows the HashMap and is not fixed.
		for(Entry<Locale, String> entry : intNames.entrySet()) {
			if(first) {
				intNamesToStringTmp += entry.getKey().getLanguage() + "=" + entry.getValue();
				first = false;
			} else {
				intNamesToStringTmp += ";" + entry.getKey().getLanguage() + "=" + entry.getValue();
			}
		}
		intNamesToStringTmp += "]";
		return "(" + 
		defaultName + " - " + 
		localizedName + " - " +  
		intNamesToStringTmp + " - " + 
		path + " - " + 
		checksum + ")\n";
	}

	public String getDefaultName() {
		return defaultName;
	}
	
	public String getLocalizedName() {
		return localizedName;
	}
	
	public String getLocalizedName(Locale locale) {
		// Returns null when no name was registered for that exact locale.
		return intNames.get(locale);
	}

	public File getPath() {
		return path;
	}

	public long getChecksum() {
		return checksum;
	}

	// Return checksum or null
	public static Long containsDefaultName(Map<Long, ResourceFile> map, String name) {
		// Compares case-sensitively and returns the checksum of the first match in the map's value
		// order.
		Iterator<ResourceFile> resourceFilesIterator = map.values().iterator();
		while(resourceFilesIterator.hasNext()){
			ResourceFile resourceFile = resourceFilesIterator.next();
			if(resourceFile.getDefaultName().equals(name)) {
				return resourceFile.getChecksum();
			}
		}
		return null;
	}

	// Returns checksum or null
	public static Long containsLocalizedName(Map<Long, ResourceFile> map, String name) {
		Iterator<ResourceFile> resourceFilesIterator = map.values().iterator();
		while(resourceFilesIterator.hasNext()){
			ResourceFile resourceFile = resourceFilesIterator.next();
			// Same search as containsDefaultName, but on the localized name.
			if(resourceFile.getLocalizedName().equals(name)) {
				return resourceFile.getChecksum();
			}
		}
		return null;
	}

	// Returns a List of resource files sorted by localized name
	public static List<? extends ResourceFile> alphabeticalSort(Map<Long,? extends ResourceFile> map) {
		List<ResourceFile> list = new ArrayList<ResourceFile>();
		Iterator<? extends ResourceFile> resourceFilesIterator = map.values().iterator();
		while(resourceFilesIterator.hasNext()){
			list.add(resourceFilesIterator.next());
		}
		// Sorting goes through compareTo, so "apple" comes before "Banana" even though uppercase
		// sorts first in plain string order.
		Collections.sort(list);
		return list;
	}

	public int compareTo(Object o) {
		// The argument must be a ResourceFile, or the cast throws ClassCastException.
		return localizedName.compareToIgnoreCase(((ResourceFile)o).getLocalizedName()); 
	}
}
