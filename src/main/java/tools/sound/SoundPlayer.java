package tools.sound;

import barricade.Barricade;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.player.Player;

/**
 * Basic sound player.
 * Valid sample files should be in PCM format, wave ('.wav' files), AU format,
 * files ('.au') or MP3 ones.
 * Instanciate one class instance per sound.
 *
 */
public class SoundPlayer
{

  /**
   * The thread that will actually play the sound.
   */
  private PlayerThread playerThread = null;


  /**
   *  Identifier 
   */
  private String soundId = null;



  /** 
   * True if this player concerns an MP3 file.
   */
  private boolean isMp3 = false ;


  /** 
   * Buffer containing the sound file data.
   */
  private byte[] buf = null ;


  /** 
   * Format of the audio data:
   */
  protected AudioFormat audioFormat = null ;
  

  /** 
   * Number of 'frames' 
   */
  protected long nFrames = -1 ;


  /** 
   * Constructor: file must be accessible through a classloader. 
   *
   * @param soundFileName The name of the classloader-based sound resource.
   *
   * @exception IllegalArgumentException The parameter is null.
   * @exception IllegalArgumentException Sound file cannot be accessed.
   * @exception IllegalArgumentException Sound file size is 0.
   */
  public SoundPlayer(String soundFileName)
  {
    // Check parameters consistency:
    if (soundFileName == null)
    {
      throw new IllegalArgumentException("Passed sound resource is null");
    }
    
    // Get a classloader-based input stream on the file:
    ClassLoader classLoader = getClass().getClassLoader() ;
    
    // The name is resolved by this class's own class loader, and a null stream means it was not
    // found there.
    InputStream inStream = 
      classLoader.getResourceAsStream(soundFileName);
      
    if (inStream == null)
    {
      throw new IllegalArgumentException(
        "Passed sound resource does not exist: " + soundFileName);
    }
    
    // Get size of the file directly:
    long fileSize = 0 ;
    try
    {

      int offset = 0 ; 
      int bufferSize = 512 ;
      byte[] oneShotBuffer = new byte[bufferSize] ;
      int len = 0 ;
      // The resource size is not known in advance, so this first pass only counts bytes. The
      // stream is then reopened for the real read.
      while ( ( len = inStream.read( oneShotBuffer,0,bufferSize ) ) 
            != -1 )
      {
        fileSize = fileSize + len ;
      }
      inStream.close() ;
        
      if ( fileSize == 0 )
      {
        // This exception is not an IOException, so it passes the catch blocks below unchanged.
        throw new IllegalArgumentException(
          "Sound file size is 0: " + soundFileName);
      }
        
      // Reinit the input stream, as mark/reset does not work:
      inStream = classLoader.getResourceAsStream(soundFileName) ;
      // The whole sound is kept in memory. Every playback reads from this array and never from the
      // resource again.
      buf = new byte[ (int) fileSize ] ;
        
      offset = 0 ;
      int numBytesRead = 0 ;
      int numBytesRemaining = (int) fileSize ;
      // read may return fewer bytes than asked, so the loop repeats until exactly fileSize bytes
      // are copied.
      while ( numBytesRemaining != 0 )
      {
        numBytesRead = inStream.read(buf, offset, numBytesRemaining) ;
        offset += numBytesRead ;
        numBytesRemaining -= numBytesRead ;
      }
      inStream.close() ;
      
    }
    catch (FileNotFoundException e)
    {
      throw new IllegalArgumentException(
        "Cannot access sound file: " + e.getMessage());    
    }
    catch (IOException e)
    {
      throw new IllegalArgumentException(
        "Cannot access sound file: " + e.getMessage());
    }

    
    // Are we processing an MP3 file?
    int mp3Idx = soundFileName.lastIndexOf( ".mp3" ) ;
    int len = soundFileName.length() ;

    // A name ending in ".mp3" puts the match at length minus 4; for "a.mp3", index 1 equals 5 - 4.
    // The test is case-sensitive, so ".MP3" takes the non-MP3 path.
    if ( mp3Idx == len - 4 )
    {
      isMp3 = true ;
    }
    
    // If not an MP3 file (thus a standard sound file): 
    if ( ! isMp3 )
    {
      // Load file to play:
      AudioInputStream audioInputStream = null;
      // Buffering stream to ensure Mark/Reset will work:
      InputStream bufferedIn = 
        new BufferedInputStream(
          classLoader.getResourceAsStream(soundFileName));
      
      try
      {
        // Reading from an InputStream may need mark/reset to probe the header, which the buffered
        // wrapper above supplies. That wrapper is a third stream opened on the resource.
        audioInputStream = AudioSystem.getAudioInputStream(bufferedIn);

        // Only the format is kept. The stream is closed, and audio data later comes from buf.
        audioFormat = audioInputStream.getFormat() ;
      
        audioInputStream.close() ;
      }
      catch (UnsupportedAudioFileException e)
      {
        throw new IllegalArgumentException(
          "Passed sound file format is not supported: " + e.getMessage());
      }
      catch (IOException e)
      {
        throw new IllegalArgumentException(
          "Cannot access sound file: " + e.getMessage());
      }
    
      // fileSize counts every byte of the file including its header; 44,100 bytes with 4-byte
      // frames gives 11,025 frames. MP3 players skip this step and keep audioFormat null and
      // nFrames at -1.
      nFrames = fileSize / audioFormat.getFrameSize() ;

    }
    
    soundId = soundFileName;
    
  }



