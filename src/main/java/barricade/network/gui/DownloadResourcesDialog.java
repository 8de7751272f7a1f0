/*
 * Shows a non-modal, non-resizable progress dialog that counts downloaded resources from zero up
 * to a given total. The constructor builds a label above a bar, fills in the caller's text and
 * range, centres the window on the screen and shows it at once. Callers then report progress
 * through updateValue, which sets both the bar position and its painted text.
 */
package barricade.network.gui;

import barricade.Barricade;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import tools.Misc;

public class DownloadResourcesDialog extends JDialog {


	public DownloadResourcesDialog(JDialog parent, String title, String labelText, int numResources) {

		// The false flag makes the dialog non-modal, so setVisible below does not block and the
		// caller can keep downloading and calling updateValue.
		super(parent, title, false);

		initComponents();

		// sets the icon image via reflection, since JDialog.setIconImage needs java 6
		try {
			Class.forName("javax.swing.JDialog")
			.getMethod("setIconImage", new Class[]{Image.class})
			.invoke(this, new Object[]{Barricade.iconImage});
		} catch (Exception e) {
			if (e instanceof NoSuchMethodException)
				/* the method is missing in java 5, so
				 * we only log it.
				 */
				Barricade.logger.finest("Could not set icon image of dialog (java 5 ?)");
			else
				// otherwise, log the exception
				Barricade.logger.finest("Could not set icon image of dialog: " + Misc.throwableToString(e));
		}

		downloadLabel.setText(labelText);
		downloadProgressBar.setMinimum(0);
		downloadProgressBar.setMaximum(numResources);
		downloadProgressBar.setStringPainted( true );
		downloadProgressBar.setBorderPainted( true );

		updateValue(0);
		
		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize    = this.getSize();
		// Centres on the screen, clamped at 0 so a dialog larger than the screen keeps its
		// top-left corner visible; a 1024x768 screen and a 500x80 dialog give (262, 344).
		Point     p          = new Point(Math.max(0, (screenSize.width  - dialogSize.width)  / 2),
										Math.max(0, (screenSize.height - dialogSize.height) / 2));
		this.setLocation( p );
		this.setResizable(false);
		this.setVisible(true);
		this.requestFocus();
		this.toFront();
		
	}


	public void updateValue(int newVal) {

		downloadProgressBar.setValue(newVal);
		// Shows the raw count instead of the percentage the bar would paint by default, e.g. "2"
		// for two of four resources.
		downloadProgressBar.setString(Integer.toString(newVal));

	}

	private JLabel downloadLabel;
	private JProgressBar downloadProgressBar;

	private void initComponents() {

		downloadProgressBar = new JProgressBar();
		downloadLabel = new JLabel();

		//======== this ========
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setMinimumSize(new Dimension(500, 80));
		setResizable(false);
		Container contentPane = getContentPane();
		contentPane.setLayout(new GridBagLayout());

		//---- downloadProgressBar ----
		GridBagConstraints cc = new GridBagConstraints();
		cc.gridx = 0;
		cc.gridy = 1;
		// Horizontal fill with weightx 1 stretches the bar across the row, while the label in row
		// 0 stays centred at its preferred size.
		cc.fill=GridBagConstraints.HORIZONTAL;
		cc.weightx=1;
		cc.insets = new Insets(5, 10, 10, 10);
		contentPane.add(downloadProgressBar, cc);

		//---- downloadLabel ----
		downloadLabel.setText("Downloading new boards ...");
		GridBagConstraints cc1 = new GridBagConstraints();
		cc1.gridx = 0;
		cc1.gridy = 0;
		cc1.insets = new Insets(10, 0, 5, 0);
		contentPane.add(downloadLabel, cc1);
		
		pack();
		
	}

}
