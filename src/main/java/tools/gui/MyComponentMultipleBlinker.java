/*
 * Cycles the images of several MultipleBlinkerInfo entries on one Swing component, driven by a
 * javax.swing.Timer that calls back actionPerformed. start() resets every entry, discards any
 * running timer and launches a new one at the current delay. Each tick draws every entry's next
 * image at that entry's position, and stop() halts the timer until start() is called again.
 */
package tools.gui;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

public class MyComponentMultipleBlinker implements ActionListener {

    private JComponent comp = null;
    private MultipleBlinkerInfo[] multipleBlinkerInfos = null;
    /**
     * Delay in milliseconds, at least 1 once constructed; it is read only when start() creates a
     * timer.
     */
    private int delay = -1;
    /**
     * Null until the first start(); each start() replaces it with a fresh timer.
     */
    private Timer timer = null;

    public MyComponentMultipleBlinker(JComponent comp, MultipleBlinkerInfo[] multipleBlinkerInfos, int delay) {
        if (comp == null || multipleBlinkerInfos == null || delay < 1){
            throw new IllegalArgumentException("At least one initial parameter is incorrect.");
        }
        if (multipleBlinkerInfos.length < 1) {
            throw new IllegalArgumentException("Need at least 2 MultipleBlinkerInfo.");
        }
        for (int i = 0; i < multipleBlinkerInfos.length; i++) {
            if (multipleBlinkerInfos[i] == null){
                throw new IllegalArgumentException("MultipleBlinkerInfo at index " + i + " is null");
            }
        }

        this.comp = comp;
        this.multipleBlinkerInfos = multipleBlinkerInfos;
        this.delay = delay;
    }

    /**
     * Changes the delay between swap between images (in milliseconds)
     *
     * @param delay new delay
     */
    public void setDelay(int delay) {
        if (delay < 1) {
            throw new IllegalArgumentException("Illegal delay: " + delay);
        }

        // A running timer keeps its old delay; the new value applies at the next start().
        this.delay = delay;
    }

    public void actionPerformed(ActionEvent e) {
        // Images go straight onto the component's current Graphics, outside its paint methods, so
        // a later repaint of comp covers them until the next tick.
        Graphics graphics = comp.getGraphics();
        for (int i = 0; i < multipleBlinkerInfos.length; i++) {
            graphics.drawImage(multipleBlinkerInfos[i].getNextImage(), multipleBlinkerInfos[i].getXPosition(), multipleBlinkerInfos[i].getYPosition(), comp);
        }
    }

    public void stop() {
        if (timer != null) {
            timer.stop();
        }
    }

    public void start() {
        // reinit images indexes
        for (int i = 0; i < multipleBlinkerInfos.length; i++) {
            multipleBlinkerInfos[i].reset();
        }

        // start timer
        stop();
        timer = new Timer(delay, this);
        timer.start();
    }

    /**
     * like start(), but also changes delay
     *
     * @param delay new delay for change between images (in milliseconds)
     */
    public void start(int delay) {
        if (delay < 1) {
            throw new IllegalArgumentException("Illegal delay: " + delay);
        }

        this.delay = delay;
        start();
    }
}
