/*
 * Shows a dialog where the player picks a game server from a public directory list, a LAN
 * discovery list or a typed address, then connects on a background thread. On construction the
 * dialog builds its widgets, localizes them, loads the address history and starts one
 * ServersTableUpdater per table. Each updater fetches a list of server endpoints and starts a
 * ServerInfoGrabber thread for each endpoint until shut down; each grabber queries its server and
 * appends a GameServerInfo row to its table. A new table model is built for every added row, under
 * a lock on the table object, and the connect path takes the same lock when it reads the selected
 * row. Connecting validates the player name, asks the selected tab for a ConnectInfo, disables the
 * buttons and hands off to a Connector thread that, on success, records history, stops the
 * updaters and disposes the dialog.
 */
package barricade.network.gui;

import barricade.Barricade;
import barricade.NetworkGame;
import barricade.init.Initializer;
import barricade.network.client.GameClient;
import barricade.network.common.Constants;
import barricade.network.directory.LanDirectoryAccess;
import barricade.network.directory.PublicDirectoryAccess;
import barricade.network.directory.ServerConnectionInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import tools.Misc;
import tools.gui.WindowPosition;

public class GameServerConnectDialog extends javax.swing.JDialog{
    
    /** Public table servers where the updater is running. null if not. */
    private ServersTableUpdater publicServersTableUpdaterThread = null;
    
    /** Synchronizer for updaterThread operations */
    private Object publicServersTableUpdaterSynchronizer = new Object();
    
    /** LAN table servers where the updater is running. null if not. */
    private ServersTableUpdater lanServersTableUpdaterThread = null;
    
    /** Synchronizer for updaterThread operations */
    private Object lanServersTableUpdaterSynchronizer = new Object();
    
    /**
     * Tab positions in connectTabbedPane. They hold only because initComponents adds the public,
     * LAN and specific tabs in that order, and both updateLocale and connectPushed address tabs by
     * these values.
     */
    private static final int PUBLIC_SERVERS_TAB_INDEX = 0;
    private static final int LAN_SERVERS_TAB_INDEX = 1;
    private static final int SPECIFIC_SERVER_TAB_INDEX = 2;
    
    /**
     * Column counts for the two tables. ServersTableModel.getColumnCount returns one of them and
     * the renderer loops walk that many columns, so the LAN table stops before column 7, the
     * Official column, which only the public table has.
     */
    private static int PUBLIC_SERVERS_TABLE_N_COLUMNS = 8;
    private static int LAN_SERVERS_TABLE_N_COLUMNS = 7;
    
    /**
     * Foreground of a count label once at least one server has answered; a count of zero uses red
     * instead.
     */
    private static Color DARK_GREEN = new Color(0,153, 0);
        
    /** Creates new form GameServerConnectDialog */
    public GameServerConnectDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // initComponents creates every widget field, so it must run before anything below touches
        // them; updateLocale then overwrites the designer's fixed English texts with localized
        // messages.
        initComponents();
        updateLocale();
        
        // set icon of the dialog
        // The operations are performed using reflection because setIconImage may not exist on older java versions
        try{
            // the class could not be found, or setIconImage method may not exist
            Class dialogClass = Class.forName(JDialog.class.getName());
            // Looks the method up by name and parameter type at run time, so a JDialog without
            // setIconImage raises NoSuchMethodException here rather than failing when the class is
            // loaded.
            Method setIconImageMethod = dialogClass.getMethod("setIconImage", new Class[] { Image.class });
            setIconImageMethod.invoke(this, new Object[] { Barricade.iconImage });            
        } catch(Exception e){
            // we do not want to stop execution of the application for this
            // we just want to provide the finest precision for debug
            if ( e instanceof NoSuchMethodException ){
                // Just write a nice message when setIconImage does not exist
                Barricade.logger.finest("Could not set icon image of dialog (java 5 ?)");                
            } else{
                // Any other reflection failure is logged with its full trace; in both branches the
                // dialog goes on without the icon.
                Barricade.logger.finest("Could not set icon image of dialog: " + Misc.throwableToString(e));
            }
        }
        
        // request focus on connect button
        connectButton.requestFocusInWindow();
        
