/*
 * Modal Swing dialog that asks for the row and column count of a new board. The constructor builds
 * the widgets, loads their texts from the message bundle, gives both spinners bounded number
 * models, routes window closing and Escape to cancel and Enter to OK, then shows itself. Because
 * the dialog is modal, the constructor returns only once the user has answered. The caller should
 * then check isOkPushed and read getRows and getColumns only if it is true, since otherwise both
 * stay -1.
 */
package barricade.editor;

import barricade.Barricade;
import barricade.core.Board;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;

import tools.Misc;
import tools.gui.WindowPosition;

/**
 * This is the dialog which asks the user for the dimensions of the board to be
 * created.
 * 
 *
 */
public class NewBoardSizeDialog extends JDialog {

	/**
	 * Set to true only by the OK path, after rows and columns have been read, so true always means
	 * the two sizes hold spinner values.
	 */
	private boolean okPushed = false;
	private int rows = -1;
	private int columns = -1;

	/** Creates the dialog and shows it */
	public NewBoardSizeDialog(Frame parent) {
		// The order of the next three calls matters: updateLocale and initializeSpinners use the
		// label, button and spinner fields, which are null until initComponents creates them.
		super(parent);
		initComponents();
		updateLocale();
		initializeSpinners();

		// setIconImage is looked up by reflection so the dialog still opens on a runtime whose
		// JDialog lacks that method. Any failure, missing method or otherwise, is only logged at
		// finest level and never stops construction.
		try {
			Class.forName(javax.swing.JDialog.class.getName()).getMethod(
					"setIconImage", Image.class).invoke(this,
					Barricade.iconImage);
		} catch (Exception e) {
			if (e instanceof NoSuchMethodException) {
				Barricade.logger
						.finest("Could not set icon image of dialog (java 5 ?)");
			} else {
				Barricade.logger.finest("Could not set icon image of dialog: "
						+ Misc.throwableToString(e));
			}
		}

		// The default close operation is DO_NOTHING_ON_CLOSE, so the title-bar close button
		// disposes the dialog only through this listener, which takes the cancel path and leaves
		// okPushed false.
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancelButtonActionPerformed(null);
			}
		});

		// Action when ESCAPE key is pressed
		AbstractAction cancelKey = new AbstractAction() {
			public void actionPerformed(ActionEvent evt) {
				cancelButtonActionPerformed(null);
			}
		};
		JComponent dialogRootPane = this.getRootPane();
		// Binding on the root pane with WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child
		// has focus, spinners included.
		dialogRootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancelAction");
		dialogRootPane.getActionMap().put("cancelAction", cancelKey);

		// Action when ENTER key is pressed
		AbstractAction okKey = new AbstractAction() {
			public void actionPerformed(ActionEvent evt) {
				okButtonActionPerformed(null);
			}
		};
		// Enter is bound the same way and goes through the same method as the OK button, so
		// keyboard and mouse confirmation read the spinners identically.
		dialogRootPane
				.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "validateAction");
		dialogRootPane.getActionMap().put("validateAction", okKey);

		// This fixed size replaces the one computed by pack in initComponents, and centering comes
		// after it because the position depends on the final size.
		setSize(280, 230);
		WindowPosition.centerPositionOnMotherFrame(this, parent);

		// Since the dialog is modal, this call blocks until dispose is called from OK or cancel.
		setVisible(true);
		toFront();

	}

	/**
	 * Each model starts at the EditorFrame default and is limited to the Board minimum and maximum
	 * with step 1, so OK can only return sizes in that range. SpinnerNumberModel throws
	 * IllegalArgumentException if a default lies outside its bounds.
	 */
	private void initializeSpinners() {
		/* Row spinner */
		SpinnerNumberModel rowModel = new SpinnerNumberModel(EditorFrame.DEFAULT_NEW_BOARD_Y_SIZE, Board.BOARD_MINIMUM_Y_SIZE, Board.BOARD_MAXIMUM_Y_SIZE, 1);
		rowSpinner.setModel(rowModel);

		/* Column spinner */
		SpinnerNumberModel colModel = new SpinnerNumberModel(EditorFrame.DEFAULT_NEW_BOARD_X_SIZE, Board.BOARD_MINIMUM_X_SIZE, Board.BOARD_MAXIMUM_X_SIZE, 1);
		columnSpinner.setModel(colModel);

	}

	/**
	 * Updates texts from the current locale
	 */
	private void updateLocale() {
		// Texts set here replace the placeholder texts given in initComponents.
		this.setTitle(Barricade.messages
				.getString("new_board_size_dialog_title"));

		dimensionLabel.setText(Barricade.messages
				.getString("new_board_size_dialog_dimension_label"));

		rowLabel.setText(Barricade.messages
				.getString("new_board_size_dialog_row_label"));
		
		columnLabel.setText(Barricade.messages
				.getString("new_board_size_dialog_column_label"));

		okButton.setText(Barricade.messages
				.getString("new_board_size_dialog_ok_button"));
		
		cancelButton.setText(Barricade.messages
				.getString("new_board_size_dialog_cancel_button"));
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		rowLabel = new javax.swing.JLabel();
		columnLabel = new javax.swing.JLabel();
		okButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();
		dimensionLabel = new javax.swing.JLabel();
		rowSpinner = new javax.swing.JSpinner();
		columnSpinner = new javax.swing.JSpinner();

		// Closing is handled by the window listener added in the constructor, which goes to
		// cancel.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setModal(true);
		setResizable(false);
		getContentPane().setLayout(new java.awt.GridBagLayout());

		rowLabel.setText("Number or rows :");
		// The layout is a two-column grid: the heading spans both columns in row 0, labels sit
		// right-aligned in column 0 with spinners left-aligned in column 1 for rows 1 and 2, and
		// the two buttons share row 3.
		java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(5, 20, 7, 5);
		getContentPane().add(rowLabel, gridBagConstraints1);

		columnLabel.setText("Number of columns :");
		java.awt.GridBagConstraints gridBagConstraints22 = new java.awt.GridBagConstraints();
		gridBagConstraints22.gridx = 0;
		gridBagConstraints22.gridy = 2;
		gridBagConstraints22.anchor = GridBagConstraints.EAST;
		gridBagConstraints22.weightx = 1.0;
		gridBagConstraints22.insets = new java.awt.Insets(7, 20, 5, 5);
		getContentPane().add(columnLabel, gridBagConstraints22);

		okButton.setText("Ok");
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});

		java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 3;
		gridBagConstraints3.weightx = 1.0;
		gridBagConstraints3.insets = new java.awt.Insets(20, 20, 20, 10);
		getContentPane().add(okButton, gridBagConstraints3);

		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 3;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.insets = new java.awt.Insets(20, 10, 20, 20);
		getContentPane().add(cancelButton, gridBagConstraints2);

		dimensionLabel.setText("Enter the new board dimensions :");
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 0;
		gridBagConstraints5.gridwidth = 2;
		gridBagConstraints5.weightx = 1.0;
		gridBagConstraints5.insets = new java.awt.Insets(20, 20, 20, 20);
		getContentPane().add(dimensionLabel, gridBagConstraints5);

		GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
		gridBagConstraints6.gridx = 1;
		gridBagConstraints6.gridy = 1;
		gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints6.insets = new java.awt.Insets(5, 5, 7, 20);
		getContentPane().add(rowSpinner, gridBagConstraints6);

		GridBagConstraints gridBagConstraints223 = new java.awt.GridBagConstraints();
		gridBagConstraints223.gridx = 1;
		gridBagConstraints223.gridy = 2;
		gridBagConstraints223.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints223.insets = new java.awt.Insets(5, 5, 7, 20);
		getContentPane().add(columnSpinner, gridBagConstraints223);

		pack();
	}

	private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
		Barricade.logger.finest("Ok pushed");

		// The casts hold because the models were built from int values, so the spinners hold
		// Integer objects.
		rows = (Integer) rowSpinner.getValue();
		columns = (Integer) columnSpinner.getValue();

		okPushed = true;
		this.dispose();
	}

	/**
	 * Cancel leaves rows, columns and okPushed at their initial values.
	 */
	private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
		Barricade.logger.finest("Cancel pushed");
		this.dispose();
	}

	/**
	 * Indicates if the OK button has been pressed
	 * 
	 * @return
	 */
	public boolean isOkPushed() {
		return okPushed;
	}

	/**
	 * Returns the number of rows.
	 * 
	 * @return
	 */
	public int getRows() {
		return rows;
	}

	/**
	 * Returns the number of columns.
	 * 
	 * @return
	 */
	public int getColumns() {
		return columns;
	}




	/**
	 * These fields are assigned in initComponents, which the constructor calls first.
	 */
	private javax.swing.JButton cancelButton;
	private javax.swing.JLabel columnLabel;
	private javax.swing.JSpinner columnSpinner;
	private javax.swing.JLabel dimensionLabel;
	private javax.swing.JButton okButton;
	private javax.swing.JLabel rowLabel;
	private javax.swing.JSpinner rowSpinner;

}
