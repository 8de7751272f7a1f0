package tools.gui;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;

public class MyImageColorChanger {

    /**
     * Method to change a color in an image, and return a copy of this image
     * with that change
     *
     * Works only with indexed GIFs !
     *
     * @param image this image, on which a color will be changed
     * @param colorToReplace the color which will be replaced by new one
     * @param newColor wich color to use for replacement
     * @return a new copy of the image that changed color
     */
    public static Image changeColor(Image image, Color colorToReplace, Color newColor) {
        // first, grab the indexes and the colors
        MyGifPixelGrabber pixelGrabber = new MyGifPixelGrabber(image);
        // grabPixels() blocks until the pixels are delivered or fails with IllegalStateException.
        pixelGrabber.grabPixels();
        Object pixels = pixelGrabber.getPixels();

        // get image size
        int width = pixelGrabber.getWidth();
        int height = pixelGrabber.getHeight();

        // if not indexed gif, then not in an array of bytes, but of direct colors (already int)
        if (pixelGrabber.isIndexed()) {
            // For an indexed model the grabber delivers one byte per pixel.
            byte[] bytePixels = (byte[]) pixels;
            // then convert to actual colors. And do the replacement at the same time
            IndexColorModel indexColorModel = (IndexColorModel) pixelGrabber.getColorModel();
            int[] intPixels = new int[bytePixels.length];

            for (int i = 0; i < bytePixels.length; i++) {
                int nextByte = bytePixels[i];
                int red = indexColorModel.getRed(nextByte);
                int green = indexColorModel.getGreen(nextByte);
                int blue = indexColorModel.getBlue(nextByte);
                int alpha = indexColorModel.getAlpha(nextByte);
                // Color.equals compares the packed ARGB value, so colorToReplace must match alpha
                // as well as red, green and blue.
                Color color = new Color(red, green, blue, alpha);
                if (color.equals(colorToReplace)) {
                    // newColor is written with its own alpha.
                    intPixels[i] = newColor.getRGB();
                } else {
                    intPixels[i] = color.getRGB();
                }
            }

            // The result is a new image in the default RGB model, with one row of width pixels per
            // scan line; the source image is not modified.
            return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(width, height, intPixels, 0, width));
        } else {
            throw new IllegalArgumentException("Not indexed GIF not supported yet !");
        }
    }
}
