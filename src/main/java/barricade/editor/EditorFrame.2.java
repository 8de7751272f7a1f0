package barricade.editor;

import barricade.Barricade;
import barricade.core.Board;
import barricade.core.GameFactory;
import barricade.core.Skin;
import barricade.core.SkinFactory;
import barricade.init.Initializer;
import barricade.init.ResourceFile;
import barricade.init.SkinFile;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import tools.gui.MyImageCreator;
import tools.gui.MyImageFiller;
import tools.gui.MyImageOverlayer;
import tools.gui.mvc.EventProvider;

/**
 * The board editor's main window.
 */
public class EditorFrame extends JFrame implements EventProvider {

        /* Currently edited board */
        private Board board = null;
        /* Current skin */
        private Skin skin = null;
        /* Board background image */
        Image boardImage = null;
        /* Widget stuff */
        private ButtonGroup skinButtonGroup;
        /**
         * Items are built by updateSkinMenu, one per skin, in the same order as skinStrings and
         * skinChecksums.
         */
        private JRadioButtonMenuItem[] skinMenuItems;
        /**
         * Localized skin names, in the alphabetical order used by the menu.
         */
        private String[] skinStrings = null;
        /**
         * Skin file checksums at the same index as skinStrings. They identify the skin to load and
         * are compared with the saved editor skin option.
         */
        private long[] skinChecksums = null;
        /* Grid images */
        static Color GRID_COLOR = Color.BLACK;
        /**
         * Grid line thickness in pixels.
         */
        static int GRID_THICKNESS = 1;
        /**
         * Cell-sized grid line images, one per side, rebuilt by updateGridImages.
         */
        Image gridTopImage = null;
        Image gridLeftImage = null;
        Image gridBottomImage = null;
        Image gridRightImage = null;
        /* Selection images */
        private static Color SELECTION_COLOR = Color.BLUE;
        /**
         * Thicker than GRID_THICKNESS so a selected cell's border stands out from the grid.
         */
        private static int SELECTION_THICKNESS = 2;
        /**
         * Cell-sized selection border images, one per side, rebuilt by updateSelectionImages.
         */
        Image selectionTopImage = null;
        Image selectionLeftImage = null;
        Image selectionBottomImage = null;
        Image selectionRightImage = null;
        /**
         * A cell-sized translucent fill in the selection color.
         */
        Image selectionTransparentImage = null;
        private JButton addColumnButton;
        private JButton addDiagButton;
        private JButton addRowButton;
        private JButton closeButton;
        private JButton copyButton;
        private JButton cutButton;
        private JButton deleteButton;
        private JScrollPane editorPanelScrollPane;
        private JButton fetchButton;
        private JButton generateButton;
        private JButton newButton;
        private JButton openButton;
        private JButton pasteButton;
        private JButton redoButton;
        private JButton reloadButton;
        private JButton removeColumnButton;
        private JButton removeDiagButton;
        private JButton removeRowButton;
        private JButton renameButton;
        private JButton saveAsButton;
        private JButton saveButton;
        private JMenu skinMenu;
        private JButton undoButton;
        private JButton validateButton;
        /* Kinds of cells shown on the toolbar's item buttons */
        private enum CellType {

                /**
                 * HOME_CELL_n and OUT_CELL_n stand for player n and use skin index n-1.
                 */
                FULL_CELL,
                PLAY_CELL,
                GOAL_CELL,
                STONE_CELL,
                HOME_CELL_1,
                HOME_CELL_2,
                HOME_CELL_3,
                HOME_CELL_4,
                HOME_CELL_5,
                HOME_CELL_6,
                OUT_CELL_1,
                OUT_CELL_2,
                OUT_CELL_3,
                OUT_CELL_4,
                OUT_CELL_5,
                OUT_CELL_6
        }

