/*
 * Draws the game board as a fixed-size Swing component and turns mouse clicks, or cell coordinates
 * supplied by a bot, into game actions. updateWithNewState resets the view on each state change,
 * then installs mouse listeners when the current player can act. When that player cannot act, it
 * hands the turn on or tells the game server instead. performClickOnBoard passes the clicked cell
 * to the shared game and plays sounds from the returned flag bits. It then either advances the
 * turn through the state keeper or sends the move to the server. Blinker objects animate the held
 * pawn's origin and its possible destinations, and a shared daemon timer repaints the board while
 * any blinker is active.
 */
package barricade;

import barricade.core.AIPlayerResult;
import barricade.core.Board;
import barricade.core.Cell;
import barricade.core.CellCoordinates;
import barricade.core.Game;
import barricade.core.HoleCell;
import barricade.core.Pawn;
import barricade.core.PlayCell;
import barricade.core.Player;
import barricade.core.PlayerPawn;
import barricade.core.StonePawn;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import tools.Misc;
import tools.ai.AICoord;
import tools.gui.AutoCloseMessageDialog;
import tools.gui.MyCursorChanger;
import tools.gui.MyImageCropper;
import tools.gui.MyImageOverlayer;
import tools.gui.mvc.EventProvider;
import tools.gui.mvc.StateKeeper;

public class PlayBoard extends javax.swing.JComponent implements EventProvider {
	
	/* external env */
	private MenuBar menuBar = null ;
	
	/* controller data */
	private StateKeeper stateKeeper 							= null ;
	/**
	 * Stays null while the board is not taking input; startMouseListeners fills it and
	 * stopMouseListeners clears it, so a non-null value means the listener is registered.
	 */
	private MouseAdapter mouseClickListener 				= null ;
	private MouseMotionAdapter mouseMotionListener 	= null ;
	/**
	 * Set while a pawn is held, and painted over the board by paintComponent; null means nothing
	 * blinks at the pawn's origin.
	 */
	private InitialPositionBlinker initialPositionBlinker 				= null ;
	/**
	 * Set only when a player pawn is held and the move help option is on; paintComponent draws it
	 * after the initial position blinker, so destination indicators appear on top.
	 */
	private PossibleDestinationsBlinker possibleDestinationsBlinker 	= null ;
	
	/* player's mouse position, and additionnaly hand image and coordinates during a
	 move  */
	private Image currentHandImage 	= null ;
	/**
	 * Last mouse position in component pixels; -1 in either coordinate means the pointer is
	 * outside the board, and paintComponent then skips the hand image.
	 */
	private int xHand								= -1 ;
	private int yHand								= -1 ;
	
	/* periodic repaint of the blinkers */
	private Timer blinkerScheduler = new Timer(true) ;
	/**
	 * Non-null exactly while the repaint task is scheduled; startBlinkerScheduler and
	 * stopBlinkerScheduler use it to avoid scheduling twice and to cancel once.
	 */
	private BlinkerSchedulerTask blinkerSchedulerTask = null ;
	
	/**
	 * The menu bar is kept only to stop music when a game is won.
	 */
	public PlayBoard(MenuBar menuBar) {
		this.menuBar = menuBar ;
	}
	
	public StateKeeper getStateKeeper() {
		return stateKeeper ;
	}
	
	public void setStateKeeper(StateKeeper stateKeeper) {
		this.stateKeeper = stateKeeper ;
	}
	
