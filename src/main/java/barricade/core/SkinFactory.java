package barricade.core;

import barricade.Barricade;
import barricade.init.Initializer;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The skin factory can only create a skin from a skin zip file, which must
 * respect the documented grammar. It will need at least a file called skin.xml,
 * which validate the documented grammar.
 * 
 */

public class SkinFactory {
	
	/**
	 * Looked up by this exact entry name, so the descriptor must sit at the root of the archive.
	 */
	public static final String XML_FILE_NAME = "skin.xml";
    /**
     * Only this exact version string is accepted. Values such as "1" or "1.0.0" fail the
     * comparison.
     */
    private static final String SKIN_V1 = "1.0";

	private SkinFactory() {
	    // should not be instanced
	}

	/**
	 * Every failure surfaces as IllegalStateException. skinID only decides whether the parsed
	 * player colours become the global default.
	 */
	public static Skin createSkinFromSkinFile(long skinID, File file) {
        Barricade.logger.finest("SkinFactory.createSkinFromSkinFile() called with: " + skinID + " and " + file);
	    // A ZipFile object for the skin.zip file
	    ZipFile zipFile = null;
	    
	    // open zipFile
	    try {
	        // The cause is dropped; only the file appears in the message.
	        zipFile = new ZipFile(file);
	    } catch (Exception e) {
	        throw new IllegalStateException("Could not open zip file!: " + file);
	    }
	
	    // get all images from file and put them into a map <String, Image>
	    Map<String, Image> imageMap = loadImagesFromZipFile(zipFile);
	    
	    // get skin xml descriptor
	    ZipEntry xmlFile = zipFile.getEntry(XML_FILE_NAME);
	    // if it is a directory, then not good go to jail directly
	    if (xmlFile == null) {
	        throw new IllegalStateException("Could not find " + XML_FILE_NAME + " in zip skin file: " + file);
	    }
	    if (xmlFile.isDirectory()) {
	        // Directory entries are rejected.
	        throw new IllegalStateException("Should not have a directory in zip skin file.");
	    }
	    
	    // open input stream for xmlFile
	    InputStream is = null;
	    try{
	        is = zipFile.getInputStream(xmlFile);
	    } catch (Exception e) {
	        throw new IllegalStateException("Could not get input stream from XML file!: " + xmlFile);
	    }
	    
	    // load document
	    Skin res = null;
	    // Catching Throwable means any failure while parsing or building the skin, including the
	    // Skin constructor's size checks, is rewrapped with only its message.
	    try {
	        // do the work : this may create other exceptions (IO, and XML specific)
	        res = parseXMLAndCreateSkin(skinID, is, imageMap);
	    }
	    catch(Throwable e) {
            throw new IllegalStateException("Error loading skin xml file : "
                    + e.getMessage());
	    }
	
	    // closing zip file
	    try {
	        zipFile.close();
	    } catch (Exception e) {
	        throw new IllegalStateException("Could not close zip file!");
	    }
	    return(res);
	}

    /**
     * Keys are entry names without the extension, including any folder path: "img/red.png" becomes
     * "img/red". Files that differ only by extension, such as a.gif and a.png, share key "a". The
     * entry enumerated later replaces the earlier one.
     */
    private static Map<String, Image> loadImagesFromZipFile(ZipFile zipFile) {
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        Map<String, Image> res = new HashMap<String, Image>();
        
        while(entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            // if we have a file: check it is gif, jpg or png
            String fileName = entry.getName();
            //image name
            int extPos = fileName.lastIndexOf('.');
            // check there is an extension
            // in the beginning of the file there should be at least 1 char for
            // name, and not extension at the end
            if((extPos  > 0) && (extPos != fileName.length()-1)) {
                // The test above skips names like ".png" (dot at index 0) and "pic." (dot as last
                // character). The extension check is case-insensitive, so "PNG" passes and "jpeg"
                // does not.
                String extension = fileName.substring(extPos+1);
                String imageName = null;
                // check for png JPG GIF
                if((extension.compareToIgnoreCase("gif") == 0)
                        || (extension.compareToIgnoreCase("jpg") == 0)
                        || (extension.compareToIgnoreCase("png") == 0)) {
                    // get Image and add it to map
                    imageName = fileName.substring(0, extPos);
                    // load stream and make image
                    InputStream image_is = null;
                    BufferedImage image = null;
                    try {
                        // ImageIO.read returns null when no installed reader can decode the data.
                        // The null is stored and later reported as "Could not find image".
                        image_is = zipFile.getInputStream(entry);
                        // consider the image is readible
                        image = ImageIO.read(image_is);
                    } catch (Exception e) {
                        throw new IllegalStateException("Could not get input stream from zip entry!: " + entry);
                    }
                    // add it to map
                    res.put(imageName, image);
                }
            }
        }
        
        // we must have seen an image at least
        if(res.size() == 0)
            throw new IllegalStateException("Should at least have seen one gif file.");
            
        //done, return them
        return(res);
    }

