/*
 * Makes a window into a check box. The base image is drawn from its current cell, and while
 * checked a separate thumb image is drawn over it at the same spot. The checked state flips on a
 * release inside the control, not on press, and the touch listener hears both presses and releases
 * that hit.
 */
package com.gallevio.gamelib;

import javax.microedition.khronos.opengles.GL10;

public class NvCheckButton extends NvWindow {
	protected boolean m_bChecked;
	protected Texture2D m_uiImageThumb;
	
	public NvCheckButton(final Texture2D uiImage, final Texture2D uiImageThumb, final String strName, final NvWindowTouchListener touchlistener, final NvWindow parentWindow) {
		super(uiImage, strName, touchlistener, parentWindow);
		
		setThumbImage(uiImageThumb);
	}
	
	/**
	 * Reset always leaves the box unchecked.
	 */
	public void reset() {
		super.reset();
		setCheck(false);
	}
	
	public void setThumbImage(Texture2D uiImageThumb) {
		m_uiImageThumb = uiImageThumb;
	}
	
	public void setCheck(boolean newValue) {
		m_bChecked = newValue;
	}
	
	public boolean isChecked() {
		return m_bChecked;
	}

	@Override
	public boolean press(int pointerId, NvPoint pt) {
		boolean found = false;
		if (enabled() && (m_parent == null || m_parent.enabled()) && m_touchlistener != null) {
			if (hitTest(pt)) {
				m_touchlistener.onNvWindowTouchPressed(this, m_strName);
				found = true;
			}
		}
		
		return found;
	}

	@Override
	public boolean release(int pointerId, NvPoint pt) {
		boolean found = false;
		if (enabled() && (m_parent == null || m_parent.enabled()) && m_touchlistener != null) {
			if (hitTest(pt)) {
				if (m_bChecked)
					setCheck(false);
				else
					setCheck(true);
				
				m_touchlistener.onNvWindowTouchReleased(this, m_strName);
				found = true;
			}
		}
		
		return found;
	}

	@Override
	public void render(GL10 gl) {
		if (visible()) {
	       	float destX = m_x;
	       	float destY = m_y;
	       	// Positions are relative to the parent, so the parent's position is added to get
	       	// drawing coordinates.
	       	if (m_parent != null) {
	       		destX = m_x + m_parent.posX();
	       		destY = m_y + m_parent.posY();
	       	}
	       	// The source rectangle picks one cell of a grid whose cells are width() by height();
	       	// for example, column 1, row 0 with width 40 starts at x=40.
	       	m_uiImage.bitblt(gl,
	       			NvPoint.make(destX, destY), 
	       			NvRect.make(width() * m_iCellColumn, height() * m_iCellRow, width(), height())
	       			);
	       	
	       	if (m_bChecked)
	       		m_uiImageThumb.drawAtPoint(gl, NvPoint.make(destX, destY));
		}
	}
}
