package tools.gui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;

/**
 * Class to change the cursor with an image
 */
public class MyCursorChanger {

    private static Cursor transparentCursor = null;

    /**
     * Creates (if necessary) and sets a cursor using an image for cursor image
     *
     * @param newCursor the image to use for the new cursor
     * @param component the component whose cursor will be changed (MUST be already visible at this point !)
     */
    public static void changeCursor(Image newCursor, Component component) {
        // A null image passes null to setCursor, so the component inherits its parent's cursor.
        if (newCursor == null) {
            component.setCursor(null);
            return;
        }
        // The size is read with the component as observer; an image that is not yet loaded reports
        // -1.
        int imageWidth = newCursor.getWidth(component);
        int imageHeight = newCursor.getHeight(component);
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension dim = toolkit.getBestCursorSize(imageWidth, imageHeight);
        Image cursorImage = newCursor;
        // pad the image with transparent pixels up to the best cursor size
        if (dim.width >= imageWidth && dim.height >= imageHeight && (dim.width > imageWidth || dim.height > imageHeight)) {
            int lastImageMinX = 0;
            int lastImageMaxX = 0;
            int lastImageMinY = 0;
            int lastImageMaxY = 0;
            if (dim.width > imageWidth) {
                // An odd surplus puts the extra pixel after the image. For example, best width 32
                // and image width 27 give 2 pixels before and 3 after.
                lastImageMinX = (dim.width - imageWidth) / 2;
                lastImageMaxX = lastImageMinX + ((dim.width - imageWidth) % 2);
            }
            if (dim.height > imageHeight) {
                lastImageMinY = (dim.height - imageHeight) / 2;
                lastImageMaxY = lastImageMinY + ((dim.height - imageHeight) % 2);
            }
            cursorImage = MyImageResizer.addTransparentPaddingToImage(cursorImage, lastImageMinX, lastImageMaxX, lastImageMinY, lastImageMaxY);
        }
        // The hot spot is the centre of the best-size cursor, which is where a padded image is
        // centred.
        Point hotSpot = new Point(dim.width / 2, dim.height / 2);
        Cursor cursor = toolkit.createCustomCursor(cursorImage, hotSpot, "my_custom_cursor");
        component.setCursor(cursor);
    }

    /**
     * creates (if necessary) and sets a transparent cursor, which might be
     * needed in some cases
     *
     * @return a transparent cursor
     */
    public static Cursor getTransparentCursor() {
        // The cursor is built once and cached in the static field; later calls return the same
        // Cursor.
        if (transparentCursor == null) {
            //Transparent 16 x 16 pixel cursor image.
            int size = 16;
            // A zero-filled array in the default RGB model has alpha 0 in every pixel.
            int[] pixels = new int[size * size];
            Image image = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(size, size, pixels, 0, size));
            // Create a new blank cursor.
            transparentCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(0, 0), "invisibleCursor");
        }
        return transparentCursor;
    }
}