  /** 
   * Constructor : file must be accessible directly. 
   *
   * @param soundFile         The sound file.
   *
   * @exception IllegalArgumentException The parameter is null.
   * @exception IllegalArgumentException File does not exist.
   * @exception IllegalArgumentException Sound file cannot be accessed.
   * @exception IllegalArgumentException Sound file size is 0.
   */
  public SoundPlayer(File soundFile)
  {
    // Check parameters consistency:
    if (soundFile == null)
    {
      throw new IllegalArgumentException("Passed sound file is null");
    }
    if (soundFile.exists() == false)
    {
      throw new IllegalArgumentException(
        "Passed sound file does not exist: " + soundFile.getAbsolutePath());
    }
    
    // Get size of the file directly:
    long fileSize = soundFile.length();
    if (fileSize == 0)
    {
      throw new IllegalArgumentException(
        "Sound file size is 0: " + soundFile.getName());
    }
    try
    {
      FileInputStream inStream = 
        new FileInputStream( soundFile ) ;
        
      // Same full read into memory as the resource constructor, but the size comes from
      // File.length instead of a counting pass.
      buf = new byte[ (int) fileSize ] ;
        
      int offset = 0 ;
      int numBytesRead = 0 ;
      int numBytesRemaining = (int) fileSize ;
        
      while ( numBytesRemaining != 0 )
      {
        numBytesRead = inStream.read( buf, offset, numBytesRemaining ) ;
        offset += numBytesRead ;
        numBytesRemaining -= numBytesRead ;
      }
      inStream.close() ;
      
    }
    catch (FileNotFoundException e)
    {
      throw new IllegalArgumentException(
        "Cannot access sound file: " + e.getMessage());    
    }
    catch (IOException e)
    {
      throw new IllegalArgumentException(
        "Cannot access sound file: " + e.getMessage());
    }

    // Are we processing an MP3 file?
    String fileName = soundFile.getAbsolutePath();
    int mp3Idx = fileName.lastIndexOf( ".mp3" ) ;
    int len = fileName.length() ;

    if ( mp3Idx == len - 4 )
    {
      isMp3 = true ;
    }
    
    // If not an MP3 file (thus a standard sound file):
    if ( ! isMp3 )
    {
      // Load file to play:
      AudioInputStream audioInputStream = null;
      try
      {
        audioInputStream = AudioSystem.getAudioInputStream( soundFile );
      
        audioFormat = audioInputStream.getFormat();
        
        audioInputStream.close();
      }
      catch (UnsupportedAudioFileException e)
      {
        throw new IllegalArgumentException(
          "Passed sound file format is not supported: " + e.getMessage());
      }
      catch (IOException e)
      {
        throw new IllegalArgumentException(
          "Cannot access sound file: " + e.getMessage());
      }
      
      nFrames = fileSize / audioFormat.getFrameSize() ;
    
    }
    
    // Used only to name playback threads. Here it is the bare file name, while the resource
    // constructor uses the full resource name.
    soundId = soundFile.getName();
  }



  /** 
   * Plays the sound possibly more than once.
   *
   * @param loopNumber        The number of times the sound must be played, 0
   *                          for an infinite loop.
   */
  public void loop(int loopNumber) 
  {
    try
    {
      // Each call starts a fresh thread and replaces the reference, so stop() reaches only the
      // latest one. A negative count makes the thread constructor throw, and since that is caught
      // and printed here, the caller sees no exception.
      playerThread = new PlayerThread(loopNumber);
      playerThread.setName("Sound player " + soundId + " ("
        + loopNumber + " loops)");
      playerThread.start();
    }
    catch (Exception e) 
    { 
      e.printStackTrace() ; 
    }
  }


  /** 
   * Plays the sound once.
   */
  public void play() 
  {
    
    try
    {
      // Same as loop(1), except that the thread name has no loop count.
      playerThread = new PlayerThread(1);
      playerThread.setName("Sound player " + soundId);
      playerThread.start();
    }
    catch (Exception e) 
    { 
      e.printStackTrace() ; 
    }
    
  }



  /** 
   * Stops the current playing.
   */
  public void stop()
  {
    if (playerThread != null)
    {
      // interrupt is overridden to only set the stop flag, so playback ends at the next chunk
      // boundary rather than immediately.
      playerThread.interrupt();
    }  
    // Clearing the reference makes a second stop() do nothing.
    playerThread = null;
  }


