package tools.gui;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.logging.Logger;

import javax.swing.JSlider;

/**
 * Mouse wheel adapter for a slider.
 * 
 *
 */
public class MouseWheelAdapter implements MouseWheelListener {

    // The slider to adapt
    private JSlider slider = null;
    
    // Number of intervals for the full wheel length
    private int nIntervals = 0;
    
    // Logger
    private Logger logger = null;
    
    /**
     * Constructor
     * 
     * @param slider The slider
     * @param nIntervals Number of intervals for the full wheel length
     * @param logger Logger
     */
    public MouseWheelAdapter(JSlider slider, int nIntervals, Logger logger) {
        
        this.slider = slider;
        this.nIntervals = nIntervals;
        this.logger = logger;
        
    }
    
    /**
     *
     * @see java.awt.event.MouseWheelListener#mouseWheelMoved(java.awt.event.MouseWheelEvent)
     */
    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {

        int rotations = e.getWheelRotation();
        int value = slider.getValue();
        int max = slider.getMaximum();
        int min = slider.getMinimum();
        // Integer division: a range of 0..100 with 10 intervals gives a step of 10. A range
        // smaller than nIntervals gives 0, and the wheel has no effect. nIntervals must not be 0.
        int shift = (max - min) / nIntervals;
        
        // A positive rotation (wheel toward the user) lowers the value; 3 notches at step 10 move
        // 50 to 20.
        int newValue = value - rotations * shift;
        
        if (newValue > max) {
            newValue = max;
        }
        
        if (newValue < min) {
            newValue = min;
        }
        
        // logger must be non-null.
        logger.finest("Mouse wheel adapter: slider from " + value + " to " + newValue +
                " (rotations=" + rotations + ", shift=" + shift + ")");
        
        slider.setValue(newValue);
        
    }

}
