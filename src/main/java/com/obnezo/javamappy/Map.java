package com.obnezo.javamappy;

/**
 * Holds the parts of one map. The arrays start empty, while description and textStrings stay null
 * until set.
 */
public class Map {

	/** The MAXIMUM number of layers */
	public static final int MAX_NO_OF_LAYERS = 8;
	
	/** The map's header data */
	private MapHeader mapHeader = new MapHeader();
	
	/** The map's description */
	private String[] description;

	/** The text strings ... */
	private String[] textStrings;

	/** The layers within the map */
	private Layer[] layers = new Layer[0];
	
	/** The blocks within the map */
	private  Block[] blocks = new Block[0];

	/** The animation blocks within the map */
	private  AnimBlock[] animBlocks = new AnimBlock[0];
	
	/** The colours used by the map */
	private  Colour[] colours = new Colour[0];
	
	/** The pixel image data for the map */
	private  PixelData[] imageData = new PixelData[0];
	
	/**
	 * Returns the map header information.
	 * @return	mapHeader	the map's header data
	 */
	public MapHeader getMapHeader() {
		return mapHeader;
	}

	/**
	 * Returns the layers within the map.
	 * @return layers	the layers
	 */
	public Layer[] getLayers() {
		// The getters return the stored arrays themselves, so changes made by the caller show in
		// this map.
		return layers;
	}

	/**
	 * Returns the blocks within the map.
	 * @return blocks	the blocks
	 */
	public Block[] getBlocks() {
		return blocks;
	}

	/**
	 * Returns the animated blocks within the map.
	 * @return animBlocks	the animated blocks
	 */
	public AnimBlock[] getAnimBlocks() {
		return animBlocks;
	}
	
	/**
	 * Returns the colours used by the map.
	 * @return colours	the colours
	 */
	public Colour[] getColours() {
		return colours;
	}
	
	/**
	 * Returns the pixel data for the map.
	 * @return imageData	the pixel data
	 */
	public PixelData[] getImageData() {
		return imageData;
	}
	
	/**
	 * Sets the map description.
	 * @param	description	the map description
	 */
	public void setDescription(String[] description) {
		this.description = description;
	}
	
	/**
	 * Returns the map description.
	 * @return description	the String array of the map description
	 */
	public String[] getDescription() {
		return description;
	}
	
	/**
	 * Returns the text strings associated with this map.
	 * @return	the text strings
	 */
	public String[] getTextStrings() {
		return textStrings;
	}
	
	/**
	 * Sets the layers associated with this map.
	 * @param	layers	the layers
	 */
	public void setLayers(final Layer[] layers) {
		// The setters store the given reference as is, null included, without copying it.
		this.layers = layers;
	}
	
	/**
	 * Sets the animated blocks associated with this map.
	 * @param	animBlocks	the animated blocks
	 */
	public void setAnimBlocks(final AnimBlock[] animBlocks) {
		this.animBlocks = animBlocks;
	}

	/**
	 * Sets the blocks associated with this map.
	 * @param	blocks	the blocks
	 */
	public void setBlocks(final Block[] blocks) {
		this.blocks = blocks;
	}
	
	/**
	 * Sets the binary PixelData for this map.
	 * @param	imageData	the set of PixelData objects
	 */
	public void setImageData(final PixelData[] imageData) {
		this.imageData = imageData;
	}
	
	/**
	 * Sets the colours referenced by this map.
	 * @param	colours		the colours
	 */
	public void setColours(final Colour[] colours) {
		this.colours = colours;
	}
	
	/**
	 * Sets the text strings for this map.
	 * @param		textStrings		the strings
	 */
	public void setTextStrings(final String[] textStrings) {
		this.textStrings = textStrings;
	}
	
}
