/*
 * Shows a modal dialog with one row per saved-game slot (radio button, game name, board name,
 * date) and lets the user pick a slot to save into or load from. The constructor first builds the
 * panels and buttons in initComponents, then fills the slot grid and preselects a default in
 * addMyComponents, wires the buttons and keys, replaces the placeholder texts with localized ones,
 * and finally shows itself. Because the dialog is modal, setVisible(true) blocks until dispose(),
 * so the caller reads getSelectedSavedGameFile only after the constructor returns. The per-slot
 * arrays share one index with savedGameFiles, and chosenSavedGameFile is set only by
 * saveOrLoadPushed just before it disposes the dialog. Buttons, Enter, Escape and the arrow keys
 * all lead to the same three handlers: moveCursor, saveOrLoadPushed and cancelPushed.
 */
package barricade;

import barricade.init.Initializer;
import barricade.init.SavedGameFile;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import tools.gui.InputDialog;
import tools.gui.WindowPosition;

/**
 * The game saving/loading dialog. It lets the user choose which slot he would
 * like to save/load the game to/from.
 *
 * @assumption A game name has max 30 characters
 */
public class SaveAndLoadGameDialog
  extends JDialog
{

  /**
   * Row count, taken from savedGameFiles.length; it is the length of every per-slot array below.
   */
  private int nSlots = 0;
  private boolean saveMode = true;
  /**
   * A null entry marks a free slot; entry i is shown in grid row i + 1 with the label i + 1.
   */
  SavedGameFile[] savedGameFiles = null;
  JLabel slotsLabel = null;
  JLabel namesLabel = null;
  JLabel boardsLabel = null;
  JLabel datesLabel = null;
  /**
   * Kept in one ButtonGroup, so at most one slot is selected; findSelectedIndex scans these to
   * know which slot the user chose.
   */
  JRadioButton[] slotRadioButtons = null;
  private ButtonGroup radiotButtonGroup = null;
  JLabel[] slotNameLabels = null;
  JLabel[] slotBoardLabels = null;
  JLabel[] slotDateLabels = null;
  /**
   * Stays null unless saveOrLoadPushed completes, so null is what the caller sees after a cancel,
   * a window close or the unregistered path.
   */
  private SavedGameFile chosenSavedGameFile = null;
  private JButton cancelButton;
  private JButton saveOrLoadButton;
  private JPanel slotSelectionPanel;
  private JPanel validationPanel;

  /**
   * @param mother The frame which contained this dialog
   * @param saveMode Is this dialog to use in save saveMode ?
   * @param savedGameFiles Array of saved game info
   */
  public SaveAndLoadGameDialog(Frame mother, boolean saveMode, SavedGameFile[] savedGameFiles)
  {
    // The true flag makes the dialog modal, which is what makes the setVisible call at the end of
    // the constructor block.
    super(mother, true);
    // Must run first: it creates the panels and buttons that addMyComponents, updateLocale and the
    // listeners below use.
    initComponents();
    // These fields must be set before addMyComponents, which sizes its arrays by nSlots and picks
    // the default slot by saveMode.
    this.nSlots = savedGameFiles.length;
    this.saveMode = saveMode;
    this.savedGameFiles = savedGameFiles;

    addMyComponents(); // add our components
    saveOrLoadButton.addActionListener(new ActionListener()
    {

      @Override
      public void actionPerformed(ActionEvent e)
      {
        saveOrLoadPushed();
      }
    });
    cancelButton.addActionListener(new ActionListener()
    {

      @Override
      public void actionPerformed(ActionEvent e)
      {
        cancelPushed();
      }
    });
    // Overwrites the placeholder title, border and button texts set in initComponents with
    // messages chosen by saveMode.
    updateLocale();
    // Needs the slot arrays that addMyComponents created, so it cannot move above that call.
    addKeyListenerToComponents();
    this.pack();
    // Replaces the packed size with a fixed 600 by 505 window.
    this.setSize(600, 505);
    this.setResizable(false);
    WindowPosition.centerPositionOnMotherFrame(this, mother);
    // Blocks here until saveOrLoadPushed or cancelPushed disposes the dialog.
    setVisible(true);
  }

  /**
   * Installs two key handlers: one on the slot rows with arrows, Enter and Escape, and one on the
   * buttons without Enter.
   */
  private void addKeyListenerToComponents()
  {
    // adding the key listener to the rows
    KeyAdapter slotKeyListener = new KeyAdapter()
    {

      @Override
      public void keyPressed(KeyEvent ke)
      {
        switch (ke.getKeyCode())
        {
          case KeyEvent.VK_DOWN:
            moveCursor(false);
            break;
          case KeyEvent.VK_UP:
            moveCursor(true);
            break;
          case KeyEvent.VK_ENTER:
            saveOrLoadPushed();
            break;
          case KeyEvent.VK_ESCAPE:
            cancelPushed();
            break;
          default:
        }
      }
    };
    // The row handler goes on each radio button, name label and date label; the board labels get
    // none.
    for (int i = 0; i < nSlots; i++)
    {
      slotRadioButtons[i].addKeyListener(slotKeyListener);
      slotDateLabels[i].addKeyListener(slotKeyListener);
      slotNameLabels[i].addKeyListener(slotKeyListener);
    }
    // adding the key listener to the buttons
    KeyAdapter buttonKeyListener = new KeyAdapter()
    {

      // Same as the row handler except that Enter is not mapped, so pressing Enter on a focused
      // button is not routed to saveOrLoadPushed here.
      @Override
      public void keyPressed(KeyEvent ke)
      {
        switch (ke.getKeyCode())
        {
          case KeyEvent.VK_DOWN:
            moveCursor(false);
            break;
          case KeyEvent.VK_UP:
            moveCursor(true);
            break;
          case KeyEvent.VK_ESCAPE:
            cancelPushed();
            break;
          default:
        }
      }
    };
    saveOrLoadButton.addKeyListener(buttonKeyListener);
    cancelButton.addKeyListener(buttonKeyListener);

  }

  /**
   * This selected slot is not significant in playing, but in the game dialog,
   * the managing of the dialog will need to know if the player wants to save
   * the current game and, if so, in which file.
   *
   * @return The saved game file representation of the selected slot, or null if
   * the dialog was cancelled
   */
  public SavedGameFile getSelectedSavedGameFile()
  {
    // Logs at finest level only; the returned value is whatever saveOrLoadPushed stored, or null.
    Barricade.logger.finest("Want to " + (saveMode ? "save" : "load")
      + " saved game file: " + chosenSavedGameFile);
    return chosenSavedGameFile;
  }

  /**
   * Walks from the selected row toward the top or bottom and selects the first enabled radio
   * button, skipping disabled free slots in load mode. For example, in load mode with slots 0 and
   * 3 filled and slot 0 selected, moving down checks 1 and 2 (disabled) and selects 3. If no
   * enabled row lies in that direction, or nothing is selected, the selection does not change.
   */
  private void moveCursor(boolean up)
  {
    int selectedIndex = findSelectedIndex();
    if (selectedIndex != -1)
    {
      if (up)
      {
        // The loop stops at index 0, so moving up from the first row does nothing; the down loop
        // stops at nSlots - 1 in the same way.
        while (selectedIndex > 0)
        {
          selectedIndex--;
          if (slotRadioButtons[selectedIndex].isEnabled())
          {
            slotRadioButtons[selectedIndex].setSelected(true);
            break;
          }
        }
      }
      else
      {
        while (selectedIndex < nSlots - 1)
        {
          selectedIndex++;
          if (slotRadioButtons[selectedIndex].isEnabled())
          {
            slotRadioButtons[selectedIndex].setSelected(true);
            break;
          }
        }
      }
    }
  }

  /**
   * Returns the first selected index, or -1 when nothing is selected, which happens when no slot
   * fits the mode in selectDefaultSlot and the user has not clicked one.
   */
  private int findSelectedIndex()
  {
    int selectedIndex = -1;
    for (int i = 0; i < nSlots; i++)
    {
      if (slotRadioButtons[i].isSelected())
      {
        selectedIndex = i;
        break;
      }
    }
    return selectedIndex;
  }

  /**
   * Only the title and the action button depend on saveMode; the border and cancel texts are the
   * same in both modes.
   */
  private void updateLocale()
  {
    if (saveMode)
    {
      this.setTitle(Barricade.messages.getString("save_and_load_dialog_title_save"));
      saveOrLoadButton.setText(Barricade.messages.getString("save_and_load_dialog_save_button"));
    }
    else
    {
      this.setTitle(Barricade.messages.getString("save_and_load_dialog_title_load"));
      saveOrLoadButton.setText(Barricade.messages.getString("save_and_load_dialog_load_button"));
    }
    slotSelectionPanel.setBorder(new TitledBorder(Barricade.messages.getString(
      "save_and_load_dialog_slot_panel_border")));
    validationPanel.setBorder(new TitledBorder(Barricade.messages.getString(
      "save_and_load_dialog_validation_panel_border")));
    cancelButton.setText(Barricade.messages.getString("save_and_load_dialog_cancel_button"));
  }

  /**
   * Builds a four-column grid in slotSelectionPanel: the header labels sit in row 0 and slot i in
   * row i + 1. The arrays allocated here are later read by the key handlers, moveCursor and
   * saveOrLoadPushed.
   */
  private void addMyComponents()
  {
    slotRadioButtons = new JRadioButton[nSlots];
    radiotButtonGroup = new ButtonGroup();
    // with this group, the radio button will be mutually exclusive
    slotNameLabels = new JLabel[nSlots];
    slotBoardLabels = new JLabel[nSlots];
    slotDateLabels = new JLabel[nSlots];
    Color columnTitleColor = Color.BLUE;

    // table headers
    slotsLabel = new JLabel(Barricade.messages.getString("save_and_load_dialog_column_slot"));
    slotsLabel.setForeground(columnTitleColor);
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.ipadx = 0;
    gridBagConstraints.ipady = 0;
    gridBagConstraints.anchor = GridBagConstraints.CENTER;
    // Headers get horizontal weight 1.0, and so do the name cells, so extra width goes to those
    // columns while the slot, board and date cells keep weight 0.
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.insets = new Insets(10, 10, 0, 0);
    slotSelectionPanel.add(slotsLabel, gridBagConstraints);

    namesLabel = new JLabel(Barricade.messages.getString("save_and_load_dialog_column_name"));
    namesLabel.setForeground(columnTitleColor);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.ipadx = 0;
    gridBagConstraints.ipady = 0;
    gridBagConstraints.anchor = GridBagConstraints.CENTER;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.insets = new Insets(10, 10, 0, 0);
    slotSelectionPanel.add(namesLabel, gridBagConstraints);

    boardsLabel = new JLabel(Barricade.messages.getString("save_and_load_dialog_column_board"));
    boardsLabel.setForeground(columnTitleColor);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.ipadx = 0;
    gridBagConstraints.ipady = 0;
    gridBagConstraints.anchor = GridBagConstraints.CENTER;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.insets = new Insets(10, 10, 0, 0);
    slotSelectionPanel.add(boardsLabel, gridBagConstraints);

    datesLabel = new JLabel(Barricade.messages.getString("save_and_load_dialog_column_date"));
    datesLabel.setForeground(columnTitleColor);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.ipadx = 0;
    gridBagConstraints.ipady = 0;
    gridBagConstraints.anchor = GridBagConstraints.CENTER;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 0.0;
    gridBagConstraints.insets = new Insets(10, 10, 0, 0);
    slotSelectionPanel.add(datesLabel, gridBagConstraints);

    // table rows
    for (int i = 0; i < nSlots; i++)
    {
      SavedGameFile sgf = savedGameFiles[i];

      // row header - the slot number
      slotRadioButtons[i] = new JRadioButton();
      // Pads one-digit numbers so the labels line up: slot 1 shows " 1." and slot 10 shows "10.".
      if (i < 9) // add a space before the index
      {
        slotRadioButtons[i].setText(" " + (i + 1) + ".");
      }
      else
      {
        slotRadioButtons[i].setText((i + 1) + ".");
      }

      // In load mode a free slot is disabled, so moveCursor skips it and the user cannot select
      // it.
      if (!saveMode && sgf == null)
      {
        // slot is free, so it cannot be chosen for loading
        slotRadioButtons[i].setEnabled(false);
      }
      // Adding every button to the group keeps the slots mutually exclusive.
      radiotButtonGroup.add(slotRadioButtons[i]);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = i + 1;
      gridBagConstraints.gridwidth = 1;
      gridBagConstraints.gridheight = 1;
      gridBagConstraints.fill = GridBagConstraints.NONE;
      gridBagConstraints.ipadx = 0;
      gridBagConstraints.ipady = 0;
      gridBagConstraints.anchor = GridBagConstraints.CENTER;
      gridBagConstraints.weightx = 0.0;
      gridBagConstraints.weighty = 0.0;
      // Only the last row gets a bottom inset of 10, to leave a gap above the panel border.
      if (i < nSlots - 1)
      {
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);

      }
      else // last slot - add the bottom inset
      {
        gridBagConstraints.insets = new Insets(10, 10, 10, 0);
      }
      slotSelectionPanel.add(slotRadioButtons[i], gridBagConstraints);

      // slot name
      slotNameLabels[i] = new JLabel();
      if (sgf != null)
      {
        slotNameLabels[i].setText(sgf.getName());
      }
      else // it is a free slot
      {
        slotNameLabels[i].setText(Barricade.messages.getString(
          "save_and_load_dialog_free_slot"));
        slotNameLabels[i].setEnabled(false);
      }
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = i + 1;
      gridBagConstraints.gridwidth = 1;
      gridBagConstraints.gridheight = 1;
      gridBagConstraints.fill = GridBagConstraints.NONE;
      gridBagConstraints.ipadx = 0;
      gridBagConstraints.ipady = 0;
      gridBagConstraints.anchor = GridBagConstraints.CENTER;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 0.0;
      if (i < nSlots - 1)
      {
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);

      }
      else // last slot - add the bottom inset
      {
        gridBagConstraints.insets = new Insets(10, 10, 10, 0);
      }
      slotSelectionPanel.add(slotNameLabels[i], gridBagConstraints);

      // board name
      slotBoardLabels[i] = new JLabel();
      if (sgf != null)
      {
        // A saved game whose board is gone (deleted) is listed with an empty board name; MenuBar
        // refuses to load it.
        String boardName = Barricade.boardFiles.containsKey(sgf.getBoardChecksum())
          ? Barricade.boardFiles.get(sgf.getBoardChecksum()).getLocalizedName() : "";
        slotBoardLabels[i].setText(boardName);
      }
      else // it is a free slot
      {
        slotBoardLabels[i].setText(Barricade.messages.getString(
          "save_and_load_dialog_free_slot"));
        slotBoardLabels[i].setEnabled(false);
      }
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = i + 1;
      gridBagConstraints.gridwidth = 1;
      gridBagConstraints.gridheight = 1;
      gridBagConstraints.fill = GridBagConstraints.NONE;
      gridBagConstraints.ipadx = 0;
      gridBagConstraints.ipady = 0;
      gridBagConstraints.anchor = GridBagConstraints.CENTER;
      gridBagConstraints.weightx = 0.0;
      gridBagConstraints.weighty = 0.0;
      if (i < nSlots - 1)
      {
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);

      }
      else // last slot - add the bottom inset
      {
        gridBagConstraints.insets = new Insets(10, 10, 10, 0);
      }
      slotSelectionPanel.add(slotBoardLabels[i], gridBagConstraints);

      slotDateLabels[i] = new JLabel();
      if (sgf != null)
      {
        String strDate = dateToString(sgf.getDate());
        slotDateLabels[i].setText(strDate);
      }
      else // it is a free slot
      {
        slotDateLabels[i].setText(Barricade.messages.getString(
          "save_and_load_dialog_free_slot"));
        slotDateLabels[i].setEnabled(false);
      }

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 3;
      gridBagConstraints.gridy = i + 1;
      gridBagConstraints.gridwidth = 1;
      gridBagConstraints.gridheight = 1;
      gridBagConstraints.fill = GridBagConstraints.NONE;
      gridBagConstraints.ipadx = 0;
      gridBagConstraints.ipady = 0;
      gridBagConstraints.anchor = GridBagConstraints.CENTER;
      gridBagConstraints.weightx = 0.0;
      gridBagConstraints.weighty = 0.0;
      if (i < nSlots - 1)
      {
        // The date column is the last one, so it also gets a right inset of 10.
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);

      }
      else // last slot - add the bottom inset
      {
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
      }
      slotSelectionPanel.add(slotDateLabels[i], gridBagConstraints);

    }
    // Runs after all buttons have joined the group, so selecting one here deselects the others.
    selectDefaultSlot(saveMode);
  }

  /**
   * French puts the day first and any other locale puts the month first. Locale.equals also
   * compares country and variant, so only a locale with language fr and no country or variant
   * takes the day-first branch.
   */
  private static String dateToString(Date date)
  {
    SimpleDateFormat dateFormat = null;
    if (Barricade.locale.equals(Locale.FRENCH))
    {
      dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    }
    else
    {
      dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
    }
    return dateFormat.format(date);
  }

  /**
   * In save mode selects the first free slot; in load mode the first filled one. If none matches,
   * for example save mode with every slot full, nothing is selected and the action button does
   * nothing until the user clicks a row. The parameter hides the field but is passed the same
   * value.
   */
  private void selectDefaultSlot(boolean saveMode)
  {
    for (int slotIndex = 0; slotIndex < nSlots; slotIndex++)
    {
      if ((savedGameFiles[slotIndex] == null && saveMode) // empty slot
        || (savedGameFiles[slotIndex] != null && !saveMode))// filled slot
      {
        slotRadioButtons[slotIndex].setSelected(true);
        break;
      }
    }
  }

  private void saveOrLoadPushed()
  {

    // When unregistered, the user gets a beep and a message, the blocked-features page is visited,
    // and the dialog closes with chosenSavedGameFile still null.
    if (!Barricade.isRegistered)
    {
      Toolkit.getDefaultToolkit().beep();
      JOptionPane.showMessageDialog(SaveAndLoadGameDialog.this,
        Barricade.messages.getString("save_and_load_dialog_msg_unregistered"),
        Barricade.messages.getString("info_dialog_title"),
        JOptionPane.INFORMATION_MESSAGE);
      // visit update URL
      UpdateSystem.visitBlockedFeaturesURL();
      // exit this dialog
      cancelPushed();
      return;
    }

    int selectedIndex = findSelectedIndex();
    // With no selection the dialog simply stays open.
    if (selectedIndex == -1)
    {
      // no slot selected
      return;
    }
    SavedGameFile sgf = savedGameFiles[selectedIndex];
    if (saveMode)
    {
      // Ask for a slot name
      String slotName = "";
      // Overwriting a filled slot needs a Yes; any other answer returns and leaves the dialog
      // open. On Yes, the old name becomes the default text of the name prompt.
      if (sgf != null)
      {
        // Check if the user wants to override the slot
        Toolkit.getDefaultToolkit().beep();
        int response = JOptionPane.showConfirmDialog(SaveAndLoadGameDialog.this,
          Barricade.messages.getString("save_and_load_dialog_confirm_dialog_msg"),
          Barricade.messages.getString("confirm_dialog_title"),
          JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (response != JOptionPane.YES_OPTION)
        {
          return;
        }
        else
        {
          slotName = sgf.getName();
        }
      }
      else // new saved game file
      {
        // A free slot gets a new SavedGameFile built with selectedIndex + 1, the number shown on
        // that row.
        sgf = new SavedGameFile(null, null, selectedIndex + 1, 0, 0);
      }
      // Check that the player does not use a prohibited character
      while (true)
      {
        // Re-asks until the name has no prohibited characters; because slotName is reassigned, a
        // rejected name is offered again as the default text. The 30 is the maximum length
        // enforced by the input dialog.
        slotName = InputDialog.askForString(Barricade.barricade,
          Barricade.messages.getString("save_and_load_dialog_game_name_"
          + "input_dialog_title"),
          Barricade.messages.getString(
          "save_and_load_dialog_game_name_input_dialog_msg"),
          slotName, 30, Barricade.messages.getString(
          "input_dialog_max_length_error_msg"),
          Barricade.messages.getString(
          "input_dialog_max_length_error_title"));
        if (Initializer.isProhibitedCharactersFree(slotName,
          Initializer.PROHIBITED_SAVE_SLOT_NAME_CHARACTERS))
        {
          break;
        }
        Toolkit.getDefaultToolkit().beep();
        // The error shows the rejected name and the prohibited characters, built from the
        // character array.
        JOptionPane.showMessageDialog(this, MessageFormat.format(
          Barricade.messages.getString(
          "error_dialog_prohibited_save_slot_name_characters"),
          slotName, new String(Initializer.PROHIBITED_SAVE_SLOT_NAME_CHARACTERS)),
          Barricade.messages.getString("error_dialog_title"),
          JOptionPane.ERROR_MESSAGE);
      }
      // The name is stored only after it passes the check, then disposing ends the modal wait in
      // the constructor.
      sgf.setName(slotName);
      chosenSavedGameFile = sgf;
      dispose();
    }
    else // Load mode
    {
      // Free slots are disabled in load mode and never chosen by selectDefaultSlot or moveCursor,
      // so a null here means that rule was broken.
      if (sgf == null)
      {
        throw new IllegalStateException("Load mode cannot give null selected "
          + "saved game info");
      }
      chosenSavedGameFile = sgf;
      dispose();
    }
  }

  /**
   * Leaves chosenSavedGameFile untouched, so the caller gets null.
   */
  private void cancelPushed()
  {
    dispose();
  }

  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents()
  {
    slotSelectionPanel = new javax.swing.JPanel();
    validationPanel = new javax.swing.JPanel();
    saveOrLoadButton = new javax.swing.JButton();
    cancelButton = new javax.swing.JButton();

    // Closing the window disposes it without setting a selection, which has the same effect as
    // Cancel.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    // Placeholder texts; updateLocale replaces the title, both borders and both button labels.
    setTitle("Save or Load game");
    getContentPane().setLayout(new java.awt.GridBagLayout());

    slotSelectionPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Slot selection"));
    slotSelectionPanel.setLayout(new java.awt.GridBagLayout());
    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    getContentPane().add(slotSelectionPanel, gridBagConstraints);

    validationPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Validation"));
    validationPanel.setLayout(new java.awt.GridBagLayout());

    saveOrLoadButton.setText("Save/Load");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    validationPanel.add(saveOrLoadButton, gridBagConstraints);

    cancelButton.setText("Cancel");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    validationPanel.add(cancelButton, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
    getContentPane().add(validationPanel, gridBagConstraints);

    // This packed size is overridden by the fixed setSize call in the constructor.
    pack();
  }// </editor-fold>//GEN-END:initComponents
}