    /**
     * Parse a string containing 3 tokens separated by spaces or semicolons and
     * return the corresponding color.
     */
    private static Color parseColorString(String colorString) {
    	int playerRed = 0;
    	int playerGreen = 0;
    	int playerBlue = 0;
        String redStr = null;
        String greenStr = null;
        String blueStr = null;
        
        // Spaces and semicolons both split, and consecutive delimiters collapse, so "255;0;0" and
        // "255; 0; 0" both give three tokens.
        StringTokenizer st = new StringTokenizer(colorString, " ;");
        // should have 3 tokens
        if(st.countTokens() != 3)
            throw new IllegalStateException("Color string should have exactly 3 tokens: " + colorString);
        
        try {
            redStr = st.nextToken();
            greenStr = st.nextToken();
            blueStr = st.nextToken();
            
            playerRed = Integer.parseInt(redStr);
            playerGreen = Integer.parseInt(greenStr);
            playerBlue = Integer.parseInt(blueStr);
            
        }
        catch(Exception e) {
            throw new IllegalStateException("Could not parse color string!: " + colorString);
        }
        
        // Outside the try block: a component outside 0 to 255 makes Color throw
        // IllegalArgumentException, which the caller's Throwable handler rewraps.
        return(new Color(playerRed, playerGreen, playerBlue));
    }
    
	/**
	 * This method will read a XML file containing everything concerning a skin.
	 * To do so it will use the map passed as an argument, which will look for
	 * images with file names !
	 * 
	 * @throws IllegalStateException
	 *             If the grammar is not properly respected or if a value is not
	 *             correct in the skin file.
	 * @throws Exception
	 *             Throw a IO or XML exception.
	 */
    private static Skin parseXMLAndCreateSkin(
            long id,
			InputStream is, 
			Map<String, Image> imageMap) 
			throws Exception {
		// Step 1: create a DocumentBuilderFactory
        Document doc = null;
		try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // do not resolve external entities nor load external DTDs
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // An unsupported feature makes setFeature throw ParserConfigurationException, which is
            // handled below.
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    	    
    	    // Step 2: create a DocumentBuilder
    	    DocumentBuilder db = dbf.newDocumentBuilder();
    	    
            // Step 3: parse the input file to get a Document object
            // this necessitates a catch of 2 xml exceptions and 1 file exception
            doc = db.parse(is);
    	} catch (ParserConfigurationException pce) {
            throw new IllegalStateException("Could not load skin file!: " + pce.getMessage());
        } catch (SAXException se) {
            throw new IllegalStateException("Could not load skin file!: " + se.getMessage());
        } catch (IOException ioe) {
            throw new IllegalStateException("Could not load skin file!: " + ioe.getMessage());
        }

        // Step 4: better normalize the document
        doc.getDocumentElement().normalize();

        // Step 5 : get rootNode and retrieve all its sub-tags one by one
        
        
        // Now, check the version of the file
		Element documentElement = doc.getDocumentElement();
		
