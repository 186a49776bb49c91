/*
 * Models a drawable game object that sits at a position, draws one cell of a texture laid out as a
 * grid of rows and columns, and tests for overlap with points and with other sprites. Cell size
 * comes from the texture through setImage and is then narrowed by setNumCellRows and
 * setNumCellColumns, so an image must be set before those calls and before render. Collision areas
 * are five rectangles stored as offsets from the sprite's position, and the Rel getters translate
 * them to screen position. A rectangle left at zero width and height makes the collision checks
 * fall back to the sprite's full cell bounds.
 */
package com.gallevio.gamelib;

import javax.microedition.khronos.opengles.GL10;

public class NvSprite {
	
	/**
	 * All five collision rectangles hold offsets from the sprite's position, not screen
	 * coordinates; one with zero width and height counts as not defined.
	 */
	protected NvRect m_rectCollision = null;
	protected NvRect m_rectLeftCollision = null;
	protected NvRect m_rectTopCollision = null;
	protected NvRect m_rectRightCollision = null;
	protected NvRect m_rectBottomCollision = null;
	protected Texture2D m_uiImage = null;
	
	protected int    m_iType = 0;
	protected boolean   m_bVisible = true;
	protected boolean   m_bAlive = true;
	
	/**
	 * Grid layout of the texture and the cell currently shown; cell width and height are the
	 * texture size divided by the column and row counts, and stay at 1 until an image is set.
	 */
	protected int    m_iNumCellRows = 1;
	protected int    m_iNumCellColumns = 1;
	protected int    m_iCellRow = 0;
	protected int    m_iCellColumn = 0;
	protected float  m_iCellHeight = 1;
	protected float  m_iCellWidth = 1;
	
	protected float  m_x = 0;	            // current x position
	protected float  m_y = 0;	            // current y position
	protected float  m_vX = 0;               // current velocity in x axis
	protected float  m_vY = 0;               // current velocity in y axis
	
	protected long   m_frameTick = 0;
	protected long   m_frameDelay = 15;      //15ms --> 66fps
	protected boolean   m_bBlinking = false;
	
	protected int    m_iZOrder = 0;      // z-order value
	
	/**
	 * The field initializers leave every collision rectangle null, so these checks always create
	 * zero-size rectangles, which the collision methods read as no area defined. No image is set
	 * here, so setImage must run before setNumCellRows, setNumCellColumns or render.
	 */
	public NvSprite() {
		super();
		
		if (m_rectCollision == null)
            m_rectCollision = NvRect.make(0.f, 0.f, 0.f, 0.f);
		if (m_rectLeftCollision == null)
            m_rectLeftCollision = NvRect.make(0.f, 0.f, 0.f, 0.f);
		if (m_rectTopCollision == null)
            m_rectTopCollision = NvRect.make(0.f, 0.f, 0.f, 0.f);
		if (m_rectRightCollision == null)
            m_rectRightCollision = NvRect.make(0.f, 0.f, 0.f, 0.f);
		if (m_rectBottomCollision == null)
            m_rectBottomCollision = NvRect.make(0.f, 0.f, 0.f, 0.f);

	}
	
	/**
	 * Sets the image first, which needs a non-null texture because its size is read, then creates
	 * the same zero-size collision rectangles as the default constructor.
	 */
	public NvSprite(Texture2D uiImage) {
		setImage(uiImage);
		if (m_rectCollision == null)
            m_rectCollision = NvRect.make(0.f, 0.f, 0.f, 0.f);
		if (m_rectLeftCollision == null)
            m_rectLeftCollision = NvRect.make(0.f, 0.f, 0.f, 0.f);
		if (m_rectTopCollision == null)
            m_rectTopCollision = NvRect.make(0.f, 0.f, 0.f, 0.f);
		if (m_rectRightCollision == null)
            m_rectRightCollision = NvRect.make(0.f, 0.f, 0.f, 0.f);
		if (m_rectBottomCollision == null)
            m_rectBottomCollision = NvRect.make(0.f, 0.f, 0.f, 0.f);

	}
	
