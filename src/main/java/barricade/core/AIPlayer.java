package barricade.core;

import barricade.Barricade;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import tools.ai.AI;
import tools.ai.AICoord;
import tools.select.Select;
import tools.select.Selector;
import tools.sort.Sort;

/**
 * All methods are static, and the only shared state is the random generator.
 * computeBestStonePawnPosition changes the game board while it runs, so two calls must not overlap
 * on the same game.
 */
public class AIPlayer
{
	//
	// Static data
	//

	/** Random number generator. */
	private static Random randomizer = null;



	//
	// Static constructor
	//

	static
	{
		// Seeded from System.nanoTime. Only takeEnemyPreferred uses this generator; other methods
		// create their own Random.
		randomizer = new Random();
		randomizer.setSeed(System.nanoTime());
	}



	//
	// Private constructor (no instances can be created)
	//

	private AIPlayer()
	{
	}



	//
	// Public methods
	//


	/**
	* computeWhatToPlay.
	* 
	* @param game	the game.
	* @return the move to play (empty result if no move was found).
	*/
	public static AIPlayerResult computeWhatToPlay(Game game)
	{
		Barricade.logger.finest("################## computeWhatToPlay");

		//
		// Step 01 - Check if can win.
		//

		AIPlayerResult aiPlayerResult = canWin(game);

		// A winning move is returned before any other analysis, so no later rule can override it.
		if (aiPlayerResult != null)
		{
			// OK, we can win, so we stop here!
			return aiPlayerResult;
		}



		//
		// Step 02 - Compute information for all player homes.
		//

		HomeInfo[] homeInfos = computeHomeInfos(game);


		// DEBUG
		for(int x = 0; x < homeInfos.length; x++)
		{
			if (homeInfos[x] != null)
			{
        Barricade.logger.finest("Home info for player " + x + " :" + homeInfos[x]);
			}
		}


		//
		// Step 03 - If the out cell is not protected, some pawns are at home and the AI bot level of the player is > 1,
		//           then we try to protect the out cell (that is to put a player pawn on out cell).
		//

		int currentPlayer = game.getPlayerTurn();
		int botLevel = game.getCurrentPlayerBotLevel();

		// The current player is assumed to be a playing player, whose entry is never null.
		HomeInfo homeInfo = homeInfos[currentPlayer];

		// Only bot levels above 1 try to occupy their own out cell, and only while none of their
		// pawns holds it and some pawn is still at home.
		if ( (botLevel > 1) &&
			 (!homeInfo.outCellProtected) &&
			 (homeInfo.nPawnAtHome > 0) )
		{
			AIPlayerResult playerResult = canProtectHome(game);

			if (playerResult != null)
			{
				// OK, we can protect home, so we stop here!
				return playerResult;
			}
		}



		//
		// Step 04 - Compute the results of specific virtual shortest paths for the current player and all pawns.
		//
		//           A virtual shortest path is a shortest (ideal) path ignoring existing stone pawns.
		//
		//           This is used to compute the final destinations below.
		//

		Hashtable cpVirtualShortestWays = computeVirtualShortestWays(game, true);


		// DEBUG
    Barricade.logger.finest("cpVirtualShortestWays: " + cpVirtualShortestWays);



		//
		// Step 05 - Compute the results of specific real shortest paths for the current player and all pawns.
		//
		//           A real shortest path is a shortest (ideal) path taking into account the existing stone pawns (which are considered as obstacles).
		//
		//           This is used to compute the final destinations below.
		//

		Hashtable cpRealShortestWays = computeRealShortestWays(game, true);


		// DEBUG
    Barricade.logger.finest("cpRealShortestWays: " + cpRealShortestWays);



		//
		// Step 06 - Compute a vector of "final destination" for the current player, filtered by the above real/virtual shortest paths.
		//           These "final destinations" are the possible destinations lying on a real or virtual shortest path.
		//
		//           Notice that this method records also various info that will be used to classify those final destinations.
		//

		Vector finalDestinations = computeAndFilterFinalDestinations(game, cpRealShortestWays, cpVirtualShortestWays, homeInfo.realShortestWaysFromOutCell, homeInfo.virtualShortestWaysFromOutCell);


		// DEBUG
    Barricade.logger.finest("finalDestinations: " + finalDestinations.size() + " " + finalDestinations);



		//
		// Step 07 - Extract from the "player possibilities" vector all the "possible destinations with enemy",...
		//           (possible enemy destination = last cell of each possible way containing an enemy player pawn).
		//
		//           and sort them from best to worst (do not filter them by the player possible destinations).
		//
		//           We'll try to take enemy pawn destination if we cannot find other safer destinations.
		//

		Vector orderedDestsWithEnemy = computeOrderedDestsWithEnemy(game);


		// DEBUG
    Barricade.logger.finest("orderedDestsWithEnemy: " + orderedDestsWithEnemy.size() + " " + orderedDestsWithEnemy);




		//
		// Step 08 - Check whether we found some "final destinations".
		//

		if (finalDestinations.size() == 0)
		{
			// Have not found "final destination" !!!

			//
			// Step 08b - Try to take enemy
			//

			AIPlayerResult aiPlayerResultToTakeEnemy = canTakeEnemy(orderedDestsWithEnemy, homeInfo);

			// With no final destination, taking a pawn is the only option left; an empty result
			// means no move was found.
			if (aiPlayerResultToTakeEnemy != null)
			{
				// OK, we just found somebody to take : let's do that :-)
				return aiPlayerResultToTakeEnemy;
			}



			//
			// Step 08c - In last resort (cannot find somebody to take), we return an empty result.
			//

			return new AIPlayerResult();
		}
		else
		{
			// OK, we found "final destinations" to go on.


			//
			// Step 09 - Select the "final destinations" on a virtual shortest way holding a stone pawn, sorted by
			//           remaining cells on the virtual shortest way, then by remaining stone pawns on it.
			//

			Vector orderedDestsVirtualWithSP = computeOrderedDestsVirtualWithSP(finalDestinations);


			// DEBUG
      Barricade.logger.finest("orderedDestsVirtualWithSP: " + orderedDestsVirtualWithSP.size() + " " + orderedDestsVirtualWithSP);




			//
			// Step 10 - Try to go on the best candidate destination holding a stone pawn and move that stone pawn
			//           to its best position.
			//

			AIPlayerResult playerResultVirtualWithSP = canGoOnVirtualPathWithSP(game, orderedDestsVirtualWithSP, homeInfo);

			// Moves onto a stone on a virtual way are preferred over real-way moves; such a result
			// also carries the stone's new cell.
			if (playerResultVirtualWithSP != null)
			{
				// OK, we can keep on going on a virtual way, so we stop here!
				return playerResultVirtualWithSP;
			}




			//
			// Then try to go on a real shortest way destination.
			//

			Vector orderedDestsReal = computeOrderedDestsReal(finalDestinations);


			// DEBUG
      Barricade.logger.finest("orderedDestsReal: " + orderedDestsReal.size() + " " + orderedDestsReal);


			// Real-way moves are tried after stone moves but before virtual moves without a stone.
			AIPlayerResult playerResultReal = canGoOnRealPath(orderedDestsReal, homeInfo);

			if (playerResultReal != null)
			{
				// OK, we will not load our out cell but we'll (hopefully) increase our score and we can keep on going.
				return playerResultReal;
			}



			//
			// Step 11 - Filter the "final destinations" to keep only those without stone pawn at destination and on a virtual shortest way,
			//           and order them by the number of cells they have remaining on virtual shortest path and by the number of
			//           stone pawns encountered on the virtual shortest way.
			//

			Vector orderedDestsVirtualWithoutSP = computeOrderedDestsVirtualWithoutSP(finalDestinations);


			// DEBUG
      Barricade.logger.finest("orderedDestsVirtualWithoutSP: " + orderedDestsVirtualWithoutSP.size() + " " + orderedDestsVirtualWithoutSP);




			//
			// Step 12 - Try to take enemy or go on a (best candidate) destination on a virtual shortest way without stone pawn
			//           (the order is chosen randomly).
			//

			AIPlayerResult playerResultVirtualWithoutSP = canGoOnVirtualPathWithoutSP(orderedDestsVirtualWithoutSP, homeInfo);

			// Both candidates are computed before the random choice, so the preference only
			// matters when both exist.
			AIPlayerResult playerResultToTakeEnemy = canTakeEnemy(orderedDestsWithEnemy, homeInfo);

			// True one time out of three, so the virtual move without a stone usually comes first.
			if ( takeEnemyPreferred() )
			{
				// We'll first try to take an enemy pawn if possible....

				if (playerResultToTakeEnemy != null)
				{
					// OK, we just found somebody to take : let's do that :-)
					return playerResultToTakeEnemy;
				}

				if (playerResultVirtualWithoutSP != null)
				{
					// OK, we will not load our out cell but we'll (hopefully) increase our score and we can keep on going.
					return playerResultVirtualWithoutSP;
				}
			}
			else
			{
				// Not "take enemy preferred" so we'll first try to get a good virtual path without SP

				if (playerResultVirtualWithoutSP != null)
				{
					// OK, we will not load our out cell but we'll (hopefully) increase our score and we can keep on going.
					return playerResultVirtualWithoutSP;
				}

				if (playerResultToTakeEnemy != null)
				{
					// OK, we just found somebody to take : let's do that :-)
					return playerResultToTakeEnemy;
				}
			}


			// Note 01: Here we are really in bad situation, because there is no "good final destination" left (### for current player pawns ###)
			//          => for example, no virtual shortest way with stone pawn and no good destination on a virtual shortest way without stone pawn.
		}




		//
		// Step 13 - last resort, we return an empty result (see above Note 01)
		//

		return new AIPlayerResult();
	}


	//
	// Private methods
	//


	/**
	* takeEnemyPreferred.
	* 
	* @return true (one time out of three) if taking an enemy pawn is to be tried first.
	*/
	private static boolean takeEnemyPreferred()
	{
		// nextInt(3) yields 0, 1 or 2, so the result is true with probability one third.
		int randomVal = randomizer.nextInt(3);

		boolean result = (randomVal == 0);

    Barricade.logger.finest("takeEnemyPreferred: " + "randomValue = " + randomVal + " => " + result);

    return result;
	}


	/**
	* canGoOnRealPath.
	* 
	* @param orderedDestsReal	destination information.
	* @param homeInfo	home information.
	*/
	private static AIPlayerResult canGoOnRealPath(Vector orderedDestsReal, HomeInfo homeInfo)
	{
		// Returns the first destination in the given order whose pawn may move. A pawn on the out
		// cell stays there while nPawnAtHome is above 0; once no pawn is at home, any pawn may
		// move.
		for(Enumeration e = orderedDestsReal.elements(); e.hasMoreElements();)
		{
			FinalDestinationInfo coordWithStoneInfo = (FinalDestinationInfo)(e.nextElement());

			//
			// Here we found a destination we can really go on : in this case, we don't (yet!) put a stone pawn
			// on our out cell for our next move!
			//
			// Except if player pawn on out cell while pawns are still at home.
			//

			if ( (!coordWithStoneInfo.playerPawnOnOutCell) || (homeInfo.nPawnAtHome == 0) )
			{
				return new AIPlayerResult(coordWithStoneInfo.playerPawn.getCoordinates(), coordWithStoneInfo.coord);
			}
		}

		//
		// Ok, we did not succeed (yet !) ...
		//

		return null;
	}



	/**
	* canGoOnVirtualPathWithoutSP.
	* 
	* @param orderedDestsVirtualWithoutSP	destination information.
	* @param homeInfo	home information.
	*/
	private static AIPlayerResult canGoOnVirtualPathWithoutSP(Vector orderedDestsVirtualWithoutSP, HomeInfo homeInfo)
	{
		// Same hold-back rule as canGoOnRealPath, applied to virtual-way destinations without a
		// stone.
		for(Enumeration e = orderedDestsVirtualWithoutSP.elements(); e.hasMoreElements();)
		{
			FinalDestinationInfo coordWithStoneInfo = (FinalDestinationInfo)(e.nextElement());

			//
			// Here we found a destination we can really go on : in this case, we don't (yet!) put a stone pawn
			// on our out cell for our next move!
			//
			// Except if player pawn on out cell while pawns are still at home.
			//

			if ( (!coordWithStoneInfo.playerPawnOnOutCell) || (homeInfo.nPawnAtHome == 0) )
			{
				return new AIPlayerResult(coordWithStoneInfo.playerPawn.getCoordinates(), coordWithStoneInfo.coord);
			}
		}

		//
		// Ok, we did not succeed (yet !) ...
		//

		return null;
	}



