package barricade.editor;

import barricade.Barricade;
import barricade.core.Board;
import barricade.core.Cell;
import barricade.core.CellCoordinates;
import barricade.core.Skin;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;
import tools.gui.mvc.EventProvider;
import tools.gui.mvc.StateKeeper;

public class EditorFrame extends JFrame implements EventProvider { 
    /****** Cette machine est associee a cette fenetre ********/
    private EditorStateMachine stateMachine = null;
    public StateKeeper editorState = null;
    
    /*** Modele du Jeu de Barricade ***/
    private Board board = null;
    
    /*** Skin utilise ***/
    private Skin skin = null;
    
    /*** Gestionnaire de changements a faire et deroulement ***/
    private UndoManager undoManager = new UndoManager();
    
    /*** Cellules copiees dans le presse-papier une seule a la fois ***/
    private Cell[][] copiedCells = null;
    
    /*** Le systeme gere des zones de selections ***/
    boolean someSelectedCells = false;
    /**
     * Upper-left holds the minimum X and maximum Y, and lower-right holds the maximum X and
     * minimum Y, because board Y grows upward. In this class both are set or cleared together with
     * someSelectedCells.
     */
    CellCoordinates selectedCellsUpperLeftCellCoord = null;       
    CellCoordinates selectedCellsLowerRightCellCoord = null;      

    /*** La case de debut d'une zone de selection glissee ***/
    CellCoordinates mousePressedCellCoord = null;
        
    /*** Les raccourcis des boutons de la barre d'items ***/
    private AbstractAction fullCellAction = null;
    private AbstractAction playCellAction = null;
    private AbstractAction goalCellAction = null;
    private AbstractAction stoneCellAction = null;
    private AbstractAction homeCell1Action = null;
    private AbstractAction homeCell2Action = null;
    private AbstractAction homeCell3Action = null;
    private AbstractAction homeCell4Action = null;
    private AbstractAction homeCell5Action = null;
    private AbstractAction homeCell6Action = null;    
    private AbstractAction outCell1Action = null;
    private AbstractAction outCell2Action = null;
    private AbstractAction outCell3Action = null;
    private AbstractAction outCell4Action = null;
    private AbstractAction outCell5Action = null;
    private AbstractAction outCell6Action = null;    

    /*** Composants de la fenetre ***/
    private JButton addColumnButton;
    private JButton addDiagButton;
    private JButton addRowButton;
    private JButton closeButton;
    private JButton copyButton;
    private JButton cutButton;
    private JButton deleteButton;
    private EditorPanel editorPanel;
    private JScrollPane editorPanelScrollPane;
    private JButton fetchButton;
    private JButton fullCellButton;
    private JButton generateButton;
    private JButton goalCellButton;
    private JButton homeCell1Button;
    private JButton homeCell2Button;
    private JButton homeCell3Button;
    private JButton homeCell4Button;
    private JButton homeCell5Button;
    private JButton homeCell6Button;
    private JButton newButton;
    private JButton openButton;
    private JButton outCell1Button;
    private JButton outCell2Button;
    private JButton outCell3Button;
    private JButton outCell4Button;
    private JButton outCell5Button;
    private JButton outCell6Button;
    private JButton pasteButton;
    private JButton playCellButton;
    private JButton redoButton;
    private JButton reloadButton;
    private JButton removeColumnButton;
    private JButton removeDiagButton;
    private JButton removeRowButton;
    private JButton renameButton;
    private JButton saveAsButton;
    private JButton saveButton;
    private JButton stoneCellButton;
    private JButton undoButton;
    private JButton validateButton;

    /*************************************************
     * 
     * Gestion de la selection sur le planche
     * 
     */

