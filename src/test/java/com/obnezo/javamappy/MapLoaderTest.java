/*
 * Builds small FMP map files in memory and loads them with MapLoader, checking the header, blocks,
 * animation, layers, colours, graphics and description. Both byte orders and both map types are
 * covered: type 0 (0.5) stores block and animation references as byte offsets and type 1 (1.0) as
 * indices. check holds all the shared assertions; the failure tests spoil a valid file.
 */
package com.obnezo.javamappy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obnezo.javamappy.loader.MapLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Test;

public class MapLoaderTest {

	/**
	 * A 2 x 2 map of 32 x 32 blocks, FMP 1.0 (map type 1, indices) or FMP 0.5 (map type 0, byte
	 * offsets): block 1 has user data and collision bits, an animation shows block 1 then 0, BODY
	 * holds blocks and the animation, LYR1 block 1, and an unknown chunk sits among them.
	 */
	private static byte[] fmp(boolean lsb, int mapType) throws Exception {
		// The same cell value means block 1 in both formats: index 1, or offset 32, one 32-byte
		// block record past block 0.
		int str = (mapType == 0)? 32 : 1;
		// The leading bytes are the major version, the minor version (5 for 0.5, 0 for 1.0), the
		// byte-order flag and the map type.
		ByteBuffer mphd = buffer(40, lsb).put(new byte[] {(byte) mapType, (byte) (5 - 5 * mapType), (byte) (lsb? 1 : 0), (byte) mapType});
		for(int s : new int[] {2, 2, 0, 0, 32, 32, 8, 32, 2, 1})
			mphd.putShort((short) s);
		// The last bytes give the chroma key, which check reads back as 0xFFFF00FF.
		mphd.put(new byte[] {0, (byte) 255, 0, (byte) 255});
		// Block 0 is the 32 zero bytes before position 32; block 1's record fills the rest.
		ByteBuffer bkdt = buffer(64, lsb).position(32);
		// The background image is 1024 bytes in (one 32 x 32 byte image, so image 1) or index 1;
		// the ints 12 and 10 are user data 1 and 2.
		bkdt.putInt(mapType == 0? 1024 : 1).putInt(0).putInt(0).putInt(0).putInt(12).putInt(10);
		// 40000 and 200 only fit unsigned, so check proves that shorts and bytes are read
		// unsigned; the flag byte gives top-left and bottom-right solid plus trigger.
		bkdt.putShort((short) 300).putShort((short) 40000).put(new byte[] {5, 6, (byte) 200, 1 | 8 | 16});
		// frame list, end marker, then the animation: loop forward, user data 7, frames 0 to 2
		ByteBuffer andt = buffer(40, lsb).putInt(str).putInt(0).put((byte) -1).position(24);
		// For 0.5, -40 and -32 count back from the 40-byte chunk's end to offsets 0 and 8. The
		// list 32, 0 then reads as frames 1 and 0, ended by the -1. For 1.0, 0 and 2 index the
		// same list.
		andt.put(new byte[] {AnimBlock.AN_LOOPF, 0, 0, 7}).putInt(0).putInt(mapType == 0? -40 : 0).putInt(mapType == 0? -32 : 2);
		// Layer 0 cells, row by row: empty, block 1, animation 0 (-16 as a byte offset or -1 as an
		// index), empty.
		ByteBuffer body = buffer(8, lsb).putShort((short) 0).putShort((short) str).putShort((short) (mapType == 0? -16 : -1));
		ByteBuffer lyr1 = buffer(8, lsb).putShort((short) str);
		byte[] pixels = new byte[32 * 32];
		Arrays.fill(pixels, (byte) 7);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The trailing nulls add no entries: the description is just the two strings.
		chunk(out, "ATHR", "me\0level one\0\0\0".getBytes("ISO-8859-1"));
		chunk(out, "MPHD", mphd.array());
		chunk(out, "EDHD", new byte[6]);
		// Two RGB colours; colour 1, (255, 0, 128), is checked as 0xFFFF0080.
		chunk(out, "CMAP", new byte[] {10, 20, 30, (byte) 255, 0, (byte) 128});
		chunk(out, "BKDT", bkdt.array());
		chunk(out, "ANDT", andt.array());
		chunk(out, "BGFX", pixels);
		chunk(out, "BODY", body.array());
		chunk(out, "LYR1", lyr1.array());
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		// ISO-8859-1 maps each byte to one char and back, so the chunk bytes survive the string
		// round trip.
		chunk(file, "FORM", ("FMAP" + out.toString("ISO-8859-1")).getBytes("ISO-8859-1"));
		return file.toByteArray();
	}