	/**
	* canGoOnVirtualPathWithSP.
	* 
	* @param game	the game.
	* @param orderedDestsVirtualWithSP	destination information.
	* @param homeInfo	home information.
	*/
	private static AIPlayerResult canGoOnVirtualPathWithSP(Game game, Vector orderedDestsVirtualWithSP, HomeInfo homeInfo)
	{
		for(Enumeration e = orderedDestsVirtualWithSP.elements(); e.hasMoreElements();)
		{
			FinalDestinationInfo coordWithStoneInfo = (FinalDestinationInfo)(e.nextElement());

			// We'll try to find an optimal position for the stone pawn at destination.
			//
			// Except if player pawn on out cell while pawns are still at home.
			//

			if ( (!coordWithStoneInfo.playerPawnOnOutCell) || (homeInfo.nPawnAtHome == 0) )
			{
				// The stone on the destination is relocated through a simulated move;
				// computeBestStonePawnPosition restores the board before returning.
				CellCoordinates stonePawnDest = computeBestStonePawnPosition(game, coordWithStoneInfo.playerPawn.getCoordinates(), coordWithStoneInfo.coord);

				return new AIPlayerResult(coordWithStoneInfo.playerPawn.getCoordinates(), coordWithStoneInfo.coord, stonePawnDest);
			}
		}

		//
		// Ok, we did not succeed (yet !) ...
		//

		return null;
	}



	/**
	* canTakeEnemy.
	* 
	* @param orderedDestsWithEnemy	destination information.
	* @param homeInfo	home information, used by the player AI to know if that should go on the out cell... (some pawn at home)
	*/
	private static AIPlayerResult canTakeEnemy(Vector orderedDestsWithEnemy, HomeInfo homeInfo)
	{
		// Same hold-back rule as canGoOnRealPath, applied to destinations holding a player pawn.
		for(Enumeration e = orderedDestsWithEnemy.elements(); e.hasMoreElements();)
		{
			FinalEnemyDestinationInfo enemyDestInfo = (FinalEnemyDestinationInfo)(e.nextElement());


			//
			// Here we found an enemy destination we can go on : let's do that !
			//
			// Except if player pawn on out cell while pawns are still at home.
			//

			if ( (!enemyDestInfo.playerPawnOnOutCell) || (homeInfo.nPawnAtHome == 0) )
			{
				return new AIPlayerResult(enemyDestInfo.playerPawn.getCoordinates(), enemyDestInfo.coord);
			}
		}

		//
		// Ok, we did not succeed (yet !) ...
		//

		return null;
	}



	/**
	* computeOrderedDestsWithEnemy.
	* 
	* @param game	the game.
	*/
	private static Vector computeOrderedDestsWithEnemy(Game game)
	{
		//
		// Step 01 - Fill lookup table for board information.
		//

    Barricade.logger.finest("################## computeOrderedDestsWithEnemy");


		// Every PlayCell is marked passable, stones included, so the ways searched below are
		// virtual ways.
		Board board = game.getBoard();

		int xSize = board.getXSize();
		int ySize = board.getYSize();

		int goalXPosition = -1;
		int goalYPosition = -1;

		boolean[][] boardInfos = new boolean[xSize][ySize];

		for(int x = 0; x < xSize; x++)
		{
			for(int y = 0; y < ySize; y++)
			{
				// Initialize.

				boardInfos[x][y] = false;

				// Retrieve cell at position (x, y) and set possibility accordingly.

				Cell cell = board.getCell(x, y);

				// An "X" cell is never reacheable.
				if ( cell instanceof PlayCell )
				{
					boardInfos[x][y] = true;

					if (((PlayCell)cell) instanceof GoalCell)
					{
						goalXPosition = x;
						goalYPosition = y;
					}
				}
			}
		}



		//
		// Step 02 - Computed possible destinations/ways for all player pawns.
		//           (valid moves for all player pawns).
		//

		Hashtable cpPossibilities = game.getCurrentPlayerPossibilities();


		// DEBUG
    Barricade.logger.finest("computeOrderedDestsWithEnemy cpPossibilities: " + cpPossibilities);


		//
		// Step 03 - Retrieve player out cell (needed to know if player is leaving this cell...)
		//

		CellCoordinates outCellCoord = getCurrentPlayerOutCellCoord(game);


		//
		// Step 04 - Process the possibilities for all player pawns and for each destination holding a player pawn,
		//           we'll compute the virtual shortest ways from destination to goal.
		//
		//	         That will allow us to sort the destinations to tell which one we would try when we can move many pawns.
		//

		Vector finalDestinationsWithEnemyInfo = new Vector();

		for(Enumeration e = cpPossibilities.keys(); e.hasMoreElements();)
		{
			// Retrieve player pawn.

			PlayerPawn pawn = (PlayerPawn)(e.nextElement());

			// Retrieve possibilities for the player pawn.

			Vector possibilities = (Vector)(cpPossibilities.get(pawn));

			// Analyze the various possibilities (paths) lookin for potential destinations

			int nPossibilities = possibilities.size();

			if (nPossibilities > 0)
			{
				for(int iPossibilitie = 0; iPossibilitie < nPossibilities; iPossibilitie++)
				{
					// Retrieve the path corresponding to this possibility and the destination for this path.

					Vector path = (Vector)(possibilities.get(iPossibilitie));

					AICoord coord = (AICoord)(path.get(path.size() - 1));

					CellCoordinates coordCell = new CellCoordinates(coord.x, coord.y);


					// Retrieve the pawn that is at the destination of the possibility (if it is a PlayerPawn ...)

					PlayCell playCell = (PlayCell)(board.getCell(coordCell));

					// Only destinations already holding a player pawn are kept.
					if (playCell.isOccupied())
					{
						Pawn playCellPawn = playCell.getPawn();

						if (playCellPawn instanceof PlayerPawn)
						{
							// Looks at where the moving pawn stands now, not at the destination. A
							// move starting on the out cell is flagged so callers can hold it back
							// while pawns are still at home.
							boolean playerPawnOnOutCell = ( pawn.getCoordinates() ).equals(outCellCoord);


							// Compute shortest paths from destination (ignoring pawns, particularly stone pawns).

							Vector shortestWays = AI.findShortestWays(boardInfos, xSize, ySize, coord, new AICoord(goalXPosition, goalYPosition));

							// get(0) throws when no virtual way exists from the destination.
							// Example: a way of 6 cells from destination to goal gives 5 remaining
							// cells.
							int remainingVirtualCells = ((Vector)(shortestWays.get(0))).size() - 1; // First value on each way is the destination cell.


							// Count the number of stone pawn along path (minimize on all possible shortest ways) !
							int remainingStonePawnsOnVirtual = computeBestNumberOfStones(board, shortestWays);


							// Record the final destination information.

							FinalEnemyDestinationInfo info = new FinalEnemyDestinationInfo();

							info.coord = coordCell;
							info.playerPawn = pawn;
							info.playerPawnOnOutCell = playerPawnOnOutCell;
							info.remainingOnVirtual = remainingVirtualCells;
							info.remainingStonesOnVirtual = remainingStonePawnsOnVirtual;


							finalDestinationsWithEnemyInfo.add(info);
						}
					}
				}
			}
		}

		//
		// Step 05 - Sort the final "virtual" destinations, so that we'll have the first destinations as "the best"...
		//

		if ( finalDestinationsWithEnemyInfo.size() > 0 )
		{
			// Ascending by remaining virtual cells, then by stones, so index 0 is the destination
			// nearest the goal.
			finalDestinationsWithEnemyInfo = Sort.sortVector(finalDestinationsWithEnemyInfo,
																											       new EnemyVirtualPathComparator(),
																														  0);
		}

		return finalDestinationsWithEnemyInfo;
	}

	/**
	* computeBestNumberOfStones.
	* 
	* @param board	the board.
	* @param waysInfos	ways vector.
	*/
	private static int computeBestNumberOfStones(Board board, Vector waysInfos)
	{
    // -1 marks that no way has been seen yet; the result is the smallest stone count over all
    // ways. Example: ways with 2, 0 and 1 stones give 0. Every cell of a way is counted, the start
    // cell included.
    int nbStonePawn = -1;

		for (Enumeration en = waysInfos.elements(); en.hasMoreElements();)
		{
      Vector way = (Vector)en.nextElement();

      int nbStones = 0;
			for (Enumeration en2 = way.elements(); en2.hasMoreElements();)
			{
				if ( hasStonePawn(board, (AICoord)en2.nextElement()) )
				{
					nbStones++;
				}
			}
			if (nbStonePawn == -1)
			{
				nbStonePawn = nbStones;
			}
			else
			{
				if (nbStones < nbStonePawn)
				{
					nbStonePawn = nbStones;
				}
			}
		}

		// Reached only with an empty ways vector.
		if (nbStonePawn < 0)
		{
			throw new IllegalStateException("Should have found at least one result for computeBestNumberOfStones!");
		}

		return nbStonePawn;
	}

	/**
	* computeOrderedDestsVirtualWithSP.
	* 
	* @param finalDestinations	destination information.
	*/
	private static Vector computeOrderedDestsVirtualWithSP(Vector finalDestinations)
	{
		return selectAndSort(finalDestinations, new VirtualPathWithSPSelector(), new VirtualPathComparator());
	}



	/**
	* computeOrderedDestsReal.
	* 
	* @param finalDestinations	destination information.
	*/
	private static Vector computeOrderedDestsReal(Vector finalDestinations)
	{
		return selectAndSort(finalDestinations, new RealPathSelector(), new RealPathComparator());
	}



	/**
	* computeOrderedDestsVirtualWithoutSP.
	* 
	* @param finalDestinations	destination information.
	*/
	private static Vector computeOrderedDestsVirtualWithoutSP(Vector finalDestinations)
	{
		return selectAndSort(finalDestinations, new VirtualPathWithoutSPSelector(), new VirtualPathComparator());
	}



	/**
	* selectAndSort.
	* 
	* @param finalDestinations	destination information.
	* @param selector	the selector.
	* @param comparator	the comparator.
	*/
	private static Vector selectAndSort(Vector finalDestinations, Selector selector, Comparator comparator)
	{
		Vector result = Select.selectVector(finalDestinations,  selector);

		// Only a non-empty selection is sorted; an empty one becomes a new empty Vector, so
		// callers never get null.
		if (result.size() > 0)
		{
			// If there are result, let's sort them

			result = Sort.sortVector(result, comparator, 0);
		}
		else
		{
			result = new Vector();
		}

		return result;
	}


