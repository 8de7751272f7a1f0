package tools.sort;

import java.util.Vector;

/**
 * Supportive class for sorting a vector.
 * 
 */
public class SortCell
{
  
  /** The referenced object:  
   *
   * @invariant (object != null)  
   */
  private Object object = null;
  
  
  /** A pointer toward the next cell: */
  private SortCell nextCell = null;
  
  
  /** 
   * Constructor.
   *
   * @param obj               The object to encapsule.
   */
  public SortCell(Object obj)
  {
    // Check parameters consistency:
    if (obj == null)
    {
      throw new IllegalArgumentException("Object is null.");
    }
    
    // The null check above makes the object invariant hold for the cell's whole life, since the
    // field is never reassigned.
    object = obj;
  }
  
  
  /** 
   * Adds a SortCell after the current one.
   *
   * @param cellToAdd         The new cell that will follow the current one.
   *
   * @exception IllegalArgumentException        If cell is null.
   */
  public void addCellAfter(SortCell cellToAdd)
  {
    // Check parameters consistency:
    if (cellToAdd == null)
    {
      throw new IllegalArgumentException("SortCell to add is null.");
    }
    
    // Overwrites the link, so any cells that followed this one are no longer reachable from it.
    // Sort calls this only on a fresh cell.
    nextCell = cellToAdd;
  }
  
  
  /** 
   * Inserts a SortCell after the current one, keeping the current next cell
   * after.
   *
   * @param cellToInsert       The new cell that will follow the current one.
   *
   * @exception IllegalArgumentException        If cell is null.
   */
  public void insertCellAfter(SortCell cellToInsert)
  {
    // Check parameters consistency:
    if (cellToInsert == null)
    {
      throw new IllegalArgumentException("SortCell to insert is null.");
    }
    
    // The old successor must be saved before the link is overwritten, or the rest of the list
    // would be lost.
    SortCell previousNextCell = nextCell;
    nextCell = cellToInsert;
    // The previous next cell may be null:
    cellToInsert.nextCell = previousNextCell;
  }
  
  
  
  /** 
   * Get the Object contained in the SortCell.
   */
  public Object getObject()
  {
    return object;
  }
  
  
  /** 
   * Return the pointer to the next cell.
   */
  public SortCell getNextCell()
  {
    return nextCell;
  }
  
  
  /** 
   * Converts this whole 'list' of SortCells into the corredponding Vector
   * object.
   */
  public Vector toVector()
  {
    Vector result = new Vector();
    
    result.add(object);
    
    // Only cells from this one onward are collected, so calling this on a middle cell yields just
    // the tail.
    SortCell iteratedCell = nextCell; // May be null
    
    while (iteratedCell != null)
    {
      result.add(iteratedCell.getObject());
      iteratedCell = iteratedCell.getNextCell();
    }
    
    return result;
  }
  
  
}
