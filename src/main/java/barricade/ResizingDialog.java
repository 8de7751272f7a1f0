/*
 * Lets the user pick a skin zoom percentage with a slider, previewing each value live and either
 * keeping or reverting it. The slider range is derived from the skin's original cell width so that
 * cells end up between 20 and 50 pixels. Every distinct slider value calls resize(), which
 * rescales the skin images and reloads the board. OK stores and persists the slider value. Cancel,
 * Escape and the window close box restore the zoom that was active when the dialog opened. The
 * "best quality" and "biggest visible" buttons, the mouse wheel and the arrow keys all move the
 * same slider, so they all go through its change listener.
 */
package barricade;

import barricade.core.Board;
import barricade.core.Skin;
import barricade.init.Initializer;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import tools.gui.MouseWheelAdapter;
import tools.gui.WindowPosition;

/**
 * Allows user to resize the skin.
 */
public class ResizingDialog extends JDialog {
  
  /** minimum cell size allowed by the slider */
  public static final int MIN_CELL_SIZE = 20;

  /** maximum cell size allowed by the slider */
  public static final int MAX_CELL_SIZE = 50;

  private JPanel sliderPanel = null;
  private JSlider slider = null;
  private JButton bestQualityButton = null;
  private JButton biggestVisibleButton = null;
  private JButton okButton = null;
  private JButton cancelButton = null;

  /**
   * The most recent known value of the slider.
   */
  private int lastZoomValue = -1;
  /**
   * The slider start value, truncated to an int and clamped into the slider range. The double
   * field keeps the option exactly as it was, so cancelling can restore a fractional zoom such as
   * 87.5 rather than 87.
   */
  private int intialZoomFactor = -1;
  private double doubleIntialZoomFactor = -1;

