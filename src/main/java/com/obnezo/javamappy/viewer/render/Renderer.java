package com.obnezo.javamappy.viewer.render;

import com.obnezo.javamappy.Map;
import com.obnezo.javamappy.util.ParameterChecker;
import com.gallevio.gamelib.GameRenderer;
import com.gallevio.gamelib.NvPoint;
import com.gallevio.gamelib.NvRect;
import com.gallevio.gamelib.NvUtils;
import com.gallevio.gamelib.Texture2D;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * Responsible for rendering selected tiles within the map.
 * In this implementation, only a single tilesheet texture
 * can be used for each layer.
 */
public class Renderer
{	
	private Texture2D tileSheet;
	private int widthInBlocks = 0;
	private boolean block0included = false;
	
	public static final int NONE = 0;
	public static final int DRAW_LEFT_SIDE_ONLY = 1;
	public static final int DRAW_RIGHT_SIDE_ONLY  = 2; 
	
	protected int blockWidth = 0;
	protected int blockHeight = 0;
	protected int halfBlockWidth = 0;
	
	/**
	 * Constructor, with map required for geometry information
	 * @param map the map being rendered
	 * @throws IOException     on file IO error during read of tilesheet
	 * @throws IllegalArgumentException  on null map specified
	 */
	public Renderer(GameRenderer gameView, Map map, String tileSheetFileName, boolean block0included) throws IOException, IllegalArgumentException 
	{
		ParameterChecker.checkNotNull(map, "map");
		
		blockWidth = map.getMapHeader().getBlockWidth();
		blockHeight = map.getMapHeader().getBlockHeight();
		
		// Integer division, so an odd block width loses a pixel: 15 gives 7, and the two halves
		// together cover 14 pixels.
		halfBlockWidth = blockWidth / 2;
		
		ParameterChecker.checkNotNull(tileSheetFileName, "tileSheetFileName");
		
		tileSheet = new Texture2D(NvUtils.getBitmapFromAsset(gameView.m_context, tileSheetFileName));
		
		int tileSheetWidth = (int)tileSheet.getWidth();
	    // Number of tile columns in the sheet. A 256-pixel sheet with 32-pixel blocks gives 8, and
	    // leftover pixels are ignored. A block width of 0 throws ArithmeticException here.
	    this.widthInBlocks = tileSheetWidth / blockWidth;  	
	    
	    this.block0included = block0included;
	    
		// Runs only after the texture has loaded, so if loading throws, the map keeps its colours
		// and image data.
		map.setColours(null);
		map.setImageData(null);
	    
	}
	
	/**
	 * Only the texture is replaced and widthInBlocks is not recomputed, so the new sheet must have
	 * the same width as the first one.
	 */
	public void resetImage(GameRenderer gameView, String tileSheetFileName)
	{
		tileSheet = new Texture2D(NvUtils.getBitmapFromAsset(gameView.m_context, tileSheetFileName));		
	}
	
    /**
     * The clip rectangle is ignored. This only binds the sheet, and every drawImage call must come
     * between this and restoreClip because drawing uses bitbltNoBind.
     */
    public void setClip(Object graphics, int gfxx, int gfxy, int gfxwidth, int gfxheight) throws IllegalArgumentException 
    {
    	GL10 gfx = (GL10)graphics;
    	
    	tileSheet.beginBindTextureToName(gfx);
    }

    
    public void restoreClip(Object graphics) throws IllegalArgumentException 
    {
    	GL10 gfx = (GL10)graphics;
    	tileSheet.endBindTextureToName(gfx);
    }
	
    /**
     * Draws a single block, possibly with some modification
     */
    public void drawImage(Object graphics, int imageIndex, int dstPixX, int dstPixY, boolean transparency, int modification) throws IllegalArgumentException 
    {
    	GL10 gfx = (GL10)graphics;
    	
    	// Imageindex is the index into the tilesheet, starting with 0 at the top left
    	
    	// if block0 is not included, index 0 is empty and index 1 corresponds to the first image in the tileset
    	if ( !block0included )
    	{
    		// Without block 0, index 0 means an empty cell and draws nothing.
    		if ( imageIndex == 0 ) return;
    		else imageIndex--;
    	}
    	
        // Draws one translated image.

        switch( modification ) 
        {
            // on standard, draw the image straight
            case NONE:
            	// With 8 columns and 32x32 blocks, index 10 is column 2, row 1, so the source is
            	// (64, 32, 32, 32).
            	tileSheet.bitbltNoBind(gfx, 
            							NvPoint.make(dstPixX,dstPixY), 
            							NvRect.make((imageIndex% widthInBlocks)*blockWidth,
		            	                		    (imageIndex/widthInBlocks)*blockHeight, 
		            	                		    blockWidth, 
		            	                		    blockHeight));
                break;
            // draw left side, split on center
            case DRAW_LEFT_SIDE_ONLY:
            	// Same source origin as a full tile, but only half its width is copied.
            	tileSheet.bitbltNoBind(gfx, 
		        						NvPoint.make(dstPixX,dstPixY), 
                        	            NvRect.make((imageIndex% widthInBlocks) * blockWidth,
                        			                (imageIndex/widthInBlocks) * blockHeight, 
                        			                halfBlockWidth, 
                        			                blockHeight));
                
                break;

            // draw right side, split on center
            case DRAW_RIGHT_SIDE_ONLY:
            	// Source and destination both move right by half a block. A modification value other
            	// than the three constants draws nothing, since there is no default case.
            	tileSheet.bitbltNoBind(gfx, 
            							NvPoint.make(halfBlockWidth + dstPixX,dstPixY), 
		            	                NvRect.make((imageIndex% widthInBlocks) * blockWidth + halfBlockWidth,
		                                            (imageIndex/widthInBlocks) * blockHeight, 
		                                            halfBlockWidth, 
		                                            blockHeight));
                break;				

        }
    }
}
