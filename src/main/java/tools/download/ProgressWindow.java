package tools.download;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.text.DecimalFormat;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Defining a progress bar window for downloading multiple files. It contains
 * the current file name, the downloading rate, the size of file already
 * downloaded, and the global progress bar for the current file in
 * percentage.<br>
 */
public class ProgressWindow extends JFrame {


  ///////////////////////
  // ATTRIBUTE SECTION //
  ///////////////////////

  /** The download launcher. */
  private DownloadLauncher downloadLauncher = null;
  // The fields are used for I18n purpose
  /** The rate unit. */
  private String rateUnit = "Kb/s";
  /** The size unit. */
  private String sizeUnit = "Mb";
  /** The total size. */
  private float totalSize = 0;
  /** The size separator. */
  private String sizeSeparator = "of";
  /** The hour string. */
  private String hourStr = "h";
  /** The minute string. */
  private String minuteStr = "m";
  /** The second string. */
  private String secondStr = "s";

  /** The average rate label. */
  private JLabel averageRateLabel;
  /** The average rate prefix label. */
  private JLabel averageRatePrefixLabel;
  /** The current url label. */
  private JLabel currentUrlLabel;
  /** The current url prefix label. */
  private JLabel currentUrlPrefixLabel;
  /** The elapsed time label. */
  private JLabel elapsedTimeLabel;
  /** The elapsed time prefix label. */
  private JLabel elapsedTimePrefixLabel;
  /** The progress bar. */
  private JProgressBar progressBar;
  /** The rate label. */
  private JLabel rateLabel;
  /** The rate prefix label. */
  private JLabel ratePrefixLabel;
  /** The remaining time label. */
  private JLabel remainingTimeLabel;
  /** The remaining time prefix label. */
  private JLabel remainingTimePrefixLabel;
  /** The size label. */
  private JLabel sizeLabel;
  /** The size prefix label. */
  private JLabel sizePrefixLabel;
  /** The status label. */
  private JLabel statusLabel;


  /////////////////////
  // METHOD SECTION  //
  /////////////////////


  ////////////////////////
  //  PUBLIC FUNCTIONS  //
  ////////////////////////

  /**
   * This constructor creates a non-modal progress bar window, and displays it at the
   * centre of the screen.
   *
   * @param downloadLauncher The download launcher.
   * @param windowTitle The window title.
   * @param min Minimum value of the progress bar.
   * @param max Maximum value of the progress bar.
   */
  public ProgressWindow(DownloadLauncher downloadLauncher, String windowTitle, int min, int max) {
    // The launcher must not be null. Closing the window disposes the frame, then calls cancel on
    // it.
    this.downloadLauncher = downloadLauncher;

    // Standard init
    initComponents();

    // Sets progress bar display
    setTitle(windowTitle);
    progressBar.setMinimum(min);
    progressBar.setMaximum(max);
    progressBar.setStringPainted(true);
    progressBar.setBorderPainted(true);
    // Starts the bar at its minimum. This also replaces the default bar text with e.g. "0 %".
    updateTotalPercentage(min);
    // Replaces the "999.9 Kb/s" placeholder with "0 Kb/s".
    updateRate(0);

    // Center the frame
    this.pack();
    // Packing first gives the real frame size used for centring. For a 1920x1080 screen and a
    // 550x200 frame, the location is (685, 440). Math.max keeps the top-left corner on screen when
    // the frame is larger than the screen.
    Dimension screenSize =Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = this.getSize();
    setLocation(
      Math.max(0, (screenSize.width - frameSize.width) / 2),
      Math.max(0, (screenSize.height - frameSize.height) / 2)
    );

    // Display front
    this.setVisible(true);
    this.toFront();
  }

  /**
   * Update URL label, displayed as the current downloading file path.
   *
   * @param url current file URL
   */
  public void updateURL(String url) {
    currentUrlLabel.setText(url);
  }

  /**
   * Update downloading rate label, displayed as instantaneous rate.
   *
   * @param rateInKbPerSec Downloading rate in Kb/sec.
   */
  public void updateRate(float rateInKbPerSec) {
    String rateStr = computeRateString(rateInKbPerSec);
    rateLabel.setText(rateStr);
  }

  /**
   * Update downloading rate label, displayed as average rate.
   *
   * @param rateInKbPerSec Downloading rate in Kb/sec.
   */
  public void updateAverageRate(float rateInKbPerSec) {
    String rateStr = computeRateString(rateInKbPerSec);
    averageRateLabel.setText(rateStr);
  }

