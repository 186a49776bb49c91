/*
 * Gamepad button that tracks which pointer owns its press, so several fingers can hold different
 * buttons at once. Its hit test offsets the relative collision rectangle by the parent's position.
 * Press shows the pressed frame and notifies its listeners, while release clears the press only
 * for the owning pointer.
 */
package com.gallevio.gamelib;

public class NvVirtualGamepadButton extends NvButton
{
	/**
	 * Pointer that last hit this button; it starts at 0 and only matters while m_bPressed is set.
	 */
	private int m_pointerId;
	
	public NvVirtualGamepadButton(Texture2D uiImage, String strName, 
                                        NvWindowTouchListener touchlistener, NvWindow parentWindow)
	{
		super(uiImage, strName, touchlistener, parentWindow);
		
	}
	
	@Override
	public boolean hitTest(NvPoint pt)
	{
		boolean result = false;
		if (m_parent == null)
		{
			if (visible())
			{
				NvRect rcThis = NvRect.make(0, 0, 0, 0);
				getRelCollisionRect(rcThis);
				result = NvRect.containsPoint(rcThis, pt);
			}
		}
		else
		{
			if (visible() && m_parent.visible())
			{
				NvRect rcThis = NvRect.make(0, 0, 0, 0);
				getRelCollisionRect(rcThis);

				// The collision rectangle is relative to the button; adding the parent's position
				// maps it to screen space.
				float parentX = m_parent.posX() + rcThis.origin.x;
				float parentY = m_parent.posY() + rcThis.origin.y;
				NvRect r = NvRect.make(parentX, parentY, rcThis.size.width, rcThis.size.height);
				result = NvRect.containsPoint(r, pt);
			}			
		}
    	
    	return result;
	}

	@Override
	public boolean press(int pointerId, NvPoint pt)
	{
		boolean result = false;
		if (enabled() && (m_parent == null || m_parent.enabled()))
		{
			if (m_touchlistener != null)
			{
				// On a miss the button stays logically pressed: the owning pointer sliding off
				// only resets the frame, and the press still ends with that pointer's release.
				if (hitTest(pt))
				{
					m_pointerId = pointerId;
					// buttonPressedOnce fires only on the transition into pressed; repeated hits
					// while held still call onNvWindowTouchPressed each time.
					if (m_bPressed == false)
					{
						if (m_buttonListenerTarget != null)
						{
							m_buttonListenerTarget.buttonPressedOnce(this);
						}
						m_bPressed = true;
					}
					this.setCellRow(1);
					m_touchlistener.onNvWindowTouchPressed(this, m_strName);
					result = true;
				}
				else if (!m_bPressed || m_pointerId == pointerId)
				{
					// A button held by another finger keeps its pressed frame.
					this.setCellRow(0);
				}
			}
		}
		
		return result;
	}
	
	@Override
	public boolean release(int pointerId, NvPoint pt)
	{
		boolean result = false;
		if (enabled() && (m_parent == null || m_parent.enabled()))
		{
			// A pressed button releases even after the finger slides off, but only for the pointer
			// that owns it; a button never pressed reports no release.
			if (m_touchlistener != null && (hitTest(pt) || m_bPressed == true))
			{
				if (m_pointerId == pointerId && m_bPressed)
				{
					m_bPressed = false;
					this.setCellRow(0);
					m_touchlistener.onNvWindowTouchReleased(this, m_strName);
					result = true;
				}
			}
		}
		
		return result;
	}
}