  /** 
   * Main function, used for testing purpose:
   */
  public static void main ( String Args[] )
  {
    try
    {
      SoundPlayer player1 = new SoundPlayer(new File("t1sp-johnny4.wav"));
      SoundPlayer player2 = new SoundPlayer(new File("door.wav"));
      
      player1.loop(0);
      player2.loop(0);
      echo("Waiting...");
      
      Thread.sleep(5000);
      
      echo("Stopping sound 1...");
      player1.stop();

      echo("Waiting...");
      Thread.sleep(5000);
      echo("Stopping sound 2...");
      player2.stop();

      echo("Playing sound 1 once");
      player1.play();

      echo("Waiting...");
      Thread.sleep(5000);

      echo("Playing sound 1 twice");
      player1.loop(2);

      echo("End of main");

    }
    catch(Exception e)
    {
      e.printStackTrace() ;
    }
  }


  /** 
   * Logs a message at the finest level:
   */
  public static void echo(String message)
  {
    Barricade.logger.finest(message);
  }




  /**
   * Internal class for PlayerThread, defined to provide the looping feature.
   *
   */
  protected class PlayerThread extends Thread
  {
    /** Says if playing must be stopped */
    protected boolean stop = false;

    /**
     * Number of times the sound must be played or looped, (0 for an infinite
     * loop).
     */
    protected int loopCount = -1 ;


    /** 
     * Constructor for the PlayerThread.
     *
     * @param loopNumber      The number of times the sound must be played.
     *
     */
    public PlayerThread(int loopNumber)
    {
      // Check parameters consistency:
      if (loopNumber < 0)
      {
        // 0 is allowed and means loop forever; only negative counts are rejected.
        throw new IllegalArgumentException(
          "Loop number must be non strictly positive!: " + loopNumber);
      }
      
      loopCount = loopNumber ;
    }



    /**
     * This method is called when PlayerThread.start() is called.
     */
    public void run()
    {

      AudioInputStream audioInputStream = null ;
      SourceDataLine auline = null ;
      Player player = null ;


      // Handles loop: must at least be run once:
      boolean loopForever = false ;
      // With a count of 0, loopForever stays true and the loop condition depends only on stop, so
      // playback repeats until stopped. A count of 2 plays twice (2 to 1 to 0).
      if ( loopCount == 0 )
      {
        loopForever = true ;
      }
      
      do
      {
        // Buffering stream to ensure mark/reset will work:
        BufferedInputStream bufferedIn = null ;
      
        // A new stream over buf is built on each pass, so every repetition starts from the first
        // byte.
        bufferedIn = new BufferedInputStream(
          new ByteArrayInputStream(buf) ) ;

        
        if ( SoundPlayer.this.isMp3 )
        {
          try
          {
            player = new Player( bufferedIn ) ;
          
        
            // play(10) decodes at most 10 frames per call, so the stop flag is checked between
            // short bursts.
            while ( ( ! player.isComplete() ) && ( ! stop ) )
            {
              player.play(10) ;
            }
          }
          catch (JavaLayerException e)
          {
            // Thrown on the player thread, this ends only that thread; the caller of loop() never
            // sees it.
            throw new IllegalArgumentException(
              "JLayer error: " + e.getMessage());
          }
        }
        else // Not an MP3:
        {
          // nFrames caps how much of buf is read as audio frames.
          audioInputStream = new AudioInputStream( bufferedIn,
                                                   audioFormat,
                                                   nFrames ) ;
        
          // Create a line to play the sound on:
          DataLine.Info info = new DataLine.Info(
            SourceDataLine.class, audioFormat ) ;
          try
          {
            // A new line is obtained and opened on every repetition.
            if ( auline != null )
            {
              auline.close() ;
            }
            auline = (SourceDataLine) AudioSystem.getLine(info) ;
            auline.open() ;
          }
          catch (LineUnavailableException le)
          {
            throw new RuntimeException(
              "No sound line available for sound playback!: " 
              + le.getMessage());
          }
        
          auline.start() ;     
        
          try
          {
            int nBytesRead = 0 ;
            byte[] audioData = new byte[10000] ;
            while( ( nBytesRead = 
                     audioInputStream.read( 
                       audioData, 0, audioData.length) ) != -1 
                   && !stop )
            {
              if( nBytesRead > 0 )
              {
                auline.write(audioData, 0, nBytesRead) ;
              }
            }
        
            // drain blocks until queued audio has played, so a stopped sound still plays out what
            // was already written.
            auline.drain() ;
          }
          catch (IOException e)
          {
            // Calls the overridden interrupt, which sets stop and so ends the repeat loop.
            interrupt() ;
          }
        }

        loopCount -= 1 ;

      }
      while ( ( ! stop ) && ( ( loopForever ) || ( loopCount > 0 ) ) ) ;

    
      // Closes only the player or line of the last pass. If an exception ended the thread earlier,
      // this point is never reached.
      if ( ( SoundPlayer.this.isMp3 ) )
      {
        player.close();
      }
      else
      {
        try
        {
          audioInputStream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace() ;
        }
        
        auline.close();
      }
    }


    /** 
     * Stop playing the sound (method inherited from Thread).
     */
    public void interrupt()
    {     
      // Does not call Thread.interrupt, so the thread's interrupt status never changes and a
      // blocked call is not woken. Only the flag checks in run() react.
      stop = true;
    }
    
  }


}