	/**
	* canProtectHome.
	* 
	* @param game	the game.
	*/
	private static AIPlayerResult canProtectHome(Game game)
	{
		//
		// Step 01 - Compute possible destinations/ways for all player pawns.
		//

    Barricade.logger.finest("################## canProtectHome");


		Hashtable cpPossibilities = game.getCurrentPlayerPossibilities();


		// DEBUG
    Barricade.logger.finest("canProtectHome cpPossibilities: " + cpPossibilities);


		//
		// Step 02 - Retrieve player out cell
		//

		Board board = game.getBoard();

		CellCoordinates outCellCoord = getCurrentPlayerOutCellCoord(game);


		//
		// Step 03 - From the current player possible destination(s)/way(s), try to find one which end cell contains the first out cell coordinates.
		//
		//           Stop at the first match.
		//

		for(Enumeration e = cpPossibilities.keys(); e.hasMoreElements();)
		{
			// Retrieve player pawn.

			PlayerPawn pawn = (PlayerPawn)(e.nextElement());

			// Retrieve possibilities for the player pawn.

			Vector possibilities = (Vector)(cpPossibilities.get(pawn));

			// Analyze the various possibilities (paths) lookin for our out cell destination

			int nPossibilities = possibilities.size();

			if (nPossibilities > 0)
			{
				for(int iPossibilitie = 0; iPossibilitie < nPossibilities; iPossibilitie++)
				{
					// Retrieve the path corresponding to this possibility and the destination for this path.

					Vector path = (Vector)(possibilities.get(iPossibilitie));

					AICoord coord = (AICoord)(path.get(path.size() - 1));

					CellCoordinates coordCell = new CellCoordinates(coord.x, coord.y);

					// If current destination cell is equal to our home out cell, then we have some luck !

					if (coordCell.equals(outCellCoord))
					{
						// Ok, now we need to check whether we have a stone pawn on it (in this case we'll put the current player pawn on it :-)

						PlayCell outPlayCell = (PlayCell)(board.getCell(outCellCoord));

						// With a stone on the out cell the result also needs a stone destination.
						// Otherwise the out cell is empty or holds another player's pawn, since
						// this is only called when no own pawn holds it.
						if ( (outPlayCell.isOccupied()) && (outPlayCell.getPawn() instanceof StonePawn) )
						{
	              Barricade.logger.finest("################## canProtectHome: yes (with stone pawn)");

							// Ok, we have a stone pawn : let's move our pawn there !

							// Compute best position for stone pawn and do the move

							CellCoordinates stonePawnDest = computeBestStonePawnPosition(game, pawn.getCoordinates(), outCellCoord);

							return new AIPlayerResult(pawn.getCoordinates(), outCellCoord, stonePawnDest);
						}
						else
						{
		            Barricade.logger.finest("################## canProtectHome: yes (without stone pawn)");

							// Ok, we don't have a stone pawn... but we can load our out cell with a current player pawn

							return new AIPlayerResult(pawn.getCoordinates(), outCellCoord);
						}
					}
				}
			}
		}


		//
		// Ok, we did not succeed (yet !) ...
		//

  	Barricade.logger.finest("################## canProtectHome: cannot protect");

		return null;
	}



	/**
	* computeBestStonePawnPosition.
	* 
	* @param game	the game.
	* @param apOldCoord	old coordinates of the pawn that was moved.
	* @param apNewCoord	new coordinates of the pawn that was moved.
	* @return	computed destination for the stone pawn.
	*/
	private static CellCoordinates computeBestStonePawnPosition(Game game, CellCoordinates apOldCoord, CellCoordinates apNewCoord)
	{
		//
		// Precondition check.
		//

		if ( (game == null) || (apOldCoord == null) || (apNewCoord == null) )
		{
			throw new IllegalArgumentException("Game, old or new position is/are null.");
		}

		// A zero-length move is refused because doExecPawnMove would then read the player pawn
		// itself as the stone at the destination.
		if ( apOldCoord.equals(apNewCoord) )
		{
			throw new IllegalArgumentException("Old and new position for player pawn are equal: " + apNewCoord);
		}

		// hypothesis on ap move.
		StonePawn sp = doExecPawnMove(game, apOldCoord, apNewCoord);


		//
		// Step 01 - Compute the results of specific virtual shortest paths for all pawns.
		//
		//           A virtual shortest path is a shortest (ideal) path ignoring existing stone pawns.
		//

		//
		// MAJ: Must find the ways for the NEW pawn location !!!
		//

		Hashtable apVirtualShortestWays = computeVirtualShortestWays(game, false);


		// DEBUG
    Barricade.logger.finest("apVirtualShortestWays: " + apVirtualShortestWays);



		//
		// Step 02 - From the computed virtual shortest ways, sort pawns by ascending way size
		//

		SortInfos sortInfos = computedSortedKeys(apVirtualShortestWays);

		// Ways were computed with cpOnly false, so every on-board pawn of every playing player is
		// ranked, the moved pawn already at its new cell. Pawns at home are absent.
		Vector sortedPawnsForApVirtualShortestWays = sortInfos.sortedPawns;


		// DEBUG
    Barricade.logger.finest("sortedPawnsForApVirtualShortestWays: " + sortInfos);



		//
		// Step 03 - Compute the results of specific real shortest paths for all pawns.
		//
		//           A real shortest path is a shortest (ideal) path taking into account the existing stone pawns (which are considered as obstacles).
		//

		Hashtable apRealShortestWays = computeRealShortestWays(game, false);


		// DEBUG
    Barricade.logger.finest("apRealShortestWays: " + apRealShortestWays);



		//
		// Step 04 - If bot level > 0 and there are fewer pawns on board than players, try to block enemy homes.
		//

		HomeInfo[] homeInfos = computeHomeInfos(game);

		// From here on the board holds the hypothetical move made by doExecPawnMove. Every return
		// below calls undoExecPawnMove first, and any new return path must do the same, or the
		// board keeps the player pawn on the stone's cell.
		CellCoordinates spDestCoord = null;

		// Compute current player AI strength (bot level)
		int botLevel = game.getCurrentPlayerBotLevel();
		if ( botLevel > 0 )
		{
			// The ranking holds only pawns standing on the board. This test is therefore true
			// while fewer pawns are out than there are players, e.g. 4 players with 3 pawns out.
			// Blocking homes then comes before blocking or protecting single pawns.
			if ( sortedPawnsForApVirtualShortestWays.size() < game.getNPlayers() )
			{
				spDestCoord = tryBlockEnemyHomes(game, homeInfos, sortInfos);

				if (spDestCoord != null)
				{
					// Undone the hypothesis on ap move
					undoExecPawnMove(game, apOldCoord, apNewCoord, sp);
        
					return spDestCoord;
				}
			}
		}


		//
		// Step 05 - Compute if the nearest pawn is an friend or a foe.
		//

		Random rnd = new Random();
		StonePawnProposal proposal;
		int nextPawnToStudy = -1;
		// An empty ranking means no pawn is on the board. The friend/foe chain is then skipped,
		// and only home blocking and the random fallback remain.
		if ( sortedPawnsForApVirtualShortestWays.size() > 0 )
		{
			// The nearest pawn decides the first attempt. When it is a foe: block, then maybe
			// protect, then maybe block again. When it is a friend: protect, then maybe block.
			// Each hand-off starts at the index the previous attempt returned, so no pawn is
			// studied twice.
			if ( ! game.isFriendPawn((PlayerPawn)sortedPawnsForApVirtualShortestWays.get(0)) )
			{
				// If it is a foe, then we'll first try to block its nearest virtual shortest path.
				// If we cannot, then we'll try to eventually block its other pawns or even protect our
				// pawns depending of a random choice.
				//
				//	Note: if we cannot find any destination for stone pawn at that case, then we'll try to eventually
				// block first our closest home.

				proposal = tryBlockEnemyPawns(game, sortedPawnsForApVirtualShortestWays, 0, apVirtualShortestWays);
				if ( proposal.getStonePawnDest() != null )
				{
					spDestCoord = proposal.getStonePawnDest();

					// Undone the hypothesis on ap move
					undoExecPawnMove(game, apOldCoord, apNewCoord, sp);
        
					return spDestCoord;
				}
				else
				{
					// An index other than -1 is the first pawn of the other kind met further down
					// the ranking. -1 means the ranking ran out.
					int maybeNextIndex = proposal.getNextPawnIndex();

					if ( maybeNextIndex != -1 )
					{
						// Must check whether we try something with the next pawn as a friend or as a foe....

						int r = rnd.nextInt( 2 );
						// Bot level 0 always continues the chain. Higher levels continue it one
						// time out of two and otherwise fall through to home blocking.
						if ( botLevel == 0 )
						{
							// On level 0, no random choice.
							r = 0;
						}
						if ( r == 0 )
						{
							// (We'll try to) protect friend pawn(s).
							nextPawnToStudy = maybeNextIndex;
							proposal = tryProtectFriendPawns(game, sortedPawnsForApVirtualShortestWays, nextPawnToStudy, apVirtualShortestWays, apRealShortestWays);
							if ( proposal.getStonePawnDest() != null )
							{
								spDestCoord = proposal.getStonePawnDest();

								// Undone the hypothesis on ap move
								undoExecPawnMove(game, apOldCoord, apNewCoord, sp);
	        
								return spDestCoord;
							}
							else
							{
								maybeNextIndex = proposal.getNextPawnIndex();
								if ( maybeNextIndex != -1 )
								{
									// Must check whether we try something with the next pawn as a friend or as a foe....

									r = rnd.nextInt( 2 );
									if ( botLevel == 0 )
									{
										// On level 0, no random choice.
										r = 0;
									}
									if ( r == 0 )
									{
										// (We'll try to) block enemy pawn(s).
										nextPawnToStudy = maybeNextIndex;
										proposal = tryBlockEnemyPawns(game, sortedPawnsForApVirtualShortestWays, nextPawnToStudy, apVirtualShortestWays);
										if ( proposal.getStonePawnDest() != null )
										{
											spDestCoord = proposal.getStonePawnDest();

											// Undone the hypothesis on ap move
											undoExecPawnMove(game, apOldCoord, apNewCoord, sp);
				        
											return spDestCoord;
										}
									}
								}
							}
						}
					}
				}

			}
			else
			{
				// If it is a friend, it probably means that we are in good shape, so...
				// We'll first try to protect the nearest virtual shortest path, but if we cannot, then we'll try
				// to eventually block enemy pawn(s) depending of a random choice.
				//
				//	Note: if we cannot find any destination for stone pawn at that case, then we'll try to eventually
				// block first our closest home.

				proposal = tryProtectFriendPawns(game, sortedPawnsForApVirtualShortestWays, 0, apVirtualShortestWays, apRealShortestWays);
				if ( proposal.getStonePawnDest() != null )
				{
					spDestCoord = proposal.getStonePawnDest();

					// Undone the hypothesis on ap move
					undoExecPawnMove(game, apOldCoord, apNewCoord, sp);
        
					return spDestCoord;
				}
				else
				{
					int maybeNextIndex = proposal.getNextPawnIndex();

					if ( maybeNextIndex != -1 )
					{
						// Must check whether we try something with the next pawn as a friend or as a foe....

						int r = rnd.nextInt( 2 );
						if ( botLevel == 0 )
						{
							// On level 0, no random choice.
							r = 0;
						}
						if ( r == 0 )
						{
							// (We'll try to) block enemy pawn.
							nextPawnToStudy = maybeNextIndex;
							proposal = tryBlockEnemyPawns(game, sortedPawnsForApVirtualShortestWays, nextPawnToStudy, apVirtualShortestWays);
							if ( proposal.getStonePawnDest() != null )
							{
								spDestCoord = proposal.getStonePawnDest();

								// Undone the hypothesis on ap move
								undoExecPawnMove(game, apOldCoord, apNewCoord, sp);
	        
								return spDestCoord;
							}
						}
					}
				}
			}
		}



		//
		// Step 06 - If the bot level is < 1, then don't do anything more (don't try the block enemy homes...).
		//

		if ( botLevel > 0 )
		{
			// Skipped on bot level 0, which leaves only a random free cell for the stone.
			spDestCoord = tryBlockEnemyHomes(game, homeInfos, sortInfos);

			if (spDestCoord != null)
			{
				// Undone the hypothesis on ap move
				undoExecPawnMove(game, apOldCoord, apNewCoord, sp);
        
				return spDestCoord;
			}
		}



		//
		// Step 07 - So there are no perfect place to put our stone pawn ... so just select a free random place on board...
		//

		if (spDestCoord == null)
		{
			// Stone Pawn is stuck => we try a free random place on board.
			spDestCoord = computeRandomFreePlaceOnBoard(game.getBoard());
		}


		// Undone the hypothesis on ap move
		undoExecPawnMove(game, apOldCoord, apNewCoord, sp);



		// Finally, return stone pawn destination coordinates...

		return spDestCoord;
	}




