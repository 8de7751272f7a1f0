package barricade;

import barricade.core.Player;
import barricade.init.Initializer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import tools.gui.MyImageCreator;
import tools.gui.MyImageOverlayer;
import tools.gui.mvc.EventProvider;
import tools.gui.mvc.StateKeeper;

/**
 * Panel displaying player indications.
 */
public class PlayerPanel extends JPanel implements EventProvider {

	/* --- Construction --- */

	/**
	 * Create a new player panel.
	 */
	public PlayerPanel() {
		// GridBag layout, filled in updateWithNewState
		super(new GridBagLayout());

		// The background
		setBackground(Color.BLACK);
		
		// Prefetch the mini dice image from the fifth dice face
		Image refDiceImage = 
			Initializer.loadDiceFacesImages()[4];
		// The fifth dice face is scaled to 27x27 once, here, and drawn into an ARGB buffer that is
		// reused for every state 2 update.
		BufferedImage bi = 
			new BufferedImage(ACTION_INDICATOR_SIZE, 
							  ACTION_INDICATOR_SIZE, 
							  BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		Image di = refDiceImage.getScaledInstance(ACTION_INDICATOR_SIZE, 
												  ACTION_INDICATOR_SIZE, 
												  Image.SCALE_SMOOTH);
		// getScaledInstance loads its pixels asynchronously, so the tracker waits for them before
		// drawing. Otherwise drawImage could copy a blank or partial image.
		MediaTracker miniDiceMediaTracker = new MediaTracker(this);
		miniDiceMediaTracker.addImage(di, 0);
		try {
			// The wait lasts at most 5 seconds. Only an interruption reaches the catch; a timeout
			// simply continues to the draw.
			miniDiceMediaTracker.waitForID(0, 5000);
		} catch (Exception e) {
			throw new IllegalStateException("Error: could not prefetch mini dice image!");
		}
		g.drawImage(di, 0, 0, null);
		g.dispose();
		miniDiceImage = bi;
	}
	
	/* --- Data members --- */
	
	/**
	 * The labels for the players, with their name and pawn color.
	 */
	private JLabel[] playerLabels = null;
	
	/**
	 * The team label for each player, if the game includes that concept.
	 */
	private JLabel[] teamLabels = null;
	
	/**
	 * The bot level label for each bot player, <code>null</code> for other players.
	 */
	private JLabel[] botLevelLabels = null;
	
	/**
	 * Space between a bot name and its level icon.
	 */
	private static final int BOT_NAME_SPACE = 3;
	
	/**
	 * The action indicator animator for the current player.
	 */
	private ActionIndicatorAnimator actionIndicatorAnimator = null;

	/**
	 * The current player action indicator.
	 * <p>
	 * To change icon in order to be animated.
	 */
	private JLabel curPlayerActionIndicator = null;

	/**
	 * The mini dice icon image.
	 */
	private Image miniDiceImage = null;

	/**
	 * Size of the player action indicators.
	 */
	private static final int ACTION_INDICATOR_SIZE = 27;
	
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
		if (Barricade.game != null) {
			int w;
			// The height is fixed at 80 and the width is the sum of the player columns. For
			// example, a 50-pixel name with a 16-pixel bot icon gives 50+3+16+20=89, and a
			// 70-pixel name gives 90, so the result is 179x80.
			Dimension finalDimension = new Dimension(0, 80);
			for (int pn = 0; pn < Barricade.game.getNPlayers(); pn++) {
				w = 0;
				// Players without a label still add the 20-pixel margin, because w stays 0 before
				// the margin is added.
				if (playerLabels[pn] != null) {
					w = playerLabels[pn].getPreferredSize().width;
					if (Barricade.game.getPlayer(pn)
							.getType() == 1
							&& botLevelLabels[pn] != null) {
						w += BOT_NAME_SPACE
								+ botLevelLabels[pn].getPreferredSize().width;
					}
					// In team games the team label widens the column only when it is wider than
					// the name plus any bot icon.
					if (Barricade.game.isTeamGame()) {
						if (teamLabels[pn] != null
								&& teamLabels[pn].getPreferredSize().width > w) {
							w = teamLabels[pn].getPreferredSize().width;
						}
					}
				}
				// 10 pixels margin on each side
				w += 2 * 10;
				finalDimension = new Dimension(finalDimension.width + w,
											   finalDimension.height);
			}

			// Return built dimension
			return finalDimension;
		} else {
			return new Dimension(0, 0);
		}
	}

