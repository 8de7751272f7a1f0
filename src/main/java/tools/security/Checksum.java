/*
 * Computes file checksums with the JDK's CRC32 or Adler32, plus a zip-level checksum that adds up
 * the CRC values stored for each file entry without reading the entry data. The String overloads
 * wrap their argument in a File and delegate. main is a command-line driver that prints checksums
 * for one path or for every matching file in the working directory, reporting each failure and
 * moving on to the next file.
 */
package tools.security;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.zip.Adler32;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import tools.file.ExtensionFileFilter;

public class Checksum
{
	/**
	 * Type names are compared with equals in compute; any other string is rejected with a
	 * RuntimeException.
	 */
	public final static String CRC32_TYPE = "CRC32";
	public final static String ADLER32_TYPE = "ADLER32";

    /**
    * Compute of checksum of a file.
    *
    * @param fileName Pathname of the file for which we wants a checksum.
    * @param type The type of algorithm used to compute the checksum (CRC32_TYPE or ADLER32_TYPE).
	* @return A long value representing the checksum of the file.
    */
    public static long compute(String fileName, String type) throws Exception
    {
		return compute(new File(fileName), type);
	}

    /**
    * Compute of checksum of a file.
    *
    * @param file File for which we wants a checksum.
    * @param type The type of algorithm used to compute the checksum (CRC32_TYPE or ADLER32_TYPE).
	* @return A long value representing the checksum of the file.
    */
    public static long compute(File file, String type) throws Exception
    {
		FileInputStream fis = null;
		long returnValue = -1L;
		
	    try
	    {
			java.util.zip.Checksum checksum = null;
			// The stream is opened before the type is checked, so a missing file fails first, and
			// the finally block still closes it when the type is unknown. A null type throws
			// NullPointerException.
			fis = new FileInputStream(file);

			if (type.equals(CRC32_TYPE))
				checksum = new CRC32();
			else if (type.equals(ADLER32_TYPE))
				checksum = new Adler32();
			else
				throw new RuntimeException("Unknown checksum type: " + type);

			// Reads in 1024-byte chunks and feeds only the len bytes actually read, so a final
			// partial chunk adds no leftover buffer contents.
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = fis.read(buffer)) != -1)
			{
				checksum.update(buffer, 0, len);
			}

			return checksum.getValue();
		}
		finally
		{
			if (fis != null)
				fis.close();
		}
    }

    /**
    * Compute the checksum of a zip file as the sum of the CRC of its non directory entries.
    *
    * @param filename Pathname of the file for which we wants a checksum.
	* @return A long value representing the checksum of the file.
    */
    public static long zipCompute(String filename) throws Exception
    {
		return zipCompute(new File(filename));
	}

    /**
    * Compute the checksum of a zip file as the sum of the CRC of its non directory entries.
    *
    * @param file File for which we wants a checksum.
	* @return A long value representing the checksum of the file.
    */
    public static long zipCompute(File file) throws Exception
    {
		ZipFile zipFile = null;
	    try
	    {
			zipFile = new ZipFile(file);
			// The result depends only on the CRC values, not on entry names or order; entries with
			// CRCs 10 and 20 give 30. Each CRC is below 2^32, so the long sum has room for very
			// large entry counts.
			long returnValue = 0L;
		    Enumeration enumeration = zipFile.entries();
    	    while (enumeration.hasMoreElements())
    	    {
    	        ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
				if (zipEntry.isDirectory())
					continue;

    	        long value = zipEntry.getCrc();
    	        // ZipEntry reports -1 when the CRC is unknown; adding it would distort the sum, so
    	        // the method aborts instead.
    	        if (value == -1)
					throw new Exception("The entry " + zipEntry.getName() + " of file " + file.getAbsolutePath()  + " has a checksum value of -1 !");

				returnValue += value;
    	    }
			return returnValue;
		}
		finally
		{
			if (zipFile != null)
				zipFile.close();
		}
    }

    public static void main(String[] args)
    {
		// Expects a path or a pattern, then an optional literal zip to switch to zipCompute; with
		// no argument this line throws ArrayIndexOutOfBoundsException.
		String file = args[0];
		
		boolean useZip = false;
		if ((args.length == 2) && (args[1].equals("zip")))
		{
			useZip = true;
			System.out.println("Using zip algo");
		}
		else
			System.out.println("Using normal algo");

		String[] allFiles = null;
		
		// list
		if (file.startsWith("*."))
		{
			// Takes everything after the first dot: "*.jar" gives "jar", while "*.*" gives "*",
			// which selects every regular file in the working directory.
			String extension = file.substring(file.indexOf('.') + 1);
			File currentDir = new File(System.getProperty("user.dir"));
			File[] files = null;

			if (extension.equals("*"))
			{
				files = currentDir.listFiles(new FileFilter()
				{
					public boolean accept(File file)
					{
						return file.isFile();
					}	
				});				
			}
			else
			{
				files = currentDir.listFiles(new ExtensionFileFilter(extension));
			}

			allFiles = new String[files.length];
			int i = 0;
			for (File f : files)
			{
				allFiles[i] = f.getAbsolutePath();
				i++;
			}
		}
		else
		{
			allFiles = new String[1];
			allFiles[0] = file;
		}

		// Each checksum has its own try, so one failure prints an ERROR line and the remaining
		// checksums and files are still processed.
		for (String currentFile : allFiles)
		{
			System.out.println("File " + currentFile + " :");
				
			if (useZip)
			{
				try
				{
					System.out.println("\tZip file checksum = " + zipCompute(currentFile));
				}
				catch (Exception e)
				{
					System.out.println("\tERROR: " + e.getMessage());
				}
			}
			else
			{
				try
				{
					System.out.println("\tCRC32 checksum = " + compute(currentFile, CRC32_TYPE));
				}
				catch (Exception e)
				{
					System.out.println("\tERROR: " + e.getMessage());
				}
				
				try
				{
					System.out.println("\tADLER32 checksum = " + compute(currentFile, ADLER32_TYPE));
				}
				catch (Exception e)
				{
					System.out.println("\tERROR: " + e.getMessage());
				}
			}
		}
    }
}
