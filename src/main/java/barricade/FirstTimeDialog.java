/*
 * Builds a non-modal information dialog: a justified, localized text in a titled panel, four
 * action buttons in a two-by-two grid below it, and an OK button under the panel. Every way of
 * dismissing it (the window's close control, the OK button, Enter or Escape on any of its
 * components) goes through okPushed, which clears the global Barricade.firstTimeDialog reference
 * and disposes the window. The constructor makes the dialog visible itself. updateLocale reloads
 * every visible string after a locale change, and both paths scroll the text back to its top.
 */
package barricade;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import tools.gui.WindowPosition;

/*************************************************

 Dialog with various information:

 - links to 'help desk'
 - links to 'official site'
 - short description of game.

 *************************************************/

public class FirstTimeDialog extends JDialog {

    private JPanel infoPanel = null;

    private JScrollPane infoScrollPanel = null;

    private JTextPane infoArea = null;

    private JButton visitButton = null;

    private JButton helpButton = null;

    private JButton graphicsButton = null;

    private JButton whatsNewButton = null;

    private JButton okButton = null;

    // Constructor

    public FirstTimeDialog(Frame frame, String title) {

        // The false flag makes the dialog non-modal, so this constructor returns right after
        // setVisible and the main frame stays usable while the dialog is open.
        super(frame, title, false);

        // Set icon by reflection, the method may be missing on older Java versions
        try {
            Class clazz = Class.forName(JDialog.class.getName());
            // The method is looked up at run time, so a runtime without setIconImage fails here
            // with NoSuchMethodException instead of failing to load the class.
            Method setIconImageMethod = clazz.getMethod("setIconImage", new Class[]{Image.class});
            setIconImageMethod.invoke(this, new Object[]{Barricade.iconImage});
        } catch (Exception x) {
            // No exception is rethrown, so any icon failure is only logged at finest level and the
            // dialog is still built without an icon.
            if (x instanceof NoSuchMethodException) {
                Barricade.logger.finest("Could not set icon image of dialog (java 5 ?)");
            } else {
                Barricade.logger.finest("Could not set icon image of dialog: " +
                        x.getClass().getName() + ": " + x.getMessage());
            }
        }

        setLayout(new GridBagLayout());

        // Listen to ALT-f4 or the 'x'
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent evt) {

                // Routing the close control through okPushed means the global reference is cleared
                // exactly as when OK is pressed.
                okPushed();

            }

        });

        this.infoPanel = new JPanel();

        this.infoPanel.setLayout(new GridBagLayout());

        this.infoPanel.setBorder(new TitledBorder(Barricade.messages.getString("first_time_dialog_info_border")));

        // The document is kept in a local variable so paragraph attributes can be applied to it
        // once the text has been set.
        DefaultStyledDocument doc = new DefaultStyledDocument();

        this.infoArea = new JTextPane(doc);

        this.infoArea.setEditable(false);

        this.infoArea.setText(createInfoMessage());

        // Justify text
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        StyleConstants.setAlignment(attrs, StyleConstants.ALIGN_JUSTIFIED);
        StyleConstants.setLeftIndent(attrs, 10);
        StyleConstants.setRightIndent(attrs, 10);
        // Runs after setText, so the range 0 to doc.getLength() covers the whole message; the
        // false flag merges these attributes into the existing ones instead of replacing them.
        doc.setParagraphAttributes(0, doc.getLength(), attrs, false);

        this.infoScrollPanel = new JScrollPane(this.infoArea);

        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.gridheight = 1;
        // The scroll pane spans both button columns and has weighty 1.0 while the button rows have
        // 0.0, so all extra height goes to the text.
        c.fill = GridBagConstraints.BOTH;
        c.ipadx = 0;
        c.ipady = 0;
        c.insets = new Insets(0, 7, 0, 7);
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 1.0;
        c.weighty = 1.0;

        this.infoPanel.add(this.infoScrollPanel, c);

        // Help desk button
        //
        this.helpButton = new JButton(Barricade.messages.getString("first_time_dialog_help"));

        ActionListener helpActionListener = new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                Barricade.displayHelpWindow();

            }

        };

        this.helpButton.addActionListener(helpActionListener);

        // Buttons sit at (0,1) help, (1,1) visit, (0,2) graphics and (1,2) what's new; weightx 1.0
        // splits each row evenly between the two columns.
        c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.ipadx = 0;
        c.ipady = 0;
        c.insets = new Insets(7, 7, 7, 7);
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 1.0;
        c.weighty = 0.0;

        this.infoPanel.add(this.helpButton, c);

        // Visit web site button
        //
        this.visitButton = new JButton(Barricade.messages.getString("first_time_dialog_visit"));

        this.visitButton.setForeground(Color.RED);

        ActionListener visitButtonPressed = new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                UpdateSystem.visitOfficialWebSite();

            }

        };

        // When Barricade.jnlp is set, the visit button is disabled and gets no action listener,
        // but it is still laid out and still receives the key listener.
        if (!Barricade.jnlp) {
            this.visitButton.addActionListener(visitButtonPressed);
        } else {
            this.visitButton.setEnabled(false);
        }

        c = new GridBagConstraints();

        c.gridx = 1;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.ipadx = 0;
        c.ipady = 0;
        c.insets = new Insets(7, 7, 7, 7);
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 1.0;
        c.weighty = 0.0;

        this.infoPanel.add(this.visitButton, c);

        // Graphics button
        //
        this.graphicsButton = new JButton(Barricade.messages.getString("first_time_dialog_graphics"));

        ActionListener graphicsActionListener = new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                // The graphics dialog is opened through the Barricade.barricade instance, whereas
                // the help window uses a static method.
                Barricade.barricade.displayGraphicsDialog();

            }

        };

        this.graphicsButton.addActionListener(graphicsActionListener);

        c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.ipadx = 0;
        c.ipady = 0;
        c.insets = new Insets(7, 7, 7, 7);
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 1.0;
        c.weighty = 0.0;

        this.infoPanel.add(this.graphicsButton, c);

        // Whats new button
        //
        this.whatsNewButton = new JButton(Barricade.messages.getString("first_time_dialog_whatsnew"));

        ActionListener whatsnewActionListener = new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                UpdateSystem.visitNewFeaturesURL();

            }

        };

        this.whatsNewButton.addActionListener(whatsnewActionListener);

        c = new GridBagConstraints();

        c.gridx = 1;
        c.gridy = 2;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.ipadx = 0;
        c.ipady = 0;
        c.insets = new Insets(7, 7, 7, 7);
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 1.0;
        c.weighty = 0.0;

        this.infoPanel.add(this.whatsNewButton, c);


        //
        // General LAYOUT
        //________________________________________________________________________


        c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.ipadx = 0;
        c.ipady = 0;
        c.insets = new Insets(7, 7, 0, 7);
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 1.0;
        // The info panel gets all spare space in both directions; the OK row below has weights of
        // 0.0 and keeps its natural height.
        c.weighty = 1.0;

        add(this.infoPanel, c);

        this.okButton = new JButton(Barricade.messages.getString("version_dialog_ok"));
        // The button is not yet in a shown window here; the window focus listener added below
        // repeats this request each time the dialog gains focus.
        this.okButton.requestFocusInWindow();

        this.okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                okPushed();

            }

        });

        c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.ipadx = 0;
        c.ipady = 0;
        c.insets = new Insets(7, 7, 12, 7);
        c.anchor = GridBagConstraints.CENTER;
        // With weightx 0.0 and fill NONE, the OK button keeps its natural size and stays centered
        // under the panel.
        c.weightx = 0.0;
        c.weighty = 0.0;

        add(this.okButton, c);

        // The size is fixed before centering so centerPositionOnMotherFrame works from the final
        // 800 by 600 size; setResizable(false) keeps it that way.
        setSize(new Dimension(800, 600));

        WindowPosition.centerPositionOnMotherFrame(this, frame);

        // Keep focus on the OK button
        this.addWindowFocusListener(new WindowAdapter() {

            public void windowGainedFocus(WindowEvent evt) {

                FirstTimeDialog.this.okButton.requestFocusInWindow();

            }

        });

        // Must come after every button and pane field is assigned, since the method attaches
        // listeners to each of them and would hit a null field if called earlier.
        addKeyListenerToComponents();

        setResizable(false);

        setVisible(true);

        toFront();

        // Scroll text to top
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {

                // Deferred with invokeLater so it runs after the pending layout of the newly set
                // text; scrolling at once could be overridden when the text pane is laid out.
                FirstTimeDialog.this.infoScrollPanel.getVerticalScrollBar().setValue(0);

            }

        });

    }

    /*******************************************************************************
     *
     * Updates current dialog with current locale (called after locale change from dialog).
     *
     *******************************************************************************/

    public void updateLocale() {

        // The title comes from the resource key, not from the title passed to the constructor, so
        // the caller's title is replaced on the first locale change.
        setTitle(Barricade.messages.getString("first_time_dialog_title"));

        this.infoPanel.setBorder(new TitledBorder(Barricade.messages.getString("first_time_dialog_info_border")));

        this.helpButton.setText(Barricade.messages.getString("first_time_dialog_help"));

        this.graphicsButton.setText(Barricade.messages.getString("first_time_dialog_graphics"));

        this.visitButton.setText(Barricade.messages.getString("first_time_dialog_visit"));

        this.whatsNewButton.setText(Barricade.messages.getString("first_time_dialog_whatsnew"));

        this.okButton.setText(Barricade.messages.getString("version_dialog_ok"));

        // Rebuilds the formatted message with the new locale's pattern; the scroll position is
        // then reset as in the constructor.
        this.infoArea.setText(createInfoMessage());

        // Scroll text to top
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {

                FirstTimeDialog.this.infoScrollPanel.getVerticalScrollBar().setValue(0);

            }

        });

    }

    /*******************************************************************************
     * Adds listener for keys ESC or ENTER for all components and even the display panel.
     *******************************************************************************/

    private void addKeyListenerToComponents() {

        // Get hit by ESC and ENTER in all dialog components
        KeyAdapter keyListener = new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {

                // Enter and Escape both dismiss the dialog; other keys are ignored.
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {

                    okPushed();

                } else if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {

                    okPushed();

                }

            }

        };


        // Key events go to the focused component, not the dialog, so the same listener is attached
        // to each component that can hold focus.
        this.okButton.addKeyListener(keyListener);

        this.infoScrollPanel.addKeyListener(keyListener);
        this.infoArea.addKeyListener(keyListener);

        this.visitButton.addKeyListener(keyListener);
        this.whatsNewButton.addKeyListener(keyListener);
        this.helpButton.addKeyListener(keyListener);
        this.graphicsButton.addKeyListener(keyListener);

    }

    /**************************
     * PRIVATE METHODS
     * Returns the info text loaded from resources, with the version name.
     **************************/

    private String createInfoMessage() {

        // The version text fills placeholder {0} of the resource pattern; for example a pattern
        // "Welcome to {0}" yields "Welcome to Barricade 3.1.0". MessageFormat treats single quotes
        // in the pattern as quoting characters.
        Object[] args = new Object[]{"Barricade 3.1.0"};

        return MessageFormat.format(Barricade.messages.getString("first_time_dialog_text"), args);

    }

    /*******************************************************************************
     * Dialog dismissal.
     *******************************************************************************/
    private void okPushed() {

        // Delete frame from main application as well
        Barricade.firstTimeDialog = null;

        // The global reference is cleared before disposing, so the rest of the application sees
        // the dialog as gone and will build a new one if it is needed again.
        dispose();

    }


}
