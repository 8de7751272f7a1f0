package barricade.core;

import java.util.Random;

/**
 * Un dé.
 **/

public class Dice {

	//Le nombre de faces :
	private int maxNumber = 0;

	/**
	 * La valeur actuelle.
	 * Initialisée à 1 par {@link #init()} (après un lancer : entre 1 et {@link #maxNumber} inclus).
	 * 
	 **/
	private int lastResult = -1;
	
	private Random randomizer = null;

	public Dice(int maxNumber) {
		this.maxNumber = maxNumber;
		init();
	}
	
	/**
	 * Lance le dé.
	 * 
	 * @return valeur du résultat.
	 **/
	public int launch() { 
		// nextInt(maxNumber) gives 0..maxNumber-1, so a six-face die gives 1..6. maxNumber must be
		// positive, or nextInt throws IllegalArgumentException.
		int res = randomizer.nextInt(maxNumber) + 1;
		lastResult = res;
		return res;
	}

	public void init() {
		// Resets the value to 1 and reseeds from System.nanoTime(), so rolls are not reproducible.
		lastResult = 1;
		randomizer = new Random();
		randomizer.setSeed(System.nanoTime());
	}
		
	public void init(int initialDiceValue) {
		// Checked against the current maxNumber, so call setMaxNumber first when changing the face
		// count.
		if ((initialDiceValue < 1) || (initialDiceValue > maxNumber)) 
			throw new IllegalArgumentException("Wrong initial dice value (out of range) : " + initialDiceValue);
		lastResult = initialDiceValue;
		randomizer = new Random();
		randomizer.setSeed(System.nanoTime());
	}

	public int getMaxNumber() {
		return maxNumber;
	}

	public int getLasResult() {
		return lastResult;
	}
	
	/**
	 * No range check, unlike init(int).
	 */
	public void setLasResult(int lastResult) {
		this.lastResult = lastResult;
	}

	public void setMaxNumber(int maxNumber) {
		this.maxNumber = maxNumber;
	}
}
