package tools.gui;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;

/**
 * class to create images
 */
public class MyImageCreator {

    /**
     * class to handle four values for position.
     */
    public enum Position {

        /**
         * Side of the image where createBorderLineImage draws its line.
         */
        TOP, LEFT, BOTTOM, RIGHT;
    }

    /**
     * Creates an image with given color
     *
     * @param width width of created image
     * @param height height of created image
     * @param color color of every pixel
     * @return the created image
     */
    public static Image createUniColorImage(int width, int height, Color color) {
        int[] pixels = new int[width * height];

        for (int i = 0; i < pixels.length; i++) {
            // The same ARGB value, alpha included, goes to every pixel, so new Color(0, 0, 0, 0)
            // gives a fully transparent image.
            pixels[i] = color.getRGB();
        }

        // The scan width equals the width, so rows are packed with no gaps.
        return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(width, height, pixels, 0, width));
    }

    /**
     * creates an image with given thickness and given color, at given position
     * (top, left, bottom, right) and in an image of given size (widht and
     * height)
     *
     * @param width width of created image
     * @param height height of created image
     * @param color color of drawn border
     * @param position at top, bottom, left, or right of created image
     * @param thickness the thickness of a (horizontal or vertical according to
     * position) side of the border
     * @return the created image
     */
    public static Image createBorderLineImage(int width, int height, Color color, Position position, int thickness) {
        if (width < 1) {
            throw new IllegalArgumentException("Illegal widht value : " + width);
        }
        if (height < 1) {
            throw new IllegalArgumentException("Illegal height value : " + height);
        }
        switch (position) {
            case TOP:
            case BOTTOM:
                // The thickness must be smaller than the side it spans: height for TOP and BOTTOM,
                // width for LEFT and RIGHT.
                if (thickness >= height) {
                    throw new IllegalArgumentException("Illegal thickness compared to height : " + thickness + " compared to " + height);
                }
                break;
            case RIGHT:
            case LEFT:
                if (thickness >= width) {
                    throw new IllegalArgumentException("Illegal thickness compared to width : " + thickness + " compared to " + width);
                }
                break;
            default:
                throw new IllegalArgumentException("Illegal position : " + position);
        }

        // A transparent background means only the line pixels are visible in the result.
        Image imgToReturn = MyImageCreator.createUniColorImage(width, height, new Color(0, 0, 0, 0));
        Image lineImg = null;
        switch (position) {
            case TOP:
            case BOTTOM:
                lineImg = MyImageCreator.createUniColorImage(width, thickness, color);
                break;
            case RIGHT:
            case LEFT:
                lineImg = MyImageCreator.createUniColorImage(thickness, height, color);
                break;
            default:
                throw new IllegalArgumentException("Illegal position : " + position);
        }

        switch (position) {
            case TOP:
            case LEFT:
                // TOP and LEFT lines both start at the origin; only the line's shape differs.
                imgToReturn = MyImageOverlayer.createOverlayedImage(imgToReturn, lineImg, 0, 0);
                break;
            case RIGHT:
                // For example, width 100 and thickness 5 place the line at x 95, covering the last
                // 5 columns.
                imgToReturn = MyImageOverlayer.createOverlayedImage(imgToReturn, lineImg, width - thickness, 0);
                break;
            case BOTTOM:
                // The line's top edge is thickness rows above the bottom, so it covers the last
                // thickness rows.
                imgToReturn = MyImageOverlayer.createOverlayedImage(imgToReturn, lineImg, 0, height - thickness);
                break;
            default:
                throw new IllegalArgumentException("Illegal position : " + position);
        }

        return imgToReturn;
    }
}