	//property getters
	public Texture2D image() {
		return m_uiImage;
	}
	public int getType() {
		return m_iType;
	}
	public boolean visible() {
		return m_bVisible;
	}
	public float posX() {
		return m_x;
	}
	public float posY() {
		return m_y;
	}
	public void setZOrder(int newValue) {
		m_iZOrder = newValue;
	}
	public int zOrder() {
		return m_iZOrder;
	}
	public float vX() {
		return m_vX;
	}
	public float vY() {
		return m_vY;
	}
	public float width() {
		return m_iCellWidth;
	}
	public float height() {
		return m_iCellHeight;
	}
	public int numCellRows() {
		return m_iNumCellRows;
	}
	public int numCellColumns() {
		return m_iNumCellColumns;
	}
	public int cellRow() {
		return m_iCellRow;
	}
	public int cellColumn() {
		return m_iCellColumn;
	}
	public boolean alive() {
		return m_bAlive;
	}
	public long frameTick() {
		return m_frameTick;
	}
	public long frameDelay() {
		return m_frameDelay;
	}
	public boolean blinking() {
		return m_bBlinking;
	}
	public void setBlinking(boolean newValue)
	{
		m_bBlinking = newValue;
	}
	
	//property setters
	
	public void resetImage(Texture2D uiImage)
	{
    	// Swaps the texture only: cell size, grid counts and the current cell stay as they were,
    	// so cells are cut from the new texture using the old layout.
    	m_uiImage = uiImage;
	}
	
	/**
	 * Resets the cell size to the whole texture but keeps the row and column counts and current
	 * cell, so setNumCellRows and setNumCellColumns are called afterwards to split a sheet.
	 */
	public void setImage(Texture2D uiImage)
	{
    	m_uiImage = uiImage;
    	m_iCellHeight = m_uiImage.getHeight();
    	m_iCellWidth = m_uiImage.getWidth();
	}
	public void setType(int newValue)
	{
		m_iType = newValue;
	}
	public void setVisible(boolean newValue)
	{
		m_bVisible = newValue;
	}
	public void setVX(float newValue)
	{
		m_vX = newValue;
	}
	public void setVY(float newValue)
	{
		m_vY = newValue;
	}
	public void setPosX(float newValue)
	{
		m_x = newValue;
	}
	public void setPosY(float newValue)
	{
		m_y = newValue;
	}
	public void setPosition(float newValueX, float newValueY)
	{
		setPosX(newValueX);
		setPosY(newValueY);
	}
	public void setVelocity(float newValueX, float newValueY)
	{
		setVX(newValueX);
		setVY(newValueY);
	}
	
	/**
	 * Splits the texture height evenly and resets the shown row to 0; a 64-pixel tall texture with
	 * 2 rows gives cells 32 tall. Returns false and changes nothing when iRows is below 1 or the
	 * cell would be under 1 pixel, e.g. 100 rows on that texture.
	 */
	public boolean setNumCellRows(int iRows)
	{
		boolean retval = false;
		
		if (iRows >= 1)
		{
			float iCellHeight = m_uiImage.getHeight() / iRows;
			if (iCellHeight < 1) {
				;
			}
			else {
				m_iNumCellRows = iRows;
				m_iCellRow = 0;
				m_iCellHeight = iCellHeight;
				retval = true;
			}
			
		}
		
		return retval;
	}
	
	/**
	 * Same rules as setNumCellRows applied to width: resets the shown column to 0 and rejects
	 * counts below 1 or ones giving cells under 1 pixel wide.
	 */
	public boolean setNumCellColumns(int iColumns)
	{
		boolean retval = false;
		
		if (iColumns >= 1)
		{
			float iCellWidth = m_uiImage.getWidth() / iColumns;
			if (iCellWidth < 1) {
				;
			}
			else {

				m_iNumCellColumns = iColumns;
				m_iCellColumn = 0;
				m_iCellWidth = iCellWidth;
				
				retval = true;
			}
		}
		
		return retval;
	}
	
	/**
	 * Returns true only when the row actually changes: a valid row equal to the current one
	 * returns false just like an out-of-range one.
	 */
	public boolean setCellRow(int iRow)
	{
		boolean retval = false;
		
		if ((iRow < m_iNumCellRows) && (iRow >= 0)) {
			if (iRow != m_iCellRow) {
				m_iCellRow = iRow;
				retval = true;
			}
		}
		
		return retval;
	}
	
	/**
	 * Same result rules as setCellRow: false for an index outside 0 to numCellColumns-1 and for
	 * the column already shown.
	 */
	public boolean setCellColumn(int iColumn)
	{
		boolean retval = false;
		
		if ((iColumn < m_iNumCellColumns) && (iColumn) >= 0) {
			if (iColumn != m_iCellColumn) {
				m_iCellColumn = iColumn;
				retval = true;
			}
		}	
		return retval;
	}
	