		// Lookups on the root search all descendants, so each top-level tag name must appear
		// exactly once anywhere in the document.
		String version = XmlUtils
				.checkAndGetStringFromTag(documentElement, "version");
		if (version.compareTo(SKIN_V1) != 0) {
			throw new IllegalStateException("Not supported skin file version: "
					+ version);
		}
		
		// get and check player Number
		int playerNumber = Integer.parseInt(XmlUtils.checkAndGetStringFromTag(
				documentElement, "playerNumber"));
		// A non-numeric value has already thrown NumberFormatException from parseInt above.
		if (playerNumber < 2)
			throw new IllegalStateException("Number of player should be at least 2: " + playerNumber);
		
		// get and check board image
		String boardImagePatternStr = XmlUtils.checkAndGetStringFromTag(documentElement, "boardImagePattern");
		Image boardImagePattern = null;
		boardImagePattern = imageMap.get(boardImagePatternStr);
        if (boardImagePattern == null)
            throw new IllegalStateException("Could not find image for: " + boardImagePatternStr);
		
		// get and check (parse) indicator images string
		String indicatorImageStr = XmlUtils.checkAndGetStringFromTag(documentElement, "indicatorImage");
	    StringTokenizer st = new StringTokenizer(indicatorImageStr, " ;");
	    // should have 3 tokens: name, number of images and the time they should be displayed
	    if(st.countTokens() != 3) {
			throw new IllegalStateException("Indicator image string should have exactly 3 tokens: " + indicatorImageStr);
	    }
	    // then extract all values
	    String indicatorRootName = st.nextToken();
	    // then get number of indicatorImages
	    int indicatorImageNumber = Integer.parseInt(st.nextToken());
	    if (indicatorImageNumber < 2)
            throw new IllegalStateException(
                    "Should have at least 2 indicator images: "
                            + indicatorImageNumber);
	    // then indicator images time
        int indicatorImageTime = Integer.parseInt(st.nextToken());
        if (indicatorImageTime < 1)
            throw new IllegalStateException(
                    "Indicator image time should be positive: "
                            + indicatorImageTime);
        // then images
        Image[] indicatorImages = new Image[indicatorImageNumber];
        for (int i = 0; i < indicatorImageNumber; i++) {
        	// Indicator images are numbered from 1. For example, "ind;3;500" needs images named
        	// ind1, ind2 and ind3.
        	String imageName = indicatorRootName + (i + 1);
            indicatorImages[i] = imageMap.get(imageName);
            if (indicatorImages[i] == null)
                throw new IllegalStateException("Could not find image for: " + imageName);
        }
        
        // get and check (parse) cell size
		String cellSizeStr = XmlUtils.checkAndGetStringFromTag(documentElement, "cellSize");
	    st = new StringTokenizer(cellSizeStr, " ;");
	    // should have 2 tokens: xCellSize and yCellSize
	    if(st.countTokens() != 2) {
			throw new IllegalStateException("CellSize string should have exactly 2 tokens: " + cellSizeStr);
	    }
	    // then extract the 2 values
	    int xCellSize = Integer.parseInt(st.nextToken());
	    int yCellSize = Integer.parseInt(st.nextToken());

		// get and check playCellImage
		String playCellImageStr = XmlUtils.checkAndGetStringFromTag(documentElement, "playCellImage");
		Image playCellImage = imageMap.get(playCellImageStr);
        if (playCellImage == null)
            throw new IllegalStateException("Could not find image for: " + playCellImageStr);

		// get and check goalCellImage
		String goalCellImageStr = XmlUtils.checkAndGetStringFromTag(documentElement, "goalCellImage");
		Image goalCellImage = imageMap.get(goalCellImageStr);
        if (goalCellImage == null)
            throw new IllegalStateException("Could not find image for: " + goalCellImageStr);

		// get and check stoneCellImage
		String stoneCellImageStr = XmlUtils.checkAndGetStringFromTag(documentElement, "stoneCellImage");
		Image stoneCellImage = imageMap.get(stoneCellImageStr);
        if (stoneCellImage == null)
            throw new IllegalStateException("Could not find image for: " + stoneCellImageStr);