	/**
	 * Should always be called in a section event protected. 
	 */
	public void updateWithNewState(int newState) {
		
		// first cancel previous listeners and initial settings
		stopMouseListeners() ;
		
		// new state impose we forget everything concerning things handy
		currentHandImage = null ;
		// Resetting the hand position to -1 keeps paintComponent from drawing a stale hand until
		// the next mouse move.
		xHand = -1 ;
		yHand = -1 ;
		setCursor(Cursor.getDefaultCursor()) ;
		// Both blinkers are dropped before any new state is handled; once both are null, the
		// shared repaint task is cancelled too.
		stopInitialPositionBlinker() ;
		stopPossibleDestinationsBlinker() ;
		
		// redraw immediately
		repaint() ;
		
		
		// The local and network branches handle only PLAYER_MUST_PLAY_STATE, and only for a
		// current player whose type is 0; any other state or type ends with the board idle, its
		// listeners removed and no hand drawn.
		if (Barricade.networkGame == false ){
			
			switch (newState) {
			
				case StateMachine.PLAYER_MUST_PLAY_STATE :
					// human player
					if (Barricade.game.getCurrentPlayer().getType() == 0) {
						// A game loaded from a save may resume with a pawn already in hand; the
						// handy pawn and its last coordinates are copied into the game before
						// possibilities are computed, and the boolean passed to
						// updateCurrentPlayerPossibilities differs between resuming with a held
						// pawn and starting a fresh turn.
						if(Barricade.startParameters.isFromSavedGame()) {
							Pawn hp = Barricade.startParameters.getHandyPawn() ;
							if(hp != null) {
								Barricade.game.setHandyPawn(hp) ;
								Barricade.game.setHandyPlayerPawnLastCoordinates(
									Barricade.startParameters.getHandyPlayerPawnLastCoordinates()) ;
								Barricade.game.setHandyStonePawnLastCoordinates(
									Barricade.startParameters.getHandyStonePawnLastCoordinates()) ;
								Barricade.game.updateCurrentPlayerPossibilities(true) ;
								// Restoring a held pawn needs the same blinkers a click would
								// start, so the player sees where the pawn came from and, with
								// move help, where it may go.
								startInitialPositionBlinker() ;
								if(hp instanceof PlayerPawn && Barricade.moveHelpOption == true) {
									startPossibleDestinationsBlinker() ;
								}
							} else {
								Barricade.game.setHandyPawn(null) ;
								Barricade.game.setHandyPlayerPawnLastCoordinates(null) ;
								Barricade.game.setHandyStonePawnLastCoordinates(null) ;
								Barricade.game.updateCurrentPlayerPossibilities(false) ;
							}
							// Clearing the flag makes the restore happen only for the first turn
							// after loading; later turns take the plain reset branch below.
							Barricade.startParameters.setFromSavedGame(false) ;
						} else {
							Barricade.game.setHandyPawn(null) ;
							Barricade.game.setHandyPlayerPawnLastCoordinates(null) ;
							Barricade.game.setHandyStonePawnLastCoordinates(null) ;
							Barricade.game.updateCurrentPlayerPossibilities(false) ;
						}
						
						// When the current player has no legal move for the dice result, the
						// notice and the turn change run on a separate thread, so this method
						// returns first; that thread then rechecks the state before advancing.
						if(Barricade.game.currentPlayerCanPlay() == false) {
							int dicesLastResult = Barricade.game.getDice().getLasResult() ;
							int playerTurn = Barricade.game.getPlayerTurn() ;
							String playerName = Barricade.game.getPlayer(playerTurn).getName() ;
							Thread playBoardAutoPlayerChanger = new PlayBoardAutoPlayerChanger(this, playerName,dicesLastResult);
							playBoardAutoPlayerChanger.setName("Auto player changer") ;
							playBoardAutoPlayerChanger.start() ;
						} else {
							// The cursor is made transparent because paintComponent draws a hand
							// image centred on the pointer instead; a held pawn is shown inside
							// the closed hand of the current player's colour, otherwise the open
							// hand is used.
							setCursor(MyCursorChanger.getTransparentCursor()) ;
							Pawn tmpHp = null ;
							tmpHp = Barricade.game.getHandyPawn() ;
							if(tmpHp != null) {
								currentHandImage = MyImageOverlayer.createOverlayedImage(
									tmpHp.getImage(), 
									Barricade.coloredClosedHandImages[Barricade.game.getPlayerTurn()],  
									MyImageOverlayer.CENTERED, 
									MyImageOverlayer.CENTERED) ;
							} else {
								currentHandImage = Barricade.coloredOpenedHandImages[Barricade.game.getPlayerTurn()] ;
							}
							// stopMouseListeners ran at the top of this method, so this path
							// registers at most one pair of listeners.
							startMouseListeners() ;
						}
					}
					break ;
					
				default :
					break ;
					
			}
			
		} else {
			
			switch (newState) {
				
				case StateMachine.PLAYER_MUST_PLAY_STATE :
					// human player
					if (Barricade.game.getCurrentPlayer().getType() == 0) {
						// In network play a turn always starts with nothing in hand; no saved-game
						// restore is done here.
						Barricade.game.setHandyPawn(null) ;
						Barricade.game.setHandyPlayerPawnLastCoordinates(null) ;
						Barricade.game.setHandyStonePawnLastCoordinates(null) ;
						Barricade.game.updateCurrentPlayerPossibilities(false) ;
						if(Barricade.game.currentPlayerCanPlay() == true) {
							setCursor(MyCursorChanger.getTransparentCursor()) ;
							currentHandImage = Barricade.coloredOpenedHandImages[Barricade.game.getPlayerTurn()] ;
							// Clearing the history here matters because performClickOnBoard reads
							// the history origin and destination cells when it builds the move
							// sent to the server.
							Barricade.game.resetHistory() ;
							Barricade.logger.finest("Waiting for local player to play to send that back to game server") ;
							// In a network test no listeners are installed, so local clicks do
							// nothing and the move has to come from a bot through
							// performClickOnBoard with coordinates.
							if(Barricade.networkTest == false) {
								startMouseListeners() ;
							} else {
								Barricade.logger.finest("NetworkTest, will use a bot player instead of the human player") ;
							}
						} else {
							// A player who cannot move still has to report the turn to the server;
							// the notice dialog is shown, then sendGameActionDoneMessage, and any
							// failure there is treated as a lost connection.
							int dicesLastResult = Barricade.game.getDice().getLasResult() ;
							int playerTurn = Barricade.game.getPlayerTurn() ;
							String playerName = Barricade.game.getPlayer(playerTurn).getName() ;
							Toolkit.getDefaultToolkit().beep() ;
							String cannotPlayMessage = MessageFormat.format(
								Barricade.messages.getString("info_dialog_cannot_play"), 
								new Object[]{playerName, Integer.valueOf(dicesLastResult)}) ;
							new AutoCloseMessageDialog(Barricade.barricade,Barricade.AUTO_CLOSE_BOXES_DISPLAY_TIME,cannotPlayMessage,null,false) ;
							try {
								Barricade.gameClient.sendGameActionDoneMessage() ;
							} catch(Exception e) {
								Barricade.logger.finest("Error sending game action done to server : " + Misc.throwableToString(e) + 
									" \n-> disconnecting from server") ;
								Barricade.gameServerFrame.serverConnectionLost(
									Barricade.messages.getString("game_server_frame_msg_server_com_lost")) ;
							}
						}
					}
					break ;
				default :
					break ;

			}
		}
		
	}

	
	/**
	 * Paints in layers: the whole board image, then each hole cell with its pawn, then the initial
	 * position blinker, the destination blinker and finally the hand. Board row 0 is at the
	 * bottom: with 13 rows of 40 pixels, totalHeight is 520, row 0 is drawn at y=480 and row 12 at
	 * y=0.
	 */
	public void paintComponent(Graphics g) {
		if(Barricade.game == null) { 
			return ; 
		}
		Board board = Barricade.game.getBoard() ;
		int nXCells = board.getXSize() ;
		int nYCells = board.getYSize() ;
		Cell currentCell = null ;
		int xCellPixelPosition = -1 ;
		int yCellPixelPosition = -1 ;
		int wCell = Barricade.currentSkin.getXCellSize() ;
		int hCell = Barricade.currentSkin.getYCellSize() ;
		int totalHeight = nYCells * hCell ;
		g.drawImage(board.getImage(),0,0,this) ;
		HoleCell holeCell = null ;
		for (int i=0; i < nXCells ; i++) {
			for(int j=0; j < nYCells ; j++) {
				xCellPixelPosition = wCell * i ;
				// Subtracting (j+1) cell heights from the total flips the y axis;
				// computeCellCoordinates applies the inverse mapping to clicks.
				yCellPixelPosition = totalHeight - hCell * (j+1) ;
				currentCell = board.getCell(i,j) ;
				// Only hole cells are drawn one by one; any other cell is already part of the
				// board image drawn first.
				if(currentCell instanceof HoleCell) {
					holeCell = (HoleCell)currentCell ;
					g.drawImage(holeCell.getImage(),xCellPixelPosition,yCellPixelPosition,this) ;
					if(holeCell.isOccupied() == true) {
						g.drawImage(
							holeCell.getPawn().getImage(),
							xCellPixelPosition,
							yCellPixelPosition,
							this) ;
					}
				}
			}
		}
		if (initialPositionBlinker != null) {
			try {
				initialPositionBlinker.paint(g) ;
			} catch (NullPointerException e) {
				
			}
		}
		if (possibleDestinationsBlinker != null) {
			try {
				possibleDestinationsBlinker.paint(g) ;
			} catch (NullPointerException e) {
			
			}
		}
		// The hand image is centred on the pointer: a 32 by 32 image with the mouse at (100, 60)
		// is drawn from (84, 44).
		if(xHand != -1 && yHand != -1 && currentHandImage != null) {
			int imageXtopLeft = xHand - currentHandImage.getWidth(this)  / 2 ;
			int imageYtopLeft = yHand - currentHandImage.getHeight(this) / 2 ;
			g.drawImage(currentHandImage,imageXtopLeft,imageYtopLeft,this) ;
		}
	}
	
