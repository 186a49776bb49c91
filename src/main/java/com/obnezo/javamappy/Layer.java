package com.obnezo.javamappy;

/**
 * One layer's grid of cells, row by row. A cell of 0 or more is an index into the map's blocks;
 * a negative cell -n is the map's animated block n - 1, which shows the block of its current
 * frame.
 * <p>
 * Collision: each block has four corners (quarters) whose collision bits say whether that part is
 * solid. A pixel rect (x, y, w, h) meets the pixels from x to x + w and from y to y + h, edges
 * included, so a rect resting on a block meets it.
 */
public class Layer {

	/** The map whose blocks and animated blocks the cells refer to */
	private Map map;

	private short[] cells;

	private int widthInBlocks;

	private int heightInBlocks;

	private int blockWidth;

	private int blockHeight;

	/** Returned for cells outside the grid: no image, no user data, no collision */
	private Block emptyBlock = new Block();

	/**
	 * @param	map		the map, whose header gives the grid and block sizes
	 * @param	cells	widthInBlocks * heightInBlocks cells, row by row
	 */
	public Layer(final Map map, final short[] cells) {
		this.map = map;
		this.cells = cells;
		widthInBlocks = map.getMapHeader().getMapBlockWidth();
		heightInBlocks = map.getMapHeader().getMapBlockHeight();
		blockWidth = map.getMapHeader().getBlockWidth();
		blockHeight = map.getMapHeader().getBlockHeight();
	}

	public int getWidthInBlocks() {
		return widthInBlocks;
	}

	public int getHeightInBlocks() {
		return heightInBlocks;
	}

	public int getWidthInPixels() {
		return widthInBlocks *blockWidth;
	}

	public int getHeightInPixels() {
		return heightInBlocks *blockHeight;
	}

	/**
	 * Returns the block at a cell; an animated cell gives the block of its current frame, and a
	 * cell outside the grid an empty block.
	 */
	public Block getBlock(final int blockX, final int blockY) {
		
		if(blockX < 0 || blockY < 0 || blockX >= widthInBlocks || blockY >= heightInBlocks)
			return emptyBlock;
		
		int cell = cells[blockY *widthInBlocks + blockX];
		
		if(cell < 0)
			cell = map.getAnimBlocks()[-cell -1].getCurrentFrame();
		
		return map.getBlocks()[cell];
		
	}

	/**
	 * For a rect with a solid block on its left: the rightmost pixel column of the rightmost solid
	 * corner it meets, or -1 if it meets none.
	 */
	public int getLeftCollisionCoor(final int x, final int y, final int w, final int h) {
		
		for(int px = x + w; ; px = Math.max(px - stepX(), x)) {
			if(meets(px, y, px, y + h))
				return cornerStart(px, blockWidth) + cornerSize(px, blockWidth) - 1;
			if(px == x)
				return -1;
		}
		
	}

	/**
	 * For a rect with a solid block on its right: the leftmost pixel column of the leftmost solid
	 * corner it meets, or -1 if it meets none.
	 */
	public int getRightCollisionCoor(final int x, final int y, final int w, final int h) {
		
		for(int px = x; ; px = Math.min(px + stepX(), x + w)) {
			if(meets(px, y, px, y + h))
				return cornerStart(px, blockWidth);
			if(px == x + w)
				return -1;
		}
		
	}

	/**
	 * For a rect with a solid block under it: the top pixel row of the topmost solid corner it
	 * meets, which lies inside that block, or -1 if it meets none.
	 */
	public int getBottomCollisionCoor(final int x, final int y, final int w, final int h) {
		
		for(int py = y; ; py = Math.min(py + stepY(), y + h)) {
			if(meets(x, py, x + w, py))
				return cornerStart(py, blockHeight);
			if(py == y + h)
				return -1;
		}
		
	}

	/**
	 * Tells whether a solid corner lies on the straight line from (x1, y1) to (x2, y2), which runs
	 * along one axis. It samples at most a corner's size apart, so no corner is skipped.
	 */
	private boolean meets(int x1, int y1, final int x2, final int y2) {
		
		while(!isSolid(x1, y1)) {
			if(x1 == x2 && y1 == y2)
				return false;
			x1 = Math.min(x1 + stepX(), x2);
			y1 = Math.min(y1 + stepY(), y2);
		}
		return true;
		
	}

	private boolean isSolid(final int pixelX, final int pixelY) {
		
		if(pixelX < 0 || pixelY < 0)
			return false;
		
		int corner = (pixelX %blockWidth < blockWidth /2)? Block.LEFT : Block.RIGHT;
		corner |= (pixelY %blockHeight < blockHeight /2)? Block.TOP : Block.BOTTOM;
		
		return getBlock(pixelX /blockWidth, pixelY /blockHeight).getCollisionFlag(corner);
		
	}

	/** The first pixel of the corner (left or top half of a block) holding pixel p, p >= 0 */
	private static int cornerStart(final int p, final int blockSize) {
		return p - p %blockSize + ((p %blockSize < blockSize /2)? 0 : blockSize /2);
	}

	/** The size of the corner holding pixel p; the second half takes an odd pixel */
	private static int cornerSize(final int p, final int blockSize) {
		return (p %blockSize < blockSize /2)? blockSize /2 : blockSize - blockSize /2;
	}

	private int stepX() {
		return Math.max(1, blockWidth /2);
	}

	private int stepY() {
		return Math.max(1, blockHeight /2);
	}

}