        // add connect button listener
        connectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Same entry point as Enter in addKeyListenerToComponents and as a double click in
                // either servers table.
                connectPushed();
            }
        });
        
        // add cancel button listener
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelPushed();
            }
        });
        
        // when the dialog gains focus, automatically focus on connect button (or player name field depending on its content)
        this.addWindowFocusListener(new WindowAdapter(){
            // Each time the window regains focus, a non-empty player name sends focus to Connect,
            // otherwise to the name field so the required name is typed first; connectPushed
            // rejects an empty name in any case.
            public void windowGainedFocus(WindowEvent evt){
                String playerName = playerNameTextField.getText();
                if (( playerName != null ) && ( playerName.length() > 0 ))
                    connectButton.requestFocusInWindow();
                else
                    playerNameTextField.requestFocusInWindow();
            }
        });
        
        // set player name from barricade variable.
        playerNameTextField.setText(Barricade.networkPlayerName);
        
        // enable/disable portLabel and portTextField when the check box change state
        changePortCheckBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                int state = evt.getStateChange();
                // Only SELECTED enables the port widgets; getInfoFromSpecificServerTab likewise
                // reads portTextField only while this box is checked, so a value left in the
                // disabled field is ignored.
                if ( state == java.awt.event.ItemEvent.SELECTED ){
                    portLabel.setEnabled(true);
                    portTextField.setEnabled(true);
                } else{
                    portLabel.setEnabled(false);
                    portTextField.setEnabled(false);
                }
            }
        });
        
        // Prefills the field with the default TCP port, so checking the box starts from the same
        // value used while it is unchecked.
        portTextField.setText((new Integer(Constants.SERVER_DEFAULT_TCP_PORT)).toString());
        
        // Set the content of the server address combo
        updateServerAddressComboAndConfigFile(false);
        
        // set the cursor of the tutorial label to pointing hand
        int cursorHPosition = Barricade.pointingHandImage.getWidth(Barricade.barricade) / 2;
        // The hotspot sits at the top centre of the hand image; for an image 32 pixels wide it is
        // (16, 0).
        Point cursorHotSpot = new Point(cursorHPosition, 0);        
        Cursor pointingHandCursor = Toolkit.getDefaultToolkit().createCustomCursor(Barricade.pointingHandImage, cursorHotSpot, "pointing_hand_cursor");
        tutorialLabel.setCursor(pointingHandCursor);
        
        // set the size of the dialog
        setSize(new java.awt.Dimension(900, 450));
        
        // the dialog is not resizable
        setResizable(false);
        
        // center the dialog on its parent frame
        WindowPosition.centerPositionOnMotherFrame(this, parent);
        
        // add key listener
        addKeyListenerToComponents();
        
        // close the dialog properly when the window is closing
        this.addWindowListener(new WindowAdapter(){
            // initComponents sets DO_NOTHING_ON_CLOSE, so the window close box reaches closeDialog
            // only through this listener, which also stops both updater threads before disposing.
            public void windowClosing(WindowEvent evt){
                closeDialog();
            }
        });
        
        // initialize the table of servers
        updatePublicServersTable();
        
        // initialize the table of servers
        updateLanServersTable();
    }
    
    /**
     * Pulls every visible string from Barricade.messages. The tab titles are set by index, which
     * relies on the PUBLIC, LAN and SPECIFIC constants matching the addTab order.
     */
    private void updateLocale(){
        setTitle(Barricade.messages.getString("game_server_connect_dialog_title"));
        connectButton.setText(Barricade.messages.getString("game_server_connect_dialog_connect_button"));
        addressLabel.setText(Barricade.messages.getString("game_server_connect_dialog_address_label"));
        addressLabel.setToolTipText(Barricade.messages.getString("game_server_connect_dialog_address_label_tooltip"));
        addressComboBox.setToolTipText(Barricade.messages.getString("game_server_connect_dialog_address_label_tooltip"));
        playerNameLabel.setText(Barricade.messages.getString("game_server_connect_dialog_player_label"));
        // The text is wrapped in HTML underline so it reads as a link; the blue foreground, the
        // hand cursor and the mouse listener complete the effect.
        tutorialLabel.setText("<html><u>" + Barricade.messages.getString("game_server_connect_dialog_tutorial_label") + "</u></html>");
        playerPanel.setBorder(new javax.swing.border.TitledBorder(Barricade.messages.getString("game_server_connect_dialog_player_panel_border")));
        portLabel.setText(Barricade.messages.getString("game_server_connect_dialog_port_label"));
        validationPanel.setBorder(new javax.swing.border.TitledBorder(Barricade.messages.getString("game_server_connect_dialog_validation_panel_border")));
        cancelButton.setText(Barricade.messages.getString("game_server_connect_dialog_cancel_button"));
        connectTabbedPane.setBorder(new javax.swing.border.TitledBorder(Barricade.messages.getString("game_server_connect_dialog_connect_tabbedpane_border")));
        changePortCheckBox.setText(Barricade.messages.getString("game_server_connect_dialog_change_port_checkbox"));
        publicServersRefreshButton.setText(Barricade.messages.getString("game_server_connect_dialog_public_servers_refresh_button"));
        lanServersRefreshButton.setText(Barricade.messages.getString("game_server_connect_dialog_lan_servers_refresh_button"));
        connectTabbedPane.setTitleAt(PUBLIC_SERVERS_TAB_INDEX, Barricade.messages.getString("game_server_connect_dialog_public_servers_tab"));
        connectTabbedPane.setTitleAt(SPECIFIC_SERVER_TAB_INDEX, Barricade.messages.getString("game_server_connect_dialog_specific_server_tab"));
        connectTabbedPane.setTitleAt(LAN_SERVERS_TAB_INDEX, Barricade.messages.getString("game_server_connect_dialog_lan_servers_tab"));
        clearButton.setText(Barricade.messages.getString("game_server_connect_dialog_clear_history_button"));
    }
    
    /**
     * Attaches one shared adapter, mapping Enter to connectPushed and Escape to cancelPushed, to
     * most components of the dialog. Key events go to the focused component, so the dialog itself
     * would not see them.
     */
    private void addKeyListenerToComponents(){
        KeyAdapter keyListenerAdapter = new KeyAdapter(){
            public void keyPressed(KeyEvent e) {
                switch(e.getKeyCode()){
                    case KeyEvent.VK_ENTER:
                        connectPushed();
                        break;
                    case KeyEvent.VK_ESCAPE:
                        cancelPushed();
                        break;
                }
            }
        };
        
        connectButton.addKeyListener(keyListenerAdapter);
        addressLabel.addKeyListener(keyListenerAdapter);
        // An editable combo receives keys in its editor text field, not in the combo itself, so
        // the listener goes on the editor component to catch Enter after typing an address.
        addressComboBox.getEditor().getEditorComponent().addKeyListener(keyListenerAdapter);  // this allows to track the enter pressed in the text field
        clearButton.addKeyListener(keyListenerAdapter);
        changePortCheckBox.addKeyListener(keyListenerAdapter);
        connectTabbedPane.addKeyListener(keyListenerAdapter);
        lanServersScrollPane.addKeyListener(keyListenerAdapter);
        lanServersTable.addKeyListener(keyListenerAdapter);
        playerNameLabel.addKeyListener(keyListenerAdapter);
        playerNameTextField.addKeyListener(keyListenerAdapter);
        playerPanel.addKeyListener(keyListenerAdapter);
        portLabel.addKeyListener(keyListenerAdapter);
        portTextField.addKeyListener(keyListenerAdapter);
        publicServersScrollPane.addKeyListener(keyListenerAdapter);
        publicServersTable.addKeyListener(keyListenerAdapter);
        specificServerPanel.addKeyListener(keyListenerAdapter);
        validationPanel.addKeyListener(keyListenerAdapter);       
        
        // The cancel button gets its own adapter on which Enter also cancels, so pressing Enter
        // while Cancel has focus does not start a connection.
        KeyAdapter cancelKeyListener = new KeyAdapter(){
            public void keyPressed(KeyEvent e) {
                switch(e.getKeyCode()){
                    case KeyEvent.VK_ENTER:
                    case KeyEvent.VK_ESCAPE:
                        cancelPushed();
                        break;
                }
            }
        };
        cancelButton.addKeyListener(cancelKeyListener);
    }
    
      
    /**
     * Builds the widget tree with GridBagLayout: the player panel in row 0, the three-tab
     * connection pane in row 1 taking the spare height, and the Connect/Cancel panel in row 2.
     * Texts, table contents and combo items set here are placeholders that updateLocale, the
     * updaters and the address combo refresh replace.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        connectTabbedPane = new javax.swing.JTabbedPane();
        publicServersPanel = new javax.swing.JPanel();
        publicServersScrollPane = new javax.swing.JScrollPane();
        publicServersTable = new javax.swing.JTable();
        publicServersRefreshButton = new javax.swing.JButton();
        publicServersCountLabel = new javax.swing.JLabel();
        lanServersPanel = new javax.swing.JPanel();
        lanServersScrollPane = new javax.swing.JScrollPane();
        lanServersTable = new javax.swing.JTable();
        lanServersRefreshButton = new javax.swing.JButton();
        lanServersCountLabel = new javax.swing.JLabel();
        specificServerPanel = new javax.swing.JPanel();
        addressLabel = new javax.swing.JLabel();
        portLabel = new javax.swing.JLabel();
        portTextField = new tools.gui.IntegerTextField();
        changePortCheckBox = new javax.swing.JCheckBox();
        addressComboBox = new javax.swing.JComboBox();
        clearButton = new javax.swing.JButton();
        validationPanel = new javax.swing.JPanel();
        connectButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        playerPanel = new javax.swing.JPanel();
        playerNameLabel = new javax.swing.JLabel();
        // The name field caps its length at Initializer.PLAYER_NAME_MAX_SIZE; connectPushed itself
        // checks only for emptiness and prohibited characters.
        playerNameTextField = new tools.gui.LimitedTextField(Initializer.PLAYER_NAME_MAX_SIZE);
        tutorialLabel = new javax.swing.JLabel();

        // Closing is routed through the windowClosing listener added in the constructor, so the
        // updater threads are stopped first.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Game server connection");
        getContentPane().setLayout(new java.awt.GridBagLayout());

        connectTabbedPane.setBorder(javax.swing.BorderFactory.createTitledBorder("Connection mode"));
        publicServersPanel.setLayout(new java.awt.GridBagLayout());

        // Placeholder model with four empty rows. The first ServersTableUpdater run replaces it
        // with a ServersTableModel, the type that the renderers and getInfoFromPublicServersTab
        // cast to.
        publicServersTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null, null}
            },
            new String [] {
                "Name", "Players", "Games", "Access protected", "Admin protected", "Address", "Latency", "Official"
            }
        ));
        // Single selection keeps getSelectedRow meaningful for connectPushed.
        publicServersTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        publicServersTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                publicServersTableMouseClicked(evt);
            }
        });

        publicServersScrollPane.setViewportView(publicServersTable);

        java.awt.GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 0, 5);
        publicServersPanel.add(publicServersScrollPane, gridBagConstraints1);

        publicServersRefreshButton.setText("Refresh");
        publicServersRefreshButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                publicServersRefreshButtonActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 5, 0);
        publicServersPanel.add(publicServersRefreshButton, gridBagConstraints1);

        publicServersCountLabel.setText("0 servers");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 5, 0);
        publicServersPanel.add(publicServersCountLabel, gridBagConstraints1);

        // This first addTab defines index 0; the LAN tab is added next as 1 and the specific
        // server tab last as 2.
        connectTabbedPane.addTab("Public servers", publicServersPanel);

        lanServersPanel.setLayout(new java.awt.GridBagLayout());

        lanServersTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null}
            },
            new String [] {
                "Name", "Players", "Games", "Access protected", "Admin protected", "Address", "Latency"
            }
        ));
        lanServersTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        lanServersTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lanServersTableMouseClicked(evt);
            }
        });

        lanServersScrollPane.setViewportView(lanServersTable);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 0, 5);
        lanServersPanel.add(lanServersScrollPane, gridBagConstraints1);

        lanServersRefreshButton.setText("Refresh");
        lanServersRefreshButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                lanServersRefreshButtonActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 5, 0);
        lanServersPanel.add(lanServersRefreshButton, gridBagConstraints1);

        lanServersCountLabel.setText("0 servers");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 5, 0);
        lanServersPanel.add(lanServersCountLabel, gridBagConstraints1);

        connectTabbedPane.addTab("LAN servers", lanServersPanel);

        specificServerPanel.setLayout(new java.awt.GridBagLayout());

        addressLabel.setText("Server address (remote or local):");
        java.awt.GridBagConstraints gridBagConstraints2;
        gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints2.insets = new java.awt.Insets(10, 10, 10, 5);
        specificServerPanel.add(addressLabel, gridBagConstraints2);

        portLabel.setText("TCP port:");
        // Port label and field start disabled to match the unchecked changePortCheckBox; the
        // constructor's item listener toggles both.
        portLabel.setEnabled(false);
        gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 3;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints2.insets = new java.awt.Insets(5, 10, 10, 5);
        specificServerPanel.add(portLabel, gridBagConstraints2);

        portTextField.setEnabled(false);
        portTextField.setMinimumSize(new java.awt.Dimension(50, 25));
        portTextField.setPreferredSize(new java.awt.Dimension(50, 25));
        gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 3;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints2.insets = new java.awt.Insets(5, 0, 10, 10);
        specificServerPanel.add(portTextField, gridBagConstraints2);

        changePortCheckBox.setText("Change default port number:");
        gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.gridwidth = 3;
        gridBagConstraints2.insets = new java.awt.Insets(10, 10, 5, 10);
        specificServerPanel.add(changePortCheckBox, gridBagConstraints2);

        addressComboBox.setEditable(true);
        // Placeholder items; the constructor replaces this model with the address history through
        // updateServerAddressComboAndConfigFile.
        addressComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        addressComboBox.setPreferredSize(new java.awt.Dimension(200, 20));
        gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.gridwidth = 2;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints2.insets = new java.awt.Insets(10, 0, 10, 10);
        specificServerPanel.add(addressComboBox, gridBagConstraints2);

        clearButton.setText("Clear history");
        clearButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearButtonActionPerformed(evt);
            }
        });

        gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.gridwidth = 2;
        gridBagConstraints2.insets = new java.awt.Insets(0, 5, 0, 5);
        specificServerPanel.add(clearButton, gridBagConstraints2);

        connectTabbedPane.addTab("Specific server", specificServerPanel);

        java.awt.GridBagConstraints gridBagConstraints;
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        // weighty 1.0 makes the tabbed pane, and so the server tables, absorb any extra height of
        // the dialog.
        getContentPane().add(connectTabbedPane, gridBagConstraints);

        validationPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Validation"));
        validationPanel.setLayout(new java.awt.GridBagLayout());

        connectButton.setText("Connect");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        validationPanel.add(connectButton, gridBagConstraints);

        cancelButton.setText("Cancel");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        validationPanel.add(cancelButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        getContentPane().add(validationPanel, gridBagConstraints);

        playerPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Player"));
        playerPanel.setLayout(new java.awt.GridBagLayout());

        playerNameLabel.setText("Player name:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        playerPanel.add(playerNameLabel, gridBagConstraints);

        playerNameTextField.setMinimumSize(new java.awt.Dimension(150, 25));
        playerNameTextField.setPreferredSize(new java.awt.Dimension(150, 25));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 5);
        playerPanel.add(playerNameTextField, gridBagConstraints);

        tutorialLabel.setForeground(java.awt.Color.blue);
        tutorialLabel.setText("Network game tutorials");
        tutorialLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tutorialLabelMouseClicked(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        playerPanel.add(tutorialLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(playerPanel, gridBagConstraints);

        // pack sizes the dialog to its contents, but the constructor then forces 900 x 450 and
        // turns resizing off.
        pack();
    }//GEN-END:initComponents

    /**
     * Empties the in-memory history and last address, reloads the combo with the empty list, and
     * passes true so Initializer.updatePropertyFile also runs.
     */
    private void clearButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearButtonActionPerformed
        // Reset the historical addresses
        Barricade.historicalServerAddresses = new ArrayList();
        Barricade.lastServerAddress = "";
        updateServerAddressComboAndConfigFile(true);
    }//GEN-LAST:event_clearButtonActionPerformed

    private void publicServersRefreshButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_publicServersRefreshButtonActionPerformed
        // Stops any running public updater and starts a fresh one, which first empties the table.
        updatePublicServersTable();
    }//GEN-LAST:event_publicServersRefreshButtonActionPerformed

    private void lanServersRefreshButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_lanServersRefreshButtonActionPerformed
        updateLanServersTable();
    }//GEN-LAST:event_lanServersRefreshButtonActionPerformed
    
    private void publicServersTableMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_publicServersTableMouseClicked
        // Only a double click connects; a single click only changes the selection that
        // connectPushed will read.
        if (evt.getClickCount() != 2) return;
        connectPushed();
    }//GEN-LAST:event_publicServersTableMouseClicked
    
    private void lanServersTableMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lanServersTableMouseClicked
        if (evt.getClickCount() != 2) return;
        connectPushed();
    }//GEN-LAST:event_lanServersTableMouseClicked

    /**
     * Runs on a click anywhere on the underlined tutorial label.
     */
    private void tutorialLabelMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tutorialLabelMouseClicked
        // open the network help page
        barricade.UpdateSystem.visitNetworkHelpURL();
    }//GEN-LAST:event_tutorialLabelMouseClicked

    /**
     * Validates the player name, gets a ConnectInfo from whichever tab is selected and starts a
     * Connector thread. Each validation failure beeps, shows an error box and returns with the
     * dialog unchanged.
     */
    private void connectPushed(){
        // check name
        String playerName = playerNameTextField.getText();
        // A null or empty name stops here before any tab is consulted, so no server is contacted
        // without a name.
        if (( playerName == null ) || ( playerName.length() < 1 )){
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog( this,
            Barricade.messages.getString("network_input_bad_player_name"),
            Barricade.messages.getString("error_dialog_title"),
            JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // check if the player name contains prohibited characters
        if ( ! Initializer.isProhibitedCharactersFree(playerName, Initializer.PROHIBITED_PLAYER_NAME_CHARACTERS)){
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog( this,
            java.text.MessageFormat.format(Barricade.messages.getString("error_dialog_prohibited_player_name_characters"),
            new Object[] {playerName, new String(Initializer.PROHIBITED_PLAYER_NAME_CHARACTERS )}),
            Barricade.messages.getString("error_dialog_title"),
            JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // connectInfo stays null if the selected index matches no case. updateServerAddressHistory
        // is true only for the specific-server tab, the one whose typed address goes into the
        // history.
        ConnectInfo connectInfo = null;
        boolean updateServerAddressHistory = false;
        String errorMessage = Barricade.messages.getString("network_input_error_select_server"); // default error message :)
        // The generic message covers the two table tabs, whose helpers return null without a
        // message when no row is selected.
        switch(connectTabbedPane.getSelectedIndex()){
            case PUBLIC_SERVERS_TAB_INDEX:
                connectInfo = getInfoFromPublicServersTab();
                break;
            case LAN_SERVERS_TAB_INDEX:
                connectInfo = getInfoFromLanServersTab();
                break;
            case SPECIFIC_SERVER_TAB_INDEX:
                connectInfo = getInfoFromSpecificServerTab();
                updateServerAddressHistory = true; //  get info from tab can add an information in history
                errorMessage = null; // do not process error message here (made by getInfoFromSpecificServerTab because it can have more precise message than here)
                break;
        }
        
        // A null result, a null address or ConnectInfo's unset port of -1 all count as no usable
        // target. For the specific tab the helper has already shown its own message, so
        // errorMessage is null and nothing more is shown.
        if ( ( connectInfo == null ) || ( connectInfo.getServerAddress() == null ) || ( connectInfo.getPort() == -1 ) ){
            Barricade.logger.finest("Unable to get connect info from tab");
            if ( errorMessage != null ){
                Toolkit.getDefaultToolkit().beep();
                JOptionPane.showMessageDialog( this,
                errorMessage,
                Barricade.messages.getString("error_dialog_title"),
                JOptionPane.ERROR_MESSAGE);
            }
            
            // we can safely return
            return;
        }
        
        // disable the connect and cancel button to prevent from firing an other connection while connection process
        connectButton.setEnabled(false);
        // Connector re-enables both buttons only if the connection fails; on success it closes the
        // dialog instead.
        cancelButton.setEnabled(false);
        
        // The connection runs on its own thread, so this handler does not wait for
        // NetworkGame.connectToServer; the thread name carries the target, for example "Connector
        // to host:port".
        Connector connector = new Connector(this, connectInfo, updateServerAddressHistory, playerName);
        connector.setName("Connector to " + connectInfo.getServerAddress() + ":" + connectInfo.getPort());        
        connector.start();
    }
    
    /** Operations to perform to close, hide, or dispose this dialog */
    private void closeDialog(){
        // Shutting down an updater waits up to about two seconds for it and then for each of its
        // grabbers, so closing can pause while queries are still running; the dialog is disposed
        // only after both stops return.
        stopPublicServersTableUpdater();
        stopLanServersTableUpdater();
        this.dispose();
    }
    
    private ConnectInfo getInfoFromPublicServersTab(){
        // Locks the table, the same monitor addPublicServerToTable holds while it swaps models, so
        // the selected row and the list it indexes belong to the same model.
        synchronized(publicServersTable){
            int selectedRow = publicServersTable.getSelectedRow();
            // -1 means no row is selected; returning null lets connectPushed show the generic
            // select-a-server message.
            if ( selectedRow == -1 ) return null;
            ServersTableModel serversTableModel = (ServersTableModel)publicServersTable.getModel();
            List gameServerInfos = serversTableModel.getGameServerInfos();
            // The table has no row sorter, so the view row equals the index into the model's
            // name-sorted list.
            GameServerInfo gameServerInfo = (GameServerInfo)gameServerInfos.get(selectedRow);
            return new ConnectInfo(gameServerInfo.getAddress(), gameServerInfo.getPort());
        }
    }
    
    private ConnectInfo getInfoFromLanServersTab(){
        // Same locking and lookup as the public tab, on the LAN table's monitor.
        synchronized(lanServersTable){
            int selectedRow = lanServersTable.getSelectedRow();
            if ( selectedRow == -1 ) return null;
            ServersTableModel serversTableModel = (ServersTableModel)lanServersTable.getModel();
            List gameServerInfos = serversTableModel.getGameServerInfos();
            GameServerInfo gameServerInfo = (GameServerInfo)gameServerInfos.get(selectedRow);
            return new ConnectInfo(gameServerInfo.getAddress(), gameServerInfo.getPort());
        }
    }
    
    private ConnectInfo getInfoFromSpecificServerTab(){
        // Reads the editor text rather than the selected item, because the combo is editable and
        // the user may type an address that is not in the history.
        String hostName = (String)addressComboBox.getEditor().getItem();
        if (( hostName == null ) || ( hostName.length() < 1 )){
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog( this,
            Barricade.messages.getString("game_server_connect_dialog_wrong_server_address"),
            Barricade.messages.getString("error_dialog_title"),
            JOptionPane.ERROR_MESSAGE);
            return null;
        }
        
        // Check port number and initialize portNumber
        int portNumber = Constants.SERVER_DEFAULT_TCP_PORT;
        // Without the checkbox the default TCP port is used and the port field is ignored.
        if ( changePortCheckBox.isSelected() ){
            try{
                // Non-numeric text throws NumberFormatException, and values outside 1..65535 fail
                // the check below; both show the same wrong-port message and return null. Example:
                // "70000" parses but is rejected, "8080" passes.
                portNumber = (new Integer(portTextField.getText())).intValue();
            } catch(NumberFormatException nfe){
                Toolkit.getDefaultToolkit().beep();
                JOptionPane.showMessageDialog( this,
                Barricade.messages.getString("network_input_error_wrong_port_number"),
                Barricade.messages.getString("error_dialog_title"),
                JOptionPane.ERROR_MESSAGE);
                return null;
            }
            
            // Is this port number in the right range ?
            if (( portNumber < 1 ) || ( portNumber > 65535)){
                Toolkit.getDefaultToolkit().beep();
                JOptionPane.showMessageDialog( this,
                Barricade.messages.getString("network_input_error_wrong_port_number"),
                Barricade.messages.getString("error_dialog_title"),
                JOptionPane.ERROR_MESSAGE);
                return null;
            }
        }
        
        // Beyond being non-empty the host name is not checked here; resolving and reaching it are
        // left to the connect step.
        return new ConnectInfo(hostName, portNumber);
    }
    
    /**
     * The Cancel button, Escape and the window close box all end in closeDialog.
     */
    private void cancelPushed(){
        closeDialog();
    }
    
    /** Update the combo box content from historical values and select most recently used server address */
    private void updateServerAddressComboAndConfigFile(boolean updateConfigFile){
        // setup history first
        Object[] historyAsArray = Barricade.historicalServerAddresses.toArray();
        // set at the same time history and most recently used value
        addressComboBox.setModel(new javax.swing.DefaultComboBoxModel(historyAsArray));
        // Set after the model, since installing a model can place its selected entry in the
        // editor; this way the editor shows the last used address, or nothing after a clear.
        addressComboBox.getEditor().setItem(Barricade.lastServerAddress);
        
        // The constructor passes false, so opening the dialog does not write the property file;
        // the clear button and a successful history update pass true.
        if ( updateConfigFile )
            Initializer.updatePropertyFile();
    }
    
    /** Initialize the public servers table */
    private void updatePublicServersTable(){
        Barricade.logger.finest("updatePublicServersTable");
        
        // The synchronizer serializes replacements so that at most one public updater is
        // referenced at a time. The previous one is shut down, which can block for its wait
        // period, before the new one starts; stopPublicServersTableUpdater re-enters this same
        // monitor, which Java monitors allow.
        synchronized(publicServersTableUpdaterSynchronizer) {
            String updaterThreadName = "Public servers table updater";
            if ( publicServersTableUpdaterThread != null ) stopPublicServersTableUpdater();
            // true selects the public directory path in ServersTableUpdater.run.
            publicServersTableUpdaterThread = new ServersTableUpdater(true, this);
            publicServersTableUpdaterThread.setName(updaterThreadName);
            publicServersTableUpdaterThread.start();
        }
    }
    
    /**
     * Does nothing when no updater is referenced, and clears the reference after shutting one
     * down, so a second call is a no-op.
     */
    private void stopPublicServersTableUpdater(){
        synchronized(publicServersTableUpdaterSynchronizer) {
            if ( publicServersTableUpdaterThread != null ){
                Barricade.logger.finest("Stopping the public servers table updater thread if running");
                publicServersTableUpdaterThread.shutdown();
                publicServersTableUpdaterThread = null;
            }
        }
    }
    
    /** Initialize the LAN servers table */
    private void updateLanServersTable(){
        Barricade.logger.finest("updateLanServersTable");
        
        synchronized(lanServersTableUpdaterSynchronizer) {
            String updaterThreadName = "Lan servers table updater";
            if ( lanServersTableUpdaterThread != null ) stopLanServersTableUpdater();
            // false makes the updater query the LAN directory and fill the LAN table.
            lanServersTableUpdaterThread = new ServersTableUpdater(false, this);
            lanServersTableUpdaterThread.setName(updaterThreadName);
            lanServersTableUpdaterThread.start();
        }
    }
    
    /**
     * Same pattern as the public stop, guarded by the LAN synchronizer.
     */
    private void stopLanServersTableUpdater(){
        synchronized(lanServersTableUpdaterSynchronizer) {
            if ( lanServersTableUpdaterThread != null ){
                Barricade.logger.finest("Stopping the lan servers table updater thread if running");
                lanServersTableUpdaterThread.shutdown();
                lanServersTableUpdaterThread = null;
            }
        }
    }
    
    /**
     * Called from ServerInfoGrabber threads. Appends to the current model's list and wraps that
     * same list in a new ServersTableModel, whose constructor re-sorts it by name; setting a model
     * makes the JTable rebuild its columns, so the renderers are installed again afterwards.
     */
    private void addPublicServerToTable(GameServerInfo gameServerInfo){
        synchronized(publicServersTable){
            ServersTableModel serversTableModel = (ServersTableModel)publicServersTable.getModel();
            List gameServerInfos = serversTableModel.getGameServerInfos();
            gameServerInfos.add(gameServerInfo);
            ServersTableModel newServersTableModel = new ServersTableModel(gameServerInfos, true);
            publicServersTable.setModel(newServersTableModel);
            // Without this call the rebuilt columns would use default renderers and lose the
            // icons, tooltips and colours.
            setPublicServersTableRenderers();
        }
    }
    
    /**
     * One renderer instance of each kind is shared by all columns; the cell renderer chooses its
     * behaviour from the column index it is given.
     */
    private void setPublicServersTableRenderers(){
        ServersTableCellRenderer cellRenderer = new ServersTableCellRenderer();
        ServersTableHeaderRenderer headerRenderer = new ServersTableHeaderRenderer();
        TableColumnModel columnModel = publicServersTable.getColumnModel();
        for( int i = 0; i < PUBLIC_SERVERS_TABLE_N_COLUMNS; i++){
            TableColumn column = columnModel.getColumn(i);
            column.setCellRenderer(cellRenderer);
            column.setHeaderRenderer(headerRenderer);
        }
    }
    
    /**
     * LAN counterpart of addPublicServerToTable; it also holds the dialog's own monitor in
     * addition to the table's.
     */
    private synchronized void addLanServerToTable(GameServerInfo gameServerInfo){
        synchronized(lanServersTable){
            ServersTableModel serversTableModel = (ServersTableModel)lanServersTable.getModel();
            List gameServerInfos = serversTableModel.getGameServerInfos();
            gameServerInfos.add(gameServerInfo);
            ServersTableModel newServersTableModel = new ServersTableModel(gameServerInfos, false);
            lanServersTable.setModel(newServersTableModel);
            setLanServersTableRenderers();
        }
    }
    
    /**
     * Covers LAN_SERVERS_TABLE_N_COLUMNS columns, so the Official case of the cell renderer is not
     * reached for this table.
     */
    private void setLanServersTableRenderers(){
        ServersTableCellRenderer cellRenderer = new ServersTableCellRenderer();
        ServersTableHeaderRenderer headerRenderer = new ServersTableHeaderRenderer();
        TableColumnModel columnModel = lanServersTable.getColumnModel();
        for( int i = 0; i < LAN_SERVERS_TABLE_N_COLUMNS; i++){
            TableColumn column = columnModel.getColumn(i);
            column.setCellRenderer(cellRenderer);
            column.setHeaderRenderer(headerRenderer);
        }
    }
    
    /**
     * Row data for both tables: the directory endpoint and official flag from
     * ServerConnectionInfo, plus what the server reported about itself. Instances are created only
     * by ServerInfoGrabber after a successful query.
     */
    private static class GameServerInfo extends ServerConnectionInfo{
        /**
         * -1 for protocol version and latency marks a value not yet reported; the constructor
         * overwrites every field.
         */
        private short protocolVersion = -1;
        private String programVersion = null;
        private boolean registered = false;
        private String name = null;
        private int numberOfClients = 0;
        private int maxNumberOfClients = 0;
        private int numberOfGames = 0;
        private int maxNumberOfGames = 0;
        private boolean accessPasswordNeeded = false;
        private boolean adminPasswordNeeded = false;
        private long latency = -1;
        
        public GameServerInfo(String address,
        int port,
        boolean official,
        short protocolVerion,
        String programVersion,
        boolean registered,
        String name,
        int numberOfClients,
        int maxNumberOfClients,
        int numberOfGames,
        int maxNumberOfGames,
        boolean accessPasswordNeeded,
        boolean adminPasswordNeeded,
        long latency){
            super(address, port, official);
            this.protocolVersion = protocolVerion;
            this.programVersion = programVersion;
            this.registered = registered;
            this.name = name;
            this.numberOfClients = numberOfClients;
            this.maxNumberOfClients  = maxNumberOfClients ;
            this.numberOfGames = numberOfGames;
            this.maxNumberOfGames = maxNumberOfGames;
            this.accessPasswordNeeded = accessPasswordNeeded;
            this.adminPasswordNeeded = adminPasswordNeeded;
            this.latency = latency;
        }
        
        public String getName(){
            return name;
        }
        
        public void setName(String name){
            this.name = name;
        }
        
        public int getNumberOfClients(){
            return numberOfClients;
        }
        
        public int getNumberOfGames(){
            return numberOfGames;
        }
        
        public boolean isAccessPasswordNeeded(){
            return accessPasswordNeeded;
        }
        
        public boolean isAdminPasswordNeeded(){
            return adminPasswordNeeded;
        }
        
        public long getLatency(){
            return latency;
        }
        
        public int getMaxNumberOfClients() {
            return maxNumberOfClients;
        }
        
        public int getMaxNumberOfGames() {
            return maxNumberOfGames;
        }
        
        public short getProtocolVersion() {
            return protocolVersion;
        }
        
        public String getProgramVersion() {
            return programVersion;
        }
        
        public boolean isRegistered() {
            return registered;
        }   
    } 
    
    /** A comparator of GameServerInfo, compare them according to their names */
    private static class GameServerInfoComparator implements Comparator<GameServerInfo> {
        /**
         * Shared stateless instance used by ServersTableModel.sortList.
         */
        public static GameServerInfoComparator VALUE = new GameServerInfoComparator();
        
        public int compare(GameServerInfo gsi1, GameServerInfo gsi2) {
            // Case-insensitive name order: "alpha" sorts before "Beta", whereas a plain compareTo
            // would put "Beta" first because uppercase letters precede lowercase ones.
            return (gsi1.getName().compareToIgnoreCase(gsi2.getName()));
        }
    }
    
    /**
     * Header renderer that centres column titles and reapplies the look-and-feel header border,
     * which a plain DefaultTableCellRenderer would not draw.
     */
    private static class ServersTableHeaderRenderer extends DefaultTableCellRenderer{
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            setBorder(UIManager.getBorder("TableHeader.cellBorder"));
            setHorizontalAlignment(SwingConstants.CENTER);
            setVerticalAlignment(SwingConstants.CENTER);
            return this;
        }
    }
    
    /** A cell renderer that shows icons for the boolean columns and official servers in blue */
    private static class ServersTableCellRenderer implements TableCellRenderer {
        /**
         * Builds the cell from the GameServerInfo behind the row, which supplies icons and count
         * fractions that the model's string values cannot carry, and adds a tooltip describing
         * each column.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
            Color selectionBackground = table.getSelectionBackground();
            Color selectionForeground = table.getSelectionForeground();
            
            Color background = table.getBackground();
            Color foreground = table.getForeground();
            
            // A new opaque label per call keeps icons and tooltips from carrying over between
            // cells, and opacity lets the background colour chosen below be painted.
            javax.swing.JLabel renderer = new javax.swing.JLabel();
            renderer.setOpaque(true);
            // The model's string form is the default text; columns 1 and 2 may replace it and the
            // icon columns blank it.
            renderer.setText(value.toString());
            
            ServersTableModel serversTableModel = (ServersTableModel)table.getModel();
            List gameServerInfos = serversTableModel.getGameServerInfos();
            // Looks the row up in the same list the model reads, which matches the view row
            // because the table has no sorter.
            GameServerInfo gameServerInfo = (GameServerInfo)gameServerInfos.get(row);
            
            boolean official = gameServerInfo.isOfficial();
            
            switch(column){
                case 0://"Name"
                    renderer.setToolTipText(Barricade.messages.getString("game_server_connect_dialog_servers_table_name_column_tooltip"));
                    break;
                case 1://"Players"
                    renderer.setToolTipText(Barricade.messages.getString("game_server_connect_dialog_servers_table_n_players_column_tooltip"));
                    int maxNumberOfClients = gameServerInfo.getMaxNumberOfClients();
                    // With a known maximum the cell shows current over maximum, e.g. 3 clients out
                    // of 8 gives "3/8"; a maximum of 0 or less keeps the plain count from
                    // getValueAt.
                    if ( maxNumberOfClients > 0) renderer.setText(gameServerInfo.getNumberOfClients() + "/" + maxNumberOfClients);
                    break;
                case 2://"Games"
                    renderer.setToolTipText(Barricade.messages.getString("game_server_connect_dialog_servers_table_n_games_column_tooltip"));
                    int maxNumberOfGames = gameServerInfo.getMaxNumberOfGames();
                    if ( maxNumberOfGames > 0) renderer.setText(gameServerInfo.getNumberOfGames() + "/" + maxNumberOfGames);
                    break;
                case 3://"Access protected"
                    renderer.setText(""); // the icon replaces the text
                    // Icon and tooltip both follow the access-password flag; the protected and
                    // not-protected images are shared with column 4.
                    if ( gameServerInfo.isAccessPasswordNeeded() ){
                        renderer.setIcon(new ImageIcon(Barricade.protectedImage));
                        renderer.setToolTipText(Barricade.messages.getString("game_server_connect_dialog_servers_table_access_protected_column_value_protected_tooltip"));
                    } else{
                        renderer.setIcon(new ImageIcon(Barricade.notProtectedImage));
                        renderer.setToolTipText(Barricade.messages.getString("game_server_connect_dialog_servers_table_access_protected_column_value_not_protected_tooltip"));
                    }
                    break;
                case 4://"Admin protected"
                    renderer.setText(""); // the icon replaces the text
                    if ( gameServerInfo.isAdminPasswordNeeded() ){
                        renderer.setIcon(new ImageIcon(Barricade.protectedImage));
                        renderer.setToolTipText(Barricade.messages.getString("game_server_connect_dialog_servers_table_admin_protected_column_value_protected_tooltip"));
                    } else{
                        renderer.setIcon(new ImageIcon(Barricade.notProtectedImage));
                        renderer.setToolTipText(Barricade.messages.getString("game_server_connect_dialog_servers_table_admin_protected_column_value_not_protected_tooltip"));
                    }
                    break;
                case 5: //"Address"
                    renderer.setToolTipText(Barricade.messages.getString("game_server_connect_dialog_servers_table_address_column_tooltip"));
                    break;
                case 6: //latency
                    renderer.setToolTipText(Barricade.messages.getString("game_server_connect_dialog_servers_table_latency_column_tooltip"));
                    break;
                case 7://"Official"
                    renderer.setText(""); // the icon replaces the text
                    if ( gameServerInfo.isOfficial() ){
                        renderer.setIcon(new ImageIcon(Barricade.officialImage));
                        renderer.setToolTipText(Barricade.messages.getString("game_server_connect_dialog_servers_table_official_column_value_official_tooltip"));
                    } else{
                        renderer.setIcon(new ImageIcon(Barricade.notOfficialImage));
                        renderer.setToolTipText(Barricade.messages.getString("game_server_connect_dialog_servers_table_official_column_value_not_official_tooltip"));
                    }                   
                    break;
            }
            
            // Selected rows use the table's selection colours; unselected official servers are
            // drawn in blue and the others in the table's foreground.
            if ( isSelected ){
                renderer.setBackground(selectionBackground);
                renderer.setForeground(selectionForeground);
            } else{
                renderer.setBackground(background);
                if ( official ){
                    renderer.setForeground(Color.BLUE);
                } else{
                    renderer.setForeground(foreground);
                }
            }
            
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setVerticalAlignment(SwingConstants.CENTER);
            return renderer;
        }
    }
    
    /**
     * Read-only model over a list of GameServerInfo, sorted by name when constructed. The list is
     * kept by reference, so a caller that adds to getGameServerInfos and then builds a new model
     * gets a re-sorted view of that same list.
     */
    private static class ServersTableModel extends AbstractTableModel{       
        
        /**
         * The constructor overwrites this field, so the initial list is not used.
         */
        private List<GameServerInfo> gameServerInfos = new ArrayList<GameServerInfo> ();
        
        private boolean publicServers = true;
        
        /**
         * Sorting here means name order, not arrival order, decides row indices each time a row is
         * added.
         */
        public ServersTableModel(List<GameServerInfo> gameServerInfos, boolean publicServers){
            this.gameServerInfos = gameServerInfos;
            this.publicServers = publicServers;
            sortList();
        }
        
        public int getRowCount(){
            return gameServerInfos.size();
        }
        
        /**
         * 8 columns for the public table and 7 for the LAN table, matching the renderer loops.
         */
        public int getColumnCount(){
            if ( publicServers ){
                return PUBLIC_SERVERS_TABLE_N_COLUMNS;
            } else{
                return LAN_SERVERS_TABLE_N_COLUMNS;
            }
        }
        
        /**
         * Gets the value of the cell at the specified row and column index.
         *
         * @param row the row index
         * @param column the column index
         * @return the corresponding value
         */
        public Object getValueAt(int row, int column){
            // These values are the default text in ServersTableCellRenderer; boolean flags become
            // localized strings through GameServerFrame.booleanToI18NString.
            GameServerInfo gameServerInfo = gameServerInfos.get(row);
            switch(column){
                case 0://"Name"
                    return gameServerInfo.getName();
                case 1://"Number of players"
                    return new Integer(gameServerInfo.getNumberOfClients());
                case 2://"Number of games"
                    return new Integer(gameServerInfo.getNumberOfGames());
                case 3://"Access protected"
                    return GameServerFrame.booleanToI18NString(gameServerInfo.isAccessPasswordNeeded());
                case 4://"Admin protected"
                    return GameServerFrame.booleanToI18NString(gameServerInfo.isAdminPasswordNeeded());
                case 5://"Address"
                    return gameServerInfo.getAddress() + ":" + gameServerInfo.getPort();
                case 6://"Latency"
                    long latency = gameServerInfo.getLatency();
                    // A latency of 42 becomes "42 " followed by the localized milliseconds unit.
                    return latency + " "+Barricade.messages.getString("generic_time_milliseconds");
                case 7://"Official"
                    return GameServerFrame.booleanToI18NString(gameServerInfo.isOfficial());
                default:
                    return "ERROR";
            }
        }
        
        /**
         * Localized titles, which JTable asks for when it rebuilds columns after each setModel.
         */
        public String getColumnName(int column){
            switch(column){
                case 0: return Barricade.messages.getString("game_server_connect_dialog_servers_table_name_column");
                case 1: return Barricade.messages.getString("game_server_connect_dialog_servers_table_n_players_column");
                case 2: return Barricade.messages.getString("game_server_connect_dialog_servers_table_n_games_column");
                case 3: return Barricade.messages.getString("game_server_connect_dialog_servers_table_access_protected_column");
                case 4: return Barricade.messages.getString("game_server_connect_dialog_servers_table_admin_protected_column");
                case 5: return Barricade.messages.getString("game_server_connect_dialog_servers_table_address_column");
                case 6: return Barricade.messages.getString("game_server_connect_dialog_servers_table_latency_column");
                case 7: return Barricade.messages.getString("game_server_connect_dialog_servers_table_official_column");
                default: return "ERROR";
            }
        }
        
        /** Sort the list of game servers info according to their names */
        private void sortList(){
            // Sorts the shared list in place with the name comparator, so each new model reorders
            // the list that the previous model also used.
            Collections.sort(gameServerInfos, GameServerInfoComparator.VALUE);
        }
        
        public List<GameServerInfo> getGameServerInfos(){
            return gameServerInfos;
        }
    }
    
    /**
     * Background job that refills one table: it resets the table, fetches server endpoints, starts
     * a ServerInfoGrabber per endpoint, waits until all report back or shutdown is set, then
     * re-enables Refresh and shows the count. serverInfoGrabbers keeps every grabber started so
     * shutdown can stop them, while notDoneServerInfoGrabbers shrinks as each one finishes.
     */
    private static class ServersTableUpdater extends Thread{
        // default : public servers
        private boolean publicServers = true;
        
        private GameServerConnectDialog gameServerConnectDialog = null;
        
        // info grabbers monitored by the thread (includes those done and those still running)
        private List<ServerInfoGrabber> serverInfoGrabbers = Collections.synchronizedList(new ArrayList<ServerInfoGrabber>());
        
        // info grabbers that are still running
        private List<ServerInfoGrabber> notDoneServerInfoGrabbers = Collections.synchronizedList(new ArrayList<ServerInfoGrabber>());
        
        // to shutdown the thread
        private boolean shutdown = false;
        
        /**
         * Number of grabbers that added a row; replaced under the updater's monitor by
         * incrementFoundServers and read in run's finally block.
         */
        private Integer foundServers = 0;
        
        public ServersTableUpdater(boolean publicServers, GameServerConnectDialog gameServerConnectDialog){
            this.publicServers = publicServers;
            this.gameServerConnectDialog = gameServerConnectDialog;
        }
        
        /**
         * The table reset comes before the directory query so old rows disappear while refreshing;
         * the finally block restores the Refresh button even when the directory returns null or
         * shutdown is requested.
         */
        public void run(){
            Barricade.logger.fine(getName() + " thread starting");
            
            List<ServerConnectionInfo> updaterServersConnectInfo = null;
            if (publicServers){
                Barricade.logger.finest("Updating public servers table...");
                // reinitialize the table model
                ServersTableModel serversTableModel = new ServersTableModel(new ArrayList<GameServerInfo>(), true);
                // A new empty model replaces the previous rows; the grabbers then extend its list.
                gameServerConnectDialog.publicServersTable.setModel(serversTableModel);
                // disable refresh button
                gameServerConnectDialog.publicServersRefreshButton.setEnabled(false);
                // update label
                gameServerConnectDialog.publicServersCountLabel.setForeground(Color.BLUE);
                // Blue marks the refreshing state; the finally block switches the label to red or
                // dark green.
                gameServerConnectDialog.publicServersCountLabel.setText(Barricade.messages.getString("game_server_connect_dialog_public_servers_refreshing_label"));
                // set the renderers
                gameServerConnectDialog.setPublicServersTableRenderers();
                
                // get the servers
                updaterServersConnectInfo = PublicDirectoryAccess.getPublicServersConnectInfo("http://www.servers-directory.example/servers_directory/directory.php");                
            } else{
                // The LAN branch mirrors the public one with the LAN table, button and label, and
                // asks LanDirectoryAccess for servers in MODE_BOTH.
                Barricade.logger.finest("Updating LAN servers table...");
                // reinitialize the table model
                ServersTableModel serversTableModel = new ServersTableModel(new ArrayList<GameServerInfo>(), false);
                gameServerConnectDialog.lanServersTable.setModel(serversTableModel);
                // disable refresh button
                gameServerConnectDialog.lanServersRefreshButton.setEnabled(false);
                // update label
                gameServerConnectDialog.lanServersCountLabel.setForeground(Color.BLUE);
                gameServerConnectDialog.lanServersCountLabel.setText(Barricade.messages.getString("game_server_connect_dialog_lan_servers_refreshing_label"));
                // set the renderers
                gameServerConnectDialog.setLanServersTableRenderers();
                
                // get the servers
                updaterServersConnectInfo = LanDirectoryAccess.getLanServersConnectInfo(Constants.LanDirectoryMode.MODE_BOTH);                
            }
            
            // The try covers both loops, so the finally block runs however they end.
            try{
                // A null list means no server list could be obtained; returning here still runs
                // finally, which shows 0 servers in red, but skips the final termination log.
                if (updaterServersConnectInfo == null){
                    Barricade.logger.finest(getName() + " thread could not retrieve list of game servers so dying");
                    return;
                }
                
                // start grabbers
                Iterator<ServerConnectionInfo> iterator = updaterServersConnectInfo.iterator();
                // One grabber thread per endpoint, started in list order; a shutdown request stops
                // the loop so no further grabbers start.
                while (iterator.hasNext()){
                    // check if we must quit
                    if ( shutdown ){
                        Barricade.logger.finest(getName() + " shutted down while launching grabbers");
                        break;
                    }
                    
                    // launch thread
                    ServerConnectionInfo serverConnectionInfo = iterator.next();
                    Barricade.logger.finest("Creating server info grabber for :\n" + serverConnectionInfo);
                    // Each grabber gets the updater, to report completion and count results, and
                    // the dialog, to add its row.
                    ServerInfoGrabber serverInfoGrabber = new ServerInfoGrabber(this, serverConnectionInfo, publicServers, gameServerConnectDialog);
                    // Names read like "(Public) Server info grabber (host:port)".
                    serverInfoGrabber.setName("(" + (publicServers?"Public":"Lan") + ") Server info grabber (" + serverConnectionInfo.getAddress() + ":" + serverConnectionInfo.getPort() + ")");
                    serverInfoGrabbers.add(serverInfoGrabber);
                    // Each grabber is added to both lists before it starts, so it cannot remove
                    // itself from notDoneServerInfoGrabbers before being added.
                    notDoneServerInfoGrabbers.add(serverInfoGrabber);
                    serverInfoGrabber.start();
                }          
                
                // wait for grabbers to finish their job
                while(true){
                    // check if we must quit
                    if ( shutdown ){
                        break;
                    }
                    // wait for jobs done
                    if ( notDoneServerInfoGrabbers.size() > 0 ){
                        // Polls every 500 ms until every grabber has removed itself; an interrupt
                        // ends only the current sleep, and the shutdown flag is what ends the loop
                        // early.
                        try{
                            Barricade.logger.finest((publicServers?"Public":"Lan")+"ServersTableUpdater waiting for server info grabbers to finish their job");
                            Thread.sleep(500);
                        } catch(InterruptedException ie){
                            // do nothing;
                        }
                    } else break;
                }
            } finally{
                // Runs on every exit path. With zero found the label turns red and shows 0;
                // otherwise it turns dark green and shows foundServers, e.g. five answering
                // servers format the count label with 5.
                if (publicServers){
                    // update label and enable refresh button
                    gameServerConnectDialog.publicServersRefreshButton.setEnabled(true);
                    if ( foundServers.intValue() == 0 ){
                        gameServerConnectDialog.publicServersCountLabel.setForeground(Color.RED);
                        gameServerConnectDialog.publicServersCountLabel.setText(java.text.MessageFormat.format(Barricade.messages.getString("game_server_connect_dialog_public_servers_count_label"), new Object[] {new Integer(0)}));
                    } else{
                        gameServerConnectDialog.publicServersCountLabel.setForeground(DARK_GREEN);
                        // foundServers is passed as the single format argument.
                        gameServerConnectDialog.publicServersCountLabel.setText(java.text.MessageFormat.format(Barricade.messages.getString("game_server_connect_dialog_public_servers_count_label"), foundServers));
                    }
                } else{
                    // update label and enable refresh button
                    gameServerConnectDialog.lanServersRefreshButton.setEnabled(true);
                    if ( foundServers.intValue() == 0 ){
                        gameServerConnectDialog.lanServersCountLabel.setForeground(Color.RED);
                        gameServerConnectDialog.lanServersCountLabel.setText(java.text.MessageFormat.format(Barricade.messages.getString("game_server_connect_dialog_lan_servers_count_label"), new Object[] {new Integer(0)}));
                    } else{
                        gameServerConnectDialog.lanServersCountLabel.setForeground(DARK_GREEN);
                        gameServerConnectDialog.lanServersCountLabel.setText(java.text.MessageFormat.format(Barricade.messages.getString("game_server_connect_dialog_lan_servers_count_label"), foundServers));
                    }
                }
            }
            
            Barricade.logger.finest(getName() + " thread correctly terminated");
        }
        
        /**
         * Remove an info grabber from the list of running grabbers when it is done.<br>
         * This will permit the thread to know when all of them are done by looking at the size of the list.
         */
        public void removeInfoGrabber(ServerInfoGrabber serverInfoGrabber){
            // Called from each grabber's finally block whether its query succeeded or not, so the
            // wait loop in run ends even if no server answers.
            Barricade.logger.finest("(" + (publicServers?"Public":"Lan") + ") Removing info grabber " + serverInfoGrabber + " from the list");
            notDoneServerInfoGrabbers.remove(serverInfoGrabber);
        }
        
        /**
         * Sets the flag checked by run, waits for this thread to end, then stops every grabber it
         * started; the caller blocks for the whole sequence.
         */
        public void shutdown(){
            Barricade.logger.finest("Shutting down " + getName() +  " thread");
            // Read by run's launch and wait loops; grabbers already running do not check it.
            shutdown = true;
            
            // first wait for thread to die itself (no more than x seconds otherwise interrupt)
            try{
                int xSeconds = 2;
                int sleepTimeMillis = 50; // time to sleep before checking again alive status
                // 2 s * 1000 / 50 ms gives 40 checks; once checksCount reaches 40 the thread is
                // interrupted, and the loop keeps sleeping until isAlive returns false.
                int maxChecksCount = xSeconds * 1000 / sleepTimeMillis;
                int checksCount = 0;
                while( isAlive() ){
                    // wait
                    Thread.sleep(sleepTimeMillis);
                    // check if thread is done
                    checksCount++;
                    if ( checksCount >= maxChecksCount ){
                        Barricade.logger.finest("Interrupting " + getName() + " thread" + " after having wait for its death during " + xSeconds + " seconds");
                        interrupt();
                    }
                }
            } catch(InterruptedException ie){
                Barricade.logger.finest("Error waiting for " + getName() + " thread to die : " + Misc.throwableToString(ie));
            }
            
            // then shutdown any pending server info grabber thread
            Barricade.logger.finest("Shutting down any pending server info grabber thread");
            // Iterating a Collections.synchronizedList requires holding its lock by hand; each
            // grabber's shutdown can itself wait about two seconds.
            synchronized(serverInfoGrabbers){
                Iterator<ServerInfoGrabber> iterator = serverInfoGrabbers.iterator();
                while(iterator.hasNext())
                    iterator.next().shutdown();
            }
        }
        
        public void incrementFoundServers(){
            synchronized(this){
                Barricade.logger.finest("(" + (publicServers?"Public":"Lan") + ") incrementing foundServers");
                // Integer is immutable, so the count advances by boxing a new value under this
                // updater's monitor.
                foundServers = new Integer(foundServers.intValue()+1);
            }
        }
    }
    
    /**
     * Grab additional information about game servers (such as number of current players, games, etc).
     * It requires as argument the servers table updater that monitors all the ServerInfoGrabber threads.
     */
    private static class ServerInfoGrabber extends Thread{
        // default: public server
        private boolean publicServer = true;
        
        private ServerConnectionInfo serverConnectionInfo = null;
        
        private GameServerConnectDialog gameServerConnectDialog = null;
        
        /**
         * Told when this grabber adds a row and, in run's finally block, when it is done, so the
         * updater can count results and end its wait.
         */
        private ServersTableUpdater serversTableUpdater = null;
        
        public ServerInfoGrabber(ServersTableUpdater serversTableUpdater, ServerConnectionInfo serverConnectionInfo, boolean publicServer, GameServerConnectDialog gameServerConnectDialog){
            this.serversTableUpdater = serversTableUpdater;
            this.publicServer = publicServer;
            this.serverConnectionInfo = serverConnectionInfo;
            this.gameServerConnectDialog = gameServerConnectDialog;
        }
        
        /**
         * Queries one server for its live data through a GameClient, turns the answer into a
         * GameServerInfo row and adds it to the matching table. A failed query only logs and ends,
         * and the finally block removes this grabber from the updater's pending list in every
         * case.
         */
        public void run(){
            Barricade.logger.fine(getName() + " started");
            
            try{
                // the game client is only used to query the server data
                String countryCode = Locale.getDefault().getCountry();
                String programVersion = "3.1.0";
                // The client is built with the locale's country code and with the registration and
                // user fields of the running Barricade instance.
                boolean registered = Barricade.isRegistered;
                String userName = Barricade.userName;
                String userEmail = Barricade.userMail;
                // A fixed computer name is used for these query-only clients.
                String computerName = "InfoGrabber";
                GameClient gameClient = new GameClient(Barricade.logger, null, programVersion, registered, countryCode, userName, userEmail, computerName);
                
                // grab server info
                String serverAddress = serverConnectionInfo.getAddress();
                int serverPort = serverConnectionInfo.getPort();
                GameClient.ServerData infos = null;
                try{
                    // Any exception from the query is logged with its class and message and ends
                    // this grabber without adding a row; finally still reports it as done.
                    infos = gameClient.connectForData(serverAddress, serverPort);
                } catch(Exception e){
                    Barricade.logger.finest("Could not get server info for : " + serverAddress + ":" + serverPort + " : " + e.getClass().getName() + " : " + e.getMessage());
                    return;
                }
                
                // create the game server info object
                GameServerInfo gameServerInfo = new GameServerInfo(serverAddress,
                serverPort,
                serverConnectionInfo.isOfficial(),
                infos.getProtocolVersion(),
                infos.getProgramVersion(),
                infos.isRegistered(),
                infos.getServerName(),
                infos.getNumberOfClients(),
                infos.getMaxNumberOfClients(),
                infos.getNumberOfGames(),
                infos.getMaxNumberOfGames(),
                infos.isAccessPaswordNeeded(),
                infos.isAdminPaswordNeeded(),
                infos.getLatency());
                
                // The official flag comes from the directory entry and the other fields from the
                // server's answer; the flag set by the updater decides which table receives the
                // row.
                if ( publicServer ){
                    gameServerConnectDialog.addPublicServerToTable(gameServerInfo);
                } else{
                    gameServerConnectDialog.addLanServerToTable(gameServerInfo);
                }
                
                // Reached only after the row was added, so failed queries do not raise the count.
                serversTableUpdater.incrementFoundServers();
            } finally{
                // remove itself from list so the updater knows that it is done
                serversTableUpdater.removeInfoGrabber(this);
            }
            
            Barricade.logger.finest(getName() + " thread correctly terminated");
        }
        
        /**
         * Unlike the updater, the grabber has no flag to check: this waits up to 40 checks of 50
         * ms for run to finish and then interrupts the thread.
         */
        public void shutdown(){
            Barricade.logger.finest("Shutting down : " + getName() +  " thread");
            
            // first wait for thread to die itself (no more than x seconds otherwise interrupt)
            try{
                int xSeconds = 2;
                int sleepTimeMillis = 50; // time to sleep before checking again alive status
                int maxChecksCount = xSeconds * 1000 / sleepTimeMillis;
                int checksCount = 0;
                while( isAlive() ){
                    // wait
                    Thread.sleep(sleepTimeMillis);
                    // check if thread is done
                    checksCount++;
                    if ( checksCount >= maxChecksCount ){
                        Barricade.logger.finest("Interrupting " + getName() + " thread" + " after having wait for its death during " + xSeconds + " seconds");
                        interrupt();
                    }
                }
            } catch(InterruptedException ie){
                Barricade.logger.finest("Error waiting for " + getName() + " thread to die : " + Misc.throwableToString(ie));
            }
        }
        
        /**
         * The thread name identifies the grabber in removeInfoGrabber's log line.
         */
        public String toString(){
            return getName();
        }
    }
    
    /**
     * Inner, non-static thread so it can reach the dialog's buttons and helper methods once the
     * connection attempt ends.
     */
    private class Connector extends Thread{
        private ConnectInfo connectInfo = null;
        private boolean updateServerAddressHistory = false;
        private String playerName = null;
        private JDialog parent = null;
        
        public Connector(JDialog parent, ConnectInfo connectInfo, boolean updateServerAddressHistory, String playerName){
            this.parent = parent;
            this.connectInfo = connectInfo;
            this.updateServerAddressHistory = updateServerAddressHistory;
            this.playerName = playerName;
        }
        
        /**
         * NetworkGame.connectToServer gets the dialog as parent; when it returns false both
         * buttons come back and the dialog stays open for another attempt.
         */
        public void run(){
            // call to NetworkGame convenience method
            if (! NetworkGame.connectToServer(parent, playerName, connectInfo.serverAddress, connectInfo.port, null, null) ){
                connectButton.setEnabled(true);
                cancelButton.setEnabled(true);
                return;
            }
            
            // update historical address list if needed
            if ( updateServerAddressHistory ){
                // contains keeps each address in the history once; lastServerAddress is updated
                // even for an address already listed, so the combo editor shows it next time.
                if ( ! Barricade.historicalServerAddresses.contains(connectInfo.serverAddress) )
                    Barricade.historicalServerAddresses.add(connectInfo.getServerAddress());
                Barricade.lastServerAddress = connectInfo.getServerAddress();
                // Reloads the combo and passes true so the property file is updated with the new
                // history.
                updateServerAddressComboAndConfigFile(true);
            }
            
            // finally we can close that dialog
            closeDialog();
            
            // make the game Server frame the front most frame
            Barricade.gameServerFrame.toFront();
        }
    }
    
    /**
     * Address and port pair produced by the tab helpers and consumed by Connector; a port of -1 is
     * the unset value that connectPushed rejects.
     */
    private class ConnectInfo{
        private String serverAddress = null;
        private int port = -1;
        
        public ConnectInfo(String serverAddress, int port){
            this.serverAddress = serverAddress;
            this.port = port;
        }
        
        public String getServerAddress(){
            return serverAddress;
        }
        
        public int getPort(){
            return port;
        }
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox addressComboBox;
    private javax.swing.JLabel addressLabel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JCheckBox changePortCheckBox;
    private javax.swing.JButton clearButton;
    private javax.swing.JButton connectButton;
    private javax.swing.JTabbedPane connectTabbedPane;
    private javax.swing.JLabel lanServersCountLabel;
    private javax.swing.JPanel lanServersPanel;
    private javax.swing.JButton lanServersRefreshButton;
    private javax.swing.JScrollPane lanServersScrollPane;
    private javax.swing.JTable lanServersTable;
    private javax.swing.JLabel playerNameLabel;
    /**
     * Declared as JTextField but created in initComponents as a LimitedTextField capped at the
     * player name size.
     */
    private javax.swing.JTextField playerNameTextField;
    private javax.swing.JPanel playerPanel;
    private javax.swing.JLabel portLabel;
    /**
     * Declared as JTextField but created in initComponents as an IntegerTextField;
     * getInfoFromSpecificServerTab still parses and range-checks its text.
     */
    private javax.swing.JTextField portTextField;
    private javax.swing.JLabel publicServersCountLabel;
    private javax.swing.JPanel publicServersPanel;
    private javax.swing.JButton publicServersRefreshButton;
    private javax.swing.JScrollPane publicServersScrollPane;
    private javax.swing.JTable publicServersTable;
    private javax.swing.JPanel specificServerPanel;
    private javax.swing.JLabel tutorialLabel;
    private javax.swing.JPanel validationPanel;
    // End of variables declaration//GEN-END:variables
}
