package tools.gui;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Limited text field. Limit the maximum text size.
 *
 * <P>
 * Samples:<br>
 * JTextField textField = new LimitedTextField(number).<br>
 * JTextField textField = new LimitedTextField(cols,number).<br>
 * JTextField textField = new LimitedTextField(text,number).<br>
 * JTextField textField = new LimitedTextField(text,cols,number).<br>
 * <br>
 * Where:<br>
 * text = the text you wish to start with.<br>
 * number = the text size limit.<br>
 * cols = the number of columns to display.
 *
 *
 */
public class LimitedTextField extends JTextField {

    /**
     * Constructor
     *
     * @param limit
     *                Largest message allowed
     */
    public LimitedTextField(int limit) {

        ((AbstractDocument) getDocument()).setDocumentFilter(new TextLimiter(limit));

    }

    /**
     * Constructor
     *
     * @param text
     *                Initial message
     * @param limit
     *                Largest message allowed
     */
    public LimitedTextField(String text, int limit) {

        // super(text) inserts the text before the filter is set, so an initial text longer than
        // the limit is kept.
        super(text);
        ((AbstractDocument) getDocument()).setDocumentFilter(new TextLimiter(limit));

    }

    /**
     * Constructor
     *
     * @param columns
     *                Columns number
     * @param limit
     *                Largest message allowed
     */
    public LimitedTextField(int columns, int limit) {

        // columns sets only the display width, not the limit.
        super(columns);
        ((AbstractDocument) getDocument()).setDocumentFilter(new TextLimiter(limit));

    }

    /**
     * Constructor
     *
     * @param text
     *                Initial message
     * @param columns
     *                Columns number
     * @param limit
     *                Largest message allowed
     */
    public LimitedTextField(String text, int columns, int limit) {

        // As with the other text constructor, the initial text is not checked against the limit.
        super(text, columns);
        ((AbstractDocument) getDocument()).setDocumentFilter(new TextLimiter(limit));

    }

    /**
     * Text limiter
     *
     *
     */
    private class TextLimiter extends DocumentFilter {

        // Number of allowed characters
        private int max;

        /**
         * Constructor
         *
         * @param max
         *                Largest message allowed
         */
        public TextLimiter(int max) {

            // The limit counts characters of the whole document, not of one insert.
            this.max = max;

        }

        /**
         * Insert string
         *
         * @param filterBypass
         *                Filter bypass
         * @param offset
         *                Offset where to insert
         * @param string
         *                String to insert
         * @param attributes
         *                Attributes
         * @throws BadLocationException
         *                 Out of bound
         */
        @Override
        public void insertString(DocumentFilter.FilterBypass filterBypass, int offset, String string,
                AttributeSet attributes) throws BadLocationException {

            // Use replace method
            replace(filterBypass, offset, 0, string, attributes);

        }

        /**
         * Replace some part of the document text.
         *
         * @param filterBypass
         *                Filter bypass
         * @param offset
         *                First offset to replace
         * @param length
         *                Offset count length
         * @param text
         *                Replacement string
         * @param attributes
         *                Attributes
         * @throws BadLocationException
         *                 Out of bound
         */
        @Override
        public void replace(DocumentFilter.FilterBypass filterBypass, int offset, int length, String text, AttributeSet attributes)
                throws BadLocationException {

            // Inserts arrive here too with length 0, so one check covers typing, pasting and
            // replacing a selection.
            int actualLength = text.length();
            // Resulting length is current - replaced + inserted. With max 10, 8 chars, 3 selected
            // and 5 typed: 8 - 3 + 5 = 10, allowed. 6 typed gives 11, and the whole edit is
            // refused, not cut short.
            if (filterBypass.getDocument().getLength() - length + actualLength <= max) {

                // Enough place
                filterBypass.replace(offset, length, text, attributes);

            } else {

                // Not enough place
                Toolkit.getDefaultToolkit().beep();

            }

        }

    }

}
