package tools.gui;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * File chooser, that works with a file chooser action validator before approve
 * or cancel
 *
 *
 */
public class FileChooser extends JFileChooser {

    /**
     * Optional file chooser action validator
     */
    FileChooserActionValidator actionValidator = null;

    /**
     * Constructor, normal behavior
     */
    public FileChooser() {

        super();

    }

    /**
     * Constructor, normal behavior
     *
     * @param currentDirectory
     *                Current directory
     */
    public FileChooser(java.io.File currentDirectory) {

        super(currentDirectory);

    }

    /**
     * Set an action validator
     *
     * @param actionValidator
     *                File chooser action validator or <code>null</code> for no
     *                validator
     */
    public void setActionValidator(FileChooserActionValidator actionValidator) {

        // Null removes any validator, giving plain JFileChooser behaviour again.
        this.actionValidator = actionValidator;

    }

    /**
     *
     * @see javax.swing.JFileChooser#approveSelection()
     */
    @Override
    public void approveSelection() {

        // Check validator
        if ((actionValidator != null) && (! actionValidator.allowApproveAction(getSelectedFile()))) {
            // Returning without calling super leaves the dialog open and the selection not
            // approved.
            return;
        }

        // Action accepted
        super.approveSelection();

    }

    /**
     *
     * @see javax.swing.JFileChooser#cancelSelection()
     */
    @Override
    public void cancelSelection() {

        // The selected file may be null here, so the validator must handle it. Refusing cancel
        // keeps the dialog open.
        if ((actionValidator != null) && (! actionValidator.allowCancelAction(getSelectedFile()))) {
            return;
        }

        // Action accepted
        super.cancelSelection();

    }

    /**
     *
     * File chooser action validator
     *
     *
     */
    public interface FileChooserActionValidator {

        /**
         * Called by a file chooser before action.
         *
         * @param file
         *                Selected file, may be <code>null</code>
         *
         * @return <code>true</code> to allow approve action
         */
        public boolean allowApproveAction(File file);

        /**
         * Called by a file chooser before action.
         *
         * @param file
         *                Selected file, may be <code>null</code>
         *
         * @return <code>true</code> to allow cancel action
         */
        public boolean allowCancelAction(File file);

    }

}
