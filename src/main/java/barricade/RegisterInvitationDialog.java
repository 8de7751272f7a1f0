/*
 * Shows a modal dialog that asks unregistered users to register once their game count passes a
 * limit, and keeps it on screen for a countdown. The static entry point decides whether to open
 * it, and for local games it first increments and saves the game counter. The constructor builds
 * the layout, swaps in a styled text pane, applies localized strings and starts a 60-second
 * background countdown that keeps the continue button disabled. It then blocks in setVisible(true)
 * until the dialog is disposed. The features button, the Enter key and the continue button all
 * call UpdateSystem.visitBlockedFeaturesURL, and a shared flag keeps the continue button from
 * opening that page a second time.
 */
package barricade;

import barricade.init.Initializer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;
import java.text.MessageFormat;

import javax.swing.JDialog;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import tools.gui.WindowPosition;

/**
 * displays an invitation registering window.
 */
public class RegisterInvitationDialog extends JDialog {

  /**
   * launches an invitation dialog if the number of games is greater than the unregistered limit
   * @param for_local true if the number of games to consider is the local one
   * @return false if the network invitation dialog was displayed, true otherwise
   */
  public static boolean displayRegisterInvitationIfNeeded(boolean for_local) {
    // The local counter is incremented and written to the property file before the limit check, so
    // the new count is saved whether or not the dialog appears.
    if (for_local) {
      Barricade.localGameNumber++;
      Barricade.logger.finest("New number of played local games : " + Barricade.localGameNumber);
      Initializer.updatePropertyFile();

      // Because the test is strictly greater than 5, games 1 to 5 pass silently and the first
      // dialog comes with the sixth game. The constructor blocks until the dialog is closed, and
      // the method still returns true.
      if ((!(Barricade.isRegistered)) && (Barricade.localGameNumber > 5)) {
        Toolkit.getDefaultToolkit().beep();
        new RegisterInvitationDialog(Barricade.barricade, true);
      }
      return true;
    } else {
      // The network counter is only read here, not incremented, and the test is >= 5. False is
      // returned only after the user has dismissed this blocking dialog.
      if ((!(Barricade.isRegistered)) && (Barricade.networkGameNumber >= 5)) {
        Toolkit.getDefaultToolkit().beep();
        new RegisterInvitationDialog(Barricade.gameServerFrame, false);
        return false;
      }
    }
    // Reached for network games when the user is registered or below the limit.
    return true;
  }

  /**
   * true if the dialog is for local games, false if it is for network games.
   */
  private boolean forLocal = true;

  /** true if user already went to the features URL */
  private boolean featuresPageAlreadyDisplayed = false;

  /**
   * Creates new form.
   * @param mother_frame the parent frame of the dialog
   * @param for_local see {@link #forLocal}
   */
  public RegisterInvitationDialog(java.awt.Frame mother_frame, boolean for_local) {
    // Passing true makes the dialog modal, so the setVisible(true) at the end of this constructor
    // blocks the caller until dispose() is called.
    super(mother_frame, true);
    forLocal = for_local;
    initComponents();
    try {
      // setIconImage is looked up by reflection, so a runtime without that method only logs a
      // message and the dialog still opens without an icon.
      Method setIconImage = JDialog.class.getMethod("setIconImage", new Class[] {Image.class});
      setIconImage.invoke(this, new Object[] {Barricade.iconImage});
    } catch (Exception e) {
      if (e instanceof NoSuchMethodException) // java5
        Barricade.logger.finest("Could not set icon image of dialog (java 5 ?)");
      else
        Barricade.logger.finest("Could not set icon image of dialog: " + e.getClass().getName() + ": " + e.getMessage());
    }

    // Replaces the text pane created by initComponents with one backed by a DefaultStyledDocument,
    // so paragraph attributes can be set. The text must be set before the attributes, because they
    // are applied over the document's current length.
    DefaultStyledDocument doc = new DefaultStyledDocument();
    infoTextPane = new JTextPane(doc);
    infoTextPane.setEditable(false);
    infoTextPane.setText(createInfoMessage());

    SimpleAttributeSet attr = new SimpleAttributeSet();
    StyleConstants.setAlignment(attr, StyleConstants.ALIGN_JUSTIFIED);
    StyleConstants.setLeftIndent(attr, 10f);
    StyleConstants.setRightIndent(attr, 10f);
    // With replace set to false, justification and the 10-point indents are merged into the
    // existing paragraph attributes across the whole text.
    doc.setParagraphAttributes(0, doc.getLength(), attr, false);

    // The new pane has to be installed as the viewport view, because the pane built by
    // initComponents is still in the scroll pane at this point.
    infoScrollPane.setViewportView(infoTextPane);
    
    // Overwrites the English default texts set in initComponents with the localized ones.
    updateLocale();
    addKeyListenerToComponents();
    pack();
    // Setting the size after pack() replaces the packed size with a fixed 550x350.
    setSize(new Dimension(550, 350));
    WindowPosition.centerPositionOnMotherFrame(this, mother_frame);
    // The countdown is started before setVisible(true), since that call blocks on this modal
    // dialog and anything placed after it would run only once the dialog is closed.
    engageCountdown();    
    requestFocus();
    toFront();
    setVisible(true);
  }