	/**
	* tryBlockEnemyPawns.
	* 
	* @param game	the game.
	* @param sortedPawnsForApVirtualShortestWays	pawns sorted by virtual shortest way size.
	* @param nextPawnToStudy	index of the first pawn to study (must be an enemy).
	* @param apVirtualShortestWays	virtual shortest ways by pawn.
	*/
	private static StonePawnProposal tryBlockEnemyPawns(Game game, Vector sortedPawnsForApVirtualShortestWays, int nextPawnToStudy, Map apVirtualShortestWays)
	{
		// The pawn at nextPawnToStudy must be an enemy. Callers ensure it from the friend test or
		// from the index tryProtectFriendPawns returned.
		if ( game.isFriendPawn((PlayerPawn)sortedPawnsForApVirtualShortestWays.get(nextPawnToStudy)) )
		{
			throw new IllegalArgumentException("First virtual nearest pawn must be an enemy: " + nextPawnToStudy);
		}

		// We'll go to the first free cell of the virtual shortest ways of the "nextPawnToStudy" pawn (if there is any)

		for(int x = nextPawnToStudy; x < sortedPawnsForApVirtualShortestWays.size(); x++)
		{
			PlayerPawn pp = (PlayerPawn)sortedPawnsForApVirtualShortestWays.get(x);

			// Stops at the first friend pawn and returns its index so the caller can decide
			// whether to protect it; enemies further down are not looked at in this call.
			if ( game.isFriendPawn(pp) )
			{
				// We need first to protect this pawn...
				return new StonePawnProposal(x);
			}

			// The ways table is the one the ranking was built from, so every ranked pawn has an
			// entry.
			CellCoordinates spDest = computeFirstFreePlaceOnVirtualPath(game.getBoard(), (Vector)apVirtualShortestWays.get(pp));

			if (spDest != null)
			{
				// This is a nice place for a stone pawn to block this virtual shortest path of this "enemy pawn"

				return new StonePawnProposal(spDest);
			}
		}

		//
		// Can't find a valuable stone pawn destination.
		//
		return new StonePawnProposal();
	}



	/**
	* tryProtectFriendPawns.
	* 
	* @param game	the game.
	* @param sortedPawnsForApVirtualShortestWays	pawns sorted by virtual shortest way size.
	* @param nextPawnToStudy	index of the first pawn to study (must be a friend).
	* @param apVirtualShortestWays	virtual shortest ways by pawn.
	* @param apRealShortestWays	real shortest ways by pawn.
	*/
	private static StonePawnProposal tryProtectFriendPawns(Game game, Vector sortedPawnsForApVirtualShortestWays, int nextPawnToStudy, Map apVirtualShortestWays, Map apRealShortestWays)
	{
		// The pawn at nextPawnToStudy must be a friend. Callers ensure it from the friend test or
		// from the index tryBlockEnemyPawns returned.
		if ( ! game.isFriendPawn((PlayerPawn)sortedPawnsForApVirtualShortestWays.get(nextPawnToStudy)) )
		{
			throw new IllegalArgumentException("First virtual nearest pawn must be a friend: " + nextPawnToStudy);
		}

		// We'll go to the first free cell near the "nextPawnToStudy" pawn (if there is any)

		for(int x = nextPawnToStudy; x < sortedPawnsForApVirtualShortestWays.size(); x++)
		{
			PlayerPawn pp = (PlayerPawn)sortedPawnsForApVirtualShortestWays.get(x);

			// Stops at the first enemy pawn and returns its index so the caller can decide whether
			// to block it.
			if ( ! game.isFriendPawn(pp) )
			{
				// We need first to block this pawn...
				return new StonePawnProposal(x);
			}

			CellCoordinates spDest = computeStonePlaceForProtection(game.getBoard(), pp, (Vector)apVirtualShortestWays.get(pp), (Vector)apRealShortestWays.get(pp));

			if (spDest != null)
			{
				// This is a nice place for a stone pawn to protect this "friend pawn"

				return new StonePawnProposal(spDest);
			}
		}

		//
		// Can't find a valuable stone pawn destination.
		//

		return new StonePawnProposal();
	}



	/**
	* subTryBlockEnemyHomesMorePawnsAtHome.
	* 
	* @param game	the game.
	* @param homeInfos	info on the homes (many pawns).
	*/
	private static CellCoordinates subTryBlockEnemyHomesMorePawnsAtHome(Game game, HomeInfo[] homeInfos)
	{
		ArrayList viableHomesInfos = new ArrayList();

		for(int x = 0; x < homeInfos.length; x++)
		{
			// Kept homes belong to playing players other than the current one, and in team games
			// also outside the current player's team.
			if ( (homeInfos[x] != null) && // such a home exists
			     (x != game.getPlayerTurn()) && // not the current player home
			     ( (!(game.isTeamGame())) || ((game.isTeamGame()) && ( (game.getPlayer(x)).getTeamNumber() != (game.getCurrentPlayer()).getTeamNumber())) ) ) // not a team mate home (for team game)
			{
				viableHomesInfos.add(new Integer(x));
			}
		}

		ArrayList maxedHomesInfos = new ArrayList();
		// maxValue starts at 0, so a home with no pawn at home is never chosen, and nothing is
		// returned if all are empty. Example: pawns at home 2, 3, 3 keep both homes with 3, and
		// one is picked at random.
		int maxValue = 0;
		Iterator aIt = viableHomesInfos.iterator();
		while ( aIt.hasNext() )
		{
			int homeIndex = ((Integer)aIt.next()).intValue();

			if ( homeInfos[homeIndex].nPawnAtHome > maxValue )
			{
				//
				// We found a better home, so we clear the vector and add only the new (index of the "maxed" home) candidate...
				//
				maxValue = homeInfos[homeIndex].nPawnAtHome;
				maxedHomesInfos.clear();
				maxedHomesInfos.add(new Integer(homeIndex));
			}
			else
			{
				if ( homeInfos[homeIndex].nPawnAtHome == maxValue )
				{
					maxedHomesInfos.add(new Integer(homeIndex));
				}
			}
		}

		if ( maxValue > 0 )
		{
			// Ok, now we try to put a stone pawn on the virtual shortest path of one of the best ranking "maxedHome" (choosen randomly)...
			Random rnd = new Random();

			HomeInfo infoOnChoosenHome = homeInfos[((Integer)(maxedHomesInfos.get(rnd.nextInt(maxedHomesInfos.size())))).intValue()];

			// Only the chosen home is tried; if its virtual ways have no free cell, other tied
			// homes are not tried.
			CellCoordinates spCoord = computeFirstFreePlaceOnVirtualPath(game.getBoard(), infoOnChoosenHome.virtualShortestWaysFromOutCell);

			if (spCoord != null)
			{
        Barricade.logger.finest("############### subTryBlockEnemyHomesMorePawnsAtHome: success");
				return spCoord;
			}
		}

		// nothing found....

		return null;
	}



	/**
	* subTryBlockEnemyHomesVirtualNearestPawn.
	* 
	* @param game	the game.
	* @param homeInfos	info on the homes.
	* @param sortInfos	to get nearest pawn of nearest player.
	*/
	private static CellCoordinates subTryBlockEnemyHomesVirtualNearestPawn(Game game, HomeInfo[] homeInfos, SortInfos sortInfos)
	{
		// Walks pawns from nearest to farthest from the goal and tries the home of each non-friend
		// pawn's owner, stopping at the first free cell. Owners of on-board pawns are playing
		// players, so their home entry is set.
		Iterator aIt = sortInfos.sortedPawns.iterator();
		while( aIt.hasNext() )
		{
			PlayerPawn pp = (PlayerPawn)(aIt.next());

			if ( ! game.isFriendPawn(pp) )
			{
				// We found a nearest pawn that is not ours

				int homeIndex = pp.getOwnerIndex(); // (retrieve player index for that pawn => to retrieve corresponding home also because one home per player here...)

				// Try get a stone pawn destination on some virtual shortest way of such home

				CellCoordinates spCoord = computeFirstFreePlaceOnVirtualPath(game.getBoard(), homeInfos[homeIndex].virtualShortestWaysFromOutCell);
				
				if (spCoord != null)
				{
					// Ok, this is a valuable place for this stone pawn in order to block this home !
	        Barricade.logger.finest("############### subTryBlockEnemyHomesVirtualNearestPawn: success");

					return spCoord;
				}
			}
		}

		// nothing (interesting) found....

		return null;
	}



	/**
	* tryBlockEnemyHomes.
	* 
	* @param game	the game.
	* @param homeInfos	info on the homes.
	* @param sortInfos	the sorted pawn information for enemy nearest pawn.
	*/
	private static CellCoordinates tryBlockEnemyHomes(Game game, HomeInfo[] homeInfos, SortInfos sortInfos)
	{
		CellCoordinates result = null;

		Random rnd = new Random();

		// A coin toss decides which home-blocking strategy is tried first; the other is the
		// fallback.
		int r = rnd.nextInt(2);

		if (r == 0)
		{
			//
			// Try first a home where there are more pawns...
			//
			Barricade.logger.finest("############### tryBlockEnemyHomes: Trying subTryBlockEnemyHomesMorePawnsAtHome");
			result = subTryBlockEnemyHomesMorePawnsAtHome(game, homeInfos);

			if (result == null)
			{
	      Barricade.logger.finest("############### tryBlockEnemyHomes: failed so trying subTryBlockEnemyHomesVirtualNearestPawn");

				// Does not have a home successfully blocked, so we try to block the homes of the nearest enemy pawns.
				result = subTryBlockEnemyHomesVirtualNearestPawn(game, homeInfos, sortInfos);
			}
		}
		else
		{
			//
			// We first try to block the homes of the nearest enemy pawns...
			//
			Barricade.logger.finest("############### tryBlockEnemyHomes: Trying subTryBlockEnemyHomesVirtualNearestPawn");
			result = subTryBlockEnemyHomesVirtualNearestPawn(game, homeInfos, sortInfos);

			if (result == null)
			{
	      Barricade.logger.finest("############### tryBlockEnemyHomes: failed so trying subTryBlockEnemyHomesMorePawnsAtHome");

				// Did not block a home of the nearest enemy pawns, so we try to block a home where there are more pawns...
				result = subTryBlockEnemyHomesMorePawnsAtHome(game, homeInfos);
			}
		}

		return result;
	}




	/**
	* computeRandomFreePlaceOnBoard.
	* 
	* @param board	the board.
	* @return a random free cell coordinate (loops until one is found).
	*/
	private static CellCoordinates computeRandomFreePlaceOnBoard(Board board)
	{
		// Draws random cells until one is an unoccupied PlayCell, so on a crowded board this can
		// take many draws. It never returns if the board has no such cell.
		Random rnd = new Random();

		int xSize = board.getXSize();
		int ySize = board.getYSize();

		for(;;)
		{
			int x = rnd.nextInt(xSize);
			int y = rnd.nextInt(ySize);

			CellCoordinates cc = new CellCoordinates(x, y);

			Cell cell = board.getCell(cc);

			// If we have a valid and unoccupied PlayCell, then we return this cell!

			if ( (cell instanceof PlayCell) && (!((PlayCell)cell).isOccupied()) )
			{
				return cc;
			}
		}
	}


	/**
	* computeFirstFreePlaceOnVirtualPath.
	* 
	* @param board	the board.
	* @param ways	virtual shortest ways.
	* @return a free cell on a virtual shortest path if any, null otherwise
	*/
	private static CellCoordinates computeFirstFreePlaceOnVirtualPath(Board board, Vector ways)
	{
		// First copy into a HashMap so that we can "shuffle" the ways
		HashMap waysBySlot = new HashMap();

		// Slots 0..vectorSize-1 of waysBySlot hold the ways not yet tried. A way with no free cell is
		// swapped into the last live slot and the live range shrinks by one, so each way is tried
		// at most once, in random order. Example: 3 ways, index 1 picked and full: slot 1 gets way
		// 2, slot 2 gets way 1, and vectorSize becomes 2.
		int vectorSize = ways.size();
		for(int x = 0; x < vectorSize; x++)
		{
			waysBySlot.put(new Integer(x), ways.elementAt(x));
		}



		// Then going along vector and trying to place stone pawn ...
        
		Random rnd = new Random();

		// An empty ways vector skips the loop and gives null at once.
		while (vectorSize > 0)
		{
			// Select way index randomly
			int slotIndex = rnd.nextInt( vectorSize );

			// Select way value (by class index).
			Vector way = (Vector)(waysBySlot.get(new Integer(slotIndex)));

			if ( way.size() < 2 )
			{
				throw new IllegalStateException("This should never happen");
			}

			// The first cell is scanned too. It is the pawn's own cell or an out cell, and it is
			// returned only when unoccupied. The last cell, the goal, is never offered.
			for(int x = 0; x < way.size() - 1; x++) // Skip last cell (the goal cell)
			{
				CellCoordinates cc = CellCoordinates.toCellCoordinates((AICoord)(way.elementAt(x)));

				// The cast holds because ways are searched only over positions marked from
				// PlayCell instances.
				if (!((PlayCell)(board.getCell(cc))).isOccupied())
				{
					// Ok, it is a free cell !
					return cc;
				}
			}

			// Ok, no free (not on last position/target of current way) place here => eliminate this way for selection
			Vector lastWay = ((Vector)(waysBySlot.put(new Integer(vectorSize - 1), way)));
			// put returns the way that sat in the last live slot, and it moves into the slot just
			// tried. When slotIndex already is the last slot, both puts write the same way, and
			// that slot then drops out of range.
			waysBySlot.put(new Integer(slotIndex), lastWay);

			vectorSize--;
		}

		// Did not found a free cell for stone pawn along virtual shortest paths...
		return null;
	}



