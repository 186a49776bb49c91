/*
 * Credits dialog that draws its background cell, then a logo, then a block of horizontally centred
 * text lines, then its child controls on top. Coordinates are relative to the parent window when
 * one is set. resetResource swaps the background, logo and font in place. render() draws with the
 * logo and font, so both must be set before the dialog is shown.
 */
package com.gallevio.soldier1945;

import com.gallevio.gamelib.NvDialog;
import com.gallevio.gamelib.NvFontEx;
import com.gallevio.gamelib.NvPoint;
import com.gallevio.gamelib.NvRect;
import com.gallevio.gamelib.NvWindow;
import com.gallevio.gamelib.NvWindowTouchListener;
import com.gallevio.gamelib.Texture2D;

import javax.microedition.khronos.opengles.GL10;

public class CreditsDialog  extends NvDialog
{
	private Texture2D	m_imgLogo;
	private NvFontEx	m_font;
		
	public CreditsDialog(Texture2D uiImage, String strName, NvWindowTouchListener touchlistener,NvWindow parentWindow, Texture2D imgLogo, NvFontEx font)
	{
		super(uiImage, strName, touchlistener, parentWindow);	
		m_imgLogo = imgLogo;
		m_font = font;
	}
	
	/**
	 * The background goes through resetImage; the logo and font fields are replaced directly.
	 */
	public void resetResource(Texture2D uiImage, Texture2D imgLogo, NvFontEx font)
	{
		resetImage(uiImage);
		m_imgLogo = imgLogo;
		m_font = font;
	}
	
	public void render(GL10 gl)
	{
		if(visible())
		{
			// A dialog with no parent is drawn at its own position.
			float destX = m_x;
			float destY = m_y;
			if (m_parent != null)
			{
				destX = m_x + m_parent.posX();
				destY = m_y + m_parent.posY();
			}
			
			//draw the dialog
			m_uiImage.bitblt(gl,NvPoint.make(destX, destY), NvRect.make(width() * m_iCellColumn, height() * m_iCellRow, width(), height()));
			
			// The logo is placed 5 pixels in from the corner. The title then goes at destY+7,
			// level with the logo's top edge rather than below it.
			float x1;
			float y1;
			String str;
			
			//draw the image
			x1 = destX+5;
			y1 = destY+5;
			m_imgLogo.drawAtPoint(gl,NvPoint.make(x1, y1));
			
			str = "Soldier 1945";
			// Centring: with a width of 200 and a text width of 120, x1 is destX+40, and the extra
			// +5 draws it at destX+45.
			x1		= destX+((width()-m_font.getWidth(str))/2);
			y1 		+= 2;
			m_font.drawLeftAlignedString(gl, str, x1+5, y1);
			
			//show version
			if(Soldier1945GameRenderer.getInstance().m_config.removeAds() == 0x201)
			{
				str = "Version "+Soldier1945GameRenderer.getInstance().getVersionName() + " (Without Ads)";						
			}	
			else
			{
				str = "Version "+Soldier1945GameRenderer.getInstance().getVersionName() + " (With Ads)";								
			}
			x1		= destX+((width()-m_font.getWidth(str))/2);
			// Each line moves down by its own height minus one pixel, so neighbouring lines
			// overlap by a pixel, and a taller string pushes every later line down.
			y1 		+= (m_font.getHeight(str)-1);
			m_font.drawLeftAlignedString(gl, str, x1+5, y1);			
			
			str = "Programming by Jordan Miller";
			x1		= destX+((width()-m_font.getWidth(str))/2);
			y1 		+= (m_font.getHeight(str)-1);
			m_font.drawLeftAlignedString(gl, str, x1+5, y1);
			
			str = "Arts by Sam Carter";
			x1		= destX+((width()-m_font.getWidth(str))/2);
			y1 		+= (m_font.getHeight(str)-1);
			m_font.drawLeftAlignedString(gl, str, x1+5, y1);
			
			str = "Sounds and Musics by Chris Taylor";
			x1		= destX+((width()-m_font.getWidth(str))/2);
			y1 		+= (m_font.getHeight(str)-1);
			m_font.drawLeftAlignedString(gl, str, x1+5, y1);
			
			str = "The musics are composed and based on";
			x1		= destX+((width()-m_font.getWidth(str))/2);
			y1 		+= (m_font.getHeight(str)-1);
			m_font.drawLeftAlignedString(gl, str, x1+5, y1);
			
			str = "The National Songs of RI";
			x1		= destX+((width()-m_font.getWidth(str))/2);
			y1 		+= (m_font.getHeight(str)-1);
			m_font.drawLeftAlignedString(gl, str, x1+5, y1);
			
			str = "Maju Tak Gentar (C. Simanjuntak)";
			x1		= destX+((width()-m_font.getWidth(str))/2);
			y1 		+= (m_font.getHeight(str)-1);
			m_font.drawLeftAlignedString(gl, str, x1+5, y1);
			
			str = "Indonesia Raya (W. R. Supratman)";
			x1		= destX+((width()-m_font.getWidth(str))/2);
			y1 		+= (m_font.getHeight(str)-1);
			m_font.drawLeftAlignedString(gl, str, x1+5, y1);

			str = "Thanks to Alex, Robin, Casey, dkk";
			x1		= destX+((width()-m_font.getWidth(str))/2);
			y1 		+= (m_font.getHeight(str)-1);
			m_font.drawLeftAlignedString(gl, str, x1+5, y1);
			
			str = "www.studio.example";
			x1		= destX+((width()-m_font.getWidth(str))/2);
			y1 		+= (m_font.getHeight(str)-1);
			m_font.drawLeftAlignedString(gl, str, x1+5, y1);
			
			//draw the controls
			for(int i=0; i < m_controls.size();i++)
			{
				NvWindow control  = m_controls.elementAt(i);
				control.render(gl);
			}
		}		
	}


}
