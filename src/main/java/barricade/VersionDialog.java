/*
 * Builds and shows a non-modal about-and-registration dialog with two panels. The upper panel
 * shows the version, contact details and the web-site and update buttons. The lower panel takes a
 * user name, a mail address and a license file. The constructor lays out every component with
 * GridBagLayout, calls updateComponentsState to lock or unlock the registration widgets from the
 * global flags in Barricade, then makes itself visible. Registration runs through registerPushed,
 * which checks the network, JNLP mode and game state, copies the license into the user data
 * directory, rechecks registration and refreshes the widgets and main title. The OK button, the
 * window close box and the Enter/Escape key handlers all close through okPushed, which clears
 * Barricade.versionDialog before disposing.
 */
package barricade;

import barricade.init.Initializer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import tools.file.FileUtils;
import tools.gui.FileChooserFileFilter;
import tools.gui.WindowPosition;

// Version dialog class
// (program version, licensing informations, update center)
public class VersionDialog extends JDialog {

	/**
	 * Components of the upper panel, kept as fields; updateLocale later relabels the two text
	 * buttons, while the logo and the four labels keep the texts set in the constructor.
	 */
	private JPanel programPanel = null;
	private JButton logoButton = null;
	private JLabel versionLabel = null;
	private JLabel copyrightLabel = null;
	private JLabel mailLabel = null;
	private JLabel urlLabel = null;
	private JButton visitOfficialSiteButton = null;
	private JButton checkNewVersionButton = null;

	/**
	 * Components of the lower panel; updateComponentsState switches their text, colour,
	 * editability and enabled state from Barricade.isRegistered, Barricade.jnlp and
	 * Barricade.useOneDirectory.
	 */
	private JPanel registrationPanel = null;
	private JLabel registrationStateLabel = null;
	private JLabel userNameLabel = null;
	private JTextField userNameTextField = null;
	private JLabel userMailLabel = null;
	private JTextField userMailTextField = null;
	private JButton registerButton = null;
	private JButton detectPreviousLicenseButton = null;
	private JButton visitRegisterButton = null;
	
	/**
	 * Foreground colour of a freshly built text field, captured before updateComponentsState can
	 * paint the fields blue, so the unregistered branch can restore the look-and-feel colour.
	 */
	private Color defaultTextForegroundColor = null;

	private JButton okButton = null;

	// keep a reference to the current dir in which the user selected a license
	// file
	private static File defaultLicenseFileChooserPath = null;