    /**
     * 
     * Retourne les cellules precedemment presentes dans les cases selectionnees
     * et ecrase toutes les cellules selectionees par le type de cellule specifiee.
     * 
     * Si aucune cellules n'est currentlement selectionees, la fonction retourne
     * null.
     * 
     *
     * @return Les cellules originellement contenues dans les cases selectionnees
     */
    private Cell[][] overwriteCellsOfSelection(Cell sameTypeCell) {
        Barricade.logger.finest("overwriteCellsOfSelection (Same type cell)");
        
        // This check comes before the selection test, so a null cell throws even when nothing is
        // selected.
        if (sameTypeCell == null) throw new IllegalArgumentException("Same type cell cannot be null");
        if (!someSelectedCells) {
            Barricade.logger.finest("No selected cells");
            return null;
        }
        
        int selectedXPositionMin = selectedCellsUpperLeftCellCoord.getXPosition();
        int selectedYPositionMax = selectedCellsUpperLeftCellCoord.getYPosition();
        int selectedXPositionMax = selectedCellsLowerRightCellCoord.getXPosition();
        int selectedYPositionMin = selectedCellsLowerRightCellCoord.getYPosition();
        
        int xSelectedLength = selectedXPositionMax - selectedXPositionMin + 1;
        int ySelectedLength = selectedYPositionMax - selectedYPositionMin + 1;

        Barricade.logger.finest("Selected cells dimensions : xSelectedLength="+xSelectedLength+", ySelectedLength="+ySelectedLength);

        // Indexed [x][y], with [0][0] at the lower-left selected cell, the same layout
        // getSelection returns.
        Cell[][] originalCells = new Cell[xSelectedLength][ySelectedLength];

        /*
         * Les indices dans originalCells commencent en bas a gauche de la selection,
         * comme les positions des cellules dans le board
         */
        for (int originalCellsIndice1=ySelectedLength-1;originalCellsIndice1 >= 0;originalCellsIndice1--) {
            for (int originalCellsIndice0=0;originalCellsIndice0<xSelectedLength;originalCellsIndice0++) {
                int boardCellXPosition = selectedXPositionMin+originalCellsIndice0;
                // This equals selectedYPositionMin + originalCellsIndice1, so index 0 is the
                // bottom row of the selection. With Y max 5 and Y length 3, index 0 gives 5 - 3 +
                // 0 + 1 = 3, the lowest selected row.
                int boardCellYPosition = selectedYPositionMax-ySelectedLength+originalCellsIndice1+1;


                Cell clonedCell = null;
                try {
                    // The original is cloned before setCell replaces it, so the returned array
                    // does not change with the board.
                    clonedCell = (Cell) board.getCell(boardCellXPosition, boardCellYPosition).clone();
                }
                catch (CloneNotSupportedException e) {
                    throw new IllegalStateException("Not clonable cell : this should not happen : "+board.getCell(boardCellXPosition, boardCellYPosition));
                }
                originalCells[originalCellsIndice0][originalCellsIndice1] = clonedCell;


                Cell cloneForTheBoard = null;
                try {
                    // A fresh clone for each position means no two board cells share one Cell
                    // instance, and sameTypeCell itself never enters the board.
                    cloneForTheBoard= (Cell) sameTypeCell.clone();
                }
                catch (CloneNotSupportedException e) {
                    throw new IllegalStateException("Not clonable cell : this should not happen : "+sameTypeCell);
                }
                board.setCell(boardCellXPosition, boardCellYPosition, cloneForTheBoard);
            }
        }

        Barricade.logger.finest("Original Cells (Same type cell) : \n"+Cell.cellMatrixToString(originalCells));
        
        return originalCells;
    }

