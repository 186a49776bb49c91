package com.obnezo.javamappy;

import com.obnezo.javamappy.util.ParameterChecker;

/**
 * One map block: four image layers, seven user data values numbered 1 to 7, four general flags and
 * four corner collision flags.
 */
public class Block {

	/** Flag position :: trigger block */
	public static final int TRIGGER         = 0;

	/** Flag position :: unused 1 */
	public static final int UNUSED1         = 1;

	/** Flag position :: unused 2 */
	public static final int UNUSED2         = 2;

	/** Flag position :: unused 3 */
	public static final int UNUSED3         = 3;

	/** Layer offset :: background */
	public static final int BACKGROUND      = 0;

	/** Layer offset :: foreground 1 */
	public static final int FOREGROUND1     = 1;

	/** Layer offset :: foreground 2 */
	public static final int FOREGROUND2     = 2;

	/** Layer offset :: foreground 3 */
	public static final int FOREGROUND3     = 3;

	/** Collision side bit :: top */
	public static final int TOP             = 16;

	/** Collision side bit :: bottom */
	public static final int BOTTOM          = 32;

	/** Collision side bit :: left */
	public static final int LEFT            = 4;

	/** Collision side bit :: right */
	public static final int RIGHT           = 8;

	/** Left side pillar */
	public static final int LEFT_SIDE_PILLAR = 2;

	/** Right side pillar */
	public static final int RIGHT_SIDE_PILLAR = 3;

	/** Attach next block */
	public static final int ATTACH_NEXT = 1;
	
	/** Min user data value */
	public static final int MIN_USER_DATA = 1;

	/** Max user data value */
	public static final int MAX_USER_DATA = 7;
	
	/**
	 * Null until setTextString() is called; the setter takes any value, null included.
	 */
	private String textString;
	
	/**
	 * Indexed by the layer constants BACKGROUND (0) to FOREGROUND3 (3).
	 */
	private int[] imageIndex = new int[4];

	/**
	 * Stored from slot 0, while the public index runs from MIN_USER_DATA to MAX_USER_DATA, so
	 * index 1 maps to slot 0 and index 7 to slot 6.
	 */
	private int[] userData = new int[7];
	
	/**
	 * Slot order: TOP|LEFT (20) is 0, TOP|RIGHT (24) is 1, BOTTOM|LEFT (36) is 2, BOTTOM|RIGHT
	 * (40) is 3.
	 */
	private boolean[] collisionFlags = new boolean[4];
	
	private boolean[] flags = new boolean[4];

	/**
	 * Sets the image index associated with an image layer.
	 * @param		imageLayer		the layer of this block to set the image for, 
	 * 								value should be in the range [0..3]
	 * @param		newImageIndex	the image index to set
	 * @exception	IllegalArgumentException	Thrown if [imageLayer < 0]
	 * 											or [imageLayer > 3]
	 */
	public void setImageIndex(final int imageLayer, final int newImageIndex)
				throws IllegalArgumentException {
		
		ParameterChecker.checkMinMax(imageLayer, "imageLayer", BACKGROUND, FOREGROUND3);
		
		this.imageIndex[imageLayer] = newImageIndex;
		
	}

	/**
	 * Returns the image index value for a specified layer
	 * @param		imageLayer		the image layer (0..3)
	 * @return		the image index
	 * @exception	IllegalArgumentException	Thrown if [imageLayer < 0]
	 * 											or [imageLayer > 3]
	 */
	public int getImageIndex(final int imageLayer) throws IllegalArgumentException {
		
		// Same bounds as setImageIndex(), checked inline here.
		if(imageLayer < BACKGROUND || imageLayer > FOREGROUND3) {
			throw new IllegalArgumentException(
					"Input parameter [imageLayer :: " +imageLayer+ "] was " +
					"out of bounds :: " +BACKGROUND+ " >= imageLayer =< " +FOREGROUND3);
		}
		
		return imageIndex[imageLayer];
		
	}

	/**
	 * Sets the user data value associated with the specified index (1->7)
	 * @param		index		the user data index
	 * @param		newUserData the user data
	 * @exception	IllegalArgumentException	Thrown if [index < MIN_USER_DATA]
	 * 											or [index > MAX_USER_DATA]
	 */
	public void setUserData(final int index, final int newUserData)
				throws IllegalArgumentException {
		
		ParameterChecker.checkMinMax(index, "index", MIN_USER_DATA, MAX_USER_DATA);
		
		// Moves the index from the 1-based public range to the 0-based array.
		this.userData[index -1] = newUserData;
		
	}