	/**
	 * @see #getPreferredSize()
	 */
	public Dimension getMinimumSize() {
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
	 *            the new state to view.
	 */
	public void updateWithNewState(int newState) {
		// Nothing to do in state 0
		if (newState == StateMachine.INIT_STATE) {
			return;
		}
		
		// We need to stop manipulating objects
		stopActionIndicatorAnimator();

		// Reset the panel layout
		removeAll();

		// The grid bag constraints
		GridBagConstraints gbc = null;

		// State based actions
		switch (newState) {
		// State 1 shows players numbered from 1 in their colors. Bot and team arrays are
		// reallocated empty.
		case StateMachine.LOADED_STATE:
			// Players may not have been all initialized so we just display numbered players
			playerLabels = new JLabel[Barricade.game.getNPlayers()];
			teamLabels = new JLabel[Barricade.game.getNPlayers()];
			botLevelLabels = new JLabel[Barricade.game.getNPlayers()];
			for (int pn = 0; pn < Barricade.game.getNPlayers(); pn++) {
				playerLabels[pn] = new JLabel(
						Barricade.messages
								.getString("player_panel_player") + " "
								+ (pn + 1));
				playerLabels[pn]
						.setForeground(Barricade.game.getPlayer(pn)
								.getColor());
				gbc = new GridBagConstraints();
				gbc.gridx = pn;
				gbc.gridy = 0;
				gbc.gridwidth = 1;
				gbc.gridheight = 1;
				gbc.fill = GridBagConstraints.NONE;
				gbc.ipadx = 0;
				gbc.ipady = 0;
				gbc.insets = new Insets(0, 0, 0, 0);
				gbc.anchor = GridBagConstraints.CENTER;
				gbc.weightx = 1;
				gbc.weighty = 0;
				add(playerLabels[pn], gbc);
			}
			break;
		case StateMachine.DICE_TO_THROW_STATE:
		case StateMachine.PLAYER_MUST_PLAY_STATE:
		case StateMachine.WON_STATE:
			// Show the players with the current player indicator, team and bot level
			
			// Locals
			boolean teamGame = Barricade.game.isTeamGame();
			int y;
			
			// Allocate arrays
			playerLabels = new JLabel[Barricade.game.getNPlayers()];
			// teamLabels is reallocated only in team games; in other games the previous array
			// remains, and getPreferredSize ignores it.
			if (teamGame) {
				teamLabels = new JLabel[Barricade.game.getNPlayers()];
			}
			// Reallocated on each update, so entries for players that are not bots stay null.
			botLevelLabels = new JLabel[Barricade.game.getNPlayers()];
			
			// Retrieve the current player. The icon depends on the state: dice in state 2, pawn otherwise
			int currentPlayer = Barricade.game.getPlayerTurn();
			Player player = Barricade.game.getPlayer(currentPlayer);
			
			Color color = null;
			Image icon = null;
			String name = null;
			String iconTooltip = null;
			
			// State 2 uses the cached mini dice. States 3 and 4 use the current player's first
			// pawn, scaled to the same 27 pixels.
			if (newState == StateMachine.DICE_TO_THROW_STATE) {
				icon = miniDiceImage;
				iconTooltip = Barricade.messages.getString("player_panel_dice_indicator_tooltip");
			} else { // Initial pawn image
				icon = player.getPlayerPawn(0).getImage();
				icon = icon.getScaledInstance(ACTION_INDICATOR_SIZE, ACTION_INDICATOR_SIZE, Image.SCALE_SMOOTH);
				iconTooltip = Barricade.messages.getString("player_panel_pawn_indicator_tooltip");
			}
			
			// Allocate the current player icon
			curPlayerActionIndicator =
				new JLabel(new ImageIcon(icon));
			curPlayerActionIndicator.setToolTipText(iconTooltip);

			// Render the player labels
			for (int pn = 0; pn < Barricade.game.getNPlayers(); pn++) {
				
				// Current player local pointer
				player = Barricade.game.getPlayer(pn);
				
				// We need a player name to display the player
				name = player.getName();
				// A player with a null name gets no column content, and its playerLabels entry
				// stays null. If that player is the current one, no indicator is shown and no
				// animator is started.
				if (name == null) {
					continue;
				}
				
				// Panel holding the name and the bot level icon
				JPanel p = new JPanel();
				
				p.setLayout(new GridBagLayout());
				p.setBackground(Color.BLACK);
				
				// Initialize color
				color = player.getColor();

				// Name label
				playerLabels[pn] = new JLabel(name);
				playerLabels[pn].setForeground(color);
				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 0;
				gbc.gridwidth = 1;
				gbc.gridheight = 1;
				gbc.fill = GridBagConstraints.NONE;
				gbc.ipadx = 0;
				gbc.ipady = 0;
				gbc.insets = new Insets(0, 0, 0, 0);
				gbc.anchor = GridBagConstraints.CENTER;
				gbc.weightx = 1;
				gbc.weighty = 0;
				p.add(playerLabels[pn], gbc);
				
				// Bot stuff here
				if (player.getType() == 1) {
					
					// Get the bot level
					botLevelLabels[pn] = new JLabel();
					Image botLevelIcon = null;
					
					// Only bot levels 0 to 2 have icons; any other level throws while the panel is
					// being rebuilt.
					switch (player.getBotLevel()) {
					case 0:
						botLevelIcon = Barricade.botLevelBeginnerImage;
						break;
					case 1:
						botLevelIcon = Barricade.botLevelIntermediateImage;
						break;
					case 2:
						botLevelIcon = Barricade.botLevelExpertImage;
						break;
					default:
						throw new IllegalStateException("Unexpected bot level : "+player.getBotLevel());
					}
					
					botLevelLabels[pn].setIcon(new ImageIcon(botLevelIcon));
					gbc = new GridBagConstraints();
					gbc.gridx = 1;
					gbc.gridy = 0;
					gbc.gridwidth = 1;
					gbc.gridheight = 1;
					gbc.fill = GridBagConstraints.NONE;
					gbc.ipadx = 0;
					gbc.ipady = 0;
					gbc.insets = new Insets(0, BOT_NAME_SPACE, 0, 0);
					gbc.anchor = GridBagConstraints.CENTER;
					gbc.weightx = 1;
					gbc.weighty = 0;
					p.add(botLevelLabels[pn], gbc);
				}
				
				// Render to screen
				gbc = new GridBagConstraints();
				gbc.gridx = pn;
				gbc.gridy = 0;
				gbc.gridwidth = 1;
				gbc.gridheight = 1;
				gbc.fill = GridBagConstraints.NONE;
				gbc.ipadx = 0;
				gbc.ipady = 0;
				gbc.insets = new Insets(2, 10, 2, 10);
				gbc.anchor = GridBagConstraints.CENTER;
				gbc.weightx = 1;
				gbc.weighty = 0;
				add(p, gbc);

				// The y position, if there is a team tag, it will be the next, this is the default
				y = 1;
				
				// Render team label
				if (teamGame) {
					// Team numbers are shown 1-based, so team 0 appears as "[ 1 ]".
					teamLabels[pn] =
							new JLabel("[ "
									+ (player.getTeamNumber() + 1) + " ]");
					teamLabels[pn].setForeground(color);
					gbc = new GridBagConstraints();
					gbc.gridx = pn;
					gbc.gridy = 1;
					gbc.gridwidth = 1;
					gbc.gridheight = 1;
					gbc.fill = GridBagConstraints.NONE;
					gbc.ipadx = 0;
					gbc.ipady = 0;
					gbc.insets = new Insets(2, 10, 2, 10);
					gbc.anchor = GridBagConstraints.CENTER;
					gbc.weightx = 1;
					gbc.weighty = 0;
					add(teamLabels[pn], gbc);
					
					// Render "under" the team label
					y = 2;
				}

				// Note; we rely on the actual game current player turn and not on the animator being on or not
				if (pn == currentPlayer) {
					// The indicator sits in the row below the name, or below the team label in
					// team games.
					gbc = new GridBagConstraints();
					gbc.gridx = pn;
					gbc.gridy = y;
					gbc.gridwidth = 1;
					gbc.gridheight = 1;
					gbc.fill = GridBagConstraints.NONE;
					gbc.ipadx = 0;
					gbc.ipady = 0;
					gbc.insets = new Insets(2, 10, 2, 10);
					gbc.anchor = GridBagConstraints.CENTER;
					gbc.weightx = 1;
					gbc.weighty = 0;
					add(curPlayerActionIndicator, gbc);

					// Start animating the indicator
					startActionIndicatorAnimator(icon);
				}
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
	 * Start animating the player action indicator.
	 * 
	 * @param refImage the image of the mini dice or mini pawn image.
	 */
	private void startActionIndicatorAnimator(Image refImage) {
		// At most one animator runs at a time, because updateWithNewState stops the previous one
		// before rebuilding.
		actionIndicatorAnimator =
				new ActionIndicatorAnimator(refImage);
		actionIndicatorAnimator
				.setName("Action indicator animator");
		actionIndicatorAnimator.start();
	}
	
	/**
	 * Stop animating the action indicator.
	 */
	private void stopActionIndicatorAnimator() {
		if (actionIndicatorAnimator != null) {
			// Blocks until the animator thread ended
			actionIndicatorAnimator.shutdown();
			actionIndicatorAnimator = null;
		}
	}

	/* --- Nested Classes --- */

	/**
	 * Player action indicator animator thread.
	 * <p>
	 * It shrinks and grows the indicator image to show whose turn it is.
	 */
	private class ActionIndicatorAnimator extends Thread {

		/* --- Constructor --- */

		/**
		 * Create a new action indicator animator for the image mentioned.
		 * 
		 * @param refImage
		 *            the reference image to animate; its width gives the maximum size of the animation.
		 */
		public ActionIndicatorAnimator(Image refImage) {
			initialImage = refImage;
		}

		/* --- Data Members --- */

		/**
		 * Whether or not we are done with our work.
		 */
		private boolean done = false;

		/**
		 * The image to use as a base reference.
		 */
		private Image initialImage = null;

		/* --- Methods --- */

		/**
		 * @see java.lang.Thread#run()
		 */
		public void run() {
			// The minimum size of the shrunk image
			int minDiceFaceSize = 21;
			
			// Every step, we are using a given grow speed
			int step = 1;
			
			// The period of our animation
			int period = 80;
			
			// The image is assumed to be square
			int initialDiceWidth = initialImage.getWidth(null);
			
			// Prefetch the background color image
			Image backBGColorImage =
					MyImageCreator.createUniColorImage(initialDiceWidth,
													   initialDiceWidth,
													   Color.BLACK);
			
			// To change frame to animate our thingy
			while (!done) {
				// With the 27-pixel mini dice, minimum 21 and step 1, a cycle shrinks through 26
				// to 21 and grows through 22 to 27. That is 12 frames at 80 ms, about one second
				// per pulse.
				int curSize = initialDiceWidth;

				// Frame shrinking
				while ((curSize - step) >= minDiceFaceSize) {
					// done is checked before every frame, so shutdown waits for at most about one
					// frame plus its 80 ms sleep.
					if (done) {
						return;
					}

					// Decrease size for next frame
					curSize -= step;

					// Adjust
					BufferedImage bi =
							new BufferedImage(initialDiceWidth,
													  initialDiceWidth,
													  BufferedImage.TYPE_INT_ARGB);
					Graphics2D g = bi.createGraphics();
					// Each frame redraws the source into a fresh buffer and scales it on a black
					// square of full size, so smaller frames stay centered without leftovers from
					// larger ones.
					g.drawImage(initialImage, 0, 0, null);
					g.dispose();
					
					// Create image for a frame
					Image frame =
						MyImageOverlayer.createOverlayedImage(backBGColorImage,
															  bi.getScaledInstance(curSize,
																				   curSize,
																				   Image.SCALE_SMOOTH),
															  MyImageOverlayer.CENTERED,
															  MyImageOverlayer.CENTERED);
	
					/* Render the frame */
					curPlayerActionIndicator.setIcon(new ImageIcon(frame));
	
					// Rest for a while
					try {
						// An interruption only shortens the sleep; the loops end only through
						// done.
						Thread.sleep(period);
					} catch (InterruptedException e) {
						// Ignored...
					}
				}
				
				// Frame growing
				while ((curSize + step) <= initialDiceWidth) {
					if (done) {
						return;
					}

					// Increment size for next frame
					curSize += step;

					// Adjust
					BufferedImage bi =
							new BufferedImage(initialDiceWidth,
											  initialDiceWidth,
											  BufferedImage.TYPE_INT_ARGB);
					Graphics2D g = bi.createGraphics();
					g.drawImage(initialImage, 0, 0, null);
					g.dispose();
					
					// Create image for a frame
					Image frame =
							MyImageOverlayer.createOverlayedImage(backBGColorImage,
																  bi.getScaledInstance(curSize,
																					   curSize,
																					   Image.SCALE_SMOOTH),
																  MyImageOverlayer.CENTERED,
																  MyImageOverlayer.CENTERED);
	
					/*
					 * Render the frame
					 */
					curPlayerActionIndicator.setIcon(new ImageIcon(frame));
	
					// Rest for a while
					try {
						Thread.sleep(period);
					} catch (InterruptedException e) {
						// Ignored...
					}
				}
			}
		}
		
		/**
		 * Terminate this thread ASAP.<br>
		 * This thread will be terminated on next loop detection and this method blocks until thread termination.
		 */
		public void shutdown() {
			// done is set before join, otherwise join would wait on a loop that never ends. The
			// caller blocks until the thread returns.
			done = true;
			try {
				join();
			} catch (InterruptedException e) {
				// Ignored...
			}
		}

	}
}