	/**
	* computeStonePlaceForProtection.
	* 
	* @param board	the board.
	* @return a free neighbour cell of the pawn not on the second cell of its ways, null if none.
	*/
	private static CellCoordinates computeStonePlaceForProtection(Board board, PlayerPawn p, Vector virtualWays, Vector realWays)
	{
		// Candidates are the four orthogonal neighbours that are unoccupied PlayCells.
		ArrayList possibilities = new ArrayList();

		// Compute possible places
		CellCoordinates currCoord = p.getCoordinates();

		int xpos = currCoord.getXPosition();
		int ypos = currCoord.getYPosition();

		CellCoordinates checkPos = null;
		Cell cell = null;

		//
		// B
		//
		checkPos = new CellCoordinates(xpos, ypos + 1);
		if ( board.isOnBoard(checkPos) )
		{
			cell = board.getCell(checkPos);
			if ( (cell instanceof PlayCell) && (!((PlayCell)cell).isOccupied() ) )
			{
				possibilities.add(checkPos);
			}
		}

		//
		// T
		//
		checkPos = new CellCoordinates(xpos, ypos - 1);
		if ( board.isOnBoard(checkPos) )
		{
			cell = board.getCell(checkPos);
			if ( (cell instanceof PlayCell) && (!((PlayCell)cell).isOccupied() ) )
			{
				possibilities.add(checkPos);
			}
		}

		//
		// R
		//
		checkPos = new CellCoordinates(xpos + 1, ypos);
		if ( board.isOnBoard(checkPos) )
		{
			cell = board.getCell(checkPos);
			if ( (cell instanceof PlayCell) && (!((PlayCell)cell).isOccupied() ) )
			{
				possibilities.add(checkPos);
			}
		}

		//
		// L
		//
		checkPos = new CellCoordinates(xpos - 1, ypos);
		if ( board.isOnBoard(checkPos) )
		{
			cell = board.getCell(checkPos);
			if ( (cell instanceof PlayCell) && (!((PlayCell)cell).isOccupied() ) )
			{
				possibilities.add(checkPos);
			}
		}

	
		ArrayList bestPossibilities = new ArrayList();


		//
		// Keep possibilities which are not conflicting with "best" ways
		//

		for(Iterator it = possibilities.iterator(); it.hasNext(); )
		{
			CellCoordinates cc = (CellCoordinates)(it.next());

			// A neighbour equal to index 1 of any virtual or real way is dropped, since a stone
			// there would block the pawn's own next step. Index 0 of a way is the pawn's own cell.
			if (virtualWays != null)
			{
				// virtualWays param of player

				boolean stop = false;
				Iterator it2 = virtualWays.iterator();
				while ( (!stop) && (it2.hasNext()) )
				{
					Vector aWay = (Vector)(it2.next());

					if ( (aWay != null) && (aWay.size()!=1) ) // second cell is where pawn would be... Do not copy position as this would be a neighbour cell.
					{
						if ( (CellCoordinates.toCellCoordinates( (AICoord)(aWay.elementAt(1))) ).equals(cc) )
						{
							stop = true;
						}
					}
				}

				if (stop)
				{
					continue;
				}
			}

			if (realWays != null)
			{
				// realWays param of player

				boolean stop = false;
				Iterator it2 = realWays.iterator();
				while ( (!stop) && (it2.hasNext()) )
				{
					Vector aWay = (Vector)(it2.next());

					if ( (aWay != null) && (aWay.size()!=1) ) // second cell is where pawn would be... Do not copy position as this would be a neighbour cell.
					{
						if ( (CellCoordinates.toCellCoordinates( (AICoord)(aWay.elementAt(1))) ).equals(cc) )
						{
							stop = true;
						}
					}
				}

				if (stop)
				{
					continue;
				}
			}

			bestPossibilities.add(cc);
		}


		int nPossibilities = bestPossibilities.size();
		if (nPossibilities == 0)
		{
			return null; // nothing found
		}

		Random rnd = new Random();
		// Random choice among the neighbours that survived both filters.
		return (CellCoordinates)(bestPossibilities.get( rnd.nextInt(bestPossibilities.size()) ));
	}



	/**
	* doExecPawnMove.
	* 
	* @param game	the game.
	* @param oldCoord	old player pawn coordinates.
	* @param newCoord	new player pawn coordinates (holding a stone pawn).
	* @return the stone pawn that was at new coordinates.
	* 
	* Change player pawn coordinates and pawn at cell information.
	*/
	private static StonePawn doExecPawnMove(Game game, CellCoordinates oldCoord, CellCoordinates newCoord)
	{
		// Applies the player pawn move on the live board so the way searches see the pawn at its
		// new cell. The new cell must hold a StonePawn and the old cell must be a HoleCell holding
		// a PlayerPawn; otherwise a ClassCastException is raised. The returned stone pawn is what
		// undoExecPawnMove puts back, so the caller must keep it.
		Board board = game.getBoard();

		//
		// Change stone pawn coordinates to default coordinates
		//

		PlayCell pcNew = (PlayCell)(board.getCell(newCoord));
		StonePawn p = (StonePawn)(pcNew.getPawn());
		// The lifted stone gets default coordinates while the player pawn stands on its cell;
		// undoExecPawnMove gives it newCoord again.
		p.setCoordinates(new CellCoordinates());

		//
		// Translate player pawn to new cell
		//

		HoleCell hc = (HoleCell)(board.getCell(oldCoord));
		PlayerPawn ppOld = (PlayerPawn)(hc.getPawn());

		// Only the old cell is marked free. The new cell keeps the occupied flag it had while
		// holding the stone; its pawn is simply replaced.
		hc.setOccupied(false);
		hc.setPawn(null);

		ppOld.setCoordinates(newCoord);

		pcNew.setPawn(ppOld);

		return p;
	}

	/**
	* undoExecPawnMove.
	* 
	* @param game	the game.
	* @param oldCoord	old player pawn coordinates.
	* @param newCoord	new player pawn coordinates.
	* @param sp		the stone pawn to be added at coord
	* 
	* Change player pawn coordinates and pawn at cell information.
	* Re-set the stone pawn.
	*/
	private static void undoExecPawnMove(Game game, CellCoordinates oldCoord, CellCoordinates newCoord, StonePawn sp)
	{
		// Exact inverse of doExecPawnMove. It must be called once per doExecPawnMove, with the
		// same two coordinates and the stone pawn that call returned.
		Board board = game.getBoard();

		//
		// Translate player pawn to old cell
		//

		PlayCell pc = (PlayCell)(board.getCell(newCoord));
		PlayerPawn pp = (PlayerPawn)(pc.getPawn());

		pc.setPawn(sp);

		sp.setCoordinates(newCoord);

		HoleCell hc = (HoleCell)(board.getCell(oldCoord));

		hc.setOccupied(true);
		hc.setPawn(pp);
		pp.setCoordinates(oldCoord);
	}

	/**
	* canWin.
	* 
	* @param game	the game.
	*/
	private static AIPlayerResult canWin(Game game)
	{
		//
		// Step 01 - Compute possible destinations/ways for all player pawns.
		//

    Barricade.logger.finest("################## canWin");


		Hashtable cpPossibilities = game.getCurrentPlayerPossibilities();


		// DEBUG
    Barricade.logger.finest("canWin cpPossibilities: " + cpPossibilities);


		//
		// Step 02 - Retrieve goal cell
		//

		Board board = game.getBoard();

		int xSize = board.getXSize();
		int ySize = board.getYSize();

		int goalXPosition = -1;
		int goalYPosition = -1;

		boolean foundGoal = false;

		// The scan stops at the first GoalCell in x-then-y order; a single goal per board is
		// assumed.
		for(int x = 0; x < xSize; x++)
		{
			for(int y = 0; y < ySize; y++)
			{
				Cell cell = board.getCell(x, y);

				if ( cell instanceof PlayCell )
				{
					if (((PlayCell)cell) instanceof GoalCell)
					{
						goalXPosition = x;
						goalYPosition = y;
						foundGoal = true;
					}
				}

				if (foundGoal)
				{
					break;
				}
			}

			if (foundGoal)
			{
				break;
			}
		}

		// A board without a goal is rejected instead of searched toward -1 coordinates.
		if (!foundGoal)
		{
			throw new IllegalStateException("No goal cell found.");
		}

		CellCoordinates goalCellCoord = new CellCoordinates(goalXPosition, goalYPosition);


		//
		// Step 03 - From the current player possible destination(s)/way(s), try to find one which end cell contains the goal cell coordinates.
		//
		//           Stop at the first match.
		//

		for(Enumeration e = cpPossibilities.keys(); e.hasMoreElements();)
		{
			// Retrieve player pawn.

			PlayerPawn pawn = (PlayerPawn)(e.nextElement());

			// Retrieve possibilities for the player pawn.

			Vector possibilities = (Vector)(cpPossibilities.get(pawn));

			// Analyze the various possibilities (paths) lookin for the goal cell destination

			int nPossibilities = possibilities.size();

			if (nPossibilities > 0)
			{
				for(int iPossibilitie = 0; iPossibilitie < nPossibilities; iPossibilitie++)
				{
					// Retrieve the path corresponding to this possibility and the destination for this path.

					Vector path = (Vector)(possibilities.get(iPossibilitie));

					AICoord coord = (AICoord)(path.get(path.size() - 1));

					CellCoordinates coordCell = new CellCoordinates(coord.x, coord.y);


					// If current destination cell is equal to the goal cell, then we have some luck !

					if (coordCell.equals(goalCellCoord))
					{
						// Ok we found in "possibilities" that we can move to the goal cell (so we win if we do that!)
						// 
						// Now we need to check whether we have a stone pawn on it (in this case we'll put the current player pawn on it :-)

						PlayCell goalPlayCell = (PlayCell)(board.getCell(goalCellCoord));

						// Any occupied goal is passed on as a stone move.
						// computeBestStonePawnPosition expects a StonePawn at the destination.
						if ( goalPlayCell.isOccupied() )
						{
              Barricade.logger.finest("################## canWin: yes (with stone pawn)");

							CellCoordinates stonePawnDest = computeBestStonePawnPosition(game, pawn.getCoordinates(), goalCellCoord);

							return new AIPlayerResult(pawn.getCoordinates(), goalCellCoord, stonePawnDest);
						}
						else
						{
              Barricade.logger.finest("################## canWin: yes (without stone pawn)");

							// Ok, we don't have a stone pawn on goal cell... but we can win by moving current player pawn there...

							return new AIPlayerResult(pawn.getCoordinates(), goalCellCoord);
						}
					}
				}
			}
		}


		//
		// Ok, we did not succeed (yet !) ...
		//

  	Barricade.logger.finest("################## canWin: cannot win");

		return null;
	}



