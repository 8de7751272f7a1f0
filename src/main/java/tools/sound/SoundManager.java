package tools.sound;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class manages several sounds objects, that can be played, looped or
 * stopped.
 *
 */
public class SoundManager
{

  /** The set of sound players, indexed by their sound keys.
   *
   */
  private Hashtable sounds = null;

  
  /**
   * These keys are used only by the test main below.
   */
  private static final String GUIGNOL = "guignol";
  
  private static final String DOOR = "door";
   

  /** 
   * Constructor, loading the sounds of the passed table.
   *
   * @param associativeTable     The hashtable associating sound keys to
   *                             File/String objects.
   *
   * @exception IllegalArgumentException If a value is none of String or File.
   *                                   or stored object is null.
   */
  public SoundManager(Hashtable associativeTable)
  {
    // Check parameters consistency:
    if (associativeTable == null)
    {
      throw new IllegalArgumentException("Table is null!");
    }
    
    // Every sound is loaded up front, so a bad entry fails here rather than at first play.
    sounds = new Hashtable(associativeTable.size());
    
    // Fill out the corresponding entry in the hashtable,
    // after having loaded the sound itself:
    Object key = null;
    Object value = null;
    SoundPlayer soundPlayer = null;
    
    // Any failing entry aborts the constructor, so no manager is returned and players built for
    // earlier entries are dropped.
    for (Enumeration entries = associativeTable.keys(); 
         entries.hasMoreElements(); )
    {
      key = entries.nextElement();
      soundPlayer = null;
      value = associativeTable.get(key);
      
      // A String is looked up through the class loader and a File is read from disk. Any other
      // value type reaches the exception below.
      if (value instanceof String)
      {
        // Take it as a classloader-based resource name:
        soundPlayer = new SoundPlayer((String) value);  
      }
      else if (value instanceof File)
      {
        // Take it as a 'disk-based' file:
        soundPlayer = new SoundPlayer((File) value);        
      }
      else
      {
        throw new IllegalArgumentException(
          "Values of table should be String or File objects!");        
      }
      // Keys are shared with the caller's table, while the values are the new players rather than
      // the caller's Strings or Files.
      sounds.put(key,soundPlayer);
    }

  }

  
  /** 
   * Plays a given sound.
   *
   * @param soundId           The identifier of the sound to play.
   *
   * @exception IllegalArgumentException If soundId is null.
   */
  public void playSound(Object soundId)
  {
    // Playing once is looping with a count of 1.
    loopSound(soundId,1);
  }


  /** 
   * Plays a given sound, possibly more than one time.
   *
   * @param soundId           The identifier of the sound to loop.
   * @param loopNumber        The number of times the sound must be played, 0
   *                          for an infinite loop.
   *
   * @exception IllegalArgumentException If soundId is null.
   */
  public void loopSound(Object soundId, int loopNumber)
  {
    // Check parameters consistency:
    if (soundId == null)
    {
      throw new IllegalArgumentException("Sound key is null!");
    }
    
    // An unknown key is also an IllegalArgumentException, separate from the null-key check.
    SoundPlayer soundPlayer = (SoundPlayer) sounds.get(soundId);
    if (soundPlayer == null)
    {
      throw new IllegalArgumentException(
        "No matching sound player for sound key: <" + soundId + ">");
    }
    
    // Locks the player itself, so concurrent calls through this manager on the same sound do not
    // interleave their updates to it.
    synchronized(soundPlayer)
    {
      soundPlayer.loop(loopNumber);
    }
    
  }


  /** 
   * Stops a given sound.
   *
   * @param soundId           The identifier of the sound to stop.
   *
   * @exception IllegalArgumentException If soundId is null.
   */
  public void stopSound(Object soundId)
  {
    // Check parameters consistency:
    if (soundId == null)
    {
      throw new IllegalArgumentException("Sound key is null!");
    }
    
    SoundPlayer soundPlayer = (SoundPlayer) sounds.get(soundId);
    if (soundPlayer == null)
    {
      throw new IllegalArgumentException(
        "No matching sound player for sound key: <" + soundId + ">");
    }
    
    synchronized(soundPlayer)
    {
      soundPlayer.stop();
    }
    
  }


  /** 
   * Stops all defined sounds.
   */
  public void stopAllSounds()
  {
    SoundPlayer soundPlayer;
    // Hashtable enumeration order is unspecified, so sounds stop in no particular order.
    for (Enumeration soundPlayers = sounds.elements(); 
         soundPlayers.hasMoreElements(); )
    {
      soundPlayer = (SoundPlayer) soundPlayers.nextElement(); 
      synchronized(soundPlayer)
      {
        soundPlayer.stop();
      }
    }
  }


  /** 
   * Plays all defined sounds.
   */
  public void playAllSounds()
  {
    loopAllSounds(1);
  }


  /** 
   * Plays all defined sounds as looped sounds, non-blocking.
   *
   * @param loopNumber        The number of times the sounds must be played, 0
   *                          for an infinite loop.
   */
  public void loopAllSounds(int loopNumber)
  {
    SoundPlayer soundPlayer;
    for (Enumeration soundPlayers = sounds.elements(); 
         soundPlayers.hasMoreElements(); )
    {
      soundPlayer = (SoundPlayer) soundPlayers.nextElement(); 
      synchronized(soundPlayer)
      {
        soundPlayer.loop(loopNumber);
      }
    }
  }


  /** 
   * Main function, used for testing purpose:
   */
  public static void main( String Args[] )
  {
    try
    {
      Hashtable associativeTable = new Hashtable();
      associativeTable.put(GUIGNOL,"t1sp-johnny4.wav");
      associativeTable.put(DOOR,new File("door.wav"));
      SoundManager myBank = new SoundManager(associativeTable);

      // A count of 0 loops forever, so the stopAllSounds call after the 5 s sleep is what ends
      // playback.
      myBank.loopAllSounds(0);
      
      Thread.sleep(5000);

      myBank.stopAllSounds();
      
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

}
