package barricade;

import barricade.core.Game;
import barricade.init.Initializer;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import tools.gui.WindowPosition;

public class TestWindow extends javax.swing.JFrame
{
   // --- Session mode ---------------------------------------------------  
   /**
    * Indique si une session de test de l'IA est en cours.
    */
   public static boolean testSessionInProgress = false;

   // --- Test IA ---------------------------------------------------------   
           
   /**
    * Indique la session de test en cours est une session avec hasard
    * (<code>true</code>) ou une session sans hasard (<code>false</code>).
    */
   private boolean randomTestSession = false;
  
   /**
    * Le nom du fichier où sauver les résultats des tests.
    */
   private static final String TEST_OUTPUT_FILE = "Test.log";      
   
   /**
    * Objet de sortie pour écrire les résultats des tests.
    */
   public static FileOutputStream testFileOs = null;
    
   /** Mémoire utilisée (en octets) depuis le dernier appel de la méthode
    * <code>getMemoryUsage()</code> pour la session de test en cours.
    */
   private long curMemoryUsed = 0;
  
   /** Mémoire utilisée (en octets) par le dernier appel de la méthode
    * <code>getMemoryUsage()</code> pour la session de test en cours.
    */
   private long lastMemoryUsed = 0;  
  
   /** Mémoire utilisée (en octets) au total par tous les appels de la méthode
    * <code>getMemoryUsage()</code> pour la session de test en cours.
    */
   private long memoryUsedSum = 0;
  
   /** Mémoire (en octets) utilisée en plus par le dernier appel de la méthode
    * <code>getMemoryUsage()</code> pour la session de test en cours.
    */
   private long memoryDiff = 0;
  
   /** Mémoire minimum (en octets) utilisée entre les différents appels de la 
    * méthode <code>getMemoryUsage()</code> pour la session de test en cours.
    */
   private long minMemory = 0;
  
   /** Mémoire maximum (en octets) utilisée entre les différents appels de la 
    * méthode <code>getMemoryUsage()</code> pour la session de test en cours.
    */
   private long maxMemory = 0;
   
   /**
    * La date de démarrage de la session de test en cours.
    */
   private Date sessionStartDate = null;
   
   /**
    * Date de lancement de la dernière partie de test en cours.
    */
   private long lastGameStartTime = -1;
   
   /**
    * Durée totale en millisecondes de toutes les parties de test.
    */
   private long gamesTimeSum = 0;
   
   /**
    * Nombre de parties de test démarrées pour la session de test en cours.
    */
   private int nTestGames = 0;
   
   /**
    * Noms des plateaux disponibles.
    */
   private String[] boardNames = null;
   
   /**
    * Nom du plateau à tester.
    */
   private String testBoardName = null;
   
   /** Nombre de joueurs pour la prochaine partie de test à démarrer.
    */
   private int nTestPlayers = 0;

   /** Indexes des joueurs pour la prochaine partie de test à démarrer.
    */
   private int[] testPlayerIndexes = null;

   /** Noms des joueurs pour la prochaine partie de test à démarrer.
    */
   private String[] testPlayerNames = null;
         
   /**
    * Nombre de gagnes pour chaque index de joueur.
    */
   private int[] nWonGamesPerPlayer = null;
   
   /**
    * Choix du mode par équipe au hasard pour les tests avec hasard. 
    */
   private boolean randomTeamGame = true;

   /**
    * Choix du plateau au hasard pour les tests avec hasard. 
    */
   private boolean randomBoard = true;
   
   /**
    * Numéro des équipes des joueurs pour la prochaine partie de test à 
    * démarrer.
    */
   private int[] testPlayerTeams = null;
         
   /**
    * Flag indiquant si la prochianne partie de test à démarrer est une partie
    * avec équipes.
    */
   private boolean teamGame = false;

   /**
    * Nombre d'équipes dans la partie de test à démarrer.
    */
   private int nTeams = 0;
        
   /** 
    * Nombre de parties de test à plus de 2 joueurs jouées en mode 
    * avec équipes.
    */
   private int nTeamGamePlayed = 0;
    
   /** 
    * Nombre de parties de test jouées par plateau.
    */
   private int nBoardPlayed[] = null;
   
   /**
    * Index du plateau de la partie de test en cours.
    */
   private int curBoardIndex = -1;
         
   /** 
    * Nombre de parties de test jouées par plateau et en mode avec équipes.
    */
   private int nTeamGamePlayedPerBoard[] = null;
    
   /** 
    * Nombre de parties de test jouées par plateau et par nombre de joueurs.
    */
   private int nPlayersPlayedPerBoard[][] = null;
   
   /**
    * Nombre de parties de test jouées par plateau, en mode avec équipes et par 
    * nombre d'équipes.
    */
   private int nTeamsPlayedPerBoard[][] = null;
   
   /** Durée totale des parties de test jouées par plateau.
    */
   private long gameDurationPerBoard[] = null;
     
   //Variables declaration - do not modify//GEN-BEGIN:variables
   private javax.swing.JScrollPane scrollPane;
   private javax.swing.JTextArea testOutputTextArea;
   //End of variables declaration//GEN-END:variables
   
