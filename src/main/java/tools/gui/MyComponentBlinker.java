package tools.gui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Component blinker. To use with a JLabel or JComponent (for example) to
 * animate an image.
 *
 *
 */

public class MyComponentBlinker implements ActionListener {

    // Component to animate
    private JComponent comp = null;

	// Images
	private Image[] images = null;

	// Image position
	private int xPosition = -1;
	private int yPosition = -1;

	// Delay
	private int delay = -1;

	// Timer
	private Timer timer = null;

	// Counter of displayed images
	private int tickCount = -1;

	/**
	 * Constructor.
	 *
	 * @param comp Component to animate
	 * @param xPosition X position
	 * @param yPosition Y position
	 * @param images Array of images, at least 2. None of the images may be
	 * <tt>null</tt>.
	 * @param delay Delay in millisecond
	 * @throws IllegalArgumentException if at least one parameter (even an image)
	 * is incorrect.
	 */
	public MyComponentBlinker(JComponent comp, int xPosition, int yPosition, Image[] images,
			int delay) {

		// delay is in milliseconds and must be at least 1.
		if ((comp == null) || (xPosition < 0) || (yPosition < 0) || (images == null) || (delay < 1)) {
			throw new IllegalArgumentException("At least one initial parameter is incorrect.");
		}

		// At least two images !
		if (images.length < 2) {
			throw new IllegalArgumentException("Need at least 2 images.");
		}

		for (int i=0; i<images.length; i++) {
			if (images[i] == null) {
				throw new IllegalArgumentException("Image at index " + i + " is null");
			}
		}

		this.comp = comp;
		this.xPosition = xPosition;
		this.yPosition = yPosition;
		this.images = images;

		this.delay = delay;

	}

	/**
	 * Set the delay.
	 *
	 * @param delay The new delay
	 * @throws IllegalArgumentException illegal delay
	 */
	public void setDelay(int delay) {

		if (delay < 1) {
			throw new IllegalArgumentException("Illegal delay: " + delay);
		}

		// Takes effect at the next start(); a running timer keeps its old delay.
		this.delay = delay;

	}

	/**
	 *
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {

		// Incremented before use, so after start() the first tick draws image 1, not 0. With 3
		// images ticks draw 1, 2, 0, 1, ...
		tickCount++;

		// Draws straight on the component graphics, outside its paint cycle. The Swing Timer calls
		// this on the event dispatch thread.
		Graphics g = comp.getGraphics();
		int index = tickCount % images.length;

		g.drawImage(images[index], xPosition, yPosition, comp);

		return;

	}

	/**
	 * Stop the animation
	 */
	public void stop() {

		if (timer != null) {
			// timer is null before the first start(), so stop() then does nothing.
			timer.stop();
		}

	}

	/**
	 * Start the animation, with the current delay.
	 */
	public void start() {

		// Reset so each start runs the same sequence.
		tickCount = 0;

		stop();
		timer = new Timer(delay, this);
		timer.start();

	}

	/**
	 * Start the animation with a new delay (does not need to set it before
	 * calling <code>start()</code>).
	 *
	 * @param delay New delay
	 * @throws IllegalArgumentException illegal delay
	 */
	public void start(int delay) {

		if (delay < 1) {
			throw new IllegalArgumentException("Illegal delay: " + delay);
		}

		this.delay = delay;
		start();

	}

}