        /**
         * Needs a loaded skin. Every button image is a TOOLBAR_BUTTON_IMG_SIZE square. FULL_CELL
         * tiles the board pattern; the other types overlay centered, scaled skin images on a
         * transparent base.
         */
        private Image createItemButtonImage(CellType type) {
                Image image;
                // A fully transparent base, alpha 0, so only the overlaid cell images show on the
                // button.
                image = MyImageCreator.createUniColorImage(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, new Color(0, 0, 0, 0));
                switch (type) {
                        case FULL_CELL:
                                image = MyImageFiller.createFilledImage(skin.getBoardImagePattern(), Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE);
                                break;
                        case PLAY_CELL:
                                image = MyImageOverlayer.createOverlayedImage(image, skin.getOriginalPlayCellImage().getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
                                break;
                        case GOAL_CELL:
                                image = MyImageOverlayer.createOverlayedImage(image, skin.getOriginalGoalCellImage().getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
                                break;
                        case STONE_CELL:
                                // The cell image goes down first and the pawn on top of it;
                                // reversing the order would hide the pawn.
                                image = MyImageOverlayer.createOverlayedImage(MyImageOverlayer.createOverlayedImage(image, skin.getOriginalStoneCellImage().getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED), skin.getOriginalStonePawnImage().getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
                                break;
                        case HOME_CELL_1:
                                // HOME_CELL_n uses player index n-1, so HOME_CELL_1 through
                                // HOME_CELL_6 map to indices 0 to 5. The home cell is drawn with
                                // that player's pawn on it.
                                image = MyImageOverlayer.createOverlayedImage(MyImageOverlayer.createOverlayedImage(image, skin.getOriginalPlayerHomeCellImage(0).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED), skin.getOriginalPlayerPawnImage(0).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
                                break;
                        case HOME_CELL_2:
                                image = MyImageOverlayer.createOverlayedImage(MyImageOverlayer.createOverlayedImage(image, skin.getOriginalPlayerHomeCellImage(1).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED), skin.getOriginalPlayerPawnImage(1).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
                                break;
                        case HOME_CELL_3:
                                image = MyImageOverlayer.createOverlayedImage(MyImageOverlayer.createOverlayedImage(image, skin.getOriginalPlayerHomeCellImage(2).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED), skin.getOriginalPlayerPawnImage(2).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
                                break;
                        case HOME_CELL_4:
                                image = MyImageOverlayer.createOverlayedImage(MyImageOverlayer.createOverlayedImage(image, skin.getOriginalPlayerHomeCellImage(3).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED), skin.getOriginalPlayerPawnImage(3).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
                                break;
                        case HOME_CELL_5:
                                image = MyImageOverlayer.createOverlayedImage(MyImageOverlayer.createOverlayedImage(image, skin.getOriginalPlayerHomeCellImage(4).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED), skin.getOriginalPlayerPawnImage(4).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
                                break;
                        case HOME_CELL_6:
                                image = MyImageOverlayer.createOverlayedImage(MyImageOverlayer.createOverlayedImage(image, skin.getOriginalPlayerHomeCellImage(5).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED), skin.getOriginalPlayerPawnImage(5).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
                                break;
                        case OUT_CELL_1:
                                // OUT_CELL_n also uses player index n-1 but shows only the cell,
                                // with no pawn.
                                image = MyImageOverlayer.createOverlayedImage(image, skin.getOriginalPlayerOutCellImage(0).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
                                break;
                        case OUT_CELL_2:
                                image = MyImageOverlayer.createOverlayedImage(image, skin.getOriginalPlayerOutCellImage(1).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
                                break;
                        case OUT_CELL_3:
                                image = MyImageOverlayer.createOverlayedImage(image, skin.getOriginalPlayerOutCellImage(2).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
                                break;
                        case OUT_CELL_4:
                                image = MyImageOverlayer.createOverlayedImage(image, skin.getOriginalPlayerOutCellImage(3).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
                                break;
                        case OUT_CELL_5:
                                image = MyImageOverlayer.createOverlayedImage(image, skin.getOriginalPlayerOutCellImage(4).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
                                break;
                        case OUT_CELL_6:
                                image = MyImageOverlayer.createOverlayedImage(image, skin.getOriginalPlayerOutCellImage(5).getScaledInstance(Initializer.TOOLBAR_BUTTON_IMG_SIZE, Initializer.TOOLBAR_BUTTON_IMG_SIZE, Image.SCALE_SMOOTH), MyImageOverlayer.CENTERED, MyImageOverlayer.CENTERED);
                                break;
                        // Leaves the transparent base unchanged.
                        default:
                                break;
                }
                return image;
        }

        /**
          * Update the items in the "skin" menu.
          */
        private void updateSkinMenu() {
                // Must run first: the item array and the loop are sized from the arrays it
                // rebuilds.
                updateSkinsInfo();

                // Old items are dropped and a fresh ButtonGroup is made, so items are never
                // duplicated and a stale group never holds old items.
                skinMenu.removeAll();
                skinMenuItems = new JRadioButtonMenuItem[skinStrings.length];
                skinButtonGroup = new ButtonGroup();
                for (int i = 0; i < skinStrings.length; ++i) {
                        skinMenuItems[i] = new JRadioButtonMenuItem();
                        /* Disable nonauthorized skins */
                        if (!Barricade.isRegistered && !Initializer.isAuthorizedSkinChecksum(skinChecksums[i])) {
                                skinMenuItems[i].setEnabled(false);
                        }
                        /* Set properties */
                        skinMenuItems[i].setText(skinStrings[i]);
                        // The checksum travels as the decimal text of the action command and is
                        // parsed back in the listener, so the two conversions must stay symmetric.
                        skinMenuItems[i].setActionCommand(Long.toString(skinChecksums[i]));
                        skinMenuItems[i].addActionListener(new ActionListener() {

                                public void actionPerformed(ActionEvent event) {
                                        String actionCommand = event.getActionCommand();
                                        // The text always comes from Long.toString above, so the
                                        // parse round-trips to the same checksum.
                                        long checksum = new Long(actionCommand).longValue();
                                        loadSkin(checksum);
                                }
                        });
                        /* Set current skin */
                        if (skinChecksums[i] == Barricade.editorSkinIdOption) {
                                skinMenuItems[i].setSelected(true);
                        }
                        /* Add item to button group and menu */
                        skinButtonGroup.add(skinMenuItems[i]);
                        skinMenu.add(skinMenuItems[i]);
                }
                // Lays the menu out again after its items were replaced.
                skinMenu.validate();
        }

        /**
          * Update info about available skins.
          */
        private void updateSkinsInfo() {
                // Sorting fixes the menu order, and skinStrings[i] and skinChecksums[i] always
                // describe the same skin file.
                List skinFilesList = ResourceFile.alphabeticalSort(Barricade.skinFiles);
                /* Create arrays of strings and checksums that are set for display */
                this.skinStrings = new String[skinFilesList.size()];
                this.skinChecksums = new long[skinFilesList.size()];
                /* Fill in skin names and checksums */
                int i = 0;
                // The index advances with the iterator in the loop header, so both arrays are
                // filled in list order.
                for (Iterator iterator = skinFilesList.iterator(); iterator.hasNext(); i++) {
                        ResourceFile resource = (ResourceFile) iterator.next();
                        skinStrings[i] = resource.getLocalizedName();
                        skinChecksums[i] = resource.getChecksum();
                }
        }

        /**
          * Create a new skin from a skin file.
          * 
          * @param checksum The checksum of the skin file to load.
          */
        private void loadSkin(long checksum) {
                /* Get skin file to load */
                SkinFile skinFile = Barricade.skinFiles.get(checksum);
                // skinFile must not be null, because its name is read at once. The skin is built
                // first, since the toolbar images, size panel and resize below all read it. The
                // property file is then written again by resizeBoard.
                Barricade.logger.finest("Loading " + skinFile.getLocalizedName() + " editor skin...");
                /* Create skin */
                skin = SkinFactory.createSkinFromSkinFile(skinFile.getChecksum(), skinFile.getPath());
                /* Set current skin checksum */
                Barricade.editorSkinIdOption = checksum;
                /* Update property file */
                Initializer.updatePropertyFile();
                /* Update toolbar's items images */
                updateAndSetItemsButtonImages();
                /* Update board size panel */
                updateBoardSizePanel();
                /* update board  */
                resizeBoard(Barricade.editorZoomFactorOption);
        }

        /**
          * Resize the current board and the related images.
          * 
          * @param zoom The zoom to set.
          */
        public void resizeBoard(double zoom) {
                // The zoom is saved and persisted before any image work. Skin images are resized
                // before the background, grid and selection images because those read the skin's
                // cell sizes. The scroll pane is revalidated last so it picks up the new board
                // size.
                Barricade.logger.finest("Resizing board with zoom factor: " + zoom);
                /* Set default zoom */
                Barricade.editorZoomFactorOption = zoom;
                /* Update property file */
                Initializer.updatePropertyFile();
                /* Resize skin images */
                skin.resizeAllImages(zoom);
                /* Create board's background image */
                updateBoardBackgoundImage();
                /* Grid images */
                updateGridImages();
                /* Selection images */
                updateSelectionImages();
                /* Graphical update */
                repaint();
                /* Revalidate scroll pane (to allow scrolling) */
                editorPanelScrollPane.revalidate();
        }

        /**
          * Update the board's background image.
          */
        private void updateBoardBackgoundImage() {
                // With no board open, boardImage keeps whatever it held before.
                if (board != null) {
                        Barricade.logger.finest("Updating editor background image");
                        boardImage = GameFactory.createBoardImage(skin.getBoardImagePattern(), skin.getXCellSize(), skin.getYCellSize(), board.getXSize(), board.getYSize());
                } else {
                        Barricade.logger.finest("null board so no background image update");
                }
        }

        /**
          * Update the grid images.
          */
        private void updateGridImages() {
                Barricade.logger.finest("Updating grid images");
                // Each grid image is one cell in size with a single line on one edge. They are
                // rebuilt on every zoom because the cell size changes.
                gridTopImage = MyImageCreator.createBorderLineImage(skin.getXCellSize(), skin.getYCellSize(), GRID_COLOR, MyImageCreator.Position.TOP, GRID_THICKNESS);
                gridLeftImage = MyImageCreator.createBorderLineImage(skin.getXCellSize(), skin.getYCellSize(), GRID_COLOR, MyImageCreator.Position.LEFT, GRID_THICKNESS);
                gridBottomImage = MyImageCreator.createBorderLineImage(skin.getXCellSize(), skin.getYCellSize(), GRID_COLOR, MyImageCreator.Position.BOTTOM, GRID_THICKNESS);
                gridRightImage = MyImageCreator.createBorderLineImage(skin.getXCellSize(), skin.getYCellSize(), GRID_COLOR, MyImageCreator.Position.RIGHT, GRID_THICKNESS);
        }

        /**
          * Update the selection images.
          */
        private void updateSelectionImages() {
                Barricade.logger.finest("Updating selection images");
                // Same shapes as the grid images, but in the selection color and thicker.
                selectionTopImage = MyImageCreator.createBorderLineImage(skin.getXCellSize(), skin.getYCellSize(), SELECTION_COLOR, MyImageCreator.Position.TOP, SELECTION_THICKNESS);
                selectionLeftImage = MyImageCreator.createBorderLineImage(skin.getXCellSize(), skin.getYCellSize(), SELECTION_COLOR, MyImageCreator.Position.LEFT, SELECTION_THICKNESS);
                selectionBottomImage = MyImageCreator.createBorderLineImage(skin.getXCellSize(), skin.getYCellSize(), SELECTION_COLOR, MyImageCreator.Position.BOTTOM, SELECTION_THICKNESS);
                selectionRightImage = MyImageCreator.createBorderLineImage(skin.getXCellSize(), skin.getYCellSize(), SELECTION_COLOR, MyImageCreator.Position.RIGHT, SELECTION_THICKNESS);

                // Same blue at alpha 50 of 255, about 20% opacity, so cell contents stay visible
                // under the selection.
                Color transparenSelectionColor = new Color(SELECTION_COLOR.getRed(), SELECTION_COLOR.getGreen(), SELECTION_COLOR.getBlue(), 50);
                selectionTransparentImage = MyImageCreator.createUniColorImage(skin.getXCellSize(), skin.getYCellSize(), transparenSelectionColor);
        }

        /**
          * Set the icons of the editor's buttons.
          */
        private void setToolbarsIcons() {
                /* File toolbar */
                newButton.setIcon(new ImageIcon(Barricade.newImage));
                // A new ImageIcon is made for each button on every call.
                openButton.setIcon(new ImageIcon(Barricade.openImage));
                reloadButton.setIcon(new ImageIcon(Barricade.reloadImage));
                saveButton.setIcon(new ImageIcon(Barricade.saveImage));
                saveAsButton.setIcon(new ImageIcon(Barricade.saveAsImage));
                closeButton.setIcon(new ImageIcon(Barricade.closeImage));
                /* Board toolbar */
                generateButton.setIcon(new ImageIcon(Barricade.generateImage));
                fetchButton.setIcon(new ImageIcon(Barricade.fetchImage));
                validateButton.setIcon(new ImageIcon(Barricade.validateImage));
                renameButton.setIcon(new ImageIcon(Barricade.renameImage));
                /* Edit toolbar */
                undoButton.setIcon(new ImageIcon(Barricade.undoImage));
                redoButton.setIcon(new ImageIcon(Barricade.redoImage));
                cutButton.setIcon(new ImageIcon(Barricade.cutImage));
                copyButton.setIcon(new ImageIcon(Barricade.copyImage));
                pasteButton.setIcon(new ImageIcon(Barricade.pasteImage));
                deleteButton.setIcon(new ImageIcon(Barricade.deleteImage));
                /* Resize toolbar */
                removeColumnButton.setIcon(new ImageIcon(Barricade.removeColumnImage));
                addColumnButton.setIcon(new ImageIcon(Barricade.addColumnImage));
                removeRowButton.setIcon(new ImageIcon(Barricade.removeRowImage));
                addRowButton.setIcon(new ImageIcon(Barricade.addRowImage));
                removeDiagButton.setIcon(new ImageIcon(Barricade.removeDiagImage));
                addDiagButton.setIcon(new ImageIcon(Barricade.addDiagImage));
        }
}
