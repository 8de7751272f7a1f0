/*
 * Collects the settings for hosting a network game (player name, server name, TCP port, optional
 * access password, public and UPnP flags), checks them, then builds and starts a GameServer. The
 * constructor builds and localizes the widgets, then wires listeners that keep the server name
 * generated from the player name unless the user picks a custom one, and that enable the port and
 * password fields only while their checkboxes are ticked. Create, the Enter key and Escape all go
 * through createPushed or cancelPushed. Only after the server starts does createPushed write to
 * the shared Barricade statics (player name, gameServer, localServer) and save the property file,
 * then dispose the dialog.
 */
package barricade.network.gui;

import barricade.Barricade;
import barricade.UpdateSystem;
import barricade.init.Initializer;
import barricade.network.common.Constants;
import barricade.network.server.GameServer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.net.BindException;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import tools.Misc;
import tools.gui.IntegerTextField;
import tools.gui.LimitedTextField;
import tools.gui.WindowPosition;

/**
 * 'Create Server' dialog
 */
public class CreateServerDialog extends JDialog {

    /** Creates new form CreateServerDialog */
    public CreateServerDialog(Frame parent, boolean modal) {
        // The superclass call must come first; initComponents must then run before updateLocale
        // and the listener wiring, because every field stays null until it is built there.
        super(parent, modal);

        // Initialize components
        initComponents();

        // Update locale
        updateLocale();

        // Display internal icon
        try {
            // use reflection, the method may be missing on older java versions
            Class<?> dialogClass = Class.forName(JDialog.class.getName());
            // get the setIconImage method
            Method setIconImage = dialogClass.getMethod("setIconImage", Image.class);
            // invoke the method
            setIconImage.invoke(this, Barricade.iconImage);
        } catch (Exception ex) {
            // Either way the dialog carries on without its own icon; a missing method only gets a
            // short finest-level log line, while any other failure also logs the throwable's text.
            if (ex instanceof NoSuchMethodException) {
                Barricade.logger.finest("Could not set icon image of dialog (java 5 ?)");
            }
            else {
                Barricade.logger.finest("Could not set icon image of dialog: " + Misc.throwableToString(ex));
            }
        }

        // add listeners
        DocumentListener documentListener = new DocumentListener() {
            // Typing into or deleting from the player name both regenerate the server name, so it
            // follows each keystroke.
            public void insertUpdate(DocumentEvent e) {
                update();
            }

            public void removeUpdate(DocumentEvent e) {
                update();
            }

            // Attribute changes do not touch the text, so they leave the server name alone.
            public void changedUpdate(DocumentEvent e) {
            }

            // Shared by insert and remove so both paths apply the same custom-name check.
            private void update() {
                // A custom server name typed by the user must not be overwritten, so regeneration
                // happens only while the override box is unticked.
                if (changeServerNameCheckBox.isSelected() == false) {
                    updateServerNameField();
                }
            }
        };
        // Registered before the player name is filled in below, so that later edits keep the
        // server name in step.
        this.playerNameTextField.getDocument().addDocumentListener(documentListener);

        // Ticking the box unlocks the server name field and empties it so the user types a fresh
        // name; unticking locks it again and restores the generated name from the current player
        // name.
        this.changeServerNameCheckBox.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    serverNameLabel.setEnabled(true);
                    serverNameTextField.setEnabled(true);
                    serverNameTextField.setText("");
                }
                else {
                    serverNameLabel.setEnabled(false);
                    serverNameTextField.setEnabled(false);

                    // Without this call the field would keep the custom text even though it is
                    // disabled and no longer meant to be used.
                    updateServerNameField();
                }
            }
        });

        // Only the enabled state changes here; the typed port text is kept, and createPushed reads
        // it only while this box is ticked.
        this.changePortCheckBox.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    portLabel.setEnabled(true);
                    portTextField.setEnabled(true);
                }
                else {
                    portLabel.setEnabled(false);
                    portTextField.setEnabled(false);
                }
            }
        });
        // Prefills the field with the default port so that ticking the box shows a usable starting
        // value.
        this.portTextField.setText((new Integer(Constants.SERVER_DEFAULT_TCP_PORT)).toString());

        // Same pattern for the password: the box only enables or disables the label and field, and
        // createPushed reads the text only when the box is ticked.
        this.accessProtectedCheckBox.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    accessPasswordLabel.setEnabled(true);
                    accessPasswordTextField.setEnabled(true);
                }
                else {
                    accessPasswordLabel.setEnabled(false);
                    accessPasswordTextField.setEnabled(false);
                }
            }
        });

        // update player name
        this.playerNameTextField.setText(Barricade.networkPlayerName);

        // update server name
        updateServerNameField();

        // request default focus for 'create' button
        this.createButton.requestFocusInWindow();

        // Both buttons share the methods used by the key listener, so a click and a key press
        // behave the same.
        this.createButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                createPushed();
            }
        });

        this.cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                cancelPushed();
            }
        });

        // add tutorial link support
        int cursorImgWidth = Barricade.pointingHandImage.getWidth(Barricade.barricade);
        // The cursor hot spot sits at the top centre of the hand image; for a 32-pixel-wide image
        // it is (16, 0). If the width is not yet known getWidth returns -1, and -1 / 2 truncates
        // to 0, giving (0, 0).
        Point cursorHotSpot = new Point(cursorImgWidth / 2, 0);
        Cursor pointingHandCursor = Toolkit.getDefaultToolkit().createCustomCursor(Barricade.pointingHandImage, cursorHotSpot, "pointing_hand_cursor");
        // Only the tutorial label gets the hand cursor, so it reads as a clickable link.
        tutorialLabel.setCursor(pointingHandCursor);

        // set window size
        this.setSize(new Dimension(400, 500));

        // do not allow resizing
        this.setResizable(false);

        // center dialog in mother window
        WindowPosition.centerPositionOnMotherFrame(this, parent);

        // when the dialog gains focus, restore focus on the 'create' button or the 'player name' field
        addWindowFocusListener(new WindowAdapter() {

            // Runs each time the dialog regains focus, not just once, so the focus target follows
            // the current player name.
            @Override
            public void windowGainedFocus(WindowEvent e) {
                // An empty name sends focus to the name field so the user fills it in first;
                // otherwise Create gets focus so Enter confirms at once.
                String playerName = playerNameTextField.getText();
                if (playerName == null || playerName.length() <= 0) {
                    // player has no name, set focus on player name field
                    playerNameTextField.requestFocusInWindow();
                }
                else {
                    // give focus on create button
                    createButton.requestFocusInWindow();
                }
            }
        });

        // add key listener
        addKeyListenerToComponents();
    }

    /**
     * Update server name field with generated server name.
     */
    private void updateServerNameField() {
        // get player name
        String playerName = this.playerNameTextField.getText();

        // The player name is passed as the only format argument, so quote characters in the name
        // are not read as pattern syntax; the pattern itself comes from the message bundle.
        String defaultServerName = MessageFormat.format(Barricade.messages.getString("create_server_dialog_default_server_name"), playerName);
        // Writing here does not fire the player name listener, because that listener watches only
        // the player name document.
        this.serverNameTextField.setText(defaultServerName);
    }

    /**
     * Localizes the dialog with Barricade.messages
     */
    private void updateLocale() {
        // Overwrites the English text set in initComponents with text from the message bundle, so
        // it must run after the components exist.
        setTitle(Barricade.messages.getString("create_server_dialog_title"));

        this.changePortCheckBox.setText(Barricade.messages.getString("create_server_dialog_change_port_checkbox"));
        this.parametersPanel.setBorder(new TitledBorder(Barricade.messages.getString("create_server_dialog_server_parameters_panel_border")));
        this.changeServerNameCheckBox.setText(Barricade.messages.getString("create_server_dialog_change_server_name_checkbox"));
        this.serverNameLabel.setText(Barricade.messages.getString("create_server_dialog_server_name_label"));
        this.accessPasswordLabel.setText(Barricade.messages.getString("create_server_dialog_access_password_label"));
        this.accessProtectedCheckBox.setText(Barricade.messages.getString("create_server_dialog_restricted_access_checkbox"));
        this.cancelButton.setText(Barricade.messages.getString("create_server_dialog_cancel_button"));
        this.createButton.setText(Barricade.messages.getString("create_server_dialog_create_button"));
        this.portLabel.setText(Barricade.messages.getString("create_server_dialog_change_port_label"));
        this.publicServerCheckBox.setText(Barricade.messages.getString("create_server_dialog_public_server_checkbox"));
        this.validationPanel.setBorder(new TitledBorder(Barricade.messages.getString("create_server_dialog_validation_panel_border")));
        this.playerPanel.setBorder(new TitledBorder(Barricade.messages.getString("create_server_dialog_player_panel_border")));
        this.playerNameLabel.setText(Barricade.messages.getString("create_server_dialog_player_label"));
        // The HTML underline, together with the blue foreground and the hand cursor, makes the
        // label look like a hyperlink; the text key is the connect dialog's tutorial label.
        this.tutorialLabel.setText("<html><u>" + Barricade.messages.getString("game_server_connect_dialog_tutorial_label") + "</u></html>");
        this.upnpCheckBox.setText(Barricade.messages.getString("create_server_dialog_upnp_checkbox"));
        // The tooltip explains the UPnP option, which the short checkbox text cannot.
        this.upnpCheckBox.setToolTipText(Barricade.messages.getString("create_server_dialog_upnp_checkbox_tooltip"));
    }

    /**
     * Add a key listener to all components
     */
    private void addKeyListenerToComponents() {
        // Key events reach only the focused component, so the same listener is attached to each
        // component listed below to make Enter mean Create and Escape mean Cancel wherever focus
        // sits.
        KeyAdapter keyListener = new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                // Keys other than Enter and Escape fall through the switch and do nothing, so
                // normal typing in the text fields is unaffected.
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_ENTER:
                        // user pressed enter, same as 'create'
                        createPushed();
                        break;
                    case KeyEvent.VK_ESCAPE:
                        // user pressed escape, same as 'cancel'
                        cancelPushed();
                        break;
                }
            }
        };

        this.createButton.addKeyListener(keyListener);
        this.accessPasswordLabel.addKeyListener(keyListener);
        this.changeServerNameCheckBox.addKeyListener(keyListener);
        this.serverNameTextField.addKeyListener(keyListener);
        this.accessPasswordTextField.addKeyListener(keyListener);
        this.accessProtectedCheckBox.addKeyListener(keyListener);
        this.parametersPanel.addKeyListener(keyListener);
        this.changePortCheckBox.addKeyListener(keyListener);
        this.portLabel.addKeyListener(keyListener);
        this.portTextField.addKeyListener(keyListener);
        this.publicServerCheckBox.addKeyListener(keyListener);
        this.validationPanel.addKeyListener(keyListener);
        this.playerPanel.addKeyListener(keyListener);
        this.playerNameLabel.addKeyListener(keyListener);
        this.playerNameTextField.addKeyListener(keyListener);

        // add key listener to cancel button only for the escape or enter key
        KeyAdapter cancelKeyListener = new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                switch (e.getKeyCode()) {
                    // Enter falls through to the Escape case, so both keys close the dialog here.
                    case KeyEvent.VK_ENTER: // fall through
                    case KeyEvent.VK_ESCAPE:
                        // user pressed escape, same as 'cancel'
                        cancelPushed();
                        break;
                }
            }
        };
        this.cancelButton.addKeyListener(cancelKeyListener);
    }

    /**
     * Builds all widgets first, then places them with GridBagLayout. The content pane stacks the
     * player panel (row 0), the parameters panel (row 1) and the buttons (row 2). Inside the
     * parameters panel the rows are: server name checkbox 0, name label and field 1, port checkbox
     * 2, port label and field 3, UPnP 4, password checkbox 5, password label and field 6, public
     * checkbox 7.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        parametersPanel = new JPanel();
        publicServerCheckBox = new JCheckBox();
        portLabel = new JLabel();
        portTextField = new IntegerTextField();
        accessPasswordTextField = new JTextField();
        accessProtectedCheckBox = new JCheckBox();
        accessPasswordLabel = new JLabel();
        changePortCheckBox = new JCheckBox();
        upnpCheckBox = new JCheckBox();
        changeServerNameCheckBox = new JCheckBox();
        serverNameLabel = new JLabel();
        serverNameTextField = new JTextField();
        validationPanel = new JPanel();
        createButton = new JButton();
        cancelButton = new JButton();
        playerPanel = new JPanel();
        playerNameLabel = new JLabel();
        // The player name field caps input at the initializer's maximum length, so createPushed
        // only needs to check for empty input and prohibited characters.
        playerNameTextField = new LimitedTextField(Initializer.PLAYER_NAME_MAX_SIZE);
        tutorialLabel = new JLabel();

        // Closing the window disposes it, just like Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        parametersPanel.setBorder(BorderFactory.createTitledBorder("Server parameters"));
        parametersPanel.setLayout(new GridBagLayout());

        // Public and UPnP start ticked, so by default the server is listed for others and port
        // forwarding is tried.
        publicServerCheckBox.setSelected(true);
        publicServerCheckBox.setText("Public server (visible by others)");
        GridBagConstraints gridBagConstraints40 = new GridBagConstraints();
        gridBagConstraints40.gridx = 0;
        gridBagConstraints40.gridy = 7;
        gridBagConstraints40.gridwidth = 4;
        gridBagConstraints40.insets = new Insets(10, 5, 5, 5);
        parametersPanel.add(publicServerCheckBox, gridBagConstraints40);

        portLabel.setText("TCP port:");
        // The port and server name widgets start disabled to match their unticked override
        // checkboxes; the item listeners keep them in step after that.
        portLabel.setEnabled(false);
        GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
        gridBagConstraints41.gridx = 2;
        gridBagConstraints41.gridy = 3;
        gridBagConstraints41.anchor = GridBagConstraints.EAST;
        // Labels anchor east and fields anchor west, both with weightx 1, so each label and field
        // pair meets in the middle of the panel.
        gridBagConstraints41.weightx = 1.0;
        gridBagConstraints41.insets = new Insets(5, 5, 5, 5);
        parametersPanel.add(portLabel, gridBagConstraints41);

        portTextField.setEnabled(false);
        portTextField.setMinimumSize(new Dimension(50, 25));
        portTextField.setPreferredSize(new Dimension(50, 25));
        GridBagConstraints gridBagConstraints42 = new GridBagConstraints();
        gridBagConstraints42.gridx = 3;
        gridBagConstraints42.gridy = 3;
        gridBagConstraints42.anchor = GridBagConstraints.WEST;
        gridBagConstraints42.weightx = 1.0;
        gridBagConstraints42.insets = new Insets(5, 0, 5, 5);
        parametersPanel.add(portTextField, gridBagConstraints42);

        accessPasswordTextField.setEnabled(false);
        accessPasswordTextField.setMinimumSize(new Dimension(100, 25));
        accessPasswordTextField.setPreferredSize(new Dimension(100, 25));
        GridBagConstraints gridBagConstraints43 = new GridBagConstraints();
        gridBagConstraints43.gridx = 3;
        gridBagConstraints43.gridy = 6;
        gridBagConstraints43.anchor = GridBagConstraints.WEST;
        gridBagConstraints43.weightx = 1.0;
        gridBagConstraints43.insets = new Insets(5, 0, 5, 5);
        parametersPanel.add(accessPasswordTextField, gridBagConstraints43);

        accessProtectedCheckBox.setText("Access protected by password:");
        GridBagConstraints gridBagConstraints44 = new GridBagConstraints();
        gridBagConstraints44.gridx = 0;
        gridBagConstraints44.gridy = 5;
        gridBagConstraints44.gridwidth = 4;
        gridBagConstraints44.insets = new Insets(10, 5, 5, 5);
        parametersPanel.add(accessProtectedCheckBox, gridBagConstraints44);

        accessPasswordLabel.setText("Password:");
        accessPasswordLabel.setEnabled(false);
        GridBagConstraints gridBagConstraints45 = new GridBagConstraints();
        gridBagConstraints45.gridx = 2;
        gridBagConstraints45.gridy = 6;
        gridBagConstraints45.anchor = GridBagConstraints.EAST;
        gridBagConstraints45.weightx = 1.0;
        gridBagConstraints45.insets = new Insets(5, 5, 5, 5);
        parametersPanel.add(accessPasswordLabel, gridBagConstraints45);

        changePortCheckBox.setText("Change default port number:");
        GridBagConstraints gridBagConstraints46 = new GridBagConstraints();
        gridBagConstraints46.gridx = 0;
        gridBagConstraints46.gridy = 2;
        gridBagConstraints46.gridwidth = 4;
        gridBagConstraints46.insets = new Insets(5, 5, 5, 5);
        parametersPanel.add(changePortCheckBox, gridBagConstraints46);

        upnpCheckBox.setSelected(true);
        upnpCheckBox.setText("Open and forward firewall port if possible (UPNP)");
        GridBagConstraints gridBagConstraints47 = new GridBagConstraints();
        gridBagConstraints47.gridx = 0;
        gridBagConstraints47.gridy = 4;
        gridBagConstraints47.gridwidth = 4;
        gridBagConstraints47.insets = new Insets(5, 5, 5, 5);
        parametersPanel.add(upnpCheckBox, gridBagConstraints47);

        changeServerNameCheckBox.setText("Change default server name:");
        GridBagConstraints gridBagConstraints48 = new GridBagConstraints();
        gridBagConstraints48.gridx = 0;
        gridBagConstraints48.gridy = 0;
        gridBagConstraints48.gridwidth = 4;
        gridBagConstraints48.insets = new Insets(5, 5, 5, 5);
        parametersPanel.add(changeServerNameCheckBox, gridBagConstraints48);

        serverNameLabel.setText("Server name:");
        serverNameLabel.setEnabled(false);
        GridBagConstraints gridBagConstraints49 = new GridBagConstraints();
        gridBagConstraints49.gridx = 2;
        gridBagConstraints49.gridy = 1;
        gridBagConstraints49.anchor = GridBagConstraints.EAST;
        gridBagConstraints49.weightx = 1.0;
        gridBagConstraints49.insets = new Insets(5, 5, 5, 5);
        parametersPanel.add(serverNameLabel, gridBagConstraints49);

        serverNameTextField.setEnabled(false);
        serverNameTextField.setMinimumSize(new Dimension(150, 25));
        serverNameTextField.setPreferredSize(new Dimension(150, 25));
        GridBagConstraints gridBagConstraints50 = new GridBagConstraints();
        gridBagConstraints50.gridx = 3;
        gridBagConstraints50.gridy = 1;
        gridBagConstraints50.anchor = GridBagConstraints.WEST;
        gridBagConstraints50.weightx = 1.0;
        gridBagConstraints50.insets = new Insets(5, 0, 5, 5);
        parametersPanel.add(serverNameTextField, gridBagConstraints50);

        GridBagConstraints gridBagConstraints51 = new GridBagConstraints();
        gridBagConstraints51.gridx = 0;
        gridBagConstraints51.gridy = 1;
        // The parameters panel is the only content row with weighty, so it takes any extra
        // vertical space while the player and button rows keep their height.
        gridBagConstraints51.fill = GridBagConstraints.BOTH;
        gridBagConstraints51.weightx = 1.0;
        gridBagConstraints51.weighty = 1.0;
        gridBagConstraints51.insets = new Insets(5, 5, 0, 5);
        getContentPane().add(parametersPanel, gridBagConstraints51);

        validationPanel.setBorder(BorderFactory.createTitledBorder("Validation"));
        validationPanel.setLayout(new GridBagLayout());

        createButton.setText("Create");
        GridBagConstraints gridBagConstraints52 = new GridBagConstraints();
        gridBagConstraints52.gridx = 0;
        gridBagConstraints52.gridy = 0;
        gridBagConstraints52.weightx = 1.0;
        gridBagConstraints52.insets = new Insets(5, 5, 5, 5);
        validationPanel.add(createButton, gridBagConstraints52);

        cancelButton.setText("Cancel");
        GridBagConstraints gridBagConstraints53 = new GridBagConstraints();
        gridBagConstraints53.gridx = 1;
        gridBagConstraints53.gridy = 0;
        gridBagConstraints53.weightx = 1.0;
        gridBagConstraints53.insets = new Insets(5, 5, 5, 5);
        validationPanel.add(cancelButton, gridBagConstraints53);

        GridBagConstraints gridBagConstraints54 = new GridBagConstraints();
        gridBagConstraints54.gridx = 0;
        gridBagConstraints54.gridy = 2;
        gridBagConstraints54.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints54.weightx = 1.0;
        gridBagConstraints54.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(validationPanel, gridBagConstraints54);

        playerPanel.setBorder(BorderFactory.createTitledBorder("Player"));
        playerPanel.setLayout(new GridBagLayout());

        playerNameLabel.setText("Player name:");
        GridBagConstraints gridBagConstraints55 = new GridBagConstraints();
        gridBagConstraints55.gridx = 0;
        gridBagConstraints55.gridy = 0;
        gridBagConstraints55.anchor = GridBagConstraints.EAST;
        gridBagConstraints55.insets = new Insets(5, 5, 5, 5);
        playerPanel.add(playerNameLabel, gridBagConstraints55);

        playerNameTextField.setMinimumSize(new Dimension(100, 25));
        playerNameTextField.setPreferredSize(new Dimension(100, 25));
        GridBagConstraints gridBagConstraints56 = new GridBagConstraints();
        gridBagConstraints56.gridx = 1;
        gridBagConstraints56.gridy = 0;
        gridBagConstraints56.anchor = GridBagConstraints.WEST;
        gridBagConstraints56.insets = new Insets(5, 0, 5, 5);
        playerPanel.add(playerNameTextField, gridBagConstraints56);

        // The English text set here is replaced by updateLocale; only the colour and the click
        // handler remain.
        tutorialLabel.setForeground(Color.blue);
        tutorialLabel.setText("Network game tutorials");
        tutorialLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                tutorialLabelMouseClicked(e);
            }
        });

        GridBagConstraints gridBagConstraints57 = new GridBagConstraints();
        gridBagConstraints57.gridx = 2;
        gridBagConstraints57.gridy = 0;
        gridBagConstraints57.anchor = GridBagConstraints.EAST;
        gridBagConstraints57.insets = new Insets(5, 5, 5, 5);
        playerPanel.add(tutorialLabel, gridBagConstraints57);

        GridBagConstraints gridBagConstraints58 = new GridBagConstraints();
        gridBagConstraints58.gridx = 0;
        gridBagConstraints58.gridy = 0;
        gridBagConstraints58.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints58.weightx = 1.0;
        gridBagConstraints58.insets = new Insets(5, 5, 0, 5);
        getContentPane().add(playerPanel, gridBagConstraints58);

        // Packing sizes the dialog to its preferred layout, but the constructor then forces a
        // fixed 400 by 500 size that cannot be resized.
        pack();
    }//GEN-END:initComponents

    /**
     * Clicking the tutorial link opens the network help page through UpdateSystem; the event is
     * not used.
     */
    private void tutorialLabelMouseClicked(MouseEvent event) {
        // open the network help page
        UpdateSystem.visitNetworkHelpURL();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Standalone entry point that builds the dialog on the Swing event thread, as Swing
        // requires.
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                // A new, never-shown frame serves as the owner of this modal dialog, so no main
                // window is needed.
                CreateServerDialog dialog = new CreateServerDialog(new JFrame(), true);
                dialog.addWindowListener(new WindowAdapter() {

                    @Override
                    public void windowClosing(WindowEvent e) {
                        // Closing with the window's close button ends the whole JVM, since in this
                        // standalone mode nothing else is meant to run.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel accessPasswordLabel;
    private JTextField accessPasswordTextField;
    private JCheckBox accessProtectedCheckBox;
    private JButton cancelButton;
    private JCheckBox changePortCheckBox;
    private JCheckBox changeServerNameCheckBox;
    private JButton createButton;
    private JPanel parametersPanel;
    private JLabel playerNameLabel;
    /**
     * Holds the length-limited field created in initComponents; the document listener reads it to
     * regenerate the server name.
     */
    private JTextField playerNameTextField;
    private JPanel playerPanel;
    private JLabel portLabel;
    /**
     * Holds an IntegerTextField, but createPushed still parses and range-checks its text.
     */
    private JTextField portTextField;
    private JCheckBox publicServerCheckBox;
    private JLabel serverNameLabel;
    private JTextField serverNameTextField;
    private JLabel tutorialLabel;
    private JCheckBox upnpCheckBox;
    private JPanel validationPanel;
    // End of variables declaration//GEN-END:variables

    /**
     * Create Game Server from user settings
     */
    private void createPushed() {
        // A server recorded as local means this dialog must not make a second one; this is treated
        // as a programming error and thrown, not reported in a dialog.
        if (Barricade.localServer) {
            // There is already a running server, this should not happen
            throw new IllegalStateException("There should not be any Game Server at this point !");
        }

        // get player name
        String playerName = this.playerNameTextField.getText();

        // checks input
        if (playerName == null || playerName.length() < 1) {
            // player is forced to enter non-empty name
            Toolkit.getDefaultToolkit().beep();
            // Dialogs use the bundle's error title so every validation message looks the same.
            JOptionPane.showMessageDialog(this, Barricade.messages.getString("network_input_bad_player_name"), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // check for prohibited characters in player name
        if (Initializer.isProhibitedCharactersFree(playerName, Initializer.PROHIBITED_PLAYER_NAME_CHARACTERS) == false) {
            Toolkit.getDefaultToolkit().beep();
            // The message shows both the rejected name and the full prohibited-character set,
            // turned into a string from the initializer's array.
            JOptionPane.showMessageDialog(this, MessageFormat.format(Barricade.messages.getString("error_dialog_prohibited_player_name_characters"), playerName, new String(Initializer.PROHIBITED_PLAYER_NAME_CHARACTERS)), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // get port
        int portNumber = Constants.SERVER_DEFAULT_TCP_PORT;
        // While the box is unticked the default port is used and the field text is ignored, even
        // if the user edited it earlier.
        if (this.changePortCheckBox.isSelected() == true) {
            // try to convert to an integer
            try {
                // Empty text, non-digits or values beyond int range throw NumberFormatException
                // and land on the error below; the parsed Integer is unboxed into portNumber.
                portNumber = (new Integer(portTextField.getText()));
            } catch (NumberFormatException ex) {
                // beep
                Toolkit.getDefaultToolkit().beep();
                // display error message
                JOptionPane.showMessageDialog(this, Barricade.messages.getString("network_input_error_wrong_port_number"), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
                // exit
                return;
            }

            // Accepts only valid TCP port numbers: "0" and "70000" both parse but are rejected
            // here, while "1" and "65535" pass.
            if (portNumber < 1 || portNumber > 65535) {
                // beep
                Toolkit.getDefaultToolkit().beep();
                // display error message
                JOptionPane.showMessageDialog(this, Barricade.messages.getString("network_input_error_wrong_port_number"), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
                // exit
                return;
            }

        }

        // get access password
        String accessPassword = null;
        // The password stays null when protection is off, and that null is what the server
        // receives; when protection is on, an empty password is refused.
        if (accessProtectedCheckBox.isSelected() == true) {
            // get access password
            accessPassword = this.accessPasswordTextField.getText();
            if (accessPassword.length() < 1) {
                // beep
                Toolkit.getDefaultToolkit().beep();
                // display error message
                JOptionPane.showMessageDialog(this, Barricade.messages.getString("create_server_dialog_error_invalid_access_password"), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
                // exit
                return;
            }
        }

        // get server name
        String serverName = serverNameTextField.getText();
        // Generated names come from the bundle pattern, but a ticked override box clears the
        // field, so ticking it and typing nothing is caught here.
        if (serverName.length() < 1) {
            // beep
            Toolkit.getDefaultToolkit().beep();
            // display error message
            JOptionPane.showMessageDialog(this, Barricade.messages.getString("create_server_dialog_error_invalid_server_name"), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
            // exit
            return;
        }

        // set welcome message
        String welcomeMessage = MessageFormat.format(Barricade.messages.getString("create_server_dialog_default_server_welcome_message"), serverName);

        // create server identifier
        String serverIdentifier = Long.toString(System.currentTimeMillis());

        // create server
        Barricade.logger.finest("Creating a new game server...");

        // Built from the checked values: the public and UPnP flags come straight from their
        // checkboxes, and the password is null unless protection was ticked.
        GameServer server = new GameServer(Barricade.logger, false, publicServerCheckBox.isSelected(), true, upnpCheckBox.isSelected(), portNumber, "3.1.0", Barricade.isRegistered, accessPassword, serverIdentifier, serverName, welcomeMessage, null, null, 0, 0);

        // start server
        Barricade.logger.finest("Starting the new game server...");
        // Starting the server is the step that opens the port; any failure here leaves the
        // Barricade statics untouched, so the user can change the port and try again.
        try {
            server.start();

        } catch (BindException ex) {
            // beep
            Toolkit.getDefaultToolkit().beep();
            // display error message
            JOptionPane.showMessageDialog(this, MessageFormat.format(Barricade.messages.getString("create_server_dialog_port_already_in_use_or_forbidden"), String.valueOf(portNumber)), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
            // exit
            return;

        } catch (Exception ex) {
            // beep
            Toolkit.getDefaultToolkit().beep();
            // display error message
            JOptionPane.showMessageDialog(this, MessageFormat.format(Barricade.messages.getString("create_server_dialog_error_cannot_start_server"), ex.getMessage()), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
            // exit
            return;
        }

        // save player name
        Barricade.networkPlayerName = playerName;

        // set game server as current server
        Barricade.gameServer = server;
        // Set only after a successful start, so from now on createPushed throws if called again
        // while this server is recorded.
        Barricade.localServer = true;

        // update property file
        Initializer.updatePropertyFile();

        // close this dialog
        this.dispose();
    }

    /**
     * Cancels creation
     */
    private void cancelPushed() {
        // Cancelling only disposes the dialog; no server is built and no shared state changes.
        this.dispose();
    }
}