  /**
   * Compute the rate string with correct unit.
   *
   * @param rateInKbPerSec In KB/s.
   *
   * @return the rate string.
   */
  private String computeRateString(float rateInKbPerSec) {
    // The pattern "##0.#" gives at least one integer digit, at most one decimal and no grouping.
    // For example, 0 gives "0", 12.34 gives "12.3" and 1234.56 gives "1234.6". The decimal
    // separator follows the default locale.
    DecimalFormat dFormat = new DecimalFormat("##0.#");
    return dFormat.format(rateInKbPerSec) + " " + rateUnit;
  }

  /**
   * Update size currently downloaded, displayed as a string within a progress bar.
   *
   * @param sizeInMb size in Mb currently downloaded for the current url.
   */
  public void updateSize(float sizeInMb) {
    String sizeStr = computeSizeString(sizeInMb);
    sizeLabel.setText(sizeStr);
  }

  /**
   * Compute the string corresponding to the size in Mb currently downloaded for the
   * current url. Take into account any update of the size unit, or total size change.
   *
   * @param sizeInMb size in Mb currently downloaded for the current url.
   *
   * @return A size string.
   */
  private String computeSizeString(float sizeInMb) {
    // The total comes from the totalSize field at call time, so setTotalSize must run before
    // updateSize. With the default total of 0, the label reads e.g. "12.3 Mb of 0 Mb".
    DecimalFormat dFormat = new DecimalFormat("##0.#");
    return dFormat.format(sizeInMb) + " " + sizeUnit + " " + sizeSeparator + " "
            + dFormat.format(totalSize) + " " + sizeUnit;
  }

  /**
   * Update the elapsed time downloading a file, displayed as a string within a progress bar.
   *
   * @param timeInMSec The elapsed time (in milliseconds).
   */
  public void updateElapsedTime(long timeInMSec) {
    String timeStr = computeTimeStr(timeInMSec);
    elapsedTimeLabel.setText(timeStr);
  }

  /**
   * Update the estimated remaining time to download a file, displayed as a string within
   * a progress bar.
   *
   * @param timeInMSec The remaining time (in milliseconds).
   */
  public void updateRemainingTime(long timeInMSec) {
    String timeStr = computeTimeStr(timeInMSec);
    remainingTimeLabel.setText(timeStr);
  }

  /**
   * Compute the time string, given the input elapsed or remaining time in milliseconds.
   *
   * @param timeInMSec Elapsed or remaining time in milliseconds.
   *
   * @return A time string, under the format HH units MM units SS units.
   */
  private String computeTimeStr(long timeInMSec) {
    // If more than one day, it means an error
    if (timeInMSec > (24 * 60 * 60 * 1000)) {
      // Any time above 86,400,000 ms (one day) is shown as this placeholder. The hours field
      // therefore never exceeds 24, and exactly one day still prints as "24 h 0 m 0 s".
      return "-----";
    }

     // Convert into second
    timeInMSec = timeInMSec / 1000;
    // Milliseconds are truncated, not rounded. For example, 3,725,999 ms becomes 3725 s, which
    // gives 1 h with a 125 s remainder, then 2 m 5 s. Fields are not zero-padded, unlike the "00 h
    // 00 m 00 s" initial text.
    long hours = timeInMSec / (60 * 60);
    long timeInSec = timeInMSec % (60 * 60);
    long minutes = timeInSec / 60;
    long seconds = timeInSec % 60;
    // Compute corresponding string
    String hoursStr = Long.toString(hours);
    String minutesStr = Long.toString(minutes);
    String secondsStr = Long.toString(seconds);
    // Unit strings are read at each call, so the I18n setters take effect on the next update.
    return hoursStr + " " + hourStr + " " + minutesStr + " "
    		+ minuteStr + " " + secondsStr + " " + secondStr;
  }

  /**
   * Update the current global file downloading progress bar.
   *
   * @param percent A percentage to be displayed within the progress bar.
   */
  public void updateTotalPercentage(int percent) {
    // The same int is used as the bar value and as the displayed percentage. The text matches the
    // fill only when the bar range is 0 to 100.
    progressBar.setValue(percent);
    String percentageStr = computeProgressBarString(percent);
    progressBar.setString(percentageStr);
  }

  /**
   * Compute a global file downloading progress bar string, with a given percentage.
   *
   * @param percentage the percentage to be displayed within the string.
   *
   * @return A string describing a percentage value.
   */
  private String computeProgressBarString(int percentage) {
    return Integer.toString(percentage) + " %";
  }



  ////////////////////////
  //  PRIVATE FUNCTIONS //
  ////////////////////////

