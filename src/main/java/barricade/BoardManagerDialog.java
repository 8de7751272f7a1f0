/*
 * Shows a modal dialog over the installed boards in Barricade.boardFiles, in one of two modes
 * fixed at construction. In manager mode the user imports, exports, deletes or resets boards; in
 * selector mode the user picks a single board, which the caller reads through isOkPushed and
 * getSelectedBoardFile once the constructor returns. The constructor builds the components,
 * applies the mode to texts, action card and selection model, and binds Escape, Enter and, in
 * manager mode, Delete; it then blocks in setVisible(true) until the dialog is disposed. Each
 * import, delete or reset goes through Initializer, then forces a resource reload on
 * Barricade.menuBar and rebuilds the list, whose selection listener refreshes the thumbnail,
 * author labels and buttons. An optional file passed to the constructor is imported by an
 * AutoImporter thread that posts the work to the event thread and closes the dialog afterwards.
 */
package barricade;

import barricade.init.BoardFile;
import barricade.init.Initializer;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import tools.Misc;
import tools.file.FileUtils;
import tools.gui.FileChooser;
import tools.gui.FileChooserFileFilter;
import tools.gui.MyImageCreator;
import tools.gui.MyImageResizer;
import tools.gui.WindowPosition;
import tools.os.OperatingSystem;

/**
 * Dialog used to import/export/delete board files, or to select one of the
 * installed boards.
 */
public class BoardManagerDialog extends JDialog {

    // Operating system of the JVM
    private OperatingSystem operatingSystem = OperatingSystem.getOperatingSystem();

    /**
     * Accepted values for the constructor's mode argument; any other value makes the constructor
     * throw IllegalArgumentException.
     */
    public static final int MANAGER_MODE = 0;
    /**
     * In selector mode the list allows one selection and the Fetch/Cancel card is shown. Passing a
     * file to auto import is refused with IllegalStateException.
     */
    public static final int SELECTOR_MODE = 1;

    // Mode of the dialog : 0 -> manager mode, 1 -> selector mode (in
    // this mode, only one board can be selected)
    private int mode = -1;

    // true if the OK button (fetch) was pushed. Otherwise false (close or cross
    // button)
    private boolean okPushed = false;

    // Default board file directory for the import/export (keep the value between
    // multiple uses of the board manager in a same session)
    private static File defaultBoardFileDirPath = null;

    // If a board was imported automatically, the checksum of this board is
    // stored in this field (so that the caller of the dialog can load it right
    // after). If nothing was imported automatically or if the auto import
    // failed, this field contains -1.
    private long autoImportedBoardChecksum = -1;

    // -------------------------------------------------------------------------

