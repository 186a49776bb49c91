/*
 * Two-state toggle button drawn from a texture split into two rows, row 0 for on and row 1 for
 * off. A press inside the button only notifies the listener, while a release inside it flips the
 * state before notifying, so the listener reads the new state through isOn. Both need the button
 * and any parent enabled and a listener set.
 */
package com.gallevio.gamelib;

import javax.microedition.khronos.opengles.GL10;

public class NvSwitchButton extends NvWindow {

	protected boolean m_bOn;
	
    public NvSwitchButton(Texture2D uiImage, String strName, NvWindowTouchListener touchlistener, NvWindow parentWindow)
    {
    	super(uiImage, strName, touchlistener, parentWindow);
    	//This button only has 2 status.
    	setNumCellRows(2);
    	// Runs after the two-row split so setOn can select row 0 or 1.
    	reset();
    }
    
    public void reset()
	{
    	super.reset();
    	setOn(true);	//default = ON
	}
	
	public void setOn(boolean newValue)
	{
		m_bOn = newValue;
		if (m_bOn)
			setCellRow(0);
		else
			setCellRow(1);
	}
    
    public boolean isOn(){return m_bOn;}
    
    public boolean press(int pointerId, NvPoint pt)
    {
    	boolean retval = false;
    	
		if (enabled()) {
			if (((m_parent == null) || (m_parent.enabled() == true)) && (m_touchlistener != null)) {
				if (hitTest(pt)) {
					m_touchlistener.onNvWindowTouchPressed(this, m_strName);
					retval = true;
				}
			}
		}
    	
    	return retval;
    }
    
    public boolean release(int pointerId, NvPoint pt)
    {
    	boolean retval = false;
    	
		if (enabled()) {
			if (((m_parent == null) || (m_parent.enabled() == true)) && (m_touchlistener != null)) {
				if (hitTest(pt)) {
					setOn(!m_bOn);	//flip the switch flag
					m_touchlistener.onNvWindowTouchReleased(this, m_strName);
					retval = true;
				}
			}
		}
    	
    	return retval;
    }
    
    
    /**
     * Position is relative to the parent: a button at (10, 5) in a parent at (100, 200) draws at
     * (110, 205).
     */
    public void render(GL10 gl)
    {
    	if (visible()) {
    		float destX = m_x;
    		float destY = m_y;
    		
    		if (m_parent != null) {
    			destX = m_x + m_parent.posX();
    			destY = m_y + m_parent.posY();
    		}
	    	
    		m_uiImage.bitblt(gl, NvPoint.make(destX , destY), 
										NvRect.make(
								width() * m_iCellColumn, height() * m_iCellRow, width(), height()));
    	}
    }
}