	public void setAlive(boolean newValue)
	{
		m_bAlive = newValue;
	}
	public void setFrameTick(long newValue)
	{
		m_frameTick = newValue;
	}
	public void setFrameDelay(long newValue)
	{
		m_frameDelay = newValue;
	}
	/**
	 * Tests against one cell's bounds at the sprite's position, ignoring visibility and the
	 * collision rectangles.
	 */
	public boolean containPoint(NvPoint pt)
    {
		NvRect r = NvRect.make(m_x, m_y, width(), height());
        return NvRect.containsPoint(r, pt);
    }
	
	/**
	 * Same bounds test as containPoint, but an invisible sprite never reports a hit.
	 */
	public boolean hitTest(NvPoint pt)
    {
		boolean retval = false;

		if (visible()) {
			NvRect r = NvRect.make(m_x, m_y, width(), height());
	        if (NvRect.containsPoint(r, pt))
	        	retval = true;
		}
		
		return retval;
    }
	
	/**
	 * Fills the caller's rectangle in place with position and cell size; the collision methods use
	 * it as the fallback area.
	 */
	public void getRect(NvRect r)
    {
		r.origin.x = m_x;
		r.origin.y = m_y;
		r.size.width = width();
		r.size.height = height();
    }
	
	// Collision Area Definitions. ----------------------------------------------
	//1. Collision Rect
	//r should be relative to this window having this as the origin.
	public void setCollisionRect(float x, float y, float w, float h)
    {
		// Values are offsets; for a sprite at (100, 50), an area of (4, 2, 10, 12) covers (104,
		// 52) to (114, 64) on screen.
		m_rectCollision.origin.x = x;
		m_rectCollision.origin.y = y;
		m_rectCollision.size.width = w;
		m_rectCollision.size.height = h;
    }
    public void getCollisionRect(NvRect r)
    {
    	r.origin.x      = m_rectCollision.origin.x;
    	r.origin.y      = m_rectCollision.origin.y;
    	r.size.width    = m_rectCollision.size.width;
    	r.size.height   = m_rectCollision.size.height;
    }
    public void getRelCollisionRect(NvRect r)
    {
    	// Adds the current position, so the area follows the sprite as it moves while its size
    	// stays fixed.
    	r.origin.x      = m_x + m_rectCollision.origin.x;
    	r.origin.y      = m_y + m_rectCollision.origin.y;
    	r.size.width    = m_rectCollision.size.width;
    	r.size.height   = m_rectCollision.size.height;
    }
    
    //2. Collision Rect for Left side
    public void setLeftCollisionRect(float x, float y, float w, float h)
    {
    	// The four side areas follow the same rules as the main collision rectangle, with their
    	// Rel getters adding the position.
    	m_rectLeftCollision.origin.x = x;
    	m_rectLeftCollision.origin.y = y;
    	m_rectLeftCollision.size.width = w;
    	m_rectLeftCollision.size.height = h;
    }
    public void getLeftCollisionRect(NvRect r)
    {
    	r.origin.x      = m_rectLeftCollision.origin.x;
    	r.origin.y      = m_rectLeftCollision.origin.y;
    	r.size.width    = m_rectLeftCollision.size.width;
    	r.size.height   = m_rectLeftCollision.size.height;
    }
    public void getRelLeftCollisionRect(NvRect r)
    {
    	r.origin.x      = m_x + m_rectLeftCollision.origin.x;
    	r.origin.y      = m_y + m_rectLeftCollision.origin.y;
    	r.size.width    = m_rectLeftCollision.size.width;
    	r.size.height   = m_rectLeftCollision.size.height;
    }
    
    //3. Collision Rect for Right Side
    public void setRightCollisionRect(float x, float y, float w, float h)
    {
    	m_rectRightCollision.origin.x = x;
    	m_rectRightCollision.origin.y = y;
    	m_rectRightCollision.size.width = w;
    	m_rectRightCollision.size.height = h;
    }
    public void getRightCollisionRect(NvRect r)
    {
    	r.origin.x      = m_rectRightCollision.origin.x;
    	r.origin.y      = m_rectRightCollision.origin.y;
    	r.size.width    = m_rectRightCollision.size.width;
    	r.size.height   = m_rectRightCollision.size.height;
    }
    public void getRelRightCollisionRect(NvRect r)
    {
    	r.origin.x      = m_x + m_rectRightCollision.origin.x;
    	r.origin.y      = m_y + m_rectRightCollision.origin.y;
    	r.size.width    = m_rectRightCollision.size.width;
    	r.size.height   = m_rectRightCollision.size.height;
    }
    