   /**
    * Cree une nouvelle instance de <code>TestWindow</code>.
    */
   public TestWindow(boolean randomTestSession) 
   {
      super();
  
      // Generated stuff
      initComponents();
      
      // Custom stuff
      this.randomTestSession = randomTestSession;
   }
   
   
   /**
    * @see java.awt.Container#getPreferredSize()
    */
   @Override
   public Dimension getPreferredSize() 
   {
      // pack() in initComponents uses this size, so the window opens at 450 by 450 whatever the
      // text area's rows and columns.
      return new Dimension(450, 450);
   }
   
   
   /**
    * Affiche un texte dans la fenêtre de test et l'ecrit dans le fichier Test.log.
    * @param text le texte à ecrire.
    */
   public void print(String text)
   {
      testOutputTextArea.append(text);
      
      // Mettre a jour le scroll pane
      int max = scrollPane.getVerticalScrollBar().getMaximum();
      // Moving the scroll bar to its maximum keeps the newest text in view.
      scrollPane.getVerticalScrollBar().setValue(max);
 
      // Ecrire dans le fichier de test
      try 
      {
         // Each piece of text is flushed at once, so Test.log stays up to date while the session
         // runs. The bytes use the platform default charset.
         testFileOs.write(text.getBytes());
         testFileOs.flush();
      } 
      catch (IOException ex) 
      {
         // A write failure is only logged; the text still appears in the window.
         Barricade.logger.finest("Could not write the following message to Test.log: "+text+
                                            " error: "+ex.getMessage());
      }
   }
   
   
   /**
    * Affiche un texte avec nouvelle ligne dans la fenêtre de test et l'ecrit dans 
    * le fichier Test.log.
    * @param text le texte à ecrire.
    */
   public void println(String text)
   {
      print(text);
      print("\n");
   }
   
   
   /**
    * Initialiser les paramètres d'une session de test sans hasard.
    */
   public void getNoRandomTestParameters()
   {
      // Configurer les parametres tu test IA comme si c'etait une partie normal mais 
      // avec l'IA pour chacun des joueurs
      // Partie via la fenetre de test
      int nPlayers = Barricade.game.getNPlayers();
      testBoardName = Barricade.menuBar.getSelectedBoardName();
      boolean allPlayers = true;
      // With two players there is nothing to choose, so both are used without asking.
      if (nPlayers > 2)
         allPlayers = askForBooleanInput("Utiliser tous les joueurs disponibles ?");
      
      if (!allPlayers)
      {
         // Choisir pour chaque joueur sont numero
         int playerCount = -1;
         do
         {
            playerCount = askForIntegerInput("Nombre de joueurs (2-"+nPlayers+") ?");
            if ((playerCount < 2) || (playerCount > nPlayers))
               println(playerCount+" : nombre de joueurs invalide pour ce plateau !");
         }
         while ((playerCount < 2) || (playerCount > nPlayers));
         nTestPlayers = playerCount;
         println("Nombre de joueurs: "+nTestPlayers);
         
         testPlayerIndexes = new int[nTestPlayers];
         testPlayerNames = new String[nTestPlayers];
         testPlayerTeams = new int[nTestPlayers];
         for (int i = 0 ; i != nTestPlayers ; i++)
         {
            // -1 marks slots not chosen yet. isValidPlayerNumber only compares against slots
            // before i, which are already filled.
            testPlayerIndexes[i] = -1;
            testPlayerTeams[i] = -1;
         }
         
         // Team play is never offered in this mode, so testPlayerTeams stays -1.
         teamGame = false; // As no Rule for teamGame
         int playerNumber = -1;
         for (int i = 0 ; i != nTestPlayers ; i++)
         {
            do
            {
               playerNumber = askForIntegerInput("Numéro pour le joueur "+(i+1)+" ?");
               if (!isValidPlayerNumber(playerNumber, i))
                  println(playerNumber+" : numéro de joueur invalide (inexistant ou déjà sélectionné) !");
            }
            while (!isValidPlayerNumber(playerNumber, i));
            println("Joueur numéro "+playerNumber+" sélectionné");
            // Numbers typed by the user are 1-based; seat indexes are 0-based.
            testPlayerIndexes[i] = playerNumber-1;
            testPlayerNames[i] = "Joueur"+playerNumber;
         }
      }
      else
      {
         // All seats are used in board order, each named after its 1-based number.
         nTestPlayers = nPlayers;
            
         testPlayerIndexes = new int[nTestPlayers];
         testPlayerNames = new String[nTestPlayers];
         testPlayerTeams = new int[nTestPlayers];
         teamGame = false; // As no Rule for teamGame
         for (int i = 0 ; i != testPlayerIndexes.length ; i++)
         {
            testPlayerIndexes[i] = i;
            testPlayerNames[i] = "Joueur"+(i+1);
            testPlayerTeams[i] = -1;
         }

      }
   }
   
   
   /**
    * Renvoie <code>true</code> si le numéro est valide. Un numéro de joueur est
    * valide si le numéro est >= 1, si <= nombre de joueurs du plateau et si le
    * numéro n'a pas déjà été sélectionné.
    * @param playerNumber le numéro de joueur à tester.
    * @param i l'index utilisé maintenant.
    * @return <code>true</code> si le numéro est valide.
    */
   private boolean isValidPlayerNumber(int playerNumber, int i) 
   {
      if (playerNumber < 1)
         return false;
      if (playerNumber > Barricade.game.getNPlayers())
         return false;
      
      int playerIndex = playerNumber-1;
      // Only the slots already filled (0 to i-1) are compared, so a number chosen twice is
      // refused.
      for (int j = 0 ; j != i ; j++)
         if (testPlayerIndexes[j] == playerIndex)
            return false;
      return true;
   }
   
   
   /**
    * Affiche un résumé de la partie en cours dans la fenêtre de test.
    */
   private void displayTestGameSummary()
   {
      println("");
      // nTestGames counts finished games, so the game starting now is number nTestGames+1.
      println("     DEMARRAGE DE LA PARTIE DE TEST NUMERO "+(nTestGames+1)+" :");
      Date date = new Date();
      DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL, 
                                             DateFormat.LONG, Locale.FRANCE);
      println("Démarrage : " +df.format(date));
      // displayTestSessionStats uses the start time kept here to measure this game's duration.
      lastGameStartTime = date.getTime();
      println("Plateau : " +testBoardName);
      println("Partie "+(teamGame ? "avec équipes" : "sans équipes"));
      println(nTestPlayers+" joueurs sélectionnés :");
      for (int i = 0 ; i != testPlayerIndexes.length ; i++)
      {         
         print("  Joueur "+(i+1)+" : nom : "+testPlayerNames[i]+
               " - index : "+testPlayerIndexes[i]);
         String team = "";
         if (teamGame)
            team = " - équipe : "+(testPlayerTeams[i]+1);
         println(team);
      }
      int iPlayer = Barricade.game.getPlayerTurn();
      println("Joueur qui commence : " +Barricade.game.getPlayer(iPlayer).getName());
      println("Six permet de rejouer : "+(Barricade.game.isSixPlaysAgain() ? "oui" : "non"));
      println("");
   }
   

   /**
    * Ouvre une boîte de dialogue pour demander un nombre entier.
    *
    * @param message le message de la boîte de dialogue. 
    * @return la réponse de l'utilisateur.
    */
   private int askForIntegerInput(String message) 
   {
      int value = -1;
      while (true) 
      {
         JOptionPane pane = new JOptionPane(message, 
                               JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
         pane.setWantsInput(true);
         JDialog dialog = pane.createDialog(this, "Entrer un nombre");
         dialog.setVisible(true);
         String inputValue = (String)pane.getInputValue();        
         try 
         {
            // Any integer ends the loop, negative ones included; callers check the range
            // themselves.
            value = (new Integer(inputValue)).intValue();
            break;
         } 
         catch (NumberFormatException e) 
         {
            // Cancelling or closing the dialog leaves the input at
            // JOptionPane.UNINITIALIZED_VALUE, the string "uninitializedValue", which does not
            // parse. The question is then asked again, so this method only returns once a number
            // has been entered.
            if (inputValue.equals("uninitializedValue"))
               println("Impossible d'annuler: valeur nécessaire !");
            else
               println(inputValue+" : n'est pas un nombre !");
         }
      }
      return value;
   }
  
   
   /**
    * Ouvre une boîte de dialogue pour demander un boolean.
    *
    * @param message le message de la boîte de dialogue. 
    * @return la réponse de l'utilisateur.
    */
   private boolean askForBooleanInput(String message) 
   {
      // Closing the dialog counts as No.
      return (JOptionPane.showConfirmDialog(this, message, 
                   "Choisir une option", JOptionPane.YES_NO_OPTION) 
                       == JOptionPane.YES_OPTION);
   }
   
   
   private void initComponents() {//GEN-BEGIN:initComponents
      // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
      scrollPane = new JScrollPane();
      testOutputTextArea = new JTextArea();

      //======== this ========
      setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
      // The close button does nothing; only stopAiTestSession disposes of this window.
      setTitle("R\u00e9sultats des tests");
      setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
      setName("testWindow");

      //---- testOutputTextArea ----
      testOutputTextArea.setColumns(20);
      testOutputTextArea.setEditable(false);
      testOutputTextArea.setRows(5);
      scrollPane.setViewportView(testOutputTextArea);
      getContentPane().add(scrollPane, BorderLayout.CENTER);
      pack();
      // JFormDesigner - End of component initialization  //GEN-END:initComponents
   }  
        
   
   /**
    * Démarre une session de test automatique.
    * @param randomTestSession indique s'il faut démarrer une session de test avec
    * hasard ou sans hasard.
    */
   public static void startAiTestSession(boolean randomTestSession)
   {
      String mode = randomTestSession ? "(random mode)" : "(no random mode)";
      Barricade.logger.fine("Starting AI test session "+mode);
      // The flag must be set before startNewTestGame, which throws otherwise.
      testSessionInProgress = true;
      
      // Ouvrir la fenêtre de résultats des tests
      Barricade.testWindow = new TestWindow(randomTestSession);
      // The window is shown before the parameter dialogs, which use it as their parent.
      WindowPosition.centerWindowOnScreen(Barricade.testWindow);
      Barricade.testWindow.setIconImage(Barricade.iconImage);
      Barricade.testWindow.setVisible(true);
      
      // Créer ou écraser un nouveau fichier de test
      File testFile = new File(Initializer.userAppDataDir+File.separator+TEST_OUTPUT_FILE);
      try 
      {
         // Opening the stream truncates any Test.log left from an earlier session. It must be open
         // before the first println, which writes to it.
         testFileOs = new FileOutputStream(testFile);
      } 
      catch (FileNotFoundException ex) 
      {
         Barricade.logger.finest("Error creating test file: "+ex.getMessage());
      }
      // Afficher les paramètres du test dans la fenêtre de résultats
      String testMode = randomTestSession ? "(avec hasard)" : "(sans hasard)";
      Barricade.testWindow.println("Test de l'IA "+testMode+" ...");
      Barricade.testWindow.println("Résultats sauvés dans "+testFile.getAbsolutePath());
      
      // Demander un ensemble de paramètres pour la prochaine partie de test
      // ou les paramètres qui vont être utilisés pout toutes les 
      // parties de test de la session s'il s'agit d'une session de test sans hazard
      if (!randomTestSession)
         Barricade.testWindow.getNoRandomTestParameters();
      else
         Barricade.testWindow.getRandomTestParameters();
      
      // Lancer une nouvelle partie de test
      Barricade.testWindow.startNewTestGame(true);
   }
   
   
   /**
    * Initialiser les infos nécessaires au test de la partie suivante.
    */
   public void getRandomTestParameters()
   {
      // Définir les paramètres de la partie suivante à démarrer automatiquement
      // par le test
      randomBoard = askForBooleanInput("Choix du plateau au hasard ?");
      // Only the board and team-mode choices are fixed for the whole session. Player count, seats
      // and teams are drawn again for each game in initTestGame.
      if (!randomBoard)
         testBoardName = Barricade.menuBar.getSelectedBoardName(); 
      randomTeamGame = askForBooleanInput("Choix du mode équipe au hasard ?");
   }
   
   
   /**
    * Arreter une session de test automatique.
    */
   public static void stopAiTestSession()
   {
      Barricade.logger.fine("Stopping AI test session");
      try 
      {
         // The file is closed before the flag is cleared and the window disposed. After this,
         // startNewTestGame throws until a new session starts.
         testFileOs.close();
      } 
      catch (IOException ex) 
      {
         Barricade.logger.finest("Error closing Test.log: "+ex.getMessage());
      }
      testSessionInProgress = false;
      Barricade.menuBar.loadBoardForTestSession();
      TestWindow testWindow = Barricade.testWindow;
      testWindow.setVisible(false);
      testWindow.dispose();
      // Cleared so that no later code reaches the disposed window through Barricade.testWindow.
      Barricade.testWindow = null;
   }
   
   
   /**
    * Démarre la prochaine partie de test dans un autre Thread que le GUI.
    */
   public void startNewTestGame(boolean initTestSesstionStats)
   {
      if (!testSessionInProgress)
         throw new IllegalStateException("Test session should be in progress");
      // The game is started on its own thread so the Swing event thread is not blocked. true
      // resets the session statistics for the first game; false records the game that just
      // finished.
      TestGameStarter testGameStarter = new TestGameStarter(initTestSesstionStats);
      testGameStarter.setName("Test game starter");
      testGameStarter.start();
   }
   

   /**
    * Retourne le nombre d'octets de mémoire utilisé par la JVM.
    * Débloque la mémoire inutilisée pour calculer la mémoire nécessaire au 
    * programme le plus précisément possible.
    * @return le nombre d'octets de mémoire utilisé par la JVM.
    */
   private static long getMemoryUsage()
   {
      // L'appel System.gc() ci dessous ne garantit pas que le 
      // ramasse miche soit effectué. C'est cependant le cas dans la plupart 
      // des implémentations de la JVM.
      System.gc();
      // totalMemory is the heap currently reserved by the JVM, free space inside it included, so
      // these figures follow the heap size rather than live objects.
      return Runtime.getRuntime().totalMemory();
   }
   
   
   /**
    * Initialiser toutes les variables utilisée pour les stats
    * de la session de test en cours.
    */
   private void initTestSessionStats()
   {
      // Date de démarrage de la session de test
      sessionStartDate = new Date();
      
      // Durée des parties
      nTestGames = 0;
      lastGameStartTime = -1;
      gamesTimeSum = 0;
      
      // Noms des plateaux
      boardNames = Barricade.menuBar.getBoardNames();
      
      // nWonGamesPerPlayer is sized from nTestPlayers, so the player selection must be done before
      // this runs.
      if (!randomTestSession)
      {
         // Nombre de parties gagnées par index de joueur
         nWonGamesPerPlayer = new int[nTestPlayers];
         for (int i = 0 ; i != nWonGamesPerPlayer.length ; i++)
            nWonGamesPerPlayer[i] = 0;
      }
      else
      {
         // Nombre de parties jouées en mode par équipes
         nTeamGamePlayed = 0;
         
         // Nombre de parties jouées par plateau        
         int nBoards = boardNames.length;
         nBoardPlayed = new int[nBoards];
         for (int i = 0 ; i != nBoardPlayed.length ; i++)
            nBoardPlayed[i] = 0;
       
         // Nombre de parties jouées par plateau en mode par équipes      
         nTeamGamePlayedPerBoard = new int[nBoards];
         for (int i = 0 ; i != nTeamGamePlayedPerBoard.length ; i++)
            nTeamGamePlayedPerBoard[i] = 0;
   
         // Nombre de parties jouées par plateau et par nombre de joueurs
         nPlayersPlayedPerBoard = new int[nBoards][];
         for (int i = 0 ; i != nPlayersPlayedPerBoard.length ; i++)
            nPlayersPlayedPerBoard[i] = null;
   
         // Nombre de parties jouées par plateau, en mode par équipes et par 
         // nombre d'équipes
         nTeamsPlayedPerBoard = new int[nBoards][];
         for (int i = 0 ; i != nTeamsPlayedPerBoard.length ; i++)
            nTeamsPlayedPerBoard[i] = null;
               
         // Durée totale des parties de test jouées par plateau
         gameDurationPerBoard = new long[nBoards];
         for (int i = 0 ; i != gameDurationPerBoard.length ; i++)
            gameDurationPerBoard[i] = 0;
      }
   }


   /**
    * Mettre à jour toutes les variables de gestion de la mémoire utilisée
    */
   private void updateMemoryStats()
   {
      // Mémoire dispo (allouée) sur la machine virtuelle
      curMemoryUsed = getMemoryUsage();
      // lastMemoryUsed starts at 0, so the first difference equals the first sample. With samples
      // 100 then 120: diff is 20, sum 220, min 100, max 120.
      memoryDiff = curMemoryUsed-lastMemoryUsed;
      memoryUsedSum += curMemoryUsed;
      lastMemoryUsed = curMemoryUsed;                  
      // A minMemory of 0 means no sample has been taken yet.
      if ((curMemoryUsed <= minMemory) || (minMemory == 0))
         minMemory = curMemoryUsed;
      if (curMemoryUsed >= maxMemory)
         maxMemory = curMemoryUsed;            
   }
   
   
   /**
    * Mettre à jour toutes les statistiques de la session de test en cours
    */
   private void updateTestSessionStats()
   {
      // Session globale de test
      nTestGames++;
      
      // Stats de memoire
      updateMemoryStats();
      
      if (!randomTestSession)
      {
         // Stats de la partie de test précédente
         // Déterminer l'index du joueur qui a gagné la partie précédente.
         // Pour se faire utiliser le getPlayerTurn qui est identique
         int iPlayer = Barricade.game.getPlayerTurn();
         int i = 0;
         // The winner's seat index is looked up in testPlayerIndexes, so nWonGamesPerPlayer is
         // indexed by selection order, the same as testPlayerNames, not by seat.
         for (i = 0 ; i != testPlayerIndexes.length ; i++)
         {
            if (testPlayerIndexes[i] == iPlayer)
               break;
         }
         nWonGamesPerPlayer[i]++;         
      }
      else
      {
         // nPlayers is the board's seat count, which sizes the per-board rows; nTestPlayers is how
         // many actually played.
         int nPlayers = Barricade.game.getNPlayers();
      
         if (teamGame)
         {
            // Nombre de parties jouées en mode par équipes
            nTeamGamePlayed++;

            // Nombre de parties jouées par plateau en mode par équipes   
            nTeamGamePlayedPerBoard[curBoardIndex]++;
            
            // Nombre de parties jouées par plateau, en mode par équipes et par nombre d'équipes
            if (nPlayers > 2)
            {
               if (nTeamsPlayedPerBoard[curBoardIndex] == null)
               {
                  // Slot k counts games with k+1 teams. nTeams is at least 2, so slot 0 never
                  // counts anything, and the display loop starts at 1.
                  nTeamsPlayedPerBoard[curBoardIndex] = new int[nPlayers-2+1]; // Indexation à 1 et pas 0
                  for (int i = 0 ; i != nPlayers-2+1 ; i++)
                     nTeamsPlayedPerBoard[curBoardIndex][i] = 0;
               }
               nTeamsPlayedPerBoard[curBoardIndex][nTeams-1]++;
            }
         }
   
         // Nombre de parties jouées par plateau
         nBoardPlayed[curBoardIndex]++;
   
         // Nombre de parties jouées par plateau et par nombre de joueurs
         if (nPlayersPlayedPerBoard[curBoardIndex] == null)
         {
            nPlayersPlayedPerBoard[curBoardIndex] = new int[nPlayers];
            for (int i = 0 ; i != nPlayers ; i++)
               nPlayersPlayedPerBoard[curBoardIndex][i] = 0;
         }
         // Slot k counts games with k+1 players. nTestPlayers is at least 2, so slot 0 stays zero
         // and the display skips it. The row is sized from the board's seat count the first time
         // that board is played.
         nPlayersPlayedPerBoard[curBoardIndex][nTestPlayers-1]++;
      }
   }
   
   
   /**
    * Afficher les statistiques de la session de test en cours.
    */
   private void displayTestSessionStats()
   {
      // Afficher quelques stats de test dans la fenêtre de test
      println("");
      println("     STATISTIQUES DE LA SESSION DE TEST :");
      println("Mode de la session : "+(randomTestSession ? "avec hasard" : "sans hasard"));
      if (randomTestSession)
         println("Choix du plateau au hasard : "+(randomBoard ? "oui" : "non"));
      if (randomTestSession)
         println("Choix du mode équipe au hasard : "+(randomTeamGame ? "oui" : "non"));
      DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG, Locale.FRANCE);
      println("Date du démarrage de la session : "+df.format(sessionStartDate));
      println("Mémoire utilisée par le processus : "+curMemoryUsed+" octets ("+
                (memoryDiff > 0 ? "+" : "")+memoryDiff+" octets)");
      long sum = 0;      
      // The divisor is nTestGames+1 because one memory sample is taken when the session starts and
      // one more after each finished game. After 2 games, memoryUsedSum holds 3 samples.
      if (nTestGames > 0)
         sum = (memoryUsedSum/(nTestGames+1));
      else
         sum = curMemoryUsed;
      println("Mémoire utilisée en moyenne par le processus : "+sum+" octets");
      println("Mémoire minimum utilisée par le processus: "+minMemory+" octets");
      println("Mémoire maximum utilisée par le processus: "+maxMemory+" octets");
            
      // Durée de la dernière partie de test
      long timeDiff = -1;
      // lastGameStartTime stays -1 until displayTestGameSummary has run once, so the first call,
      // made before any game, prints no duration. nTestGames is then 0, so the -1 is never added
      // to the sums either.
      if (lastGameStartTime != -1)
      {
         timeDiff = System.currentTimeMillis()-lastGameStartTime;
         // Whole minutes and seconds, truncated: 125400 ms gives 125 s, printed as "2 min 5 sec".
         int seconds = (int)(timeDiff/1000);
         int minutes = seconds/60;
         seconds = seconds%60;
         String min = ""+minutes;
         String sec = ""+seconds;
         String duration = min+" min "+sec+" sec";
         println("Durée de la dernière partie : "+duration);
      }

      // Nombre de parties de test jouées
      println("Nombres de parties jouées : "+nTestGames);

      // Durée moyenne d'une partie
      if (nTestGames > 0)
      {
         // This method has side effects: it adds the last game's duration to gamesTimeSum here and
         // to gameDurationPerBoard below. It must therefore run exactly once per finished game, or
         // the averages count a game twice.
         gamesTimeSum += timeDiff;
         int seconds = (int)((gamesTimeSum/nTestGames)/1000);
         int minutes = seconds/60;
         seconds = seconds%60;
         String min = ""+minutes;
         String sec = ""+seconds;
         String duration = min+" min "+sec+" sec";
         println("Durée moyenne d'une partie : "+duration);
      }

      if (!randomTestSession)
      {
         // Nombre de gagnes pour chaque index de joueur
         for (int i = 0 ; i != nWonGamesPerPlayer.length ; i++)
         {
            int n = nWonGamesPerPlayer[i];
            println("Nombre de parties gagnées par "+testPlayerNames[i]+" : "+n);
         }
      }
      else
      {
         // Mettre à jour le temps de parties pour le dernier plateau testé
         if (curBoardIndex != -1)
            gameDurationPerBoard[curBoardIndex] += timeDiff;

         // Nombre de parties de test jouées à plus de 2 joueurs et en mode par équipes
         println("Nombre de parties jouées en équipe : "+nTeamGamePlayed);

         // Nombre de parties de test jouées par plateau
         for (int i = 0 ; i != nBoardPlayed.length ; i++)
         {
            println("Statistiques du plateau "+boardNames[i]+" :");
            println("  Parties jouées : "+nBoardPlayed[i]);

            // Statistiques par nombre de joueurs
            print("  Parties jouées par nombre de joueurs : ");
            // A curBoardIndex of -1 means no game has been played in this session, so nothing is
            // shown yet.
            if ((curBoardIndex != -1) && (nPlayersPlayedPerBoard[i] != null))
            {
               int nnPlayers[] = nPlayersPlayedPerBoard[i];
               // Starts at slot 1 (2 players); slot 0 would hold one-player games, which never
               // occur.
               for (int j = 1 ; j != nnPlayers.length ; j++) // Index a 1!
               {
                  print((j+1)+" joueurs = "+nnPlayers[j]); // Index a 1!
                  // Ne rien afficher pour nombre de joueurs = 0
                  if (j == nnPlayers.length-1) // Index a 1!
                     println("");
                  else
                     print(" ; ");
               }
            }
            else
               println("non disponible");

            // Statistiques par nombre de d'équipes et par nombre de joueurs
            println("  Parties jouées en équipe : "+nTeamGamePlayedPerBoard[i]);
            print("  Parties jouées par nombre d'équipes : ");
            if ((curBoardIndex != -1) && (nTeamsPlayedPerBoard[i] != null))
            {
               int iNTeams[] = nTeamsPlayedPerBoard[i];
               for (int j = 1 ; j != iNTeams.length ; j++) // Index a 1!
               {
                  print((j+1)+" équipes = "+iNTeams[j]); // Index a 1!
                  // Ne rien afficher pour nombre de teams = 0
                  if (j == iNTeams.length-1) // Index a 1!
                     println("");
                  else
                     print(" ; ");
               }
            }
            else
               println("non disponible");

            // Statistiques par par durée moyenne d'une partie
            print("  Durée moyenne d'une partie : ");
            // Skips the division for boards not played yet, which would divide by zero.
            if (nBoardPlayed[i] > 0)
            {
               int seconds = (int)((gameDurationPerBoard[i]/nBoardPlayed[i])/1000);
               int minutes = seconds/60;
               seconds = seconds%60;
               String min = ""+minutes;
               String sec = ""+seconds;
               String duration = min+" min "+sec+" sec";
               println(duration);
            }
            else
               println("non disponible"); 
         }
      }
   }
   
   
   /**
    * Initialiser le plateau à utiliser pour le prochain test
    */
   public String initTestBoard(String[] boardNames)
   {
      String boardName = null;
            
      if (randomTestSession)
      {
         if (randomBoard)
         {
            // Choisir un plateau au hasard
            Random random = new Random();
            random.setSeed(System.nanoTime());   
            // nextInt(length) gives an index from 0 to length-1, so boardNames must not be empty.
            int boardIndex = random.nextInt(boardNames.length);
            testBoardName = boardNames[boardIndex];
            boardName = boardNames[boardIndex];
         }
         else
            boardName = testBoardName;
      }
      else
         boardName = testBoardName;
      
      // Index du plateau parmi les plateaux connus de la session
      for (int i = 0 ; i != this.boardNames.length ; i++)
      {
         // The loop uses the session list in the field this.boardNames, not the parameter of the
         // same name. If testBoardName is not found, curBoardIndex keeps its previous value.
         if (this.boardNames[i].equals(testBoardName))
         {
            curBoardIndex = i;
            break;
         }
      }
      
      return boardName;
   }
   
   
   /**
    * Initialiser le modèle avec un ensemble de paramètres par hasard.
    */
   public void initTestGame(Game model)
   {
      int nPlayers = model.getNPlayers();
      String[] playerNames = new String[nPlayers];
      int[] playerKinds = new int[nPlayers];
      int[] levelIndexes = new int[nPlayers];
      int[] playerTeams = new int[nPlayers];
      for (int i = 0 ; i != nPlayers ; i++)
      {
         playerNames[i] = null;
         playerKinds[i] = -1;
         levelIndexes[i] = -1;
         playerTeams[i] = -1;
      }
      Random random = new Random();
      // Seeded from nanoTime so each game gets a different draw.
      random.setSeed(System.nanoTime());
      int startingPlayerIndex = 0;
      boolean sixPlaysAgain = false;

      // In a session without randomness, the players come from getNoRandomTestParameters and stay
      // the same for every game. sixPlaysAgain then stays false.
      if (randomTestSession)
      {
         // Définir les paramètres de la partie suivante à démarrer automatiquement
         // par le test
            
         // Plateau
            testBoardName = Barricade.menuBar.getSelectedBoardName();
            
         // Nombre de joueurs au hasard, au moins 2
            nTestPlayers = 0;
            while (nTestPlayers < 2)
               nTestPlayers = random.nextInt(nPlayers + 1) ; 
            
            testPlayerIndexes = new int[nTestPlayers];
            testPlayerNames = new String[nTestPlayers];
            testPlayerTeams = new int[nTestPlayers];
            for (int i = 0 ; i != nTestPlayers ; i++)
            {
               testPlayerIndexes[i] = -1;
               testPlayerNames[i] = null;
               testPlayerTeams[i] = -1;
            }
            
            // Choisir au hasard les places des joueurs
               boolean[] seatTaken = new boolean[nPlayers];
               for (int i = 0 ; i != seatTaken.length ; i++)
                  seatTaken[i] = false;
               for (int i = 0 ; i != nTestPlayers ; i++)
               {
                  int testPlayerIndex = -1;
                  do
                  {
                     // Draws again until a free seat comes up. This ends because nTestPlayers
                     // never exceeds nPlayers.
                     testPlayerIndex = random.nextInt(nPlayers);
                  }
                  while (seatTaken[testPlayerIndex]); // chercher une place vide
                  testPlayerIndexes[i] = testPlayerIndex;
                  seatTaken[testPlayerIndex] = true; // bloquer la place
               }
               
               // Mode par équipes
               teamGame = false;
               nTeams = 0;
               if (nTestPlayers > 2)
               {
                  if (randomTeamGame)
                     teamGame = random.nextInt(2) == 1;
                  else
                     teamGame = false;
                  // nextInt(nTestPlayers) gives 0..nTestPlayers-1 and values under 2 are redrawn,
                  // so a 4-player game gets 2 or 3 teams. nTestPlayers > 2 ensures that range is
                  // not empty.
                  if (teamGame)
                  {
                  
                     // choisir le nombre d'equipes au hasard
                     while (nTeams < 2)
                        nTeams = random.nextInt(nTestPlayers);
                  
                     // All team numbers are drawn again until every team from 0 to nTeams-1 has at
                     // least one player, so no team is left empty.
                     boolean coherence = false;
                     while (!coherence)
                     {
                        // Choisir le numéro d'equipe
                        for (int i = 0 ; i != testPlayerTeams.length ; i++)
                           testPlayerTeams[i] = random.nextInt(nTeams);
                           
                        // controler la validite du tableau:
                        // - il faut pour chaque i entre 0 et nTeams-1 au moins un joueur qui le possède
                        boolean[] teamHasPlayer = new boolean[nTeams];
                        for (int i = 0 ; i != teamHasPlayer.length ; i++)
                           teamHasPlayer[i] = false;
                           
                        for (int i = 0 ; i != testPlayerTeams.length ; i++)
                           teamHasPlayer[testPlayerTeams[i]] = true;
                           
                        int nFilledTeams = 0;
                        for (int i = 0 ; i != teamHasPlayer.length ; i++)
                           if (teamHasPlayer[i])
                              nFilledTeams++;
                        if (nFilledTeams == nTeams)
                           coherence = true;
                     }
                  }
               }         

            // Noms des joueurs
            for (int i = 0 ; i != nTestPlayers ; i++)
            {
               int testTeam = testPlayerTeams[i];
               String teamSuffix = "";
               if (teamGame)
                  teamSuffix = "_E"+(testTeam+1);
               // Names follow selection order, not seats: the second selected player in team index
               // 0 is named "Joueur2_E1".
               testPlayerNames[i] = "Joueur"+(i+1)+teamSuffix;
            }
         
         // Six permet de rejouer
            if (random.nextInt(2) == 1)
               sixPlaysAgain = true;
      }
      // Démarrage commun à tous : avec ou sans random
      // Numéro du joueur qui commence
      int firstPlayer = random.nextInt(testPlayerIndexes.length);
      // The starting player is drawn among the selected players and turned into a seat index,
      // since the model's arrays are indexed by seat.
      startingPlayerIndex = testPlayerIndexes[firstPlayer];
      
      // Noms, équipes et type des joueurs
      for (int i = 0 ; i != testPlayerIndexes.length ; i++)
      {
         // Seats not chosen for this test keep null and -1 in the arrays passed to the model.
         int playerIndex = testPlayerIndexes[i];
         
         playerNames[playerIndex] = testPlayerNames[i];
         playerKinds[playerIndex] = 1;
            
         // Niveau par hasard de 0 à 2
         levelIndexes[playerIndex] = random.nextInt(3);
            
         // Without teams, playerTeams stays -1 for every seat.
         if (teamGame)
            playerTeams[playerIndex] = testPlayerTeams[i];
      }
      model.initialize(playerNames, playerKinds, levelIndexes, 
                       playerTeams, startingPlayerIndex, 0, sixPlaysAgain);
   }
   
   
   /**
    * Classe gérant le test d'une partie de test dans un autre Thread que le GUI.
    */
   private class TestGameStarter extends Thread
   {  
      /**
       * Indique la stats de la session de test doivent être initialisées.
       */
      private boolean _initSession = true;
      
      
      /**
       * Cree un nouvel objet <code>TestGameStarter</code>.
       */
      public TestGameStarter(boolean initSession)
      {
         _initSession = initSession;
      }
      
      
      /**
       * @see Runnable#run()
       */
      @Override
      public void run()
      {
         // The first run only takes the baseline memory sample, since no game has been played yet.
         // Later runs update the stats before newGame, because they read the finished game through
         // Barricade.game. displayTestGameSummary comes last because it reads the new game's
         // starting player.
         if (_initSession)
         {
            // Initialiser les statistiques utilisées pour la session
            initTestSessionStats();

            // Initialiser les variables de gestion de la mémoire utilisée
            updateMemoryStats();            
         }
         else
         {     
            // Mettre à jour toutes les variables de gestion de la mémoire utilisée
            // et mettre à jour toutes les statistiques utilisées pour la session
            updateTestSessionStats();
         }   
         
         // Afficher les stats de la session de test dans la fenêtre des résultats des tests
         displayTestSessionStats();
        
         // Recharger le plateau de jeu
         Barricade.menuBar.loadBoardForTestSession();
         
         // Lancer une nouvelle partie de test sur le plateau
         Barricade.menuBar.newGame();

         // Affiche le résumé de la partie dans la fenêtre de test
         Barricade.testWindow.displayTestGameSummary();
      }
   }
}
