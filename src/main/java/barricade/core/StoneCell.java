/*
 * Play cell variant for stones, with a fixed text label, fixed cell code, and cloning that reuses
 * its image.
 */
package barricade.core;

import java.awt.Image;

public class StoneCell extends PlayCell {

	public StoneCell(Image image) {
		super(image);
	}

	@Override
	public String toString() {
		return "[StoneCell]";
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return new StoneCell(image);
	}

	@Override
	public String getCellsAsXml() {
		return "2-0-0-1-0";
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
			return false;
		// Equality ignores the image, so any two stone cells compare equal.
		return (obj instanceof StoneCell);
	}

}
