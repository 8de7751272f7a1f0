package tools.gui;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;

import javax.swing.ImageIcon;

public class MyImageConverter {
    
    /**
     * Converts a given Image into a BufferedImage
     *
     * @param img The Image to be converted
     * @return The converted BufferedImage
     */
    public static BufferedImage toBufferedImage(Image img) {
        // A BufferedImage is returned as it is, not copied.
        if (img instanceof BufferedImage) {
            return (BufferedImage) img;
        }

        // make sure the image is fully loaded
        img = new ImageIcon(img).getImage();

        // Determine if the image has transparent pixels
        boolean hasAlpha = hasAlpha(img);

        // Create a buffered image with a format that's compatible with the screen
        BufferedImage bimage = null;
        // On a system without a screen the screen lookup throws HeadlessException, bimage stays
        // null and the fallback below is used.
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        try {
            // Determine the type of transparency of the new buffered image
            int transparency = Transparency.OPAQUE;
            if (hasAlpha) {
                // BITMASK makes pixels either fully opaque or fully transparent, so partial alpha
                // is not kept on this path.
                transparency = Transparency.BITMASK;
            }

            // Create the buffered image
            GraphicsDevice gs = ge.getDefaultScreenDevice();
            GraphicsConfiguration gc = gs.getDefaultConfiguration();
            bimage = gc.createCompatibleImage(img.getWidth(null), img.getHeight(null), transparency);
        } catch (HeadlessException e) {
            // The system does not have a screen
            //  don't care, go to else bloc
        }

        if (bimage == null) {
            // Create a buffered image using the default RGB color model
            int type = BufferedImage.TYPE_INT_RGB;
            if (hasAlpha) {
                // ARGB keeps the full alpha range, unlike the screen-compatible image.
                type = BufferedImage.TYPE_INT_ARGB;
            }
            bimage = new BufferedImage(img.getWidth(null), img.getHeight(null), type);
        }

        // Copy image to buffered image
        Graphics g = bimage.createGraphics();

        // Paint the image onto the buffered image
        g.drawImage(img, 0, 0, null);
        // Graphics from createGraphics must be disposed once painting is done.
        g.dispose();

        return bimage;
    }

    /**
     * Only the pixel at (0, 0) is grabbed for an image that is not a BufferedImage. Its color
     * model is taken as the model of the whole image.
     */
    public static boolean hasAlpha(Image img) {
        if (img instanceof BufferedImage) {
            BufferedImage bimage = (BufferedImage) img;
            return bimage.getColorModel().hasAlpha();
        }

        // Use a pixel grabber to retrieve the image's color model;
        // grabbing a single pixel is usually sufficient
        PixelGrabber pg = new PixelGrabber(img, 0, 0, 1, 1, false);
        try {
            pg.grabPixels();
        } catch (InterruptedException e) {
        }

        // Get the image's color model
        return pg.getColorModel().hasAlpha();
    }
}
