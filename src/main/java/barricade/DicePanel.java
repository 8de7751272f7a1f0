package barricade;

import barricade.core.Dice;
import barricade.core.Game;
import barricade.init.Initializer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import tools.gui.MyCursorChanger;
import tools.gui.MyImageCreator;
import tools.gui.MyImageOverlayer;
import tools.gui.mvc.EventProvider;
import tools.gui.mvc.StateKeeper;

/*************************************************

 DicePanel is a graphical display panel for the dice.

 *************************************************/

public class DicePanel extends JPanel implements EventProvider {
    /**************************
     * INSTANCE VARIABLES *
     **************************/

    private JLabel diceSide = null;

    private Image[] images = null;

    private MediaTracker mediaTracker = null;

    private Image blackDice = null;

    MouseAdapter mouseListener = null;

    /**************************************************************************
     * Reference to StateKeeper for dispatching events (mainly dice rolling).
     **************************************************************************/
    private StateKeeper stateKeeper = null;

    /**************************************************************************
     * Timer for blinking current dice result.
     **************************************************************************/
    private Timer timer = null;

    /**************************************************************************
     * Blinker tick count.
     **************************************************************************/
    private int blinker = 0;

    /**************************************************************************
     * Thread that launches dice automatically after some delay.
     **************************************************************************/
    private AutoLauncher autoLauncher = null;

    /**************************
     * PUBLIC Methods *
     **************************/

    /*******************************************************************************
     * Constructor. Preloads images.
     *******************************************************************************/

    public DicePanel() {
        // GridBagLayout with weights 1.0 keeps the single dice label centred however large the
        // panel is stretched.
        super(new GridBagLayout());

        setBackground(Color.BLACK);

        // Preload images
        this.images = Initializer.loadDiceFacesImages();

        // All images share tracker ID 0, so one waitForID covers every face. Every entry must be
        // non-null; a missing face fails construction here instead of later, when a roll first
        // indexes it.
        this.mediaTracker = new MediaTracker(this);
        for (int i = 0; i < this.images.length; i++) {
            if (this.images[i] == null) {
                throw new IllegalStateException("Error: images " + i + " is null!");
            }
            this.mediaTracker.addImage(this.images[i], 0);
        }

        try {
            // Waits at most 5 s. Any exception, including interruption, becomes an
            // IllegalStateException.
            this.mediaTracker.waitForID(0, 5000L);
        } catch (Exception e) {
            throw new IllegalStateException("Error: could not prefetch dice images!");
        }

        // Create uni color dice and track it too (prefetch)
        this.blackDice = MyImageCreator.createUniColorImage(this.images[0].getWidth(this),
                this.images[0].getHeight(this),
                Color.BLACK);

        // The black image is added to the same ID 0, so this second wait covers it along with the
        // faces already loaded.
        this.mediaTracker.addImage(this.blackDice, 0);

        try {
            this.mediaTracker.waitForID(0, 5000L);
        } catch (Exception e) {
            throw new IllegalStateException("Error: could not prefetch dice images!");
        }
    }

    /*******************************************************************************
     * Returns local state keeper.
     *******************************************************************************/
    public StateKeeper getStateKeeper() {
        return this.stateKeeper;
    }

    /*******************************************************************************
     * Sets state keeper.
     *******************************************************************************/

    public void setStateKeeper(StateKeeper stateKeeper) {
        this.stateKeeper = stateKeeper;
    }

    /*******************************************************************************
     * Overides preferred size to make it as big as the dice.
     *******************************************************************************/

    public Dimension getPreferredSize() {
        // Before the first state update there is no label, so the panel asks for 0x0. Afterwards,
        // 20 is the 10 px inset on each side. For example, a 64x64 face gives 84x84.
        if (this.diceSide != null) {
            int x = 20 + this.images[0].getWidth(this);
            int y = 20 + this.images[0].getHeight(this);
            return new Dimension(x, y);
        }
        return new Dimension(0, 0);
    }

