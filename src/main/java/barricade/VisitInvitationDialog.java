package barricade;

import barricade.init.Initializer;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

import tools.gui.WindowPosition;

/**
 * This dialog is used to invite the player to visit an URL.
 * According to the selected option, the network tutorial or the editor help
 * may be launched.
 *
 *
 */
public class VisitInvitationDialog extends JDialog {

	/**
	 * Indicate that the player may launch the network tutorial URL.
	 */
	public static final int NETWORK=0;

	/**
	 * Indicate that the player may launch the editor component help URL.
	 */
	public static final int EDITOR=1;

	/**
	 * Indicate that the player may launch the network tutorial or the editor help URL.
	 *
	 * Possible values: {@link #NETWORK}, {@link #EDITOR}
	 */
	private int purpose = -1;


	/** Creates new form VisitInvitationDialog */
	public VisitInvitationDialog(Frame parent, int purpose) {
		// Modal dialog, so the setVisible(true) call at the end of this constructor blocks until
		// the dialog is disposed; the constructor returns only after the user has answered.
		super(parent, true);
		initComponents();

		try {

			/**
			 * Since setIconImage is a java 6 method, we will call it through
			 * reflection. That way, the Java 1.5 compiler won't complain.
			 */
			Class.forName("javax.swing.JDialog").getMethod("setIconImage", Image.class).invoke(this, Barricade.iconImage);

		}
		catch (Exception e) {
			// Runtimes without JDialog.setIconImage raise NoSuchMethodException here; any failure
			// only leaves the default icon and is logged, never rethrown.
			if (e instanceof NoSuchMethodException) { // java 5 problem
				Barricade.logger.finest("Could not set icon image of dialog (java 5 ?)");
			}
			else {
				Barricade.logger.finest("Could not set icon image of dialog: "+e.getClass().getName()+": "+e.getMessage());
			}
		}

		// Must be set before updateLocale, which throws IllegalArgumentException for any value
		// other than NETWORK or EDITOR, so an unsupported purpose aborts construction.
		this.purpose = purpose;

		updateLocale();



		/** If the user chooses to close the dialog, this
		 * has the same result as if the user chose "No". */
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent win){
				closeDialog();
			}
		});

		/** Also, ESCAPE is the same as voluntary close. */
		AbstractAction escapeAction = new AbstractAction(){
			public void actionPerformed(ActionEvent evt){
				closeDialog();
			}
		};
		JComponent	rootPane = this.getRootPane();
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component holds the focus.
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0), "closeDialog");
		rootPane.getActionMap().put("closeDialog",escapeAction);

		pack();
		// Replaces the packed size with a fixed 430x180, so long localized messages are not
		// guaranteed to fit.
		setSize(new Dimension(430,180));
		// Centering runs after the final size is set so the position uses the 430x180 dimensions.
		WindowPosition.centerPositionOnMotherFrame(this, parent);

		/** Put the focus on the "yes" button. */
		yesButton.requestFocus();
		Toolkit.getDefaultToolkit().beep();
		// Must stay last: being modal, this blocks, and every setup step above has to be done
		// first.
		setVisible(true);

	}



	/**
	 * Every way of leaving the dialog (Yes, No, window close, Escape) goes through here, so the
	 * "no more" choice is always honored.
	 */
	public void closeDialog(){
		Barricade.logger.finest("Closing visit invitation dialog.");

		// The flag is cleared and the property file written only when the box is ticked; otherwise
		// the invitation keeps appearing.
		if (noMoreCheckBox.isSelected()){
			switch(purpose) {
			case NETWORK:
				Barricade.displayNetworkTutorialInvitationOption = false;
				break;
			case EDITOR:
				Barricade.displayEditorTutorialInvitationOption = false;
				break;
			default:
				// The constructor already rejects other values through updateLocale, so this
				// branch is not reached for a constructed dialog.
				throw new IllegalArgumentException("Unsupported purpose : "+purpose);
			}
			Initializer.updatePropertyFile();
		}
		dispose();
	}



	/**
	 * Update the strings according to the current locale.
	 */
	private void updateLocale(){
		this.setTitle(Barricade.messages.getString("visit_invitation_dialog_title"));
		noMoreCheckBox.setText(Barricade.messages.getString("visit_invitation_dialog_no_more_checkbox"));
		yesButton.setText(Barricade.messages.getString("visit_invitation_dialog_yes_button"));
		noButton.setText(Barricade.messages.getString("visit_invitation_dialog_no_button"));
		switch(purpose) {
		case NETWORK:
			messageLabel.setText(Barricade.messages.getString("visit_invitation_dialog_network_msg"));
			break;
		case EDITOR:
			messageLabel.setText(Barricade.messages.getString("visit_invitation_dialog_editor_msg"));
			break;
		default:
			throw new IllegalArgumentException("Unsupported purpose : "+purpose);
		}
	}

	private void initComponents() {//GEN-BEGIN:initComponents
		java.awt.GridBagConstraints gridBagConstraints;

		messageLabel = new javax.swing.JLabel();
		noMoreCheckBox = new javax.swing.JCheckBox();
		yesButton = new javax.swing.JButton();
		noButton = new javax.swing.JButton();

		// Closing via the window frame must not dispose directly, so the window listener can route
		// it through closeDialog.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new java.awt.GridBagLayout());

		messageLabel.setForeground(java.awt.Color.blue);
		// Placeholder text; updateLocale replaces it right after initComponents returns.
		messageLabel.setText("Would you like to visit this URL ?");
		messageLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
		getContentPane().add(messageLabel, gridBagConstraints);

		noMoreCheckBox.setText("Do not display this message again");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
		getContentPane().add(noMoreCheckBox, gridBagConstraints);

		yesButton.setText("Yes");
		yesButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				yesButtonActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
		getContentPane().add(yesButton, gridBagConstraints);

		noButton.setText("No");
		noButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				noButtonActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
		getContentPane().add(noButton, gridBagConstraints);

		pack();
	}//GEN-END:initComponents

	private void yesButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_yesButtonActionPerformed
		// The dialog is disposed and the preference saved before the URL is opened.
		closeDialog();
		switch(purpose) {
		case NETWORK:
			UpdateSystem.visitNetworkHelpURL();
			break;
		case EDITOR:
			UpdateSystem.visitEditorHelpURL();
			break;
		default:
			throw new IllegalArgumentException("Unsupported purpose : "+purpose);
		}
	}//GEN-LAST:event_yesButtonActionPerformed

	private void noButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_noButtonActionPerformed
		closeDialog();
	}//GEN-LAST:event_noButtonActionPerformed


	/** Swing Objects */
	private JButton noButton;
	private JLabel messageLabel;
	private JCheckBox noMoreCheckBox;
	private JButton yesButton;

}