	/**
	* computedSortedKeys.
	* 
	* @param hashtable	virtual ways
	* @return sorted Vector
	*/
	private static SortInfos computedSortedKeys(Hashtable hashtable)
	{
		// Go along the map elements and compute vectors with their size
		// It is possible to have "0" sized ways and in this case, we'll
		// add these pawns at the end (with size 0) !

		Enumeration aEnum = hashtable.keys();

		// Insertion sort on the size of each pawn's first way. A new pawn goes before the first
		// entry whose size is greater or equal, so among equal sizes the pawn enumerated later
		// comes first. Example: sizes [3, 5] plus a new 5 give [3, 5new, 5old]; a new 6 is
		// appended. Pawns whose way vector is empty follow all others with size 0, so waySizes
		// ascends except for that tail.
		Vector noWay = new Vector();

		// Sorted
		Vector sortedPawns = new Vector();
		Vector waySizes = new Vector();

		while(aEnum.hasMoreElements())
		{
			Object k = aEnum.nextElement();
			Vector v = (Vector)(hashtable.get(k));
			if (v.size() == 0)
			{
				noWay.add(k);
			}
			else
			{
				// Only the first way's size is used. It counts the start cell too, so a pawn 4
				// steps from the goal gets 5.
				int size = ((Vector)(v.get(0))).size();

				if (waySizes.size() != 0)
				{
					// Not empty => compare with the current sort element until found a place (<= or end))
					Vector newSortedPawns = new Vector();
					Vector newWaySizes = new Vector();

					Enumeration infoEnum = waySizes.elements();
					Enumeration pawnEnum = sortedPawns.elements();

					// One more element after insertion
					int nElementsToCopy = waySizes.size() + 1;
					int idx = 0;
					boolean added = false;

					Integer intSize = new Integer(size);

					// idx counts entries written to the new vectors and stops at the old size plus
					// one. If the old entries run out before a place is found, the else branch
					// appends the new pawn last.
					while( idx < nElementsToCopy )
					{
						if (infoEnum.hasMoreElements())
						{
							// Element to compare !
							Integer currSize = (Integer)(infoEnum.nextElement());
							Object currPawn = pawnEnum.nextElement();

							// Using >= puts a tie ahead of the existing entry. added makes sure
							// the pawn is inserted only once.
							if ( (currSize.compareTo(intSize) >= 0) && !added)
							{
								// Copy first and current here
								newSortedPawns.add(k);
								newWaySizes.add(intSize);

								idx++;

								added = true;
							}

							newSortedPawns.add(currPawn);
							newWaySizes.add(currSize);

							idx++;
						}
						else
						{
							newSortedPawns.add(k);
							newWaySizes.add(intSize);

							idx++;
						}
					}

					// Compute results
					sortedPawns = newSortedPawns;
					waySizes = newWaySizes;
				}
				else
				{
					// First element
					sortedPawns.add(k);
					waySizes.add(new Integer(size));
				}
			}
		}

		for(Enumeration aE = noWay.elements(); aE.hasMoreElements();)
		{
			sortedPawns.add(aE.nextElement());
			waySizes.add(new Integer(0));
		}
	
		return new SortInfos(sortedPawns, waySizes);
	}

	/**
	* computeHomeInfos.
	* 
	* @param game	the game.
	*/
	private static HomeInfo[] computeHomeInfos(Game game)
	{
		int nPlayers = game.getNPlayers();

		// First build lookup table for player out cells information

		CellCoordinates[] outCellCoordinates = new CellCoordinates[nPlayers];
		int[] numberOfPawnsAtHome = new int[nPlayers];

		for(int x = 0; x < nPlayers; x++)
		{
			outCellCoordinates[x] = null;
			numberOfPawnsAtHome[x] = 0;
		}

		// Fill lookup table for board information

		Board board = game.getBoard();

		int xSize = board.getXSize();
		int ySize = board.getYSize();

		int goalXPosition = -1;
		int goalYPosition = -1;

		// boardInfos blocks stone cells and yields real ways. virtualBoardInfos lets stones be
		// crossed and yields virtual ways. Cells that are not PlayCells are blocked in both.
		boolean[][] boardInfos = new boolean[xSize][ySize];
		boolean[][] virtualBoardInfos = new boolean[xSize][ySize];

		for(int x = 0; x < xSize; x++)
		{
			for(int y = 0; y < ySize; y++)
			{
				// Initialize.

				boardInfos[x][y] = false;
				virtualBoardInfos[x][y] = false;

				// Retrieve cell at position (x, y) and set possibility accordingly.

				Cell cell = board.getCell(x, y);

				// An "X" cell is never reachable.
				if ( cell instanceof PlayCell )
				{
					boardInfos[x][y] = true;

					virtualBoardInfos[x][y] = true;

					Pawn pawn = ((PlayCell)cell).getPawn();
					if ( (((PlayCell)cell).isOccupied()) && (pawn instanceof StonePawn) )
					{
						boardInfos[x][y] = false;
					}
				}

				if (cell instanceof PlayCell)
				{
					if (((PlayCell)cell) instanceof GoalCell)
					{
						goalXPosition = x;
						goalYPosition = y;
					}
				}

				// Retrieve cell at position (x, y) and set out cell coordinates accordingly.

				if (cell instanceof HomeCell)
				{
					HomeCell hc = (HomeCell)cell;

					// Retrieve owner index
					int ownerIndex = hc.getOwnerIndex();
					// A player with a null name is not playing; its homes are ignored and its
					// entry stays null.
					if (game.getPlayer(ownerIndex).getName() != null)
					{
						// Ok, this is a home of a playing player
						CellCoordinates outCellCoord = hc.getOutCellCoordinates();

						outCellCoordinates[ownerIndex] = outCellCoord;


						if ( hc.isOccupied() )
						{
							// Each occupied HomeCell counts as one pawn at home for its owner.
							numberOfPawnsAtHome[ownerIndex]++;
						}
					}
				}
			}
		}


		HomeInfo[] info = new HomeInfo[nPlayers];


		// Relies on the scan having set outCellCoordinates[p], i.e. every playing player has at
		// least one HomeCell.
		for(int p = 0; p < nPlayers; p++)
		{		
			if (game.getPlayer(p).getName() != null)
			{
				HomeInfo hi = new HomeInfo();

				hi.outCell = outCellCoordinates[p];
				hi.nPawnAtHome = numberOfPawnsAtHome[p];

				// Check if this is a stone pawn at out cell
				PlayCell pc = (PlayCell)(board.getCell(outCellCoordinates[p]));

				hi.hasStone = false;

				if ( pc.isOccupied() )
				{
					Pawn pcPawn = pc.getPawn();
					if ( pcPawn instanceof StonePawn )
					{
						// A stone on the out cell blocks every real way from it, so the real ways
						// are set empty without a search.
						hi.hasStone = true;

						// No more way !
						hi.realShortestWaysFromOutCell = new Vector();
					}
					else
					{
						// Must compute the shortest way for THIS player (else we may have a "null" value at this place) !

						hi.realShortestWaysFromOutCell = AI.findShortestWays(boardInfos, xSize, ySize, new AICoord(outCellCoordinates[p].getXPosition(), outCellCoordinates[p].getYPosition()), new AICoord(goalXPosition, goalYPosition));


						// If it is our pawn protecting the out cell, then fill it
						if ( ((PlayerPawn)pcPawn).getOwnerIndex() == p )
						{
							// Only the owner's own pawn counts as protection. Another player's
							// pawn on the out cell leaves outCellProtected false. The cast above
							// assumes any non-stone occupant is a PlayerPawn.
							hi.outCellProtected = true;
						}
					}
				}
				else
				{
					hi.realShortestWaysFromOutCell = AI.findShortestWays(boardInfos, xSize, ySize, new AICoord(outCellCoordinates[p].getXPosition(), outCellCoordinates[p].getYPosition()), new AICoord(goalXPosition, goalYPosition));
				}
				// Virtual ways are searched whether or not a stone sits on the out cell.
				hi.virtualShortestWaysFromOutCell = AI.findShortestWays(virtualBoardInfos, xSize, ySize, new AICoord(outCellCoordinates[p].getXPosition(), outCellCoordinates[p].getYPosition()), new AICoord(goalXPosition, goalYPosition));
	
				info[p] = hi;
			}
			else
			{
				info[p] = null;
			}
		}

		return info;
	}


	/**
	* computeRealShortestWays.
	* 
	* @param game	the game.
	* @param cpOnly	true iff only current player pawns are to be considered.
	*/
	private static Hashtable computeRealShortestWays(Game game, boolean cpOnly)
	{
		// Keys are the pawns standing outside their home, and values are their shortest ways to
		// the goal, with stone cells impassable. With cpOnly only the current player's pawns are
		// entered.
		Hashtable result = new Hashtable();

		// First fill lookup table for board information

		Board board = game.getBoard();

		int xSize = board.getXSize();
		int ySize = board.getYSize();

		int goalXPosition = -1;
		int goalYPosition = -1;

		boolean[][] boardInfos = new boolean[xSize][ySize];

		for(int x = 0; x < xSize; x++)
		{
			for(int y = 0; y < ySize; y++)
			{
				// Initialize.

				boardInfos[x][y] = false;

				// Retrieve cell at position (x, y) and set possibility accordingly.

				Cell cell = board.getCell(x, y);

				// An "X" cell is never reachable.
				if ( cell instanceof PlayCell)
				{
					boardInfos[x][y] = true;

					Pawn pawn = ((PlayCell)cell).getPawn();
					if ( (((PlayCell)cell).isOccupied()) && (pawn instanceof StonePawn) )
					{
						// Stone pawns cannot be traversed !
						boardInfos[x][y] = false;
					}
				}

				if (cell instanceof PlayCell)
				{
					if (((PlayCell)cell) instanceof GoalCell)
					{
						goalXPosition = x;
						goalYPosition = y;
					}
				}
			}
		}

		// Then discover for each player that has pawn(s) the "real ways" (valid to its goal cell) for these pawns

		int nPlayers = game.getNPlayers();

		for(int p = 0; p < nPlayers; p++)
		{		
			Player player = game.getPlayer(p);
			if (player.getName() != null)
			{
				// We must search ways for this player
				if ( (cpOnly) && (!player.equals(game.getCurrentPlayer())) )
				{
					// Not current player
					continue;
				}

				// Search only for his pawn that are not at home and that are therefore on board
				for(PlayerPawn pp : player.getPawns())
				{
					// Skip pawns at home.

					CellCoordinates cc = pp.getCoordinates();

					Cell cell = board.getCell(cc);
					// Pawns at home get no entry. Callers use the out cell ways in HomeInfo for
					// them.
					if ( cell instanceof HomeCell )
					{
						continue;
					}

					result.put(pp, AI.findShortestWays(boardInfos, xSize, ySize, new AICoord(cc.getXPosition(), cc.getYPosition()), new AICoord(goalXPosition, goalYPosition)));
				}
			}
		}

		return result;
	}






	/**
	* computeVirtualShortestWays.
	* 
	* @param game	the game.
	* @param cpOnly	true iff only current player pawns are to be considered.
	*/
	private static Hashtable computeVirtualShortestWays(Game game, boolean cpOnly)
	{
		// Same as computeRealShortestWays except that stone cells stay passable.
		Hashtable result = new Hashtable();

		// First fill lookup table for board information

		Board board = game.getBoard();

		int xSize = board.getXSize();
		int ySize = board.getYSize();

		int goalXPosition = -1;
		int goalYPosition = -1;

		boolean[][] boardInfos = new boolean[xSize][ySize];

		for(int x = 0; x < xSize; x++)
		{
			for(int y = 0; y < ySize; y++)
			{
				// Initialize.

				boardInfos[x][y] = false;

				// Retrieve cell at position (x, y) and set possibility accordingly.

				Cell cell = board.getCell(x, y);

				// An "X" cell is never reachable.
				if ( cell instanceof PlayCell)
				{
					boardInfos[x][y] = true;
				}

				if (cell instanceof PlayCell)
				{
					if (((PlayCell)cell) instanceof GoalCell)
					{
						goalXPosition = x;
						goalYPosition = y;
					}
				}
			}
		}

		// Then discover for each player that has pawn(s) the "virtual ways" (to its goal cell) for these pawns

		int nPlayers = game.getNPlayers();

		for(int p = 0; p < nPlayers; p++)
		{		
			Player player = game.getPlayer(p);
			if (player.getName() != null)
			{
				// We must search ways for this player
				if ( (cpOnly) && (!player.equals(game.getCurrentPlayer())) )
				{
					// Not current player
					continue;
				}

				// Search only for his pawn that are not at home and that are therefore on board
				for(PlayerPawn pp : player.getPawns())
				{
					// Skip pawns at home.

					CellCoordinates cc = pp.getCoordinates();

					Cell cell = board.getCell(cc);
					if ( cell instanceof HomeCell )
					{
						continue;
					}

					result.put(pp, AI.findShortestWays(boardInfos, xSize, ySize, new AICoord(cc.getXPosition(), cc.getYPosition()), new AICoord(goalXPosition, goalYPosition)));
				}
			}
		}

		return result;
	}