	/**
	 * The size is fixed by board dimensions times the skin's cell size, and the minimum and
	 * maximum return the same value, so layouts cannot stretch the board; with no game loaded, the
	 * component asks for zero size.
	 */
	public java.awt.Dimension getPreferredSize() {
		Game game = Barricade.game ;
		if(game != null) {
			int w = game.getBoard().getTotalWidth(Barricade.currentSkin.getXCellSize()) ;
			int h = game.getBoard().getTotalHeight(Barricade.currentSkin.getYCellSize()) ;
			return new Dimension(w,h) ;
		} else {
			return new Dimension(0,0) ;
		}
	}
	
	public java.awt.Dimension getMinimumSize() {
		return getPreferredSize() ;
	}
	
	public java.awt.Dimension getMaximumSize() {
		return getPreferredSize() ;
	}
	
	/**
	 * Mostly called from main thread.
	 */
	public void stopMouseListeners() {
		// Each listener is removed only if present and its field is nulled, so calling this twice
		// is harmless.
		if(mouseClickListener != null) {
			removeMouseListener(mouseClickListener) ;
			mouseClickListener = null ;
		}
		if(mouseMotionListener != null) {
			removeMouseMotionListener(mouseMotionListener) ;
			mouseMotionListener = null ;
		}
	}
	
	/**
	 * Mostly called by various game mode initiator, so local and main thread.
	 */
	private void startMouseListeners() {
			// Fields are overwritten without removing older listeners, so callers stop the
			// previous pair first, as updateWithNewState does.
			mouseClickListener = new MyMouseAdapter() ;
			addMouseListener(mouseClickListener) ;
			mouseMotionListener = new MyMouseMotionAdapter() ;
			addMouseMotionListener(mouseMotionListener) ;
	}
	