    /**
     * 
     * Retourne les cellules contenues dans les cases selectionnees
     * 
     * Si aucune cellule n'est selectionnee, la fonction retourne null.
     * 
     *
     * @param deepCopy Si les objets cellules retournees vont etre reutilisees dans le board, il faut faire une copie profonde.
     *                        Sinon : une reference suffit egalement.
     * @return Les cellules originellement contenues dans les cases selectionnees
     */
    private Cell[][] getSelection(boolean deepCopy) {
        // Returns null, not an empty array, when nothing is selected.
        if (!someSelectedCells) return null;
        
        int selectedXPositionMin = selectedCellsUpperLeftCellCoord.getXPosition();
        int selectedYPositionMax = selectedCellsUpperLeftCellCoord.getYPosition();
        int selectedXPositionMax = selectedCellsLowerRightCellCoord.getXPosition();
        int selectedYPositionMin = selectedCellsLowerRightCellCoord.getYPosition();
        
        int xSelectedLength = selectedXPositionMax - selectedXPositionMin + 1;
        int ySelectedLength = selectedYPositionMax - selectedYPositionMin + 1;

        
        /*
         * Tableau de cellules selectionnees
         * 
         * Les indexes du tableau commencent en bas a gauche de la selection,
         * comme les positions des cellules dans le board
         */
        Cell[][] selectedCells = new Cell[xSelectedLength][ySelectedLength];

        for (int xSelectedIndex=0;xSelectedIndex < xSelectedLength;xSelectedIndex++) {
            for (int ySelectedIndex=0;ySelectedIndex < ySelectedLength;ySelectedIndex++) {
                int xBoardIndex = selectedXPositionMin+xSelectedIndex;
                // Rows are read upward from the lower-right corner's Y, giving the same index
                // order as overwriteCellsOfSelection.
                int yBoardIndex = selectedYPositionMin+ySelectedIndex;
                Cell cell = board.getCell(xBoardIndex, yBoardIndex);
                // Without deepCopy the array holds the board's own Cell objects, so changing them
                // changes the board.
                if (deepCopy) {
                    try {
                        cell = (Cell) cell.clone();
                    }
                    catch (CloneNotSupportedException e) {
                        throw new IllegalStateException("Not clonable cell : this should not happen : "+cell);
                    }
                }
                selectedCells[xSelectedIndex][ySelectedIndex] = cell;
            }
        }
        Barricade.logger.finest("Selected Cells : \n"+Cell.cellMatrixToString(selectedCells));

        return selectedCells;
    }
    
   private void updateSelectedCellVariablesAndDisplay(CellCoordinates endCellCoord) {
        // Returning here leaves the previous selection and display unchanged.
        if (endCellCoord == null) {
            Barricade.logger. finest("Released mouse button out of board area");
            return;
        }
        if (mousePressedCellCoord == null) {
            Barricade.logger.finest("Dragged mouse from board area and now being out of board area");
            return;
        }
        
        // Min and max give the same rectangle whatever direction the mouse was dragged. Pressing
        // at (4,1) and releasing at (2,3) gives upper-left (2,3) and lower-right (4,1).
        int selectedXPositionMax = Math.max(mousePressedCellCoord.getXPosition(),endCellCoord.getXPosition());
        int selectedXPositionMin = Math.min(mousePressedCellCoord.getXPosition(),endCellCoord.getXPosition());
        int selectedYPositionMax = Math.max(mousePressedCellCoord.getYPosition(),endCellCoord.getYPosition());
        int selectedYPositionMin = Math.min(mousePressedCellCoord.getYPosition(),endCellCoord.getYPosition());

        selectedCellsUpperLeftCellCoord = new CellCoordinates(selectedXPositionMin,selectedYPositionMax);
        selectedCellsLowerRightCellCoord = new CellCoordinates(selectedXPositionMax,selectedYPositionMin);        
        someSelectedCells = true;

        Barricade.logger.finest("Selected cells from upper left cell "+selectedCellsUpperLeftCellCoord+" to lowwer right cell "+selectedCellsLowerRightCellCoord);
        updateDisplayWithCurrentState();
   }
    
    
   /*
    * Re-affiche la planche a jour de la situation en cours de traitement
    */
   private void updateDisplayWithCurrentState() {
       // The section is released in finally so an exception while refreshing does not leave it
       // held.
       editorState.takeEventGenerationSection();
       try {
            updateWithNewState(editorState.getCurrentState());
       }
       finally {
            editorState.releaseEventGenerationSection();
       }
   }