	/**
	 * Returns the user data value
	 * @param		index			user data index (1..7)
	 * @return		the user data value
	 * @exception	IllegalArgumentException	Thrown if [index < 1] or [index > 7]
	 */
	public int getUserData(int index) throws IllegalArgumentException {
		
		if(index < MIN_USER_DATA || index > MAX_USER_DATA) {
			throw new IllegalArgumentException(
					"Input parameter [index :: " +index+ "] was " +
					"out of bounds :: " +MIN_USER_DATA+ " >= index =< " +MAX_USER_DATA);
		}
		
		return userData[index -1];
		
	}

	/**
	 * This method is used to set the flag value for a specified flag 
	 * @param	flag		the flag position, this can be one of the
	 * 						values <code>TRIGGER</code>
	 * 						<code>UNUSED1</code>
	 * 						<code>UNUSED2</code>
	 * 						<code>UNUSED3</code>
	 * @param	newFlag		the flag value to set
	 * @exception	IllegalArgumentException	Thrown if [flag < TRIGGER] or [flag > UNUSED3]
	 */
	public void setFlag(final int flag, final boolean newFlag) throws IllegalArgumentException {
		
		ParameterChecker.checkMinMax(flag, "flag", TRIGGER, UNUSED3);
		
		this.flags[flag] = newFlag;
		
	}

	/**
	 * Returns the current flag value for a given flag
	 * @param		flag		the flag position, this can be one of the
	 * 						values <code>TRIGGER</code>
	 * 						<code>UNUSED1</code>
	 * 						<code>UNUSED2</code>
	 * 						<code>UNUSED3</code>			
	 * @return		the flag value
	 * @exception	IllegalArgumentException	Thrown if [flag < TRIGGER] or [flag > UNUSED3]
	 */
	public boolean getFlag(final int flag) throws IllegalArgumentException {
		
		if(flag < TRIGGER || flag > UNUSED3) {
			throw new IllegalArgumentException(
					"Input parameter [flag :: " +flag+ "] was " +
					"out of bounds :: " +TRIGGER+ " >= flag =< " +UNUSED3
			);
		}
			
		return flags[flag];
		
	}

	/**
	 * This method is used to set the collision value for a specified collision flag
	 * @param	flag			one of TOP|LEFT, TOP|RIGHT, BOTTOM|LEFT, BOTTOM|RIGHT
	 * @param	newFlag			the boolean to set
	 * @exception	IllegalArgumentException	Thrown if flag is none of the above combinations
	 */
	public void setCollisionFlag(final int flag, final boolean newFlag)
				throws IllegalArgumentException {
		
		// Only the four exact corner combinations give an index. A single side bit such as TOP, or
		// any other value, leaves -1 and throws.
		int index = -1;
		
		if(flag == (TOP | LEFT))
			index = 0;
		if(flag == (TOP | RIGHT))
			index = 1;
		if(flag == (BOTTOM | LEFT))
			index = 2;
		if(flag == (BOTTOM | RIGHT))
			index = 3;
		
		if(index == -1) {
			throw new IllegalArgumentException("Input parameter [flag] was " +
					"out of bounds :: flag=[" +flag+ "]");
		}
		
		collisionFlags[index] = newFlag;
		
	}

	/**
	 * Returns the current collision flag value for a given flag
	 * @param	flag	one of TOP|LEFT, TOP|RIGHT, BOTTOM|LEFT, BOTTOM|RIGHT
	 * @return	the flag value
	 * @exception	IllegalArgumentException	Thrown if flag is none of the above combinations
	 */
	public boolean getCollisionFlag(final int flag) throws IllegalArgumentException {
		
		// This mapping must stay the same as in setCollisionFlag(), or reads and writes would use
		// different slots.
		int index = -1;

		if(flag == (TOP | LEFT))
			index = 0;
		if(flag == (TOP | RIGHT))
			index = 1;
		if(flag == (BOTTOM | LEFT))
			index = 2;
		if(flag == (BOTTOM | RIGHT))
			index = 3;

		if(index == -1) {
			throw new IllegalArgumentException(
					"Input parameter [flag] was out of bounds :: flag=[" +flag+ "]"
			);
		}

		return collisionFlags[index];		
		
	}
	
	public String getTextString() {
		return textString;
	}

	public void setTextString(String textString) {
		this.textString = textString;
	}

}
