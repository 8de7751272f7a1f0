package tools.gui;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser file filter.
 */
public class FileChooserFileFilter extends FileFilter {

    /**
     * Extension
     */
    private String extension = null;

    /**
     * Is extension case sensitive
     */
    private boolean caseSensitive = true;

    /**
     * Description
     */
    private String description = null;

    /**
     * Constructor, case sensitive
     *
     * @param extension
     *                Extension matched
     * @param description
     *                Description
     */
    public FileChooserFileFilter(String extension, String description) {

        this(extension, true, description);

    }

    /**
     * Constructor
     *
     * @param extension
     *                Extension matched
     * @param caseSensitive
     *                Is extension case sensitive
     * @param description
     *                Description
     */
    public FileChooserFileFilter(String extension, boolean caseSensitive, String description) {

        // The extension is given without a dot, e.g. "txt", since getExtension() returns only the
        // text after the dot.
        if ((extension == null) || (extension.length() == 0)) {
            throw new IllegalArgumentException("Illegal extension : " + extension);
        }

        if ((description == null) || (description.length() == 0)) {
            throw new IllegalArgumentException("Illegal description : " + description);
        }

        this.extension = extension;
        this.caseSensitive = caseSensitive;
        this.description = description;

    }

    /* (non-Javadoc)
     * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
     */
    @Override
    public boolean accept(File pathname) {

        // Always accept a directory
        if (pathname.isDirectory()) {
            // Should allow directory navigation
            return true;
        }

        // Have a look to the extension
        String pathnameExtension = getExtension(pathname);
        // Null also covers hidden names like ".profile" and names that end in a dot.
        if (pathnameExtension == null) {
            // File has no extension
            return false;
        }

        if (caseSensitive) {
            if (pathnameExtension.equals(extension)) {
                return true;
            }
        }  else {
            if (pathnameExtension.equalsIgnoreCase(extension)) {
                return true;
            }
        }

        // Extension not matched
        return false;

    }

    /**
     * Get an extension of the file
     *
     * @param pathname
     *                File or directory
     * @return The extension, or <tt>null</tt>
     *
     */
    private static String getExtension(File pathname) {

        String extension = null;
        String pathnameName = pathname.getName();
        int dotPos = pathnameName.lastIndexOf('.');
        // dotPos > 0 skips names whose only dot is the first char; the second test skips a
        // trailing dot. "a.tar.gz" gives "gz", so "tar.gz" can never match.
        if ((dotPos > 0) && (dotPos < pathnameName.length() - 1)) {
            extension = pathnameName.substring(dotPos + 1);
        }

        return extension;

    }

    /**
     * Gets the description of this filter
     *
     * @see FileFilter#getDescription()
     */
    @Override
    public String getDescription() {

        return description;

    }

    /**
     * Get adapted filename filter
     *
     * @return Filename filter
     */
    public FilenameFilter toFilenameFiler() {

        // Lets the same rules serve java.io listings such as File.list(FilenameFilter).
        return new MyFilenameFilter(this);

    }

    /**
     * Filename filter delegating to a file chooser file filter
     *
     *
     */
    private static class MyFilenameFilter implements FilenameFilter {

        /**
         * The filter
         */
        private FileChooserFileFilter fileChooserFileFilter = null;

        /**
         * Constructor
         *
         * @param fileChooserFileFilter
         *                The filter
         */
        public MyFilenameFilter(FileChooserFileFilter fileChooserFileFilter) {

            this.fileChooserFileFilter = fileChooserFileFilter;

        }

        /* (non-Javadoc)
         * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
         */
        public boolean accept(File dir, String name) {

            // The name is joined to the directory so accept() tests the real file, e.g. with
            // isDirectory(). Directories thus pass this filter as well.
            return fileChooserFileFilter.accept(new File(dir.getAbsolutePath() +
                    File.separator + name));

        }

    }

}
