package com.obnezo.javamappy;

/**
 * A plain holder for map header values. The setters take any value without range checks, and only
 * the two pixel-size getters derive anything.
 */
public class MapHeader {
	
	/** 
	 * Indicates whether multi-byte integers are in little-endian byte order:<br />
	 * <code>true</code> - little-endian byte order <br />
	 * <code>false</code> - big-endian byte order
	 */
	private boolean lsb;

	/** The extra pixel gap between blocks of the map, x axis */
	private int blockGapX;
	
	/** The extra pixel gap between blocks of the map, y axis */
	private int blockGapY;
	
	/** The block height in pixels */
	private int blockHeight;
	
	/** The block size */
	private int blockSize;

	/** Diamond block staggering x size, 0 = not staggered */
	private int blockStaggerX;
	
	/** Diamond block staggering y size, 0 = not staggered */
	private int blockStaggerY;

	/** The block width in pixels */
	private int blockWidth;
	
	/** The map's colour key, transparent colour */
	private Colour chromeKey;
	
	/** The palette index used for transparent colour */
	private int chromeKeyIndex;
	
	/** No of bits in click mask */
	private int clickMask;
	
	/** The no. of colour bits per pixel */
	private int colourDepth;
	
	/** The mappy file format version :: Major version no */
	private int mapVersionMajor;

	/** The mappy file format version :: Minor version no */
	private int mapVersionMinor;
	
	/** Map height in block units */
	private int mapHeight;
	
	/** The type of map data */
	private int mapType;
	
	/** Map width in block units */
	private int mapWidth;
	
	/** The total number of blocks in the blocks array {@link Map#getBlocks()} */
	private int noOfBlocks;	

	/** The number of images in the map */
	private int noOfImages;
	
	/** Rising pillar mode :: ground climbs up the pillars */
	private boolean risingPillarMode;

	/** The user data index that represents a string id */
	private int textStringUserDataIndex = -1;
	
	/**
	 * Returns <code>true</code> if LSB order specified for multi-byte integers.
	 * @return <code>true</code> or <code>false</code>
	 */	
	public boolean isLsb() {
		return lsb;
	}

	/**
	 * Returns "extra space" between blocks on the map for the x axis.
	 * @return	extraSpaceX the "extra space" in pixels
	 */
	public int getBlockGapX() {
		return blockGapX;
	}
	
	/**
	 * Returns "extra space" between blocks on the map for the y axis.
	 * @return	extraSpaceY the "extra space" in pixels
	 */
	public int getBlockGapY() {
		return blockGapY;
	}

	/**
	 * Returns the height in pixels of blocks on the map.
	 * @return	blockHeight the block height in pixels
	 */
	public int getBlockHeight() {
		return blockHeight;
	}

	/**
	 * Returns the block size.
	 * @return	blockSize	the block size
	 */
	public int getBlockSize() {
		return blockSize;
	}

	/**
	 * Returns the block staggering in the x-axis. If zero (0) then staggering
	 * isn't used
	 * @return	blockStaggerX the block stagger value
	 */
	public int getBlockStaggerX() {
		return blockStaggerX;
	}

	/**
	 * Returns the block pixel stagger in the y-axis.
	 * @return	blockStaggerY the block pixel stagger value
	 */
	public int getBlockStaggerY() {
		return blockStaggerY;
	}

	/**
	 * Returns the block width in pixels
	 * @return	blockWidth	the block width in pixels
	 */
	public int getBlockWidth() {
		return blockWidth;
	}
	
	/**
	 * Returns the map's chrome-key transparent colour.
	 * @return		chromeKey	the map's transparent colour
	 */
	public Colour getChromeKey() {
		// Null until setChromeKey() is called.
		return chromeKey;
	}
	
	/**
	 * Returns the palette index used for chrome keying.
	 * @return	chromeKeyIndex the chrome key index
	 */
	public int getChromeKeyIndex() {
		return chromeKeyIndex;
	}

	/**
	 * Returns the no. of bits in the click mask
	 * @return	clickMask		the no. of bits in the click mask
	 */	
	public int getClickMask() {
		return clickMask;
	}
	
	/**
	 * Returns the colour depth used by the map file.
	 * @return	colourDepth	the colour depth
	 */
	public int getColourDepth() {
		return colourDepth;
	}

	/**
	 * Returns the height of the map in block size units.
	 * @return mapHeight	the map height 
	 */
	public int getMapBlockHeight() {
		return mapHeight;
	}

	/**
	 * Returns the pixel height of the map taking into account any staggering 
	 * that may be used.
	 * @return	mapPixelHeight the map's pixel height
	 */
	public int getMapPixelHeight() {

		int mapPixelHeight;
		
		if(blockStaggerY != 0) {
			// Staggered rows overlap by a stagger step. For example, 10 rows with staggerY 16 give
			// 160 - 16 = 144 pixels. Without stagger, 10 rows of height 32 give 320.
			mapPixelHeight = (mapHeight *blockStaggerY) - blockStaggerY;
		}
		else
			mapPixelHeight = mapHeight *blockHeight;
			
		return mapPixelHeight;
		
	}	
	
	/**
	 * Returns the map type of the map.
	 * @return	mapType	the map type
	 */
	public int getMapType() {
		return mapType;
	}	
	
