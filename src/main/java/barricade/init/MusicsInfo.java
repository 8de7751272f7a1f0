/*
 * Wraps two parallel arrays, the music display names and their keys; the getters return the very
 * arrays passed in.
 */
package barricade.init;

public class MusicsInfo {

	private String[] musicNames = null;
	private String[] musicKeys = null;

	public MusicsInfo(String[] musicNames, String[] musicKeys) {
		this.musicNames = musicNames;
		this.musicKeys = musicKeys;
	}

	public String[] getMusicKeys() {
		return musicKeys;
	}
	
	public String[] getMusicStrings() {
		return musicNames;
	}
}
