package com.obnezo.javamappy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Test;

public class LayerTest {

	private Layer layer;

	/**
	 * 4 x 2 cells of 32 x 32 pixels: walls at columns 0 and 3 of row 0, ground on row 1, where
	 * column 2 holds a block whose bottom corners alone are solid.
	 */
	@Before
	public void setUp() {
		Map map = new Map();
		map.getMapHeader().setMapBlockWidth(4);
		map.getMapHeader().setMapBlockHeight(2);
		map.getMapHeader().setBlockWidth(32);
		map.getMapHeader().setBlockHeight(32);
		Block solid = new Block();
		Block lowerHalf = new Block();
		for(int corner : new int[] {Block.TOP | Block.LEFT, Block.TOP | Block.RIGHT, Block.BOTTOM | Block.LEFT, Block.BOTTOM | Block.RIGHT})
			solid.setCollisionFlag(corner, true);
		lowerHalf.setCollisionFlag(Block.BOTTOM | Block.LEFT, true);
		lowerHalf.setCollisionFlag(Block.BOTTOM | Block.RIGHT, true);
		map.setBlocks(new Block[] {new Block(), solid, lowerHalf});
		layer = new Layer(map, new short[] {1, 0, 0, 1, 1, 1, 2, 1});
	}

	@Test
	public void bottomGivesTopOfSolidCornerMet() {
		// resting on the ground: the rect's bottom edge touches row 1's top
		assertEquals(32, layer.getBottomCollisionCoor(36, 20, 8, 12));
		assertEquals(-1, layer.getBottomCollisionCoor(36, 0, 8, 8));
		// only the lower half is solid: the result lies inside that block, on row 1
		assertEquals(48, layer.getBottomCollisionCoor(68, 40, 8, 8));
		assertEquals(-1, layer.getBottomCollisionCoor(68, 20, 8, 12));
	}

	@Test
	public void leftAndRightGiveTheWallsFacingPixels() {
		assertEquals(31, layer.getLeftCollisionCoor(30, 10, 8, 8));
		assertEquals(-1, layer.getLeftCollisionCoor(40, 10, 8, 8));
		assertEquals(96, layer.getRightCollisionCoor(90, 10, 8, 8));
	}

	@Test
	public void outsideTheGridIsEmpty() {
		assertEquals(0, layer.getBlock(-1, 0).getUserData(1));
		assertFalse(layer.getBlock(4, 1).getCollisionFlag(Block.TOP | Block.LEFT));
		assertFalse(layer.getBlock(0, 2).getCollisionFlag(Block.TOP | Block.LEFT));
		assertEquals(-1, layer.getLeftCollisionCoor(-10, 10, 8, 8));
		assertEquals(-1, layer.getRightCollisionCoor(130, 40, 8, 8));
		assertEquals(-1, layer.getBottomCollisionCoor(40, 64, 8, 8));
	}

}