		// get and check stonePawnImage
		String stonePawnImageStr = XmlUtils.checkAndGetStringFromTag(documentElement, "stonePawnImage");
		Image stonePawnImage = imageMap.get(stonePawnImageStr);
        if (stonePawnImage == null)
            throw new IllegalStateException("Could not find image for: " + stonePawnImageStr);

        // now we are left with players : get them, check they are inline with playerNumber
        NodeList player_nl = null;
        Element playersElement = null;
        NodeList playersNodeList = documentElement.getElementsByTagName("players");
		// Exactly one players element is required.
		if (playersNodeList.getLength() != 1)
			throw new IllegalStateException("More than one players tag.");
		Node playersNode = playersNodeList.item(0);
		if (playersNode.getNodeType() != Node.ELEMENT_NODE)
			throw new IllegalStateException("players tag should be an Element.");
		playersElement = (Element) playersNode;
		// got players: get their tags 
		player_nl = playersElement.getElementsByTagName("player");
		// check number
		if (player_nl.getLength() != playerNumber)
			throw new IllegalStateException(
					"Wrong number of player tags: "
							+ player_nl.getLength());

		// now collect images and color of each player
		Image[] players_pawn_images = new Image[playerNumber];
		Image[] players_home_cell_images = new Image[playerNumber];
		Image[] players_out_cell_images = new Image[playerNumber];
		Color[] players_colors = new Color[playerNumber];
		String pawnImageTag, homeCellImageTag, outCellImageTag, colorTag;
		String currentPawnImageStr, currentHomeCellImageStr, currentOutCellImageStr, currentColorStr;
		Image currentPawnImage, currentHomeCellImage, currentOutCellImage;

		for (int i = 0; i < playerNumber; i++) {
			// check if yet another node
			Node current = player_nl.item(i);
			if (current.getNodeType() != Node.ELEMENT_NODE)
				throw new IllegalStateException("player tag should be an Element.");

			Element currentPlayer = (Element) current;

			pawnImageTag = "playerPawnImage";
			// Searched within this player only, so each player needs exactly one of each tag.
			currentPawnImageStr = XmlUtils.checkAndGetStringFromTag(currentPlayer, pawnImageTag);
			currentPawnImage = imageMap.get(currentPawnImageStr);
	        if (currentPawnImage == null)
	            throw new IllegalStateException("Could not find image for: " + currentPawnImageStr);
			players_pawn_images[i] = currentPawnImage;

			homeCellImageTag = "homeCellImage";
			currentHomeCellImageStr = XmlUtils.checkAndGetStringFromTag(currentPlayer, homeCellImageTag);
			currentHomeCellImage = imageMap.get(currentHomeCellImageStr);
            if (currentHomeCellImage == null)
                throw new IllegalStateException("Could not find image for: "
                        + currentHomeCellImageStr);
			players_home_cell_images[i] = currentHomeCellImage;

			outCellImageTag = "outCellImage";
			currentOutCellImageStr = XmlUtils.checkAndGetStringFromTag(currentPlayer, outCellImageTag);
			currentOutCellImage = imageMap.get(currentOutCellImageStr);
            if (currentOutCellImage == null)
                throw new IllegalStateException("Could not find image for: "
                        + currentOutCellImageStr);
			players_out_cell_images[i] = currentOutCellImage;

			colorTag = "color";
			currentColorStr = XmlUtils.checkAndGetStringFromTag(currentPlayer, colorTag);
			players_colors[i] = parseColorString(currentColorStr);			
			
		}
				
		//update default skin colors if needed
		if (Barricade.defaultSkinPlayerColors == null && id == Initializer.DEFAULT_SKIN_VALUE)
			Barricade.defaultSkinPlayerColors = players_colors;
		
		// the Skin constructor checks the images
		return new Skin(
				playerNumber,
				boardImagePattern, 
				indicatorImages,
				indicatorImageTime,
				xCellSize,
				yCellSize,
				playCellImage,
				goalCellImage,
				stoneCellImage,
				stonePawnImage,
				players_pawn_images,
				players_home_cell_images,
				players_out_cell_images,
				players_colors);

	}
}