	//4. Collision Rect for Top Side
    public void setTopCollisionRect(float x, float y, float w, float h)
    {
    	m_rectTopCollision.origin.x = x;
    	m_rectTopCollision.origin.y = y;
    	m_rectTopCollision.size.width = w;
    	m_rectTopCollision.size.height = h;
    }
    public void getTopCollisionRect(NvRect r)
    {
    	r.origin.x      = m_rectTopCollision.origin.x;
    	r.origin.y      = m_rectTopCollision.origin.y;
    	r.size.width    = m_rectTopCollision.size.width;
    	r.size.height   = m_rectTopCollision.size.height;
    }
    public void getRelTopCollisionRect(NvRect r)
    {
    	r.origin.x      = m_x + m_rectTopCollision.origin.x;
    	r.origin.y      = m_y + m_rectTopCollision.origin.y;
    	r.size.width    = m_rectTopCollision.size.width;
    	r.size.height   = m_rectTopCollision.size.height;
    }
    
	//5. Collision Rect for Bottom Side
    public void setBottomCollisionRect(float x, float y, float w, float h)
    {
    	m_rectBottomCollision.origin.x = x;
    	m_rectBottomCollision.origin.y = y;
    	m_rectBottomCollision.size.width = w;
    	m_rectBottomCollision.size.height = h;
    }
    public void getBottomCollisionRect(NvRect r)
    {
    	r.origin.x      = m_rectBottomCollision.origin.x;
    	r.origin.y      = m_rectBottomCollision.origin.y;
    	r.size.width    = m_rectBottomCollision.size.width;
    	r.size.height   = m_rectBottomCollision.size.height;
    }
    public void getRelBottomCollisionRect(NvRect r)
    {
    	r.origin.x      = m_x + m_rectBottomCollision.origin.x;
    	r.origin.y      = m_y + m_rectBottomCollision.origin.y;
    	r.size.width    = m_rectBottomCollision.size.width;
    	r.size.height   = m_rectBottomCollision.size.height;
    }  
    
//  detection method to determine the sprite's collision status with another sprite
//  input : sprite object to be checked with self
//  output : true if self and the sprite object collide
    public boolean isCollidedWith(NvSprite sprite)
    {
    	// Both sprites must be visible. Each side uses its translated collision area unless both
    	// its width and height are 0, in which case getRect's full cell replaces it; a rectangle
    	// with only one zero side is passed to intersectsRect as it is.
    	boolean retval = false;
  
		if ((visible()) && (sprite.visible())) {
			
			NvRect rcThis = NvRect.make (0, 0, 0, 0);
			NvRect rcWith = NvRect.make (0, 0, 0, 0);
			
			getRelCollisionRect(rcThis);
			sprite.getRelCollisionRect(rcWith);
			
			if ((rcThis.size.width == 0) && (rcThis.size.height == 0)) {
				getRect(rcThis);
			}
			if ((rcWith.size.width == 0) && (rcWith.size.height == 0)) {
				sprite.getRect(rcWith);
			}
		
			if (NvRect.intersectsRect(rcThis, rcWith))
			{
				retval = true;
			}
		}
		
		return retval;
    }
    
    // Get Top collision coordinate.
    public float getTopCollisionCoor(NvSprite sprite)
    {
    	// -1 is also the result when either sprite is invisible or the areas miss. The test pairs
    	// this sprite's top area with the other sprite's main area, each falling back to full cell
    	// bounds when undefined.
    	float retval = -1;
    	
		if ((visible()) && (sprite.visible())) {
			
			NvRect rcThis = NvRect.make (0, 0, 0, 0);
			NvRect rcWith = NvRect.make (0, 0, 0, 0);
			
			getRelTopCollisionRect(rcThis);
			sprite.getRelCollisionRect(rcWith);
			
			if ((rcThis.size.width == 0) && (rcThis.size.height == 0)) {
				getRect(rcThis);
			}
			if ((rcWith.size.width == 0) && (rcWith.size.height == 0)) {
				sprite.getRect(rcWith);
			}
		
			if (NvRect.intersectsRect(rcThis, rcWith))
			{
				// rcWith is reused for the other sprite's own top area, and the result is its
				// origin.y plus height; without that area the full cell is used, so posY 40 and
				// height 32 give 72.
				sprite.getRelTopCollisionRect(rcWith);
				if ((rcWith.size.width == 0) && (rcWith.size.height == 0)) {
					retval = sprite.posY() + sprite.height();
				}
				else {
					retval = rcWith.origin.y + rcWith.size.height;
				}
			}
		}
		
		
    	return retval;
    }
    
