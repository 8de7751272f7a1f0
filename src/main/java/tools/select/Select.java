package tools.select;

import barricade.Barricade;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Toolbox class for executing selections.
 *
 */
public class Select
{
  
  /** 
   * Constructor that prevents construction:
   */
  private Select()
  {
    
  }
  
  
  /** 
   * Selects all the elements of a passed vector satisfying the passed selector 
   * criterion, and return them in a new vector in the order of the input 
   * vector. 
   *
   * @param vectorToSelect        The vector to select. It should not be empty.
   * @param selector              The selector defining which element is 
   *                              selected.
   *
   * @exception IllegalArgumentException     If one of the parameters is 
   *                                       null, if vectorToSelect is empty.
   *                                    
   */
  static public Vector selectVector(Vector vectorToSelect, Selector selector)
  {
    // Check parameters consistency:
    if ((vectorToSelect == null) || (selector == null))
    {
      throw new IllegalArgumentException("Null parameter(s).");
    }
    // Empty input is rejected rather than yielding an empty result, so callers must check the size
    // first.
    if (vectorToSelect.size() == 0)
    {
      throw new IllegalArgumentException("Empty vector to select.");
    }
    
    // Select vector elements satisfying the selector criterion:
    Vector result = new Vector();
    Object obj;
    // Walks the input in order and never modifies it, so selected elements keep their relative
    // order in the new vector.
    for (Enumeration elems = vectorToSelect.elements(); elems.hasMoreElements(); )
    {
      obj = elems.nextElement();
      // An exception from the selector propagates, and no partial result is returned.
      if (selector.select(obj))
      {
        result.add(obj);
      }
    }
    return result;    
  }
  
  
  public static void main(String[] args)
  {
    Vector listOfIntegers = new Vector();
    
    listOfIntegers.add(new Integer(-1));
    listOfIntegers.add(new Integer(10));
    listOfIntegers.add(new Integer(13));
    listOfIntegers.add(new Integer(3));
    listOfIntegers.add(new Integer(1));
    listOfIntegers.add(new Integer(234));
    listOfIntegers.add(new Integer(-19));
    listOfIntegers.add(new Integer(9));
    listOfIntegers.add(new Integer(0));
    listOfIntegers.add(new Integer(1));
    
    Barricade.logger.finest("To select: " + listOfIntegers);
    
    // Build a 'Cipher' selector, and get a selection:
    CipherSelector cipherSelector = new CipherSelector();
    // With the list above this logs [3, 1, 9, 0, 1]: negatives and values of 10 or more are
    // dropped, and duplicates are kept.
    Barricade.logger.finest(
      "Cipher selection: " + Select.selectVector(listOfIntegers, 
                                                 cipherSelector));
  }
  
  
  /**
   * Selector that selects ciphers (integers from 0 to 9).
   */
  public static class CipherSelector implements Selector
  {
    
    /** 
     * Tests if an object (assumed to be an Integer) can be considered as a
     * Cipher (digit)
     *
     * @param obj                 The object to test.
     *
     * @exception IllegalArgumentException     If obj is null, if obj is not an
     *                                       integer.
     */
    public boolean select(Object obj)
    {
      // Check parameters consistency:
      if (obj == null)
      {
        throw new IllegalArgumentException("Null parameter.");
      }
      
      // Other Number types such as Long are rejected rather than converted.
      if (! (obj instanceof Integer))
      {
        throw new IllegalArgumentException(
          "Parameter needs to be an Integer.");
      }
      
      int val = ((Integer) obj).intValue();
      // Bounds are 0 inclusive and 10 exclusive, so 9 is selected and 10 is not.
      return ((val >= 0) && (val < 10));
    }
    
  }
  
}
