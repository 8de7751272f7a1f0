package barricade.editor;

import barricade.Barricade;
import barricade.init.Initializer;
import barricade.init.LocalesInfo;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import tools.gui.LimitedTextField;
import tools.gui.WindowPosition;

/**
 * The Board GUI editor's rename Dialog box : allows to change default name, international names and author information.
 */
public class RenameDialog
	extends JDialog {

	// Names given as arguments
	private String originalDefaultName = null; // The original default name
	private Map<Locale, String> originalIntNames = null; // The original int names
	private String originalAuthorName = null; // The original author name
	private String originalAuthorWebSite = null; // The original author's web site
	private String originalAuthorMail = null; // The original author's mail
	
	/**
	 * These stay null unless Ok was pressed and at least one value changed.
	 */
	private String newDefaultName = null; // The new default name
	private Map<Locale, String> newIntNames = null; // The new int names
	private String newAuthorName = null; // The new author name
	private String newAuthorWebSite = null; // The new author's web site
	private String newAuthorMail = null; // The new author's mail
	
	List<LocalesInfo.LocaleInfo> supportedLocales = null; // The list of the supported locales
	/**
	 * Stays -1 until addMyComponents has read the locales.
	 */
	private int nSupportedLocales = -1; // The length of supportedLocales

	/** Whether the Ok button was pushed */
	private boolean okPushed = false;

	/** namesChanged property */
	private boolean namesChanged = false;

	private JLabel[] intNamesLabels = null;
	private JTextField[] intNamesTextFields = null;

	/**
	 * Creates new RenameDialog box
	 * 
	 * @param motherFrame  The mother frame
	 * @param originalDefaultName The original default name
	 * @param originalIntNames The original int names
	 * @param originalAuthorName The original author name
	 * @param originalAuthorWebSite The original author's web site address
	 * @param originalAuthorMail The original author's mail
	 */
	public RenameDialog (
		Frame motherFrame,
		String originalDefaultName,
		Map<Locale, String> originalIntNames,
		String originalAuthorName,
		String originalAuthorWebSite,
		String originalAuthorMail) {
			
		super(motherFrame, true);
		initComponents();
		
		this.originalDefaultName = originalDefaultName; // The original default name
		this.originalIntNames = originalIntNames; // The original int names
		this.originalAuthorName = originalAuthorName; // The original author name
		this.originalAuthorWebSite = originalAuthorWebSite; // The original author's web site
		this.originalAuthorMail = originalAuthorMail; // The original author's mail
		
		// Must run after the original values are stored above, because it copies them into the
		// text fields and reads originalIntNames for every supported locale.
		addMyComponents();
		// Runs after initComponents so the translated strings replace the English placeholder
		// texts set there.
		updateLocale();
		pack();

		setSize(320, 380);

		// Binds Escape to cancelButtonActionPerformed
		Action cancelAction = new AbstractAction() {
			public void actionPerformed (ActionEvent e) {

				cancelButtonActionPerformed(null);
			}
		};
		JComponent dialogRootPane = getRootPane();
		// WHEN_IN_FOCUSED_WINDOW on the root pane makes Escape work whichever child component has
		// focus. The handler ignores its event, so null is passed.
		dialogRootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancelButtonActionPerformed");
		dialogRootPane.getActionMap().put("cancelButtonActionPerformed", cancelAction);

		// Binds Enter to okButtonActionPerformed
		Action okAction = new AbstractAction() {
			public void actionPerformed (ActionEvent e) {

				okButtonActionPerformed(null);
			}
		};
		// Enter goes through the same validation as the Ok button, so an invalid entry keeps the
		// dialog open.
		dialogRootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "okButtonActionPerformed");
		dialogRootPane.getActionMap().put("okButtonActionPerformed", okAction);

		WindowPosition.centerPositionOnMotherFrame(this, motherFrame); // Places at the center of the mother frame
		// The dialog is modal, so this call blocks until dispose(); the caller reads isOkPushed()
		// and the getters only after the constructor returns.
		setVisible(true);
	}

	// Sets properly translated Strings on components
	private void updateLocale () {
		
		// Title
		setTitle(Barricade.messages.getString("board_editor_rename_dialog_title"));
		
		// Default name Panel
		defaultNamePanel.setBorder(new TitledBorder(Barricade.messages.getString("board_editor_rename_dialog_default_name_border")));
		defaultNameLabel.setText(Barricade.messages.getString("board_editor_rename_dialog_default_name_label"));

		// Internationalized names Panel
		intNamesPanel.setBorder(new TitledBorder(Barricade.messages.getString("board_editor_rename_dialog_int_names_border")));

		// Author information Panel
		authorPanel.setBorder(new TitledBorder(Barricade.messages.getString("board_editor_rename_dialog_author_information_border")));
		authorNameLabel.setText(Barricade.messages.getString("board_editor_rename_dialog_author_name_label"));
		authorWebSiteLabel.setText(Barricade.messages.getString("board_editor_rename_dialog_author_web_site_label"));
		authorMailLabel.setText(Barricade.messages.getString("board_editor_rename_dialog_author_mail_label"));
		
		// Validation Panel
		validationPanel.setBorder(new TitledBorder(Barricade.messages.getString("board_editor_rename_dialog_validation_border")));
		okButton.setText(Barricade.messages.getString("board_editor_rename_dialog_ok_button"));
		cancelButton.setText(Barricade.messages.getString("board_editor_rename_dialog_cancel_button"));
	}

	
	/**
	 * Manually adds the locale dependent components to the JDialog and fills in the original names
	 */
	private void addMyComponents () {

		// Default name
		defaultNameTextField.setText(originalDefaultName);

		// Internationalized names
		Barricade.logger.finest("Computing graphical components for supported locales of this version");
		supportedLocales = Barricade.localesInfo.getAvailableLocales(); // The supported locales of this version
		nSupportedLocales = supportedLocales.size();
		intNamesLabels = new JLabel[nSupportedLocales];
		intNamesTextFields = new JTextField[nSupportedLocales];
		// Row i of intNamesPanel and index i of both arrays match supportedLocales.get(i). The
		// first row gets a top inset of 5 so it clears the titled border.
		for (int i = 0; i < nSupportedLocales; i++) {
			LocalesInfo.LocaleInfo localeInfo = supportedLocales.get(i);

			// Label
			intNamesLabels[i] = new JLabel(localeInfo.getLocaleString() + " :");
			GridBagConstraints gridBagConstraints = new GridBagConstraints(
				0, i,
				1, 1,
				1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				(i == 0) ? new Insets(5, 20, 5, 5) : new Insets(0, 20, 5, 5),
				0, 0);
			intNamesPanel.add(intNamesLabels[i], gridBagConstraints);

			// TextField
			intNamesTextFields[i] = new LimitedTextField(20);
			intNamesTextFields[i].setMinimumSize(new Dimension(100, 20));
			intNamesTextFields[i].setPreferredSize(new Dimension(100, 20));
			// A locale missing from originalIntNames leaves its field empty. originalIntNames must
			// not be null, because get is called on it here and again in okButtonActionPerformed.
			String originalIntName = originalIntNames.get(localeInfo.getLocale());
			if (originalIntName != null) {

				intNamesTextFields[i].setText(originalIntName);
			}
			gridBagConstraints = new GridBagConstraints(
				1, i,
				1, 1,
				1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				(i == 0) ? new Insets(5, 5, 5, 5) : new Insets(0, 5, 5, 5),
				0, 0);
			intNamesPanel.add(intNamesTextFields[i], gridBagConstraints);
		}

		// Author information
		authorNameTextField.setText(originalAuthorName);
		authorWebSiteTextField.setText(originalAuthorWebSite);
		authorMailTextField.setText(originalAuthorMail);
	}
	
	
	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents () {

		defaultNamePanel = new JPanel();
		defaultNameLabel = new JLabel();
		defaultNameTextField = new LimitedTextField(20);
		intNamesPanel = new JPanel();
		validationPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		authorPanel = new JPanel();
		authorNameLabel = new JLabel();
		authorNameTextField = new LimitedTextField(60);
		authorWebSiteLabel = new JLabel();
		authorWebSiteTextField = new LimitedTextField(60);
		authorMailLabel = new JLabel();
		authorMailTextField = new LimitedTextField(60);

		// Closing the window works like Cancel: the dialog is disposed and okPushed stays false.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		getContentPane().setLayout(new GridBagLayout());

		// Placeholder English texts; updateLocale replaces every one of them, including the label
		// texts set below.
		defaultNamePanel.setBorder(BorderFactory.createTitledBorder("Default name"));
		defaultNamePanel.setLayout(new GridBagLayout());

		defaultNameLabel.setText("Board name :");
		GridBagConstraints gridBagConstraints = new GridBagConstraints(
			0, 0,
			1, 1,
			1.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5),
			0, 0);
		defaultNamePanel.add(defaultNameLabel, gridBagConstraints);

		defaultNameTextField.setMinimumSize(new Dimension(100, 20));
		defaultNameTextField.setPreferredSize(new Dimension(100, 20));
		gridBagConstraints = new GridBagConstraints(
			1, 0,
			1, 1,
			1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5),
			0, 0);
		defaultNamePanel.add(defaultNameTextField, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints(
			0, 0,
			1, 1,
			1.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(5, 5, 5, 5),
			0, 0);
		getContentPane().add(defaultNamePanel, gridBagConstraints);

		intNamesPanel.setBorder(BorderFactory.createTitledBorder("Internationalized names (optional)"));
		intNamesPanel.setLayout(new GridBagLayout());

		// Content pane rows are 0 default name, 1 localized names, 2 author, 3 validation. Only
		// this row has weighty 1.0 and BOTH fill, so it takes any spare vertical space.
		gridBagConstraints = new GridBagConstraints(
			0, 1,
			1, 1,
			1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 5, 0, 5),
			0, 0);
		getContentPane().add(intNamesPanel, gridBagConstraints);

		validationPanel.setBorder(BorderFactory.createTitledBorder("Validation"));
		validationPanel.setLayout(new GridBagLayout());

		okButton.setText("Ok");
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed (java.awt.event.ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints(
			0, 0,
			1, 1,
			1.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5),
			0, 0);
		validationPanel.add(okButton, gridBagConstraints);

		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed (java.awt.event.ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints(
			1, 0,
			1, 1,
			1.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0),
			0, 0);
		validationPanel.add(cancelButton, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints(
			0, 3,
			1, 1,
			1.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(5, 5, 5, 5),
			0, 0);
		getContentPane().add(validationPanel, gridBagConstraints);

		authorPanel.setBorder(BorderFactory.createTitledBorder("Author information"));
		authorPanel.setLayout(new GridBagLayout());

		authorNameLabel.setText("Author name :");
		gridBagConstraints = new GridBagConstraints(
			0, 0,
			1, 1,
			1.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5),
			0, 0);
		authorPanel.add(authorNameLabel, gridBagConstraints);

		authorNameTextField.setMinimumSize(new Dimension(150, 20));
		authorNameTextField.setPreferredSize(new Dimension(150, 20));
		gridBagConstraints = new GridBagConstraints(
			1, 0,
			1, 1,
			1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5),
			0, 0);
		authorPanel.add(authorNameTextField, gridBagConstraints);

		authorWebSiteLabel.setText("Author web site :");
		gridBagConstraints = new GridBagConstraints(
			0, 1,
			1, 1,
			1.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5),
			0, 0);
		authorPanel.add(authorWebSiteLabel, gridBagConstraints);

		authorWebSiteTextField.setMinimumSize(new Dimension(150, 20));
		authorWebSiteTextField.setPreferredSize(new Dimension(150, 20));
		gridBagConstraints = new GridBagConstraints(
			1, 1,
			1, 1,
			1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5),
			0, 0);
		authorPanel.add(authorWebSiteTextField, gridBagConstraints);

		authorMailLabel.setText("Author name :");
		gridBagConstraints = new GridBagConstraints(
			0, 2,
			1, 1,
			1.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5),
			0, 0);
		authorPanel.add(authorMailLabel, gridBagConstraints);

		authorMailTextField.setMinimumSize(new Dimension(150, 20));
		authorMailTextField.setPreferredSize(new Dimension(150, 20));
		gridBagConstraints = new GridBagConstraints(
			1, 2,
			1, 1,
			1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(5, 5, 5, 5),
			0, 0);
		authorPanel.add(authorMailTextField, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints(
			0, 2,
			1, 1,
			1.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(5, 5, 0, 5),
			0, 0);
		getContentPane().add(authorPanel, gridBagConstraints);

		pack();
	}


	private void okButtonActionPerformed (ActionEvent evt)
	{

		Barricade.logger.finest("Validating typed names");

		// Default name
		String defaultName = defaultNameTextField.getText().trim();
		// A blank default name is never accepted. The error is shown and the dialog stays open
		// with okPushed still false.
		if (defaultName.length() == 0) {
			java.awt.Toolkit.getDefaultToolkit().beep();
			javax.swing.JOptionPane.showMessageDialog(this, Barricade.messages.getString("board_editor_rename_dialog_empty_default_name"), Barricade.messages.getString("error_dialog_title"), javax.swing.JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Only a default name that differs from the original is checked for prohibited characters;
		// an unchanged original passes without a check.
		if (defaultName.length() > 0 && !defaultName.equals(originalDefaultName)) {
			
			// New default name
			if (!isBoardNameProhibitedCharactersFree(defaultName)) {

				return;
			}
			namesChanged = true;
		}

		// Internationalized names
		Map<Locale, String> intNames = new HashMap<Locale, String>();
		// Blank locale fields are left out of intNames, so clearing a field drops that locale from
		// the result. Clearing a name that had an original value still counts as a change.
		for (int i = 0; i < nSupportedLocales; i++) {
			Locale locale = supportedLocales.get(i).getLocale();
			String intName = intNamesTextFields[i].getText().trim(); // The int name for this language
			if (intName.length() > 0) {
				intNames.put(locale, intName);
			}

			// New internationalized name
			String originalIntName = originalIntNames.get(locale); // The original int name for this language
			if (originalIntName == null) {
				if (intName.length() > 0) {
					if (!isBoardNameProhibitedCharactersFree(intName)) {
						// A rejected value resets the flag and returns without disposing, so the
						// user can correct the field. An earlier accepted change does not count
						// until the whole form passes.
						namesChanged = false;
						return;
					}
					namesChanged = true;
				}
			} else if (!originalIntName.equals(intName)) {
				if (!isBoardNameProhibitedCharactersFree(intName)) {
					namesChanged = false;
					return;
				}
				namesChanged = true;
			}
		}
		
		// Author name
		String authorName = authorNameTextField.getText().trim();
		// A blank author value never counts as a change here. If something else changed, the blank
		// value is still stored below.
		if (authorName.length() > 0 && !authorName.equals(originalAuthorName)) {
			
			// New author name
			if (!isAuthorizedAuthorName(authorName)) {

				namesChanged = false;
				return;
			}
			namesChanged = true;
		}
		
		// Author's web site
		String authorWebSite = authorWebSiteTextField.getText().trim();
		if (authorWebSite.length() > 0 && !authorWebSite.equals(originalAuthorWebSite)) {
			
			// New author's web site address
			if (!isAuthorizedAuthorWebSite(authorWebSite)) {

				namesChanged = false;
				return;
			}
			namesChanged = true;
		}
		
		// Author's mail
		String authorMail = authorMailTextField.getText().trim();
		if (authorMail.length() > 0 && !authorMail.equals(originalAuthorMail)) {
			
			// New author's mail address
			if (!isAuthorizedAuthorMail(authorMail)) {

				namesChanged = false;
				return;
			}
			namesChanged = true;
		}

		// Assigns new names
		if (namesChanged) {
			Barricade.logger.finest("Some names changes performed");
			newDefaultName = defaultName;
			newIntNames = intNames;
			

			// Author name
			newAuthorName = authorName;
			
			// Author's web site
			newAuthorWebSite = authorWebSite;
			
			// Author's mail
			newAuthorMail = authorMail;
		} else {
			Barricade.logger.finest("No names changes performed");
		}

		// Exits the dialog
		okPushed = true;
		dispose();
	}

	private void cancelButtonActionPerformed (ActionEvent evt)
	{
		Barricade.logger.finest("Canceled rename dialog");
		// Leaves okPushed false and every new* value null.
		dispose();
	}


	/**
	 * Gets the okPushed property
	 * 
	 * @return the okPushed property
	 */
	public boolean isOkPushed () {

		return okPushed;
	}
	
	/**
	 * Gets the new default name
	 *
	 * @return the new default name
	 */
	public String getNewDefaultName () {

		return newDefaultName;
	}

	/**
	 * Gets the new international names
	 *
	 * @return the new international names
	 */
	public Map<Locale, String> getNewIntNames () {

		return newIntNames;
	}

	/* Gets the namesChanged property
	 *
	 * @return the namesChanged property
	 */
	public boolean isNamesChanged () {

		return namesChanged;
	}

	
	// Board name prohibited characters validation
	// If any of the characters of PROHIBITED_BOARD_NAME_CHARACTERS appears anywhere
	// in the Board name, then the whole Board name is discarded.
	// Returns true if the name is valid, else shows an error and returns false
	private boolean isBoardNameProhibitedCharactersFree (String boardName) {

		// Returns true only when the name contains none of the prohibited characters; otherwise it
		// beeps, shows an error and returns false.
		if (!Initializer.isProhibitedCharactersFree(boardName, Initializer.PROHIBITED_BOARD_NAME_CHARACTERS)) {
			java.awt.Toolkit.getDefaultToolkit().beep();
			// The message is formatted with the rejected name as argument 0 and the prohibited
			// characters as argument 1.
			javax.swing.JOptionPane.showMessageDialog(RenameDialog.this, MessageFormat.format(Barricade.messages.getString("board_editor_rename_dialog_prohibited_board_name_characters"), boardName, new String(Initializer.PROHIBITED_BOARD_NAME_CHARACTERS)), Barricade.messages.getString("error_dialog_title"), javax.swing.JOptionPane.ERROR_MESSAGE);

			return false;
		}

		return true;
	}
	
	// Some Funny Authorship validations below :)
	
	// Authorized author name
	private boolean isAuthorizedAuthorName (String authorName) {

		// The check ignores case and rejects the name only when both fragments appear somewhere in
		// it, in any order.
		String lowerName = authorName.toLowerCase();
		if( lowerName.contains("johann")
		&&	lowerName.contains("smithers")) {
			java.awt.Toolkit.getDefaultToolkit().beep();
			javax.swing.JOptionPane.showMessageDialog(RenameDialog.this, MessageFormat.format(Barricade.messages.getString("board_editor_rename_dialog_prohibited_author_name"), authorName), Barricade.messages.getString("error_dialog_title"), javax.swing.JOptionPane.ERROR_MESSAGE);

			return false;
		}

		return true;
	}
	
	// Authorized author's web site address
	private boolean isAuthorizedAuthorWebSite (String authorWebSite) {

		// Same rule as the author name: rejected only when the lowercase address contains both
		// fragments.
		String lowerWebSite = authorWebSite.toLowerCase();
		if( lowerWebSite.contains("barricade")
		&&	lowerWebSite.contains("game")) {
			java.awt.Toolkit.getDefaultToolkit().beep();
			javax.swing.JOptionPane.showMessageDialog(RenameDialog.this, MessageFormat.format(Barricade.messages.getString("board_editor_rename_dialog_prohibited_author_web_site"), authorWebSite), Barricade.messages.getString("error_dialog_title"), javax.swing.JOptionPane.ERROR_MESSAGE);

			return false;
		}

		return true;
	}
	
	
	// Authorized author's mail
	private boolean isAuthorizedAuthorMail (String authorMail) {

		// Same two-fragment rule as the author name, applied to the lowercase mail address.
		String lowerMail = authorMail.toLowerCase();
		if( lowerMail.contains("johann")
		&&	lowerMail.contains("smithers")) {

			java.awt.Toolkit.getDefaultToolkit().beep();
			javax.swing.JOptionPane.showMessageDialog(RenameDialog.this, MessageFormat.format(Barricade.messages.getString("board_editor_rename_dialog_prohibited_author_mail"), authorMail), Barricade.messages.getString("error_dialog_title"), javax.swing.JOptionPane.ERROR_MESSAGE);

			return false;
		}

		return true;
	}
	
	
	/**
	 * Gets the new author name
	 *
	 * @return the new author name
	 */
	public String getNewAuthorName () {

		return newAuthorName;
	}
	
	/**
	 * Gets the new author's web site
	 *
	 * @return the new author's web site
	 */
	public String getNewAuthorWebSite () {

		return newAuthorWebSite;
	}
	
	/**
	 * Gets the new author's mail
	 *
	 * @return the new author's mail
	 */
	public String getNewAuthorMail () {

		return newAuthorMail;
	}
	
	
	private JLabel authorMailLabel;
	private JTextField authorMailTextField;
	private JLabel authorNameLabel;
	private JTextField authorNameTextField;
	private JPanel authorPanel;
	private JLabel authorWebSiteLabel;
	private JTextField authorWebSiteTextField;
	private JButton cancelButton;
	private JLabel defaultNameLabel;
	private JPanel defaultNamePanel;
	private JTextField defaultNameTextField;
	private JPanel intNamesPanel;
	private JButton okButton;
	private JPanel validationPanel;
}
