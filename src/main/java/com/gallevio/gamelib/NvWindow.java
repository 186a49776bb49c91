/*
 * A named sprite that can sit inside a parent window, with its position stored relative to that
 * parent. Visibility and enabled state report false whenever the parent's does. Touch handlers
 * hit-test the point against the parent-offset rectangle and, on a hit, notify the touch listener
 * with the window and its name, returning whether the touch was consumed.
 */
package com.gallevio.gamelib;

import javax.microedition.khronos.opengles.GL10;

public class NvWindow extends NvSprite
{
	protected String m_strName;
	/**
	 * Fixed at construction; when null, press and release never report a hit.
	 */
	protected final NvWindowTouchListener m_touchlistener;
	protected NvWindow m_parent;
	protected boolean m_bEnabled;
	
	public NvWindow(Texture2D uiImage, String strName, NvWindowTouchListener touchlistener)
	{
		this(uiImage, strName, touchlistener, null);
	}
	
	public NvWindow(Texture2D uiImage, String strName, NvWindowTouchListener touchlistener, NvWindow parentWindow)
	{
		super(uiImage);
		
		setName(strName);
		m_touchlistener = touchlistener;
		m_parent        = parentWindow;
		m_bEnabled      = true;
	}

	public void reset()
	{
		setEnabled(true);
	}
	public void setName(String strName)
	{
		m_strName = strName;
	}
	public String name()
	{
		return m_strName;
	}	
	
	@Override
	public boolean visible()
	{
		if (m_parent == null)
		{
			return m_bVisible;
		}
		
		// A hidden parent hides this window whatever its own flag says; enabled below follows the
		// same rule.
		if (!m_parent.visible())
		{
			return m_parent.visible();
		}
		
		return m_bVisible;
	}
	
	public boolean enabled()
	{
		if (m_parent == null)
		{
			return m_bEnabled;
		}
		
		if (!m_parent.enabled())
		{
			return m_parent.enabled();
		}
		
		return m_bEnabled;
	}
	
	public void setEnabled(boolean enable)
	{
		m_bEnabled = enable;
	}
	
	public NvWindow parent()
	{
		return m_parent;
	}
	public void setParent(NvWindow newValue)
	{
		m_parent = newValue;
	}
	@Override
	public boolean hitTest(NvPoint pt)
	{
		boolean result = false;
		if (m_parent == null)
		{
			result = super.hitTest(pt);
		}
		else if (visible())
		{
			// The screen rectangle is the parent's position plus this window's offset, of size
			// width() by height().
			NvRect r = NvRect.make(m_parent.posX() + m_x, m_parent.posY() + m_y, width(), height());
			if (NvRect.containsPoint(r, pt))
			{
				result = true;
			}
		}
    	
    	return result;
	}
	
	public boolean press(int pointerId, NvPoint pt)
	{
		boolean result = false;
		if (enabled() && (m_parent == null || m_parent.enabled()))
		{
			if (m_touchlistener != null && hitTest(pt))
			{
				m_touchlistener.onNvWindowTouchPressed(this, m_strName);
				result = true;
			}
		}
		
		return result;
	}
	
	public boolean move(int pointerId, NvPoint pt)
	{
		// Only reports whether the point is over an active window; unlike press, it never notifies
		// the listener.
		return enabled() && (m_parent == null || m_parent.enabled()) && 
			   m_touchlistener != null && hitTest(pt);
	}
	
	public boolean release(int pointerId, NvPoint pt)
	{
		boolean result = false;
		if (enabled() && (m_parent == null || m_parent.enabled()))
		{
			if (m_touchlistener != null && hitTest(pt))
			{
				m_touchlistener.onNvWindowTouchReleased(this, m_strName);
				result = true;
			}
		}
		
		return result;
	}
	
	@Override
	public void render(final GL10 gl)
	{
		if (visible())
		{
			float destX = m_x;
			float destY = m_y;
			if (m_parent != null)
			{
				destX = m_x + m_parent.posX();
				destY = m_y + m_parent.posY();
			}
			
			m_uiImage.bitblt(gl, 
					         NvPoint.make(destX, destY), 
					         NvRect.make(width() * m_iCellColumn, height() * m_iCellRow, width(), height()));
		}
	}
}