    // Get Bottom collision coordinate.
    public float getBottomCollisionCoor(NvSprite sprite)
    {
    	// Same pattern with the bottom areas, returning origin.y of the other sprite's bottom
    	// area, or its posY when that area is undefined.
    	float retval = -1;
    	
		if ((visible()) && (sprite.visible())) {
			
			NvRect rcThis = NvRect.make (0, 0, 0, 0);
			NvRect rcWith = NvRect.make (0, 0, 0, 0);
			
			getRelBottomCollisionRect(rcThis);
			sprite.getRelCollisionRect(rcWith);
			
			if ((rcThis.size.width == 0) && (rcThis.size.height == 0)) {
				getRect(rcThis);
			}
			if ((rcWith.size.width == 0) && (rcWith.size.height == 0)) {
				sprite.getRect(rcWith);
			}
		
			if (NvRect.intersectsRect(rcThis, rcWith))
			{
				sprite.getRelBottomCollisionRect(rcWith);
				if ((rcWith.size.width == 0) && (rcWith.size.height == 0)) {
					retval = sprite.posY();
				}
				else {
					retval = rcWith.origin.y;
				}
			}
		}
		
		
    	return retval;
    }
    
    // Get Left collision coordinate.
    public float getLeftCollisionCoor(NvSprite sprite)
    {
    	// Same pattern on the x axis with the left areas: returns origin.x of the other sprite's
    	// left area, or its posX if that area is zero-sized.
    	float retval = -1;
    	
		if ((visible()) && (sprite.visible())) {
			
			NvRect rcThis = NvRect.make (0, 0, 0, 0);
			NvRect rcWith = NvRect.make (0, 0, 0, 0);
			
			getRelLeftCollisionRect(rcThis);
			sprite.getRelCollisionRect(rcWith);
			
			if ((rcThis.size.width == 0) && (rcThis.size.height == 0)) {
				getRect(rcThis);
			}
			if ((rcWith.size.width == 0) && (rcWith.size.height == 0)) {
				sprite.getRect(rcWith);
			}
		
			if (NvRect.intersectsRect(rcThis, rcWith))
			{
				sprite.getRelLeftCollisionRect(rcWith);
				if ((rcWith.size.width == 0) && (rcWith.size.height == 0)) {
					retval = sprite.posX();
				}
				else {
					retval = rcWith.origin.x;
				}
			}
		}
		
		
    	return retval;
    }
    
    // Get Right collision coordinate.
    public float getRightCollisionCoor(NvSprite sprite)
    {
    	// Same pattern with the right areas: returns origin.x plus width of the other sprite's
    	// right area, or posX plus cell width when undefined.
    	float retval = -1;
    	
		if ((visible()) && (sprite.visible())) {
			
			NvRect rcThis = NvRect.make (0, 0, 0, 0);
			NvRect rcWith = NvRect.make (0, 0, 0, 0);
			
			getRelRightCollisionRect(rcThis);
			sprite.getRelCollisionRect(rcWith);
			
			if ((rcThis.size.width == 0) && (rcThis.size.height == 0)) {
				getRect(rcThis);
			}
			if ((rcWith.size.width == 0) && (rcWith.size.height == 0)) {
				sprite.getRect(rcWith);
			}
		
			if (NvRect.intersectsRect(rcThis, rcWith))
			{
				sprite.getRelRightCollisionRect(rcWith);
				if ((rcWith.size.width == 0) && (rcWith.size.height == 0)) {
					retval = sprite.posX() + sprite.width();
				}
				else {
					retval = rcWith.origin.x + rcWith.size.width;
				}
			}
		}
		
		
    	return retval;
    }
    
    
    /**
     * Empty here and deltaTime is not read; subclasses can override it to move or animate.
     */
    public void update(long deltaTime) 
    {
    	
    }
    
    /**
     * Draws only the current cell: the source starts at cell width times column and cell height
     * times row, so a 32x32 cell at column 2, row 1 is read from (64, 32).
     */
    public void render(GL10 gl)
    {
		if (visible())
			m_uiImage.bitblt(gl, NvPoint.make(m_x , m_y), 
										NvRect.make(
								width() * m_iCellColumn, height() * m_iCellRow, width(), height()));
    	
    }
    
    /**
     * Draws the same cell at the given point instead of the stored position, leaving m_x and m_y
     * unchanged.
     */
    public void render(GL10 gl, float x, float y)
    {
		if (visible())
			m_uiImage.bitblt(gl, NvPoint.make(x, y), 
										NvRect.make(
								width() * m_iCellColumn, height() * m_iCellRow, width(), height()));
    	
    }
    
    
}
