/*
 * Describes one skin resource. ResourceFile handles its names, path and checksum, and this
 * subclass adds a thumbnail image; every value is set once in the constructor and only read
 * afterwards.
 */
package barricade.init;

import java.awt.Image;
import java.io.File;
import java.util.Locale;
import java.util.Map;

public class SkinFile extends ResourceFile {

	private Image thumbnailImage = null;

	public SkinFile(String defaultName, 
			String localizedName, 
			Map<Locale, String> localizedNames,
			File path, 
			long checksum, 
			Image thumbnailImage) {
		super(defaultName, localizedName, localizedNames, path, checksum);
		this.thumbnailImage = thumbnailImage;
	}

	public Image getThumbnailImage() {
		return thumbnailImage;
	}

}
