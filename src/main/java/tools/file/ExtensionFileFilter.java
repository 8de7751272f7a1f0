package tools.file;

import java.io.File;
import java.io.FileFilter;

/**
 * FileFilter to filter a file from its extension
 * 
 * 
 */
public class ExtensionFileFilter implements FileFilter {

	/**
	 * Extension
	 */
	private String extension = null;
	
	/**
	 * <code>true</code> for case sensitive and <code>false</code> otherwise
	 */
	private boolean caseSensitive = true;
	
	/**
	 * Normal constructor. Default caseSensitive is <code>true</code>
	 * @param extension e.g. "txt"
	 */
	public ExtensionFileFilter(String extension) {
		this(extension, true);
	}

	/**
	 * Constructor with extension and boolean
	 * @param extension e.g. "txt"
	 * @param caseSensitive
	 */
	public ExtensionFileFilter(String extension, boolean caseSensitive) {
		this.extension = extension;
		this.caseSensitive = caseSensitive;
		// Lowercasing the stored extension once lets accept() lowercase only the file name. A null
		// extension fails here only when the filter is not case sensitive.
		if (!this.caseSensitive)
			this.extension = extension.toLowerCase();
	}
	
	/* (non-Javadoc)
	 * @see java.io.FileFilter#accept(java.io.File)
	 */
	public boolean accept(File pathname) {
		// Missing paths are refused too, since isFile() is false for them.
		if (! pathname.isFile()) return false; // ignore directories
		String fileName = pathname.getName();
		if (! caseSensitive)
			fileName = fileName.toLowerCase();
		// The dot prefix keeps "txt" from matching "mytxt". A file named exactly ".txt" still
		// matches.
		return fileName.endsWith("." + extension);
	}


}
