/*
 * Searches a grid maze held as open[x][y], where true marks an enterable cell and a move goes one
 * cell along x or y. Every search keeps a list of ways. A way is a list of AICoord that starts at
 * the start cell and never repeats a cell. Each round replaces every way with copies of it, each
 * extended by one neighbour that passes isValid for the mw by mh grid and is open (a free last
 * step may skip the open test). The searches differ in when they stop and what they return, while
 * possibleDestinations, removeWaysWithDest and getWaysWithDest read or filter a finished list of
 * ways by its last cells; no state is kept between calls.
 */
package tools.ai;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Holds only static methods; ways are raw Vector or List objects holding AICoord, so every read
 * casts, and an element of another type fails with ClassCastException.
 */
public class AI {

    /**
     * Return true if is is possible to go from 'from' to 'to' with the specified depth.
     */
    public static boolean wayExistsWithDepth(boolean[][] open, int mw, int mh,
                                             AICoord from, AICoord to,
                                             int depth) {
        // Depth counts cells with the start included, so depth 2 means one step and depth below 2
        // would allow no step.
        if (depth < 2) {
            throw new IllegalArgumentException("Invalid depth: " + depth);
        }
        if (mw < 2) {
            throw new IllegalArgumentException("Invalid x maze size: " + mw);
        }
        if (mh < 2) {
            throw new IllegalArgumentException("Invalid y maze size: " + mh);
        }
        if (from.equals(to)) {
            throw new IllegalArgumentException("Cells cannot be equal");
        }
        // The && tests isValid before indexing open, so an out-of-grid cell gives
        // IllegalArgumentException instead of an array index error.
        if (!(from.isValid(mw, mh) && open[from.x][from.y])) {
            throw new IllegalArgumentException("Invalid " +
                "from cell: " + from);
        }
        if (!(to.isValid(mw, mh) && open[to.x][to.y])) {
            throw new IllegalArgumentException("Invalid " +
                "to cell: " + to);
        }

        // All temporary links
        Vector ways = new Vector();
        // Starts from one way holding only the start cell; ways reaching the same cell by
        // different routes are all kept, so the list can grow quickly with the open area.
        Vector w = new Vector();
        w.add(from);
        ways.add(w);

        // And let's go
        for (int i = 1; i != depth; i++) {
            int extendables = 0;
            Vector newWays = new Vector(ways.size());
         // Get ways
            Enumeration elements = ways.elements();
            while (elements.hasMoreElements()) {
                // Take first way and take last cell for this point
                Vector lastWay = (Vector)elements.nextElement();
                // Only the last cell is extended; the earlier cells only stop the way from
                // revisiting them.
                AICoord c = (AICoord)lastWay.get(lastWay.size() - 1);

                // Find possible new ways
                AICoord n = new AICoord(c.x, c.y + 1);
                AICoord s = new AICoord(c.x, c.y - 1);
                AICoord e = new AICoord(c.x + 1, c.y);
                AICoord west = new AICoord(c.x - 1, c.y);
                if (!n.isValid(mw, mh)) {
                    n = null;
                }
                if (!s.isValid(mw, mh)) {
                    s = null;
                }
                if (!e.isValid(mw, mh)) {
                    e = null;
                }
                if (!west.isValid(mw, mh)) {
                    west = null;
                }

                // Not closed
                if (n != null && !open[n.x][n.y]) {
                    n = null;
                }
                if (s != null && !open[s.x][s.y]) {
                    s = null;
                }
                if (e != null && !open[e.x][e.y]) {
                    e = null;
                }
                if (west != null && !open[west.x][west.y]) {
                    west = null;
                }

                // Extendable?
                if (n != null || s != null || e != null || west != null) {
                    extendables++;
                }

                // Interesting?
                if (n != null) {
                    if (!lastWay.contains(n)) {
                        Vector nn = (Vector)lastWay.clone();
                        nn.add(n);
                        newWays.add(nn);
                    }
                }
                if (e != null) {
                    if (!lastWay.contains(e)) {
                        Vector nn = (Vector)lastWay.clone();
                        nn.add(e);
                        newWays.add(nn);
                    }
                }
                if (s != null) {
                    if (!lastWay.contains(s)) {
                        Vector nn = (Vector)lastWay.clone();
                        nn.add(s);
                        newWays.add(nn);
                    }
                }
                if (west != null) {
                    if (!lastWay.contains(west)) {
                        Vector nn = (Vector)lastWay.clone();
                        nn.add(west);
                        newWays.add(nn);
                    }
                }
            } // elements

            // Exit if nothing to do
            if (extendables == 0) {
                // No way at this level can move at all, so no way of depth cells can exist.
                return false;
            }

            // Next ways
            ways = newWays;
        }

        // Are these ways leading to destination?
        Enumeration elements2 = ways.elements();
        // Only ways ending on 'to' after exactly depth cells count; a way that passes through 'to'
        // earlier and goes on does not. Example in a 4 by 4 maze: from (0,0) to (0,2) with depth 3
        // is true when (0,1) is open, since [(0,0),(0,1),(0,2)] has 'to' at index 2.
        while (elements2.hasMoreElements()) {
            Vector lastWay = (Vector)elements2.nextElement();
            // Index depth - 1 is the last cell, since every surviving way holds exactly depth
            // cells.
            AICoord c = (AICoord)lastWay.get(depth - 1);
            if (c.equals(to)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return all the possible ways from the current position with the selected depth.
     * When lastStepFree is set, the last step may also reach closed cells.
     */
    public static Vector possibleWaysWithDepth(boolean[][] open,
                                               int mw, int mh,
                                               AICoord from,
                                               int depth,
                                               boolean lastStepFree) {
        if (depth < 2) {
            throw new IllegalArgumentException("Invalid depth: " + depth);
        }
        if (mw < 2) {
            throw new IllegalArgumentException("Invalid x maze size: " + mw);
        }
        if (mh < 2) {
            throw new IllegalArgumentException("Invalid y maze size: " + mh);
        }
        // No target is given, so only the start must be in the grid and open.
        if (!(from.isValid(mw, mh) && open[from.x][from.y])) {
            throw new IllegalArgumentException("Invalid " +
                "from cell: " + from);
        }

        // All temporary links
        Vector ways = new Vector();
        // Every returned way begins with this same 'from' object, followed by depth - 1 neighbour
        // cells.
        Vector w = new Vector();
        w.add(from);
        ways.add(w);

        // And let's go
        for (int i = 1; i != depth; i++) {
            int extendables = 0;
            Vector newWays = new Vector(ways.size());
         // Get ways
            Enumeration elements = ways.elements();
            while (elements.hasMoreElements()) {
                // Take first way and take last cell for this point
                Vector lastWay = (Vector)elements.nextElement();
                AICoord c = (AICoord)lastWay.get(lastWay.size() - 1);

                // Find possible new ways
                AICoord n = new AICoord(c.x, c.y + 1);
                AICoord s = new AICoord(c.x, c.y - 1);
                AICoord e = new AICoord(c.x + 1, c.y);
                AICoord west = new AICoord(c.x - 1, c.y);
                if (!n.isValid(mw, mh)) {
                    n = null;
                }
                if (!s.isValid(mw, mh)) {
                    s = null;
                }
                if (!e.isValid(mw, mh)) {
                    e = null;
                }
                if (!west.isValid(mw, mh)) {
                    west = null;
                }

                // Not closed
                if (!lastStepFree || i != (depth - 1)) {
                    if (n != null && !open[n.x][n.y]) {
                        n = null;
                    }
                    if (s != null && !open[s.x][s.y]) {
                        s = null;
                    }
                    if (e != null && !open[e.x][e.y]) {
                        e = null;
                    }
                    if (west != null && !open[west.x][west.y]) {
                        west = null;
                    }
                }

                // Extendable?
                if (n != null || s != null || e != null || west != null) {
                    extendables++;
                }

                // Interesting?
                if (n != null) {
                    if (!lastWay.contains(n)) {
                        Vector nn = (Vector)lastWay.clone();
                        nn.add(n);
                        newWays.add(nn);
                    }
                }
                if (e != null) {
                    if (!lastWay.contains(e)) {
                        Vector nn = (Vector)lastWay.clone();
                        nn.add(e);
                        newWays.add(nn);
                    }
                }
                if (s != null) {
                    if (!lastWay.contains(s)) {
                        Vector nn = (Vector)lastWay.clone();
                        nn.add(s);
                        newWays.add(nn);
                    }
                }
                if (west != null) {
                    if (!lastWay.contains(west)) {
                        Vector nn = (Vector)lastWay.clone();
                        nn.add(west);
                        newWays.add(nn);
                    }
                }
            } // elements

            // Exit if nothing to do
            if (extendables == 0) {
                // An empty Vector means no way of depth cells; callers must check its size before
                // passing it to possibleDestinations or removeWaysWithDest, which reject an empty
                // list.
                return new Vector();
            }

            // Next ways
            ways = newWays;
        }

        // Return result
        return ways;
    }

    /**
     * Return all the endPoints after the passed-ways.
     * The result is a set of AICoord.
     */
    public static AICoord[] possibleDestinations(Vector ways) {
        // A null or empty list, or any null or empty way, gives IllegalArgumentException; a
        // non-Vector element gives ClassCastException.
        if (ways == null) {
            throw new IllegalArgumentException("Passed ways cannot be null");
        }
        if (ways.size() == 0) {
            throw new IllegalArgumentException("Passed ways must contain at " +
                "least one solution");
        }
        Vector destinations = new Vector();

        // Take each way and each last intermediate point
        Enumeration elements = ways.elements();
        while (elements.hasMoreElements()) {
            Vector way = (Vector)elements.nextElement();
            if (way == null) {
                throw new IllegalArgumentException("A way is null");
            }
            if (way.size() == 0) {
                throw new IllegalArgumentException("A way has no elements");
            }
            AICoord endPoint = (AICoord)way.get(way.size() - 1);

            // Is endpoint unique?
            boolean isDuplicate = false;
            // A linear scan with AICoord.equals keeps the first occurrence of each end point and
            // drops later equal ones, so the array is in first-seen order. Example: ways ending at
            // (1,2), (2,1), (1,2) give [(1,2), (2,1)].
            for (int i = 0; i < destinations.size(); i++) {
                if (((AICoord)destinations.get(i)).equals(endPoint)) {
                    isDuplicate = true;
                    break;
                }
            }
            if (!isDuplicate) {
                destinations.add(endPoint);
            }
        }
        // The array holds the AICoord objects taken from the ways themselves, sized to the number
        // of distinct ends.
        return (AICoord[]) destinations.toArray(
            new AICoord[destinations.size()]);
    }

    // Remove all the ways leading to some endPoints
    // This function will remove the removed ways from the passed ways list
    public static Vector removeWaysWithDest(Vector ways,
                                            AICoord[] endPoints) {
        // The passed list is changed in place and the same object is returned, so any other holder
        // of it sees the removals.
        if (ways == null) {
            throw new IllegalArgumentException("Passed ways cannot be null");
        }
        if (ways.size() == 0) {
             throw new IllegalArgumentException("Passed ways must contain at " +
                 "least one solution");
         }
         if (endPoints == null) {
             throw new IllegalArgumentException("Passed endPoints cannot be " +
                 "null");
         }
         if (endPoints.length == 0) {
              throw new IllegalArgumentException("Passed endPoints must " +
                  "contain at least one solution");
         }
         // Indexes to remove
         int[] idxToRemove = new int[ways.size()];
         int idxToRemoveFreePos = 0;

         // Take each way and each last intermediate point
         int i = 0;
         Enumeration elements = ways.elements();
         while (elements.hasMoreElements()) {
             Vector way = (Vector)elements.nextElement();
             if (way == null) {
                 throw new IllegalArgumentException("A way is null");
             }
             if (way.size() == 0) {
                 throw new IllegalArgumentException("A way has no elements");
             }
             // A way is marked when its last cell equals one of the endPoints.
             AICoord endPoint = (AICoord)way.get(way.size() - 1);
             for (int j = 0; j < endPoints.length; j++) {
                 if (endPoint.equals(endPoints[j])) {
                     idxToRemove[idxToRemoveFreePos] = i;
                     idxToRemoveFreePos++;

                 }
             }
             i++;
         }

         // Remove indexes (should begin from last one)
         for (; idxToRemoveFreePos > 0; idxToRemoveFreePos--) {
             // Removal runs from the highest recorded index down, so lower positions do not shift.
             // With matches at 0 and 2, index 2 goes first; removing 0 first would move the way at
             // 2 to position 1, and the wrong way would go. The int value makes Vector.remove act
             // by position, not by object.
             ways.remove(idxToRemove[idxToRemoveFreePos - 1]);
         }
         return ways;
    }

    /**
     * Test of this class.
     */
    public static void main(String[] args) {
        // Size
        int mw = 4;
        int mh = 4;

        // From and to
        AICoord from = new AICoord(0, 0);
        AICoord to = new AICoord(3, 3);

        // Scenario
        boolean[][] open = new boolean[mw][mh];
        open[0][0] = true;
        open[0][1] = true;
        open[0][2] = true;
        open[0][3] = true;
        open[1][0] = true;
        open[1][1] = true;
        open[1][2] = true;
        open[1][3] = true;
        open[2][0] = true;
        open[2][1] = true;
        open[2][2] = false;
        open[2][3] = false;
        open[3][0] = true;
        open[3][1] = true;
        open[3][2] = true;
        open[3][3] = true;

        // Get ways with 3 steps
        Vector ways;
        // The literal is indexed [x][y], so each inner array is one column x; column 0 is all
        // closed here.
        boolean[][] state = {{false, false, false, false},
            {false, true, true, true},
            {false, true, true, true},
            {false, true, true, false}};
        // Lists every three-cell way through open cells from (1,1), then collects their distinct
        // end points when any exist.
        ways = possibleWaysWithDepth(state, mw, mh, new AICoord(1, 1), 3, false);
        if (ways.size() != 0) {
            Enumeration elements = ways.elements();
            while (elements.hasMoreElements()) {
                Vector way = (Vector)elements.nextElement();
            }
            possibleDestinations(ways);
        }

        // findShortestWays
        System.out.println("findShortestWays...");
        // Cells (1,1) and (2,2), which lie between (2,1) and (1,2), are closed, so each shortest
        // way goes around them: one through (0,0) and one through (3,3), each printed with Size 7.
        boolean[][] state2 = {{true, true, true, true},
            {true, false, true, true},
            {true, true, false, true},
            {true, true, true, true}};
        ways = findShortestWays(state2, 4, 4, new AICoord(2, 1),
            new AICoord(1, 2));
        if (ways.size() == 0) {
            System.out.println("We did not found a solution...");
        } else {
            System.out.println("Possible solutions:");
            Enumeration e2 = ways.elements();
            while (e2.hasMoreElements()) {
                Vector s = (Vector)e2.nextElement();
                System.out.println("Size " + s.size() + " :");
                System.out.println(s.toString());
            }
        }

        // Way exists (yes)
        System.out.println("------------------- wayExists (possible)");
        mw = 4;
        mh = 4;
        // Same maze as state2, so a way exists and true is printed.
        boolean[][] state3 = {{true, true, true, true},
            {true, false, true, true},
            {true, true, false, true},
            {true, true, true, true}};
        from = new AICoord(2, 1);
        to = new AICoord(1, 2);
        System.out.println("Way exists from " + from + " to " + to + " : " +
            wayExists(state3, mw, mh, from, to));

        // Way exists (no)
        System.out.println("------------------- wayExists (unpossible)");
        mw = 4;
        mh = 4;
        // The two in-grid neighbours of (3,3), (3,2) and (2,3), are closed, so false is printed.
        boolean[][] state4 = {{true, true, true, true},
            {true, false, true, true},
            {true, true, false, false},
            {true, true, false, true}};
        from = new AICoord(0, 0);
        to = new AICoord(3, 3);
        System.out.println("Way exists from " + from + " to " + to + " : " +
            wayExists(state4, mw, mh, from, to));
    }

    /**
     * Finds the shortest ways from 'from' to 'to'.
     * @param open Array maze.
     */
    public static Vector findShortestWays(boolean[][] open, int mw, int mh,
                                          AICoord from, AICoord to) {
        // Arguments
        if (mw < 2) {
            throw new IllegalArgumentException("Invalid x maze size: " + mw);
        }
        if (mh < 2) {
            throw new IllegalArgumentException("Invalid y maze size: " + mh);
        }
        // A start equal to the target returns one way holding a new copy of that cell at once,
        // before the bounds and open checks run.
        if (from.equals(to)) {
            Vector ways = new Vector();
            Vector w = new Vector();
            w.add(new AICoord(to.getX(), to.getY()));
            ways.add(w);
            return ways;
        }
        if (!from.isValid(mw, mh)) {
            throw new IllegalArgumentException("Invalid from cell: " + from);
        }
        if (!to.isValid(mw, mh)) {
            throw new IllegalArgumentException("Invalid to cell: " + to);
        }
        // A closed start or target returns an empty Vector instead of throwing, unlike wayExists.
        if (!open[from.x][from.y] || !open[to.x][to.y]) {
            return new Vector();
        }

        // All temporary links
        Vector ways = new Vector();
        Vector w = new Vector();
        w.add(from);
        ways.add(w);

        // And let's go
        int maxSteps = mw * mh;
        // All ways at pass i hold i cells, so the first pass that finds 'to' next to a way end
        // gives ways of i + 1 cells, the fewest possible.
        for (int i = 1; i != maxSteps; i++) {
            int extendables = 0;
            Vector newWays = new Vector(ways.size());

            // Get ways
            Enumeration elements = ways.elements();
            // Set when an open neighbour of any way end equals 'to', but the pass still runs to
            // the end so every way of that length reaching 'to' is built. Example, 2 by 2 all
            // open, from (0,0) to (1,1): pass 1 gives [(0,0),(0,1)] and [(0,0),(1,0)]; in pass 2
            // both ends touch (1,1), and two three-cell ways are returned.
            boolean pathFound = false;
            while (elements.hasMoreElements()) {
                // Take first way and take last cell for this point
                Vector lastWay = (Vector)elements.nextElement();
                AICoord currentPoint = (AICoord)lastWay.get(lastWay.size() - 1);

                // Find possible new ways
                AICoord north = new AICoord(currentPoint.x, currentPoint.y + 1);
                AICoord south = new AICoord(currentPoint.x, currentPoint.y - 1);
                AICoord est = new AICoord(currentPoint.x + 1, currentPoint.y);
                AICoord west = new AICoord(currentPoint.x - 1, currentPoint.y);
                if (!north.isValid(mw, mh)) {
                    north = null;
                }
                if (!south.isValid(mw, mh)) {
                    south = null;
                }
                if (!est.isValid(mw, mh)) {
                    est = null;
                }
                if (!west.isValid(mw, mh)) {
                    west = null;
                }

                // Not closed
                if (north != null && !open[north.x][north.y]) {
                    north = null;
                }
                if (south != null && !open[south.x][south.y]) {
                    south = null;
                }
                if (est != null && !open[est.x][est.y]) {
                    est = null;
                }
                if (west != null && !open[west.x][west.y]) {
                    west = null;
                }

                // Extendable?
                if (north != null || south != null || est != null ||
                    west != null) {
                    extendables++;
                }

                // Is destination? (and other pathes can be ignored)
                if ((north != null && north.equals(to)) ||
                    (south != null && south.equals(to)) ||
                    (est != null && est.equals(to)) ||
                    (west != null && west.equals(to))) {
                    // Remove ways without destination from our list
                    pathFound = true;
                }

                // Interesting?
                AICoord nn = null;
                // nn only carries the chosen neighbour into the clone; children are appended in
                // north, east, south, west order, as in the other searches.
                nn = null;
                if (north != null) {
                    if (!lastWay.contains(north)) {
                        nn = north;
                        Vector nw = (Vector)lastWay.clone();
                        nw.add(nn);
                        newWays.add(nw);
                        nn = null;
                    }
                }
                nn = null;
                if (est != null) {
                    if (!lastWay.contains(est)) {
                        nn = est;
                        Vector nw = (Vector)lastWay.clone();
                        nw.add(nn);
                        newWays.add(nw);
                        nn = null;
                    }
                }
                nn = null;
                if (south != null) {
                    if (!lastWay.contains(south)) {
                        nn = south;
                        Vector nw = (Vector)lastWay.clone();
                        nw.add(nn);
                        newWays.add(nw);
                        nn = null;
                    }
                }
                nn = null;
                if (west != null) {
                    if (!lastWay.contains(west)) {
                        nn = west;
                        Vector nw = (Vector)lastWay.clone();
                        nw.add(nn);
                        newWays.add(nw);
                        nn = null;
                    }
                }
            } // elements

            // Exit if nothing to do
            if (extendables == 0) {
                // Every way is walled in, so 'to' cannot be reached.
                return new Vector();
            }

            // We found at least one destination?
            if (pathFound) {
                // newWays holds every extension from this pass; only those ending on 'to' are
                // kept, all of the same minimal length.
                return getWaysWithDest(newWays, to);
            }

            // Next ways
            ways = newWays;
        }

        // Return result
        return new Vector();
    }

    /**
     * Return a list of ways leading to a single endPoint.
     */
    private static Vector getWaysWithDest(Vector ways, AICoord endPoint) {
        // Its one caller passes a non-empty list after pathFound, so these checks hold there; they
        // mirror possibleDestinations.
        if (ways == null) {
            throw new IllegalArgumentException("Passed ways cannot be null");
        }
        if (ways.size() == 0) {
            throw new IllegalArgumentException("Passed ways must contain at " +
                "least one solution");
        }
        if (endPoint == null) {
            throw new IllegalArgumentException("Passed endPoint cannot be " +
                "null");
        }
        Vector ways2 = new Vector();

        // Take each way and each last intermediate point
        Enumeration elements = ways.elements();
        while (elements.hasMoreElements()) {
            Vector way = (Vector)elements.nextElement();
            if (way == null) {
                throw new IllegalArgumentException("A way is null");
            }
            if (way.size() == 0) {
                throw new IllegalArgumentException("A way has no elements");
            }

            // Check destination
            AICoord endPoint2 = (AICoord)way.get(way.size() - 1);
            // Matches by AICoord.equals and adds the same Vector objects, in input order.
            if (endPoint2.equals(endPoint)) {
                ways2.add(way);
            }
        }
        return ways2;
    }

    /**
     * Return true if is is possible to go from 'from' to 'to'.
     * A value of true in open means open way.
     * @param open Array maze.
     */
    public static boolean wayExists(boolean[][] open,
                                    int mw, int mh,
                                    AICoord from, AICoord to) {
        if (mw < 2) {
            throw new IllegalArgumentException("Invalid x maze size: " + mw);
        }
        if (mh < 2) {
            throw new IllegalArgumentException("Invalid y maze size: " + mh);
        }
        // Here null cells get an explicit IllegalArgumentException, while the other searches would
        // fail on the first dereference.
        if (from == null) {
            throw new IllegalArgumentException("Null from cell");
        }
        if (to == null) {
            throw new IllegalArgumentException("Null to cell");
        }
        if (from.equals(to)) {
            throw new IllegalArgumentException("Cells cannot be equal");
        }
        // Both cells must be in the grid and open; otherwise IllegalArgumentException is thrown,
        // not false returned as findShortestWays would.
        if (!from.isValid(mw, mh) || !open[from.x][from.y]) {
            throw new IllegalArgumentException("Invalid from cell: " + from);
        }
        if (!to.isValid(mw, mh) || !open[to.x][to.y]) {
            throw new IllegalArgumentException("Invalid to cell: " + to);
        }

        // All temporary links
        List ways = new ArrayList();
        // Ways here are ArrayLists, and each child is a copy made with new ArrayList(lastWay).
        List w = new ArrayList();
        w.add(from);
        ways.add(w);

        // And let's go
        try {
            // For each step
            int i = 1;
            // There is no step limit: ways are simple and grow by one cell per pass, so the loop
            // ends once no way can take a new cell, at the latest beyond mw * mh cells.
            while (true) {
                // Unlike the other searches, this counts children actually created, so a pass that
                // adds no way returns false at once.
                int extendables = 0;
                List newWays = new ArrayList(ways.size());

                // Get ways
                Iterator waysIterator = ways.iterator();
                while (waysIterator.hasNext()) {
                    // Take first way and takes last cell for this point
                    List lastWay = (List)waysIterator.next();
                    AICoord currentPoint =
                        (AICoord)lastWay.get(lastWay.size() - 1);

                    // Find possible new ways
                    AICoord north =
                        new AICoord(currentPoint.x, currentPoint.y + 1);
                    AICoord south =
                        new AICoord(currentPoint.x, currentPoint.y - 1);
                    AICoord est =
                        new AICoord(currentPoint.x + 1, currentPoint.y);
                    AICoord west =
                        new AICoord(currentPoint.x - 1, currentPoint.y);
                    if (!north.isValid(mw, mh)) {
                        north = null;
                    }
                    if (!south.isValid(mw, mh)) {
                        south = null;
                    }
                    if (!est.isValid(mw, mh)) {
                        est = null;
                    }
                    if (!west.isValid(mw, mh)) {
                        west = null;
                    }

                    // Not closed
                    if (north != null && !open[north.x][north.y]) {
                        north = null;
                    }
                    if (south != null && !open[south.x][south.y]) {
                        south = null;
                    }
                    if (est != null && !open[est.x][est.y]) {
                        est = null;
                    }
                    if (west != null && !open[west.x][west.y]) {
                        west = null;
                    }

                    // To arrived?
                    if (north != null && north.equals(to)) {
                        // Returns true as soon as any way end touches 'to', mid-pass, without
                        // building the rest; only yes or no is reported and no route is kept.
                        return true;
                    }
                    if (south != null && south.equals(to)) {
                        return true;
                    }
                    if (est != null && est.equals(to)) {
                        return true;
                    }
                    if (west != null && west.equals(to)) {
                        return true;
                    }

                    // Interesting?
                    AICoord nn = null;
                    nn = null;
                    if (north != null) {
                        // Skipping cells already on the way is what makes each way simple and
                        // bounds the search.
                        if (!lastWay.contains(north)) {
                            nn = north;
                            List nw = new ArrayList(lastWay);
                            nw.add(nn);
                            newWays.add(nw);
                            nn = null;
                            extendables += 1;
                        }
                    }
                    nn = null;
                    if (est != null) {
                        if (!lastWay.contains(est)) {
                            nn = est;
                            List nw = new ArrayList(lastWay);
                            nw.add(nn);
                            newWays.add(nw);
                            nn = null;
                            extendables += 1;
                        }
                    }
                    nn = null;
                    if (south != null) {
                        if (!lastWay.contains(south)) {
                            nn = south;
                            List nw = new ArrayList(lastWay);
                            nw.add(nn);
                            newWays.add(nw);
                            nn = null;
                            extendables += 1;
                        }
                    }
                    nn = null;
                    if (west != null) {
                        if (!lastWay.contains(west)) {
                            nn = west;
                            List nw = new ArrayList(lastWay);
                            nw.add(nn);
                            newWays.add(nw);
                            nn = null;
                            extendables += 1;
                        }
                    }
                } // ways

                // Exit if nothing to do
                if (extendables == 0) {
                    // Every simple route has been tried without touching 'to', so no path exists
                    // from 'from' to 'to'.
                    return false;
                }
                // Next ways
                ways = newWays;
                i++;
            } // while
        } finally {
        }
    }
}
