package tools.sort;

import barricade.Barricade;

import java.util.Comparator;
import java.util.Vector;

/**
 * Toolbox class for executing sortings.
 * 
 */
public class Sort
{
  
  /** Ascending sorting mode: */
  static public final int ASCENDING_MODE = 0;
  
  /** Desceding sorting mode: */
  static public final int DESCENDING_MODE = 1;
  
  
  /** 
   * Constructor that prevents construction:
   */
  private Sort()
  {
    
  }
  
  
  /** 
   * Sorts a vector, according to the passed comparator.
   *
   * @param vectorToSort        The vector to sort.
   * @param comparator          The object knowing how to compare two 
   *                            elements.
   * @param sortingMode         The sorting mode, can be either ascending or 
   *                            desceding.
   *
   * @exception IllegalArgumentException     If one of the parameters is 
   *                                       null, if vectorToSort is empty,
   *                                       if sortingMode illegal.
   *                                    
   */
  static public Vector sortVector(Vector vectorToSort, Comparator comparator,
                                  int sortingMode)
  {
    // Check parameters consistency:
    if ((vectorToSort == null) || (comparator == null))
    {
      throw new IllegalArgumentException("Null parameter(s).");
    }
    if (vectorToSort.size() == 0)
    {
      throw new IllegalArgumentException("Empty vector to sort.");
    }
    // Any int other than the two mode constants is rejected before any comparison is made.
    if ( (sortingMode != ASCENDING_MODE) && (sortingMode != DESCENDING_MODE) )
    {
      throw new IllegalArgumentException("Unexpected sorting mode: "
        + sortingMode);
    }
    
    // Sort the vector:
    int vectorSize = vectorToSort.size();
    Object obj;
    SortCell currentSortCell, beforeCell, nextCell;
    // The first element seeds the linked list, which is why an empty vector is rejected above.
    // Each later element is inserted into this list, costing up to n*(n-1)/2 comparisons in all.
    SortCell firstSortCell = new SortCell(vectorToSort.get(0));
    int comparisonResult;
    for (int i = 1; i < vectorSize; i++)
    {
      obj = vectorToSort.get(i);
      // A null element makes SortCell throw IllegalArgumentException partway through the sort.
      nextCell = new SortCell(obj);
      beforeCell = null;
      currentSortCell = firstSortCell;
      while (currentSortCell != null)
      {
        // Insert before the current SortCell if smaller (ascending)/bigger
        // (descending) than it:
        comparisonResult = comparator.compare(
          obj,currentSortCell.getObject());
        // Only a strict comparison moves the new element ahead, so equal elements keep their input
        // order in both modes.
        if (   ((sortingMode == ASCENDING_MODE) && (comparisonResult < 0))
            || ((sortingMode == DESCENDING_MODE) && (comparisonResult > 0)) )
        {
          // A null beforeCell means the match is the head, so the new cell becomes the new head.
          if (beforeCell == null)
          {
            // We add the new SortCell before the current one:
            nextCell.addCellAfter(firstSortCell);
            firstSortCell = nextCell;
          }
          else
          {
            // We insert the cell after the previous one:
            beforeCell.insertCellAfter(nextCell);            
          }
          // Leaving with currentSortCell still set skips the append-at-tail step below.
          break;
        }   
        
        // Continue looking:
        beforeCell = currentSortCell;
        // Reaching null means every cell was passed. beforeCell is then the tail, and it is never
        // null because the list holds at least the first cell.
        currentSortCell = currentSortCell.getNextCell();
      }
      
      // If 'currentSortCell' is null, we have reached the end of the list
      // without having placed best the new SortCell than any SortCell before
      // it.
      // It is therefore the worst element, and the current last cell.
      // We process it as above.
      if (currentSortCell == null)
      {
        // This in particular ensures that beforeCell is not null
        beforeCell.insertCellAfter(nextCell);
      }    
    }    
    
    // A new vector is built and the input vector is left unchanged; the element objects are
    // shared.
    return firstSortCell.toVector();
  }
  
  
  public static void main(String[] args)
  {
    Vector listOfIntegers = new Vector();
    
    listOfIntegers.add(new Integer(2));
    listOfIntegers.add(new Integer(1));
    listOfIntegers.add(new Integer(4));
    listOfIntegers.add(new Integer(3));
    listOfIntegers.add(new Integer(5));
    listOfIntegers.add(new Integer(1));
    listOfIntegers.add(new Integer(3));
    
    Barricade.logger.finest("To sort: " + listOfIntegers);
    
    IntegerComparator comparator = new IntegerComparator();
    
    // With [2, 1, 4, 3, 5, 1, 3] this gives [1, 1, 2, 3, 3, 4, 5], and [5, 4, 3, 3, 2, 1, 1] in
    // descending mode.
    Barricade.logger.finest("Sorted (ascending): " + sortVector(listOfIntegers, comparator,
                                                 ASCENDING_MODE));
    Barricade.logger.finest("Sorted (descending): " + sortVector(listOfIntegers, comparator,
                                                 DESCENDING_MODE));
  }
  
  
  /**
   * Subclass of Comparator focusing on integers.
   */
  public static class IntegerComparator implements Comparator
  {
    
    /** 
     * Compares two Integers.
     *
     * @param first                 The first object.
     * @param second                The second object.
     *
     * @return A negative integer, zero, or a positive integer as this object
     * is less than, equal to, or greater than the specified object.
     *
     * @exception IllegalArgumentException         If first or second is null
     *                                           If first or second is not an
     *                                           Integer
     */
    public int compare(Object first, Object second)
    {
      if ((first == null) || (second == null))
      {
        throw new IllegalArgumentException("Null parameter(s).");
      }
      
      if (! ((first instanceof Integer) && (second instanceof Integer)))
      {
        throw new IllegalArgumentException(
          "Parameters need to be Integers.");
      }
      
      // compareTo cannot overflow, unlike subtracting the two values.
      return ((Integer) first).compareTo((Integer) second);
    }
    
  }
  
}
