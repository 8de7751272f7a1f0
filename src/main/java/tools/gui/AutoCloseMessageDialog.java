package tools.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Message dialog, auto close after a given time. A click on the dialog closes
 * it too.
 *
 * @see JDialog
 */

public class AutoCloseMessageDialog extends JDialog {

    /**
     * Mother frame
     */
    private Frame motherFrame = null;

    /**
     * Display time in ms
     */
    private long displayTime = 0;

    /**
     * Message to display
     */
    private String message = null;

    /**
     * Background color
     */
    private Color backgroundColor = null;

    /**
     * Detach creation of this dialog
     */
    private boolean detach = false;

    /**
     * Auto-closing message dialog
     *
     * @param motherFrame
     *                Mother frame
     * @param title
     *                Dialog title
     * @param displayTime
     *                Display time in millisecond
     * @param message
     *                Message
     * @param backgroundColor
     *                Background color
     * @param detach
     *                True to use a detach---makes it work with real (non-modal)
     *                dialog---or false to display the modal dialog directly in
     *                the invokeLater() or (same) thread
     */
    public AutoCloseMessageDialog(Frame motherFrame, String title, long displayTime, String message,
            Color backgroundColor, boolean detach) {

        // Modal, so setVisible(true) blocks its calling thread until the dialog is disposed.
        super(motherFrame, title, true);
        this.motherFrame = motherFrame;
        this.displayTime = displayTime;
        this.message = message;
        this.backgroundColor = backgroundColor;
        this.detach = detach;
        // The title bar close button disposes the dialog rather than hiding it.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        completeProcess();

    }

    /**
     * Constructor without title (and without decoration)
     *
     * @param motherFrame
     *                Mother frame
     * @param displayTime
     *                Display time in millisecond
     * @param message
     *                Message
     * @param backgroundColor
     *                Background color or <tt>null</tt>
     * @param detach
     *                True to use a detach---makes it work with real (non-modal)
     *                dialog---or false to display the modal dialog directly in
     *                the invokeLater() or (same) thread
     */
    public AutoCloseMessageDialog(Frame motherFrame, long displayTime, String message, Color backgroundColor,
            boolean detach) {

        super(motherFrame, true);
        this.motherFrame = motherFrame;
        this.displayTime = displayTime;
        this.message = message;
        this.backgroundColor = backgroundColor;
        this.detach = detach;
        // With no title bar or close button, a click or the timer is the only way to close it.
        setUndecorated(true);
        completeProcess();

    }

    /**
     * Complete the process of construction, after construction is done
     */
    private void completeProcess() {

        // Layout
        setLayout(new GridBagLayout());

        // Text label
        JLabel label = new JLabel(message);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.ipadx = 0;
        constraints.ipady = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.weightx = 0;
        constraints.weighty = 0;
        add(label, constraints);

        // Background color
        if (backgroundColor != null) {
            getContentPane().setBackground(backgroundColor);
        }

        // Pack
        pack();

        // Resize with larger dimension
        Dimension size = label.getSize();
        // Adds 40 pixels to the label width and height, e.g. a 200x16 label gives a 240x56 dialog.
        // It is read after pack(), because before layout the label size is 0x0.
        int margin = 40;
        setSize(size.width + margin, size.height + margin);

        // Center
        WindowPosition.centerPositionOnMotherFrame(this, motherFrame);

        // Click to close
        addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {

                dispose();

            }

        });

        // Delayer thread
        Runnable delayerThread = new Runnable() {

            public void run() {

                try {

                    // An interrupt only ends the wait early, and the dialog is then disposed at
                    // once.
                    Thread.sleep(displayTime);

                } catch (InterruptedException exception) {
                }

                dispose();

            }

        };

        // The closer must start before setVisible(true). The modal call blocks, so a timer started
        // after it would only begin once the dialog had closed.
        Thread t = new Thread(delayerThread);
        t.setName("Message dialog auto closer");
        t.start();

        // Declare displayer thread
        if (detach) {

            Runnable displayerThread = new Runnable() {

                public void run() {

                    // The modal setVisible(true) blocks this thread, not the caller, so the
                    // constructor returns at once.
                    setVisible(true);

                }

            };

            t = new Thread(displayerThread);
            t.setName("Message dialog displayer");
            t.start();

        } else {

            // Blocks until the timer or a click disposes the dialog, so the constructor returns
            // only then.
            setVisible(true);

        }

    }

    /**
     * Main to run the test
     *
     * @param args
     *                Not used
     */
    public static void main(String[] args) {

        Runnable r = new Runnable() {
            public void run() {

                JFrame frame = new JFrame();
                frame.setSize(800, 800);
                WindowPosition.centerWindowOnScreen(frame);
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.setVisible(true);

                // With detach true, "Invoke later end" prints at once while the dialog stays up
                // for 2000 ms.
                new AutoCloseMessageDialog(frame, 2000, "This is a test message", Color.LIGHT_GRAY, true);
                System.out.println("Invoke later end");

            }
        };

        SwingUtilities.invokeLater(r);
        System.out.println("Main end");

    }

}