   /**
    * 
    * Retourne la cellule de la planche ou le clic de l'utilisateur est fait
    * 
    * Si la case n'est pas sur la planche, null est retourne
    * 
    * @param userClick Le point clique dans le panneau de l'editeur
    * @return La cellule de la planche ou a clique l'utilisateur
    */
    private CellCoordinates editorClickToBoardCellCoordinates(Point userClick) {
        Point boardDisplayAreaOrigin = this.editorPanel.computeBoardDisplayAreaOrigin();

        int boardDisplayAreaXOrigin = (int) boardDisplayAreaOrigin.getX();
        int boardDisplayAreaYOrigin = (int) boardDisplayAreaOrigin.getY();

        int boardDisplayX = (int) userClick.getX()-boardDisplayAreaXOrigin;
        int boardDisplayY = (int) userClick.getY()-boardDisplayAreaYOrigin;

        // Needs board and skin to be set. The area is cell count times pixels per cell: 10 columns
        // of 32 pixels give 320.
        int boardDisplayAreaXLength = this.board.getXSize()*this.skin.getXCellSize();
        int boardDisplayAreaYLenght = this.board.getYSize()*this.skin.getYCellSize();

        // The range check must come before the divisions below. Integer division truncates toward
        // zero, so a click a few pixels left of or above the board would otherwise land in column
        // 0 or the top row.
        boolean clickOnBoardX = boardDisplayX >= 0 && boardDisplayX < boardDisplayAreaXLength;
        boolean clickOnBoardY = boardDisplayY >= 0 && boardDisplayY < boardDisplayAreaYLenght;

        if (clickOnBoardX && clickOnBoardY) {
            int xCellPosition = boardDisplayX / this.skin.getXCellSize();
            // Screen Y grows downward and board Y grows upward, so the row is flipped. With 10
            // rows of 32 pixels, display Y 0 maps to row 9 and display Y 319 maps to row 0.
            int yCellPosition = this.board.getYSize()-1-(boardDisplayY / this.skin.getYCellSize());

            return new CellCoordinates(xCellPosition, yCellPosition);
        }
        return null;
    }
   
    /**
     * 
     * Remet la selection a null
     * 
     */
    private void resetSelection() {
        // All three fields are cleared together so the flag never disagrees with the corners.
        someSelectedCells = false;
        selectedCellsUpperLeftCellCoord = null;     
        selectedCellsLowerRightCellCoord = null;      
    }
   
    /**
     * 
     * Selectionne la case en haut a gauche de la planche
     * si une planche est presente
     * 
     * Dangereux : l'operation de selection (affichage), doit avoir lieu apres
     * 
     */
    private void setInitialSelection() {
        if (board != null) {
            int xPosition = 0;
            int yPosition = this.board.getYSize()-1;
            
            someSelectedCells = true;
            selectedCellsUpperLeftCellCoord = new CellCoordinates(xPosition, yPosition);
            // Both corners are the same cell, giving a 1 by 1 selection at column 0 in the top
            // row. Nothing is redrawn here, so the display must be refreshed after this call. When
            // board is null the previous selection is kept.
            selectedCellsLowerRightCellCoord = new CellCoordinates(xPosition, yPosition);
        }
    }
   
    /************************************************
     * 
     * Gestion des evenements
     * 
     */

    /**
     * 
     * Genere un evenement (associe a un bouton)
     * 
     * @param eventId 
     */
    private void generateEvent(int eventId) {
        /*
         * Il faut avoir le verrou de prise de section d'evenements
         */
        this.editorState.takeEventGenerationSection();
        // The section taken above is not released in this method.
        this.editorState.notifyNewEvent(eventId);
    }
    
    
    /******************************************
     * 
     * Gestion de la StateMachine
     * 
     */

    /*
     * Retourne le plateau modele des actions faites par l'utilisateur
     */
    public Board getBoard() {
        return board;
    }

    public void setBoard(Board board) {
        this.board = board;
    }

