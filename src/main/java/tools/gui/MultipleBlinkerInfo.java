package tools.gui;

import java.awt.Image;

/**
 * Multiple blinker info. Several images must be initialized, and they will be displayed sequentially.
 *
 *
 */

public class MultipleBlinkerInfo {

	// Images
	private Image[] images = null;

	// Image position
	private int xPosition = -1;
	private int yPosition = -1;

	// Next image to display
	private int nextImageIndex = 0;

	/**
	 * Constructor.
	 *
	 * @param xPosition X position
	 * @param yPosition Y position
	 * @param images Array of images, at least 2. None of the images may be
	 * <tt>null</tt>.
	 * @throws IllegalArgumentException if at least one parameter (even an image)
	 * is incorrect.
	 */
	public MultipleBlinkerInfo(int xPosition, int yPosition, Image[] images) {

		// Zero coordinates are allowed; only negatives are refused.
		if (xPosition < 0 || yPosition < 0 || images == null) {
			throw new IllegalArgumentException("At least one initial parameter is incorrect.");
		}

		// At least two images !
		if (images.length < 2) {
			throw new IllegalArgumentException("Need at least 2 images.");
		}

		for (int i=0; i<images.length; i++) {
			if (images[i] == null) {
				throw new IllegalArgumentException("Image at index " + i + " is null");
			}
		}

		this.xPosition = xPosition;
		this.yPosition = yPosition;
		// The array is kept, not copied, so later changes by the caller, null entries included,
		// are not checked.
		this.images = images;

	}

	/**
	 * Reset to beginning of the images
	 */
	public void reset() {

	    // The next getNextImage() call returns the first image again.
	    nextImageIndex = 0;

	}

	/**
	 * Next image, cycling through the images.
	 *
	 * @return The next image. Never <tt>null</tt>.
	 */
	public Image getNextImage() {

		Image image = images[nextImageIndex];
		nextImageIndex ++;
		if (nextImageIndex == images.length) {
			nextImageIndex = 0;
		}

		return image;

	}

	/**
	 * Get X position.
	 *
	 * @return X position
	 */
	public int getXPosition() {

		return xPosition;

	}

	/**
	 * Get Y position.
	 *
	 * @return Y position
	 */
	public int getYPosition() {

		return yPosition;

	}

}
