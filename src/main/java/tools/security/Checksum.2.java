/*
 * Computes file checksums with the standard CRC32 or Adler32 classes, plus a zip-level value built
 * from the crc stored in each entry. compute streams the whole file through the chosen algorithm,
 * while zipCompute reads only entry metadata and adds up the stored crc of each file entry. main
 * runs both from the command line and expands a '*.' pattern over the working directory.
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

/**
 * This class is designed to be a wrapper around the java checksum API.
 */
public class Checksum {

	/**
	 * These are the type names compute accepts; matching uses equals, so it is case-sensitive.
	 */
	public static final String CRC32_TYPE = "CRC32";
	public static final String ADLER32_TYPE = "ADLER32";
	

	public static long compute(String filePath, String type) throws Exception {
		return compute(new File(filePath), type);
	}
	
	/**
	 * 
	 * @param f a file to calculate the checksum of
	 * @param type the type of the checksum operation (CRC32_TYPE or ADLER32_TYPE)
	 * @return the checksum value of the given file, between 0 and 0xFFFFFFFF
	 * @throws Exception
	 */
	public static long compute(File f, String type) throws Exception {
		
		long checksum = -1;
		FileInputStream is = null;
		try {
			is = new FileInputStream(f);
			java.util.zip.Checksum check = null;
			// The stream is opened before the type is checked, so an unknown type still opens the
			// file, and the finally block closes it. A null type throws from equals.
			if (type.equals(CRC32_TYPE)) {
				check = new CRC32();
			} else if (type.equals(ADLER32_TYPE)) {
				check = new Adler32();
			} else {
				throw new RuntimeException("Unknown checksum type: " + type);
			}
			// The file is read in 1024-byte blocks, and update takes only the bytes actually read,
			// so a short last block is handled. An empty file gives the algorithm's initial value:
			// 0 for CRC32 and 1 for Adler32.
			byte[] buffer = new byte[1024];
			int length = -1;
			while ((length = is.read(buffer)) != -1) {
				check.update(buffer, 0, length);
			}
			checksum = check.getValue();

		} finally {
			if (is != null) is.close();
		}
		return checksum;
	}

	
	public static long zipCompute(String zipPath) throws Exception {
		return zipCompute(new File(zipPath));
	}
	
	
	/**
	 * Returns the checksum of a zip file, by summing the crc values of all the 
	 * contained files.
	 */
	public static long zipCompute(File f) throws Exception {
		
		// The result is a plain long sum of 32-bit values, so it does not depend on entry order
		// and is not itself a CRC. It can exceed 0xFFFFFFFF: three entries each with crc
		// 0xFFFFFFFF give 0x2FFFFFFFD.
		long sum = 0;
		ZipFile zip = null;
		try {
			zip = new ZipFile(f);
			for (Enumeration en = zip.entries(); en.hasMoreElements(); ) {
				ZipEntry entry = (ZipEntry) en.nextElement();
				// Directory entries are skipped, so only file entries contribute.
				if (entry.isDirectory()) {
					continue;
				}
				long crc = entry.getCrc();
				// getCrc returns -1 when the crc of an entry is unknown, so the method fails
				// rather than add -1 to the sum.
				if (crc == -1) {
					throw new Exception("The entry " + entry.getName() + " of file " + f.getAbsolutePath() + " has a checksum value of -1 !");
				}
				sum += crc;
			}
		} finally {
			if (zip != null) {
				zip.close();
			}
		}
		return sum;
	}
	
	
	/**
	 * Calculates the crc of a file given either an absolute or relative path
	 * to an existing and readable file in the command line.
	 * Can also calculate to zip file checksum (checksum of all zip entries).
	 * Can also take a wildcard as argument: *.* means all files in user directory,
	 * *.x means all files of extension .x in user directory.
	 */
	public static void main(String[] args) {
		// args[0] must be present. Zip mode needs exactly two arguments, the second being 'zip';
		// anything else uses both normal algorithms.
		String filePath = args[0];
		boolean zip = false;
		if (args.length == 2 && args[1].equals("zip")) {
			zip = true;
			System.out.println("Using zip algo");
		} else {
			System.out.println("Using normal algo");
		}
		String[] checksumedFilesPaths = null;
		if (filePath.startsWith("*.")) {
			// Example: '*.jar' gives ext 'jar', and '*.*' gives ext '*', which selects every
			// regular file. Either pattern matches only in the working directory, not in its
			// subdirectories.
			String ext = filePath.substring(filePath.indexOf('.') + 1);
			File userDir = new File(System.getProperty("user.dir"));
			File[] files = null;
			if (ext.equals("*")) {
				files = userDir.listFiles(new FileFilter() {
					public boolean accept(File file) {
						return file.isFile();
					}
				});
			} else {
				files = userDir.listFiles(new ExtensionFileFilter(ext));
			}
			checksumedFilesPaths = new String[files.length];
			int index = 0;
			for (File f : files) {
				checksumedFilesPaths[index++] = f.getAbsolutePath();
			}
		} else {
			checksumedFilesPaths = new String[] {filePath};
		}
		// Each file is handled on its own: an error is printed and the loop moves on, and in
		// normal mode each algorithm succeeds or fails separately.
		for (String file : checksumedFilesPaths) {
			System.out.println("File " + file + " :");
			if (zip) {
				try {
					System.out.println("\tZip file checksum = " + zipCompute(file));
				} catch (Exception e) {
					System.out.println("\tERROR: " + e.getMessage());
				}
			} else {
				try {
					System.out.println("\tCRC32 checksum = " + compute(file, CRC32_TYPE));
				} catch (Exception e) {
					System.out.println("\tERROR: " + e.getMessage());
				}
				try {
					System.out.println("\tADLER32 checksum = " + compute(file, ADLER32_TYPE));
				} catch (Exception e) {
					System.out.println("\tERROR: " + e.getMessage());
				}
			}
		}
	}
}