  /**
   * This method is called from within the constructor to initialise and fill the form with
   * all sub-components.
   */
  private void initComponents() {
    currentUrlPrefixLabel = new JLabel();
    statusLabel = new JLabel();
    progressBar = new JProgressBar();
    rateLabel = new JLabel();
    currentUrlLabel = new JLabel();
    ratePrefixLabel = new JLabel();
    remainingTimePrefixLabel = new JLabel();
    remainingTimeLabel = new JLabel();
    sizePrefixLabel = new JLabel();
    sizeLabel = new JLabel();
    elapsedTimePrefixLabel = new JLabel();
    elapsedTimeLabel = new JLabel();
    averageRatePrefixLabel = new JLabel();
    averageRateLabel = new JLabel();

    // Swing does not hide the frame itself. Closing is left to the windowClosing handler, which
    // disposes the frame and cancels the download.
    setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

    // The frame is not resizable. pack sizes it from the placeholder texts, at least 550x150, and
    // later text changes do not resize it.
    setMinimumSize(new java.awt.Dimension(550, 150));
    setResizable(false);
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent evt) {
        formWindowClosing(evt);
      }
    });

    // Rows by gridy are: 0 file, 1 elapsed time, 2 remaining time, 3 average rate, 4 rate, 5 size,
    // 6 status and progress bar. Column 0 holds the prefixes and column 1 the values.
    getContentPane().setLayout(new java.awt.GridBagLayout());

    currentUrlPrefixLabel.setText("Downloading:");
    java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints1.insets = new java.awt.Insets(10, 10, 2, 5);
    getContentPane().add(currentUrlPrefixLabel, gridBagConstraints1);

    statusLabel.setText("Status:");
    java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.gridy = 6;
    gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints2.insets = new java.awt.Insets(2, 10, 10, 5);
    getContentPane().add(statusLabel, gridBagConstraints2);

    java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
    gridBagConstraints3.gridx = 1;
    gridBagConstraints3.gridy = 6;
    // The progress bar spans two columns and takes all extra horizontal width (weightx 1.0), so it
    // stretches with the frame.
    gridBagConstraints3.gridwidth = 2;
    gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints3.anchor = java.awt.GridBagConstraints.SOUTHWEST;
    gridBagConstraints3.weightx = 1.0;
    gridBagConstraints3.insets = new java.awt.Insets(2, 0, 10, 10);
    getContentPane().add(progressBar, gridBagConstraints3);

    // Placeholder texts like this one size the value column when the frame is packed.
    rateLabel.setText("999.9 Kb/s");
    java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
    gridBagConstraints4.gridx = 1;
    gridBagConstraints4.gridy = 4;
    gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints4.insets = new java.awt.Insets(2, 2, 2, 10);
    getContentPane().add(rateLabel, gridBagConstraints4);

    currentUrlLabel.setText("current file url");
    java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
    gridBagConstraints5.gridx = 1;
    gridBagConstraints5.gridy = 0;
    gridBagConstraints5.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints5.insets = new java.awt.Insets(10, 2, 2, 10);
    getContentPane().add(currentUrlLabel, gridBagConstraints5);

    ratePrefixLabel.setText("Rate:");
    java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
    gridBagConstraints6.gridx = 0;
    gridBagConstraints6.gridy = 4;
    gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints6.insets = new java.awt.Insets(2, 10, 2, 5);
    getContentPane().add(ratePrefixLabel, gridBagConstraints6);

    remainingTimePrefixLabel.setText("Remaining time:");
    java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
    gridBagConstraints7.gridx = 0;
    gridBagConstraints7.gridy = 2;
    gridBagConstraints7.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints7.insets = new java.awt.Insets(2, 10, 2, 5);
    getContentPane().add(remainingTimePrefixLabel, gridBagConstraints7);

    remainingTimeLabel.setText("00 h 00 m 00 s");
    java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
    gridBagConstraints8.gridx = 1;
    gridBagConstraints8.gridy = 2;
    gridBagConstraints8.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints8.insets = new java.awt.Insets(2, 2, 2, 10);
    getContentPane().add(remainingTimeLabel, gridBagConstraints8);

    sizePrefixLabel.setText("Size:");
    java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
    gridBagConstraints9.gridx = 0;
    gridBagConstraints9.gridy = 5;
    gridBagConstraints9.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints9.insets = new java.awt.Insets(2, 10, 2, 5);
    getContentPane().add(sizePrefixLabel, gridBagConstraints9);

    sizeLabel.setText("00.0 Mb of 00.0 Mb");
    java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
    gridBagConstraints10.gridx = 1;
    gridBagConstraints10.gridy = 5;
    gridBagConstraints10.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints10.insets = new java.awt.Insets(2, 2, 2, 10);
    getContentPane().add(sizeLabel, gridBagConstraints10);

    elapsedTimePrefixLabel.setText("Elapsed time:");
    java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
    gridBagConstraints11.gridx = 0;
    gridBagConstraints11.gridy = 1;
    gridBagConstraints11.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints11.insets = new java.awt.Insets(2, 10, 2, 5);
    getContentPane().add(elapsedTimePrefixLabel, gridBagConstraints11);

    elapsedTimeLabel.setText("00 h 00 m 00 s");
    java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
    gridBagConstraints12.gridx = 1;
    gridBagConstraints12.gridy = 1;
    gridBagConstraints12.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints12.insets = new java.awt.Insets(2, 2, 2, 10);
    getContentPane().add(elapsedTimeLabel, gridBagConstraints12);

    averageRatePrefixLabel.setText("Average rate:");
    java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
    gridBagConstraints13.gridx = 0;
    gridBagConstraints13.gridy = 3;
    gridBagConstraints13.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints13.insets = new java.awt.Insets(2, 10, 2, 5);
    getContentPane().add(averageRatePrefixLabel, gridBagConstraints13);

    averageRateLabel.setText("150 Kb/s");
    java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();
    gridBagConstraints14.gridx = 1;
    gridBagConstraints14.gridy = 3;
    gridBagConstraints14.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints14.insets = new java.awt.Insets(2, 2, 2, 10);
    getContentPane().add(averageRateLabel, gridBagConstraints14);

    pack();
  }

  /**
   * Catch main window closing.
   *
   * @param evt the specific windows event
   */
  private void formWindowClosing(java.awt.event.WindowEvent evt) {
    // The frame is disposed before cancel, so the window is gone even if cancel blocks or throws.
    dispose();
    downloadLauncher.cancel();
  }

  /*
   * (non-Javadoc)
   *
   * Set the new label.
   *
   * @param newLabel the new label
   */
  public void setCurrentUrlPrefixLabel(String newLabel) {
    currentUrlPrefixLabel.setText(newLabel);
  }

  /*
   * (non-Javadoc)
   *
   * Set the new prefix.
   *
   * @param newLabel the new label
   */
  public void setElapsedTimePrefixLabel(String newLabel) {
    elapsedTimePrefixLabel.setText(newLabel);
  }

  /*
   * (non-Javadoc)
   *
   * Set the new label.
   *
   * @param newLabel the new label
   */
  public void setRemainingTimePrefixLabel(String newLabel) {
    remainingTimePrefixLabel.setText(newLabel);
  }

  /*
   * (non-Javadoc)
   *
   * Set the new label.
   *
   * @param newLabel the new label
   */
  public void setAverageRatePrefixLabel(String newLabel) {
    averageRatePrefixLabel.setText(newLabel);
  }

  /*
   * (non-Javadoc)
   *
   * Set the new label.
   *
   * @param newLabel the new label
   */
  public void setSizePrefixLabel(String newLabel) {
    sizePrefixLabel.setText(newLabel);
  }

  /*
   * (non-Javadoc)
   *
   * Set the new label.
   *
   * @param newLabel the new label
   */
  public void setRatePrefixLabel(String newLabel) {
    ratePrefixLabel.setText(newLabel);
  }

  /*
   * (non-Javadoc)
   *
   * Set the new label.
   *
   * @param newLabel the new label
   */
  public void setStatusLabel(String newLabel) {
    statusLabel.setText(newLabel);
  }

  /*
   * (non-Javadoc)
   *
   * Set the new rate unit text.
   *
   * @param newRateUnitText the new rate unit text
   */
  public void setRateUnitText(String newRateUnitText) {
    // This only affects strings built later. The rate labels keep their text until the next
    // updateRate or updateAverageRate.
    rateUnit = newRateUnitText;
  }

  /**
   * Set the new size unit text.
   *
   * @param newSizeUnitText the new size unit text
   */
  public void setSizeUnitText(String newSizeUnitText) {
    // This takes effect at the next updateSize call. The current size label is left unchanged.
    sizeUnit = newSizeUnitText;
  }

  /**
   * Set the new total size field. Used for corresponding label display.
   *
   * @param newTotalSize the new total size
   */
  public void setTotalSize(float newTotalSize) {
    totalSize = newTotalSize;
  }

  /**
   * Set the new separator for size/totalsize when displayed.
   *
   * @param newSeparator the new separator
   */
  public void setSizeSeparator(String newSeparator) {
    sizeSeparator = newSeparator;
  }

  /**
   * Set the new hour string.
   *
   * @param newHourStr the new hour str
   */
  public void setHourStr(String newHourStr) {
    hourStr = newHourStr;
  }

  /**
   * Set the new minute string.
   *
   * @param newMinuteStr the new minute str
   */
  public void setMinuteStr(String newMinuteStr) {
    minuteStr = newMinuteStr;
  }

  /**
   * Set the new second string.
   *
   * @param newSecondStr the new second str
   */
  public void setSecondStr(String newSecondStr) {
    secondStr = newSecondStr;
  }
}
