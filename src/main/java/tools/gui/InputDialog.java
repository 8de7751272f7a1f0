package tools.gui;

import java.awt.Component;
import java.awt.Toolkit;
import java.text.MessageFormat;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Dialogs to query an information from the user.
 *
 *
 */

public class InputDialog {

	/**
	 * Ask to the user to enter a String value, until he enters a valid value.
	 * Size is not verified.
	 *  
	 * @param parent Parent component or <tt>null</tt>
	 * @param title Dialog title
	 * @param message Message about the value to input
	 * @param initialValue Initial value for to-be-entered value
	 * @return The value entered by the user
	 */
	public static String askForString(Component parent, String title, String message,
			String initialValue) {
		
		// maxLength 0 turns the size check off; only an empty input is refused.
		return askForString(parent, title, message, initialValue, 0, null, null);
		
	}

	/**
	 * Ask to the user to enter a String value, until he enters a valid value.
	 * Size is only verified if <code>maxLength</code> strictly greater than 
	 * <tt>0</tt>.
	 *  
	 * @param parent Parent component or <tt>null</tt>
	 * @param title Dialog title
	 * @param message Message about the value to input
	 * @param initialValue Initial value for to-be-entered value
	 * @param maxLength Maximum length for the input text. If negative or 0, size is not verified.
	 * Else, size is verified.
	 * @param sizeErrorPattern Pattern shown in case of bad size. {0} is replaced by 
	 * <tt>maxLength</tt> value. Can be <tt>null</tt> if <tt>maxLength</tt> is not verified.
	 * @param sizeErrorTitle Size error title, can be <tt>null</tt> if <tt>maxLength</tt>
	 * is not verified.
	 * @return The value entered by the user
	 */
	public static String askForString(Component parent, String title, String message, String initialValue,
			int maxLength, String sizeErrorPattern, String sizeErrorTitle) {
		
		// Loops until a non-empty value is given, so this never returns null and the user cannot
		// leave with nothing.
		while (true) {
		
			// Beep
			Toolkit.getDefaultToolkit().beep();
	
			// Create text field
			JOptionPane pane = new JOptionPane(message,
					JOptionPane.QUESTION_MESSAGE, JOptionPane.DEFAULT_OPTION);
			pane.setWantsInput(true);
			pane.setInitialSelectionValue(initialValue);
			// Blocks until the modal dialog closes.
			pane.createDialog(parent, title).setVisible(true);
			String str = (String) pane.getInputValue();
			
			if (maxLength > 0) {
			
				// An empty or null input asks again without a message; only a too long one shows
				// the error below.
				if (str == null || str.length() <= 0 || str.length() > maxLength) {
					
					if (str != null && str.length() > maxLength) {
					
						// Error on too long sequence
						Toolkit.getDefaultToolkit().beep();
						// sizeErrorPattern must be non-null when maxLength > 0. "More than {0}"
						// with 15 gives "More than 15"; MessageFormat groups digits, so 1500 shows
						// as "1,500" in an English locale.
						JOptionPane.showMessageDialog(parent, 
								MessageFormat.format(sizeErrorPattern,
												new Object[]{new Integer(maxLength)}),
								sizeErrorTitle, JOptionPane.ERROR_MESSAGE);
	
					}
					
				} else {
					
					// Input value ok
					return str;
					
				}
				
			} else {
				
				// All values are ok, but not the void sequence
				if (str == null || str.length() <= 0) {
				    
				    // Empty input, ask again
				} else {
					
					return str;
					
				}
				
			}
			
		}
		
	}
	
	/**
	 * Main...
	 * @param args
	 */
	public static void main(String[] args) {
		
		JFrame frame = new JFrame();
		frame.setVisible(true);
		
		String input;
		input = InputDialog.askForString(frame, "Test", 
				"Enter text :", "Initial value", 15, "More than {0}", "Size error");
				
		System.out.println("Typed: " + input);
		
		// Needed because the visible frame keeps the program alive.
		System.exit(0);
		
	}
	
}
