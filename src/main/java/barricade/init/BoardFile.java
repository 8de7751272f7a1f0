/*
 * Describes one board resource. ResourceFile keeps its names, path and checksum, and this subclass
 * adds the author's name, web site and mail address plus a thumbnail image. Each value is set once
 * by the constructor and only read back through getters, and none of them is checked for null.
 */
package barricade.init;

import java.awt.Image;
import java.io.File;
import java.util.Locale;
import java.util.Map;

public class BoardFile extends ResourceFile {

	private Image thumbnailImage = null;
	
	private String authorName = null;
	private String authorWebSite = null;
	private String authorMail = null;

	public BoardFile(String defaultName, 
			String localizedName, 
			Map<Locale, String> localizedNames,
			String authorName,
			String authorWebSite,
			String authorMail,
			File path, 
			long checksum, 
			Image thumbnailImage) {
		super(defaultName, localizedName, localizedNames, path, checksum);
		this.authorName = authorName;
		this.authorWebSite = authorWebSite;
		this.authorMail = authorMail;
		this.thumbnailImage = thumbnailImage;
	}

	public Image getThumbnailImage() {
		return thumbnailImage;
	}
	
	public String getAuthorName() {
		return authorName;
	}
	
	public String getAuthorWebSite() {
		return authorWebSite;
	}
	
	public String getAuthorMail() {
		return authorMail;
	}
}
