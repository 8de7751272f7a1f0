package tools.gui;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelGrabber;

/**
 * This class grabs pixels from a GIF image. It gets the image size and pixel
 * array, and performs the conversion of indexed colors to actual RGB colors if
 * that is needed.
 */
public class MyGifPixelGrabber implements ImageObserver {

    // the image we are considering
    private Image m_image;
    // the actual pixels of the image
    private Object m_pixels;
    // now the associated cm info (if indexed color)
    // the indexed colors are stored simply as numbers (byte value in the
    // handled Gif images) in the pixels, and are translated to actual
    // values by calling the color model
    // ie: RGB value for a pixel value i is:
    //      rgb[0] = m_colorModel.getRed(i);
    //      rgb[1] = m_colorModel.getGreen(i);
    //      rgb[2] = m_colorModel.getBlue(i);
    //
    private int m_iNumOfColors;
    // and its image size
    private int m_iWidth;
    private int m_iHeight;
    /**
     * The color model stays null until grabPixels() runs. Until then isIndexed() is false and the
     * colour accessors must not be called.
     */
    private ColorModel m_colorModel;

    // is the colormodel an indexed one
    public boolean isIndexed() {
        if (m_colorModel == null) {
            return false;
        }
        return (m_colorModel instanceof IndexColorModel);
    }

    // construction
    public MyGifPixelGrabber(Image anImage) {
        // initialisation
        m_iNumOfColors = 0;
        m_colorModel = null;
        // set the image to get pixels from
        m_image = anImage;
    }

    public int getNumOfColors() {
        return m_iNumOfColors;
    }

    public void destroy() {
        // Releases the image and the pixel array; width, height and color model stay readable.
        m_image = null;
        m_pixels = null;
    }

    // grab the pixels
    public void grabPixels() {
        // Width and height are read with this object as observer; an image that is not yet loaded
        // reports -1, so callers should pass an image that is already loaded.
        m_iWidth = m_image.getWidth(this);
        m_iHeight = m_image.getHeight(this);

        // setup pixel grabber object
        PixelGrabber pg = new PixelGrabber(m_image, 0, 0, m_iWidth, m_iHeight,
                false);
        // forceRGB is false, so the image keeps its own color model. An indexed image comes back
        // as a byte[] of indexes rather than as converted int pixels.
        try {
            pg.grabPixels();
        } catch (Exception e) {
            // Any failure, including an interrupted wait, is rethrown as IllegalStateException.
            throw new IllegalStateException("PixelGrabber exception");
        }

        // then get pixels obj
        m_pixels = pg.getPixels();

        // and get the color model. Note: if this is not indexed color, this
        // means we have the actual RGB value directly as pixel entry rather
        // than an index into the CM.
        m_colorModel = pg.getColorModel();
        if (m_colorModel instanceof IndexColorModel) {
            IndexColorModel indexCM = (IndexColorModel) m_colorModel;
            // The colour count is set only for indexed models; for a direct model it stays 0.
            m_iNumOfColors = indexCM.getMapSize();
        }
    }

    // get the pixels
    public Object getPixels() {
        return m_pixels;
    }

    // the image size info
    public int getWidth() {
        return m_iWidth;
    }

    public int getHeight() {
        return m_iHeight;
    }

    // get the color model
    public ColorModel getColorModel() {
        return m_colorModel;
    }

    // access color model info
    public int getRed(int index) {
        if (m_colorModel instanceof IndexColorModel) {
            return ((IndexColorModel) m_colorModel).getRed(index);
        } else {
            // Any model that is not indexed is cast to DirectColorModel. Here index is a packed
            // pixel value, not a table index.
            return ((DirectColorModel) m_colorModel).getRed(index);
        }
    }

    public int getGreen(int index) {
        if (m_colorModel instanceof IndexColorModel) {
            return ((IndexColorModel) m_colorModel).getGreen(index);
        } else {
            return ((DirectColorModel) m_colorModel).getGreen(index);
        }
    }

    public int getBlue(int index) {
        if (m_colorModel instanceof IndexColorModel) {
            return ((IndexColorModel) m_colorModel).getBlue(index);
        } else {
            return ((DirectColorModel) m_colorModel).getBlue(index);
        }
    }

    public int getRGB(int index) {
        if (m_colorModel instanceof IndexColorModel) {
            return ((IndexColorModel) m_colorModel).getRGB(index);
        } else {
            // For a direct model the pixel value already is the RGB value, so the argument is
            // returned unchanged.
            return index;
        }
    }

    // ImageObserver support
    @Override
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width,
            int height) {
        // Returning true keeps update notifications coming; the flags are not read, because
        // PixelGrabber.grabPixels() waits on its own.
        return true;
    }
}
