package com.obnezo.javamappy;

/**
 * Holds ARGB values; each component is checked to be 0 to 255 when built and cannot be changed
 * afterwards.
 */
public class Colour {
	
	/** The colour's alpha value (opacity) 0->255 */
	private int alpha;
	
	/** The colour's red value 0 -> 255 */
	private int red;
	
	/** The colour's green value 0 -> 255 */
	private int green;

	/** The colour's blue value 0 -> 255 */
	private int blue;
	
	/**
	 * Constructs a new instance of this class, and sets the RGB values to those specified,
	 * and the alpha value set to <code>255</code> (fully opaque).
	 * @param		red	the red value of this colour object (0 -> 255)
	 * @param		green	the green value of this colour object (0 -> 255)
	 * @param		blue	the blue value of this colour object (0 -> 255)
	 */
	public Colour(final int red, final int green, final int blue)
				throws IllegalArgumentException {
		
		// The alpha defaults to 255, fully opaque.
		this(255, red, green, blue);
		
	}
	
	/**
	 * Constructs a new instance of this class, and sets the alpha and RGB values to those
	 * specified.
	 * @param		alpha	the alpha value of this colour object (0 -> 255)
	 * @param		red	the red value of this colour object (0 -> 255)
	 * @param		green	the green value of this colour object (0 -> 255)
	 * @param		blue	the blue value of this colour object (0 -> 255)
	 */
	public Colour(final int alpha, final int red, final int green, final int blue)
				throws IllegalArgumentException {

		if(alpha < 0 || alpha > 255) {
			throw new IllegalArgumentException("Input parameter [intAlpha] should " +
					"between 0 and 255 :: intAlpha=[" +alpha+ "]");
		}
		if(red < 0 || red > 255) {
			throw new IllegalArgumentException("Input parameter [intRed] should " +
					"between 0 and 255 :: intRed=[" +red+ "]");
		}
		if(green < 0 || green > 255) {
			throw new IllegalArgumentException("Input parameter [intGreen] should " +
					"between 0 and 255 :: intGreen=[" +green+ "]");
		}
		if(blue < 0 || blue > 255) {
			throw new IllegalArgumentException("Input parameter [intBlue] should " +
					"between 0 and 255 :: intBlue=[" +blue+ "]");
		}
		
		this.alpha = alpha;
		this.red = red;
		this.green = green;
		this.blue = blue;
		
	}
	
	/**
	 * Returns the alpha value for this colour object.
	 * @return	alpha	the alpha value
	 */
	public int getAlpha() {
		return alpha;
	}

	/**
	 * Returns the red value for this colour object.
	 * @return	red	the red value
	 */
	public int getRed() {
		return red;
	}

	/**
	 * Returns the green value for this colour object.
	 * @return	green	the green value
	 */
	public int getGreen() {
		return green;
	}

	/**
	 * Returns the blue value for this colour object.
	 * @return	blue	the blue value
	 */
	public int getBlue() {
		return blue;
	}
	
	/**
	 * Returns this colour object as an integer, where the MSB is
	 * alpha followed by rgb where the LSB is blue.
	 * @return		rgb		this colour object as an int
	 */
	public int toInt() {
		// Packs the colour as 0xAARRGGBB. For example, (255, 18, 52, 86) gives 0xFF123456. Any
		// alpha of 128 or more sets the sign bit, so the int is negative.
		return (alpha <<24) | (red <<16) | (green <<8) | blue;
	}

	/**
	 * Returns String representation of this colour object's argb value.
	 * The string returned is like so: 0xaarrggbb where 'aa' is alpha, 
	 * 'rr' is red, 'gg' is green and 'bb' is blue.
	 * @return	s	string representation
	 */
	@Override
	public String toString() {
		
		StringBuffer buf = new StringBuffer("0x");
		
		// Integer.toHexString() gives one digit for 0 to 15, so a zero is added to keep two digits
		// per part. For example, 10 becomes "0a" and 255 stays "ff".
		buf.append(alpha > 15? "" : "0");
		buf.append(Integer.toHexString(alpha));

		buf.append(red > 15? "" : "0");
		buf.append(Integer.toHexString(red));

		buf.append(green > 15? "" : "0");
		buf.append(Integer.toHexString(green));

		buf.append(blue > 15? "" : "0");
		buf.append(Integer.toHexString(blue));

		return buf.toString();
		
	}	
	
}