	private static ByteBuffer buffer(int size, boolean lsb) {
		return ByteBuffer.allocate(size).order(lsb? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
	}

	/**
	 * DataOutputStream always writes the length big-endian, whatever lsb is; only chunk bodies
	 * follow the byte order.
	 */
	private static void chunk(ByteArrayOutputStream out, String id, byte[] body) throws Exception {
		DataOutputStream data = new DataOutputStream(out);
		data.writeBytes(id);
		data.writeInt(body.length);
		data.write(body);
	}

	private static Map load(byte[] fmp) throws Exception {
		return MapLoader.loadMap(new ByteArrayInputStream(fmp));
	}

	private static void check(Map map) {
		MapHeader header = map.getMapHeader();
		assertEquals(2, header.getMapBlockWidth());
		assertEquals(32, header.getBlockHeight());
		assertEquals(0xFFFF00FF, header.getChromeKey().toInt());

		Block block = map.getBlocks()[1];
		assertEquals(1, block.getImageIndex(Block.BACKGROUND));
		int[] userData = {12, 10, 300, 40000, 5, 6, 200};
		for(int i = 0; i < 7; i++)
			assertEquals(userData[i], block.getUserData(i + 1));
		assertTrue(block.getCollisionFlag(Block.TOP | Block.LEFT));
		assertFalse(block.getCollisionFlag(Block.TOP | Block.RIGHT));
		assertTrue(block.getCollisionFlag(Block.BOTTOM | Block.RIGHT));
		assertTrue(block.getFlag(Block.TRIGGER));

		AnimBlock anim = map.getAnimBlocks()[0];
		assertArrayEquals(new int[] {1, 0}, anim.getFrames());
		assertEquals(7, anim.getUserData());

		Layer[] layers = map.getLayers();
		assertEquals(2, layers.length);
		assertSame(block, layers[0].getBlock(1, 0));
		assertSame(block, layers[0].getBlock(0, 1));
		// One step moves animation 0 from block 1 to block 0, which cell (0, 1) then gives.
		anim.updateAnimation();
		assertSame(map.getBlocks()[0], layers[0].getBlock(0, 1));
		assertSame(block, layers[1].getBlock(0, 0));

		assertEquals(0xFFFF0080, map.getColours()[1].toInt());
		assertEquals(7, map.getImageData()[0].getPixels()[1023]);
		assertArrayEquals(new String[] {"me", "level one"}, map.getDescription());
	}

	@Test
	public void readsFmp10LittleEndian() throws Exception {
		Map map = load(fmp(true, 1));
		check(map);
		assertEquals(1, map.getMapHeader().getMapVersionMajor());
	}

	@Test
	public void readsFmp05BigEndian() throws Exception {
		Map map = load(fmp(false, 0));
		check(map);
		assertEquals(5, map.getMapHeader().getMapVersionMinor());
	}

	@Test(expected = JavaMappyException.class)
	public void failsOnOtherData() throws Exception {
		byte[] fmp = fmp(true, 1);
		// Byte 8, after the 4-byte FORM id and its length, is the first letter of FMAP.
		fmp[8] = 'X';
		load(fmp);
	}

	@Test(expected = JavaMappyException.class)
	public void failsWhenCutShort() throws Exception {
		// 100 bytes end partway through the chunks.
		load(Arrays.copyOf(fmp(true, 1), 100));
	}

}