    /*
     * Les cellules ont des valeurs de pixels constantes : elles dependent du skin
     */
    public Skin getSkin() {
        return skin;
    }

    public void initStateMachine() {
        Barricade.logger.fine("Initializing state machine");
        this.stateMachine = new EditorStateMachine();
        stateMachine.addEventProvider(this);
        // In state 200 every edition and item button is disabled, so the frame starts with no
        // editing possible.
        stateMachine.startStateMachineWithState(200);
    }

    public StateKeeper getStateKeeper() {
        return editorState;
    }
    public void setStateKeeper(StateKeeper state) {
        this.editorState = state;
    }
    
    /**
     * The whole frame is recomputed from the state and the selection fields, so a change to those
     * fields shows only after this runs.
     */
    public void updateWithNewState(int state) {
        Barricade.logger.finest("updateWithNewState with state : "+EditorStateMachine.stateToString(state));
        updateTitle(state);
        updateMenus(state);
        updateToolBars(state);
        updateInfoPanel(state);
        updateConsolePanel(state);
        updateBoardBackgoundImage();
        
        this.repaint();
        /*
         * Pour que la scroll pane s'ajuste a la taille minimal de son image de pane
         */
        this.editorPanelScrollPane.revalidate();
    }
    private void updateToolBars(int state) {
        Barricade.logger.finest("updateToolBars with state : "+EditorStateMachine.stateToString(state));
        updateFileToolBar(state);
        updateEditionToolBar(state);
        updateItemsToolBars(state);
    }