	/**
	* computeAndFilterFinalDestinations.
	* 
	* @param game	the game.
	* @param cpRealShortestWays	the real shortest ways (for current player pawns not at home)
	* @param cpVirtualShortestWays	the virtual shortest ways (for current player pawns not at home)
	* @param homeRealWays	home real way information
	* @param homeVirtualWays	home virtual way information
	*/
	private static Vector computeAndFilterFinalDestinations(Game game, Hashtable cpRealShortestWays, Hashtable cpVirtualShortestWays, Vector homeRealWays, Vector homeVirtualWays)
	{
		// Step 01 - Go along the "possibilities" and filter by virtual/real way matching

		Hashtable possibilities = game.getCurrentPlayerPossibilities();

		Board board = game.getBoard();

		CellCoordinates outCellCoord = getCurrentPlayerOutCellCoord(game);


		Vector result = new Vector();

		for(Enumeration e = possibilities.keys(); e.hasMoreElements(); )
		{
			PlayerPawn pp = (PlayerPawn)(e.nextElement());
			Vector cpWays = (Vector)(possibilities.get(pp));

			// Go along the ways now and try to find matching way(s) between real/virtual way vectors

			int nWays = cpWays.size();
			if (nWays > 0)
			{
				for(int x = 0; x < nWays; x++)
				{
					Vector cpWay = (Vector)(cpWays.get(x));

					Vector realWays = null;
					Vector virtualWays = null;


					// Retrieve real shortest ways and virtual shortest ways for this pawn

					HoleCell ppCell = (HoleCell)(board.getCell(pp.getCoordinates()));
					// A pawn at home is matched against the ways from its out cell, and an
					// on-board pawn against its own entries. Both tables must hold every on-board
					// pawn of the current player, or matchOneWay throws on a null ways vector.
					if ( ppCell instanceof HomeCell )
					{
						// If the pawn is in home, then we must take the ways previously computed for home
						realWays = homeRealWays;
						virtualWays = homeVirtualWays;
					}
					else
					{
						// Shortest ways for this pawn
						realWays = (Vector)(cpRealShortestWays.get(pp));
						virtualWays = (Vector)(cpVirtualShortestWays.get(pp));
					}

					FinalDestinationInfo info = null;

					// A move is kept when its path is a prefix of at least one real or of one
					// virtual shortest way; it may match both kinds.
					MatchingWayInfo mwi = matchOneWay(board, cpWay, realWays);
					if (mwi != null)
					{
						// Match on real shortest way, so record information
						info = new FinalDestinationInfo();

						info.isOnRealWay = true;
						// Example: a matched way of 9 cells and a move path of 4 cells leave 5
						// cells after the destination.
						info.remainingOnReal = mwi.matchingWay.size() - cpWay.size(); // remaining cells
					}


					mwi = matchOneWay(board, cpWay, virtualWays);
					if (mwi != null)
					{
						if (info == null)
						{
							info = new FinalDestinationInfo();
						}

						// Match on virtual shortest way, so record information
						info.isOnVirtualWay = true;
						info.remainingOnVirtual = mwi.matchingWay.size() - cpWay.size(); // remaining cells
						// nStones counts only stones after the destination. A stone on the
						// destination itself is recorded in hasStonePawn instead.
						info.remainingStonesOnVirtual = mwi.nStones; // Number of stones along the way
					}

					// If there is at least one kind of info (real path, virtual path)
					// then we add a "final destination" to the set.
					if (info != null)
					{
						AICoord destCoord = (AICoord)(cpWay.get(cpWay.size() - 1));
	
						CellCoordinates cc = new CellCoordinates(destCoord.x, destCoord.y);
						boolean stoneAtDest = false;
						PlayCell pc = (PlayCell)(board.getCell(cc));
						if ( pc.isOccupied() )
						{
							Pawn pcPawn = pc.getPawn();
							if ( pcPawn instanceof StonePawn )
							{
								stoneAtDest = true;
							}
						}


						// Flags moves that start on the out cell, not moves that end there.
						boolean playerPawnOnOutCell = ( pp.getCoordinates() ).equals(outCellCoord);


						info.coord = cc;
						info.hasStonePawn = stoneAtDest;
						info.playerPawn = pp;
						info.playerPawnOnOutCell = playerPawnOnOutCell;

	
						result.add(info);
					}
				}
			}
		}

		return result;
	}


	/**
	* getCurrentPlayerOutCellCoord.
	* 
	* @param game	the game.
	* @return out cell coordinates of the current player home.
	* @throws IllegalStateException if no home of the current player is found.
	*/
	private static CellCoordinates getCurrentPlayerOutCellCoord(Game game)
	{
		int playerTurnIndex = game.getPlayerTurn();

		Board board = game.getBoard();

		int xSize = board.getXSize();
		int ySize = board.getYSize();

		Cell cell = null;

		// Returns the out cell of the first HomeCell owned by the current player in x-then-y scan
		// order.
		for(int x = 0; x < xSize; x++)
		{
			for(int y = 0; y < ySize; y++)
			{
				cell = board.getCell(x, y);

				if ( cell instanceof HomeCell )
				{
					HomeCell hc = (HomeCell)cell;

					if ( hc.getOwnerIndex() == playerTurnIndex )
					{
						return hc.getOutCellCoordinates();
					}
				}
			}
		}

		throw new IllegalStateException("Could not get out cell for player: " + playerTurnIndex);
	}


	/**
	* matchOneWay.
	* 
	* @param board	the board.
	* @param aWay	the way.
	* @param ways	the Vector of ways contain the way to be matched.
	* @return MatchingWayInfo or null if not found. If many match, return the one with smallest number of stones.
	* 
	*         If a way of the vector "ways" starts with the cells of "aWay", this method returns a MatchingWayInfo object,
	*         or null if we cannot find such a way within.
	*/
	private static MatchingWayInfo matchOneWay(Board board, Vector aWay, Vector ways)
	{
		// A way matches when its first aWay.size() cells equal aWay cell by cell; any remainder is
		// allowed. Among matches the one with the fewest stones after the prefix wins, the first
		// found on a tie.
		Barricade.logger.finest("################## matchOneWay");

		if (aWay == null)
		{
			throw new IllegalStateException("aWay is null");
		}
		if (ways == null)
		{
			throw new IllegalStateException("ways is null");
		}

		int aWaySize = aWay.size();

    Barricade.logger.finest("################## aWaySize: " + aWaySize);

		if (aWaySize < 1)
		{
			throw new IllegalStateException("matchOneWay: should have at least one cell in aWay.");
		}

		MatchingWayInfo mwi = null;

		for(Enumeration e2 = ways.elements(); e2.hasMoreElements(); )
		{
			Vector candidateWay = (Vector)(e2.nextElement());

			// A way shorter than aWay cannot have it as a prefix.
			if ( candidateWay.size() < aWaySize )
			{
				Barricade.logger.finest("################## passing to next way as this one not enough long (pawn near goal cell ?): " + candidateWay.size());
				continue;
			}

			// Go along the "can" way and compare each cell to the "a" way data

			Enumeration e3 = candidateWay.elements();

			int i = 0;
			for(; i < aWaySize; i++)
			{
				AICoord candidateCoord = (AICoord)(e3.nextElement());

				if ( ! ( ((AICoord)(aWay.get(i))).equals(candidateCoord) ) )
				{
					// Difference detected, stop here and try next "can" way...
					break;
				}
			}

			// i reaches aWaySize only when no cell differed. e3 then sits just past the prefix, so
			// the stone count covers only the rest of the way.
			if (i == aWaySize)
			{
        Barricade.logger.finest("################## matching way found!");

				// Ok, we found SAME way !
				// So we go along the rest of it to count how many stone pawns we may have on our way!

				int nStones = 0;

				while(e3.hasMoreElements())
				{
					AICoord candidateCoord = (AICoord)(e3.nextElement());

					if (hasStonePawn(board, candidateCoord))
					{
						nStones++;
					}
				}

				if (mwi == null)
				{
					// First one !

					mwi = new MatchingWayInfo(candidateWay, nStones);
				}
				else
				{
					// Found better (with less number of stones)

					if (nStones < mwi.nStones)
					{
						mwi = new MatchingWayInfo(candidateWay, nStones);
					}
				}
			}
		}

		return mwi;
	}


	/**
	* hasStonePawn.
	* 
	* Check if the coordinate contains a stone pawn on the board.
	* 
	*/
	private static boolean hasStonePawn(Board board, AICoord coord)
	{
		CellCoordinates cc = CellCoordinates.toCellCoordinates(coord);

		Cell aCell = board.getCell(cc);

		if (aCell instanceof PlayCell)
		{
			PlayCell pc = (PlayCell)aCell;

			if (pc.isOccupied())
			{
				Pawn p =  pc.getPawn();

				if (p instanceof StonePawn)
				{
					return true;
				}
			}
		}

		return false;
	}



	//
	// Inner classes
	//


	/**
	* Final destination comparator.
	* 
	*/
	private static class VirtualPathComparator implements Comparator
	{
		/**
		* compare.
		* 
		* @param arg0	FinalDestinationInfo 1
		* @param arg1	FinalDestinationInfo 2
		* 
		* @return negative value if 1 is better than 2, 0 if they are equal
		* 
		* Compares the remaining cells on virtual shortest path, then the remaining stone pawns on it.
		*/
		public int compare(Object arg0, Object arg1)
		{
			if ( (arg0 == null) || (arg1 == null) )
			{
				throw new IllegalArgumentException("Null parameter(s).");
			}

			FinalDestinationInfo fdi0, fdi1;

			if ( (!(arg0 instanceof FinalDestinationInfo)) || (!(arg1 instanceof FinalDestinationInfo)) )
			{
				throw new IllegalArgumentException("Parameters need to be FinalDestinationInfo.");
			}

			fdi0 = (FinalDestinationInfo)arg0;
			fdi1 = (FinalDestinationInfo)arg1;

			// Plain differences of small board-bound counts. Example: 3 against 5 remaining cells
			// gives -2, so the first sorts ahead.
			int result = fdi0.remainingOnVirtual - fdi1.remainingOnVirtual;

			if (result == 0)
			{
	      Barricade.logger.finest("VirtualPathComparator using remainingStonesOnVirtual criteria");

				// Equal distances are ordered by fewer stones still ahead.
				result = fdi0.remainingStonesOnVirtual - fdi1.remainingStonesOnVirtual;
			}
			
			return result;
		}

	}

	/**
	* Virtual path comparator for enemy pawn.
	* 
	*/
	private static class EnemyVirtualPathComparator implements Comparator
	{
		/**
		* compare.
		* 
		* @param arg0	FinalEnemyDestinationInfo 1
		* @param arg1	FinalEnemyDestinationInfo 2
		* 
		* @return negative value if 1 is better than 2, 0 if they are equal
		* 
		* Compares the remaining cells on virtual shortest path, then the remaining stone pawns on it.
		*/
		public int compare(Object arg0, Object arg1)
		{
			if ( (arg0 == null) || (arg1 == null) )
			{
				throw new IllegalArgumentException("Null parameter(s).");
			}

			FinalEnemyDestinationInfo fdi0, fdi1;

			if ( (!(arg0 instanceof FinalEnemyDestinationInfo)) || (!(arg1 instanceof FinalEnemyDestinationInfo)) )
			{
				throw new IllegalArgumentException("Parameters need to be FinalDestinationInfo.");
			}

			fdi0 = (FinalEnemyDestinationInfo)arg0;
			fdi1 = (FinalEnemyDestinationInfo)arg1;

			// Same ordering as VirtualPathComparator, applied to FinalEnemyDestinationInfo.
			int result = fdi0.remainingOnVirtual - fdi1.remainingOnVirtual;

			if (result == 0)
			{
	      Barricade.logger.finest("EnemyVirtualPathComparator using remainingStonesOnVirtual criteria");

				result = fdi0.remainingStonesOnVirtual - fdi1.remainingStonesOnVirtual;
			}
			
			return result;
		}

	}

