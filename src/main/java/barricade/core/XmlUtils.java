package barricade.core;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Class that will help parsing some parts of XML files. Since same code is used
 * pretty much everywhere, it will help NOT using Cut'n paste to save some
 * charges !
 * 
 */

public class XmlUtils {

	/**
	 * Get the value of a tag and check its content : it should only contain
	 * text or comment children.
	 * 
	 * @param element
	 *            The element we want to retrieve the tag value and check
	 * @param tagName
	 *            The tag we want to check
	 * @return A String containing the value
	 * @throws Exception
	 *             Throw an exception if tag don't exists or ill formated
	 */
	public static String checkAndGetStringFromTag(Element element,
			String tagName) throws Exception {
		Node currentNode = null;
		Node textNode = null;
		int content_count = 0; // used to add detection of bad xml tag
		String tagText = null;
		
		try {
			// getElementsByTagName searches all descendants, not just direct children, so a
			// same-named tag nested deeper counts against the one-tag rule.
			NodeList matchingTags = element.getElementsByTagName(tagName);
			if (matchingTags.getLength() != 1)
				throw new Exception("Wrong number of " + tagName
						+ " tags: " + matchingTags.getLength());
			Node eltTag = matchingTags.item(0);
			if (eltTag.getNodeType() != Node.ELEMENT_NODE)
				throw new Exception(tagName
						+ " tag should be an Element.");
			Element tagElement = (Element) eltTag;
			NodeList childNodes = tagElement.getChildNodes();
			
			// check child nodes
			int max = childNodes.getLength();
			for (int i = 0; i < max; i++) {
				currentNode = childNodes.item(i);
				switch (currentNode.getNodeType()) {
				case Node.TEXT_NODE:
					// When text is split by a comment, as in "<a>4<!--x-->0</a>", only the last
					// text node is kept, giving "0".
					content_count++;				// got one TEXT_NODE : remember it
					textNode = currentNode;
					break;
				case Node.COMMENT_NODE:
					break;
				// CDATA sections and child elements land here and are rejected.
				default:
					throw new Exception(tagName
							+ " tag childs should only be text or comments child. " 
							+ "Found a child of type " + currentNode.getNodeType());
				}
			}
            if(content_count == 0) {
                // did not find a text node
                throw new Exception(tagName + " tag has no text child");
            }
            // Whitespace-only content trims to an empty string, which is not rejected here.
            tagText = ((Text) textNode).getNodeValue().trim();
		} catch (Exception e) {
			// Every failure, including the ones thrown above, is rewrapped with the class name and
			// message; the original exception is not kept as cause.
			throw(new Exception("Could not get tag value for tag: " + tagName
					+ " : " + e.getClass().getName() + " : " + e.getMessage()));
		}
		
		//done
		return(tagText);
	}

}