	/**
	 * Returns the major number of the mappy format version supported by 
	 * this map.
	 * @return	versionMajor the major version number 
	 */
	public int getMapVersionMajor() { 
		return mapVersionMajor;
	}
	
	/**
	 * Returns the minor number of the mappy format version supported by 
	 * this map.
	 * @return	versionMinor the minor version number
	 */
	public int getMapVersionMinor() { 
		return mapVersionMinor;
	}
	
	/**
	 * Returns the width of the map in block size units.
	 * @return	mapWidth the map width
	 */
	public int getMapBlockWidth() { 
		return mapWidth;
	}

	/**
	 * Returns the pixel width of the map taking into account any staggering
	 * may be used.
	 * @return	mapPixelWidth	the map's pixel width
	 */
	public int getMapPixelWidth() {
		
		int mapPixelWidth;
		
		if(blockStaggerX != 0)
			mapPixelWidth = (mapWidth *2 *blockStaggerX) - blockStaggerX;
		else
			mapPixelWidth = mapWidth *blockWidth;
			
		return mapPixelWidth;
		
	}
	
	/**
	 * Returns the total number of blocks in {@link Map#getBlocks()}
	 * @return	noOfBlocks	the number of blocks
	 */
	public int getNoOfBlocks() {
		return noOfBlocks;
	}
	
	/**
	 * Returns the number of images associated with the map
	 * @return	noOfImages	the number of images
	 */
	public int getNoOfImages() {
		return noOfImages;
	}
	
	/**
	 * Returns <code>true</code> if rising pillar mode used, 
	 * <code>false</code> otherwise.
	 * @return	risingPillarMode indicates if rising pillar mode used
	 */
	public boolean isRisingPillarMode() {
		return risingPillarMode;
	}

	/**
	 * Returns the user data index that represents a string id
	 * @return	the user data index that represents a string id
	 */
	public int getTextStringUserDataIndex() {
		return textStringUserDataIndex;
	}

	/**
	 * Sets <code>true</code> if LSB order specified for multi-byte 
	 * integers.
	 * @param		lsb	<code>true</code> or <code>false</code>
	 */
	public void setLsb(final boolean lsb) {
		this.lsb = lsb;
	}

	public void setBlockGapX(int blockGapX) {
		this.blockGapX = blockGapX;
	}

	public void setBlockGapY(int blockGapY) {
		this.blockGapY = blockGapY;
	}

	public void setBlockHeight(int blockHeight) {
		this.blockHeight = blockHeight;
	}

	public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}

	/**
	 * A non-zero value switches getMapPixelWidth() to the staggered formula and ignores
	 * blockWidth.
	 */
	public void setBlockStaggerX(int blockStaggerX) {
		this.blockStaggerX = blockStaggerX;
	}

	/**
	 * A non-zero value switches getMapPixelHeight() to the staggered formula and ignores
	 * blockHeight.
	 */
	public void setBlockStaggerY(int blockStaggerY) {
		this.blockStaggerY = blockStaggerY;
	}

	public void setBlockWidth(int blockWidth) {
		this.blockWidth = blockWidth;
	}

	public void setChromeKey(Colour chromeKey) {
		this.chromeKey = chromeKey;
	}

	public void setChromeKeyIndex(int chromeKeyIndex) {
		this.chromeKeyIndex = chromeKeyIndex;
	}

	public void setClickMask(int clickMask) {
		this.clickMask = clickMask;
	}

	public void setColourDepth(int colourDepth) {
		this.colourDepth = colourDepth;
	}

	/**
	 * Sets the field read by getMapBlockHeight(), getMapHeight() and getMapPixelHeight().
	 */
	public void setMapBlockHeight(int mapHeight) {
		this.mapHeight = mapHeight;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void setMapVersionMajor(int mapVersionMajor) {
		this.mapVersionMajor = mapVersionMajor;
	}

	public void setMapVersionMinor(int mapVersionMinor) {
		this.mapVersionMinor = mapVersionMinor;
	}

	/**
	 * Sets the field read by getMapBlockWidth(), getMapWidth() and getMapPixelWidth().
	 */
	public void setMapBlockWidth(int mapWidth) {
		this.mapWidth = mapWidth;
	}

	/**
	 * Stored apart from Map's blocks array; nothing here keeps the two lengths equal.
	 */
	public void setNoOfBlocks(int noOfBlocks) {
		this.noOfBlocks = noOfBlocks;
	}

	public void setNoOfImages(int noOfImages) {
		this.noOfImages = noOfImages;
	}

	public void setRisingPillarMode(boolean risingPillarMode) {
		this.risingPillarMode = risingPillarMode;
	}

	public void setTextStringUserDataIndex(int textStringUserDataIndex) {
		this.textStringUserDataIndex = textStringUserDataIndex;
	}

	/**
	 * Returns the width of the map in block size units, same as {@link #getMapBlockWidth()}.
	 * @return	mapWidth the map width
	 */
	public int getMapWidth() {
		return mapWidth;
	}

	/**
	 * Returns the height of the map in block size units, same as {@link #getMapBlockHeight()}.
	 * @return	mapHeight the map height
	 */
	public int getMapHeight() {
		return mapHeight;
	}

}
