package barricade.core;

import barricade.Barricade;

import java.awt.Color;
import java.awt.Image;

/**
 * This class deals with every aspects concerning the presentation of an element on different skins.
 * Changing skins is as easy as using a new builder with different images and number of players.
 * <br /><br />
 * This class also holds information about every of its components for different zoom factors. 
 * 
 */

public class Skin {
	
	// skin images
	private int playerNumber = -1;
	private Image boardImagePattern = null;
	private Image[] indicatorImages = null;
	/**
	 * The orig* fields keep the images and sizes as loaded. Every zoom rescales from them, never
	 * from the current images, so repeated zooms do not compound rounding or blur.
	 */
	private final Image[] origIndicatorImages;
	private int indicatorTime = -1;
	private int xCellSize = -1;
	private final int origXCellSize;
	private int yCellSize = -1;
	private final int origYCellSize;
	private Image playCellImage = null;
	private final Image origPlayCellImage;
	private Image goalCellImage = null;
	private final Image origGoalCellImage;
	private Image stoneCellImage = null;
	private final Image origStoneCellImage;
	private Image stonePawnImage = null;
	private final Image origStonePawnImage;
	private Image[] playerPawnImages = null;
	private final Image[] origPlayerPawnImages;
	private Image[] playerHomeCellImages = null;
	private final Image[] origPlayerHomeCellImages;
	private Image[] playerOutCellImages = null;
	private final Image[] origPlayerOutCellImages;    
	private Color[] playerColors = null;

	/**
	 * Skin constructor that will define the skin for this game.
	 * 
	 * @throws IllegalStateException
	 *             If the players array and the number of player don't match,
	 *             if the number of cell image arrays don't match with the
	 *             number of players or if a cell image does not have the
	 *             cell size.
	 */
	public Skin(
			int playerNumber,
			Image boardImagePattern,
			Image[] origIndicatorImages,
			int indicatorTime,
			int origXCellSize,
			int origYCellSize,
			Image origPlayCellImage,
			Image origGoalCellImage,
			Image origStoneCellImage,
			Image origStonePawnImage,
			Image[] origPlayerPawnImages,
			Image[] origPlayerHomeCellImages,
			Image[] origPlayerOutCellImages,
			Color[] playerColors) {

		// check number of players and number of elements in sub arrays
		if (origPlayerPawnImages.length != playerNumber)
			throw new IllegalStateException("Inconsistent skin: player number is " + playerNumber
					+ " whereas array for player pawn images has " + origPlayerPawnImages.length);
		// Each per-player array must hold exactly one entry per player. Index i in every array is
		// the same player, as used by the indexed getters below.
		if (origPlayerHomeCellImages.length != playerNumber)
			throw new IllegalStateException("Inconsistent skin: player number is " + playerNumber
					+ " whereas array for player home cell images has " + origPlayerHomeCellImages.length);
		if (origPlayerOutCellImages.length != playerNumber)
			throw new IllegalStateException("Inconsistent skin: player number is " + playerNumber
					+ " whereas array for player out cell images has " + origPlayerOutCellImages.length);

		if (playerColors.length != playerNumber)
			throw new IllegalStateException("Inconsistent skin: player number is " + playerNumber
					+ " whereas array for player colors has " + playerColors.length);


		// Fields are only assigned after all length checks pass, so an inconsistent skin throws
		// before any state is stored.
		this.playerNumber = playerNumber;
		this.playerColors = playerColors;
		this.indicatorTime = indicatorTime;
		this.boardImagePattern = boardImagePattern;

		this.origIndicatorImages = origIndicatorImages;
		this.origPlayCellImage = origPlayCellImage;
		this.origGoalCellImage = origGoalCellImage;
		this.origStoneCellImage = origStoneCellImage;
		this.origStonePawnImage = origStonePawnImage;
		this.origPlayerPawnImages = origPlayerPawnImages;
		this.origPlayerHomeCellImages = origPlayerHomeCellImages;
		this.origPlayerOutCellImages = origPlayerOutCellImages;

		this.origXCellSize = origXCellSize;
		this.origYCellSize = origYCellSize;

		// default is no zoom, hence new = original
		indicatorImages = this.origIndicatorImages;
		playCellImage = this.origPlayCellImage;
		goalCellImage = this.origGoalCellImage;
		stoneCellImage = this.origStoneCellImage;
		stonePawnImage = this.origStonePawnImage;
		playerPawnImages = this.origPlayerPawnImages;
		playerHomeCellImages = this.origPlayerHomeCellImages;
		playerOutCellImages = this.origPlayerOutCellImages;
		// Current sizes start equal to the original ones, so the check below compares the loaded
		// images with the cell size declared in the skin file.
		xCellSize = this.origXCellSize;
		yCellSize = this.origYCellSize;
		

		// Runs last because it reads the current fields set just above. A skin whose images are
		// not exactly xCellSize by yCellSize pixels is rejected here.
		checkCellImagesSize();
	}
	
    public int getPlayerNumber() {
        return playerNumber;
    }

    public Image getBoardImagePattern() {
        return boardImagePattern;
    }

    public Image[] getIndicatorImages() {
        return indicatorImages;
    }
    
    public int getIndicatorTime() {
        return indicatorTime;
    }

    public int getXCellSize() {
        return xCellSize;
    }

    public int getYCellSize() {
        return yCellSize;
    }

    public Image getPlayCellImage() {
        return playCellImage;
    }
    
    public Image getOriginalPlayCellImage() {
        return origPlayCellImage;
    }
    
    public Image getGoalCellImage() {
        return goalCellImage;
    }
    
    public Image getOriginalGoalCellImage() {
        return origGoalCellImage;
    }

    public Image getStoneCellImage() {
        return stoneCellImage;
    }
    