	/** 
	 * Called from mouse listener, and from the bot event generator.<br> 
	 * Either event or coordinates must be not null. 
	 * If event is not null, the cell is computed from it and coordinates are ignored.
	 * 
	 */
	public Image performClickOnBoard(MouseEvent e, CellCoordinates coordinates) {
		
		// Only a bot call, with a null event, gets a non-null result: the closed-hand image with
		// the held pawn, which the bot side can draw, since the mouse hand is reserved for the
		// human player.
		Image botHandImage 				= null ;
		
		// stop blinkers
		stopInitialPositionBlinker() ;
		// Blinkers are stopped before the action and restarted below only if a pawn is still held,
		// so they always match the game's state after the click.
		stopPossibleDestinationsBlinker() ;
		CellCoordinates position = null ;
		Image tmpHandImage = null ;
		if(e != null) {
			position = computeCellCoordinates(e.getPoint().getX(),e.getPoint().getY()) ;
		} else {
			position = coordinates ;
		}
		
		// The returned int is a set of Game flag bits; the sound choice and every turn decision
		// below test those bits with masks.
		int gameActionInfo = Barricade.game.performActionOnCell(position) ;
				
		playMatchingSounds(gameActionInfo) ;
		
		// immediately repaint: the action may have impacted cells, even if nothing
		// else should happen
		repaint() ;
		
		Pawn handyPawn = Barricade.game.getHandyPawn() ;
		if (handyPawn != null) {
			tmpHandImage = MyImageOverlayer.createOverlayedImage(
				handyPawn.getImage(), 
				Barricade.coloredClosedHandImages[Barricade.game.getPlayerTurn()], 
				MyImageOverlayer.CENTERED, 
				MyImageOverlayer.CENTERED) ;
			if(e != null) {
				currentHandImage = tmpHandImage ;
			} else {
				botHandImage = tmpHandImage ;
			}
			startInitialPositionBlinker() ;
			if(handyPawn instanceof PlayerPawn && Barricade.moveHelpOption == true) {
				startPossibleDestinationsBlinker() ;
			} 
		} else {
			if(e != null) {
				// With nothing left in hand after a mouse click, the hand goes back to open; a bot
				// call leaves the human's hand image untouched.
				currentHandImage = Barricade.coloredOpenedHandImages[Barricade.game.getPlayerTurn()] ;
			}
		}
		
		if (Barricade.networkGame == false) {

			// Reset on every local click so that only a bot action that completes a move, below,
			// asks the bot executor to generate the turn event.
			BotPanel.botExecutorMustGenerateEvent = false ;
			if((gameActionInfo & Game.WON_INFO_FLAG )!= 0) {
				// The state is checked inside the event generation section because another thread
				// may already have changed it; the section is released here only on the abort
				// path, and the other path ends with notifyNewEvent while still holding it.
				stateKeeper.takeEventGenerationSection() ;
				if(stateKeeper.getCurrentState() != StateMachine.PLAYER_MUST_PLAY_STATE) {
					Barricade.logger.finest("performClickOnBoard: aborting changing player while in state " + 
						stateKeeper.getCurrentState()) ;
					stateKeeper.releaseEventGenerationSection() ;
					return botHandImage ;
				} else {
					// A win stops the bot executor and the music, waits one second, then either
					// shows the won dialog and may offer a restart, or starts the next game of a
					// running test session.
					BotPanel.botExecutorMustStop = true ;
					menuBar.stopMusics() ;
					try {
						Thread.sleep(1000) ;
					} catch (InterruptedException e1) {
						// which we don't care
					}
					if(TestWindow.testSessionInProgress == false) {
						displayWonDialog(false) ;
						if(proposeToRestartSameGame() == true) {
							// The restart runs on its own named thread so newGame does not execute
							// inside this click handler.
							Thread newGameSameParamsThread = new Thread() {
								public void run() {
									Barricade.menuBar.newGame(true) ;
								}
							} ;
							newGameSameParamsThread.setName("Game restarter") ;
							newGameSameParamsThread.start() ;
						}
					} else {
						Barricade.testWindow.startNewTestGame(false) ;
					}
					stateKeeper.notifyNewEvent(StateMachine.PLAYER_WON_EVENT) ;
				}
			} else if( 
					(
						((gameActionInfo & Game.STONE_PAWN_PLACED_INFO_FLAG) != 0) &&
						((gameActionInfo & Game.PLAYER_PAWN_TAKEN_INFO_FLAG) == 0)
					) 
					||
					(
						((gameActionInfo & Game.PLAYER_PAWN_PLACED_INFO_FLAG) != 0) &&
						((gameActionInfo & Game.STONE_PAWN_TAKEN_INFO_FLAG) == 0) &&
						((gameActionInfo & Game.PLAYER_PAWN_RETURNED_INFO_FLAG) == 0)
					)
				) 
			{
				// For a mouse click the turn is advanced here; for a bot call the bot executor is
				// asked to generate the event itself, so this method never advances the bot's
				// turn.
				if(e != null){
					stateKeeper.takeEventGenerationSection() ;
					if(stateKeeper.getCurrentState() != StateMachine.PLAYER_MUST_PLAY_STATE) {
						Barricade.logger.finest("performClickOnBoard: aborting changing player while in state " + 
							stateKeeper.getCurrentState()) ;
						stateKeeper.releaseEventGenerationSection() ;
						return botHandImage ;
					} else {
						Barricade.game.nextPlayerTurn() ;
						stateKeeper.notifyNewEvent(StateMachine.PLAYER_PLAYED_EVENT) ;
					}
				} else {
					BotPanel.botExecutorMustGenerateEvent = true ;
				}
            }
		} else {
			// In network play only a local mouse click can end a turn; the won check comes first,
			// and a winning move still counts as played, so it is sent to the server.
			if (e != null) {
				boolean playerReallyPlayed = false ;
				if((gameActionInfo & Game.WON_INFO_FLAG) != 0) {
					menuBar.stopMusics() ;
					try {
						Thread.sleep(1000) ;
					} catch (InterruptedException e1) {
						// which we don't care
					}
					displayWonDialog(true) ;
					playerReallyPlayed = true ;
				} else if( 
					(
	                ((gameActionInfo & Game.STONE_PAWN_PLACED_INFO_FLAG) != 0) &&
	                ((gameActionInfo & Game.PLAYER_PAWN_TAKEN_INFO_FLAG) == 0)
			   		)
	                   ||
	                (
	                ((gameActionInfo & Game.PLAYER_PAWN_PLACED_INFO_FLAG) != 0) &&
	                ((gameActionInfo & Game.STONE_PAWN_TAKEN_INFO_FLAG) == 0) &&
	                ((gameActionInfo & Game.PLAYER_PAWN_RETURNED_INFO_FLAG) == 0)
	                )
				)
			{
					playerReallyPlayed = true ;
				} 
				if(playerReallyPlayed == true) {
					// no particular state checking as long as we don't use it,
					// because we are in network mode anyway
					stopMouseListeners() ;
					// Input is torn down exactly as updateWithNewState does, because the state
					// machine is not consulted in network mode and nothing else would stop the
					// listeners.
					currentHandImage = null ;
					xHand = -1 ;
					yHand = -1 ;
					setCursor(Cursor.getDefaultCursor()) ;
					stopInitialPositionBlinker() ;
					stopPossibleDestinationsBlinker() ;
					repaint() ;
					Barricade.barricade.enableNetworkReplayMode() ;
					CellCoordinates historyPlayerPawnOrigCell = Barricade.game.getHistoryPlayerPawnOrigCell() ;
					CellCoordinates historyPlayerPawnDestCell = Barricade.game.getHistoryPlayerPawnDestCell() ;
					CellCoordinates historyStonePawnDestCell 	= Barricade.game.getHistoryStonePawnDestCell() ;
					// The history must hold both player pawn cells once a move has completed; a
					// stone destination is optional, and the AIPlayerResult constructor is chosen
					// by whether one exists.
					if(historyPlayerPawnOrigCell == null || historyPlayerPawnDestCell == null) {
						throw new IllegalStateException(
							"This should not happen: null player pawn (orig/dest) coordinates: orig=" +
							historyPlayerPawnOrigCell + " , dest=" + historyPlayerPawnDestCell) ;
					}
					AIPlayerResult playerMoveInformations = null ;
					if(historyStonePawnDestCell != null) {
						playerMoveInformations = new AIPlayerResult(historyPlayerPawnOrigCell,
														   historyPlayerPawnDestCell,historyStonePawnDestCell) ;
					} else {
						playerMoveInformations = new AIPlayerResult(historyPlayerPawnOrigCell,
																						historyPlayerPawnDestCell) ;
					}
					try {
						Barricade.gameClient.sendPlayerPlayedMessage(playerMoveInformations) ;
					} catch (Exception e1) {
						Barricade.logger.finest("Error sending game action done to server : " + Misc.throwableToString(e1) + 
							" \n-> disconnecting from server") ;
						Barricade.gameServerFrame.serverConnectionLost(
							Barricade.messages.getString("game_server_frame_msg_server_com_lost")) ;
					}
				}
			} else if((gameActionInfo & Game.WON_INFO_FLAG )!= 0) {
				BotPanel.botExecutorMustStop = true ;
				menuBar.stopMusics() ;
				try {
					Thread.sleep(1000) ;
				} catch (InterruptedException e1) {
					// which we don't care
				}
				if(Barricade.networkTest == false) {
					displayWonDialog(true) ;
				} else {
					new AutoCloseMessageDialog(Barricade.barricade,Barricade.AUTO_CLOSE_BOXES_DISPLAY_TIME,"Network test game over !",null,
																					true) ;
				}
			}
		}
		return botHandImage ;
	}
	
