package com.gallevio.gamelib;

/**
 * Defining a character in the bitmap font.  For the most part this behaves as a C structure
 * <p>
 */
class CharDef {
	
	/**
	 * The ID of the character (e.g. 32 for space, 65 for A)
	 */
    public int charID;
    /**
     * X position of the character on the bitmap in pixels
     */
    public int x;    
    /**
     * Y position of the character on the bitmap in pixels
     */
    public int y;
    /**
     * Width of the character on the bitmap in pixels
     */
    public int width;
    /**
     * Height of the character on the bitmap in pixels
     */
    public int height;
    /**
     * Number of pixels to offset the character position in x
     */
    public int xOffset;
    /**
     * Number of pixels to offset the character position in y
     */
    public int yOffset;
    /**
     * Number of pixels to advance the character position in x
     */
    public int xAdvance;

    // Most recently constructed instance
    private static CharDef self = null;

    /**
     * Every construction replaces the shared instance.
     */
    public CharDef() {
        self = this;
    }

    /**
     * Returns null until a CharDef has been built, and afterwards the most recent one rather than
     * any particular character.
     */
    public static CharDef getInstance() {
        return self;
    }
}
