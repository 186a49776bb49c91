/*
 * Dialog shown at the end of a level. It draws its cell of the UI image, then the level and score,
 * right-aligned at fixed offsets, then its child controls. gameover and levelCompleted move the
 * buttons in m_controls, which they expect in the order home, restart, next. theEnd uses the
 * levelCompleted layout.
 */
package com.gallevio.soldier1945;

import com.gallevio.gamelib.NvButton;
import com.gallevio.gamelib.NvDialog;
import com.gallevio.gamelib.NvFontEx;
import com.gallevio.gamelib.NvPoint;
import com.gallevio.gamelib.NvRect;
import com.gallevio.gamelib.NvWindow;
import com.gallevio.gamelib.NvWindowTouchListener;
import com.gallevio.gamelib.Texture2D;

import javax.microedition.khronos.opengles.GL10;

public class SummaryDialog extends NvDialog {
	private NvFontEx m_font;
	private int m_iLevel;
	private int m_iScore;
	
	public SummaryDialog(Texture2D uiImage, String strName, NvWindowTouchListener touchlistener, NvWindow parentWindow, NvFontEx font){
		super(uiImage, strName, touchlistener, parentWindow);
		m_font = font;
	}
	
	public void resetResource(Texture2D uiImage, NvFontEx font) {
		resetImage(uiImage);
		m_font = font;
	}
	 
    /**
     * Hides next, moves restart into next's slot and keeps home at the same gap to its left.
     * Example: home 100, restart 180, next 260 give a gap of 80, then restart 260 and home 180.
     */
    public void gameover()
    {
    	NvButton btnHome = (NvButton)m_controls.elementAt(0);
    	NvButton btnRestart = (NvButton)m_controls.elementAt(1);
	    NvButton btnNext = (NvButton)m_controls.elementAt(2);

	    btnNext.setVisible(false);	    
	    float dxButton = btnRestart.posX() - btnHome.posX();
	    btnRestart.setPosX(btnNext.posX());
	    btnHome.setPosX(btnRestart.posX() - dxButton);
    }

    /**
     * Shows next and places restart, then home, one gap apart to its left. From the gameover
     * layout (180, 260, 260) this restores 100, 180, 260. Calling it twice leaves the layout
     * unchanged.
     */
    public void levelCompleted()
    {
    	NvButton btnHome = (NvButton)m_controls.elementAt(0);
    	NvButton btnRestart = (NvButton)m_controls.elementAt(1);
	    NvButton btnNext = (NvButton)m_controls.elementAt(2);

	    btnNext.setVisible(true);
	    float dxButton = btnRestart.posX() - btnHome.posX();
	    btnRestart.setPosX(btnNext.posX() - dxButton);
	    btnHome.setPosX(btnRestart.posX() - dxButton);
    }

    public void theEnd(){
    	levelCompleted();
    }
    
	public int level()
	{
		return m_iLevel;
	}

	public int score()
	{
		return m_iScore;
	}

	public void setLevel(int newValue)
	{
		m_iLevel = newValue;
	}

	public void setScore(int newValue)
	{
		m_iScore = newValue;
	}
	
    @Override
    public void render(GL10 gl)
    {
        if (! visible()) return;

        // Position is relative to the parent when there is one. The source cell is picked by
        // m_iCellColumn and m_iCellRow times the dialog size.
        float destX = m_x, destY = m_y;
        if(m_parent != null){
        	destX = m_x + m_parent.posX();
        	destY = m_y + m_parent.posY();
        }
        m_uiImage.bitblt(gl, NvPoint.make(destX, destY), NvRect.make(width() * m_iCellColumn, height() * m_iCellRow, width(), height()));
        
        // draw level
        String str = String.valueOf(m_iLevel);
        float x = destX + 268;
        float y = destY + 54;
        m_font.drawRightAlignedString(gl, str, x, y);
        // draw score
        str = String.valueOf(m_iScore);
        x = destX + 268;
        y = destY + 101;
        m_font.drawRightAlignedString(gl, str, x, y);

        for (int i = 0; i < m_controls.size(); i++){
        	NvWindow control = m_controls.elementAt(i);
        	control.render(gl);
        }
    }

}