    /*******************************************************************************
     * Overides minimum size to make it as big as the dice.
     *******************************************************************************/
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    /*******************************************************************************
     * Overides maximum size to make it as big as the dice.
     *******************************************************************************/
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    /*******************************************************************************
     * EventProvider interface compliance:
     *
     * Update display according to new "state" (see StateKeeper and its events).
     *******************************************************************************/
    public void updateWithNewState(int state) {
        // Bail out immediately when there is no state to update with
        if (state == StateMachine.INIT_STATE) {
            return;
        }

        // The old label's listener and blinker are stopped before removeAll(), so a discarded
        // label can no longer start a roll or change its icon.
        stopMouseListener();
        stopDiceBlinker();
        removeAll();
        // Faces are indexed by result - 1, so results must run 1..6 to match the six preloaded
        // faces. A result of 1 uses images[0].
        if (Barricade.game.getDice().getMaxNumber() != 6) {
            throw new IllegalStateException("Error!: Dice is not classical (max is not 6)");
        }
        int imageIndicator = Barricade.game.getDice().getLasResult() - 1;
        this.diceSide = new JLabel(new ImageIcon(this.images[imageIndicator]));
        this.diceSide.setToolTipText(Barricade.messages.getString("dice_panel_dice_tooltip"));
        // Now add it
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.ipadx = 0;
        c.ipady = 0;
        c.insets = new Insets(10, 10, 10, 10);
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 1.0;
        c.weighty = 1.0;
        add(this.diceSide, c);

        // Reset cursor on the dice
        this.diceSide.setCursor(Cursor.getDefaultCursor());
        // validate() is needed because a component was added; repaint() shows the new face at
        // once.
        validate();
        repaint();

        // State 2: dice roll needed
        if ((!Barricade.networkGame) && (state == StateMachine.DICE_TO_THROW_STATE)) {
            // Automatic rolling and the clickable dice are exclusive. Network games get neither
            // here; their value arrives through engageDiceRollNetworkGame.
            if (Barricade.automaticDiceOption) {
                // Roll automatically after a short delay
                this.autoLauncher = new AutoLauncher();
                this.autoLauncher.setName("Automatic dice launcher");
                this.autoLauncher.start();
            } else {
                // Needed by rule before playing if local player (type 0)
                if (Barricade.game.getCurrentPlayer().getType() == 0) {
                    this.diceSide.setCursor(Barricade.openedHandCursors[Barricade.game.getPlayerTurn()]);
                    // Add a listener waiting for dice hit
                    startMouseListener();
                }
            }
        }
    }

    /*******************************************************************************
     *
     * This panel uses the "global" cursor (in order to have it everywhere the mouse can be).
     * We force it here on the dice button, so that the "hand" cursor sticks when over the dice.
     *
     *******************************************************************************/

    public void setGlobalCursor(Cursor cursor) {
        // Only valid after the first updateWithNewState, since diceSide is null until then.
        this.diceSide.setCursor(cursor);
    }

    private void stopMouseListener() {
        // The field is cleared after removal, so a second call does nothing.
        if (this.mouseListener != null) {
            this.diceSide.removeMouseListener(this.mouseListener);
            this.mouseListener = null;
        }
    }

    /**************************
     * PRIVATE Methods *
     **************************/

    /*******************************************************************************
     * Add a listener that launches the dice when pressed.
     *******************************************************************************/

    private void startMouseListener() {
        // Only mousePressed acts; clicks and releases are ignored so one press triggers one roll.
        this.mouseListener = new MouseAdapter() {
            public void mousePressed(MouseEvent event) {
                // Dice panel does not need to know what mouse button was pressed
                //

                // Make hand cursor momentarily move
                DicePanel.this.diceSide.setCursor(Barricade.closedHandCursors[Barricade.game.getPlayerTurn()]);
                // These two 100 ms sleeps run on the event thread, so the closed/opened hand swap
                // takes about 200 ms before the roll thread starts.
                try {
                    Thread.sleep(100);
                } catch (Exception x) {
                }
                DicePanel.this.diceSide.setCursor(Barricade.openedHandCursors[Barricade.game.getPlayerTurn()]);
                try {
                    Thread.sleep(100);
                } catch (Exception x) {
                }
                // Now no cursor during dice animation
                DicePanel.this.diceSide.setCursor(MyCursorChanger.getTransparentCursor());
                // Roll the dice in a new thread
                Thread launcher = new Thread() {
                    // The roll runs off the event thread because it may block on the state keeper
                    // section and sleeps between animation frames. On the event thread, the frames
                    // would not be painted.
                    public void run() {
                        engageDiceRollLocalGame(false);
                    }
                };
                launcher.setName("Dice roller");
                launcher.start();
            }

            public void mouseClicked(MouseEvent event) {
                // unused
            }

            public void mouseReleased(MouseEvent event) {
                // unused
            }
        };
        this.diceSide.addMouseListener(this.mouseListener);
    }

