package tools.select;

/**
 * Interface to a selection algorithm, which tells whether an element is
 * selected.
 * 
 */
public interface Selector
{
  
  /** 
   * Tells if the passed element is selected or not.
   *
   * @param obj                 The object that have to be selected or not.
   */
  abstract public boolean select(Object obj);
  
}
