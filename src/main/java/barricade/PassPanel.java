package barricade;

import barricade.core.AIPlayerResult;
import barricade.core.Game;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

import tools.Misc;
import tools.gui.mvc.EventProvider;
import tools.gui.mvc.StateKeeper;

/**
 * Pass button panel.
 */
public class PassPanel extends JPanel implements EventProvider {

   /* -- Constructor -- */

   /**
    * Creation of a new turn pass button panel.
    */
   public PassPanel() {
      // GridBag layout, filled in updateWithNewState
      super(new GridBagLayout());

      // The background
      setBackground(Color.BLACK);

      // The button itself
      passButton = new JButton(Barricade.messages.getString("pass_panel_pass"));
   }

   /* -- Data members -- */

   /**
    * The pass button.
    */
   private JButton passButton = null;

   /**
    * Get access to the pass button.
    * 
    * @return the pass button for this panel.
    */
   public JButton getPassButton() {
      return passButton;
   }

   /**
    * Our state keeper.
    */
   private StateKeeper stateKeeper = null;

   /* --- Methods ---- */

   /**
    * @see tools.gui.mvc.EventProvider#getStateKeeper()
    */
   public StateKeeper getStateKeeper() {
      return stateKeeper;
   }

   /**
    * @see tools.gui.mvc.EventProvider#setStateKeeper(tools.gui.mvc.StateKeeper)
    */
   public void setStateKeeper(StateKeeper stateKeeper) {
      this.stateKeeper = stateKeeper;
   }

   /**
    * Get the size used for this panel.
    * <p>
    * This dimension should be enough so the panel is entirely visible.
    */
   public Dimension getPreferredSize() {
      if (passButton != null) {
         // 10 pixels margin on each side
         int w = ((int)(passButton.getPreferredSize().getWidth())) + 2 * 10;
         int h = ((int)(passButton.getPreferredSize().getHeight())) + 2 * 10;

         return new Dimension(w, h);
      } else {
         // passButton is null during the JPanel super constructor, before the constructor body
         // assigns it, so a zero size is returned until then.
         return new Dimension(0, 0);
      }
   }

   /**
    * @see #getPreferredSize()
    */
   public Dimension getMinimumSize() {
      // Minimum and maximum equal the preferred size, so layouts cannot stretch or squeeze the
      // panel.
      return getPreferredSize();
   }

   /**
    * @see #getPreferredSize()
    */
   public Dimension getMaximumSize() {
      return getPreferredSize();
   }

   /**
    * State view.
    * 
    * @param newState
    *           the new state to view.
    */
   public void updateWithNewState(int newState) {
      // Nothing to do in state 0
      if (newState == StateMachine.INIT_STATE) {
         // State 0 leaves the current content, enabled flag and listeners untouched.
         return;
      }

      // Stop first stuff that should not keep going
      stopMouseListener();
      // Both listeners are removed before the button is added again. The start methods overwrite
      // the fields without removing anything, so skipping this would stack duplicate listeners on
      // repeated state 3 updates.
      stopActionListener();

      // Reset the panel layout
      removeAll();

      // The grid bag constraints
      GridBagConstraints gbc = new GridBagConstraints();

      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.NONE;
      gbc.ipadx = 0;
      gbc.ipady = 0;
      gbc.insets = new Insets(10, 10, 10, 10);
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.weightx = 1;
      gbc.weighty = 1;
      // Text and tooltip are read again on every update, so a change of messages appears on the
      // next state change.
      passButton.setText(Barricade.messages.getString("pass_panel_pass"));
      passButton.setToolTipText(Barricade.messages.getString("pass_panel_pass_tooltip"));
      add(passButton, gbc);

      // In general, the button gets that default cursor
      passButton.setCursor(Cursor.getDefaultCursor());

      // Some extra initing and enabling
      switch (newState) {
         // States 1, 2 and 4 disable the button. States other than 1 to 4 keep whatever enabled
         // flag was set before.
         case StateMachine.LOADED_STATE:
         case StateMachine.DICE_TO_THROW_STATE:
         case StateMachine.WON_STATE:
            // Do not allow playing anything
            passButton.setEnabled(false);

            break;
         case StateMachine.PLAYER_MUST_PLAY_STATE:
            passButton.setEnabled(true);

            // Only a local human player handles the button
            if (Barricade.game.getCurrentPlayer().getType() == 0) {
               // Only a type 0 player gets the hand cursor and the listeners. For other types the
               // button is enabled but a click does nothing here. The cursor arrays are indexed by
               // player turn, so they need one entry per player.
               passButton.setCursor(Barricade.openedHandCursors[Barricade.game.getPlayerTurn()]);

               // Handle interactions
               startActionListener();
               startMouseListener();
            }

            break;
         default:
            break;
      }

      // Refresh the layout
      validate();
      repaint();
   }

