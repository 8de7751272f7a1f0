package tools.gui;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Class to overlay an image onto another image.
 *
 */
public class MyImageOverlayer {

    /**
     * Sentinel value, not a coordinate. Centering happens only when both coordinates equal it;
     * otherwise 1000 is drawn as an ordinary position.
     */
    public static int CENTERED = 1000;

    /**
     * Return an image with <code>imgToOverlay</code> drawn on it.
     *
     * @param baseImg image over which the other will be.
     * @param imgToOverlay image to draw over the other
     * @param topLeftX x position where drawn image will begin, or CENTERED
     * @param topLeftY y position where drawn image will begin, or CENTERED
     * @return the new image, with <code>imgToOverlay</code> put at
     * <code>(topLeftX, topLeftY)</code> coordinates
     */
    public static Image createOverlayedImage(Image baseImg, Image imgToOverlay, int topLeftX, int topLeftY) {
        // Sizes are read with a null observer, so the base image must already be loaded.
        int baseImageWidth = baseImg.getWidth(null);
        int baseImageHeight = baseImg.getHeight(null);
        
        // Create a buffered image with transparency
        BufferedImage tempImg = new BufferedImage(baseImageWidth, baseImageHeight, BufferedImage.TYPE_INT_ARGB);

        // Draw the image on to the buffered image
        Graphics2D graphics2D = tempImg.createGraphics();
        graphics2D.drawImage(baseImg, 0, 0, null);
        if (topLeftX == CENTERED && topLeftY == CENTERED) {
            int imgOverlayWidth = imgToOverlay.getWidth(null);
            int imgOverlayHeight = imgToOverlay.getHeight(null);
            // For example, a base 100 wide and an overlay 30 wide give x 35. An overlay larger
            // than the base gets a negative offset and is clipped on both sides.
            graphics2D.drawImage(imgToOverlay, (baseImageWidth - imgOverlayWidth) / 2, (baseImageHeight - imgOverlayHeight) / 2, null);
        } else {
            graphics2D.drawImage(imgToOverlay, topLeftX, topLeftY, null);
        }
        graphics2D.dispose();

        // A new image is returned; baseImg and imgToOverlay are not changed.
        return tempImg;
    }
}