  /**
   * Enter pressed in the text pane or scroll pane opens the features page, as the features button
   * does. The null event is never read by the handler.
   */
  private void addKeyListenerToComponents() {
    KeyAdapter kl = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        switch (e.getKeyCode()) {
          case KeyEvent.VK_ENTER:
            featuresButtonActionPerformed(null);
            break;
        }
      }
    };
    
    infoTextPane.addKeyListener(kl);
    infoScrollPane.addKeyListener(kl);
  }

  /**
   * Takes every visible string from Barricade.messages, and the continue button's key depends on
   * whether the dialog is for local or network games.
   */
  private void updateLocale() {
    setTitle(Barricade.messages.getString("register_invitation_dialog_title"));
    infoPanel.setBorder(new TitledBorder(Barricade.messages.getString("register_invitation_dialog_info_border")));
    buttonPanel.setBorder(new TitledBorder(Barricade.messages.getString("register_invitation_dialog_validation_border")));
    featuresButton.setText(Barricade.messages.getString("register_invitation_dialog_features_button"));
    if (forLocal)
      okButton.setText(Barricade.messages.getString("register_invitation_dialog_ok_button_local"));
    else
      okButton.setText(Barricade.messages.getString("register_invitation_dialog_ok_button_network"));
    
    // The scroll reset is queued with invokeLater, so it runs after events already waiting on the
    // queue and the text is shown from the top.
    SwingUtilities.invokeLater(new Runnable () {
      public void run() {
        infoScrollPane.getVerticalScrollBar().setValue(0);
      }});
  }

  /**
   * The local count was already incremented before the dialog opened, so 1 is subtracted: a stored
   * count of 6 shows 5. The network count is shown as stored.
   */
  private String createInfoMessage() {
    if (forLocal)
      return MessageFormat.format(Barricade.messages.getString("register_invitation_dialog_text_local"), new Object[] {new Integer(Barricade.localGameNumber-1)});
    else
      return MessageFormat.format(Barricade.messages.getString("register_invitation_dialog_text_network"), new Object[] {new Integer(Barricade.networkGameNumber)});
  }

  /**
   * Disables the continue button and runs a countdown on a separate thread, so the dialog stays
   * responsive while the user waits.
   */
  private void engageCountdown() {
    okButton.setEnabled(false);
    timeLabel.setForeground(Color.RED);
    
    Runnable performCountdown = new Runnable() {
      public void run() {
        int i;
        // The loop shows 60 down to 1, sleeping one second after each value, which is about a
        // minute in total.
        for (i = 60; i > 0; i--) {
          timeLabel.setText(MessageFormat.format(Barricade.messages.getString("register_invitation_dialog_time_label"), new Object[] {new Integer(i)}));
          try {
            Thread.sleep(1000);
          } catch (InterruptedException e) {}
        }
        // After the loop i is 0, so the label shows 0, turns blue and the continue button is
        // enabled.
        timeLabel.setText(MessageFormat.format(Barricade.messages.getString("register_invitation_dialog_time_label"), new Object[] {new Integer(i)}));
        timeLabel.setForeground(Color.BLUE);
        okButton.setEnabled(true);
      }
    };
    Thread t = new Thread(performCountdown);
    t.setName("Register invitation dialog countdown performer");
    t.start();
  }

  /**
   * Builds the layout. The info panel fills row 0 with all the extra space, and the button panel
   * spans row 1 horizontally.
   */
  private void initComponents() {
    infoPanel = new javax.swing.JPanel();
    infoScrollPane = new javax.swing.JScrollPane();
    infoTextPane = new javax.swing.JTextPane();
    buttonPanel = new javax.swing.JPanel();
    featuresButton = new javax.swing.JButton();
    okButton = new javax.swing.JButton();
    timeLabel = new javax.swing.JLabel();

    // The window's close box does nothing. In this class only the continue button's handler calls
    // dispose(), so the user has to wait for the countdown to finish.
    setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    setTitle("Please register");
    setModal(true);
    setResizable(false);
    getContentPane().setLayout(new java.awt.GridBagLayout());

    infoPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Information"));
    infoPanel.setLayout(new java.awt.GridBagLayout());

    infoTextPane.setEditable(false);
    infoTextPane.setPreferredSize(new java.awt.Dimension(350, 400));
    infoScrollPane.setViewportView(infoTextPane);

    java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.weighty = 1.0;
    infoPanel.add(infoScrollPane, gridBagConstraints1);

    java.awt.GridBagConstraints gridBagConstraints;
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    getContentPane().add(infoPanel, gridBagConstraints);

    buttonPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Validation"));
    buttonPanel.setLayout(new java.awt.GridBagLayout());

    featuresButton.setText("See additional features");
    featuresButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        featuresButtonActionPerformed(evt);
      }
    });

    // The features button is anchored east in column 0 and the continue button west in column 1,
    // so with equal weights the two meet in the middle.
    java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.gridy = 0;
    gridBagConstraints2.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints2.weightx = 1.0;
    gridBagConstraints2.insets = new java.awt.Insets(5, 5, 5, 5);
    buttonPanel.add(featuresButton, gridBagConstraints2);

    okButton.setText("Continue unregistered");
    okButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        okButtonActionPerformed(evt);
      }
    });

    java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
    gridBagConstraints3.gridx = 1;
    gridBagConstraints3.gridy = 0;
    gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints3.weightx = 1.0;
    gridBagConstraints3.insets = new java.awt.Insets(5, 5, 5, 5);
    buttonPanel.add(okButton, gridBagConstraints3);

    // Placeholder text that the countdown thread overwrites straight away. The label spans both
    // button columns in row 1.
    timeLabel.setText("Remaining time : 5");
    java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
    gridBagConstraints4.gridx = 0;
    gridBagConstraints4.gridy = 1;
    gridBagConstraints4.gridwidth = 2;
    gridBagConstraints4.weightx = 1.0;
    gridBagConstraints4.insets = new java.awt.Insets(5, 5, 5, 5);
    buttonPanel.add(timeLabel, gridBagConstraints4);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
    getContentPane().add(buttonPanel, gridBagConstraints);

    pack();
  }

  /**
   * Records that the features page was opened, so the continue button does not open it again.
   */
  private void featuresButtonActionPerformed(java.awt.event.ActionEvent evt) {
    UpdateSystem.visitBlockedFeaturesURL();
    featuresPageAlreadyDisplayed = true;
  }

  /**
   * Each dismissal shows the features page at least once: it opens here unless the features button
   * or Enter already opened it. dispose() then unblocks the caller of the constructor.
   */
  private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
    if (!featuresPageAlreadyDisplayed) {
      UpdateSystem.visitBlockedFeaturesURL();
    } else {
      Barricade.logger.finest("Features page already displayed");
    }
    dispose();
  }

  private javax.swing.JPanel buttonPanel;
  private javax.swing.JButton featuresButton;
  private javax.swing.JPanel infoPanel;
  private javax.swing.JScrollPane infoScrollPane;
  /**
   * Reassigned in the constructor to the styled pane that is actually shown.
   */
  private javax.swing.JTextPane infoTextPane;
  private javax.swing.JButton okButton;
  private javax.swing.JLabel timeLabel;

}
