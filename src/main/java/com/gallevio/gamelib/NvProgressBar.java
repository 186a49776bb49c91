/*
 * Draws a frame image through NvWindow's render and, over its left part, a value image cut to the
 * share value/max; setValue and setMaxValue keep the value clamped to 0..max.
 */
package com.gallevio.gamelib;

import javax.microedition.khronos.opengles.GL10;

/**
 * A bar of two images: the frame, and the value image drawn over the left share value/max of the
 * frame. The value stays within 0..max.
 */
public class NvProgressBar extends NvWindow
{
	protected Texture2D m_imgValue;
	protected float m_fMaxValue = 1;
	protected float m_fValue = 0;

	public NvProgressBar(Texture2D imgFrame, Texture2D imgValue, String strName, NvWindowTouchListener touchlistener, NvWindow parentWindow)
	{
		super(imgFrame, strName, touchlistener, parentWindow);
		m_imgValue = imgValue;
	}

	public void resetImages(Texture2D imgFrame, Texture2D imgValue)
	{
		resetImage(imgFrame);
		m_imgValue = imgValue;
	}

	public void setMaxValue(float newValue)
	{
		m_fMaxValue = newValue;
		// Re-clamps the current value, so lowering the max to 0.5 turns a value of 0.8 into 0.5.
		setValue(m_fValue);
	}

	public void setValue(float newValue)
	{
		m_fValue = Math.max(0, Math.min(newValue, m_fMaxValue));
	}

	public float getValue()
	{
		return m_fValue;
	}

	@Override
	public void render(final GL10 gl)
	{
		super.render(gl);
		if (visible())
		{
			float destX = m_x;
			float destY = m_y;
			if (m_parent != null)
			{
				destX = m_x + m_parent.posX();
				destY = m_y + m_parent.posY();
			}
			// Example: value 30 of max 120 gives share 0.25, so the left quarter of the value
			// image covers the left quarter of the frame.
			float share = m_fValue / m_fMaxValue;
			m_imgValue.stretchBlt(gl,
					NvRect.make(destX, destY, width() * share, height()),
					NvRect.make(0, 0, m_imgValue.getWidth() * share, m_imgValue.getHeight()));
		}
	}
}
