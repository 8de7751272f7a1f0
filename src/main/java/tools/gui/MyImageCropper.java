package tools.gui;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;

/**
 * Crop an image using CropImageFilter
 */
public class MyImageCropper {

    /**
     * Crop from given image, the sub-image starting at (topLeftX, topLeftY) and lasting
     * <code>widht</code> and <code>height</code>
     *
     * @param host the component on which resulting image will be watched.
     * @param img image to crop
     * @param topLeftX x of the top left corner of the sub-image to keep
     * @param topLeftY y of the top left corner of the sub-image to keep
     * @param width sub-image width
     * @param height sub-image heigth
     * @return the sub image which was present in <code>img</code>
     */
    public static Image createCroppedImage(Component host, Image img, int topLeftX, int topLeftY, int width, int height) {
        // The crop is applied lazily, when the returned image is produced from the filtered
        // source.
        ImageFilter filter = new CropImageFilter(topLeftX, topLeftY, width, height);
        // The host component creates the image, so host must not be null.
        return host.createImage(new FilteredImageSource(img.getSource(), filter));
    }
}
