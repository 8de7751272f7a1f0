package tools.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

/**
 * Non-modifiable swing components: Buttons, boxes ...
 *
 *
 */
public class ConstantComponents {

    /**
     * Constant combo box. User can select only the default element it was
     * initialized with.
     *
     */
    public static class ConstantComboBox extends JComboBox implements ItemListener {

        // Default selected index
        int selectedIndex = -1;

        // Items
        Object[] items = null;

        /**
         * Constructor
         *
         * @param items
         *                Items
         * @param selectedIndex
         *                If -1, then invalid. If between 0 and items.length - 1,
         *                then this is the selected index by default.
         */
        public ConstantComboBox(Object[] items, int selectedIndex) {

            super(items);
            this.selectedIndex = selectedIndex;
            this.items = items;
            // Set before the listener is added, so the initial selection is not handled as a user
            // change.
            setSelectedIndex(selectedIndex);
            // DESELECTED events are ignored; only the SELECTED event for another item triggers the
            // revert. An item equal() to the default counts as the default.
            addItemListener(this);

        }

        /**
         * Item changed
         *
         * @param e
         *                Event
         */
        public void itemStateChanged(java.awt.event.ItemEvent e) {

            // Only the default element is valid
            if ((e.getStateChange() == ItemEvent.SELECTED) && (! e.getItem().equals(items[selectedIndex]))) {

                // Disable listeners
                ItemListener[] listeners = getItemListeners();
                // getItemListeners() includes this box, so removing all of them keeps
                // setSelectedIndex() below from re-entering this method and hides the revert from
                // the other listeners.
                for (ItemListener listener : listeners) {
                    removeItemListener(listener);
                }

                // Default value is selected by default
                setSelectedIndex(selectedIndex);

                // Re-enable listeners
                for (ItemListener listener : listeners) {
                    addItemListener(listener);
                }

            }

        }

    }

    /**
     * Constant radio button. User cannot select or unselect.
     *
     */
    public static class ConstantRadioButton extends JRadioButton implements ItemListener {

        // Selected by default
        boolean selected = true;

        /**
         * Constructor
         *
         * @param selected
         *                True if selected by default
         */
        public ConstantRadioButton(boolean selected) {

            this.selected = selected;
            // A new button starts unselected, so only true needs setting. It is set before the
            // listener is added so it is not undone.
            if (selected) {
                setSelected(true);
            }

            addItemListener(this);

        }

        /**
         * Item changed
         *
         * @param e
         *                Event
         */
        public void itemStateChanged(ItemEvent e) {

            // A change in either direction is undone, so the button always keeps its constructor
            // state.
            if (e.getStateChange() == ItemEvent.SELECTED) {

                if (! selected) {

                    // Disable listeners
                    ItemListener[] listeners = getItemListeners();
                    // Removing every listener, this one included, keeps setSelected() below from
                    // firing back into this method and hides the revert from the other listeners.
                    for (ItemListener listener : listeners) {
                        removeItemListener(listener);
                    }

                    // Stays unselected
                    setSelected(false);

                    // Re-enable listeners
                    for (ItemListener listener : listeners) {
                        addItemListener(listener);
                    }

                }

            } else {

                if (selected) {

                    // Disable listeners
                    ItemListener[] listeners = getItemListeners();
                    for (ItemListener listener : listeners) {
                        removeItemListener(listener);
                    }

                    // Stays selected
                    setSelected(true);

                    // Re-enable listeners
                    for (ItemListener listener : listeners) {
                        addItemListener(listener);
                    }

                }

            }

        }

    }

    /**
     * Constant check box. User cannot select or unselect.
     *
     */
    public static class ConstantCheckBox extends JCheckBox implements ItemListener {

        // Selected by default
        boolean selected = true;

        /**
         * Constructor
         *
         * @param selected
         *                True if selected by default
         */
        public ConstantCheckBox(boolean selected) {

            this.selected = selected;
            // Same scheme as ConstantRadioButton: set before listening, so the initial state is
            // not undone.
            if (selected) {
                setSelected(true);
            }

            addItemListener(this);

        }

        /**
         * Item changed
         *
         * @param e
         *                Event
         */
        public void itemStateChanged(ItemEvent e) {

            // A change in either direction is undone, so the box always keeps its constructor
            // state.
            if (e.getStateChange() == ItemEvent.SELECTED) {

                if (! selected) {

                    // Disable listeners
                    ItemListener[] listeners = getItemListeners();
                    // Removing every listener, this one included, prevents re-entry from
                    // setSelected() and hides the revert from the other listeners.
                    for (ItemListener listener : listeners) {
                        removeItemListener(listener);
                    }

                    // Stays unselected
                    setSelected(false);

                    // Re-enable listeners
                    for (ItemListener listener : listeners) {
                        addItemListener(listener);
                    }

                }

            } else {

                if (selected) {

                    // Disable listeners
                    ItemListener[] listeners = getItemListeners();
                    for (ItemListener listener : listeners) {
                        removeItemListener(listener);
                    }

                    // Stays selected
                    setSelected(true);

                    // Re-enable listeners
                    for (ItemListener listener : listeners) {
                        addItemListener(listener);
                    }

                }

            }

        }

    }

}
