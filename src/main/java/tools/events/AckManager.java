package tools.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.TimeoutException;

/**
 * Manage acknowledgements from several entities, given their identifier.<br>
 * Identifiers can be either integers, or Strings (or any other type).<br>
 * To be used in coordination system, when some response should be waited from several
 * entities. For example, in a two-phase-commit system, some ack should be received from all
 * slaves being part of the commit.<br>
 * This class works with a timeout feature. An acknowledge timed out means the entity
 * does not ensure an answer.
 * <b>This class is thread safe.</b>
 *
 * @param <E> the type of the element (identifier).
 */
public class AckManager< E > {
  
  ///////////////////////
  // ATTRIBUTE SECTION //
  ///////////////////////
  
  
  /** Ack state of each entity: true once its ack got received. */
  private Map< E, Boolean > expectedAcks = new HashMap< E, Boolean >();
  
  /** Number of already received acks. */
  private int numReceivedAcks = 0;
  
  /** Number of acks which are expected. */
  private int numExpectedAcks = 0;
  
  /** Number of entities which timeout-ed. */
  private int numEntitiesInTimeout = 0;
  
  /** List of all entities which timed out. */
  private List< E > entitiesInTimeout = new ArrayList< E >();
  
  
  /////////////////////
  // METHOD SECTION  //
  /////////////////////
  
  /** 
   * Creates an ack manager, given all entities from which some ack should be
   * received.<br>
   * Entities must have distinct identifiers, and at list one entity should be provided.
   * 
   * @param entities The list of entities.
   */
  public AckManager(List< E > entities) {
    // Init expected acks, none received yet
    if (entities == null || entities.size() < 1) {
      // Null or empty lists are rejected. The map always holds at least one entity, so
      // waitForAcks(timeout) always waits for one or more acks.
      throw new IllegalArgumentException("Need at least one entity identifier");
    }
    for (E entity: entities) {
      // Duplicates are rejected rather than merged, because each identifier can be acked only
      // once.
      if (expectedAcks.containsKey(entity)) {
        throw new IllegalArgumentException("Duplicate entity identifier : " + entity);
      }
      expectedAcks.put(entity, false);
    }
  }
  
  /** @return The number of entities which timed out. */
  public synchronized int getNumEntitiesInTimeout() {
    return numEntitiesInTimeout;
  }
  
  /** @return The list of entities which timed out. */
  public List< E > getEntitiesInTimeout() {
    return entitiesInTimeout;
  }
  
  /** @return True if there are some entities in timeout. */
  public synchronized boolean hasEntitiesInTimeout() {
    return (numEntitiesInTimeout > 0);
  }
  
  /** @return True if all the acks got received. */
  public synchronized boolean allAcksReceived() {
    // Before any waitForAcks call, numExpectedAcks is 0, so this returns true. ">=" also holds
    // when more acks arrived than were waited for.
    return (numReceivedAcks >= numExpectedAcks);
  }
  
  /** @return The number of expected acks. */
  public synchronized int getNumExpectedAcks() {
    return numExpectedAcks;
  }
  
  /** @return The number of received acks. */
  public synchronized int getNumReceivedAcks() {
    return numReceivedAcks;
  }
  
  /**
   * Waits for all acks given by all entities.<br>
   * This is a blocking method which ends when all acks are received, or if an
   * interrupted exception occurs, or if a timeout occurs.<br>
   * Check state methods to see whether all received, or timed out, for all concerned
   * entities, or some.
   * 
   * @param timeOutInMSec The timeout time, in milliseconds.
   * 
   * @throws TimeoutException If timout got reached before ack from all entities.
   * @throws InterruptedException If thread is interrupted.
   */
  public void waitForAcks(long timeOutInMSec)
      throws TimeoutException, InterruptedException {
    waitForAcks(expectedAcks.size(), timeOutInMSec);
  }
  