    private void updateFileToolBar(int state) {
        Barricade.logger.finest("updateFileToolBar with state : "+EditorStateMachine.stateToString(state));
        
        this.newButton.setEnabled(true);
        this.openButton.setEnabled(true);
        this.reloadButton.setEnabled(true);
        this.saveButton.setEnabled(true);
        this.saveAsButton.setEnabled(true);
        this.closeButton.setEnabled(true);
        this.fetchButton.setEnabled(true);
        this.generateButton.setEnabled(true);
        this.validateButton.setEnabled(true);
        this.renameButton.setEnabled(true);
        
        // Only states 200 to 203 are accepted and any other value throws, so a new state has to be
        // added to all three toolbar switches.
        switch (state) {
            // In state 200 only new, open and fetch stay enabled.
            case 200: {
                this.reloadButton.setEnabled(false);
                this.saveButton.setEnabled(false);
                this.saveAsButton.setEnabled(false);
                this.closeButton.setEnabled(false);
                this.generateButton.setEnabled(false);
                this.validateButton.setEnabled(false);
                this.renameButton.setEnabled(false);
                break;
            } case 201: {
                this.reloadButton.setEnabled(false);
                this.saveButton.setEnabled(false);
                break;
            } case 202: {
                this.saveButton.setEnabled(false);
                break;
            } case 203: {
                break;
            } default: {
                throw new IllegalStateException("Uknown state : "+state);
            }
        }
    }
    private void updateEditionToolBar(int state) {
        Barricade.logger.finest("updateEditionToolBar with state : "+EditorStateMachine.stateToString(state));
 
        /*
         * Tout est active par defaut puis desactive selon l'etat
         */
        this.undoButton.setEnabled(true);
        this.redoButton.setEnabled(true);
        
        this.cutButton.setEnabled(true);
        this.copyButton.setEnabled(true);
        this.pasteButton.setEnabled(true);
        this.deleteButton.setEnabled(true);
        
        this.removeColumnButton.setEnabled(true);
        this.addColumnButton.setEnabled(true);
        this.removeRowButton.setEnabled(true);
        this.addRowButton.setEnabled(true);
        this.removeDiagButton.setEnabled(true);
        this.addDiagButton.setEnabled(true);

        switch (state) {
            case 200: {
                this.undoButton.setEnabled(false);
                this.redoButton.setEnabled(false);

                this.cutButton.setEnabled(false);
                this.copyButton.setEnabled(false);
                this.pasteButton.setEnabled(false);
                this.deleteButton.setEnabled(false);

                this.removeColumnButton.setEnabled(false);
                this.addColumnButton.setEnabled(false);
                this.removeRowButton.setEnabled(false);
                this.addRowButton.setEnabled(false);
                this.removeDiagButton.setEnabled(false);
                this.addDiagButton.setEnabled(false);
                break;
            } case 201:
              case 202:
              case 203: {
                  // Undo and redo follow undoManager, so an edit only enables undo once it has
                  // been added there.
                  if (!undoManager.canUndo()) this.undoButton.setEnabled(false);
                  if (!undoManager.canRedo()) this.redoButton.setEnabled(false);

                  if (!someSelectedCells) {
                    this.cutButton.setEnabled(false);
                    this.copyButton.setEnabled(false);
                    this.deleteButton.setEnabled(false);
                  }
                  // Paste needs both a target selection and something in copiedCells.
                  if (!someSelectedCells || copiedCells == null) {
                    this.pasteButton.setEnabled(false);
                  }
                  
                  // In both directions the buttons keep the board size between 3 and 30. Each
                  // diagonal button is checked against both sizes, so it is disabled when either
                  // size is at its limit. The board must be non-null in states 201 to 203.
                  if (board.getXSize() <= 3) {
                    this.removeColumnButton.setEnabled(false);
                    this.removeDiagButton.setEnabled(false);
                  }
                  if (board.getXSize() >= 30) {
                    this.addColumnButton.setEnabled(false);
                    this.addDiagButton.setEnabled(false);
                  }
                  if (board.getYSize() <= 3) {
                    this.removeRowButton.setEnabled(false);
                    this.removeDiagButton.setEnabled(false);
                  }
                  if (board.getYSize() >= 30) {
                    this.addRowButton.setEnabled(false);
                    this.addDiagButton.setEnabled(false);
                  }
                break;
            } default: {
                throw new IllegalStateException("Uknown state : "+state);
            }
        }
    }
    
    
    /**
     * 
     * Les boutons d'items et leurs raccourcis ne sont actives que si des cases sont selectionnees
     * 
     * @param state 
     */
    private void updateItemsToolBars(int state) {
        Barricade.logger.finest("updateItemsToolBars with state : "+EditorStateMachine.stateToString(state));
        fullCellButton.setEnabled(false);
        playCellButton.setEnabled(false);
        goalCellButton.setEnabled(false);
        stoneCellButton.setEnabled(false);
        homeCell1Button.setEnabled(false);
        homeCell2Button.setEnabled(false);
        homeCell3Button.setEnabled(false);
        homeCell4Button.setEnabled(false);
        homeCell5Button.setEnabled(false);
        homeCell6Button.setEnabled(false);
        outCell1Button.setEnabled(false);
        outCell2Button.setEnabled(false);
        outCell3Button.setEnabled(false);
        outCell4Button.setEnabled(false);
        outCell5Button.setEnabled(false);
        outCell6Button.setEnabled(false);
        // All item shortcuts are removed first and bound again only when there is a selection, so
        // the letter and digit keys do nothing while no cell is selected.
        disableItemsButtonsShortcuts();
        
        switch (state) {
            case 200: {
                break;
            } case 201:
              case 202:
              case 203: {
                if (someSelectedCells) {
                    fullCellButton.setEnabled(true);
                    playCellButton.setEnabled(true);
                    goalCellButton.setEnabled(true);
                    stoneCellButton.setEnabled(true);
                    homeCell1Button.setEnabled(true);
                    homeCell2Button.setEnabled(true);
                    homeCell3Button.setEnabled(true);
                    homeCell4Button.setEnabled(true);
                    homeCell5Button.setEnabled(true);
                    homeCell6Button.setEnabled(true);
                    outCell1Button.setEnabled(true);
                    outCell2Button.setEnabled(true);
                    outCell3Button.setEnabled(true);
                    outCell4Button.setEnabled(true);
                    outCell5Button.setEnabled(true);
                    outCell6Button.setEnabled(true);
                    enableItemsButtonsShortcuts();
                }
                break;
            } default: {
                throw new IllegalStateException("Uknown state : "+state);
            }
        }
    }
    