    /*******************************************************************************
     *
     * Rolls the dice in a local game and notifies the state keeper.
     *
     *******************************************************************************/

    public void engageDiceRollLocalGame(boolean autoLauncher) {
        // Pass StateKeeper critical section
        this.stateKeeper.takeEventGenerationSection();
        // check in state within critical section (state 2: dice roll needed)
        if (this.stateKeeper.getCurrentState() != StateMachine.DICE_TO_THROW_STATE) {
            // Checking the state inside the section means a click and the auto launcher test it
            // one at a time. A caller that arrives when state is not 2 only logs.
            Barricade.logger.finest("engageDiceRollLocalGame: aborting rolling dice while in state " + this.stateKeeper.getCurrentState());
            // Free state keeper critical section
            this.stateKeeper.releaseEventGenerationSection();
            return;
        }

        // The 1 s delay for the auto launcher is taken while holding the section.
        if (autoLauncher) {
            // just sleep some time
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }

        Game game = Barricade.game;
        Dice dice = game.getDice();
        // The previous result is read before launch() so the animation starts from the face
        // currently shown.
        int oldValue = dice.getLasResult();
        dice.launch();
        int newValue = dice.getLasResult();
        Barricade.logger.finest("engageDiceRollLocalGame: new dice value: " + newValue);
        if (Barricade.soundEffectsOption) {
            Barricade.soundManager.playSound("diceId");
        }
        displayRollingDiceAnimation(oldValue, newValue);
        // rule 6 plays again
        if (game.isSixPlaysAgain() && (newValue == 6) && Barricade.soundEffectsOption) {
            Barricade.soundManager.playSound("yeehawId");
        }
        // Notify the state keeper that the dice was rolled (event 22)
        this.stateKeeper.notifyNewEvent(StateMachine.DICE_THROWN_EVENT);
    }

    /*******************************************************************************
     *
     * Update with dice value coming from the network
     *
     *******************************************************************************/
    public void engageDiceRollNetworkGame(int diceVal) {
        Game game = Barricade.game;
        Dice dice = game.getDice();
        // Unlike the local roll, this takes no state keeper section and notifies no event. diceVal
        // must lie in 1..6, since it indexes the face images.
        int oldValue = dice.getLasResult();
        dice.setLasResult(diceVal);
        Barricade.logger.finest("engageDiceRollNetworkGame: new dice value: " + diceVal);
        if (Barricade.soundEffectsOption) {
            Barricade.soundManager.playSound("diceId");
        }
        displayRollingDiceAnimation(oldValue, diceVal);
        if (game.isSixPlaysAgain() && (diceVal == 6) && Barricade.soundEffectsOption) {
            Barricade.soundManager.playSound("yeehawId");
        }
    }

    /*******************************************************************************
     * Roll dice animation using selected images, starting where the old value is
     * and ending with the new value.
     *******************************************************************************/

