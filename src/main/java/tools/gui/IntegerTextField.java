package tools.gui;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Text field dedicated to integer values only.
 *
 */

public class IntegerTextField extends JTextField {

	/**
	 * Constructor
	 */
	public IntegerTextField() {
		super();
	}
	
	/**
	 * Constructor
	 * @param initValue Initial value
	 */
	public IntegerTextField(int initValue) {
		super("" + initValue, 0);
	}
	
	/**
	 * Constructor
	 * @param initValue Initial value
	 * @param columns Number of columns
	 */
	public IntegerTextField(int initValue, int columns) {
		super("" + initValue, columns);
	}
	
	/**
	 *
	 * @see javax.swing.JTextField#createDefaultModel()
	 */
	@Override
	protected Document createDefaultModel() {

		// This document also receives the text given to the constructors, so it is checked the
		// same way.
		return new IntegerTextDocument();

	}

	/**
	 * Get the integer value of this field. Return <tt>0</tt> if any error.
	 * @return The value
	 */
	public int getValue() {
		int value;

		try {
			// Empty text, a lone "-" left by deletions, or any text that does not parse reads as
			// 0.
			value = Integer.parseInt(getText());
		} catch (NumberFormatException e) {
			value = 0;
		}

		return value;
	}

	/**
	 * Document for the text field. Verify that the content was an integer. If
	 * not, then refuse the value.
	 *
	 */
	private static class IntegerTextDocument extends PlainDocument {

		/**
		 *
		 * @see javax.swing.text.PlainDocument#insertString(int,
		 *      java.lang.String, javax.swing.text.AttributeSet)
		 */
		@Override
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {

			if (str == null) {
				return;
			}

			String oldString = getText(0, getLength());
			// The whole text after the insert must parse as an int. So a "-" cannot be typed
			// first, and values past the int range, e.g. 2147483648, are refused. Removals are not
			// checked.
			String newString = oldString.substring(0, offs) + str + oldString.substring(offs);
			try {
				Integer.parseInt(newString);
				super.insertString(offs, str, a);
			} catch (NumberFormatException e) {
				Toolkit.getDefaultToolkit().beep();
			}

        }

	}

}