  /**
   * Creates new form SkinResizerDialog
   */
  public ResizingDialog(Frame mother_frame, String title) {
    // Modal, so the setVisible(true) at the end of the constructor blocks until dispose() is
    // called.
    super(mother_frame, title, true);

    setLayout(new GridBagLayout());

    try {
      Method setIconImage = JDialog.class.getMethod("setIconImage", new Class[] {Image.class});
      setIconImage.invoke(this, new Object[] {Barricade.iconImage});
    } catch (Exception e) {
      if (e instanceof NoSuchMethodException) // java5
        Barricade.logger.finest("Could not set icon image of dialog (java 5 ?)");
      else
        Barricade.logger.finest("Could not set icon image of dialog: " + e.getClass().getName() + ": " + e.getMessage());
    }

    // creating the slider
    sliderPanel = new JPanel();
    sliderPanel.setLayout(new GridBagLayout());
    sliderPanel.setBorder(new TitledBorder(Barricade.messages.getString("resizing_dialog_slider_border")));

    Skin skin = Barricade.currentSkin;
    // Casting truncates the percentages. For example, an original cell width of 30 gives 20*100/30
    // = 66.67 -> 66 and 50*100/30 = 166.67 -> 166.
    int min_zoom_factor = (int) zoomFactorFromSize(skin.getOriginalXCellSize(), MIN_CELL_SIZE);
    int max_zoom_factor = (int) zoomFactorFromSize(skin.getOriginalXCellSize(), MAX_CELL_SIZE);
    // guiding the index of the zoom (which rounds the factor value if necessary)
    doubleIntialZoomFactor = Barricade.zoomFactorOption;
    // Truncate, then clamp. With a range of 66..166, an option of 200 starts the slider at 166 and
    // an option of 87.5 starts it at 87.
    intialZoomFactor = (int) Barricade.zoomFactorOption;
    if (intialZoomFactor < min_zoom_factor)
      intialZoomFactor = min_zoom_factor;
    if (intialZoomFactor > max_zoom_factor)
      intialZoomFactor = max_zoom_factor;

    Barricade.logger.finest("Slider zoom factor values: min=" + min_zoom_factor + " max=" + max_zoom_factor + " val=" + intialZoomFactor);

    // The change listener is added after construction, so the start value does not trigger a
    // resize.
    slider = new JSlider(min_zoom_factor, max_zoom_factor, intialZoomFactor);
    slider.setMajorTickSpacing(10);
    slider.setMinorTickSpacing(5);
    slider.setPaintTicks(true);
    // Change events can repeat the same value, for example while dragging. Comparing with
    // lastZoomValue resizes only when the value actually changes, and the -1 start makes sure the
    // first real change always resizes.
    slider.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        int current_zoom_value = slider.getValue();
        if (current_zoom_value != lastZoomValue) {
          lastZoomValue = current_zoom_value;
          resize(current_zoom_value);
        }
      }
    });

    GridBagConstraints gridBagConstraints;
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.ipadx = 0;
    gridBagConstraints.ipady = 0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    gridBagConstraints.anchor = GridBagConstraints.CENTER;
    gridBagConstraints.weightx = 0;
    gridBagConstraints.weighty = 0;
    // add the slider to the panel
    sliderPanel.add(slider, gridBagConstraints);

    // creating the BEST QUALITY button
    bestQualityButton = new JButton(Barricade.messages.getString("resizing_dialog_best_quality"));
    // 100% means the skin's original size. JSlider's model clamps the value into [min, max], and
    // the change listener performs the resize. The main window is re-centred because its size has
    // changed.
    bestQualityButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        slider.setValue(100);
        WindowPosition.centerWindowOnScreen(Barricade.barricade);
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.ipadx = 0;
    gridBagConstraints.ipady = 0;
    gridBagConstraints.insets = new Insets(0, 5, 5, 5);
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.weighty = 0;
    // add the button to the panel
    sliderPanel.add(bestQualityButton, gridBagConstraints);

    // creating the BIGGEST VISIBLE button
    biggestVisibleButton = new JButton(Barricade.messages.getString("resizing_dialog_biggest_visible"));
    biggestVisibleButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Board board = Barricade.game.getBoard();
        // The zoom that fits the screen is truncated and capped at the slider maximum here; the
        // slider model itself raises a value below the minimum.
        int best_zoom = (int) computeBestSkinZoomForScreen(Barricade.currentSkin.getOriginalXCellSize(), board.getXSize(), board.getYSize());
        int slider_max = slider.getMaximum();
        if (best_zoom > slider_max)
          best_zoom = slider_max;
        slider.setValue(best_zoom);
        WindowPosition.centerWindowOnScreen(Barricade.barricade);
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.ipadx = 0;
    gridBagConstraints.ipady = 0;
    gridBagConstraints.insets = new Insets(0, 5, 5, 5);
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.weighty = 0;
    // add the button to the panel
    sliderPanel.add(biggestVisibleButton, gridBagConstraints);


    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.ipadx = 0;
    gridBagConstraints.ipady = 0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    gridBagConstraints.anchor = GridBagConstraints.CENTER;
    gridBagConstraints.weightx = 0;
    gridBagConstraints.weighty = 0;
    // add the panel to the content pane
    add(sliderPanel, gridBagConstraints);

    // creating OK button
    okButton = new JButton(Barricade.messages.getString("resizing_dialog_ok"));
    okButton.requestFocusInWindow();
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okPushed();
      }
    });
    // On the OK button, Enter confirms and Escape cancels.
    okButton.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        switch (e.getKeyCode()) {
          case KeyEvent.VK_ENTER:
            okPushed();
            break;
          case KeyEvent.VK_ESCAPE:
            cancelPushed();
            break;
        }
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.ipadx = 0;
    gridBagConstraints.ipady = 0;
    gridBagConstraints.insets = new Insets(0, 5, 5, 5);
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.weighty = 0;
    // add the button to the frame
    add(okButton, gridBagConstraints);

    // creating cancel button
    cancelButton = new JButton(Barricade.messages.getString("resizing_dialog_cancel"));
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelPushed();
      }
    });
    // On the Cancel button, Enter and Escape both cancel, so Enter acts on whichever of these two
    // buttons has focus.
    cancelButton.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        switch (e.getKeyCode()) {
          case KeyEvent.VK_ENTER:
          case KeyEvent.VK_ESCAPE:
            cancelPushed();
            break;
        }
      }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.ipadx = 0;
    gridBagConstraints.ipady = 0;
    gridBagConstraints.insets = new Insets(0, 5, 5, 5);
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.weighty = 0;
    // add the button to the frame
    add(cancelButton, gridBagConstraints);

    // Closing the window counts as cancelling, so the previewed zoom is reverted.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        cancelPushed();
      }
    });

    pack();

    // Mouse wheel events anywhere over the dialog are forwarded to a MouseWheelAdapter built on
    // the slider.
    getRootPane().addMouseWheelListener(new MouseWheelAdapter(slider, 10, Barricade.logger));
    getRootPane().addKeyListener(new ArrowKeysAdapter());
    // Each time the dialog gains focus, focus is moved back to OK so that its Enter and Escape
    // keys work.
    addWindowFocusListener(new WindowAdapter() {
      public void windowGainedFocus(WindowEvent e) {
        okButton.requestFocusInWindow();
    }});
    
    addKeyListenerToComponents();

    WindowPosition.centerPositionOnMotherFrame(this, mother_frame);
    setResizable(false);
    setVisible(true);
    toFront();
  }

  /**
   * Gives the slider and both zoom buttons the same keys: Enter confirms and Escape cancels.
   */
  private void addKeyListenerToComponents() {
    KeyAdapter kl = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
          okPushed();
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
          cancelPushed();
      }
    };
    
    slider.addKeyListener(kl);
    bestQualityButton.addKeyListener(kl);
    biggestVisibleButton.addKeyListener(kl);
  }

  /**
   * called when ok button is pushed
   */
  private void okPushed() {
    // The skin already shows this value from the live preview, so OK only stores the value, writes
    // the property file and closes.
    Barricade.zoomFactorOption = slider.getValue();
    Initializer.updatePropertyFile();
    dispose();
  }

  /**
   * called when cancel button is pushed
   */
  private void cancelPushed() {
    // Restores the option saved at opening, as a double. If the slider is back at its starting
    // value, nothing is resized.
    if (slider.getValue() != intialZoomFactor)
      resize(doubleIntialZoomFactor);
    dispose();
  }

  /**
   * guides the resizing of all skin images.
   * @param zoomFactor a double representing the percentage of resizing
   */
  private void resize(double zoomFactor) {
    // Rescales the images first and then reloads the board, so the reloaded board is drawn with
    // the new sizes.
    Barricade.logger.finest("Resizing with zoom factor: " + zoomFactor);
    Barricade.currentSkin.resizeAllImages(zoomFactor);
    Barricade.menuBar.reloadBoardForResizing();
  }

  /**
   * returns the best zoom factor to put if optimal size is 'optimalSize'
   * and original size is 'originalSize'
   */
  public static double zoomFactorFromSize(int originalSize, int optimalSize) {
    // Percentage = optimalSize * 100 / originalSize, computed as a double. For example, (30, 45)
    // gives 150.0. An originalSize of 0 gives infinity, or NaN when optimalSize is also 0.
    return (double) (optimalSize * 100) / (double) originalSize;
  }

  /**
   * Computes and returns the best zoom factor a skin should have
   * for the board to fit in the screen resolution, according to its original cell size.
   * @param originalCellSize original cell size of the skin
   * @param xSize number of cells in x
   * @param ySize number of cells in y
   * @return skin best zoom factor (in %)
   */
  public static double computeBestSkinZoomForScreen(int originalCellSize, int xSize, int ySize) {
    // Subtracts fixed pixel margins from the screen size (50 in width, 230 in height) and then 5%
    // more. It returns the smaller of the width and height zooms, so the whole board fits both
    // ways.
    double optimizedZoomFactor = -1;
    Dimension screen_resolution = Toolkit.getDefaultToolkit().getScreenSize();
    Barricade.logger.finest("computeBestSkinZoomForScreen: screen resolution: " + screen_resolution);
    int security_width_diff = 15;
    int security_height_diff = 15;
    int goal_screen_resolution_width = screen_resolution.width - 2 * (10 + security_width_diff);
    int goal_screen_resolution_height = screen_resolution.height -
        (35 + security_height_diff + (10 + security_height_diff)) -
        (15 + security_height_diff) -
        (80 + security_height_diff) -
        (15 + security_height_diff);
    Barricade.logger.finest("computeBestSkinZoomForScreen: goal resolution: width=" + goal_screen_resolution_width + ", height=" + goal_screen_resolution_height);
    int security_percentage = 5;
    // The integer division runs before the multiplication, so the 5% cut is taken per whole
    // hundred: 1230 -> 1230 - 12*5 = 1170, and 794 -> 794 - 7*5 = 759.
    goal_screen_resolution_width -= goal_screen_resolution_width / 100 * security_percentage;
    goal_screen_resolution_height -= goal_screen_resolution_height / 100 * security_percentage;
    Barricade.logger.finest("computeBestSkinZoomForScreen: goal resolution - security percentage: width=" + goal_screen_resolution_width + ", height=" + goal_screen_resolution_height);
    double xZoomFactor = ResizingDialog.zoomFactorFromSize(originalCellSize * xSize, goal_screen_resolution_width);
    double yZoomFactor = ResizingDialog.zoomFactorFromSize(originalCellSize * ySize, goal_screen_resolution_height);
    // For example, with cells 40 wide on a 20x15 board: x = 1170*100/800 = 146.25 and y =
    // 759*100/600 = 126.5, so the result is 126.5.
    optimizedZoomFactor = Math.min(xZoomFactor, yZoomFactor);
    Barricade.logger.finest("computeBestSkinZoomForScreen: widthZoomFactor=" + xZoomFactor + ", heightZoomFactor=" + yZoomFactor + " -> optimizedZoomFactor=" + optimizedZoomFactor);
    return optimizedZoomFactor;
  }

  /**
   * Moves the slider by a tenth of its range per key press. Left and Down set rotations to -1 and
   * Right and Up to +1, and the new value is value minus rotations*shift, then clamped to the
   * range.
   */
  private class ArrowKeysAdapter extends KeyAdapter {
    public void keyPressed(KeyEvent e) {
      int rotations = 0;
      switch (e.getKeyCode()) {
        case KeyEvent.VK_LEFT:
        case KeyEvent.VK_DOWN:
          rotations = -1;
          break;
        case KeyEvent.VK_RIGHT:
        case KeyEvent.VK_UP:
          rotations = 1;
          break;
      }
      if (rotations == 0)
        return;

      int slider_value = slider.getValue();
      int slider_max = slider.getMaximum();
      int slider_min = slider.getMinimum();
      // With the integer division, a range of 66..166 gives a shift of 10. A range narrower than
      // 10 gives a shift of 0, and the keys then leave the slider unchanged.
      int shift = (slider_max - slider_min) / 10;
      int new_value = slider_value - rotations * shift;
      if (new_value > slider_max)
        new_value = slider_max;
      if (new_value < slider_min)
        new_value = slider_min;
      Barricade.logger.finest("Resizing dialog arrow keys adapter: slider from " + slider_value + " to " + new_value + " (rotations=" + rotations + ", shift=" + shift + ")");
      slider.setValue(new_value);
    }
  }

}