   /**
    * Change the cursor to use with the mouse while the player plays.
    * 
    * @param cursor
    *           the cursor to use during game play.
    */
   public void setGlobalCursor(Cursor cursor) {
      passButton.setCursor(cursor);
   }

   /**
    * Our cached action listener instance.
    */
   private ActionListener actionListener = null;

   /**
    * Stop any action listener associated with this panel.
    */
   public void stopActionListener() {
      if (actionListener != null) {
         passButton.removeActionListener(actionListener);
         actionListener = null;
      }
   }

   /**
    * The listener for mouse presses and releases.
    */
   private MouseAdapter mouseListener = null;

   /**
    * Initial game cursor setup.
    * <p>
    * The mouse will show as a hand, open or closed.
    */
   private void startMouseListener() {
      // The cursor is looked up from the turn at event time, so pressing shows the closed hand of
      // whoever is playing then.
      mouseListener = new MouseAdapter() {

            public void mousePressed(MouseEvent e) {
               passButton.setCursor(Barricade.closedHandCursors[Barricade.game.getPlayerTurn()]);
            }

            public void mouseReleased(MouseEvent e) {
               passButton.setCursor(Barricade.openedHandCursors[Barricade.game.getPlayerTurn()]);
            }
         };
      passButton.addMouseListener(mouseListener);
   }

   /**
    * End of mouse listener usage.
    */
   public void stopMouseListener() {
      if (mouseListener != null) {
         passButton.removeMouseListener(mouseListener);
         mouseListener = null;
      }
   }

   /**
    * Start button click listener to change the current player.
    */
   private void startActionListener() {
      // Clicks only pass the turn through this listener, which exists only in state 3 for a type 0
      // player.
      actionListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
               engageTurnPass();
            }
         };
      passButton.addActionListener(actionListener);
   }

   /**
    * Do the actual game turn changing, notifying the game server in a network game.
    * <p>
    * In a local game, this method aborts and releases the event generation section if the state keeper is not in state 3.
    */
   public void engageTurnPass() {
      if (!Barricade.networkGame) {
         // The section is taken before the state is checked and released only when aborting. On
         // the pass path it is still held when notifyNewEvent runs.
         stateKeeper.takeEventGenerationSection();
         if (stateKeeper.getCurrentState() != StateMachine.PLAYER_MUST_PLAY_STATE) {
            Barricade.logger.finest("engageTurnPass: aborting changing player while in state "
                                    + stateKeeper.getCurrentState());
            stateKeeper.releaseEventGenerationSection();

            return;
         }

         // Try to interrupt simulation if underway
         Game game = Barricade.game;
         // Pending actions are cancelled before nextPlayerTurn, so nothing still underway runs
         // into the next player's turn.
         game.cancelActions();

         game.nextPlayerTurn();
         stateKeeper.notifyNewEvent(StateMachine.PLAYER_PLAYED_EVENT);
      } else {
         Barricade.logger.finest("Local user wants to pass, sending that info to game server");

         // The network path neither checks the state nor takes the section; the turn change is
         // left to the server's reply.
         Barricade.game.cancelActions();

         Barricade.barricade.enableNetworkReplayMode();

         // An empty AIPlayerResult is how a pass is sent to the server. A failure to send is
         // handled as a lost connection through the server frame.
         try {
            // Empty result to note a pass !
            AIPlayerResult localPlayerPlay = new AIPlayerResult();

            // Inform the game server
            Barricade.gameClient.sendPlayerPlayedMessage(localPlayerPlay);
         } catch (Exception e) {
            Barricade.logger.finest("Error sending game action done to server : "
                                    + Misc.throwableToString(e)
                                    + " \n-> disconnecting from server");
            Barricade.gameServerFrame.serverConnectionLost(Barricade.messages.getString("game_server_frame_msg_server_com_lost"));
         }
      }
   }

   /**
    * Simulate a single button click.
    * <p>
    * This method will block for the specified time to emulate a button click.
    * 
    * @param pressTime
    *           the time to press the button in milliseconds.
    * @see JButton#doClick(int)
    */
   public void doClick(int pressTime) {
      // doClick fires the action listeners, so a simulated click passes the turn only when
      // startActionListener has run. The call blocks for pressTime milliseconds.
      passButton.doClick(pressTime);
   }
}