  /**
   * Waits for acks given by n entities.<br>
   * This is a blocking method which ends when all acks are received, or if an
   * interrupted exception occurs, or if a timeout occurs.<br>
   * Check state methods to see whether all received, or timed out, for all concerned
   * entities, or some.
   * 
   * @param numExpectedAcks Number of expected acks.
   * @param timeOutMSec Timeout time, in milliseconds.
   * 
   * @throws TimeoutException If timout got reached before ack from all entities.
   * @throws InterruptedException If thread is interrupted.
   */
  public void waitForAcks(int numExpectedAcks, long timeOutMSec)
      throws TimeoutException, InterruptedException {
    // The allowed range is 1 to the number of entities. Waiting for n acks accepts acks from any n
    // entities, not a particular subset.
    if (numExpectedAcks < 1 || numExpectedAcks > expectedAcks.size()) {
      throw new IllegalArgumentException("Wrong number of expected acks, compared to"
            + " number of entities : " + expectedAcks.size());
    }
    this.numExpectedAcks = numExpectedAcks;
    
    // Wait for all acks lock
    synchronized (this) {
      // Acks sent before this call already count, so no wait happens if enough have arrived. wait
      // releases the lock so sendAck can run, and a timeout of 0 waits with no limit.
      if (!allAcksReceived()) {
        // Then wait for timeout
        wait(timeOutMSec);
        // Throw exception in case of timeout
        if (!allAcksReceived()) {
          // Every entity still without an ack is appended. The counter and list keep growing
          // across timed-out calls.
          Iterator< Entry< E, Boolean > > iter = expectedAcks.entrySet().iterator();
          while (iter.hasNext()) {
            Entry< E, Boolean > entry = iter.next();
            if (!entry.getValue()) {
              numEntitiesInTimeout++;
              entitiesInTimeout.add(entry.getKey());
            }
          }
          throw new TimeoutException();
        }
      }
    } // end of synchronized
  }
  
  /**
   * Give from success from the given entity.<br>
   * This may notify the ack manager to stop waiting.
   * 
   * @param entity The entity identifier to add the ack.
   */
  public void sendAck(E entity) {
    synchronized (this) {
      Boolean ack = expectedAcks.get(entity);
      if (ack == null) {
        throw new IllegalArgumentException("This entity is not part of expected acks : "
            + entity);
      }
      // A second ack from the same entity is refused, so numReceivedAcks counts distinct entities.
      if (ack) {
        throw new IllegalStateException("The ack for entity " + entity
            + " cannot be received twice");
      }
      expectedAcks.put(entity, true);
      
      // One more ack received
      numReceivedAcks++;
      if (allAcksReceived()) {
        // Waiters are woken only when the expected count is reached. Earlier acks are just
        // recorded.
        notifyAll();
      }
    }
  }
  
  /** @return The entities whose ack got received. */
  public synchronized List< E > getAckReceivedEntities() {
    // A new list is built on each call. Its order follows HashMap iteration, not the constructor's
    // list.
    List< E > list = new ArrayList< E >();
    Iterator< Entry< E, Boolean > > iter = expectedAcks.entrySet().iterator();
    while (iter.hasNext()) {
      Entry< E, Boolean > entry = iter.next();
      if (entry.getValue()) {
        list.add(entry.getKey());
      }
    }
    return list;
  }
  
  /** @return The entities whose ack is not yet received. */
  public synchronized List< E > getAckNotReceivedEntities() {
    List< E > list = new ArrayList< E >();
    Iterator< Entry< E, Boolean > > iter = expectedAcks.entrySet().iterator();
    while (iter.hasNext()) {
      Entry< E, Boolean > entry = iter.next();
      if (!entry.getValue()) {
        list.add(entry.getKey());
      }
    }
    return list;
  }

  /** @return All entities from which an ack is expected. */
  public synchronized List< E > getExpectedAckEntities() {
    List< E > list = new ArrayList< E >();
    Iterator< E > iter = expectedAcks.keySet().iterator();
    while (iter.hasNext()) {
      list.add(iter.next());
    }
    return list;
  }
}