    private void displayRollingDiceAnimation(int oldValue, int newValue) {
        // Worked example for a 64 px face, with rate 2 and minimum 4. The shrink phase draws sizes
        // 62, 60, ..., 4, which is (64 - 4) / 2 = 30 frames. The grow phase draws 6, ..., 64,
        // another 30 frames. With a 10 ms sleep per frame, that is at least 600 ms in all.
        int qualityMinSize = 4, rateOfShrinking = 2, delay = 10;
        // Each frame turns the face by 2π/40, i.e. 9 degrees.
        double radInc = 2.0 * Math.PI / 40.0;
        // oldValue and newValue must be 1..6; 0 or 7 would index outside the face array.
        Image oldImage = this.images[oldValue - 1];
        int imageWidth = oldImage.getWidth(null);
        // Only the width is used. Frames are built as imageWidth x imageWidth squares, so faces
        // are assumed square.
        int scaleSize = imageWidth;
        double angle = 0.0;
        long start = System.currentTimeMillis();
        // First half of animation, get small and smaller
        while ((scaleSize - rateOfShrinking) >= qualityMinSize) {
            scaleSize -= rateOfShrinking;
            BufferedImage bufferedOldImage = new BufferedImage(imageWidth, imageWidth, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = bufferedOldImage.createGraphics();
            angle += radInc;
            g.rotate(angle, imageWidth / 2, imageWidth / 2);
            g.drawImage(oldImage, 0, 0, null);
            g.dispose();
            Image scaled = bufferedOldImage.getScaledInstance(scaleSize, scaleSize, Image.SCALE_SMOOTH);
            // Overlay on dark background image
            Image result = MyImageOverlayer.createOverlayedImage(this.blackDice, scaled, MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
            this.diceSide.setIcon(new ImageIcon(result));
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
            }
        }
        Image newImage = this.images[newValue - 1];
        // Set angle just right for continuation
        angle = -radInc * ((imageWidth - scaleSize) / rateOfShrinking);
        // Second half of animation, get bigger and bigger
        while ((scaleSize + rateOfShrinking) <= imageWidth) {
            scaleSize += rateOfShrinking;
            BufferedImage bufferedNewImage = new BufferedImage(imageWidth, imageWidth, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = bufferedNewImage.createGraphics();
            angle += radInc;
            g.rotate(angle, imageWidth / 2, imageWidth / 2);
            g.drawImage(newImage, 0, 0, null);
            g.dispose();
            Image scaled = bufferedNewImage.getScaledInstance(scaleSize, scaleSize, Image.SCALE_SMOOTH);
            // Overlay on dark background image
            Image result = MyImageOverlayer.createOverlayedImage(this.blackDice, scaled, MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
            this.diceSide.setIcon(new ImageIcon(result));
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
            }
        }
        Barricade.logger.finest("displayRollingDiceAnimation: dice animation time: " + (System.currentTimeMillis() - start) + " ms");
    }

    /** Start dice blinker. */
    private void startDiceBlinker() {
        // Blinker delay (in milliseconds)
        int delay = 500;
        this.blinker = 0;
        // Anonymous class for receiving blinker ticks.
        ActionListener taskPerformer = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Alternate between the dice result and the black dice
                DicePanel.this.blinker++;
                if ((DicePanel.this.blinker % 2) == 0) {
                    int imageIndicator = Barricade.game.getDice().getLasResult() - 1;
                    DicePanel.this.diceSide.setIcon(new ImageIcon(DicePanel.this.images[imageIndicator]));
                } else {
                    DicePanel.this.diceSide.setIcon(new ImageIcon(DicePanel.this.blackDice));
                }
            }
        };
        this.timer = new Timer(delay, taskPerformer);
        this.timer.start();
    }

    /** Stop dice blinker. */
    private void stopDiceBlinker() {
        // A null timer means no blinker is running, so calling this then does nothing.
        if (this.timer != null) {
            this.timer.stop();
            this.timer = null;
        }
    }

    // ************************
    // Getters and Setters *
    // ************************

    public JLabel getDiceButton() {
        return this.diceSide;
    }

    public Dimension getDiceImageSize() {
        // This is the size of face 1 alone, without the 10 px insets that getPreferredSize adds.
        return new Dimension(this.images[0].getWidth(this), this.images[0].getHeight(this));
    }

    /*******************************************************************************
     * Thread that rolls the dice automatically.
     *******************************************************************************/
    private class AutoLauncher extends Thread {
        public void run() {
            // true makes the roll wait 1 s first, so the automatic roll does not happen instantly.
            engageDiceRollLocalGame(true);
        }
    }

}
