package tools.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;

/**
 * Class handling (sub)windows position on screen
 *
 */
public class WindowPosition {

    /**
     * Corner codes accepted by putInCorner.
     */
    public static final int UPPER_LEFT_CORNER = 0;
    public static final int UPPER_RIGHT_CORNER = 1;
    public static final int LOWER_LEFT_CORNER = 2;
    public static final int LOWER_RIGHT_CORNER = 3;

    /**
     * Set the location for the given subWindow so that it is displayed at the
     * same relative position of motherFrame, to the center of the screen
     *
     * @param subWindow the window to place
     * @param motherFrame the frame whose position relative to the screen's center is copied
     */
    public static void centerPositionOnMotherFrame(Component subWindow, Frame motherFrame) {
        // First, get default toolkit and current screen size
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        // Sizes refer to the whole default screen; insets such as task bars are not subtracted.
        Dimension screenSize = toolkit.getScreenSize();

        // from this screenSize, we calculate the coordinates of top-left corner of
        // a window that is centered relatively to the whole screen
        Dimension currentSize = motherFrame.getSize();
        // The centred top-left is clamped to 0, so a frame larger than the screen counts as
        // centred at the origin.
        Point topLeftCenterScreen = new Point(Math.max(0, (screenSize.width - currentSize.width) / 2), Math.max(0, (screenSize.height - currentSize.height) / 2));

        // then, from mother window position and its top left center position, we calculate relative position of mother frame against screen's center
        Point locationRelativeToCenterOfScreen = new Point(motherFrame.getLocation().x - topLeftCenterScreen.x, motherFrame.getLocation().y - topLeftCenterScreen.y);

        // now, we calculate the topLeft window position for centering subwindow
        currentSize = subWindow.getSize();
        // For example, on a 1920 by 1080 screen an 800 by 600 mother at (700, 240) sits 140 right
        // of its centred spot (560, 240). A 400 by 300 sub-window centred at (760, 390) is then
        // placed at (900, 390).
        Point topLeftForCentering = new Point(Math.max(0, (screenSize.width - currentSize.width) / 2), Math.max(0, (screenSize.height - currentSize.height) / 2));

        // and finaly set the position of new window to have same relative postion (from screen's center) as mother window
        subWindow.setLocation(new Point(topLeftForCentering.x + locationRelativeToCenterOfScreen.x, topLeftForCentering.y + locationRelativeToCenterOfScreen.y));
    }

    /**
     * Set the location of given window <code>winToCenter</code> to the center of
     * screen
     *
     * @param winToCenter the window to center
     */
    public static void centerWindowOnScreen(Frame winToCenter) {
        // First, get default toolkit and current screen size
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();

        // and get the size of window to position
        Dimension currentSize = winToCenter.getSize();
        // As above, a window larger than the screen is placed at 0 instead of a negative position.
        Point topLeftCenterScreen = new Point(Math.max(0, (screenSize.width - currentSize.width) / 2), Math.max(0, (screenSize.height - currentSize.height) / 2));
        winToCenter.setLocation(topLeftCenterScreen);
    }

    /**
     * Puts the given component in a corner of the current screen
     *
     * @param componentToPut the component to place
     * @param cornerToChoose the corner to use (from UPPER_LEFT_CORNER, ...)
     * @param widthOfMargin margin to place between component and desired corner
     */
    public static void putInCorner(Component componentToPut, int cornerToChoose, int widthOfMargin) {
        if (componentToPut == null) {
            throw new IllegalArgumentException("Null component");
        }
        if (widthOfMargin < 0) {
            throw new IllegalArgumentException("Margin should be 0 or more : " + widthOfMargin);
        }

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();

        // The component's current size is used, so it should be sized before this call.
        int componentWidth = componentToPut.getWidth();
        int componentHeight = componentToPut.getHeight();

        int topLeftX = -1;
        int topLeftY = -1;
        // An unknown corner code throws before the location is changed.
        switch (cornerToChoose) {
            case UPPER_LEFT_CORNER:
                topLeftX = widthOfMargin;
                topLeftY = widthOfMargin;
                break;
            case UPPER_RIGHT_CORNER:
                // For example, screen width 1920, component width 300 and margin 10 give x 1610.
                topLeftX = screenSize.width - componentWidth - widthOfMargin;
                topLeftY = widthOfMargin;
                break;
            case LOWER_LEFT_CORNER:
                topLeftX = widthOfMargin;
                topLeftY = screenSize.height - componentHeight - widthOfMargin;
                break;
            case LOWER_RIGHT_CORNER:
                topLeftX = screenSize.width - componentWidth - widthOfMargin;
                topLeftY = screenSize.height - componentHeight - widthOfMargin;
                break;
            default:
                throw new IllegalArgumentException("Unknown corner : " + cornerToChoose);
        }

        componentToPut.setLocation(topLeftX, topLeftY);
    }
}