    /**
     * 
     * Cree les actions des raccourcis clavier des boutons d'items
     * 
     */
    private void initializeItemsButtonsShortcuts() {
        // Each action passes a null ActionEvent to its button handler, so the handlers must not
        // use their event. This must run before enableItemsButtonsShortcuts, or null actions go
        // into the ActionMap and the keys do nothing.
        fullCellAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                fullCellButtonActionPerformed(null);
            }
        };
        playCellAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                playCellButtonActionPerformed(null);
            }
        };
        goalCellAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                goalCellButtonActionPerformed(null);
            }
        };
        stoneCellAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                stoneCellButtonActionPerformed(null);
            }
        };
        homeCell1Action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                homeCell1ButtonActionPerformed(null);
            }
        };
        homeCell2Action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                homeCell2ButtonActionPerformed(null);
            }
        };
        homeCell3Action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                homeCell3ButtonActionPerformed(null);
            }
        };
        homeCell4Action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                homeCell4ButtonActionPerformed(null);
            }
        };
        homeCell5Action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                homeCell5ButtonActionPerformed(null);
            }
        };
        homeCell6Action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                homeCell6ButtonActionPerformed(null);
            }
        };
        outCell1Action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                outCell1ButtonActionPerformed(null);
            }
        };
        outCell2Action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                outCell2ButtonActionPerformed(null);
            }
        };
        outCell3Action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                outCell3ButtonActionPerformed(null);
            }
        };
        outCell4Action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                outCell4ButtonActionPerformed(null);
            }
        };
        outCell5Action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                outCell5ButtonActionPerformed(null);
            }
        };
        outCell6Action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                outCell6ButtonActionPerformed(null);
            }
        };
    }
    
    private void enableItemsButtonsShortcuts() {
        JComponent content = this.getRootPane();
        // These keys are bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so they fire
        // whichever component in the window has focus. Calling this again replaces the same
        // entries rather than adding new ones.
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F, 0), "fullCellAction");
        content.getActionMap().put("fullCellAction", fullCellAction);
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_P, 0), "playCellAction");
        content.getActionMap().put("playCellAction", playCellAction);
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_G, 0), "goalCellAction");
        content.getActionMap().put("goalCellAction", goalCellAction);
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_S, 0), "stoneCellAction");
        content.getActionMap().put("stoneCellAction", stoneCellAction);
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_1, 0), "homeCell1Action");
        content.getActionMap().put("homeCell1Action", homeCell1Action);
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_2,0), "homeCell2Action");
        content.getActionMap().put("homeCell2Action", homeCell2Action);
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_3, 0), "homeCell3Action");
        content.getActionMap().put("homeCell3Action", homeCell3Action);
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_4, 0), "homeCell4Action");
        content.getActionMap().put("homeCell4Action", homeCell4Action);
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_5, 0), "homeCell5Action");
        content.getActionMap().put("homeCell5Action", homeCell5Action);
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_6, 0), "homeCell6Action");
        content.getActionMap().put("homeCell6Action", homeCell6Action);
        // Modifier 2 is the Ctrl mask. Ctrl+1 to Ctrl+6 choose the out cells and plain 1 to 6
        // choose the home cells.
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_1,2), "outCell1Action");
        content.getActionMap().put("outCell1Action", outCell1Action);
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_2,2), "outCell2Action");
        content.getActionMap().put("outCell2Action", outCell2Action);
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_3,2), "outCell3Action");
        content.getActionMap().put("outCell3Action", outCell3Action);
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_4,2), "outCell4Action");
        content.getActionMap().put("outCell4Action", outCell4Action);
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_5,2), "outCell5Action");
        content.getActionMap().put("outCell5Action", outCell5Action);
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_6,2), "outCell6Action");
        content.getActionMap().put("outCell6Action", outCell6Action);
    }
}