	// constructor
	public VersionDialog(Frame parentFrame, String title) {

		// The false argument makes the dialog non-modal, so the constructor returns right after
		// setVisible while the dialog stays open beside its parent frame.
		super(parentFrame, title, false);

		// setIconImage is looked up and invoked by reflection so the class still runs on a runtime
		// whose JDialog lacks that method; the lookup then throws NoSuchMethodException, which is
		// only logged, and the dialog keeps its default icon.
		try {

			// with java 6: set icon
			Class<?> jdialogClass = Class.forName(JDialog.class.getName());
			Method setIconImageMethod = jdialogClass.getMethod(
					"setIconImage",
					new Class<?>[] { Image.class });
			setIconImageMethod.invoke(this, new Object[] { Barricade.iconImage });
		} catch (Exception exc) {

			// Any other reflection failure is logged the same way with its class and message; none
			// of them stops the dialog from being built.
			if (exc instanceof NoSuchMethodException)
				Barricade.logger
						.finest("Could not set icon image of dialog (java 5 ?)");
			else
				Barricade.logger.finest("Could not set icon image of dialog: "
						+ exc.getClass().getName() + ": " + exc.getMessage());
		}

		// The content pane is a single column of three rows: program panel at row 0, registration
		// panel at row 1 and the OK button at row 2.
		setLayout(new GridBagLayout());

		// Closing from the title bar runs the same cleanup as the OK button, so
		// Barricade.versionDialog is cleared whichever way the dialog goes away.
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				okPushed();
			}
		});

		// Program Panel
		programPanel = new JPanel();
		programPanel.setLayout(new GridBagLayout());
		programPanel
				.setBorder(new TitledBorder(Barricade.messages
						.getString("version_dialog_program_border")));

		// program logo
		ImageIcon logoIcon = new ImageIcon(Barricade.iconImage);
		logoButton = new JButton(logoIcon);
		// One listener is shared by the logo and the visit button; outside JNLP mode both open the
		// official site, inside it the logo click does nothing and the visit button is disabled.
		ActionListener officialSiteListener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				visitOfficialSitePushed();
			}
		};
		// (only add action listener if not jnlp)
		if (!Barricade.jnlp)
			logoButton.addActionListener(officialSiteListener);
		// Row 0 puts the logo in column 0 anchored east and the version label in column 1 anchored
		// west; with weightx 1.0 on both, the spare width splits evenly and the two meet near the
		// centre.
		GridBagConstraints logoButtonGridBagConstraints = new GridBagConstraints();
		logoButtonGridBagConstraints.gridx = 0;
		logoButtonGridBagConstraints.gridy = 0;
		logoButtonGridBagConstraints.gridwidth = 1;
		logoButtonGridBagConstraints.gridheight = 1;
		logoButtonGridBagConstraints.fill = GridBagConstraints.NONE;
		logoButtonGridBagConstraints.ipadx = 0;
		logoButtonGridBagConstraints.ipady = 0;
		logoButtonGridBagConstraints.insets = new Insets(0, 5, 0, 5);
		logoButtonGridBagConstraints.anchor = GridBagConstraints.EAST;
		logoButtonGridBagConstraints.weightx = 1.0;
		logoButtonGridBagConstraints.weighty = 0;
		programPanel.add(logoButton, logoButtonGridBagConstraints);

		// version number
		versionLabel = new JLabel();
		versionLabel.setText("Barricade 3.1.0");
		GridBagConstraints versionLabelGridBagConstraints = new GridBagConstraints();
		versionLabelGridBagConstraints.gridx = 1;
		versionLabelGridBagConstraints.gridy = 0;
		versionLabelGridBagConstraints.gridwidth = 1;
		versionLabelGridBagConstraints.gridheight = 1;
		versionLabelGridBagConstraints.fill = GridBagConstraints.NONE;
		versionLabelGridBagConstraints.ipadx = 0;
		versionLabelGridBagConstraints.ipady = 0;
		versionLabelGridBagConstraints.insets = new Insets(0, 5, 0, 5);
		versionLabelGridBagConstraints.anchor = GridBagConstraints.WEST;
		versionLabelGridBagConstraints.weightx = 1.0;
		versionLabelGridBagConstraints.weighty = 0;
		programPanel.add(versionLabel, versionLabelGridBagConstraints);

		// copyright
		copyrightLabel = new JLabel();
		copyrightLabel.setText("Copyright 2009-2011 \u00A9 Alex Martin");
		// Rows 1 to 5 of the program panel each span both columns with gridwidth 2 and weightx 0,
		// so each item is centred under the logo and version pair.
		GridBagConstraints copyrightLabelGridBagConstraints = new GridBagConstraints();
		copyrightLabelGridBagConstraints.gridx = 0;
		copyrightLabelGridBagConstraints.gridy = 1;
		copyrightLabelGridBagConstraints.gridwidth = 2;
		copyrightLabelGridBagConstraints.gridheight = 1;
		copyrightLabelGridBagConstraints.fill = GridBagConstraints.NONE;
		copyrightLabelGridBagConstraints.ipadx = 0;
		copyrightLabelGridBagConstraints.ipady = 0;
		copyrightLabelGridBagConstraints.insets = new Insets(5, 5, 0, 5);
		copyrightLabelGridBagConstraints.anchor = GridBagConstraints.CENTER;
		copyrightLabelGridBagConstraints.weightx = 0;
		copyrightLabelGridBagConstraints.weighty = 0;
		programPanel.add(copyrightLabel, copyrightLabelGridBagConstraints);
		// mail
		mailLabel = new JLabel();
		mailLabel.setText("alex.martin@mail.example");
		GridBagConstraints mailLabelGridBagConstraints = new GridBagConstraints();
		mailLabelGridBagConstraints.gridx = 0;
		mailLabelGridBagConstraints.gridy = 2;
		mailLabelGridBagConstraints.gridwidth = 2;
		mailLabelGridBagConstraints.gridheight = 1;
		mailLabelGridBagConstraints.fill = GridBagConstraints.NONE;
		mailLabelGridBagConstraints.ipadx = 0;
		mailLabelGridBagConstraints.ipady = 0;
		mailLabelGridBagConstraints.insets = new Insets(5, 5, 0, 5);
		mailLabelGridBagConstraints.anchor = GridBagConstraints.CENTER;
		mailLabelGridBagConstraints.weightx = 0;
		mailLabelGridBagConstraints.weighty = 0;
		programPanel.add(mailLabel, mailLabelGridBagConstraints);
		// url
		urlLabel = new JLabel();
		urlLabel.setText("http://www.boardgame.example");
		GridBagConstraints urlLabelGridBagConstraints = new GridBagConstraints();
		urlLabelGridBagConstraints.gridx = 0;
		urlLabelGridBagConstraints.gridy = 3;
		urlLabelGridBagConstraints.gridwidth = 2;
		urlLabelGridBagConstraints.gridheight = 1;
		urlLabelGridBagConstraints.fill = GridBagConstraints.NONE;
		urlLabelGridBagConstraints.ipadx = 0;
		urlLabelGridBagConstraints.ipady = 0;
		urlLabelGridBagConstraints.insets = new Insets(5, 5, 0, 5);
		urlLabelGridBagConstraints.anchor = GridBagConstraints.CENTER;
		urlLabelGridBagConstraints.weightx = 0;
		urlLabelGridBagConstraints.weighty = 0;
		programPanel.add(urlLabel, urlLabelGridBagConstraints);

		// official web site button
		visitOfficialSiteButton = new JButton(
				Barricade.messages.getString("version_dialog_visit"));
		// (only add action listener if not jnlp)
		if (!Barricade.jnlp)
			visitOfficialSiteButton.addActionListener(officialSiteListener);
		else
			visitOfficialSiteButton.setEnabled(false);
		GridBagConstraints visitOfficialSiteButtonGridBagConstraints = new GridBagConstraints();
		visitOfficialSiteButtonGridBagConstraints.gridx = 0;
		visitOfficialSiteButtonGridBagConstraints.gridy = 4;
		visitOfficialSiteButtonGridBagConstraints.gridwidth = 2;
		visitOfficialSiteButtonGridBagConstraints.gridheight = 1;
		visitOfficialSiteButtonGridBagConstraints.fill = GridBagConstraints.NONE;
		visitOfficialSiteButtonGridBagConstraints.ipadx = 0;
		visitOfficialSiteButtonGridBagConstraints.ipady = 0;
		visitOfficialSiteButtonGridBagConstraints.insets = new Insets(5, 5, 0,
				5);
		visitOfficialSiteButtonGridBagConstraints.anchor = GridBagConstraints.CENTER;
		visitOfficialSiteButtonGridBagConstraints.weightx = 0;
		visitOfficialSiteButtonGridBagConstraints.weighty = 0;
		programPanel.add(visitOfficialSiteButton,
				visitOfficialSiteButtonGridBagConstraints);

		// check for program new version button
		checkNewVersionButton = new JButton(
				Barricade.messages.getString("version_dialog_check_version"));
		// Outside JNLP mode this starts the background update check; in JNLP mode the button is
		// disabled and never gets the listener.
		ActionListener checkNewVersionListener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				checkNewVersionPushed();
			}
		};
		// (only add action listener if not jnlp)
		if (!Barricade.jnlp)
			checkNewVersionButton.addActionListener(checkNewVersionListener);
		else
			checkNewVersionButton.setEnabled(false);
		GridBagConstraints checkNewVersionButtonGridBagConstraints = new GridBagConstraints();
		checkNewVersionButtonGridBagConstraints.gridx = 0;
		checkNewVersionButtonGridBagConstraints.gridy = 5;
		checkNewVersionButtonGridBagConstraints.gridwidth = 2;
		checkNewVersionButtonGridBagConstraints.gridheight = 1;
		checkNewVersionButtonGridBagConstraints.fill = GridBagConstraints.NONE;
		checkNewVersionButtonGridBagConstraints.ipadx = 0;
		checkNewVersionButtonGridBagConstraints.ipady = 0;
		// Only this last row of the panel has a bottom inset of 5, leaving a gap above the panel
		// border.
		checkNewVersionButtonGridBagConstraints.insets = new Insets(5, 5, 5, 5);
		checkNewVersionButtonGridBagConstraints.anchor = GridBagConstraints.CENTER;
		checkNewVersionButtonGridBagConstraints.weightx = 0;
		checkNewVersionButtonGridBagConstraints.weighty = 0;
		programPanel.add(checkNewVersionButton,
				checkNewVersionButtonGridBagConstraints);
		// add to dialog
		GridBagConstraints programPanelGridBagConstraints = new GridBagConstraints();
		// fill BOTH with weightx and weighty 1 on this panel and on the registration panel lets
		// the two share any spare dialog height evenly, while the OK row keeps its natural size.
		programPanelGridBagConstraints.gridx = 0;
		programPanelGridBagConstraints.gridy = 0;
		programPanelGridBagConstraints.gridwidth = 1;
		programPanelGridBagConstraints.gridheight = 1;
		programPanelGridBagConstraints.fill = GridBagConstraints.BOTH;
		programPanelGridBagConstraints.ipadx = 0;
		programPanelGridBagConstraints.ipady = 0;
		programPanelGridBagConstraints.insets = new Insets(5, 5, 0, 5);
		programPanelGridBagConstraints.anchor = GridBagConstraints.CENTER;
		programPanelGridBagConstraints.weightx = 1;
		programPanelGridBagConstraints.weighty = 1;
		getContentPane().add(programPanel, programPanelGridBagConstraints);

		// Registration Panel
		registrationPanel = new JPanel();
		// The registration panel uses a two-column grid: the state label spans both columns at row
		// 0, then label and field pairs at rows 1 and 2, then three centred buttons at rows 3 to
		// 5.
		registrationPanel.setLayout(new GridBagLayout());
		registrationPanel
				.setBorder(new TitledBorder(Barricade.messages
						.getString("version_dialog_registration_border")));
		// registration state box
		registrationStateLabel = new JLabel();
		GridBagConstraints registrationStateLabelGridBagConstraints = new GridBagConstraints();
		registrationStateLabelGridBagConstraints.gridx = 0;
		registrationStateLabelGridBagConstraints.gridy = 0;
		registrationStateLabelGridBagConstraints.gridwidth = 2;
		registrationStateLabelGridBagConstraints.gridheight = 1;
		registrationStateLabelGridBagConstraints.fill = GridBagConstraints.NONE;
		registrationStateLabelGridBagConstraints.ipadx = 0;
		registrationStateLabelGridBagConstraints.ipady = 0;
		registrationStateLabelGridBagConstraints.insets = new Insets(0, 5, 0, 5);
		registrationStateLabelGridBagConstraints.anchor = GridBagConstraints.CENTER;
		registrationStateLabelGridBagConstraints.weightx = 0;
		registrationStateLabelGridBagConstraints.weighty = 0;
		registrationPanel.add(registrationStateLabel,
				registrationStateLabelGridBagConstraints);
		// user name text field
		userNameLabel = new JLabel(
				Barricade.messages.getString("version_dialog_user_name"));
		GridBagConstraints userNameLabelGridBagConstraints = new GridBagConstraints();
		userNameLabelGridBagConstraints.gridx = 0;
		userNameLabelGridBagConstraints.gridy = 1;
		userNameLabelGridBagConstraints.gridwidth = 1;
		userNameLabelGridBagConstraints.gridheight = 1;
		userNameLabelGridBagConstraints.fill = GridBagConstraints.NONE;
		userNameLabelGridBagConstraints.ipadx = 0;
		userNameLabelGridBagConstraints.ipady = 0;
		userNameLabelGridBagConstraints.insets = new Insets(5, 5, 0, 5);
		userNameLabelGridBagConstraints.anchor = GridBagConstraints.WEST;
		userNameLabelGridBagConstraints.weightx = 0;
		userNameLabelGridBagConstraints.weighty = 0;
		registrationPanel.add(userNameLabel, userNameLabelGridBagConstraints);
		// Prefilled from Barricade.userName so reopening the dialog shows the credentials already
		// stored in the globals.
		userNameTextField = new JTextField(Barricade.userName);
		// Read here, before updateComponentsState runs, so the value is the default colour and not
		// the blue used for locked fields.
		defaultTextForegroundColor = userNameTextField.getForeground();
		GridBagConstraints userNameTextFieldGridBagConstraints = new GridBagConstraints();
		// Column 1 with fill HORIZONTAL and weightx 1 lets the text field take all width left
		// after its label in column 0.
		userNameTextFieldGridBagConstraints.gridx = 1;
		userNameTextFieldGridBagConstraints.gridy = 1;
		userNameTextFieldGridBagConstraints.gridwidth = 1;
		userNameTextFieldGridBagConstraints.gridheight = 1;
		userNameTextFieldGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		userNameTextFieldGridBagConstraints.ipadx = 0;
		userNameTextFieldGridBagConstraints.ipady = 0;
		userNameTextFieldGridBagConstraints.insets = new Insets(5, 0, 0, 5);
		userNameTextFieldGridBagConstraints.anchor = GridBagConstraints.WEST;
		userNameTextFieldGridBagConstraints.weightx = 1;
		userNameTextFieldGridBagConstraints.weighty = 0;
		registrationPanel.add(userNameTextField,
				userNameTextFieldGridBagConstraints);
		// user mail text field
		userMailLabel = new JLabel(
				Barricade.messages.getString("version_dialog_user_mail"));
		GridBagConstraints userMailLabelGridBagConstraints = new GridBagConstraints();
		userMailLabelGridBagConstraints.gridx = 0;
		userMailLabelGridBagConstraints.gridy = 2;
		userMailLabelGridBagConstraints.gridwidth = 1;
		userMailLabelGridBagConstraints.gridheight = 1;
		userMailLabelGridBagConstraints.fill = GridBagConstraints.NONE;
		userMailLabelGridBagConstraints.ipadx = 0;
		userMailLabelGridBagConstraints.ipady = 0;
		userMailLabelGridBagConstraints.insets = new Insets(5, 5, 0, 5);
		userMailLabelGridBagConstraints.anchor = GridBagConstraints.WEST;
		userMailLabelGridBagConstraints.weightx = 0;
		userMailLabelGridBagConstraints.weighty = 0;
		registrationPanel.add(userMailLabel, userMailLabelGridBagConstraints);
		// Prefilled from Barricade.userMail; this field shares the layout of the name field one
		// row lower.
		userMailTextField = new JTextField(Barricade.userMail);
		GridBagConstraints userMailTextFieldGridBagConstraints = new GridBagConstraints();
		userMailTextFieldGridBagConstraints.gridx = 1;
		userMailTextFieldGridBagConstraints.gridy = 2;
		userMailTextFieldGridBagConstraints.gridwidth = 1;
		userMailTextFieldGridBagConstraints.gridheight = 1;
		userMailTextFieldGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		userMailTextFieldGridBagConstraints.ipadx = 0;
		userMailTextFieldGridBagConstraints.ipady = 0;
		userMailTextFieldGridBagConstraints.insets = new Insets(5, 0, 0, 5);
		userMailTextFieldGridBagConstraints.anchor = GridBagConstraints.WEST;
		userMailTextFieldGridBagConstraints.weightx = 1;
		userMailTextFieldGridBagConstraints.weighty = 0;
		registrationPanel.add(userMailTextField,
				userMailTextFieldGridBagConstraints);
		// register Button
		registerButton = new JButton(
				Barricade.messages.getString("version_dialog_register"));
		// Passing null tells registerPushed to read the credentials from the text fields and to
		// ask the user for a license file.
		registerButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				registerPushed(null);
			}
		});
		GridBagConstraints registerButtonGridBagConstraints = new GridBagConstraints();
		registerButtonGridBagConstraints.gridx = 0;
		registerButtonGridBagConstraints.gridy = 3;
		registerButtonGridBagConstraints.gridwidth = 2;
		registerButtonGridBagConstraints.gridheight = 1;
		registerButtonGridBagConstraints.fill = GridBagConstraints.NONE;
		registerButtonGridBagConstraints.ipadx = 0;
		registerButtonGridBagConstraints.ipady = 0;
		registerButtonGridBagConstraints.insets = new Insets(5, 5, 0, 5);
		registerButtonGridBagConstraints.anchor = GridBagConstraints.CENTER;
		registerButtonGridBagConstraints.weightx = 0;
		registerButtonGridBagConstraints.weighty = 0;
		registrationPanel.add(registerButton, registerButtonGridBagConstraints);
		// registration file detection button
		detectPreviousLicenseButton = new JButton(
				Barricade.messages
						.getString("version_dialog_detect_previous_license"));
		// Hands detection of an older installed license to UpdateSystem; the button is enabled
		// only while unregistered and when Barricade.useOneDirectory is false.
		detectPreviousLicenseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				detectPreviousLicensePushed();
			}
		});
		GridBagConstraints detectPreviousLicenseButtonGridBagConstraints = new GridBagConstraints();
		detectPreviousLicenseButtonGridBagConstraints.gridx = 0;
		detectPreviousLicenseButtonGridBagConstraints.gridy = 4;
		detectPreviousLicenseButtonGridBagConstraints.gridwidth = 2;
		detectPreviousLicenseButtonGridBagConstraints.gridheight = 1;
		detectPreviousLicenseButtonGridBagConstraints.fill = GridBagConstraints.NONE;
		detectPreviousLicenseButtonGridBagConstraints.ipadx = 0;
		detectPreviousLicenseButtonGridBagConstraints.ipady = 0;
		detectPreviousLicenseButtonGridBagConstraints.insets = new Insets(5, 5,
				0, 5);
		detectPreviousLicenseButtonGridBagConstraints.anchor = GridBagConstraints.CENTER;
		detectPreviousLicenseButtonGridBagConstraints.weightx = 0;
		detectPreviousLicenseButtonGridBagConstraints.weighty = 0;
		registrationPanel.add(detectPreviousLicenseButton,
				detectPreviousLicenseButtonGridBagConstraints);
		// register URL button
		visitRegisterButton = new JButton(
				Barricade.messages.getString("version_dialog_visit_register"));
		// Opens the registration web page through UpdateSystem; the button is disabled once
		// registered or in JNLP mode.
		visitRegisterButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				visitRegisterPushed();
			}
		});
		GridBagConstraints visitRegisterButtonGridBagConstraints = new GridBagConstraints();
		visitRegisterButtonGridBagConstraints.gridx = 0;
		visitRegisterButtonGridBagConstraints.gridy = 5;
		visitRegisterButtonGridBagConstraints.gridwidth = 2;
		visitRegisterButtonGridBagConstraints.gridheight = 1;
		visitRegisterButtonGridBagConstraints.fill = GridBagConstraints.NONE;
		visitRegisterButtonGridBagConstraints.ipadx = 0;
		visitRegisterButtonGridBagConstraints.ipady = 0;
		visitRegisterButtonGridBagConstraints.insets = new Insets(5, 5, 5, 5);
		visitRegisterButtonGridBagConstraints.anchor = GridBagConstraints.CENTER;
		visitRegisterButtonGridBagConstraints.weightx = 0;
		visitRegisterButtonGridBagConstraints.weighty = 0;
		registrationPanel.add(visitRegisterButton,
				visitRegisterButtonGridBagConstraints);
		// add to dialog
		GridBagConstraints RegistrationPanelGridBagConstraints = new GridBagConstraints();
		// The registration panel takes row 1 under the program panel, with the same weights so
		// both panels grow together.
		RegistrationPanelGridBagConstraints.gridx = 0;
		RegistrationPanelGridBagConstraints.gridy = 1;
		RegistrationPanelGridBagConstraints.gridwidth = 1;
		RegistrationPanelGridBagConstraints.gridheight = 1;
		RegistrationPanelGridBagConstraints.fill = GridBagConstraints.BOTH;
		RegistrationPanelGridBagConstraints.ipadx = 0;
		RegistrationPanelGridBagConstraints.ipady = 0;
		RegistrationPanelGridBagConstraints.insets = new Insets(5, 5, 0, 5);
		RegistrationPanelGridBagConstraints.anchor = GridBagConstraints.CENTER;
		RegistrationPanelGridBagConstraints.weightx = 1;
		RegistrationPanelGridBagConstraints.weighty = 1;
		getContentPane().add(registrationPanel,
				RegistrationPanelGridBagConstraints);

		// OK button
		okButton = new JButton(
				Barricade.messages.getString("version_dialog_ok"));
		// The component is not yet displayable, so this request cannot take effect now; the window
		// focus listener below repeats it each time the dialog gains focus.
		okButton.requestFocusInWindow();
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				okPushed();
			}
		});
		GridBagConstraints okButtonGridBagConstraints = new GridBagConstraints();
		// Row 2 with fill NONE and weight 0 keeps the OK button at its preferred size, centred
		// below both panels.
		okButtonGridBagConstraints.gridx = 0;
		okButtonGridBagConstraints.gridy = 2;
		okButtonGridBagConstraints.gridwidth = 1;
		okButtonGridBagConstraints.gridheight = 1;
		okButtonGridBagConstraints.fill = GridBagConstraints.NONE;
		okButtonGridBagConstraints.ipadx = 0;
		okButtonGridBagConstraints.ipady = 0;
		okButtonGridBagConstraints.insets = new Insets(5, 5, 5, 5);
		okButtonGridBagConstraints.anchor = GridBagConstraints.CENTER;
		okButtonGridBagConstraints.weightx = 0;
		okButtonGridBagConstraints.weighty = 0;
		getContentPane().add(okButton, okButtonGridBagConstraints);

		// update components state
		updateComponentsState();

		// set size
		setSize(new Dimension(320, 465));

		// center panel
		WindowPosition.centerPositionOnMotherFrame(this, parentFrame);

		// give focus to ok button when the dialog gains focus
		addWindowFocusListener(new WindowAdapter() {
			// Returning focus to OK each time the dialog is reactivated means Enter and Escape,
			// handled by okKeyListener, close the dialog straight away.
			public void windowGainedFocus(WindowEvent event) {
				okButton.requestFocusInWindow();
			}
		});

		// add key listener to components (enter / escape handling)
		addKeyListenerToComponents();

		// set not resizable
		setResizable(false);

		// make it visible
		setVisible(true);
	}

	// update locale
	public void updateLocale() {
		// set title
		setTitle(Barricade.messages.getString("version_dialog_title"));
		// Program Panel
		programPanel
				.setBorder(new TitledBorder(Barricade.messages
						.getString("version_dialog_program_border")));
		// Only bundle texts are refreshed here; the title line above uses the version_dialog_title
		// key instead of the title passed to the constructor.
		visitOfficialSiteButton.setText(Barricade.messages
				.getString("version_dialog_visit"));
		checkNewVersionButton.setText(Barricade.messages
				.getString("version_dialog_check_version"));
		// Registration Panel
		registrationPanel
				.setBorder(new TitledBorder(Barricade.messages
						.getString("version_dialog_registration_border")));
		userNameLabel.setText(Barricade.messages
				.getString("version_dialog_user_name"));
		userMailLabel.setText(Barricade.messages
				.getString("version_dialog_user_mail"));
		registerButton
				.setText(Barricade.messages.getString("version_dialog_register"));
		detectPreviousLicenseButton
				.setText(Barricade.messages
						.getString("version_dialog_detect_previous_license"));
		// OK button
		okButton.setText(Barricade.messages.getString("version_dialog_ok"));
		// updateComponentsState is rerun after this because the registration state label also
		// takes its text from the bundle, under a key that depends on the current state.
		visitRegisterButton.setText(Barricade.messages
				.getString("version_dialog_visit_register"));

		// update components state (messages)
		updateComponentsState();
	}

	// add key listener to components
	private void addKeyListenerToComponents() {

		// Ok button + Program Panel components
		KeyAdapter okKeyListener = new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent event) {
				// Enter and Escape both close the dialog while focus is on the OK button or on one
				// of the two program panel buttons; all other keys are ignored.
				switch (event.getKeyCode()) {
				case KeyEvent.VK_ENTER:
					okPushed();
					break;
				case KeyEvent.VK_ESCAPE:
					okPushed();
					break;
				default:
					break;
				}
			}
		};
		// Key events go only to the focused component, so each focusable button needs its own
		// listener; the logo button gets none.
		okButton.addKeyListener(okKeyListener);
		visitOfficialSiteButton.addKeyListener(okKeyListener);
		checkNewVersionButton.addKeyListener(okKeyListener);

		// Registration Panel components
		KeyAdapter registerKeyListener = new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent event) {
				// While unregistered, Enter in any registration field or button starts
				// registration from the text fields, and Escape closes the dialog; once registered
				// both keys are ignored here.
				if (event.getKeyCode() == KeyEvent.VK_ENTER
						&& !Barricade.isRegistered)
					registerPushed(null);
				if (event.getKeyCode() == KeyEvent.VK_ESCAPE
						&& !Barricade.isRegistered)
					okPushed();
			}
		};
		// The detect-previous-license button is not given a key listener, so Enter and Escape do
		// nothing while it has focus.
		userNameTextField.addKeyListener(registerKeyListener);
		userMailTextField.addKeyListener(registerKeyListener);
		registerButton.addKeyListener(registerKeyListener);
		visitRegisterButton.addKeyListener(registerKeyListener);
	}

	// update components state
	private void updateComponentsState() {

		// check registration state
		if (Barricade.isRegistered || Barricade.jnlp) {

			// JNLP mode takes this branch even when unregistered: the label is greyed out and
			// reads as unregistered, whereas a registered copy shows the registered-to message in
			// blue.
			if (Barricade.jnlp)
				registrationStateLabel.setEnabled(false);
			else
				registrationStateLabel.setForeground(Color.BLUE);

			registrationStateLabel.setText(Barricade.messages
					.getString(Barricade.jnlp ? "version_dialog_unregistered"
							: "version_dialog_registered_to"));

			// In both cases the credential fields become read-only and blue and all three
			// registration buttons are disabled, so no path in the dialog can start a new
			// registration.
			userNameTextField.setEditable(false);
			userNameTextField.setForeground(Color.BLUE);
			userMailTextField.setEditable(false);
			userMailTextField.setForeground(Color.BLUE);
			registerButton.setEnabled(false);
			detectPreviousLicenseButton.setEnabled(false);
			visitRegisterButton.setEnabled(false);
		} else {

			// Unregistered and not JNLP: a red state label, editable fields restored to the saved
			// default colour, and the register and visit buttons enabled.
			registrationStateLabel.setForeground(Color.RED);
			registrationStateLabel.setText(Barricade.messages
					.getString("version_dialog_unregistered"));

			userNameTextField.setEditable(true);
			userNameTextField.setForeground(defaultTextForegroundColor);
			userMailTextField.setEditable(true);
			userMailTextField.setForeground(defaultTextForegroundColor);
			registerButton.setEnabled(true);
			// Detecting an older license is offered only when Barricade.useOneDirectory is false;
			// otherwise the button stays disabled even though registration is open.
			if (!Barricade.useOneDirectory)
				detectPreviousLicenseButton.setEnabled(true);
			else
				detectPreviousLicenseButton.setEnabled(false);
			visitRegisterButton.setEnabled(true);
		}
	}

	// Ok button pushed
	private void okPushed() {
		// remove information dialog reference
		Barricade.versionDialog = null;
		// delete jdialog
		dispose();
	}

	// detect previous registration state button pushed
	private void detectPreviousLicensePushed() {
		
		// connected server ?
		if (Barricade.connectedToServer) {

			// While Barricade.connectedToServer is set, detection is refused with a beep and an
			// information box, and nothing else runs.
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(
					this,
					Barricade.messages
							.getString("version_dialog_registration_not_now_network_msg"),
					Barricade.messages.getString("info_dialog_title"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// if using JNLP mode, do not allow registration
		if (Barricade.jnlp) {
			// JNLP mode returns silently; updateComponentsState has already disabled the button in
			// that mode.
			Barricade.logger.finest("JNLP mode: no possible registration");
			return;
		}
		
		Barricade.logger
				.finest("Trying to detect and reuse an already installed license file");
		// Everything else, including finding a license and any follow-up, is left to UpdateSystem;
		// this method changes no dialog state itself.
		UpdateSystem.detectAndFetchOlderProgramVersionLicense(true);
	}
	
	// register button pushed
	public void registerPushed(UpdateSystem.SuitableLicense suitableLicense) {
		
		// connected server ?
		if (Barricade.connectedToServer) {

			// Same network guard as detectPreviousLicensePushed, checked first so nothing is
			// logged, copied or changed while connected to a server.
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(
					this,
					Barricade.messages
							.getString("version_dialog_registration_not_now_network_msg"),
					Barricade.messages.getString("info_dialog_title"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		Barricade.logger.finest("registerPushed suitableLicense is : "
				+ suitableLicense);

		// if using JNLP mode, do not allow registration
		if (Barricade.jnlp) {
			// JNLP mode returns silently here too, before the state keeper is touched.
			Barricade.logger.finest("JNLP mode: no possible registration");
			return;
		}

		// take event generation section
		Barricade.barricade.stateKeeper.takeEventGenerationSection();
		// The state check runs inside the event generation section, and the finally block releases
		// it on every exit path, including the early return for a refused state.
		try {

			// only let user register when the current state allows it
			if (Barricade.barricade.stateKeeper.getCurrentState() != 1) {

				// Any current state other than 1 refuses registration with a beep and an
				// information box.
				Toolkit.getDefaultToolkit().beep();
				JOptionPane
						.showMessageDialog(
								this,
								Barricade.messages
										.getString("version_dialog_registration_not_now_msg"),
								Barricade.messages
										.getString("info_dialog_title"),
								JOptionPane.INFORMATION_MESSAGE);
				return;
			}

		} finally {

			// give back event generation section
			Barricade.barricade.stateKeeper.releaseEventGenerationSection();
		}

		// get interface values and check if they are corrects
		// (if a license has been transmitted, take them from the license)
		if (suitableLicense == null) {
			// The globals are overwritten before validation, so an attempt rejected below still
			// leaves the new, possibly empty, values in Barricade.userName and Barricade.userMail.
			Barricade.userName = userNameTextField.getText();
			Barricade.userMail = userMailTextField.getText();
		} else {
			// With a license supplied, its own name and mail replace whatever is typed in the
			// fields.
			Barricade.userName = suitableLicense.getUserName();
			Barricade.userMail = suitableLicense.getUserMail();
		}
		// Both values must be non-empty: for example, a name with an empty mail stops here with an
		// error box, and no file is asked for or copied.
		if (Barricade.userName.length() == 0
				|| Barricade.userMail.length() == 0) {

			Toolkit.getDefaultToolkit().beep();
			JOptionPane
					.showMessageDialog(
							this,
							Barricade.messages
									.getString("version_dialog_registration_error_must_fill_credentials"),
							Barricade.messages
									.getString("error_dialog_title"),
							JOptionPane.ERROR_MESSAGE);
			return;
		}

		// prompt for file location (if not provided already)
		File licenseFile = null;
		// Without a supplied license the user picks a file; a cancelled or failed chooser returns
		// null and ends registration with no message.
		if (suitableLicense == null) {
			// prompt
			licenseFile = askForLicenseFile();
			// check result
			if (licenseFile == null)
				return;
		} else // provided, or already known
			licenseFile = suitableLicense.getLicenseFile();

		// destination file
		File destinationFile = new File(Initializer.userAppDataDir
				+ File.separator + "user.lic");

		// start copy
		Barricade.logger.finest("Copying license file to: "
				+ destinationFile.getAbsolutePath());
		// The chosen file is copied to user.lic inside Initializer.userAppDataDir, with true
		// passed as copyFile's third argument.
		try {
			FileUtils.copyFile(licenseFile, destinationFile, true);
		} catch (Exception exc) {
			// A failed copy is logged with both paths and shown as an error whose message takes
			// the data directory as its first MessageFormat argument; registration then stops
			// without rechecking.
			Barricade.logger
					.finest("Error copying license file from "
							+ licenseFile.getAbsoluteFile()
							+ " to "
							+ destinationFile.getAbsolutePath()
							+ " : "
							+ exc.getClass().getName()
							+ " : "
							+ exc.getMessage());
			Toolkit.getDefaultToolkit().beep();
			JOptionPane
					.showMessageDialog(
							this,
							MessageFormat
									.format(Barricade.messages
											.getString("version_dialog_registration_error_copying_license"),
											Initializer.userAppDataDir),
							Barricade.messages
									.getString("error_dialog_title"),
							JOptionPane.ERROR_MESSAGE);
			return;
		}

		// check registration (should be registered)
		Barricade.checkProductRegistration();
		
		// update interface fields only if the values came from a license
		if (suitableLicense != null && Barricade.isRegistered) {
			// The fields are rewritten only when the values came from a license and registration
			// now holds; typed values are already in the fields.
			userNameTextField.setText(Barricade.userName);
			userMailTextField.setText(Barricade.userMail);
		}

		// update components state
		updateComponentsState();

		// update main window title
		Barricade.barricade.updateTitle();

		// check result
		if (Barricade.isRegistered) {
			// displays success
			Toolkit.getDefaultToolkit().beep();
			// On success the property file is saved, then the event generation section is taken
			// and event 25 is reported through the state keeper.
			JOptionPane
					.showMessageDialog(
							this,
							Barricade.messages
									.getString("version_dialog_registration_ok_msg"),
							Barricade.messages
									.getString("info_dialog_title"),
							JOptionPane.INFORMATION_MESSAGE);
			// save the properties file
			Initializer.updatePropertyFile();
			// register done: notify this new event
			Barricade.barricade.stateKeeper.takeEventGenerationSection();
			Barricade.barricade.stateKeeper.notifyNewEvent(25);
		} else {
			// registration failed
			Toolkit.getDefaultToolkit().beep();
			// If Barricade.checkProductRegistration leaves the program unregistered, only an
			// information box is shown; the copied file and the updated globals stay in place.
			JOptionPane.showMessageDialog(this, Barricade.messages
					.getString("version_dialog_registration_nok_msg"),
					Barricade.messages.getString("info_dialog_title"),
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	// visit official web site button pushed
	private void visitOfficialSitePushed() {
		// call the concerned method
		UpdateSystem.visitOfficialWebSite();
	}

	// visit registration URL button pushed
	private void visitRegisterPushed() {
		// call the concerned method
		UpdateSystem.visitRegisterURL();
	}

	// check for program new version button pushed
	private void checkNewVersionPushed() {
		// call the concerned method
		UpdateSystem.checkForProgramNewVersionAvailabilityBackground(true);
	}

	// ask for a license file from the user
	private File askForLicenseFile() {

		// Called only from registerPushed when no license was supplied; returns the selected file,
		// or null when the user cancels or the chooser fails.
		Barricade.logger
				.finest("askAndCopyLicenseFile: going to ask for user license file location...");

		// we need to get the user license file location: ask for it
		Toolkit.getDefaultToolkit().beep();
		// An information box first tells the user a license file is needed, then the file chooser
		// opens.
		JOptionPane.showMessageDialog(
				this,
				Barricade.messages
						.getString("version_dialog_registration_select_license_file_msg"),
				Barricade.messages.getString("info_dialog_title"),
				JOptionPane.INFORMATION_MESSAGE);

		JFileChooser fileChooser;
		// The chooser opens in the directory of the last approved selection; the field is static,
		// so this is shared by every instance of the dialog, and the first time the chooser's
		// default directory is used.
		if (defaultLicenseFileChooserPath == null)
			fileChooser = new JFileChooser();
		else
			fileChooser = new JFileChooser(defaultLicenseFileChooserPath);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setDialogTitle(Barricade.messages
				.getString("version_dialog_registration_file_chooser_title"));
		String approve_button_text = Barricade.messages
				.getString("version_dialog_registration_file_chooser_button");
		// The approve text set here survives showDialog below, which passes null and so leaves the
		// current approve text unchanged.
		fileChooser.setApproveButtonText(approve_button_text);
		fileChooser.setApproveButtonToolTipText(approve_button_text);

		// Adds a filter for the lic extension to the chooser's filter list, with a label taken
		// from the bundle.
		fileChooser
				.addChoosableFileFilter(new FileChooserFileFilter(
						"lic",
						Barricade.messages
								.getString("version_dialog_registration_file_chooser_filter")));

		// show
		File licenseFile = null;
		// showDialog blocks until the chooser closes and returns APPROVE_OPTION, CANCEL_OPTION or
		// ERROR_OPTION.
		switch (fileChooser.showDialog(this, null)) {
		// approve (save, open)
		case JFileChooser.APPROVE_OPTION:

			// Only the approve case falls through to update defaultLicenseFileChooserPath; the
			// cancel and error cases return null before it, so the remembered directory changes
			// only on approval.
			licenseFile = fileChooser.getSelectedFile();
			Barricade.logger
					.finest("User selected the following license file: "
							+ licenseFile.getAbsolutePath());
			break;

		// cancel
		case JFileChooser.CANCEL_OPTION:
			Barricade.logger.finest("User canceled license file selection");
			return null;

		// error
		case JFileChooser.ERROR_OPTION:
			Barricade.logger
					.finest("File chooser reported an error or was dismissed");
			return null;
		}

		// update default path
		defaultLicenseFileChooserPath = fileChooser.getCurrentDirectory();

		// return the file selected by the user
		return licenseFile;

	}

}
