package tools.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * This class implements a SplashScreen that closes when a user presses
 * a keyboard key or clicks, or after a given time.
 */
public class SplashScreen extends JFrame {

    /**
     * Set by the mouse and key listeners; the waiting loop in the constructor polls it.
     */
    private boolean stop = false;
    private JLabel label = null;

    /**
     * Creates a SplashScreen able to automatically close after a given time, or
     * when user press a keyboard key or clicks
     *
     * @param motherWindow the frame from which this split screen is called
     * @param imageToUse the image displayed in this splashscreen
     * @param duration duration in seconds of appearance
     * @param closeOnKeyboardHit if true, the constructor waits until the
     * duration is over or a key or click closes the splashscreen. If false, a
     * background thread closes it after the duration.
     */
    public SplashScreen(Frame motherWindow, Image imageToUse, int duration, boolean closeOnKeyboardHit) {
        super();
        this.setUndecorated(true);

        label = new JLabel(new ImageIcon(imageToUse));
        label.requestFocusInWindow();
        getContentPane().add(label, BorderLayout.CENTER);

        // pack() sizes the frame to the image before the centred position is computed.
        pack();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension labelSize = label.getPreferredSize();
        // For example, a screen 1920 wide and a label 600 wide give x 660.
        setLocation(screenSize.width / 2 - (labelSize.width / 2),
                screenSize.height / 2 - (labelSize.height / 2));

        setAlwaysOnTop(true);

        // add mouse listener to be able to close splash screen when click
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent arg0) {
                // Closing by click also sets the flag so the waiting loop ends early; a background
                // closer thread does not read it.
                setVisible(false);
                dispose();
                stop = true;
            }
        });

        Runnable runnable;
        final int pause = duration;
        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The duration is given in seconds.
                    Thread.sleep(pause * 1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                setVisible(false);
                dispose();
            }
        };

        // to force the splash screen to have the focus
        this.addWindowFocusListener(new WindowAdapter() {
            @Override
            public void windowGainedFocus(WindowEvent e) {
                // The key listener sits on the label, so focus is pushed back to the label
                // whenever the frame gains it.
                label.requestFocusInWindow();
            }
        });

        label.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                setVisible(false);
                dispose();
                stop = true;
            }
        });

        setVisible(true);
        toFront();

        if (closeOnKeyboardHit) {
            // The loop polls every 250 ms, four times a second; a duration of 3 gives at most 12
            // polls, about 3 seconds. The listeners run on the event dispatch thread, so closing
            // early works only when this constructor runs off that thread.
            int maxNbLoops = 4 * pause;
            while (maxNbLoops > 0 && !stop) {
                maxNbLoops--;
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Runs whether the loop ended on timeout or on the flag.
            setVisible(false);
            dispose();
        } else {
            // The constructor returns at once; this thread sleeps for the duration and then closes
            // the frame.
            Thread t = new Thread(runnable, "Splash screen closer");
            t.start();
        }
    }
}
