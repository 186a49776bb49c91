package com.obnezo.javamappy.loader;

import com.obnezo.javamappy.AnimBlock;
import com.obnezo.javamappy.Block;
import com.obnezo.javamappy.Colour;
import com.obnezo.javamappy.JavaMappyException;
import com.obnezo.javamappy.Layer;
import com.obnezo.javamappy.Map;
import com.obnezo.javamappy.MapHeader;
import com.obnezo.javamappy.PixelData;
import com.obnezo.javamappy.util.Logger;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Reads a Mappy FMP map: "FORM", a big-endian length, "FMAP", then chunks, each a 4-character id,
 * a big-endian body length and the body. Inside the bodies the MPHD chunk's lsb byte gives the byte
 * order. Map type 0 (FMP 0.5) stores block and frame references as byte offsets; map types 1 and
 * up (FMP 1.0) store indices. Layers are read uncompressed, as map types 0 and 1 store them.
 */
public class MapLoader {

	/** The size of one animation structure at the end of the ANDT chunk */
	private static final int ANIM_STR_SIZE = 16;

	/**
	 * @param		inputStream		the FMP data
	 * @return		the map
	 * @exception	JavaMappyException	Thrown if the data is not FMP or is cut short
	 * @exception	IOException			Thrown if the stream fails
	 */
	public static Map loadMap(final InputStream inputStream) throws IOException {
		
		DataInputStream in = new DataInputStream(inputStream);
		Map map = new Map();
		MapHeader header = map.getMapHeader();
		Layer[] layers = new Layer[Map.MAX_NO_OF_LAYERS];
		int noOfLayers = 0;
		
		try {
			
			String form = readId(in);
			int remaining = in.readInt() - 4;
			
			if(!form.equals("FORM") || !readId(in).equals("FMAP"))
				throw new JavaMappyException("The data is not a Mappy FMP map");
			
			while(remaining > 0) {
				
				String id = readId(in);
				byte[] bytes = new byte[in.readInt()];
				in.readFully(bytes);
				remaining -= 8 + bytes.length;
				
				if(id.equals("MPHD"))
					header.setLsb(bytes[2] == 1);
				
				ByteBuffer data = ByteBuffer.wrap(bytes).order(
						header.isLsb()? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
				int mapType = header.getMapType();
				int graphicSize = header.getBlockWidth() *header.getBlockHeight()
						*((header.getColourDepth() + 1) /8);
				
				Logger.log("MapLoader :: chunk " +id+ " of " +bytes.length+ " bytes");
				
				if(id.equals("MPHD")) {
					header.setMapVersionMajor(data.get(0));
					header.setMapVersionMinor(data.get(1));
					header.setMapType(data.get(3));
					header.setMapBlockWidth(data.getShort(4));
					header.setMapBlockHeight(data.getShort(6));
					header.setBlockWidth(data.getShort(12));
					header.setBlockHeight(data.getShort(14));
					header.setColourDepth(data.getShort(16));
					header.setBlockSize(data.getShort(18));
					header.setNoOfBlocks(data.getShort(20));
					header.setNoOfImages(data.getShort(22));
					// Older headers end early; the gaps then equal the block size.
					header.setBlockGapX(header.getBlockWidth());
					header.setBlockGapY(header.getBlockHeight());
					if(bytes.length > 24) {
						header.setChromeKeyIndex(bytes[24] & 0xFF);
						header.setChromeKey(new Colour(bytes[25] & 0xFF, bytes[26] & 0xFF, bytes[27] & 0xFF));
					}
					if(bytes.length > 28) {
						header.setBlockGapX(data.getShort(28));
						header.setBlockGapY(data.getShort(30));
						header.setBlockStaggerX(data.getShort(32));
						header.setBlockStaggerY(data.getShort(34));
					}
					if(bytes.length > 36)
						header.setClickMask(data.getShort(36));
					if(bytes.length > 38)
						header.setRisingPillarMode(data.getShort(38) != 0);
				}
				else if(id.equals("BKDT")) {
					// Each structure: bgoff, fgoff, fgoff2, fgoff3, user1, user2 (ints), user3,
					// user4 (shorts), user5..7 (bytes), then bits tl, tr, bl, br, trigger, unused1..3.
					Block[] blocks = new Block[header.getNoOfBlocks()];
					for(int i = 0; i < blocks.length; i++) {
						int at = i *header.getBlockSize();
						Block block = blocks[i] = new Block();
						for(int imageLayer = Block.BACKGROUND; imageLayer <= Block.FOREGROUND3; imageLayer++) {
							int offset = data.getInt(at + imageLayer *4);
							block.setImageIndex(imageLayer, (mapType == 0)? offset /graphicSize : offset);
						}
						block.setUserData(1, data.getInt(at + 16));
						block.setUserData(2, data.getInt(at + 20));
						block.setUserData(3, data.getShort(at + 24) & 0xFFFF);
						block.setUserData(4, data.getShort(at + 26) & 0xFFFF);
						for(int user = 5; user <= 7; user++)
							block.setUserData(user, bytes[at + 23 + user] & 0xFF);
						int bits = bytes[at + 31];
						block.setCollisionFlag(Block.TOP | Block.LEFT, (bits & 1) != 0);
						block.setCollisionFlag(Block.TOP | Block.RIGHT, (bits & 2) != 0);
						block.setCollisionFlag(Block.BOTTOM | Block.LEFT, (bits & 4) != 0);
						block.setCollisionFlag(Block.BOTTOM | Block.RIGHT, (bits & 8) != 0);
						for(int flag = Block.TRIGGER; flag <= Block.UNUSED3; flag++)
							block.setFlag(flag, (bits & (16 << flag)) != 0);
					}
					map.setBlocks(blocks);
				}
				else if(id.equals("ANDT")) {
					// The animation structures end the chunk, the one a cell of -1 refers to last,
					// and before them an end marker of type -1. The frame list (ints) comes first;
					// a structure's start and end offsets give its frames. FMP 0.5 stores them as
					// byte offsets back from the chunk's end and the frames as block offsets.
					int end = bytes.length - ANIM_STR_SIZE;
					while(bytes[end] != -1)
						end -= ANIM_STR_SIZE;
					AnimBlock[] animBlocks = new AnimBlock[(bytes.length - end) /ANIM_STR_SIZE -1];
					for(int i = 0; i < animBlocks.length; i++) {
						int at = bytes.length - (i + 1) *ANIM_STR_SIZE;
						AnimBlock animBlock = animBlocks[i] = new AnimBlock();
						animBlock.setType(bytes[at]);
						animBlock.setDelay(bytes[at + 1]);
						animBlock.setDelayCountdown(bytes[at + 1]);
						animBlock.setUserData(bytes[at + 3]);
						int start = data.getInt(at + 8);
						int stop = data.getInt(at + 12);
						if(mapType == 0) {
							start = (start + bytes.length) /4;
							stop = (stop + bytes.length) /4;
						}
						int[] frames = new int[stop - start];
						for(int f = 0; f < frames.length; f++) {
							frames[f] = data.getInt((start + f) *4);
							if(mapType == 0)
								frames[f] /= header.getBlockSize();
						}
						animBlock.setFrames(frames);
					}
					map.setAnimBlocks(animBlocks);
				}
				else if(id.equals("BODY") || id.matches("LYR[1-7]")) {
					// FMP 0.5 cells are block offsets, or animation offsets of -16 per structure.
					short[] cells = new short[header.getMapBlockWidth() *header.getMapBlockHeight()];
					for(int i = 0; i < cells.length; i++) {
						cells[i] = data.getShort();
						if(mapType == 0)
							cells[i] /= (cells[i] >= 0)? header.getBlockSize() : ANIM_STR_SIZE;
					}
					int layer = id.equals("BODY")? 0 : id.charAt(3) - '0';
					layers[layer] = new Layer(map, cells);
					noOfLayers = Math.max(noOfLayers, layer + 1);
				}
				else if(id.equals("CMAP")) {
					Colour[] colours = new Colour[bytes.length /3];
					for(int i = 0; i < colours.length; i++)
						colours[i] = new Colour(bytes[i *3] & 0xFF, bytes[i *3 + 1] & 0xFF, bytes[i *3 + 2] & 0xFF);
					map.setColours(colours);
				}
				else if(id.equals("BGFX")) {
					PixelData[] imageData = new PixelData[header.getNoOfImages()];
					for(int i = 0; i < imageData.length; i++)
						imageData[i] = new PixelData(Arrays.copyOfRange(bytes, i *graphicSize, (i + 1) *graphicSize));
					map.setImageData(imageData);
				}
				else if(id.equals("ATHR")) {
					// Author and three info lines, each ending in a zero byte.
					map.setDescription(new String(bytes, "ISO-8859-1").split("\u0000"));
				}
				else
					Logger.log("MapLoader :: skipped unknown chunk " +id);
				
			}
			
		}
		catch(EOFException e) {
			throw new JavaMappyException("The FMP data was cut short", e);
		}
		
		map.setLayers(Arrays.copyOf(layers, noOfLayers));
		
		return map;
		
	}

	private static String readId(final DataInputStream in) throws IOException {
		byte[] id = new byte[4];
		in.readFully(id);
		return new String(id, "ISO-8859-1");
	}

}