    /**
     * 
     * @param frame
     *            the frame to which this dialog will be attached.
     * 
     * @param mode
     *            the mode in which the dialog will be. Possible values :
     *            <ul>
     *            <li>MANAGER_MODE : the dialog is used to allow the user to install
     *            and uninstall boards</li>
     *            <li>SELECTOR_MODE : the user is chosing a board from the installed
     *            boards</li>
     *            </ul>
     * 
     * @param boardFileToImport
     *            the board file that will be automatically selected and imported.
     *            This parameter can be null.
     */
    public BoardManagerDialog(Frame frame, int mode, File boardFileToImport) {
        // Passing true makes the dialog modal, so setVisible(true) at the end of this constructor
        // does not return until the dialog is disposed.
        super(frame, true); // Modal dialog

        // Components are created before the mode is checked. Everything that depends on the mode
        // (texts, action card, selection model and list contents) is applied only after this.mode
        // is assigned below.
        initComponents();

        // Check mode parameter
        switch (mode) {
        case MANAGER_MODE:
            // Do nothing
            break;
        case SELECTOR_MODE:
            // Only manager mode takes a file to import automatically; here it is refused before
            // anything is shown.
            if (boardFileToImport != null) {
                throw new IllegalStateException("No board file to import should be passed in selector mode");
            }
            break;
        default:
            throw new IllegalArgumentException("Unexpected mode : " + mode);
        }
        this.mode = mode;

        // These three calls read this.mode, so they must follow its assignment.
        // initializeBoardPanel also fills the list and makes the first selection, which sets the
        // thumbnail, author labels and buttons.
        updateLocale();
        setActionPanel();
        initializeBoardPanel();

        // Set icon image
        // JDialog.setIconImage may be missing on older JVMs, hence the reflection
        try {
            // setIconImage is looked up and invoked by reflection, so a runtime that lacks the
            // method only logs at finest level instead of failing. Any other exception from the
            // call is logged too, and the dialog still opens.
            Class.forName(JDialog.class.getName()).getMethod("setIconImage", new Class[] {Image.class}).invoke(this, new Object[] {Barricade.iconImage});
        } catch (Exception e) {
            if (e instanceof java.lang.NoSuchMethodException) {
                Barricade.logger.finest("Could not set icon image of dialog (java 5 ?)");
            } else {
                Barricade.logger.finest("Could not set icon image of dialog: " + Misc.throwableToString(e));
            }
        }

        // initComponents sets DO_NOTHING_ON_CLOSE, so the window's close button does nothing by
        // itself. This listener routes it through closeDialog and leaves okPushed false.
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                closeDialog();
            }
        });

        AbstractAction closeDialogAction = new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                closeDialog();
            }
        };
        JComponent dialogRootPane = this.getRootPane();
        // WHEN_IN_FOCUSED_WINDOW lets Escape close the dialog whichever child component holds
        // focus, including the list.
        dialogRootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), "closeDialog");
        dialogRootPane.getActionMap().put("closeDialog", closeDialogAction);

        if (mode == MANAGER_MODE) {
            // The Delete key calls the delete handler directly with a null event. The handler
            // itself returns when nothing or an original board is selected, so the key has no
            // effect in exactly the cases where the button is disabled.
            AbstractAction deleteAction = new AbstractAction() {

                public void actionPerformed(ActionEvent e) {
                    deleteButtonActionPerformed(null);
                }
            };
            dialogRootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false), "deleteAction");
            dialogRootPane.getActionMap().put("deleteAction", deleteAction);
        }

        AbstractAction fetchAction = new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                validateAction();
            }
        };
        // Enter goes through validateAction. It closes the dialog in manager mode and acts as the
        // Fetch button in selector mode.
        dialogRootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "validateAction");
        dialogRootPane.getActionMap().put("validateAction", fetchAction);

        // Size and center manager
        setSize(600, 630);
        // The fixed size replaces the one computed by pack() in initComponents, and the dialog is
        // not resizable. The dialog is then centred on the given frame.
        WindowPosition.centerPositionOnMotherFrame(this, frame);

        // The auto importer must start before setVisible(true), because that call blocks. The
        // import it hands to the event thread then shows its dialogs over the open manager, and
        // closes the manager itself when it finishes.
        if (boardFileToImport != null) {
            // The AutoImporter constructor calls start() itself, so no reference to the thread
            // needs to be kept here.
            new AutoImporter(frame, boardFileToImport);
        }
        // Blocks until the dialog is disposed, because the dialog is modal.
        setVisible(true);
        toFront();
    }

    /**
     * Set the action panel depending on the mode in which this dialog is,
     * and in particular sets the cursor for the 'Download other boards' label.
     */
    private void setActionPanel() {
        // The card names shown here must match the constraints used when the two panels were added
        // to actionPanel in initComponents.
        CardLayout cl = (CardLayout) actionPanel.getLayout();

        if (mode == MANAGER_MODE) {
            // The cursor hot spot is the top edge, centred horizontally; a 32-pixel-wide hand
            // image, for example, gives the hot spot (16, 0). The custom cursor is built only in
            // manager mode, where the download label's card is shown.
            int hotSpotX = Barricade.pointingHandImage.getWidth(Barricade.barricade) / 2;
            int hotSpotY = 0;
            Point hotSpot = new Point(hotSpotX, hotSpotY);
            java.awt.Toolkit toolkit = java.awt.Toolkit.getDefaultToolkit();
            Cursor pointingHandCursor = toolkit.createCustomCursor(Barricade.pointingHandImage, hotSpot, "pointing_hand_cursor");
            downloadBoardsLabel.setCursor(pointingHandCursor);
            cl.show(actionPanel, "ManagerCard");
        } else {
            cl.show(actionPanel, "SelectorCard");
        }
    }

    private void initializeBoardPanel() {
        // Manager mode allows several boards at once for deletion. Selector mode restricts the
        // list to one, so getSelectedBoardFile names the single choice.
        if (mode == MANAGER_MODE) {
            boardList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        } else {
            boardList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        // Replaces the placeholder string model from initComponents with the installed boards.
        updateBoardList();
    }

    private void updateBoardList() {
        List<BoardFile> boardFilesList = new ArrayList<BoardFile>();
        for (BoardFile boardFile : Barricade.boardFiles.values()) {
            boardFilesList.add(boardFile);
        }
        // Sorting uses BoardFile's natural ordering. The copy is sorted, so the shared
        // Barricade.boardFiles collection is not reordered.
        Collections.sort(boardFilesList);
        BoardListModel boardListModel = new BoardListModel(boardFilesList);
        // JList clears its selection when a new model is set. The previous selection is therefore
        // lost, and index 0 is selected below.
        boardList.setModel(boardListModel);

        // A new renderer is created for the current mode; only in manager mode does it grey out
        // original boards.
        BoardCellRenderer boardCellRenderer = new BoardCellRenderer(mode);
        boardList.setCellRenderer(boardCellRenderer);

        // Select first by default
        boardList.setSelectedIndex(0);
        // Selecting index 0 fires the selection listener, which fills the thumbnail and author
        // labels and sets the button states. On an empty list JList ignores the index and nothing
        // is selected.
        boardList.ensureIndexIsVisible(0);

        // Moves the view horizontally to the middle of the list
        JViewport viewPort = boardListScrollPane.getViewport();
        Point currentPos = viewPort.getViewPosition();
        // Centres the view horizontally and keeps the vertical position. With a list 300 pixels
        // wide and a viewport 125 wide, x = 150 - 62 = 88, using integer division.
        Point newPos = new Point(boardList.getWidth() / 2 - viewPort.getWidth() / 2, currentPos.y);
        viewPort.setViewPosition(newPos);
    }

    /**
     * If a board was imported automatically, the checksum of this board is
     * stored so that the caller of the dialog can load it right after. If
     * nothing was imported automatically or if the auto import failed, this
     * field contains -1.
     */
    public long getAutoImportedBoardChecksum() {
        // Set by importBoardFile once a tested board has been imported with no error and without
        // the user declining. The caller reads it after the blocking constructor has returned.
        return autoImportedBoardChecksum;
    }

    /**
     * Returns the currently selected board file, or null if none is selected.
     */
    public BoardFile getSelectedBoardFile() {
        // With several rows selected in manager mode, JList returns the lowest selected index, so
        // this yields the first selected board in list order.
        int selectedIndex = boardList.getSelectedIndex();

        if (selectedIndex != -1) {
            // After updateBoardList the model holds BoardFile objects, so the cast holds for any
            // index the list reports.
            return (BoardFile) boardList.getModel().getElementAt(selectedIndex);
        } else {
            return null;
        }
    }

    /**
     * Returns an array of the currently selected board files.
     */
    private BoardFile[] getSelectedBoardFiles() {
        // Entries follow getSelectedIndices, which lists indices in ascending order. An empty
        // selection gives an empty array, never null.
        int[] selectedIndices = boardList.getSelectedIndices();

        int nbIndices = selectedIndices.length;
        BoardFile[] boardFiles;
        if (nbIndices == 0) {
            boardFiles = new BoardFile[0];
        } else {
            boardFiles = new BoardFile[nbIndices];
            for (int i = 0; i < nbIndices; i++) {
                boardFiles[i] = (BoardFile) boardList.getModel().getElementAt(selectedIndices[i]);
            }
        }

        return boardFiles;
    }

    /**
     * Replaces the fixed English texts from initComponents with strings from Barricade.messages.
     * The title, the choice label and which action panel gets a border depend on the mode, so this
     * must run after mode is set.
     */
    private void updateLocale() {
        boardChoicePanel.setBorder(new TitledBorder(Barricade.messages.getString("board_manager_dialog_board_choice_panel_border")));
        if (mode == MANAGER_MODE) {
            setTitle(Barricade.messages.getString("board_manager_dialog_title_manager"));
            boardChoiceLabel.setText(Barricade.messages.getString("board_manager_dialog_choice_label_manager"));
        } else {
            setTitle(Barricade.messages.getString("board_manager_dialog_title_selector"));
            boardChoiceLabel.setText(Barricade.messages.getString("board_manager_dialog_choice_label_selector"));
        }
        boardThumbnailLabel.setBorder(new TitledBorder(Barricade.messages.getString("board_manager_dialog_choice_thumbnail_border")));
        authorPanel.setBorder(new TitledBorder(Barricade.messages.getString("board_manager_dialog_author_information_border")));
        authorNameTitleLabel.setText(Barricade.messages.getString("board_manager_dialog_author_name_label"));
        authorWebSiteTitleLabel.setText(Barricade.messages.getString("board_manager_dialog_author_web_site_label"));
        authorMailTitleLabel.setText(Barricade.messages.getString("board_manager_dialog_author_mail_label"));

        if (mode == MANAGER_MODE) {
            managerActionsPanel.setBorder(new TitledBorder(Barricade.messages.getString("board_manager_dialog_manager_actions_panel_border")));
        } else {
            selectorActionsPanel.setBorder(new TitledBorder(Barricade.messages.getString("board_manager_dialog_selector_actions_panel_border")));
        }
        importButton.setText(Barricade.messages.getString("board_manager_dialog_import_button"));
        exportButton.setText(Barricade.messages.getString("board_manager_dialog_export_button"));
        deleteButton.setText(Barricade.messages.getString("board_manager_dialog_delete_button"));
        resetButton.setText(Barricade.messages.getString("board_manager_dialog_reset_button"));
        closeButton.setText(Barricade.messages.getString("board_manager_dialog_close_button"));

        fetchButton.setText(Barricade.messages.getString("board_manager_dialog_fetch_button"));
        cancelButton.setText(Barricade.messages.getString("board_manager_dialog_cancel_button"));

        downloadBoardsLabel.setText(Barricade.messages.getString("board_manager_dialog_download_boards"));
    }

    /** Closes the dialog */
    public void closeDialog() {
        // dispose() lets the blocking setVisible(true) in the constructor return. The caller can
        // still read okPushed, the list selection and the auto-imported checksum afterwards.
        Barricade.logger.finest("Closing board manager dialog.");
        dispose();
    } // end closeDialog

    // GEN-BEGIN:initComponents
    private void initComponents() {
        // JFormDesigner - Component initialization - DO NOT MODIFY
        // //GEN-BEGIN:initComponents
        boardChoicePanel = new JPanel();
        // The texts set in this method are English defaults that updateLocale replaces. The string
        // list model below is a placeholder that updateBoardList replaces.
        boardChoiceLabel = new JLabel();
        boardListScrollPane = new JScrollPane();
        boardList = new JList();
        boardThumbnailLabel = new JLabel();
        actionPanel = new JPanel();
        managerActionsPanel = new JPanel();
        importButton = new JButton();
        deleteButton = new JButton();
        closeButton = new JButton();
        resetButton = new JButton();
        exportButton = new JButton();
        downloadBoardsLabel = new JLabel();
        selectorActionsPanel = new JPanel();
        cancelButton = new JButton();
        fetchButton = new JButton();
        authorPanel = new JPanel();
        authorNameTitleLabel = new JLabel();
        authorNameLabel = new JLabel();
        authorWebSiteTitleLabel = new JLabel();
        authorWebSiteLabel = new JLabel();
        authorMailTitleLabel = new JLabel();
        authorMailLabel = new JLabel();

        // ======== this ========
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // Closing through the window's close button is handled by the WindowAdapter registered in
        // the constructor. The user cannot change the size the constructor sets later.
        setResizable(false);
        Container contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());

        // ======== boardChoicePanel ========
        {
            boardChoicePanel.setBorder(BorderFactory.createTitledBorder("Installed boards"));
            boardChoicePanel.setLayout(new GridBagLayout());

            // ---- boardChoiceLabel ----
            boardChoiceLabel.setHorizontalAlignment(SwingConstants.CENTER);
            boardChoiceLabel.setText("List of installed boards :");
            boardChoicePanel.add(boardChoiceLabel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                    5, 5, 5, 5), 0, 0));

            // ======== boardListScrollPane ========
            {
                boardListScrollPane.setMinimumSize(new Dimension(125, 200));
                boardListScrollPane.setPreferredSize(new Dimension(125, 200));

                // ---- boardList ----
                boardList.setModel(new AbstractListModel() {

                    // Placeholder entries only. The BoardCellRenderer, which casts every value to
                    // BoardFile, is installed by updateBoardList together with the real model, so
                    // these strings never reach it.
                    String[] strings = {"these are", "test values", "for selection mode"};

                    public int getSize() {
                        return strings.length;
                    }

                    public Object getElementAt(int i) {
                        return strings[i];
                    }
                });
                boardList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                boardList.setMinimumSize(new Dimension(100, 95));
                // Clicks are forwarded to boardListMouseClicked, which turns a double click into
                // Fetch in selector mode.
                boardList.addMouseListener(new MouseAdapter() {

                    public void mouseClicked(MouseEvent e) {
                        boardListMouseClicked(e);
                    }
                });
                // Selection changes drive the thumbnail, the author labels and the button states
                // through boardListValueChanged.
                boardList.addListSelectionListener(new ListSelectionListener() {

                    public void valueChanged(ListSelectionEvent e) {
                        boardListValueChanged(e);
                    }
                });
                boardListScrollPane.setViewportView(boardList);
            }
            boardChoicePanel.add(boardListScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                    new Insets(5, 5, 10, 5), 0, 0));

            // ---- boardThumbnailLabel ----
            boardThumbnailLabel.setHorizontalAlignment(SwingConstants.CENTER);
            boardThumbnailLabel.setAutoscrolls(true);
            boardThumbnailLabel.setBorder(BorderFactory.createTitledBorder("Thumbnail"));
            boardChoicePanel.add(boardThumbnailLabel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(5, 5, 10, 5), 0, 0));
        }
        contentPane.add(boardChoicePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5),
                0, 0));

        // ======== actionPanel ========
        {
            // CardLayout shows only one of the two action panels at a time; setActionPanel picks
            // the card from the mode.
            actionPanel.setLayout(new CardLayout());

            // ======== managerActionsPanel ========
            {
                managerActionsPanel.setBorder(BorderFactory.createTitledBorder("Actions"));
                managerActionsPanel.setLayout(new GridBagLayout());

                // ---- importButton ----
                importButton.setText("Import");
                importButton.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        importButtonActionPerformed(e);
                    }
                });
                // The manager buttons form a three-by-two grid. The first row holds Import, Delete
                // and the download label; the second holds Export, Reset and Close.
                managerActionsPanel.add(importButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10,
                        5, 10, 5), 0, 0));

                // ---- deleteButton ----
                deleteButton.setText("Delete");
                deleteButton.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        deleteButtonActionPerformed(e);
                    }
                });
                managerActionsPanel.add(deleteButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(10, 5, 10, 5), 0, 0));

                // ---- closeButton ----
                closeButton.setText("Close");
                closeButton.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        closeButtonActionPerformed(e);
                    }
                });
                managerActionsPanel.add(closeButton, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                        10, 5, 10, 5), 0, 0));

                // ---- resetButton ----
                resetButton.setText("Reset");
                resetButton.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        resetButtonActionPerformed(e);
                    }
                });
                managerActionsPanel.add(resetButton, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                        10, 5, 10, 5), 0, 0));

                // ---- exportButton ----
                exportButton.setText("Export");
                exportButton.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        exportButtonActionPerformed(e);
                    }
                });
                managerActionsPanel.add(exportButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                        10, 5, 10, 5), 0, 0));

                // ---- downloadBoardsLabel ----
                downloadBoardsLabel.setForeground(Color.blue);
                downloadBoardsLabel.setText("Download other boards...");
                downloadBoardsLabel.addMouseListener(new MouseAdapter() {

                    public void mouseClicked(MouseEvent e) {
                        downloadBoardsLabelMouseClicked(e);
                    }
                });
                managerActionsPanel.add(downloadBoardsLabel, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(10, 5, 10, 5), 0, 0));
            }
            // This card name must match the one shown by setActionPanel in manager mode.
            actionPanel.add(managerActionsPanel, "ManagerCard");

            // ======== selectorActionsPanel ========
            {
                selectorActionsPanel.setLayout(new GridBagLayout());

                // ---- cancelButton ----
                cancelButton.setText("Cancel");
                cancelButton.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        cancelButtonActionPerformed(e);
                    }
                });
                selectorActionsPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(5, 5, 5, 5), 0, 0));

                // ---- fetchButton ----
                fetchButton.setText("Fetch");
                fetchButton.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        fetchButtonActionPerformed(e);
                    }
                });
                selectorActionsPanel.add(fetchButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(5, 5, 5, 5), 0, 0));
            }
            actionPanel.add(selectorActionsPanel, "SelectorCard");
        }
        // gridy 2 puts the action panel at the bottom. The author panel, added later with gridy 1,
        // sits between it and the board choice panel.
        contentPane.add(actionPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5),
                0, 0));

        // ======== authorPanel ========
        {
            authorPanel.setBorder(BorderFactory.createTitledBorder("Author information"));
            authorPanel.setLayout(new GridBagLayout());

            // ---- authorNameTitleLabel ----
            authorNameTitleLabel.setText("Author name :");
            authorPanel.add(authorNameTitleLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5,
                    5), 0, 0));

            // ---- authorNameLabel ----
            authorNameLabel.setText("name");
            authorPanel.add(authorNameLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
                    0, 0));

            // ---- authorWebSiteTitleLabel ----
            authorWebSiteTitleLabel.setText("Author web site :");
            authorPanel.add(authorWebSiteTitleLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5,
                    5, 5), 0, 0));

            // ---- authorWebSiteLabel ----
            authorWebSiteLabel.setText(" web site");
            authorPanel.add(authorWebSiteLabel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5,
                    5), 0, 0));

            // ---- authorMailTitleLabel ----
            authorMailTitleLabel.setText("Author mail :");
            authorPanel.add(authorMailTitleLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5,
                    5, 5), 0, 0));

            // ---- authorMailLabel ----
            authorMailLabel.setText("mail");
            authorPanel.add(authorMailLabel, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
                    0, 0));
        }
        contentPane.add(authorPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5),
                0, 0));
        // pack() computes a size from the components, but the constructor then replaces it with
        // setSize(600, 630).
        pack();
        // JFormDesigner - End of component initialization
        // //GEN-END:initComponents
    } // end initComponents

    // JFormDesigner - Variables declaration - DO NOT MODIFY //GEN-BEGIN:variables
    private JPanel boardChoicePanel;

    private JLabel boardChoiceLabel;

    private JScrollPane boardListScrollPane;

    /**
     * Raw JList. After updateBoardList its model holds BoardFile instances sorted by their natural
     * order.
     */
    private JList boardList;

    private JLabel boardThumbnailLabel;

    /**
     * Uses CardLayout with the cards "ManagerCard" and "SelectorCard".
     */
    private JPanel actionPanel;

    private JPanel managerActionsPanel;

    private JButton importButton;

    private JButton deleteButton;

    private JButton closeButton;

    private JButton resetButton;

    private JButton exportButton;

    private JLabel downloadBoardsLabel;

    private JPanel selectorActionsPanel;

    private JButton cancelButton;

    private JButton fetchButton;

    private JPanel authorPanel;

    private JLabel authorNameTitleLabel;

    private JLabel authorNameLabel;

    private JLabel authorWebSiteTitleLabel;

    private JLabel authorWebSiteLabel;

    private JLabel authorMailTitleLabel;

    private JLabel authorMailLabel;

    // JFormDesigner - End of variables declaration //GEN-END:variables	

    private void boardListMouseClicked(MouseEvent e) {
        // Only a click count of exactly 2 counts. The first click of the pair has already selected
        // the row, so the selection check below normally passes.
        if (e.getClickCount() == 2) {
            Barricade.logger.finest("Double click on board list");
            // In manager mode a double click is only logged.
            if (mode == SELECTOR_MODE && getSelectedBoardFile() != null) {
                fetchButtonActionPerformed(null);
            }
        }
    }

    private void boardListValueChanged(ListSelectionEvent e) {
        // Only the stable state of the selection has an interest for the caller
        if (e.getValueIsAdjusting()) {
            return;
        }

        BoardFile selectedBoardFile = getSelectedBoardFile();
        // With nothing selected, a black 260 by 260 image and empty author fields are shown. A
        // selected board's thumbnail is fitted into the same 260 by 260 area.
        if (selectedBoardFile == null) {
            java.awt.Image blackImage = MyImageCreator.createUniColorImage(260, 260, Color.BLACK);
            ImageIcon icon = new ImageIcon(blackImage);
            boardThumbnailLabel.setIcon(icon);
            authorNameLabel.setText("");
            authorWebSiteLabel.setText("");
            authorMailLabel.setText("");
        } else {
            // MyImageResizer fits the board's thumbnail into 260 by 260 pixels, the same area as
            // the black placeholder.
            java.awt.Image thumbnailImage = MyImageResizer.toImageThatFitsInArea(selectedBoardFile.getThumbnailImage(), 260, 260);
            ImageIcon icon = new ImageIcon(thumbnailImage);
            boardThumbnailLabel.setIcon(icon);

            authorNameLabel.setText(selectedBoardFile.getAuthorName());
            authorWebSiteLabel.setText(selectedBoardFile.getAuthorWebSite());
            authorMailLabel.setText(selectedBoardFile.getAuthorMail());
        }

        // Runs on every settled selection change, so the enabled state of Delete, Export or Fetch
        // follows the current selection.
        updateButtonsState();
    }

    /**
     * Returns true if the currently selected boards contains at least one
     * original board. Also changes the state of the enabled/disabled state
     * of the delete board button if needed.
     */
    private boolean selectionContainsOriginalBoard() {
        // Returns at the first original board found and, in that case, also disables Delete. A
        // false result leaves the button as it was.
        BoardFile[] boardFiles = getSelectedBoardFiles();
        for (BoardFile aBoardFile : boardFiles) {
            if (Initializer.isOriginalBoardChecksum(aBoardFile.getChecksum())) {
                deleteButton.setEnabled(false);
                return true;
            }
        }
        return false;
    }

    /** Returns true if a single, non original board is selected. */
    private boolean selectionIsExactlyOneNonOriginalBoard() {
        // Two imported boards give false, one original board gives false, and a single imported
        // board gives true.
        BoardFile[] boardFiles = getSelectedBoardFiles();
        if (boardFiles.length != 1) {
            return false;
        }
        return !Initializer.isOriginalBoardChecksum(boardFiles[0].getChecksum());
    }

    /**
     * In manager mode, selecting two imported boards enables Delete and disables Export. Adding an
     * original board to that selection disables both, and selecting exactly one imported board
     * enables both.
     */
    private void updateButtonsState() {
        switch (mode) {
        case MANAGER_MODE:
            // Original boards are recognised by checksum through Initializer. Any selection
            // containing one can be neither deleted nor exported.
            if (getSelectedBoardFiles().length > 0) {
                // Note : the result of this test is assumed to be put on the
                // delete button state (i.e. enabled/disabled) by this method
                if (selectionContainsOriginalBoard()) {
                    deleteButton.setEnabled(false);
                } else {
                    deleteButton.setEnabled(true);
                }

                if (selectionIsExactlyOneNonOriginalBoard()) {
                    exportButton.setEnabled(true);
                } else {
                    exportButton.setEnabled(false);
                }
            } else {
                deleteButton.setEnabled(false);
                exportButton.setEnabled(false);
            }
            break;
        case SELECTOR_MODE:
            // Fetch is enabled exactly when a board is selected, the same condition the
            // double-click handler checks.
            if (getSelectedBoardFile() != null) {
                fetchButton.setEnabled(true);
            } else {
                fetchButton.setEnabled(false);
            }
            break;
        default:
        // Do nothing
        }
    }

    /**
     * okPushed is set only here. Cancel, Close, Escape and the window's close button all dispose
     * without setting it. In selector mode, Enter also reaches this method through validateAction.
     */
    private void fetchButtonActionPerformed(ActionEvent e) {
        okPushed = true;
        closeDialog();
    }

    /**
     * Leaves okPushed false.
     */
    private void cancelButtonActionPerformed(ActionEvent e) {
        closeDialog();
    }

    private void importButtonActionPerformed(ActionEvent e) {
        Barricade.logger.finest("importButtonActionPerformed");

        File[] boardFilesToImport = null;
        // A null result means the chooser was cancelled or failed, so nothing is imported.
        if ((boardFilesToImport = askForBoardFiles()) == null) {
            return;
        }

        boolean errors = false;
        boolean displayConfirmation = true;

        // Files are imported one after another through importBoardFile, which shows its own error
        // and question dialogs and reloads resources and the list after each file.
        for (File boardFileToImport : boardFilesToImport) {
            ImportBoardFileResult importBoardFileResult = importBoardFile(boardFileToImport);
            errors = importBoardFileResult.isErrors();
            displayConfirmation = importBoardFileResult.isDisplayConfirmation();
        }

        // One success message is shown after the loop rather than one per file. It is skipped when
        // the flags read from the results report an error or a declined confirmation.
        if (displayConfirmation && !errors) {
            java.awt.Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(this, Barricade.messages.getString("board_manager_dialog_file_msg_import_ok"), Barricade.messages
                    .getString("info_dialog_title"), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Handles import of one board file.
     * 
     * @param boardFileToImport
     *            the board file to import.
     * @return an ImportBoardFileResult representing the result of the import.
     */
    public ImportBoardFileResult importBoardFile(File boardFileToImport) {
        // First asks Initializer.testImportBoardFile to classify the file, then acts on the result
        // code. It either installs the board directly, reports it as invalid or as a duplicate, or
        // asks before installing it against a board with the same name. AutoImporter also calls
        // this method for the file passed to the constructor.
        Barricade.logger.finest("Importing board file: " + boardFileToImport.getAbsolutePath());
        boolean errors = false;
        boolean displayConfirmation = true;
        // Declared outside the try so the tested board's checksum can be read after the switch. It
        // stays null if testImportBoardFile throws.
        Initializer.TestImportBoardResult testImportBoardResult = null;

        try {
            testImportBoardResult = Initializer.testImportBoardFile(boardFileToImport);
            int result = testImportBoardResult.getResultCode();
            BoardFile conflictingBoardFile = testImportBoardResult.getConflictingBoardFile();

            Barricade.logger.finest("importBoardFile returned code : " + result);
            // The default branch throws inside this try, so an unknown code is caught below and
            // reported to the user as a generic import error.
            switch (result) {
            // No conflict: the tested board is installed with null as the second argument, unlike
            // the name-clash cases, which pass the conflicting board. A false return is reported
            // as a generic error.
            case Initializer.IMPORT_BOARD_RESULT_OK:
                // Success
                if (!Initializer.importBoardFile(testImportBoardResult.getTestedBoardFile(), null)) {
                    java.awt.Toolkit.getDefaultToolkit().beep();
                    JOptionPane.showMessageDialog(this, MessageFormat.format(Barricade.messages
                            .getString("board_manager_dialog_error_importing_board_file_generic"), boardFileToImport.getAbsolutePath()), Barricade.messages
                            .getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
                    errors = true;
                }
                break;
            case Initializer.IMPORT_BOARD_RESULT_INVALID:
                // Invalid file
                java.awt.Toolkit.getDefaultToolkit().beep();
                JOptionPane.showMessageDialog(this, MessageFormat.format(Barricade.messages
                        .getString("board_manager_dialog_error_importing_board_file_invalid"), boardFileToImport.getAbsolutePath()),
                        Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
                errors = true;
                break;
            // A board with the same checksum is already installed. This is always reported as an
            // error, and nothing is installed.
            case Initializer.IMPORT_BOARD_RESULT_DUPLICATE_CHECKSUM:
                // Checksum already exists
                java.awt.Toolkit.getDefaultToolkit().beep();
                JOptionPane.showMessageDialog(this, MessageFormat.format(Barricade.messages
                        .getString("board_manager_dialog_error_importing_board_file_duplicate_checksum"), boardFileToImport.getAbsolutePath()),
                        Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
                errors = true;
                break;
            // Clash on the default name. If the conflicting board is an original, the import is
            // refused. Otherwise the user confirms, and the tested board is installed with the
            // conflicting board as second argument. Answering No sets displayConfirmation to false
            // without counting as an error.
            case Initializer.IMPORT_BOARD_RESULT_DUPLICATE_DEFAULT_NAME:
                // Default name already exists
                if (!testImportBoardResult.isConflictingOriginal()) {
                    java.awt.Toolkit.getDefaultToolkit().beep();

                    // The format arguments are the file path, the conflicting board's default
                    // name, and its localized name twice.
                    if (JOptionPane.showConfirmDialog(this, MessageFormat.format(Barricade.messages
                            .getString("board_manager_dialog_msg_importing_board_file_duplicate_default_name_confirmation"), boardFileToImport
                            .getAbsolutePath(), conflictingBoardFile.getDefaultName(), conflictingBoardFile.getLocalizedName(), conflictingBoardFile
                            .getLocalizedName()), Barricade.messages.getString("confirm_dialog_title"), JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
                        // break leaves the whole switch here, so the installation below is
                        // skipped.
                        displayConfirmation = false;
                        break;
                    }
                    if (!Initializer.importBoardFile(testImportBoardResult.getTestedBoardFile(), testImportBoardResult.getConflictingBoardFile())) {
                        java.awt.Toolkit.getDefaultToolkit().beep();
                        JOptionPane.showMessageDialog(this, MessageFormat.format(Barricade.messages
                                .getString("board_manager_dialog_error_importing_board_file_generic"), boardFileToImport.getAbsolutePath()),
                                Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
                        errors = true;
                        break;
                    }
                } else {
                    java.awt.Toolkit.getDefaultToolkit().beep();
                    JOptionPane.showMessageDialog(this, MessageFormat.format(Barricade.messages
                            .getString("board_manager_dialog_error_importing_board_file_duplicate_default_name_with_original"), boardFileToImport
                            .getAbsolutePath(), conflictingBoardFile.getDefaultName(), conflictingBoardFile.getLocalizedName()), Barricade.messages
                            .getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
                    errors = true;
                    break;
                }
                break;
            // Same flow as the default-name case, but the clash is on the name for one locale.
            // That locale's language code and the conflicting board's name in it are inserted into
            // the messages.
            case Initializer.IMPORT_BOARD_RESULT_DUPLICATE_INT_NAME:
                // Internationalized name already exists
                Locale conflictingLocale = testImportBoardResult.getConflictingLocale();

                if (!testImportBoardResult.isConflictingOriginal()) {
                    java.awt.Toolkit.getDefaultToolkit().beep();

                    if (JOptionPane.showConfirmDialog(this, MessageFormat.format(Barricade.messages
                            .getString("board_manager_dialog_msg_importing_board_file_duplicate_int_name_confirmation"), boardFileToImport
                            .getAbsolutePath(), conflictingLocale.getLanguage(), conflictingBoardFile.getLocalizedName(conflictingLocale),
                            conflictingBoardFile.getLocalizedName(), conflictingBoardFile.getLocalizedName()), Barricade.messages
                            .getString("confirm_dialog_title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
                        displayConfirmation = false;
                        break;
                    }
                    if (!Initializer.importBoardFile(testImportBoardResult.getTestedBoardFile(), testImportBoardResult.getConflictingBoardFile())) {
                        java.awt.Toolkit.getDefaultToolkit().beep();
                        JOptionPane.showMessageDialog(this, MessageFormat.format(Barricade.messages
                                .getString("board_manager_dialog_error_importing_board_file_generic"), boardFileToImport.getAbsolutePath()),
                                Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
                        errors = true;
                        break;
                    }
                } else {
                    java.awt.Toolkit.getDefaultToolkit().beep();
                    JOptionPane.showMessageDialog(this, MessageFormat.format(Barricade.messages
                            .getString("board_manager_dialog_error_importing_board_file_duplicate_int_name_with_original"), boardFileToImport
                            .getAbsolutePath(), conflictingLocale.getLanguage(), conflictingBoardFile.getLocalizedName(conflictingLocale),
                            conflictingBoardFile.getLocalizedName()), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
                    errors = true;
                    break;
                }
                break;
            default:
                throw new IllegalStateException("Unknown importBoardFile return code : " + result);
            }
        } catch (Throwable exc) {
            // Catching Throwable covers the unknown result code thrown above as well as any
            // failure inside Initializer. Each such case sets errors to true and shows a generic
            // error dialog naming the file.
            errors = true;
            Barricade.logger.finest("Error importing board file : " + Misc.throwableToString(exc));
            java.awt.Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(this, MessageFormat.format(Barricade.messages.getString("board_manager_dialog_error_importing_board_file_generic"),
                    boardFileToImport.getAbsolutePath()), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
        }

        // Resources are reloaded and the list rebuilt whatever the outcome, including errors and
        // declined confirmations.
        Barricade.menuBar.forceReloadResourceFiles();
        updateBoardList();

        // Store imported board checksum if auto import was a success
        if ((testImportBoardResult != null) && !errors && displayConfirmation) {
            // Reached only when the test ran, no error occurred and the user did not decline. The
            // tested board's checksum is what getAutoImportedBoardChecksum then returns.
            autoImportedBoardChecksum = testImportBoardResult.getTestedBoardFile().getChecksum();
        }

        // The two flags are independent: a declined confirmation gives (false, false), and any
        // failure gives errors set to true.
        return new ImportBoardFileResult(errors, displayConfirmation);
    } // end importBoardFile

    /**
     * Returns the selected .brd files, or null if the user canceled
     * (or if an unrecoverable error occured).
     */
    private File[] askForBoardFiles() {
        // Uses a Swing FileChooser with multiple selection, except on Mac OS based systems, where
        // an AWT FileDialog is used and one file at most is returned. Both paths start in, and
        // update, the static defaultBoardFileDirPath, so later choosers open in the last used
        // directory.
        Barricade.logger.finest("askForBoardFiles");
        if (!OperatingSystem.isMacOsBased(operatingSystem)) {
            // Asks for the source file
            FileChooser chooser = null;
            // Until a directory has been remembered in this session, the chooser starts in its own
            // default directory.
            if (defaultBoardFileDirPath == null) {
                chooser = new FileChooser();
            } else {
                chooser = new FileChooser(defaultBoardFileDirPath);
            }
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            // Multiple selection lets one Import action install several boards, which the caller
            // processes one by one.
            chooser.setMultiSelectionEnabled(true);
            chooser.setDialogTitle(Barricade.messages.getString("board_manager_dialog_file_chooser_import_title"));

            String buttonMessage = Barricade.messages.getString("board_manager_dialog_file_chooser_import_button");
            chooser.setApproveButtonText(buttonMessage);
            chooser.setApproveButtonToolTipText(buttonMessage);

            // The filter accepts the "brd" extension; its description is formatted from the
            // localized filter message.
            FileChooserFileFilter fileFilter = new FileChooserFileFilter("brd", MessageFormat.format(Barricade.messages
                    .getString("board_manager_dialog_file_chooser_filter"), "brd"));
            chooser.addChoosableFileFilter(fileFilter);

            // Show the chooser
            int result = chooser.showDialog(this, null);
            File[] boardFilesToImport = null;
            // A result other than approve, cancel or error leaves the array null, which the caller
            // treats like a cancel.
            switch (result) {
            case JFileChooser.APPROVE_OPTION:
                boardFilesToImport = chooser.getSelectedFiles();
                String logString = "";
                for (File file : boardFilesToImport) {
                    logString += file.getAbsolutePath() + " ";
                }
                Barricade.logger.finest("User selected the following board files: " + logString);
                break;
            case JFileChooser.CANCEL_OPTION:
                Barricade.logger.finest("User canceled board file chooser");
                return null;
            case JFileChooser.ERROR_OPTION:
                Barricade.logger.finest("File chooser reported an error or was dismissed");
                return null;
            default:
            // Do nothing
            }

            // Cancel and error return above, so they do not change the remembered directory.
            defaultBoardFileDirPath = chooser.getCurrentDirectory();
            return boardFilesToImport;
        } else { // Mac OS Only
            // Asks for the source file
            FileDialog chooser = null;
            if (defaultBoardFileDirPath == null) {
                chooser = new FileDialog(this);
            } else {
                chooser = new FileDialog(this);
                // The AWT dialog takes the directory as a path string rather than a File.
                chooser.setDirectory(defaultBoardFileDirPath.getAbsolutePath());
            }
            // LOAD mode opens the native dialog for reading. FileDialog yields a single file name,
            // which this branch wraps in a one-element array.
            chooser.setMode(FileDialog.LOAD);
            chooser.setTitle(Barricade.messages.getString("board_manager_dialog_file_chooser_import_title"));

            FileChooserFileFilter fileFilter = new FileChooserFileFilter("brd", MessageFormat.format(Barricade.messages
                    .getString("board_manager_dialog_file_chooser_filter"), "brd"));
            // FileDialog takes a java.io.FilenameFilter, so the Swing filter is converted before
            // being set.
            chooser.setFilenameFilter(fileFilter.toFilenameFiler());
            chooser.setVisible(true);

            // getFile returns null when the user cancels the dialog.
            String selectedFileName = chooser.getFile();
            File[] boardFilesToImport = new File[1];
            if (selectedFileName != null) {
                // The path is the chosen directory and file name joined with the platform
                // separator.
                boardFilesToImport[0] = new File(chooser.getDirectory() + File.separator + selectedFileName);
                Barricade.logger.finest("User selected the following board file: " + boardFilesToImport[0].getAbsolutePath());
                defaultBoardFileDirPath = new File(chooser.getDirectory());
                return boardFilesToImport;
            } else {
                Barricade.logger.finest("User canceled board file chooser");
                return null;
            }
        }
    }

    /** Deletes currently selected board files. */
    private void deleteButtonActionPerformed(ActionEvent e) {
        // Runs from both the Delete button and the Delete key binding. The empty-selection and
        // original-board checks below matter for the key path, which works even while the button
        // is disabled.
        Barricade.logger.finest("deleteButtonActionPerformed");

        BoardFile[] boardFilesToDelete = getSelectedBoardFiles();
        if (boardFilesToDelete.length == 0) {
            Barricade.logger.finest("Nothing selected -> no deletion");
            return;
        }

        // A single original board in the selection blocks the whole deletion, not just its own
        // entry. The check also disables the Delete button as a side effect.
        if (selectionContainsOriginalBoard()) {
            Barricade.logger.finest("Some original boards selected -> no deletion");
            return;
        }

        // One confirmation covers all the selected boards.
        java.awt.Toolkit.getDefaultToolkit().beep();
        if (JOptionPane.showConfirmDialog(this, Barricade.messages.getString("board_manager_dialog_file_msg_delete_ask_for_confirmation"), Barricade.messages
                .getString("confirm_dialog_title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
            return;
        }

        boolean errorHappened = false;

        // The array was captured before the loop, so rebuilding the list inside the loop does not
        // change which boards are deleted. A failure on one board shows an error and the loop goes
        // on with the next.
        for (BoardFile boardFileToDelete : boardFilesToDelete) {
            if (!Initializer.deleteBoardFile(boardFileToDelete)) {
                errorHappened = true;
                java.awt.Toolkit.getDefaultToolkit().beep();
                JOptionPane.showMessageDialog(this, MessageFormat.format(Barricade.messages.getString("board_manager_dialog_file_msg_delete_error"),
                        boardFileToDelete.getLocalizedName()), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
            }
            // If the current board was deleted, fall back on the
            // default board before reloading resource files
            if (Barricade.boardIdOption == boardFileToDelete.getChecksum()) {
                Barricade.boardIdOption = Initializer.DEFAULT_BOARD_VALUE;
                Barricade.menuBar.loadDefaultBoard();
            }
            // Reload resource files without confirmation
            Barricade.menuBar.forceReloadResourceFiles();
            // The reload and list refresh run after each board, including boards whose deletion
            // failed.
            updateBoardList();
        }
        // The success message appears only when every selected board was deleted.
        if (!errorHappened) {
            java.awt.Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(this, Barricade.messages.getString("board_manager_dialog_file_msg_delete_ok"), Barricade.messages
                    .getString("info_dialog_title"), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    private void closeButtonActionPerformed(ActionEvent e) {
        closeDialog();
    }

    /** Deletes all non original boards, after confirmation. */
    private void resetButtonActionPerformed(ActionEvent e) {
        // After one confirmation, every non-original board is removed through Initializer,
        // whatever is selected in the list.
        java.awt.Toolkit.getDefaultToolkit().beep();
        if (JOptionPane.showConfirmDialog(this, Barricade.messages.getString("board_manager_dialog_msg_reset_confirmation"), Barricade.messages
                .getString("confirm_dialog_title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
            return;
        }

        Barricade.logger.finest("Resetting installed boards (deleting non original boards before)");
        Initializer.deleteNonOriginalBoardFiles();

        // Fall back on the default board before reloading resource files
        Barricade.boardIdOption = Initializer.DEFAULT_BOARD_VALUE;
        // Unlike delete, the current board is switched to the default every time, even if it was
        // an original board.
        Barricade.menuBar.loadDefaultBoard();

        // Reload resource files without confirmation
        Barricade.menuBar.forceReloadResourceFiles();
        // The list is rebuilt from the boards Initializer left installed.
        updateBoardList();
    }

    /** Exports currently selected board file. */
    private void exportButtonActionPerformed(ActionEvent e) {
        Barricade.logger.finest("exportButtonActionPerformed");

        // Export is enabled only when exactly one non-original board is selected, so this is that
        // board. The exception covers the method running with nothing selected.
        BoardFile boardFileToExport = getSelectedBoardFile();
        if (boardFileToExport == null) {
            throw new IllegalStateException("A board file should have been selected");
        }

        File destinationFile = null;
        // The board's default name is proposed as the file name; null means the user cancelled.
        if ((destinationFile = askForBoardFile(boardFileToExport.getDefaultName())) == null) {
            return;
        }

        // Normalize name
        destinationFile = new File(FileUtils.getNormalizedFileName(destinationFile.getAbsolutePath(), "brd"));

        // Export
        try {
            // The board is copied from its installed path. Any exception is caught, reported with
            // the destination path, and ends the export without the success message.
            FileUtils.copyFile(boardFileToExport.getPath(), destinationFile, true);
        } catch (Exception exc) {
            Barricade.logger.finest("Error exporting board file : " + Misc.throwableToString(exc));
            java.awt.Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(this, MessageFormat.format(Barricade.messages.getString("board_manager_dialog_error_exporting_board_file"),
                    destinationFile), Barricade.messages.getString("error_dialog_title"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        java.awt.Toolkit.getDefaultToolkit().beep();
        JOptionPane.showMessageDialog(this, Barricade.messages.getString("board_manager_dialog_file_msg_export_ok"), Barricade.messages
                .getString("info_dialog_title"), JOptionPane.INFORMATION_MESSAGE);
    }

    private void downloadBoardsLabelMouseClicked(MouseEvent e) {
        // Delegates to UpdateSystem. The label is only on the manager card, so clicks arrive only
        // in manager mode.
        UpdateSystem.visitBoardDownloadURL();
    }

    /**
     * Returns the selected .brd file, or null if the user canceled
     * (or if an unrecoverable error occured).
     */
    private File askForBoardFile(String proposedBoardName) {
        // Save counterpart of askForBoardFiles. Outside Mac OS it uses a Swing chooser with an
        // overwrite check; on Mac OS based systems it uses an AWT save dialog. Both remember the
        // directory in defaultBoardFileDirPath.
        Barricade.logger.finest("askForBoardFile");

        if (!OperatingSystem.isMacOsBased(operatingSystem)) {
            FileChooser chooser = null;
            if (defaultBoardFileDirPath == null) {
                chooser = new FileChooser();
            } else {
                chooser = new FileChooser(defaultBoardFileDirPath);
            }
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            chooser.setDialogTitle(Barricade.messages.getString("board_manager_dialog_file_chooser_export_title"));

            String buttonMessage = Barricade.messages.getString("board_manager_dialog_file_chooser_export_button");
            chooser.setApproveButtonText(buttonMessage);
            chooser.setApproveButtonToolTipText(buttonMessage);

            // Select file by default
            if (proposedBoardName != null && proposedBoardName.length() > 0) {
                // The proposed file is the chooser's current directory plus the board name and
                // ".brd"; a board named Castle in dir, for example, gives dir/Castle.brd.
                File defaultSelectedFile = new File(chooser.getCurrentDirectory().getAbsolutePath() + File.separator + proposedBoardName + "."
                        + "brd");
                chooser.setSelectedFile(defaultSelectedFile);
            }

            // Cancel is always allowed. Approval is refused for a null file, or when the user
            // declines to overwrite an existing file.
            chooser.setActionValidator(new FileChooser.FileChooserActionValidator() {

                public boolean allowCancelAction(File file) {
                    return true;
                }

                public boolean allowApproveAction(File file) {
                    if (file == null) {
                        return false;
                    }

                    // If the file exists, ask for overwriting confirmation
                    String approveFilePath = FileUtils.getNormalizedFileName(file.getAbsolutePath(), "brd");
                    // The existence check uses the normalized name, the same normalization
                    // exportButtonActionPerformed applies before copying. The prompt therefore
                    // concerns the file that will be written.
                    File approveFile = new File(approveFilePath);
                    // The overwrite question is parented to the main Barricade window rather than
                    // to this dialog.
                    if (approveFile.exists()) {
                        java.awt.Toolkit.getDefaultToolkit().beep();
                        if (JOptionPane.showConfirmDialog(Barricade.barricade, MessageFormat.format(Barricade.messages
                                .getString("board_manager_dialog_overwrite_file_confirm_dialog_msg"), approveFile.getAbsolutePath()), Barricade.messages
                                .getString("confirm_dialog_title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
                            return false;
                        }
                    }
                    return true;
                }
            });

            // This chooser uses the board editor's filter message key, not the import chooser's
            // key.
            FileChooserFileFilter fileFilter = new FileChooserFileFilter("brd", MessageFormat.format(Barricade.messages
                    .getString("board_editor_file_chooser_filter_board_file"), "brd"));
            chooser.addChoosableFileFilter(fileFilter);

            // Show the chooser
            int result = chooser.showDialog(this, null);
            // As in the import chooser, an unlisted result code returns null, which the caller
            // treats as a cancel.
            File selectedFile = null;
            switch (result) {
            case JFileChooser.APPROVE_OPTION:
                selectedFile = chooser.getSelectedFile();
                Barricade.logger.finest("User selected the following board file: " + selectedFile.getAbsolutePath());
                break;
            case JFileChooser.CANCEL_OPTION:
                Barricade.logger.finest("User canceled board file chooser");
                return null;
            case JFileChooser.ERROR_OPTION:
                Barricade.logger.finest("File chooser reported an error or was dismissed");
                return null;
            default:
            // Do nothing
            }

            defaultBoardFileDirPath = chooser.getCurrentDirectory();
            return selectedFile;
        } else { // Mac OS only
            FileDialog chooser = null;
            if (defaultBoardFileDirPath == null) {
                chooser = new FileDialog(this);
            } else {
                chooser = new FileDialog(this);
                chooser.setDirectory(defaultBoardFileDirPath.getAbsolutePath());
            }
            // SAVE mode opens the native dialog for saving; the proposed name is preset below with
            // setFile.
            chooser.setMode(FileDialog.SAVE);
            chooser.setTitle(Barricade.messages.getString("board_manager_dialog_file_chooser_export_title"));

            // Select file by default
            if (proposedBoardName != null && proposedBoardName.length() > 0) {
                chooser.setFile(proposedBoardName + "." + "brd");
            }

            FileChooserFileFilter fileFilter = new FileChooserFileFilter("brd", MessageFormat.format(Barricade.messages
                    .getString("board_editor_file_chooser_filter_board_file"), "brd"));
            chooser.setFilenameFilter(fileFilter.toFilenameFiler());
            chooser.setVisible(true);

            // getFile returns null when the user cancels, and the method then returns null.
            String selectedFileName = chooser.getFile();
            File selectedFile = null;
            if (selectedFileName != null) {
                selectedFile = new File(chooser.getDirectory() + File.separator + selectedFileName);
                Barricade.logger.finest("User selected the following board file: " + selectedFile.getAbsolutePath());
                defaultBoardFileDirPath = new File(chooser.getDirectory());
                return selectedFile;
            } else {
                Barricade.logger.finest("User canceled board file chooser");
                return null;
            }
        }
    }

    /**
     * Handles the Enter key : closes the dialog in manager mode,
     * emulates the fetch button in selector mode.
     */
    private void validateAction() {
        Barricade.logger.finest("Enter key pressed");
        // In manager mode Enter simply closes the dialog. In selector mode it takes the same path
        // as Fetch and sets okPushed.
        if (mode == MANAGER_MODE) {
            closeDialog();
        } else {
            fetchButtonActionPerformed(null);
        }
    }

    /**
     * true if the OK button (fetch) was pushed. Otherwise false (close or cross
     * button).
     */
    public boolean isOkPushed() {
        // Meaningful once the constructor has returned; only fetchButtonActionPerformed sets it to
        // true.
        return okPushed;
    }

    /**
     * Contains the result of an importBoardFile method
     * invokation.
     */
    private static class ImportBoardFileResult {

        // true if some errors happened. This value invalidates the
        // displayConfirmation (see below) value, i.e. if errors==true
        // then a confirmation dialog should not be displayed, because the
        // error messages were already displayed
        private boolean errors = false;

        // true if the caller should display a confirmation of the operation.
        private boolean displayConfirmation = true;

        /**
         * @param errors
         *            true if some errors happened. This value invalidates the
         *            displayConfirmation value, i.e. if errors==true then a
         *            confirmation dialog should not be displayed, because the
         *            error messages were already displayed
         * @param displayConfirmation
         *            true if the caller should display a confirmation of the
         *            operation.
         */
        public ImportBoardFileResult(boolean errors, boolean displayConfirmation) {
            // No setters exist, so a result keeps these two values for its lifetime.
            this.errors = errors;
            this.displayConfirmation = displayConfirmation;
        }

        /** Returns errors. */
        public boolean isErrors() {
            return errors;
        }

        /** Returns displayConfirmation. */
        public boolean isDisplayConfirmation() {
            return displayConfirmation;
        }
    }

    /**
     * List model for the list of boards
     */
    private static class BoardListModel extends AbstractListModel {

        /**
         * Keeps the list passed in. updateBoardList builds a new sorted list for every model, so
         * changes to the installed boards appear only after a rebuild.
         */
        private List<BoardFile> boardFiles = null;

        /**
         * Creates a new BoardListModel object.
         * 
         * @param boardFiles
         *            a list of all installed board files.
         */
        public BoardListModel(List<BoardFile> boardFiles) {
            this.boardFiles = boardFiles;
        } // end BoardListModel

        /**
         * The list never changes after construction, so the model fires no change events; a new
         * model is installed instead.
         */
        public int getSize() {
            return boardFiles.size();
        }

        public Object getElementAt(int index) {
            return boardFiles.get(index);
        }
    } // end BoardListModel

    /**
     * Cell renderer for the JList of available boards.
     */
    private static class BoardCellRenderer implements ListCellRenderer {

        /**
         * The mode decides whether original boards are drawn greyed out.
         */
        private int mode = -1;

        public BoardCellRenderer(int mode) {
            this.mode = mode;
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            BoardFile boardFile = (BoardFile) value;

            // A new label is created for every cell painted, showing the board's localized name.
            JLabel rendererComponent = new JLabel(boardFile.getLocalizedName());
            rendererComponent.setOpaque(true);
            rendererComponent.setHorizontalAlignment(JLabel.CENTER);
            // Selection colours are taken from the list, so selected rows match the list's own
            // look.
            if (isSelected) {
                rendererComponent.setBackground(list.getSelectionBackground());
                rendererComponent.setForeground(list.getSelectionForeground());
            } else {
                rendererComponent.setBackground(list.getBackground());
                rendererComponent.setForeground(list.getForeground());
            }

            // Original boards can not be deleted or exported, so they are
            // greyed out in manager mode
            Long checksum = boardFile.getChecksum();
            // Disabling the label only changes its look. Those rows can still be selected, and
            // updateButtonsState enforces the delete and export rules.
            if ((mode == MANAGER_MODE) && Initializer.isOriginalBoardChecksum(checksum)) {
                rendererComponent.setEnabled(false);
            }

            return rendererComponent;
        } // end getListCellRendererComponent

    } // end BoardCellRenderer

    /**
     * Waits in a separate thread, then imports a board file on the event thread and closes the
     * dialog.
     */
    private class AutoImporter extends Thread {

        private File boardFileToImport = null;

        // The parent component (used to center JOptionPane dialogs)
        private Component parent = null;

        /**
         * parent is the frame given to the dialog constructor, so the final success message is
         * centred on it rather than on the manager.
         */
        public AutoImporter(Component parent, File boardFileToImport) {
            this.parent = parent;
            this.boardFileToImport = boardFileToImport;
            setName("Auto importer for board file : " + boardFileToImport.getAbsolutePath());
            // The thread starts from its own constructor, so creating the object is enough to
            // launch the import.
            start();
        }

        public void run() {
            Barricade.logger.finest("Auto importing board file : " + boardFileToImport.getAbsolutePath());

            // Disable buttons before auto import process to prevent
            // user from performing actions. The dialog is changed on the event thread only.
            SwingUtilities.invokeLater(new Runnable() {
                // Runs on the event thread and disables Import and Close while the auto import is
                // pending; the second runnable enables them again.
                public void run() {
                    importButton.setEnabled(false);
                    closeButton.setEnabled(false);
                }
            });

            // Make it wait to let the user understand what's happening before
            // the import dialog actually opens
            try {
                // The 200 ms pause only delays the import; an interrupt just ends the pause early.
                Thread.sleep(200);
            } catch (InterruptedException e) {
            // Do nothing : sleep has only a cosmetic nature
            }

            // The rest runs on the event thread, as an import from the import button does.
            SwingUtilities.invokeLater(new Runnable() {
                // Posted after the first runnable, so it runs on the event queue after the buttons
                // were disabled.
                public void run() {
                    // Enable buttons again
                    importButton.setEnabled(true);
                    closeButton.setEnabled(true);

                    // Same importBoardFile as the Import button, with its error and question
                    // dialogs parented to this dialog. On success it also records the checksum
                    // returned by getAutoImportedBoardChecksum.
                    ImportBoardFileResult importBoardFileResult = importBoardFile(boardFileToImport);
                    boolean errors = importBoardFileResult.isErrors();
                    if (importBoardFileResult.isDisplayConfirmation() && !errors) {
                        java.awt.Toolkit.getDefaultToolkit().beep();
                        JOptionPane.showMessageDialog(parent, Barricade.messages.getString("board_manager_dialog_file_msg_import_ok"), Barricade.messages
                                .getString("info_dialog_title"), JOptionPane.INFORMATION_MESSAGE);
                    }
                    // The dialog closes after the import whatever the result. This makes the
                    // blocking setVisible in the constructor return to the caller.
                    closeDialog();
                }
            });
        }

    } // end AutoImporter

} // end BoardManagerDialog
