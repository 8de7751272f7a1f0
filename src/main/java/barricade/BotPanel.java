package barricade;

import barricade.core.AIPlayer;
import barricade.core.AIPlayerResult;
import barricade.core.Board;
import barricade.core.CellCoordinates;
import barricade.network.client.NetworkTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

import tools.Misc;
import tools.gui.AutoCloseMessageDialog;
import tools.gui.mvc.EventProvider;
import tools.gui.mvc.StateKeeper;

public class BotPanel extends JComponent
  implements EventProvider
{
  // auxiliary objects
  private StateKeeper stateKeeper = null;
  private PlayBoard playBoard = null;
  private PassPanel passPanel = null;
  private Container contentPane = null;
  private MenuBar menuBar = null;
  DicePanel dicePanel = null;
  // coordinates
  private int x;
  private int y = -1;
  // image to draw if any
  private Image cursorImage = null;

  // flags telling mouse executor to signal barricade event after execution ends
  public static boolean botExecutorMustGenerateEvent = false;
  /**
   * Only PlayingBotMovesExecutor reads botExecutorMustStop, between orders, and it resets the flag
   * to false each time it starts; the passing and dice executors ignore it.
   * botExecutorMustGenerateEvent is read only when a local play ends.
   */
  public static boolean botExecutorMustStop = false;


  // constants
  private final static int FOR_PLAY_MOVES = 0;
  /**
   * The FOR_ constants select which MouseOrder subclass addLinePoints creates. Each executor acts
   * only on its own subclass.
   */
  private final static int FOR_PASS_MOVES = 1;
  private final static int FOR_DICE_MOVES = 2;


  //*******************************************************************************************
  // constructor
  //*******************************************************************************************


  public BotPanel(MenuBar setMenuBar, Container setContentPane, PlayBoard setPlayBoard,
                  PassPanel setPassPanel, DicePanel setDicePanel)
  {
    super();
    menuBar = setMenuBar;
    contentPane = setContentPane;
    playBoard = setPlayBoard;
    passPanel = setPassPanel;
    dicePanel = setDicePanel;

    // to let background show through
    setOpaque(false);

    // intercept mouse events and forward those hitting the menu bar
    MouseInterceptor mouseBlocker = new MouseInterceptor(this, menuBar, contentPane);
    // One interceptor receives both button and motion events, so every kind is either forwarded to
    // the menu bar or swallowed.
    addMouseListener(mouseBlocker);
    addMouseMotionListener(mouseBlocker);
  }


  //*******************************************************************************************
  // callbacks needed to implement EventProvider
  //*******************************************************************************************


  /**
   * Get state keeper
   *
   * @return StateKeeper
   */
  public StateKeeper getStateKeeper()
  {
    return stateKeeper;
  }

  /**
   * Set state keeper to use
   *
   * @param setStateKeeper StateKeeper
   */
  public void setStateKeeper(StateKeeper setStateKeeper)
  {
    stateKeeper = setStateKeeper;
  }


  //*******************************************************************************************
  // block, swing and repaint methods
  //*******************************************************************************************


  /**
   * paintComponent
   *
   * @param g Graphics
   */
  public void paintComponent(Graphics g)
  {
    // Only the bot cursor is drawn, centered on (x, y), and no background is painted. x, y and
    // cursorImage are written by the executor threads.
    if (cursorImage != null)
    {
      // getWidth and getHeight return -1 while the image is not loaded yet. Since -1 / 2 is 0 in
      // integer division, the image is then drawn with its top left at (x, y). Passing this
      // component as observer repaints it once loading finishes.
      int cursorImageWidth = cursorImage.getWidth(this);
      int cursorImageHeight = cursorImage.getHeight(this);
      int drawX = x - cursorImageWidth / 2;
      int drawY = y - cursorImageHeight / 2;
      g.drawImage(cursorImage, drawX, drawY, this);
    }
  }


  //*******************************************************************************************
  // external events handler method used to allow bot to move
  //*******************************************************************************************


  /**
   * Update this component when game state has changed or for performing animations
   * called by the barricade event notifier
   *
   * @param newState int state in which the barricade has switched
   */
  public void updateWithNewState(int newState)
  {
    // no event
    if (newState == StateMachine.INIT_STATE) return;

    // invisible most of the time
    setVisible(false);

    // Every non-zero state first hides the panel, so human mouse input reaches the board again.
    // The panel is shown again only when the bot actually acts.
    if (!Barricade.networkGame)
    {
      // normal playing
      switch (newState)
      {
        // bot must roll dice and move in new game static state
        case StateMachine.DICE_TO_THROW_STATE:
          // In a local game, state 2 with a type 1 current player and manual dice makes the bot
          // roll the dice itself.
          if (Barricade.game.getCurrentPlayer().getType() == 1 &&
              !Barricade.automaticDiceOption)
          {
            // make dice rolling
            setVisible(true);
            startRollingDiceBotMoves();
          }
          break;

        // bot must play new game dynamic state
        case StateMachine.PLAYER_MUST_PLAY_STATE:
          if (Barricade.game.getCurrentPlayer().getType() == 1)
          {
            // forget old handy pawn coordinates in game
            Barricade.game.setHandyPawn(null);
            Barricade.game.setHandyPlayerPawnLastCoordinates(null);
            Barricade.game.setHandyStonePawnLastCoordinates(null);
            // update current player handy pawns before checking if current player can play
            Barricade.game.updateCurrentPlayerPossibilities(false);
            // The handy pawn data is cleared and the possibilities recomputed first, so this check
            // judges only the current turn.
            if (Barricade.game.currentPlayerCanPlay())
            {
              // compute what to play
              AIPlayerResult aiResult = AIPlayer.computeWhatToPlay(Barricade.game);
              // show bot panel
              setVisible(true);
              if (!aiResult.isPassing())
              {
                // begin automatic play for bot
                startPlayingBotMoves(aiResult);
              }
              else
              {
                // begin automatic passing for bot
                startPassingBotMoves();
              }
            }
            else
            {
              // compute dice result needed to display string
              int diceResult = Barricade.game.getDice().getLasResult();
              // current player name to display error
              String currentPlayerName = Barricade.game.getPlayer(Barricade.game.getPlayerTurn()).getName();
              // start a thread which will change the player passively
              Thread autoPlayerChanger =
                new BotPanelAutoPlayerChanger(this, currentPlayerName, diceResult);
              // A player who cannot move is changed on a separate thread, so the beep, the dialog
              // and the wait for the event-generation section do not block the caller. The panel
              // stays hidden in this case.
              autoPlayerChanger.setName("Bot auto player changer");
              autoPlayerChanger.start();
            }
          }
          break;
      }
    }
    else
    {
      // network playing
      switch (newState)
      {
        case StateMachine.PLAYER_MUST_PLAY_STATE:
          // In a network game, a current player of any type other than 1 or 2 is played here only
          // in network-test mode, and then by the bot.
          if (Barricade.game.getCurrentPlayer().getType() != 1 &&
              Barricade.game.getCurrentPlayer().getType() != 2)
          {
            // in test mode for the network mechanism the bot plays for this player
            if (Barricade.networkTest && Barricade.game.currentPlayerCanPlay())
            {
              // compute what to play
              AIPlayerResult aiResult = AIPlayer.computeWhatToPlay(Barricade.game);
              // show bot panel
              setVisible(true);
              // tell that there are more moves to play
              Barricade.endOfBotMoves = false;
              // endOfBotMoves was cleared before the executor starts; the executor sets it back to
              // true once its moves are done.
              if (!aiResult.isPassing())
              {
                // begin automatic play for bot
                Barricade.logger.finest("NetworkTest, playing bot players moves for playing");
                startPlayingBotMoves(aiResult);
              }
              else
              {
                // begin automatic passing for bot
                Barricade.logger.finest("NetworkTest, playing bot players moves for passing");
                startPassingBotMoves();
              }
              // begin another thread which will spy while bot is playing
              // then do what a network server would when receiving gameActionDone
              Barricade.logger.finest("NetworkTest, will wait for bot player to have played");
              // The waiter receives the same AIPlayerResult that the executor is playing.
              NetworkTest.BotPlayerPlayedWaiter botPlayedWaiter = new NetworkTest.BotPlayerPlayedWaiter(aiResult);
              botPlayedWaiter.setName("NetworkTest : bot player played waiter");
              botPlayedWaiter.start();
            }
          }
          else
          {
            // forget old handy pawn coordinates in game
            Barricade.game.setHandyPawn(null);
            Barricade.game.setHandyPlayerPawnLastCoordinates(null);
            Barricade.game.setHandyStonePawnLastCoordinates(null);
            // update current player handy pawns before checking if current player can play
            Barricade.game.updateCurrentPlayerPossibilities(false);
            // if the current player cannot play display an error dialog
            if (!Barricade.game.currentPlayerCanPlay())
            {
              // compute dice result and current player name
              int diceResult = Barricade.game.getDice().getLasResult();
              int currentPlayerNumber = Barricade.game.getPlayerTurn();
              String currentPlayerName = Barricade.game.getPlayer(currentPlayerNumber).getName();
              // error sound
              Toolkit.getDefaultToolkit().beep();
              // display auto closing information dialog
              String infoMessage = MessageFormat.format(Barricade.messages.getString("info_dialog_cannot_play"), new Object[]{currentPlayerName, Integer.valueOf(diceResult)});
              new AutoCloseMessageDialog(Barricade.barricade, Barricade.AUTO_CLOSE_BOXES_DISPLAY_TIME,
                                           infoMessage, null, false);
              // service client must notify server
              try
              {
                // For type 1 or 2, only the cannot-play case is handled here, and it is still
                // reported to the server as done. Any exception while sending is treated as a lost
                // server connection, with no retry.
                Barricade.gameClient.sendGameActionDoneMessage();
              }
              catch (Exception e)
              {
                Barricade.logger.finest("Error sending game action done to server : " +
                                        Misc.throwableToString(e) + " \n-> disconnecting from server");
                Barricade.gameServerFrame.serverConnectionLost(Barricade.messages.getString("game_server_frame_msg_server_com_lost"));
              }
            }
          }
          break;
      }
    }
  }


  //*******************************************************************************************
  // bot playing methods
  //*******************************************************************************************


  /**
   * Start automatic bot moves playing
   *
   * @param setAiPlayerResult AIPlayerResult
   */
  public void startPlayingBotMoves(AIPlayerResult setAiPlayerResult)
  {
    // Every call starts a new thread. Nothing here prevents two executors from running at once,
    // and they share x, y and cursorImage.
    Thread movesExecutor = new PlayingBotMovesExecutor(setAiPlayerResult);
    movesExecutor.setName("Bot moves executor");
    movesExecutor.start();
  }


  /**
   * Start automatic bot passing
   */
  public void startPassingBotMoves()
  {
    Thread movesExecutor = new PassingBotMovesExecutor();
    movesExecutor.setName("Bot passer");
    movesExecutor.start();
  }


  /**
   * Start automatic bot dice moves
   */
  public void startRollingDiceBotMoves()
  {
    Thread movesExecutor = new RollingDiceBotMovesExecutor();
    movesExecutor.setName("Bot dice roller");
    movesExecutor.start();
  }



  /**
   * Compute the sleep time in milliseconds for the cursor to travel between two points
   * at the bot moves speed
   */
  private static long computeSleepTimeForCursorSpeedRendering(int orig_x, int orig_y,
                                                              int dest_x, int dest_y)
  {
    // The Euclidean distance is divided by Barricade.botMovesSpeed and scaled to milliseconds, so
    // the speed acts as pixels per second. Example: from (0,0) to (3,4) the length is 5, which
    // gives 50 ms at speed 100. Between neighbouring line points this is about 1000 / speed ms per
    // step.
    double vectorX = Math.abs(new Integer(dest_x).doubleValue() - new Integer(orig_x).doubleValue());
    double vectorY = Math.abs(new Integer(dest_y).doubleValue() - new Integer(orig_y).doubleValue());
    double vectorLength = Math.sqrt(vectorX * vectorX + vectorY * vectorY);
    double sleepTime = vectorLength / Barricade.botMovesSpeed * new Double(1000).doubleValue();
    // longValue truncates the result. A zero speed gives Infinity, which becomes Long.MAX_VALUE. A
    // negative speed gives a negative sleep, which Thread.sleep rejects, and the executors turn
    // that into an IllegalStateException.
    return new Double(sleepTime).longValue();
  }


  /**
   * Compute and return a Vector of click points needed to reach the
   * desired AIPlayerResult
   */
  private Vector computeMouseOrdersForBotPlay(AIPlayerResult aiResult)
  {
    // build a high-level track of the mouse-moves needed to be done
    Vector result = new Vector();

    // compute the shift from layered window to content pane
    Dimension menuBarDim = menuBar.getSize();
    // The board-to-panel shift is playBoard's x and the menu bar height. It is correct only while
    // this panel covers the frame with the menu bar on top and playBoard at y 0 of the content
    // pane.
    Point playBoardLocation = playBoard.getLocation();
    Point origWindowPoint = new Point(playBoardLocation.x, menuBarDim.height);
    Barricade.logger.finest("computeMouseOrdersForBotPlay: shiftPoint=" + origWindowPoint);

    // board
    Board board = Barricade.game.getBoard();
    int xPixelSize = Barricade.currentSkin.getXCellSize();
    int yPixelSize = Barricade.currentSkin.getYCellSize();

    // initial mouse at the center of the board
    int centerX = board.getTotalWidth(xPixelSize) / 2;
    int centerY = board.getTotalHeight(yPixelSize) / 2;
    Point centerPoint = new Point(centerX + origWindowPoint.x, centerY + origWindowPoint.y);
    Barricade.logger.finest("computeMouseOrdersForBotPlay: centerPoint=" + centerPoint);
    MouseOrder centerMove = new PlayMouseMove(centerPoint);
    result.add(centerMove);

    // mouse pointer on pawn to catch
    CellCoordinates pawnOrigCoordinates = aiResult.getPlayerPawnOrigCell();
    Barricade.logger.finest("computeMouseOrdersForBotPlay: board.getXPixelSize()=" + xPixelSize);
    Barricade.logger.finest("computeMouseOrdersForBotPlay: board.getYPixelSize()=" + yPixelSize);
    // A cell center is the cell's pixel origin plus half a cell. Example: with 40-pixel cells and
    // a cell starting at x 80, the center is x 100, before adding origWindowPoint.
    int pawnOrigX = board.xCellToXPixel(pawnOrigCoordinates.getXPosition(), xPixelSize) +
                    xPixelSize / 2;
    int pawnOrigY = board.yCellToYPixel(pawnOrigCoordinates.getYPosition(), yPixelSize) +
                    yPixelSize / 2;
    Point pawnPoint = new Point(pawnOrigX + origWindowPoint.x, pawnOrigY + origWindowPoint.y);
    Barricade.logger.finest("computeMouseOrdersForBotPlay: pawnPoint=" + pawnPoint);
    // Each line starts where the previous one ended, so the cursor path is continuous: center,
    // pawn, destination, then the stone destination if any.
    result = addLinePoints(result, centerPoint, pawnPoint, FOR_PLAY_MOVES);
    PlayMouseClick clickPawn = new PlayMouseClick(pawnOrigCoordinates);
    result.add(clickPawn);

    // mouse pointer on destination to drop
    CellCoordinates pawnDestCoordinates = aiResult.getPlayerPawnDestCell();
    int pawnDestX = board.xCellToXPixel(pawnDestCoordinates.getXPosition(), xPixelSize) +
                    xPixelSize / 2;
    int pawnDestY = board.yCellToYPixel(pawnDestCoordinates.getYPosition(), yPixelSize) +
                    yPixelSize / 2;
    Point destPoint = new Point(pawnDestX + origWindowPoint.x, pawnDestY + origWindowPoint.y);
    Barricade.logger.finest("computeMouseOrdersForBotPlay: destPoint=" + destPoint);
    result = addLinePoints(result, pawnPoint, destPoint, FOR_PLAY_MOVES);
    PlayMouseClick clickDrop = new PlayMouseClick(pawnDestCoordinates);
    result.add(clickDrop);

    // stone pawn taking if any
    if (aiResult.isStonePawnTaken())
    {
      // mouse pointer on stone destination to drop
      CellCoordinates stoneDestCoordinates = aiResult.getStonePawnDestCell();
      int stoneDestX = board.xCellToXPixel(stoneDestCoordinates.getXPosition(), xPixelSize) +
                      xPixelSize / 2;
      int stoneDestY = board.yCellToYPixel(stoneDestCoordinates.getYPosition(), yPixelSize) +
                      yPixelSize / 2;
      Point stoneDestPoint = new Point(stoneDestX + origWindowPoint.x, stoneDestY + origWindowPoint.y);
      Barricade.logger.finest("computeMouseOrdersForBotPlay: stoneDestPoint=" + stoneDestPoint);
      // The stone leg starts from destPoint because the drop click leaves the cursor there.
      result = addLinePoints(result, destPoint, stoneDestPoint, FOR_PLAY_MOVES);
      PlayMouseClick clickStoneDrop = new PlayMouseClick(stoneDestCoordinates);
      result.add(clickStoneDrop);
    }

    return result;
  }


  /**
   * Compute and return a Vector of click points needed to do the passing
   */
  private Vector computeMouseOrdersForBotPassing()
  {
    // build a high-level track of the mouse-moves needed to be done
    Vector result = new Vector();

    // the bot offers a opened hand for dragging
    cursorImage = Barricade.coloredOpenedHandImages[Barricade.game.getPlayerTurn()];

    // compute the shift from layered window to content pane
    Dimension menuBarDim = menuBar.getSize();
    Point playBoardLocation = playBoard.getLocation();
    Point origWindowPoint = new Point(playBoardLocation.x, menuBarDim.height);

    // board
    Board board = Barricade.game.getBoard();
    int xPixelSize = Barricade.currentSkin.getXCellSize();
    int yPixelSize = Barricade.currentSkin.getYCellSize();

    // initial mouse at the center of the board
    int centerX = board.getTotalWidth(xPixelSize) / 2;
    int centerY = board.getTotalHeight(yPixelSize) / 2;
    Point centerPoint = new Point(centerX + origWindowPoint.x, centerY + origWindowPoint.y);
    MouseOrder centerMove = new PassMouseMove(centerPoint);
    result.add(centerMove);

    // mouse pointer on pass button
    JButton passButton = passPanel.getPassButton();
    int passButtonWidth = passButton.getWidth();
    int passButtonHeight = passButton.getHeight();
    // getLocation is relative to the button's parent, but convertPoint starts from passPanel. This
    // point is right only while the button sits directly in passPanel.
    Point passButtonLocation = passButton.getLocation();
    Point buttonPoint = new Point(passButtonLocation.x + passButtonWidth / 2,
                                  passButtonLocation.y + passButtonHeight / 2);
    Point shiftedButtonPoint = SwingUtilities.convertPoint(passPanel, buttonPoint, this);
    Point destPoint = new Point(shiftedButtonPoint.x, shiftedButtonPoint.y);
    result = addLinePoints(result, centerPoint, destPoint, FOR_PASS_MOVES);

    return result;
  }


  /**
   * Compute and return a Vector of click points needed to do the dice rolling
   */
  private Vector computeMouseOrdersForBotRolling()
  {
    // build a high-level track of the mouse-moves needed to be done
    Vector result = new Vector();

    // the bot offers a opened hand for dragging
    cursorImage = Barricade.coloredOpenedHandImages[Barricade.game.getPlayerTurn()];

    // compute the shift from layered window to content pane
    Dimension menuBarDim = menuBar.getSize();
    Point playBoardLocation = playBoard.getLocation();
    Point origWindowPoint = new Point(playBoardLocation.x, menuBarDim.height);

    // board
    Board board = Barricade.game.getBoard();
    int xPixelSize = Barricade.currentSkin.getXCellSize();
    int yPixelSize = Barricade.currentSkin.getYCellSize();

    // initial mouse at the center of the board
    int centerX = board.getTotalWidth(xPixelSize) / 2;
    int centerY = board.getTotalHeight(yPixelSize) / 2;
    Point centerPoint = new Point(centerX + origWindowPoint.x, centerY + origWindowPoint.y);
    MouseOrder centerMove = new DiceMouseMove(centerPoint);
    result.add(centerMove);

    // compute dice button center
    JLabel diceButton = dicePanel.getDiceButton();
    // The center comes from the dice image size, not the label's own size. As with the pass
    // button, the label must sit directly in dicePanel for the conversion to hold.
    Dimension dicePanelDim = dicePanel.getDiceImageSize();
    Barricade.logger.finest("computeMouseOrdersForBotRolling: dice image size: " + dicePanelDim);
    Point dicePanelLocation = diceButton.getLocation();
    Barricade.logger.finest("computeMouseOrdersForBotRolling: dice button location: " + dicePanelLocation);
    Point buttonPoint = new Point(dicePanelLocation.x + dicePanelDim.width / 2,
                                  dicePanelLocation.y + dicePanelDim.height / 2);
    Point shiftedButtonPoint = SwingUtilities.convertPoint(dicePanel, buttonPoint, this);
    Point destPoint = new Point(shiftedButtonPoint.x, shiftedButtonPoint.y);
    result = addLinePoints(result, centerPoint, destPoint, FOR_DICE_MOVES);

    return result;
  }


  /**
   * Add mouse moves to the Vector so that each point
   * is adjacent to the antecedent
   */
  public Vector addLinePoints(Vector antecedent, Point firstPoint, Point lastPoint, int forWhat)
  {
    // The orders are appended to antecedent in place, and that same Vector is returned. firstPoint
    // is not added and lastPoint is, so equal points add nothing. A forWhat other than the three
    // FOR_ constants also adds nothing.

    if (firstPoint.x == lastPoint.x)
    {
      // fixed x
      int yDiff = lastPoint.y - firstPoint.y;
      int maxY = Math.abs(yDiff);
      for (int i = 1; i <= maxY; i++)
      {
        Point currentPoint = new Point();
        currentPoint.x = firstPoint.x;
        if (yDiff > 0)
        {
          currentPoint.y = firstPoint.y + i;
        }
        else
        {
          currentPoint.y = firstPoint.y - i;
        }
        switch (forWhat)
        {
          case FOR_PLAY_MOVES :
            antecedent.add(new PlayMouseMove(currentPoint.x, currentPoint.y));
            break;
          case FOR_PASS_MOVES :
            antecedent.add(new PassMouseMove(currentPoint.x, currentPoint.y));
            break;
          case FOR_DICE_MOVES :
            antecedent.add(new DiceMouseMove(currentPoint.x, currentPoint.y));
            break;
        }
      }
    }
    else if (firstPoint.y == lastPoint.y)
    {
      // fixed y
      int xDiff = lastPoint.x - firstPoint.x;
      int maxX = Math.abs(xDiff);
      for (int i = 1; i <= maxX; i++)
      {
        Point currentPoint = new Point();
        if (xDiff > 0)
        {
          currentPoint.x = firstPoint.x + i;
        }
        else
        {
          currentPoint.x = firstPoint.x - i;
        }
        currentPoint.y = firstPoint.y;
        switch (forWhat)
        {
          case FOR_PLAY_MOVES :
            antecedent.add(new PlayMouseMove(currentPoint.x, currentPoint.y));
            break;
          case FOR_PASS_MOVES :
            antecedent.add(new PassMouseMove(currentPoint.x, currentPoint.y));
            break;
          case FOR_DICE_MOVES :
            antecedent.add(new DiceMouseMove(currentPoint.x, currentPoint.y));
            break;
        }
      }
    }
    else
    {
      // slant line
      // compute slant
      float slant = new Float(lastPoint.y - firstPoint.y) /
                    new Float(lastPoint.x - firstPoint.x);
      // compute max x difference
      int xDiff = lastPoint.x - firstPoint.x;
      int maxX = Math.abs(xDiff);
      // iterate on x values to compute y values
      for (int i = 1; i <= maxX; i++)
      {
        Point currentPoint = new Point();
        // int x value
        if (xDiff > 0)
        {
          currentPoint.x = i;
        }
        else
        {
          currentPoint.x = -i;
        }
        // int y value
        currentPoint.y = new Float(slant * new Integer(currentPoint.x).floatValue()).intValue();
        // translation
        currentPoint.x = currentPoint.x + firstPoint.x;
        currentPoint.y = currentPoint.y + firstPoint.y;
        switch (forWhat)
        {
          case FOR_PLAY_MOVES :
            antecedent.add(new PlayMouseMove(currentPoint.x, currentPoint.y));
            break;
          case FOR_PASS_MOVES :
            antecedent.add(new PassMouseMove(currentPoint.x, currentPoint.y));
            break;
          case FOR_DICE_MOVES :
            antecedent.add(new DiceMouseMove(currentPoint.x, currentPoint.y));
            break;
        }
      }
    }
    return antecedent;
  }


  /**
   * Mouse event interceptor
   */
  private class MouseInterceptor extends MouseInputAdapter
  {
    private Container contentPane = null;
    private JMenuBar menuBar = null;
    private JComponent glassPane = null;

    /**
     * Constructor
     *
     * @param setGlassPane JComponent
     * @param setMenuBar JMenuBar
     * @param setContentPane Container
     */
    public MouseInterceptor(JComponent setGlassPane, JMenuBar setMenuBar,
                            Container setContentPane)
    {
      glassPane = setGlassPane;
      menuBar = setMenuBar;
      contentPane = setContentPane;
    }

    /**
     * MouseMoved
     *
     * @param mouseEvent MouseEvent
     */
    public void mouseMoved(MouseEvent mouseEvent)
    {
      redispatchMouseEvent(mouseEvent);
    }

    /**
     * MouseDragged
     *
     * @param mouseEvent MouseEvent
     */
    public void mouseDragged(MouseEvent mouseEvent)
    {
      redispatchMouseEvent(mouseEvent);
    }

    /**
     * MouseClicked
     *
     * @param mouseEvent MouseEvent
     */
    public void mouseClicked(MouseEvent mouseEvent)
    {
      redispatchMouseEvent(mouseEvent);
    }

    /**
     * MouseEntered
     *
     * @param mouseEvent MouseEvent
     */
    public void mouseEntered(MouseEvent mouseEvent)
    {
      redispatchMouseEvent(mouseEvent);
    }

    /**
     * MouseExited
     *
     * @param mouseEvent MouseEvent
     */
    public void mouseExited(MouseEvent mouseEvent)
    {
      redispatchMouseEvent(mouseEvent);
    }

    /**
     * MousePressed
     *
     * @param mouseEvent MouseEvent
     */
    public void mousePressed(MouseEvent mouseEvent)
    {
      redispatchMouseEvent(mouseEvent);
    }

    /**
     * MouseReleased
     *
     * @param mouseEvent MouseEvent
     */
    public void mouseReleased(MouseEvent mouseEvent)
    {
      redispatchMouseEvent(mouseEvent);
    }

    /**
     * <b>
     * This method is ultimately responsible for forwarding mouse events.
     * If the event is within the bounds of the menu bar, we convert the Point
     * object from the glass pane's to the menu bars's coordinate system
     * and forward the event.
     * </b>
     *
     * @param mouseEvent MouseEvent
     */
    private void redispatchMouseEvent(MouseEvent mouseEvent)
    {
      // get the mouse location
      Point glassPoint = mouseEvent.getPoint();

      // convert it into content pane coordinates
      Point contentPoint = SwingUtilities.convertPoint(glassPane, glassPoint, contentPane);

      // if it is in the menu bar bounds
      if ((contentPoint.y < 0) // if it is negative, it is above the content pane
      && (contentPoint.y + menuBar.getHeight() >= 0)) // check if menu bar is hit
      {
        // convert the mouse event to occur relative to the menu bar
        Point menuBarPoint = SwingUtilities.convertPoint(glassPane, glassPoint, menuBar);
        // Only events over the menu bar are forwarded. Every other event is consumed by this
        // panel, so while it is visible nothing underneath gets mouse input. With a 20-pixel menu
        // bar, a contentPoint.y of -5 is forwarded, while -25 or 3 is not.
        Component component = SwingUtilities.getDeepestComponentAt(menuBar, menuBarPoint.x, menuBarPoint.y);
        // x is not range-checked above. Outside the menu bar getDeepestComponentAt returns null
        // and nothing is sent. The new event keeps the id, time, modifiers, click count and popup
        // flag, with the target as source and target-relative coordinates.
        if (component != null)
        {
          // if there is a component there
          // convert the mouse event
          Point componentPoint = SwingUtilities.convertPoint(glassPane, glassPoint, component);
          // and forward it to the container
          component.dispatchEvent(new MouseEvent(component, mouseEvent.getID(),
                                                 mouseEvent.getWhen(),
                                                 mouseEvent.getModifiers(),
                                                 componentPoint.x, componentPoint.y,
                                                 mouseEvent.getClickCount(),
                                                 mouseEvent.isPopupTrigger()));
        }
      }
    }
  }


  /**
   * Mouse order super class
   */
  private abstract class MouseOrder
  {
  }


  /**
   * Object used to move mouse with a cursor image
   */
  private class MouseMove extends MouseOrder
  {
    //*******************************************************************************************
    // data
    //*******************************************************************************************


    /**
     * Image to be drawn at point location
     */
    public Image cursorImage = null;

    /**
     * Coordinates of the move
     */
    public int x = -1;
    public int y = -1;


    //*******************************************************************************************
    // constructors
    //*******************************************************************************************


    /**
     * Constructor
     *
     * @param setX int
     * @param setY int
     * @param setCursorImage Image
     */
    public MouseMove(int setX, int setY, Image setCursorImage)
    {
      super();

      x = setX;
      y = setY;
      cursorImage = setCursorImage;
    }

    /**
     * Constructor
     *
     * @param setPoint Point
     * @param setCursorImage Image
     */
    public MouseMove(Point setPoint, Image setCursorImage)
    {
      super();

      x = setPoint.x;
      y = setPoint.y;
      cursorImage = setCursorImage;
    }
  }


  /**
   * Object used to move mouse between play moves
   */
  private class PlayMouseMove extends MouseOrder
  {
    //*******************************************************************************************
    // data
    //*******************************************************************************************


    /**
     * Coordinates of the move
     */
    public int x = -1;
    public int y = -1;


    //*******************************************************************************************
    // constructors
    //*******************************************************************************************


    /**
     * Constructor
     *
     * @param setX int
     * @param setY int
     */
    public PlayMouseMove(int setX, int setY)
    {
      super();

      x = setX;
      y = setY;
    }

    /**
     * Constructor
     *
     * @param setPoint Point
     */
    public PlayMouseMove(Point setPoint)
    {
      super();

      x = setPoint.x;
      y = setPoint.y;
    }
  }


  /**
   * Object used to click between mouse moves
   */
  private class PlayMouseClick extends MouseOrder
  {
    //*******************************************************************************************
    // data
    //*******************************************************************************************


    /**
     * Cell on which the click will be performed
     */
    public CellCoordinates cellCoordinates = null;


    //*******************************************************************************************
    // constructors
    //*******************************************************************************************


    /**
     * Constructor
     *
     * @param setCellCoordinates CellCoordinates
     */
    public PlayMouseClick(CellCoordinates setCellCoordinates)
    {
      super();

      cellCoordinates = setCellCoordinates;
    }
  }


  /**
   * Object used to move mouse between dice rolling moves
   */
  private class DiceMouseMove extends MouseOrder
  {
    //*******************************************************************************************
    // data
    //*******************************************************************************************


    /**
     * Coordinates of the move
     */
    public int x = -1;
    /**
     * newCursorImage stays null unless given; a null image leaves the executor's current cursor
     * unchanged.
     */
    public int y = -1;

    /**
     * Image to change cursor to if any
     */
    public Image newCursorImage = null;


    //*******************************************************************************************
    // constructors
    //*******************************************************************************************


    /**
     * Constructor
     *
     * @param setX int
     * @param setY int
     */
    public DiceMouseMove(int setX, int setY)
    {
      super();

      x = setX;
      y = setY;
    }

    /**
     * Constructor
     *
     * @param setX int
     * @param setY int
     * @param setNewCursorImage Image
     */
    public DiceMouseMove(int setX, int setY, Image setNewCursorImage)
    {
      super();

      x = setX;
      y = setY;
      newCursorImage = setNewCursorImage;
    }

    /**
     * Constructor
     *
     * @param setPoint Point
     */
    public DiceMouseMove(Point setPoint)
    {
      super();

      x = setPoint.x;
      y = setPoint.y;
    }

    /**
     * Constructor
     *
     * @param setPoint Point
     * @param setNewCursorImage Image
     */
    public DiceMouseMove(Point setPoint, Image setNewCursorImage)
    {
      super();

      x = setPoint.x;
      y = setPoint.y;
      newCursorImage = setNewCursorImage;
    }
  }


  /**
   * Object used to move mouse between passing moves
   */
  private class PassMouseMove extends MouseOrder
  {
    //*******************************************************************************************
    // data
    //*******************************************************************************************


    /**
     * Coordinates of the move
     */
    public int x = -1;
    /**
     * As with DiceMouseMove, a null newCursorImage keeps the current cursor.
     */
    public int y = -1;

    /**
     * Image to change cursor to if any
     */
    public Image newCursorImage = null;


    //*******************************************************************************************
    // constructors
    //*******************************************************************************************


    /**
     * Constructor
     *
     * @param setX int
     * @param setY int
     */
    public PassMouseMove(int setX, int setY)
    {
      super();

      x = setX;
      y = setY;
    }

    /**
     * Constructor
     *
     * @param setX int
     * @param setY int
     * @param setNewCursorImage Image
     */
    public PassMouseMove(int setX, int setY, Image setNewCursorImage)
    {
      super();

      x = setX;
      y = setY;
      newCursorImage = setNewCursorImage;
    }

    /**
     * Constructor
     *
     * @param setPoint Point
     */
    public PassMouseMove(Point setPoint)
    {
      super();

      x = setPoint.x;
      y = setPoint.y;
    }

    /**
     * Constructor
     *
     * @param setPoint Point
     * @param setNewCursorImage Image
     */
    public PassMouseMove(Point setPoint, Image setNewCursorImage)
    {
      super();

      x = setPoint.x;
      y = setPoint.y;
      newCursorImage = setNewCursorImage;
    }
  }


  /**
   * A thread which will play the bot moves then change player if not on network
   */
  private class PlayingBotMovesExecutor extends Thread
  {
    //*******************************************************************************************
    // data
    //*******************************************************************************************

    private AIPlayerResult aiPlayerResult = null;


    //*******************************************************************************************
    // constructor and thread method
    //*******************************************************************************************


    /**
     * Constructor
     *
     * @param setAIPlayerResult AIPlayerResult
     */
    public PlayingBotMovesExecutor(AIPlayerResult setAIPlayerResult)
    {
      super();
      aiPlayerResult = setAIPlayerResult;
    }


    /**
     * Thread method
     */
    public void run()
    {
      // the bot offers an opened hand for dragging
      cursorImage = Barricade.coloredOpenedHandImages[Barricade.game.getPlayerTurn()];

      // then play
      Vector v = computeMouseOrdersForBotPlay(aiPlayerResult);
      int origX = -1;
      int origY = -1;
      // The first order is always the board-center move added first by
      // computeMouseOrdersForBotPlay. Starting the origin there makes its sleep zero, so the
      // cursor appears at once and then waits 500 ms.
      PlayMouseMove firstMove = (PlayMouseMove) v.get(0);
      origX = firstMove.x;
      origY = firstMove.y;
      long sleepTime = -1;
      MouseOrder currentOrder = null;
      boolean firstMouseMove = true;
      Enumeration move = v.elements();
      // The stop flag is cleared when the executor starts, so a stop requested before this line is
      // lost. It is only checked between orders, so a sleep or click already in progress still
      // completes.
      botExecutorMustStop = false;
      // A stop only ends the loop. The code after it still runs and, in a local game, may still
      // change the player.
      while (move.hasMoreElements() && !botExecutorMustStop)
      {
        currentOrder = (MouseOrder) move.nextElement();
        if (currentOrder instanceof PlayMouseMove)
        {
          PlayMouseMove mouseMove = (PlayMouseMove) currentOrder;
          // stay at the current location to allow the human to see what's going on
          sleepTime = computeSleepTimeForCursorSpeedRendering(origX, origY, mouseMove.x, mouseMove.y);
          try
          {
            Thread.sleep(sleepTime);
          }
          catch (Exception e)
          {
            // An interrupt ends the thread here with an exception, so neither endOfBotMoves nor
            // the player change below happens.
            throw new IllegalStateException(e.getMessage());
          }
          x = mouseMove.x;
          y = mouseMove.y;
          repaint();
          // stay at the current location to allow the human to see what's going on
          if (firstMouseMove)
          {
            try
            {
              // The 500 ms pause happens only after the first move, so the cursor is seen at the
              // board center before it travels.
              Thread.sleep(500);
              firstMouseMove = false;
            }
            catch (Exception e)
            {
              throw new IllegalStateException(e.getMessage());
            }
          }
          // update origin point
          origX = mouseMove.x;
          origY = mouseMove.y;
        }
        else if (currentOrder instanceof PlayMouseClick)
        {
          PlayMouseClick playClick = (PlayMouseClick) currentOrder;
          // stay at the current location to allow the human to see what's going on
          try
          {
            // The cursor pauses 500 ms before each click and 250 ms after it, so each step can be
            // followed on screen.
            Thread.sleep(500);
          }
          catch (Exception e)
          {
            throw new IllegalStateException(e.getMessage());
          }
          // then click
          Image newCursorImage = playBoard.performClickOnBoard(null, playClick.cellCoordinates);
          cursorImage = newCursorImage;
          repaint();
          // stay at the current location to allow the human to see what's going on
          try
          {
            Thread.sleep(250);
          }
          catch (Exception e)
          {
            throw new IllegalStateException(e.getMessage());
          }
        }
        else
        {
          // computeMouseOrdersForBotPlay only builds PlayMouseMove and PlayMouseClick orders. Any
          // other order ends the thread here and skips the end-of-moves handling.
          throw new IllegalStateException("Expected valid MouseOrder object here!");
        }
      }

      // generate proper event
      if (Barricade.networkGame)
      {
        // A network game generates no local event; the end of the moves is signalled only through
        // Barricade.endOfBotMoves.
        Barricade.endOfBotMoves = true;
      }
      else
      {
        // The event-generation section serializes this step with other event generators. The state
        // is rechecked inside it because it may have left 3 while the moves were played. On the
        // abort path the section is released here; on the normal path it is still held when
        // notifyNewEvent(StateMachine.PLAYER_PLAYED_EVENT) is called.
        if (botExecutorMustGenerateEvent)
        {
          // when the play and mouse moves are done, there is an event to generate
          // this event will pass-play to the next player
          // take end-swallowing semaphore
          stateKeeper.takeEventGenerationSection();
          // if current state has changed, exit right now
          if (stateKeeper.getCurrentState() != StateMachine.PLAYER_MUST_PLAY_STATE)
          {
            Barricade.logger.finest("PlayingBotMovesExecutor: aborting changing player while in state " + stateKeeper.getCurrentState());
            stateKeeper.releaseEventGenerationSection();
            return;
          }
          // change player and notify barricade
          Barricade.game.nextPlayerTurn();
          // generate an event pass-playing the bucket
          stateKeeper.notifyNewEvent(StateMachine.PLAYER_PLAYED_EVENT);
        }
      }
    }
  }



  /**
   * A thread which will move to the pass button and pass
   */
  private class PassingBotMovesExecutor extends Thread
  {
    //*******************************************************************************************
    // thread method
    //*******************************************************************************************


    /**
     * Thread method
     */
    public void run()
    {
      // the bot offers an opened hand for dragging
      Vector v = computeMouseOrdersForBotPassing();
      int origX = -1;
      int origY = -1;
      // The first order is always the board-center PassMouseMove. Orders of other kinds would be
      // skipped silently, and this loop has no stop check.
      PassMouseMove firstMove = (PassMouseMove) v.get(0);
      origX = firstMove.x;
      origY = firstMove.y;
      long sleepTime = -1;
      MouseOrder currentOrder = null;
      boolean firstMouseMove = true;
      Iterator it = v.iterator();
      while (it.hasNext())
      {
        currentOrder = (MouseOrder) it.next();
        if (currentOrder instanceof PassMouseMove)
        {
          PassMouseMove mouseMove = (PassMouseMove) currentOrder;
          // stay at the current location to allow the human to see what's going on
          sleepTime = computeSleepTimeForCursorSpeedRendering(origX, origY, mouseMove.x, mouseMove.y);
          try
          {
            Thread.sleep(sleepTime);
          }
          catch (Exception e)
          {
            throw new IllegalStateException(e.getMessage());
          }
          x = mouseMove.x;
          y = mouseMove.y;
          // change the cursor image if the move asks for it
          if (mouseMove.newCursorImage != null)
            cursorImage = mouseMove.newCursorImage;
          repaint();
          // stay at the current location to allow the human to see what's going on
          if (firstMouseMove)
          {
            try
            {
              Thread.sleep(500);
              firstMouseMove = false;
            }
            catch (Exception e)
            {
              throw new IllegalStateException(e.getMessage());
            }
          }
          // update origin point
          origX = mouseMove.x;
          origY = mouseMove.y;
        }
      }
      // stay at the current location to allow the human to see what's going on
      try
      {
        Thread.sleep(250);
      }
      catch (Exception e)
      {
        throw new IllegalStateException(e.getMessage());
      }
      // cursor closed hand on pass panel
      cursorImage = Barricade.coloredClosedHandImages[Barricade.game.getPlayerTurn()];
      repaint();
      // click on pass button
      passPanel.doClick(250);
      // then open the hand again
      cursorImage = Barricade.coloredOpenedHandImages[Barricade.game.getPlayerTurn()];
      repaint();
      // From here on InterruptedException is ignored, so once the pass button has been clicked the
      // pass always completes.
      try
      {
        Thread.sleep(125);
      }
      catch (InterruptedException e)
      {
      }
      // erase cursor image
      cursorImage = null;
      repaint();
      // now passPanel will take care of sending event
      if (!Barricade.networkGame)
      {
        // launch as a thread
        new Thread()
        {
          public void run()
          {
            // Passing runs on its own thread so this executor can finish. In a network game only
            // endOfBotMoves is set, and passPanel takes care of the rest.
            passPanel.engageTurnPass();
          }
        }.start();
      }
      else
      {
        // set end of moves flag and return
        Barricade.endOfBotMoves = true;
      }
    }
  }


  /**
   * A thread which will do the dice rolling
   */
  private class RollingDiceBotMovesExecutor extends Thread
  {
    //*******************************************************************************************
    // thread method
    //*******************************************************************************************


    /**
     * Thread method
     */
    public void run()
    {
      // the bot offers an opened hand for dragging
      Vector v = computeMouseOrdersForBotRolling();
      int origX = -1;
      int origY = -1;
      // Same rule as for passing: the first order is the board-center DiceMouseMove, other kinds
      // are skipped, and the loop never checks the stop flag.
      DiceMouseMove firstMove = (DiceMouseMove) v.get(0);
      origX = firstMove.x;
      origY = firstMove.y;
      long sleepTime = -1;
      MouseOrder currentOrder = null;
      boolean firstMouseMove = true;
      Iterator it = v.iterator();
      while (it.hasNext())
      {
        currentOrder = (MouseOrder) it.next();
        if (currentOrder instanceof DiceMouseMove)
        {
          DiceMouseMove mouseMove = (DiceMouseMove) currentOrder;
          // stay at the current location to allow the human to see what's going on
          sleepTime = computeSleepTimeForCursorSpeedRendering(origX, origY, mouseMove.x, mouseMove.y);
          try
          {
            Thread.sleep(sleepTime);
          }
          catch (Exception e)
          {
            throw new IllegalStateException(e.getMessage());
          }
          x = mouseMove.x;
          y = mouseMove.y;
          // change the cursor image if the move asks for it
          if (mouseMove.newCursorImage != null)
            cursorImage = mouseMove.newCursorImage;
          repaint();
          // stay at the current location to allow the human to see what's going on
          if (firstMouseMove)
          {
            try
            {
              Thread.sleep(500);
              firstMouseMove = false;
            }
            catch (Exception e)
            {
              throw new IllegalStateException(e.getMessage());
            }
          }
          // update origin point
          origX = mouseMove.x;
          origY = mouseMove.y;
        }
      }
      // stay at the current location to allow the human to see what's going on
      try
      {
        Thread.sleep(100);
      }
      catch (Exception e)
      {
        throw new IllegalStateException(e.getMessage());
      }
      // cursor closed hand on dice
      cursorImage = Barricade.coloredClosedHandImages[Barricade.game.getPlayerTurn()];
      repaint();
      // Interrupts are ignored from here on, so the dice roll is always started.
      try
      {
        Thread.sleep(100);
      }
      catch (InterruptedException e)
      {
      }
      // then open the hand again
      cursorImage = Barricade.coloredOpenedHandImages[Barricade.game.getPlayerTurn()];
      repaint();
      try
      {
        Thread.sleep(125);
      }
      catch (InterruptedException e)
      {
      }
      // erase cursor image
      cursorImage = null;
      repaint();

      // do dice rolling after clicks, awaking all things
      Thread rollingDice = new Thread()
      {
        public void run()
        {
          // The roll runs on its own thread, so this executor ends as soon as the cursor is
          // hidden.
          dicePanel.engageDiceRollLocalGame(false);
        }
      };
      rollingDice.setName("Dice roller");
      rollingDice.start();
    }
  }


  /**
   * A thread which will change player if it is a bot
   */
  private class BotPanelAutoPlayerChanger extends Thread
  {
    //*******************************************************************************************
    // data
    //*******************************************************************************************

    private String playerName = null;
    private int diceValue = -1;
    private Component fatherComponent = null;



    //*******************************************************************************************
    // constructor
    //*******************************************************************************************


    /**
     * Constructor
     *
     * @param setFatherComponent Component
     * @param setPlayerName String
     * @param setDiceValue int
     */
    public BotPanelAutoPlayerChanger(Component setFatherComponent, String setPlayerName,
                                     int setDiceValue)
    {
      super();
      playerName = setPlayerName;
      diceValue = setDiceValue;
      fatherComponent = setFatherComponent;
    }


    /**
     * Thread method
     */
    public void run()
    {
      // error sound
      Toolkit.getDefaultToolkit().beep();
      // display auto closing information dialog
      String infoMessage = MessageFormat.format(Barricade.messages.getString("info_dialog_cannot_play"), new Object[]{playerName, Integer.valueOf(diceValue)});
      // The section is taken only after the beep and the dialog, which is why the state must be
      // rechecked once it is held.
      new AutoCloseMessageDialog(Barricade.barricade,
        Barricade.AUTO_CLOSE_BOXES_DISPLAY_TIME, infoMessage, null, false);
      // change player and notify barricade
      // all this must be done synchronized to avoid conflicting event generation
      // take end-swallowing semaphore
      stateKeeper.takeEventGenerationSection();
      // if current state has changed, exit right now
      if (stateKeeper.getCurrentState() != StateMachine.PLAYER_MUST_PLAY_STATE)
      {
        // The state changed while this thread was waiting, so the player is left as is. Only this
        // path releases the section; the normal path still holds it when calling
        // notifyNewEvent(StateMachine.PLAYER_PLAYED_EVENT).
        Barricade.logger.finest("BotPanelAutoPlayerChanger: aborting changing player while in state " + stateKeeper.getCurrentState());
        stateKeeper.releaseEventGenerationSection();
        return;
      }
      // change player
      Barricade.game.nextPlayerTurn();
      // then notify the barricade
      stateKeeper.notifyNewEvent(StateMachine.PLAYER_PLAYED_EVENT);
    }
  }


}
