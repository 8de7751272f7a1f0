package barricade;

import barricade.core.Player;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import tools.gui.mvc.EventProvider;
import tools.gui.mvc.StateKeeper;

/**
 * This is the state bar of the game, showing which player has to act.
 */
public class StateBar
	extends JPanel
	implements EventProvider
{
	/**
	 * This is the state keeper that will keep track of global
	 * application states.
	 */
	private StateKeeper stateKeeper = null;
	
	/**
	 * Color of current player.
	 */
	private Color curPlayerColor = null;
	
	/**
	 * Current player label.
	 */
	private JLabel messageLabel = null;
	
	/**
	 * Label display when a six plays again.
	 */
	private JLabel sixPlaysAgainLabel = null;
	
	/**
	 * Provides a timer for blinking the current player label.
	 */
	private Timer timer = null;
	
	/**
	 * Counter of blink ticks.
	 */
	private int blinker = 0;
	
	/**
	 * Creates a new instance of StateBar.
	 */
	public StateBar()
	{
		// use a grid bag layout for this panel
		super( new GridBagLayout() );
		// set background color
		setBackground( Color.BLACK );
		
	}
		
	/**
	 * Allows to update the state bar display with a new state.
	 * 
	 * This methods is called by the state keeper of the game, that takes
	 * care of the game to transfers from one state to another, according
	 * to a state machine, and to develop events.
	 * So the state bar will automatically be updated according to one of
	 * the following events:
	 * - map loaded.
	 * - game started.
	 * - dice thrown.
	 * - player played.
	 * - player won.
	 * 
	 * @param newState the new state:
	 *  - 0: initial state
	 *  - 1: just after a map was loaded
	 *  - 2: dice to thrown state
	 *  - 3: a player must play state
	 *  - 4: a player won state
	 */
	public void updateWithNewState( int newState )
	{
		// if state is initial state, do not display anything
		if( newState == StateMachine.INIT_STATE )
		{
			// The initial state returns before anything is cleared, so the current contents, the
			// tooltip and any running timer are left as they are.
			return;
		}
		
		// stop any currently action blink thread
		stopActionBlinker();
		
		// reset display
		removeAll();
		
		// Each component gets its own GridBagConstraints object, so no setting carries over from
		// one add to the next.
		JPanel tmpPanel = null;
		GridBagConstraints constraints = null;
		switch( newState )
		{
		// After a map load or a win, the bar is left empty and only the tooltip is set below.
		case StateMachine.LOADED_STATE:
		case StateMachine.WON_STATE:
			// free references
			messageLabel = null;
			sixPlaysAgainLabel = null;
			break;
			
		case StateMachine.PLAYER_MUST_PLAY_STATE:
		case StateMachine.DICE_TO_THROW_STATE:
			// With the option off, the bar also stays empty for these states, and no label is
			// created.
			if( !Barricade.displayStateBarOption )
			{
				break;
			}
			// This is read once so that the separator span and the optional second label agree.
			boolean sixPlaysAgain = Barricade.game.isSixPlaysAgain();
			
			// initialize a thin separator panel spanning all columns
			// of the first row
			tmpPanel = new JPanel()
			{
				// A zero width and a one-pixel height make a hairline; the horizontal fill and a
				// weightx of 1.0 stretch it across the bar.
				public Dimension getPreferredSize()
				{
					return new Dimension( 0, 1 );
				}
			};
			tmpPanel.setBackground( Color.darkGray );

			// initialize grid bag constraints for this tmp panel
			constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			// The separator spans both columns when the six-plays-again label takes column 1 of
			// row 1; otherwise only column 0 exists.
			constraints.gridwidth = sixPlaysAgain ? 2 : 1;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.ipadx = 0;
			constraints.ipady = 0;
			constraints.insets = new Insets( 0, 0, 0, 0 );
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.weightx = 1.0;
			constraints.weighty = 0.0;

			add( tmpPanel, constraints );
			
			// now initialize and add the text label which will
			// take place in the row #1
			// which player is playing
			int playerTurn = Barricade.game.getPlayerTurn();
			Player curPlayer = Barricade.game.getPlayer( playerTurn );
			String curPlayerName = curPlayer.getName();
			String message = "";
			// In the must-play state, the player name fills the message pattern, followed by a
			// space and the last dice result. In the dice-to-throw state, only the name is
			// inserted.
			if( newState == StateMachine.PLAYER_MUST_PLAY_STATE )
			{
				// MessageFormat puts the name in place of the {0} placeholder; single quotes in
				// the pattern are treated as quoting by MessageFormat.
				message = MessageFormat.format(
						Barricade.messages.getString( "state_bar_must_play" ),
							curPlayerName ) + " " + Barricade.game.getDice().getLasResult();
			}
			if( newState == StateMachine.DICE_TO_THROW_STATE )
			{
				message = MessageFormat.format(
						Barricade.messages.getString( "state_bar_must_roll" ),
							curPlayerName );
			}
			messageLabel = new JLabel( message );
			// The color is kept in a field so that the blink listener can restore it on even
			// ticks.
			curPlayerColor = curPlayer.getColor();
			messageLabel.setForeground( curPlayerColor );

			constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.ipadx = 0;
			constraints.ipady = 0;
			constraints.insets = new Insets( 5, 5, 5, 5 );
			constraints.anchor = GridBagConstraints.CENTER;
			// This weightx of 1.0, against 0.0 on the second label, gives all spare width to
			// column 0, so the six-plays-again label stays at the east edge.
			constraints.weightx = 1.0;
			constraints.weighty = 1.0;

			add( messageLabel, constraints );
			
			// if six plays again, also create and initialize label
			if( sixPlaysAgain )
			{
				sixPlaysAgainLabel = new JLabel();
				sixPlaysAgainLabel.setText( Barricade.messages.getString( 
						"state_bar_six_plays_again" ) );
				sixPlaysAgainLabel.setForeground( Color.WHITE );
				
				constraints = new GridBagConstraints();
				constraints.gridx = 1;
				constraints.gridy = 1;
				constraints.gridwidth = 1;
				constraints.gridheight = 1;
				constraints.fill = GridBagConstraints.NONE;
				constraints.ipadx = 0;
				constraints.ipady = 0;
				constraints.insets = new Insets( 5, 5, 5, 5 );
				constraints.anchor = GridBagConstraints.EAST;
				constraints.weightx = 0.0;
				constraints.weighty = 1.0;

				add( sixPlaysAgainLabel, constraints );
			}
			
			break;
		default:
			break;
			
		}

		// set tool tip text
		setToolTipText( Barricade.messages.getString( "state_bar_panel_tooltip" ) );
		
		// validate state bar
		validate();

		// repaint state bar
		repaint();
		
	}
	
	/**
	 * Makes the state bar display that a network game move is being sent to others.
	 */
	public void displaySendingMoveToOthers()
	{
		// Sets new label
		String message = Barricade.messages.getString( "state_bar_network_game_sending" );
		// Only the text of the label from the last dice or must-play update is replaced; its color
		// and position stay as they were.
		messageLabel.setText( message );
	}
	
	/**
	 * Returns the preferred size as the minimum size.
	 */
	public Dimension getMinimumSize()
	{
		// Layouts that honour minimum and maximum sizes can then neither shrink nor stretch the
		// bar.
		return getPreferredSize();
	}
	
	/**
	 * Returns the preferred size as the maximum size.
	 */
	public Dimension getMaximumSize()
	{
		return getPreferredSize();
	}

	/**
	 * Returns the state keeper of this state bar.
	 * @return the state keeper of this state bar.
	 */
	public StateKeeper getStateKeeper()
	{
		return stateKeeper;
	}
	
	/**
	 * Allows to set a state keeper for this state bar.
	 * 
	 * @param stateKeeper the state keeper to use.
	 */
	public void setStateKeeper( StateKeeper stateKeeper )
	{
		this.stateKeeper = stateKeeper;
	}
	
	/**
	 * Makes the current player message blink.
	 */
	private void startActionBlinker()
	{
		// initialize values
		int delay = 500;
		// Counting restarts at 0, so the first tick, at 500 ms, hides the text, and the second
		// shows it again: one full blink every second.
		blinker = 0;
		
		// defines listener but does not start it
		ActionListener listener = new ActionListener()
		{
			public void actionPerformed( ActionEvent evt )
			{
				// alternate between player color and background color
				blinker++;
				// Even ticks show the player color. Odd ticks use black, the panel background, so
				// the text seems to vanish.
				if( blinker % 2 == 0 )
				{
					messageLabel.setForeground( curPlayerColor );
				}
				else
				{
					messageLabel.setForeground( Color.BLACK );
				}
			}
		};
		
		// creates the timer that will use the listener
		timer = new Timer( delay, listener );
		
		// and finally start the timer
		timer.start();
	}
	
	/**
	 * Stops the currently running action blinker, if any.
	 */
	private void stopActionBlinker()
	{
		// stops any already existing timer object
		if( timer != null )
		{
			timer.stop();
			// Clearing the field makes a second stop a no-op and lets a later start create a fresh
			// timer.
			timer = null;
		}
	}
	
} // end of class StateBar
