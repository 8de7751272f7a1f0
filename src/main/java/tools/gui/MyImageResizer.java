package tools.gui;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;

/**
 * Class to resize images, mainly to fit in a given space.
 *
 */
public class MyImageResizer {

    /**
     * Pads an image with a transparent pixel for padding. For an indexed
     * image, the pixels are all indexes into the color model, and presumably,
     * one of the color is transparent, which is used here. The size of the
     * image is increased by <code>paddingBeforeX + paddingAfterX</code> on the
     * x axis, and by <code>paddingBeforeY + paddingAfterY</code> on the y axis.
     *
     * Requirements for indexed images: image must have a transparent color.
     *
     * @param image the image to scale to the new image
     * @param paddingBefoureX how many pixel will be added before current data
     * on x axis
     * @param paddingAfterX how many pixel will be added after current data on x
     * axis
     * @param paddingBeforeY how many pixel will be added before current data on
     * y axis
     * @param paddingAfterY how many pixel will be added after current data on y
     * axis
     * @return the padded image, of size((paddingBeforeX + image widht) +
     * paddingAfterX, (paddingBeforeY + image height) + paddingAfterY)
     */
    public static Image addTransparentPaddingToImage(Image image, int paddingBefoureX, int paddingAfterX, int paddingBeforeY, int paddingAfterY) {
        if (paddingBefoureX < 0 || paddingBefoureX < 0 || paddingBefoureX < 0 || paddingBefoureX < 0) {
            throw new IllegalArgumentException("Error: addTransparentPaddingToImage: cannot use negative padding values!");
        }
        // The grabber decides the branch: an indexed model yields a byte[] of indexes, any other
        // model an int[] of pixel values.
        MyGifPixelGrabber gifPixelGrabber = new MyGifPixelGrabber(image);
        gifPixelGrabber.grabPixels();
        Object pixels = gifPixelGrabber.getPixels();

        if (gifPixelGrabber.isIndexed()) {
        // indexed colors
            
            byte[] imgArray = (byte[]) pixels;
            int imgHeight = gifPixelGrabber.getHeight();
            int imgWidth = gifPixelGrabber.getWidth();

            int newImageHeight = paddingBeforeY + imgHeight + paddingAfterY;
            // For example, a 27 by 27 image with 2 pixels before and 3 after on each axis becomes
            // 32 by 32.
            int newImageWidth = paddingBefoureX + imgWidth + paddingAfterX;
            // The new pixels are stored row by row, with newImageWidth entries per row.
            byte[] newImgArray = new byte[newImageHeight * newImageWidth];
            IndexColorModel indexColorModel = (IndexColorModel) gifPixelGrabber.getColorModel();
            // Padding pixels get the model's transparent index. The result is built with the same
            // IndexColorModel, so that index still stands for transparency.
            byte indexOfTransparentColor = (byte) indexColorModel.getTransparentPixel();
            // for y value in new image
            for (int y = 0; y < newImageHeight; y++) {
                // and for x value in new image
                for (int x = 0; x < newImageWidth; x++) {
                    // Each pixel falls into exactly one zone: top margin rows, then left margin,
                    // source pixel or right margin in the image rows, then bottom margin rows. So
                    // every cell is written exactly once.
                    if (y < paddingBeforeY) {
                    // we are before built area in y direction
                        newImgArray[y * newImageWidth + x] = indexOfTransparentColor;
                    }
                    if (paddingBeforeY <= y && y < newImageHeight - paddingAfterY) {
                    // we are in dimensions over y dimension that are re-constructed
                        // and test if in boundaries of x dimension (old ones + x margins)
                        if (x < paddingBefoureX) {
                        // at the start of the current line, we have a margin to fill
                            newImgArray[y * newImageWidth + x] = indexOfTransparentColor;
                        }
                        // The subtracted term removes all padding before this pixel, which reduces
                        // to (y - paddingBeforeY) * imgWidth + (x - paddingBefoureX). With 2
                        // pixels before on both axes, 3 pixels after on x and source width 27, the
                        // new pixel at x 5, y 3 maps to source index 30.
                        if (paddingBefoureX <= x && x < newImageWidth - paddingAfterX) {
                        // we are in x dimension of origin image, so first table boundarie
                            // we have to fill it
                            int bytePos_origImg = y * newImageWidth + x - (paddingBeforeY * newImageWidth + paddingBefoureX * (y - paddingBeforeY + 1) + paddingAfterX * (y - paddingBeforeY));
                            // fill value
                            newImgArray[y * newImageWidth + x] = imgArray[bytePos_origImg];
                        }
                        if (newImageWidth - paddingAfterX <= x) {
                        // we are after old image data, so in "autoSizing" zone
                            // we have to letter box
                            newImgArray[y * newImageWidth + x] = indexOfTransparentColor;
                        }
                    }
                    if (newImageHeight - paddingAfterY <= y) {
                    // we are past old table boundaries, so expanding table
                        newImgArray[y * newImageWidth + x] = indexOfTransparentColor;
                    }

                }
            }

            // build the memory image source
            MemoryImageSource newImageSource = new MemoryImageSource(newImageWidth, newImageHeight, gifPixelGrabber.getColorModel(), newImgArray, 0, newImageWidth);
            // The byte indexes are only meaningful with the grabber's color model, so it is passed
            // to the new source.
            image = Toolkit.getDefaultToolkit().createImage(newImageSource);
        } else {
        // direct colors
            
            int[] imgArray = (int[]) pixels;
            // Same layout and zone tests as the indexed branch, but with int pixel values instead
            // of byte indexes.
            int imgHeight = gifPixelGrabber.getHeight();
            int imgWidth = gifPixelGrabber.getWidth();

            int newImageHeight = paddingBeforeY + imgHeight + paddingAfterY;
            int newImageWidth = paddingBefoureX + imgWidth + paddingAfterX;
            int[] newImgArray = new int[newImageHeight * newImageWidth];
            int indexOfTransparentColor = 3;
            // for y value in new image
            for (int y = 0; y < newImageHeight; y++) {
                // and for x value in new image
                for (int x = 0; x < newImageWidth; x++) {
                    if (y < paddingBeforeY) {
                    // we are before built area in y direction
                        newImgArray[y * newImageWidth + x] = indexOfTransparentColor;
                    }
                    if (paddingBeforeY <= y && y < newImageHeight - paddingAfterY) {
                    // we are in dimensions that are re-constructed
                        // and test if in boundaries of x dimension (old ones + x margins)
                        if (x < paddingBefoureX) {
                        // at the start of the current line, we have a margin to fill
                            newImgArray[y * newImageWidth + x] = indexOfTransparentColor;
                        }
                        if (paddingBefoureX <= x && x < newImageWidth - paddingAfterX) {
                        // we are in x dimension of origin image, so first table boundarie
                            // we have to fill it
                            int bytePos_origImg = y * newImageWidth + x - (paddingBeforeY * newImageWidth + paddingBefoureX * (y - paddingBeforeY + 1) + paddingAfterX * (y - paddingBeforeY));
                            // fill value
                            newImgArray[y * newImageWidth + x] = imgArray[bytePos_origImg];
                        }
                        if (newImageWidth - paddingAfterX <= x) {
                        // we are after old image data, so in "autoSizing" zone
                            // we have to letter box
                            newImgArray[y * newImageWidth + x] = indexOfTransparentColor;
                        }
                    }
                    if (newImageHeight - paddingAfterY <= y) {
                    // we are past old table boundaries, so expanding table
                        newImgArray[y * newImageWidth + x] = indexOfTransparentColor;
                    }

                }
            }

            // build the memory image source
            MemoryImageSource newImageSource = new MemoryImageSource(newImageWidth, newImageHeight, gifPixelGrabber.getColorModel(), newImgArray, 0, newImageWidth);
            // The int pixels are interpreted with the color model reported by the grabber.
            image = Toolkit.getDefaultToolkit().createImage(newImageSource);
        }

        // A new image is returned; the parameter was only reassigned.
        return image;
    }