	/**
	* VirtualPathWithoutSPSelector.
	* 
	* Return "true" if and only if the FIDI has NO stone pawn on its coord. but it is on the virtual way.
	* FinalDestinationInfo instance are accepted.
	*/
	private static class VirtualPathWithoutSPSelector implements Selector
	{

		/**
					* select.
					* 
					* @param arg0
					*/
		public boolean select(Object arg0)
		{
			if (arg0 == null)
			{
				throw new IllegalArgumentException("Null parameter.");
			}
	
			if ( ! (arg0 instanceof FinalDestinationInfo) )
			{
				throw new IllegalArgumentException("Parameter needs to be a FinalDestinationInfo.");
			}
	
			FinalDestinationInfo fdi = (FinalDestinationInfo)arg0;
	
			// With VirtualPathWithSPSelector this splits the virtual-way destinations by
			// hasStonePawn.
			return ( (!(fdi.hasStonePawn)) && (fdi.isOnVirtualWay) );
		}


	}



	/**
	* RealPathComparator.
	* 
	*/
	private static class RealPathComparator implements Comparator
	{
		/**
		* compare.
		* 
		* @param arg0	FinalDestinationInfo 1
		* @param arg1	FinalDestinationInfo 2
		* 
		* @return holds arg0 - arg1 which means that 1 in arrg0 is better than 2 when result < 0
		*/
		public int compare(Object arg0, Object arg1)
		{
			if ( (arg0 == null) || (arg1 == null) )
			{
				throw new IllegalArgumentException("Null parameter(s).");
			}

			FinalDestinationInfo fdi0, fdi1;

			if ( (!(arg0 instanceof FinalDestinationInfo)) || (!(arg1 instanceof FinalDestinationInfo)) )
			{
				throw new IllegalArgumentException("Parameters need to be FinalDestinationInfo.");
			}

			fdi0 = (FinalDestinationInfo)arg0;
			fdi1 = (FinalDestinationInfo)arg1;

			// Only remaining real cells count; entries with equal counts have no tie-breaker.
			return fdi0.remainingOnReal - fdi1.remainingOnReal;
		}

	}


	/**
	* RealPathSelector.
	* 
	* Return "true" if and only if the FIDI is on a real way (AKA best shortest possible way !) to the goal.
	* 
	* FinalDestinationInfo instance are accepted.
	*/
	private static class RealPathSelector implements Selector
	{
		/**
		* select.
		* 
		* @param arg0	argument.
		* @return true if on a real way.
		*/
		public boolean select(Object arg0)
		{
			if (arg0 == null)
			{
				throw new IllegalArgumentException("Null parameter.");
			}

			if ( ! (arg0 instanceof FinalDestinationInfo) )
			{
				throw new IllegalArgumentException("Parameter needs to be a FinalDestinationInfo.");
			}

			FinalDestinationInfo fdi = (FinalDestinationInfo)arg0;

			// Real-way destinations are selected whether or not they also lie on a virtual way.
			return fdi.isOnRealWay;
		}

	}



	/**
	* VirtualPathWithSPSelector.
	* 
	* Return "true" if and only if the FIDI has a stone pawn on its coord. and it is on the virtual way.
	* 
	* FinalDestinationInfo instance are accepted.
	*/
	private static class VirtualPathWithSPSelector implements Selector
	{
		/**
		* select.
		* 
		* @param arg0	argument.
		* @return true if stone pawn at destination and on a virtual way.
		*/
		public boolean select(Object arg0)
		{
			if (arg0 == null)
			{
				throw new IllegalArgumentException("Null parameter.");
			}

			if ( ! (arg0 instanceof FinalDestinationInfo) )
			{
				throw new IllegalArgumentException("Parameter needs to be a FinalDestinationInfo.");
			}

			FinalDestinationInfo fdi = (FinalDestinationInfo)arg0;

			return ( (fdi.hasStonePawn) && (fdi.isOnVirtualWay) );
		}

	}



	/**
	* Final enemy destination info.
	* 
	*/
	private static class FinalEnemyDestinationInfo
	{
		public CellCoordinates coord;                 // Destination coordinates (holding an enemy player pawn)
		public PlayerPawn playerPawn;                 // Player pawn to move to be able to go to destination
		public boolean playerPawnOnOutCell;           // Is player pawn on an out cell ?
		public int remainingOnVirtual;                // Number of cells remaining on the virtual shortest way from destination to goal
		public int remainingStonesOnVirtual;          // Number of stones pawn encountered along the virtual shortest path to TARGET !

		public FinalEnemyDestinationInfo()
		{
			coord = null;
			playerPawn = null;
			playerPawnOnOutCell = false;

			remainingOnVirtual = 0;
			// -1 marks not computed; computeOrderedDestsWithEnemy always sets it.
			remainingStonesOnVirtual = -1;
		}

		/**
		* toString.
		* 
		*/
		public String toString()
		{
			StringBuffer sb = new StringBuffer();

			sb.append("##############################"); sb.append("\n");
			sb.append("coord = "); sb.append(coord); sb.append("\n");
			sb.append("playerPawn = "); sb.append(playerPawn); sb.append("\n");
			sb.append("playerPawnOnOutCell = "); sb.append(playerPawnOnOutCell); sb.append("\n");
			sb.append("remainingOnVirtual = "); sb.append(remainingOnVirtual); sb.append("\n");
			sb.append("remainingStonesOnVirtual = "); sb.append(remainingStonesOnVirtual); sb.append("\n");
			sb.append("##############################"); sb.append("\n");

			return sb.toString();
		}
	}




	/**
	* Final destination info.
	* 
	*/
	private static class FinalDestinationInfo
	{
		public CellCoordinates coord;                 // Destination coordinates that we can DEFINITELY go to
		public boolean hasStonePawn;                  // If there is a stone pawn at coordinate (true) or not (false)
		public PlayerPawn playerPawn;                 // Player pawn to move to be able to go to destination
		public boolean playerPawnOnOutCell;           // Is player pawn on an out cell ?
		public boolean isOnRealWay;                   // If the move is on a real shortest path for player pawn to go to goal cell
		public int remainingOnReal;                   // Number of cells remaining on the matching real shortest way after destination
		public boolean isOnVirtualWay;                // If the move is on a virtual shortest path for player pawn to go to goal cell
		public int remainingOnVirtual;                // Number of cells remaining on the matching virtual shortest way after destination
		public int remainingStonesOnVirtual;          // Number of stone pawn encountered on the shortest way to go to TARGET

		/**
		 * -1 marks a value not computed. Each remaining count is only meaningful when the matching
		 * isOn flag is true.
		 */
		public FinalDestinationInfo()
		{
			coord = null;
			hasStonePawn = false;
			playerPawn = null;
			playerPawnOnOutCell = false;

			isOnRealWay = false;
			remainingOnReal = -1;
			isOnVirtualWay = false;
			remainingOnVirtual = -1;
			remainingStonesOnVirtual = -1;
		}

		/**
		* toString.
		* 
		*/
		public String toString()
		{
			StringBuffer sb = new StringBuffer();

			sb.append("##############################"); sb.append("\n");
			sb.append("coord = "); sb.append(coord); sb.append("\n");
			sb.append("hasStonePawn = "); sb.append(hasStonePawn); sb.append("\n");
			sb.append("playerPawn = "); sb.append(playerPawn); sb.append("\n");
			sb.append("playerPawnOnOutCell = "); sb.append(playerPawnOnOutCell); sb.append("\n");
			sb.append("isOnRealWay = "); sb.append(isOnRealWay); sb.append("\n");
			sb.append("remainingOnReal = "); sb.append(remainingOnReal); sb.append("\n");
			sb.append("isOnVirtualWay = "); sb.append(isOnVirtualWay); sb.append("\n");
			sb.append("remainingOnVirtual = "); sb.append(remainingOnVirtual); sb.append("\n");
			sb.append("remainingStonesOnVirtual = "); sb.append(remainingStonesOnVirtual); sb.append("\n");
			sb.append("##############################"); sb.append("\n");

			return sb.toString();
		}
	}

	private static class MatchingWayInfo
	{
		/**
		 * matchingWay is the whole matched way, prefix included, so its size minus the move path
		 * size gives the cells left.
		 */
		public Vector matchingWay;
		public int nStones;

		public MatchingWayInfo(Vector matchingWay, int nStones)
		{
			this.matchingWay = matchingWay;
			this.nStones = nStones;
		}

		/**
		* toString.
		* 
		*/
		public String toString()
		{
			StringBuffer sb = new StringBuffer();

			sb.append("#################"); sb.append(" MatchingWayInfo #################");
			sb.append("\n");
			sb.append("matchingWay = "); sb.append(matchingWay);
			sb.append("\n");
			sb.append("nStones = "); sb.append(nStones);
			sb.append("\n");
			sb.append("##################################");

			return sb.toString();
		}
	}




	/**
	* Class holding the information on a player home.
	* 
	*/
	private static class HomeInfo
	{
	    /**
	     * nPawnAtHome starts at -1 and the way vectors at null; computeHomeInfos sets them for
	     * every playing player.
	     */
	    public CellCoordinates outCell;                       // Out cell of the player home
		public boolean hasStone;                              // True if stone on out cell
		int nPawnAtHome;                                      // Number of pawns at home
	    boolean outCellProtected;                             // True if player pawn of this player is on out cell
		public Vector realShortestWaysFromOutCell;            // Real ways from the outCell to the goalCell
		public Vector virtualShortestWaysFromOutCell;         // Virtual ways from the outCell to the goalCell
	
		public HomeInfo()
		{
			outCell = null;
			hasStone = false;
			nPawnAtHome = -1;
			outCellProtected = false;
			realShortestWaysFromOutCell = null;
			virtualShortestWaysFromOutCell = null;
		}

		/**
		* toString.
		* 
		*/
		public String toString()
		{
			StringBuffer sb = new StringBuffer();
	
			sb.append("HomeInfo:"); sb.append("\n");
			sb.append("--- outCell: "); sb.append(outCell); sb.append("\n");
			sb.append("--- hasStone: "); sb.append(hasStone); sb.append("\n");
			sb.append("--- nPawnAtHome: "); sb.append(nPawnAtHome); sb.append("\n");
			sb.append("--- outCellProtected: "); sb.append(outCellProtected); sb.append("\n");
			sb.append("--- realShortestWaysFromOutCell: "); sb.append(realShortestWaysFromOutCell); sb.append("\n");
			sb.append("--- virtualShortestWaysFromOutCell: "); sb.append(virtualShortestWaysFromOutCell);
	
			return sb.toString();
		}
	}


	/**
	* Sort infos.
	* 
	*/
	private static class SortInfos
	{
		public Vector sortedPawns; // Pawns
		public Vector waySizes;    // Size of way for each pawn (pawns and their way size have the same index in their vector)

		public SortInfos(Vector sortedPawns, Vector waySizes)
		{
			this.sortedPawns = sortedPawns;
			this.waySizes = waySizes;
		}


		/**
		* toString.
		* 
		*/
		public String toString()
		{
			StringBuffer sb = new StringBuffer();

			sb.append("### SortInfos:"); sb.append("\n");
			sb.append("###    sortedPawns: "); sb.append(sortedPawns); sb.append("\n");
			sb.append("###    waySizes: "); sb.append(waySizes); sb.append("\n");

			return sb.toString();
		}
	}


	/**
	* Stone pawn proposal = destination, or index of the next pawn to take into account.
	* 
	*/
	private static class StonePawnProposal
	{
		/**
		 * Holds a stone destination, or the index of the next pawn to study, or neither (null and
		 * -1); no constructor sets both.
		 */
		private CellCoordinates stonePawnDest;
		private int nextPawnIndex;

		public StonePawnProposal(CellCoordinates stonePawnDest)
		{
			this.stonePawnDest = stonePawnDest;
			nextPawnIndex = -1;
		}

		public StonePawnProposal(int nextPawnIndex)
		{
			stonePawnDest = null;
			this.nextPawnIndex = nextPawnIndex;
		}

		public StonePawnProposal()
		{
			stonePawnDest = null;
			nextPawnIndex = -1;
		}

		public CellCoordinates getStonePawnDest()
		{
			return stonePawnDest;
		}

		public int getNextPawnIndex()
		{
			return nextPawnIndex;
		}
	}
}