    public Image getOriginalStoneCellImage() {
        return origStoneCellImage;
    }

    public Image getStonePawnImage() {
        return stonePawnImage;
    }
    
    public Image getOriginalStonePawnImage() {
        return origStonePawnImage;
    }

    /**
     * i is a player index from 0 to playerNumber - 1. Any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public Image getPlayerPawnImage(int i) {
        return playerPawnImages[i];
    }
    
    public Image getOriginalPlayerPawnImage(int i) {
        return origPlayerPawnImages[i];
    }

    public Image getPlayerHomeCellImage(int i) {
        return playerHomeCellImages[i];
    }
    
    public Image getOriginalPlayerHomeCellImage(int i) {
        return origPlayerHomeCellImages[i];
    }

    public Image getPlayerOutCellImage(int i) {
        return playerOutCellImages[i];
    }
    
    public Image getOriginalPlayerOutCellImage(int i) {
        return origPlayerOutCellImages[i];
    }
    
    public Color getPlayerColor(int i){
    	return playerColors[i];
    }

    public int getOriginalXCellSize() {
        return origXCellSize;
    }

    public int getOriginalYCellSize() {
        return origYCellSize;
    }


	/**
	 * Resize all images from this skin by the given percentage.
	 * 
	 * @throws IllegalArgumentException
	 *             If the resizing percentage is 0!
	 */
	public void resizeAllImages(double resizingPercentage) {
		// The value is a percentage, not a factor: 100 keeps the original size and 50 halves it.
		if (resizingPercentage == 0)
			throw new IllegalArgumentException("Zoom factor is 0!");

		// resize sizes
		xCellSize = (int) (origXCellSize * resizingPercentage / 100);
		yCellSize = (int) (origYCellSize * resizingPercentage / 100);
		
		Barricade.logger.finest("resizeAllImages: resizingPercent: " + resizingPercentage
		        + " origXCellSize: " + origXCellSize + " new xCellSize: " + xCellSize);

		// resize all element images
		indicatorImages = resizeImages(origIndicatorImages, resizingPercentage);
		// Every image is scaled from its original with the same formula as the cell size. A
		// 40-pixel cell image at 33 therefore also becomes 13 and still matches.
		playCellImage = resizeImage(origPlayCellImage, resizingPercentage);
		goalCellImage = resizeImage(origGoalCellImage, resizingPercentage);
		stoneCellImage = resizeImage(origStoneCellImage, resizingPercentage);
		stonePawnImage = resizeImage(origStonePawnImage, resizingPercentage);
		playerPawnImages = resizeImages(origPlayerPawnImages,
				resizingPercentage);
		playerHomeCellImages = resizeImages(origPlayerHomeCellImages,
				resizingPercentage);
		// The new images and sizes are already stored when the check below runs, so an exception
		// from it leaves them in place.
		playerOutCellImages = resizeImages(origPlayerOutCellImages,
				resizingPercentage);

		// check new resized images
		checkCellImagesSize();
	}

	/**
	 * Check that the size of resized cell images is consistent with the defined
	 * size of cell !!
	 * 
	 * @throws IllegalStateException
	 *             If a cell image is not of the correct size.
	 */
	private void checkCellImagesSize() {
		// Pawn and indicator images are held to the cell size too, not only the cell images.
		checkCellImageArraySize(indicatorImages);
		checkCellImageSize(playCellImage);
		checkCellImageSize(goalCellImage);
		checkCellImageSize(stoneCellImage);
		checkCellImageSize(stonePawnImage);
		checkCellImageArraySize(playerPawnImages);
		checkCellImageArraySize(playerHomeCellImages);
		checkCellImageArraySize(playerOutCellImages);
	}

	/**
	 * Helper function for checkCellImagesSize
	 */
	private void checkCellImageSize(Image cellImage) {
		// check width and height
		int width = cellImage.getWidth(null);
		int height = cellImage.getHeight(null);
		if (width != xCellSize)
			throw new IllegalStateException(
					"Wrong width for image: expected " + xCellSize
							+ " when had " + width);
		if (height != yCellSize)
			throw new IllegalStateException("Wrong height for image: expected "
					+ yCellSize + " when had " + height);
	}

	/**
	 * Helper function for checkCellImagesSize
	 */
	private void checkCellImageArraySize(Image[] cellImages) {
		// An empty array passes without any check.
		for (int i = 0; i < cellImages.length; i++)
			checkCellImageSize(cellImages[i]);
	}

	/**
	 * Helper function for zoom.
	 */
	private Image[] resizeImages(Image[] orig, double resizingPercentage) {
		// Builds a new array, so the original array stays untouched for later zooms.
		Image[] newImages = new Image[orig.length];

		for (int i = 0; i < orig.length; i++)
			newImages[i] = resizeImage(orig[i], resizingPercentage);

		return newImages;
	}

	/**
	 * Helper function for zoom.
	 */
	private Image resizeImage(Image orig, double resizingPercentage) {
		int curWidth = orig.getWidth(null);
		int curHeight = orig.getHeight(null);
		
        // Scales from the image's own size rather than the cell size. The result matches the new
        // cell size only when the original image was cell-sized.
        int newWidth = (int) (curWidth * resizingPercentage / 100);
        int newHeight = (int) (curHeight * resizingPercentage / 100);

		// SCALE_SMOOTH favours quality over speed. A new Image is returned and the original is
		// left as it was.
		Image res = orig.getScaledInstance(newWidth, newHeight,
				 	Image.SCALE_SMOOTH);
		
        Barricade.logger.finest("resizeImage: resizingPercent: "
                + resizingPercentage + " curWidth: " + curWidth + " newWidth: "
                + newWidth + " obtained new width: " + res.getWidth(null));
		
		return res;
	}
	
}
