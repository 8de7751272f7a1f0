package barricade;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import tools.gui.WindowPosition;

/*************************************************

 HelpFrame displays meaningful information to the user

 *************************************************/

public class HelpFrame extends JFrame {

    /**************************
     * INSTANCE VARIABLES
     **************************/

    /** Html display panel. */
    private JEditorPane htmlDisplayPanel = null;

    /** Scroll panel for the html display panel. */
    private JScrollPane scrollPane = null;

    // Constructor

    public HelpFrame(Frame frame, String title, URL url) {

        // Create frame
        super(title);

        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent evt) {

                // The application reference is cleared so it does not keep pointing at a closed
                // help window.
                Barricade.helpFrame = null;

                // Otherwise does not disappear
                HelpFrame.this.dispose();

            }

        });

        // Display message
        //____________________________________
        try {

            // The page is loaded from the URL while the pane is being constructed; on a failure
            // it is printed and an empty pane is used.
            this.htmlDisplayPanel = new JEditorPane(url);

        } catch (Exception x) {

            x.printStackTrace();

            this.htmlDisplayPanel = new JEditorPane();

        }

        this.htmlDisplayPanel.setEditable(false);

        HyperlinkListener linkListener = new HyperlinkListener() {

            public void hyperlinkUpdate(HyperlinkEvent event) {

                // Only clicks (ACTIVATED) follow a link; hover events (ENTERED, EXITED) are
                // ignored.
                if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {

                    JEditorPane pane = (JEditorPane) event.getSource();

                    // Get the new URL and load the new document.
                    try {

                        // Links open in this same pane, replacing the current page.
                        pane.setPage(event.getURL());

                    } catch (Throwable t) {

                        // Any failure from a bad link is caught here, so it does not propagate
                        // into event dispatch.
                        t.printStackTrace();

                    }

                }

            }

        };

        this.htmlDisplayPanel.addHyperlinkListener(linkListener);

        this.scrollPane = new JScrollPane(this.htmlDisplayPanel);

        add(this.scrollPane);

        setIconImage(Barricade.iconImage);

        // pack() uses this preferred size, and the size must be known before the frame is centred.
        setPreferredSize(new Dimension(650, 700));

        pack();

        WindowPosition.centerPositionOnMotherFrame(this, frame);

        addKeyListenerToComponents();

        setVisible(true);

        toFront();


    }

    /*******************************************************************************
     * Updates current class with new locale (method for locale selection Frame).
     *******************************************************************************/

    public void updateLocale(String title, URL url) {

        // Update title
        this.setTitle(title);

        // Update text
        try {

            // The page is replaced in place, so the frame keeps its position and size when the
            // locale changes.
            this.htmlDisplayPanel.setPage(url);

        } catch (Exception x) {

            x.printStackTrace();

        }

    }

    /**************************
     * PRIVATE METHODS
     **************************/

    /*******************************************************************************
     * Adds listener for keys ESC for all components and even the display panel.
     *******************************************************************************/

    private void addKeyListenerToComponents() {

        // Get hit by ESC in all dialog components
        KeyAdapter keyListener = new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {

                // ESC closes the frame the same way the window close control does: dispose and
                // clear the application reference.
                if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {

                    dispose();

                    Barricade.helpFrame = null;

                }

            }

        };

        // Key events reach only the focused component, so both the pane and its scroll pane get
        // the listener.
        this.htmlDisplayPanel.addKeyListener(keyListener);

        this.scrollPane.addKeyListener(keyListener);

    }

}