	/**
	 * The winner's name comes from the current turn, so this must run before the turn advances. In
	 * a team game the name is the localized team word plus a 1-based number: team index 0 shows as
	 * 1.
	 */
	private void displayWonDialog(boolean isInvokeLaterAllowed) {
		int playerTurn = Barricade.game.getPlayerTurn() ;
		Player player = null ;
		player = Barricade.game.getPlayer(playerTurn) ;
		String playerName = null ;
		if(Barricade.game.isTeamGame() == false) {
			playerName = player.getName() ;
		} else {
			playerName = Barricade.messages.getString("won_dialog_team") + " " + 
								  (player.getTeamNumber() + 1) ;
		}
		// When allowed, the dialog is shown from a separate thread so the caller is not held by
		// the modal box; otherwise the dialog blocks the caller until dismissed.
		if(isInvokeLaterAllowed == true) {
			Thread wonDialogDisplayer = new WonDialogDisplayer(this,playerName) ;
			wonDialogDisplayer.setName("Won dialog displayer") ;
			wonDialogDisplayer.start() ;
		} else {
			JOptionPane.showMessageDialog(this,
				new MessageFormat(Barricade.messages.getString("won_dialog_message")).
								  format(new Object[] {playerName}),
								  Barricade.messages.getString("won_dialog_title"),
								  JOptionPane.INFORMATION_MESSAGE) ;
		}
	}
	
