package tools.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import tools.Misc;

/**
 * <p>
 * Several methods about file.
 * </p>
 * 
 */
public class FileUtils {

    /**
     * UTF8 charSet
     */
    public static final String CHARSET_UTF8 = "UTF8";

    /**
     * UTF16 charSet
     */
    public static final String CHARSET_UTF16 = "UTF16";

    /**
     * Reads a file and returns its content as a string.
     * 
     * @param fullPath
     *            Full path to the file
     * @param charSet
     *            Character set, can be <code>null</code>
     * @return Content
     * @throws IOException
     *             I/O error
     * @throws FileNotFoundException
     *             I/O error
     */
    public static String readFileAsString(String fullPath, String charSet) throws IOException, FileNotFoundException {

        return readFileAsString(new File(fullPath), charSet);

    }

    /**
     * Reads a file and returns its content as a string.
     * 
     * @param file
     *            File
     * @param charSet
     *            Character set, can be <code>null</code>
     * @return Content
     * @throws IOException
     *             I/O error
     * @throws FileNotFoundException
     *             I/O error
     */
    public static String readFileAsString(File file, String charSet) throws IOException, FileNotFoundException {

        // This is only the initial capacity; the buffer grows as needed.
        StringBuffer content = new StringBuffer(1000);

        BufferedReader reader = null;

        // A null charSet falls back to UTF8, here and in writeFileAsString.
        String charSetToUse = null;
        if (charSet != null) {
            charSetToUse = charSet;
        } else {
            charSetToUse = CHARSET_UTF8;
        }

        // An unknown charset name throws UnsupportedEncodingException here.
        reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charSetToUse));
        char[] buf = new char[1024];
        int numRead = 0;

        try {

            // read() may return fewer than 1024 chars, so only numRead chars of buf are copied
            // each pass.
            while ((numRead = reader.read(buf)) != -1) {

                String readData = String.valueOf(buf, 0, numRead);
                content.append(readData);

            }

        } finally {

            if (reader != null) {
                reader.close();
            }

        }

        // An empty file gives an empty string, never null.
        return content.toString();

    }

    /**
     * Writes to a file, <code>charSet</code> is considered.
     * 
     * @param content
     *            Content
     * @param fullPath
     *            Full path to the file
     * @param append
     *            Should append to the file
     * @param charSet
     *            Character set, can be <code>null</code>
     * @throws IOException
     *             I/O error
     * @throws FileNotFoundException
     *             I/O error
     */
    public static void writeFileAsString(String content, String fullPath, boolean append, String charSet)
            throws IOException, FileNotFoundException {

        writeFileAsString(content, new File(fullPath), append, charSet);

    }

    /**
     * Writes to a file, <code>charSet</code> is considered.
     * 
     * @param content
     *            Content
     * @param file
     *            File
     * @param append
     *            Should append to the file
     * @param charSet
     *            Character set, can be <code>null</code>
     * @throws IOException
     *             I/O error
     * @throws FileNotFoundException
     *             I/O error
     */
    public static void writeFileAsString(String content, File file, boolean append, String charSet)
            throws IOException, FileNotFoundException {

        BufferedWriter writer = null;

        String charSetToUse = null;
        if (charSet != null) {
            charSetToUse = charSet;
        } else {
            charSetToUse = CHARSET_UTF8;
        }

        try {

            // With append false an existing file is truncated; with append true the content goes
            // at its end. Missing parent directories are not created here, unlike in copyFile.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append), charSetToUse));

            writer.write(content);

        } finally {

            if (writer != null) {
                // Closing flushes the buffered content; until then it may not reach the file.
                writer.close();
            }

        }

    }

    /**
     * Copies a file
     * 
     * @param origFullPath
     *            Original file full path
     * @param destFullPath
     *            Destination file full path
     * @param overwrite
     *            Must overwrite destination
     * @throws IOException
     *             I/O error
     * @throws FileNotFoundException
     *             I/O error
     * @throws Exception
     *             Precondition not satisfied or can not delete destination
     */
    public static void copyFile(String origFullPath, String destFullPath, boolean overwrite)
            throws IOException, FileNotFoundException, Exception {

        copyFile(new File(origFullPath), new File(destFullPath), overwrite);

    }

    /**
     * Copies a file
     * 
     * @param orig
     *            Original file
     * @param dest
     *            Destination file
     * @param overwrite
     *            Must overwrite destination
     * @throws IOException
     *             I/O error
     * @throws FileNotFoundException
     *             I/O error
     * @throws Exception
     *             Precondition not satisfied or can not delete destination
     */
    public static void copyFile(File orig, File dest, boolean overwrite)
            throws IOException, FileNotFoundException, Exception {

        // All checks run before anything on disk is changed, so a bad argument leaves the
        // destination untouched.
        if (orig == null) {
            throw new IllegalArgumentException("Null original file");
        }

        if ((!orig.exists()) || (!orig.isFile())) {
            throw new IllegalArgumentException(
                    "Original file " + orig.getAbsolutePath() + " does not exist or is not a file");
        }

        if (dest == null) {
            throw new IllegalArgumentException("Null destination file");
        }

        if (!overwrite && dest.exists()) {
            throw new Exception("Destination file already exists : " + dest.getAbsolutePath());
        }

        // If the destination exists, delete it first if must overwrite
        if (overwrite && dest.exists()) {
            // Deleting up front means a failed delete stops the copy before the destination is
            // opened.
            boolean isDestDeleted = dest.delete();
            if (!isDestDeleted) {
                throw new Exception("Could not delete file : " + dest.getAbsolutePath());
            }
        }

        // Be sure that the destination directory exists
        File destDir = dest.getParentFile();
        // getParentFile() is null for a bare file name, which then resolves against the working
        // directory. The mkdirs() result is not checked; if it fails, opening the output below
        // throws.
        if (destDir != null) {
            destDir.mkdirs();
        }

        BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(orig));

        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(dest));

        // Only numRead bytes are written, so the last partial block is copied exactly.
        byte[] buf = new byte[1024];
        int numRead = 0;
        try {

            while ((numRead = bufferedInputStream.read(buf)) != -1) {
                bufferedOutputStream.write(buf, 0, numRead);
            }

        } finally {

            if (bufferedInputStream != null) {
                bufferedInputStream.close();
            }

            // Closing flushes the last buffered bytes to the destination.
            if (bufferedOutputStream != null) {
                bufferedOutputStream.close();
            }

        }

    }

    /**
     * Main method
     * 
     * @param args
     *            Command line arguments
     */
    public static void main(String[] args) {

        String content = args[0];
        String filePath = args[1];
        // args must hold four values: content, path, append flag and charset. Any text other than
        // "true" (ignoring case) reads as false.
        boolean append = (new Boolean(args[2])).booleanValue();
        String charSet = args[3];

        System.out.println("Writing <" + content + "> to " + filePath + ", overwrite is " + append + ", charSet is "
                + charSet);

        try {

            writeFileAsString(content, filePath, append, charSet);

        } catch (Exception e) {

            System.out.println("Error : " + Misc.throwableToString(e));

        }

        System.out.println("Reading file " + filePath + ", charSet is " + charSet);
        try {

            // Reads back, with the same charset, what was just written, to show the round trip.
            content = readFileAsString(filePath, charSet);
            System.out.println("Read <" + content + ">");

        } catch (Exception e) {

            System.out.println("Error : " + Misc.throwableToString(e));

        }

        System.out.println("Done");

    }

    /**
     * Returns a file name normalized on an extension. If the file name already
     * has an extension, it is replaced by the provided extension.
     * 
     * @param fileName
     *            File name
     * @param extension
     *            Extension
     * @return Normalized file name
     * @throws IllegalArgumentException
     *             if null or empty <code>fileName</code> or
     *             <code>extension</code> or <code>fileName</code> begins with a
     *             '.'
     */
    public static String getNormalizedFileName(String fileName, String extension) {

        if (fileName == null) {
            throw new IllegalArgumentException("Null file name");
        }

        if (fileName.length() == 0) {
            throw new IllegalArgumentException("Empty file name");
        }

        // A name like ".bashrc" would give a last dot at 0 and an empty base name, so it is
        // refused.
        if (fileName.startsWith(".")) {
            throw new IllegalArgumentException("File name starts with a '.'");
        }

        if (extension == null) {
            throw new IllegalArgumentException("Null extension");
        }

        if (extension.length() == 0) {
            throw new IllegalArgumentException("Empty extension");
        }

        // Examples: ("notes", "txt") gives "notes.txt", ("report.txt", "csv") gives "report.csv",
        // ("a.tar.gz", "zip") gives "a.tar.zip". Only the last dot counts. The extension is given
        // without a dot, else the result holds two dots.
        int posExt = fileName.lastIndexOf(".");
        if (posExt < fileName.lastIndexOf(File.separatorChar)) posExt = -1;
        if (posExt == -1) {
            // No extension
            return fileName + "." + extension;
        } else {
            return fileName.substring(0, posExt) + "." + extension;
        }

    }

}