    /**
     * to fit image in given area
     *
     * @param toDraw the image to fit
     * @param areaWidth width of the area
     * @param areaHeight height of the area
     * @return an image of the area size, with the (scaled if needed) image centered in it
     */
    public static Image toImageThatFitsInArea(Image toDraw, int areaWidth, int areaHeight) {
        // Sizes are read with a null observer, so toDraw must already be loaded.
        int toDraw_width = toDraw.getWidth(null);
        int toDraw_height = toDraw.getHeight(null);

        Image img = null;
        // scale image if needed
        if (toDraw_width <= areaWidth && toDraw_height <= areaHeight) {
            // nothing to do
            img = toDraw;
        } else {
            // we have to fit the image in given area
            // we compare dimensions (which is the biggest one)
            // Scaling runs along the axis with the larger overflow ratio, and -1 keeps the aspect ratio.
            // For example, 200 by 100 into 100 by 80 overflows by factors 2 and 1.25, so the width becomes
            // 100 and the height 50. Equal ratios take the width branch. An image that already
            // fits is never enlarged, only centred.
            if ((long) toDraw_width * areaHeight >= (long) toDraw_height * areaWidth) {
                // width is the biggest difference
                img = toDraw.getScaledInstance(areaWidth, -1, Image.SCALE_SMOOTH);
            } else {
                // height diff is the biggest one, change on height
                img = toDraw.getScaledInstance(-1, areaHeight, Image.SCALE_SMOOTH);
            }
        }

        // center the image on a transparent image of the area size
        img = MyImageOverlayer.createOverlayedImage(new BufferedImage(areaWidth, areaHeight, BufferedImage.TYPE_INT_ARGB), img, MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
        // The result always has exactly the area size, with the image centred on a transparent
        // background.
        return img;
    }

}