	/**
	 * Returns true only for YES; NO or closing the dialog gives false.
	 */
	private boolean proposeToRestartSameGame() {
		return (JOptionPane.showConfirmDialog(
			Barricade.barricade,
			Barricade.messages.getString("confirm_dialog_restart"),
			Barricade.messages.getString("confirm_dialog_title"),
			JOptionPane.YES_NO_OPTION, 
			JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) ;
	}
	
	/**
	 * At most one sound plays per action, chosen by the order of the tests: a win beats an error,
	 * an error beats a return home, and a stone placement sounds on its own only when no player
	 * pawn flag is also set.
	 */
	private void playMatchingSounds(int gameActionInfo ) {
		if(Barricade.soundEffectsOption == false) {
			return ;
		}
		if ((gameActionInfo & Game.WON_INFO_FLAG) == Game.WON_INFO_FLAG) {
			Barricade.soundManager.playSound("wonId") ;
		} else if ( 
				((gameActionInfo & Game.WRONG_PAWN_PLACED_INFO_FLAG) == Game.WRONG_PAWN_PLACED_INFO_FLAG) ||
				((gameActionInfo & Game.WRONG_PAWN_TAKEN_INFO_FLAG)  == Game.WRONG_PAWN_TAKEN_INFO_FLAG) 
				) {
			Barricade.soundManager.playSound("errorId") ;
		} else if ((gameActionInfo & Game.PLAYER_PAWN_BACK_HOME_INFO_FLAG) == Game.PLAYER_PAWN_BACK_HOME_INFO_FLAG) {
			Barricade.soundManager.playSound("playerPawnBackHomeId") ;
		} else if (
			((gameActionInfo & Game.STONE_PAWN_TAKEN_INFO_FLAG) == Game.STONE_PAWN_TAKEN_INFO_FLAG) ||
			((gameActionInfo & Game.PLAYER_PAWN_TAKEN_INFO_FLAG) == Game.PLAYER_PAWN_TAKEN_INFO_FLAG) ||
			((gameActionInfo & Game.PLAYER_PAWN_PLACED_INFO_FLAG) == Game.PLAYER_PAWN_PLACED_INFO_FLAG) ||
			((gameActionInfo & Game.PLAYER_PAWN_RETURNED_INFO_FLAG) == Game.PLAYER_PAWN_RETURNED_INFO_FLAG)
			) {
				Barricade.soundManager.playSound("pawnActionId") ;
		} else if ((gameActionInfo & Game.STONE_PAWN_PLACED_INFO_FLAG) == Game.STONE_PAWN_PLACED_INFO_FLAG ) {
			Barricade.soundManager.playSound("stonePawnPlacedId") ;
		} 
	}
	
	/**
	 * Inverts the flipped y axis used by paintComponent: with 13 rows of 40 pixels, a click at
	 * y=485 gives 485/40 = 12 and row 13-1-12 = 0, the bottom row. Pixels are truncated to int
	 * before the division, so each cell covers exactly its own pixel square.
	 */
	CellCoordinates computeCellCoordinates(double xPixel, double yPixel) {
		Board board = Barricade.game.getBoard() ;
		int xCellSize = Barricade.currentSkin.getXCellSize() ;
		int yCellSize = Barricade.currentSkin.getYCellSize() ;
		int yBoardSize = board.getYSize() ;
		int cellX = (int)xPixel / xCellSize ;
		int cellY = yBoardSize - 1 - (int)yPixel / yCellSize ;
		return new CellCoordinates(cellX,cellY) ;
	}
	
	// animations on initial position and possible destinations
	
	/**
	 * Should be called when context is ready, to obtain a wait for player's choice.
	 * Initial position to blink is computed by taking initial position of the handy
	 * pawn. It must not be null.
	 */
	private void startInitialPositionBlinker() {
		
		// the handy pawn coordinates should always exist when calling the current method
		CellCoordinates coordinates = Barricade.game.getHandyPawnLastCoordinates() ;
		// Only reached when a pawn is held, so missing coordinates point to a game state
		// inconsistent with that.
		if(coordinates == null) {
			throw new IllegalStateException("Cannot retrieve handy pawn coordinates.") ;
		}
		int xCell = coordinates.getXPosition() ; 
		int yCell = coordinates.getYPosition() ;
		// The two frames returned differ only by the pawn drawn on the cell, so alternating them
		// makes the pawn appear to flash at its origin.
		Image imagesToBlink[] = computeInitPositionBlinkerImages(this, xCell, yCell) ;
		
		Board board = Barricade.game.getBoard() ;
		
		int cornerX = board.xCellToXPixel(xCell, Barricade.currentSkin.getXCellSize()) ;
		int cornerY = board.yCellToYPixel(yCell, Barricade.currentSkin.getYCellSize()) ;
		// At 500 ms per frame and two frames, the pawn shows for half a second and hides for half
		// a second.
		int imageBlinkingDelay = 500 ; // ms
		
		initialPositionBlinker = new InitialPositionBlinker(
						this, cornerX, cornerY, imagesToBlink, imageBlinkingDelay) ;
		
		// The repaint task is shared; if the destination blinker already started it, this call
		// leaves it as it is.
		startBlinkerScheduler() ;
		
	}
	
	/**
	 * Nulling the field first matters: stopBlinkerScheduler cancels the task only once both
	 * blinkers are null.
	 */
	private void stopInitialPositionBlinker() {
		initialPositionBlinker = null ;
		stopBlinkerScheduler() ;
	}
	
	/**
	 * Should be called when context is ready, to obtain a wait for player's choice.
	 * Possible destinations to blink are computed by taking the playerPawn where the 
	 * handyPawn is, and computing possible coordinates for that pawn.<br>
	 * A precondition is that handyPawn is not null and is a playerPawn.
	 */
	public void startPossibleDestinationsBlinker() {
		
		Pawn handyPawn = Barricade.game.getHandyPawn() ;
		if(handyPawn == null) {
			throw new IllegalStateException("Cannot retrieve handy pawn.") ;
		}
		
		// The possibilities are keyed by pawn; each entry is a Vector of transitions, and each
		// transition is a Vector of AICoord steps whose last element is the arrival cell, so only
		// arrivals are kept.
		Vector currentPossibilities = (Vector)Barricade.game.getCurrentPlayerPossibilities().get(handyPawn) ;
		Vector currentTransition = null ;
		AICoord currentArrival = null ;
		// An empty list of transitions gives empty arrays, and the PossibleDestinationsBlinker
		// constructor then rejects the empty BlinkerInfo array with an IllegalArgumentException.
		int xCoords[] = new int[currentPossibilities.size()] ;
		int yCoords[] = new int[currentPossibilities.size()] ;
		Enumeration possibilityEnum = currentPossibilities.elements() ;
		int i = 0 ;
		while(possibilityEnum.hasMoreElements()) {
			currentTransition = (Vector)possibilityEnum.nextElement() ; 
			currentArrival = (AICoord)currentTransition.elementAt(currentTransition.size() - 1) ;
			xCoords[i] = currentArrival.getX() ;
			yCoords[i] = currentArrival.getY() ;
			i++ ;
		}
		
		BlinkerInfo blinkersToDraw[] = computePossibleDestinationBlinkerImages(this, xCoords, yCoords) ;
		
		// The game's indicator time becomes the frame duration of every destination indicator.
		int indicatorTime = Barricade.game.getIndicatorTime() ;
		
		possibleDestinationsBlinker = new PossibleDestinationsBlinker(this,blinkersToDraw,
																																	indicatorTime) ;
		
		startBlinkerScheduler() ;
		
	}
	
	/**
	 * Repaints every 100 ms on the daemon timer, whatever the blinkers' own frame delays; each
	 * blinker works out its frame from elapsed time, so repaint frequency only limits how smoothly
	 * frames change.
	 */
	private void startBlinkerScheduler() {
		if(blinkerSchedulerTask == null) {
			blinkerSchedulerTask = new BlinkerSchedulerTask() ;
			int period = 100 ; // ms
			blinkerScheduler.scheduleAtFixedRate(blinkerSchedulerTask, period, period) ;
		}
	}
	
	private void stopBlinkerScheduler() {
		if (blinkerSchedulerTask != null) {
			// The task survives while either blinker remains, so stopping one blinker does not
			// freeze the other; purge removes the cancelled task from the timer's queue.
			if (initialPositionBlinker == null && possibleDestinationsBlinker == null) {
				blinkerSchedulerTask.cancel() ;
				blinkerSchedulerTask = null ;
				blinkerScheduler.purge() ;
			}
		}
	}
	
	public void stopPossibleDestinationsBlinker() {
		possibleDestinationsBlinker = null ;
		stopBlinkerScheduler() ;
	}
	
	/**
	 * Builds one BlinkerInfo per destination, holding one frame per indicator image drawn over
	 * that cell; BlinkerInfo requires at least two frames, so the game must supply at least two
	 * indicator images.
	 */
	private BlinkerInfo[] computePossibleDestinationBlinkerImages(
																						JComponent comp, int[] xCell, int[] yCell) {
		
		BlinkerInfo[] result = new BlinkerInfo[xCell.length] ;
		Image image = null ;
		
		int cornerX = -1 ;
		int cornerY = -1 ;

		for(int i = 0 ; i < xCell.length ; i++) {
			
			Board board = Barricade.game.getBoard() ;
			
			cornerX = board.xCellToXPixel(xCell[i], Barricade.currentSkin.getXCellSize()) ;
			cornerY = board.yCellToYPixel(yCell[i], Barricade.currentSkin.getYCellSize()) ;
			
			// compute the portion of board image that matches the cell
			image = createCellImage(comp,xCell[i], yCell[i]) ;
			
			// Each destination cell is cast to PlayCell, so each arrival coordinate has to name a
			// play cell; an occupied destination keeps its pawn visible under the indicator.
			PlayCell pc = (PlayCell)board.getCell(xCell[i], yCell[i]) ;
			
			if (pc.isOccupied()) {
				image = MyImageOverlayer.createOverlayedImage(
																		image, pc.getPawn().getImage(),
																		MyImageOverlayer.CENTERED, 
																		MyImageOverlayer.CENTERED) ;
			}
			
			// overlay each indicator image on the cell image
			Image[] indicatorImages = Barricade.game.getIndicatorImages() ;
			Image[] brightenImages = new Image[indicatorImages.length] ;
			for(int j = 0 ; j < indicatorImages.length ; j++) {
				brightenImages[j] = MyImageOverlayer.createOverlayedImage(
											image, indicatorImages[j], MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED) ;
			}
			
			result[i] = new BlinkerInfo(cornerX,cornerY,brightenImages) ;
			
		}
		
		return result ;
		
	}
	
    /**
     * Reproduces what paintComponent draws for an empty hole cell, the board image cropped to the
     * cell plus the hole image, so a blinker frame painted over it matches the board pixel for
     * pixel. The cell must be a HoleCell, as the cast below requires.
     */
    private Image createCellImage(Component comp, int xCell, int yCell) {
        
        Image image = null ;
        Board board = Barricade.game.getBoard() ;
        int cornerX = board.xCellToXPixel(xCell, Barricade.currentSkin.getXCellSize()) ;
        int cornerY = board.yCellToYPixel(yCell, Barricade.currentSkin.getYCellSize()) ;
        image = board.getImage() ;
        if (image == null) {
            throw new IllegalStateException("Cannot retrieve board image") ;
        }
        image = MyImageCropper.createCroppedImage(
            comp, image, cornerX, cornerY,
            Barricade.currentSkin.getXCellSize(),       
            Barricade.currentSkin.getYCellSize()) ;
        
        // add hole image
        image = MyImageOverlayer.createOverlayedImage(
            image, 
            ((HoleCell)board.getCell(xCell, yCell)).getImage(), 
            MyImageOverlayer.CENTERED, 
            MyImageOverlayer.CENTERED) ;
        
        return image ;

    }
	
    /**
     * Use the cell where the pawn should restart a move. For a stone pawn, the pawn
     * image is taken from the HoleCell rather than from the handyPawn field of game.
     * @param comp
     * @param xCell
     * @param yCell
     * @return the two images [0]=unmodified image; [1]=the same image, with the accurate pawn.
     */
	private Image[] computeInitPositionBlinkerImages(JComponent comp, int xCell, int yCell) {
		// Slot 0 is the bare cell and slot 1 the cell with the pawn; InitialPositionBlinker cycles
		// through them in that order.
		Image[] result = new Image[2] ;
        Image image = null ;
        Image illustratedImage = null ;
        Board board = null ;
		Pawn handyPawn = null ; 
		
        image = createCellImage(comp, xCell, yCell) ;
        
        // then compute the same image illustrated: we want to keep
        // exact same visual rendering, so images are obtained with
        // exact same process
		handyPawn = Barricade.game.getHandyPawn() ;
		if(handyPawn == null) {
			throw new IllegalStateException("Cannot retrieve handy pawn.") ;
		}
		
		// A held stone is drawn from the pawn still stored in the hole cell, while a held player
		// pawn is drawn from the handy pawn, which must have an image.
		if(handyPawn instanceof StonePawn) {
			board = Barricade.game.getBoard() ;
			illustratedImage = MyImageOverlayer.createOverlayedImage(
										image, 
										((HoleCell)board.getCell(xCell, yCell)).getPawn().getImage(), 
										MyImageOverlayer.CENTERED, 
										MyImageOverlayer.CENTERED) ;
		} else {
			Image pawnImage = handyPawn.getImage() ;
			if(pawnImage == null) {
				throw new IllegalStateException("Cannot retrieve handy pawn image") ;
			}
			illustratedImage = MyImageOverlayer.createOverlayedImage(
										image,pawnImage, 
										MyImageOverlayer.CENTERED, 
										MyImageOverlayer.CENTERED) ;
		}
		
		result[0] = image ;
		result[1] = illustratedImage ;
		
		return result ;
		
	}
		
	/**
	 * Indicates where there are possible destinations.
	 */
	private class PossibleDestinationsBlinker {
				
		private JComponent comp 						= null ;
		/**
		 * All entries share one frame count because they are built from the same indicator images,
		 * so nImages is read from the first entry and every destination blinks in step.
		 */
		BlinkerInfo blinkersInfo[] 					= null ;
		int nImages													= -1 ;
		private long delay									= -1 ;
		private long initTime								= -1 ;
		private int tickCount 			= -1 ;
		private int indexOfLastDisplayedImage = -1 ;
		
		public PossibleDestinationsBlinker(JComponent comp, 
          			                       BlinkerInfo blinkersInfo[], int delay) {
        	
            this.comp = comp ;
            if( (blinkersInfo == null ) || (blinkersInfo.length == 0 )) {
            	throw new IllegalArgumentException("Should have one BlinkerInfo.") ;
            }
            // nImages is read from the first entry only; the BlinkerInfo constructor has already
            // guaranteed it is at least 2, so the modulo in paint never divides by zero.
            nImages = blinkersInfo[0].images.length ;
            this.blinkersInfo = blinkersInfo ;
            this.delay = delay ;
            
        }
        
        public void paint(Graphics g) {
        	// The clock starts at the first paint, not at construction, so the animation always
        	// begins on frame 0. Later frames follow elapsed time: with a 300 ms delay, 2 frames
        	// and 700 ms elapsed, tickCount is 2 and index is 0.
        	if(initTime == -1) {
        		initTime= System.currentTimeMillis() ;
        		tickCount = 0 ;
        		indexOfLastDisplayedImage = 0 ;
        	} else {
        		tickCount = (int)((System.currentTimeMillis() - initTime) / delay) ;
        	}
        	int index = tickCount % nImages ;
        	BlinkerInfo info = null ;
        	for(int i = 0 ; i < blinkersInfo.length ; i++) {
        		info = blinkersInfo[i] ;
	            g.drawImage(info.images[index],info.xPosition,info.yPosition,comp) ;
        	}
        	indexOfLastDisplayedImage = index ;
        }
		
	}
	
	/**
	 * Periodically repaints the board, so the blinkers keep animating even when the
	 * mouse is not in motion.
	 */
	private class BlinkerSchedulerTask extends TimerTask {
		/**
		 * Runs on the timer thread and only calls repaint, which queues the painting; the blinkers
		 * themselves are only touched by paintComponent.
		 */
		public void run() {
			PlayBoard.this.repaint() ;
		}
	}
	
	/**
	 * Useful to describe a possible destination indicator
	 */
	private class BlinkerInfo {
		public Image images[] 	 = null ;
		public int xPosition		 = -1 ;
		public int yPosition		 = -1 ;
		
		public BlinkerInfo(int xPosition, int yPosition, Image[] images) {
			// Corners are pixel positions produced from cell coordinates, so a negative value or a
			// null image array is rejected at construction rather than while painting.
			if(xPosition < 0 || yPosition < 0 || images == null) {
				throw new IllegalArgumentException("At least one initial parameter is incorrect.") ;
			}
			if(images.length < 2) {
				throw new IllegalArgumentException("Need at least 2 images.") ;
			}
			for(int i = 0 ; i < images.length ; i++) {
				if(images[i] == null) {
					throw new IllegalArgumentException("Image at index " + i + " is null") ;
				}
			}
			this.xPosition = xPosition ;
			this.yPosition = yPosition ;
			this.images = images ;
		}
	}

    /**
     * Allow to indicate the initial position of a pawn on the board. Circular animation
     * is currently supported, using the array passed as parameter.<br><br>
     */
    private class InitialPositionBlinker {
        
        private JComponent comp = null ;
        private Image images[] = null ;
        private int xPosition = -1 ;
        private int yPosition = -1 ;
        private long delay = -1 ;
        private int tickCount = -1 ;
        private long initTime = -1 ;
        private int indexOfLastDisplayedImage = -1 ;
        
        /**
         * Unlike PossibleDestinationsBlinker, no argument is checked here;
         * startInitialPositionBlinker always passes the two-image array, so the modulo in paint
         * has a non-zero divisor.
         */
        public InitialPositionBlinker(
            JComponent comp, int xPosition, int yPosition, Image images[], int delay) {
            this.comp = comp ;
            this.xPosition = xPosition ;
            this.yPosition = yPosition ;
            this.images = images ;
            this.delay = delay ;
        }
        
        public void paint(Graphics g) {
        	if(initTime == -1) {
        		initTime= System.currentTimeMillis() ;
        		tickCount = 0 ;
        		indexOfLastDisplayedImage = 0 ;
        	} else {
        		// The frame comes from elapsed time divided by the delay: with 500 ms and 2
        		// images, 1250 ms gives tick 2 and frame 0, the bare cell.
        		tickCount = (int)((System.currentTimeMillis() - initTime) / delay) ;
        	}
        	int index = tickCount % images.length ;
            g.drawImage(images[index],xPosition,yPosition,comp) ;
        	indexOfLastDisplayedImage = index ;
        }
    }

	// playboard internal classes
	
	private class MyMouseMotionAdapter extends MouseMotionAdapter {
		/**
		 * Only the stored position changes here; the hand is drawn at the next repaint, so moving
		 * the mouse refreshes the hand image even when no blinker is running.
		 */
		public void mouseMoved(MouseEvent e) {
			xHand = e.getX() ;
			yHand = e.getY() ;
			PlayBoard.this.repaint() ;
		}
	}
	
	private class MyMouseAdapter extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			// The returned image is ignored because a mouse click updates currentHandImage itself.
			PlayBoard.this.performClickOnBoard(e,null) ;
		}
		public void mouseExited(MouseEvent e) {
			// Leaving the component hides the hand until the mouse moves back in.
			xHand = -1 ;
			yHand = -1 ;
			PlayBoard.this.repaint() ;
		}
	}
	
	
	
	private class PlayBoardAutoPlayerChanger extends Thread {
		
		private String playerName 				= null ;
		private int diceValue 						= -1 ;
		private Component fatherComponent	= null ;
		
		public PlayBoardAutoPlayerChanger(Component fatherComponent, 
																			String playerName, int diceValue) {
			this.playerName 		   = playerName ;
			this.diceValue   			 = diceValue ;
			this.fatherComponent   = fatherComponent ;
		}
		
		/**
		 * The notice is built from the player name and dice value captured on the state-change
		 * path. After it, the state is rechecked inside the event generation section, as
		 * performClickOnBoard does, because a new game or another event may have moved the machine
		 * on; only then is the turn advanced and PLAYER_PLAYED_EVENT raised.
		 */
		public void run() {
			
			Toolkit.getDefaultToolkit().beep() ;
			String cannotPlayMessage = MessageFormat.format(
							Barricade.messages.getString("info_dialog_cannot_play"), 
							new Object[]{playerName, Integer.valueOf(diceValue)}) ;

			new AutoCloseMessageDialog(Barricade.barricade,Barricade.AUTO_CLOSE_BOXES_DISPLAY_TIME,cannotPlayMessage,null,
																				 false) ;

			// change state before next player
			stateKeeper.takeEventGenerationSection() ;
			if(stateKeeper.getCurrentState() != StateMachine.PLAYER_MUST_PLAY_STATE) {
				Barricade.logger.finest("PlayBoardAutoPlayerChanger: aborting changing player while in state " + 
					stateKeeper.getCurrentState()) ;
				stateKeeper.releaseEventGenerationSection() ;
				return ;
			} else {
				Barricade.game.nextPlayerTurn() ;					
				stateKeeper.notifyNewEvent(StateMachine.PLAYER_PLAYED_EVENT) ;
			}

		}
		
	}
	
	/**
	 * Static because it needs nothing from the board besides the parent component passed in; it
	 * shows the same localized message as the blocking path of displayWonDialog.
	 */
	private static class WonDialogDisplayer extends Thread {
		
		private Component comp 	= null ;
		private String winner 	= null ;
		
		public WonDialogDisplayer(Component comp, String winner) {
			this.comp   = comp ;
			this.winner = winner ;
		}
		
		public void run() {
			JOptionPane.showMessageDialog(comp,
				new MessageFormat(Barricade.messages.getString("won_dialog_message")).
								  format(new Object[] {winner}),
								  Barricade.messages.getString("won_dialog_title"),
								  JOptionPane.INFORMATION_MESSAGE) ;
		}
		
	}

	
}
