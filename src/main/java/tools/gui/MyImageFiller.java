package tools.gui;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class MyImageFiller {

    /**
     * Creates an image of requested size (<code>requestedWidth</code> by
     * <code>requestedHeight</code>), filled with images like
     * <code>imgToRepeatAsFiller</code>
     *
     * @param imgToRepeatAsFiller the image that will be repeated in the
     * returned image, as a filler
     * @param requestedWidth the width of the image to return after filling
     * @param requestedHeight the height of the image to return after filling
     * @return the filled image
     */
    public static Image createFilledImage(Image imgToRepeatAsFiller, int requestedWidth, int requestedHeight) {
        //check inputs
        if (imgToRepeatAsFiller == null) {
            throw new IllegalArgumentException("Null pattern image");
        }
        if (requestedWidth < 1) {
            throw new IllegalArgumentException("Invalid requested image width: " + requestedWidth);
        }
        if (requestedHeight < 1) {
            throw new IllegalArgumentException("Invalid requested image height: " + requestedHeight);
        }
        // The size is read with a null observer; an image that is not loaded yet reports -1 and is
        // rejected by the checks below.
        int filler_image_width = imgToRepeatAsFiller.getWidth(null);
        int filler_image_height = imgToRepeatAsFiller.getHeight(null);
        if (filler_image_width < 1) {
            throw new IllegalArgumentException("Invalid pattern image width: " + filler_image_width);
        }
        if (filler_image_height < 1) {
            throw new IllegalArgumentException("Invalid pattern image height: " + filler_image_height);
        }

        // Pixels that no tile covers stay transparent in the ARGB result.
        BufferedImage imgToReturn = new BufferedImage(requestedWidth, requestedHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics2D = imgToReturn.createGraphics();

        // and then, paint image starting at topleft, then following that pattern
        int top_image_x = 0;
        int top_image_y = 0;
        boolean itemsToPaintVertical = true;
        // Both loops end because tile width and height are at least 1, as checked above.
        while (itemsToPaintVertical) {
            boolean itemsToPaintHorizontal = true;
            while (itemsToPaintHorizontal) {
                // paint
                graphics2D.drawImage(imgToRepeatAsFiller, top_image_x, top_image_y, null);
                // And handle x and y update
                top_image_x += filler_image_width;

                // and check if image goes outside bounds
                if (top_image_x >= requestedWidth) {
                    // A row is done once the next tile would start at or past the right edge;
                    // tiles overhanging the edges are clipped. With width 100 and tile width 30, a
                    // row starting at x 0 gets tiles at 0, 30, 60 and 90.
                    itemsToPaintHorizontal = false;
                    top_image_x = 0;
                    top_image_y += filler_image_height;
                    // Filling stops when the next row would start at or below the bottom edge.
                    if (top_image_y >= requestedHeight) {
                        itemsToPaintVertical = false;
                    }
                }
            }
        }

        // Finished
        graphics2D.dispose();
        return imgToReturn;
    }

}
