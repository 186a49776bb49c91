/*
 * Shows story text one page at a time. setCurrentStoryPage wraps the page's text, using the font's
 * widths, into lines that fit m_rect's width and stores them in m_vcArrangedText. render draws the
 * background texture, then the page icon at (2,2), then those lines. The lock keeps the line list
 * from being read by drawString while setCurrentStoryPage rebuilds it. Only the four-argument
 * constructor creates m_rect and the list, so page changes need it.
 */
package com.gallevio.soldier1945;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.gallevio.gamelib.NvFontEx;
import com.gallevio.gamelib.NvPoint;
import com.gallevio.gamelib.NvRect;
import com.gallevio.gamelib.Texture2D;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class StoryScreen {

    private NvFontEx m_font;
    private Texture2D []m_imgIcons;
    private Texture2D m_imgScreen;
    private Story []m_stories;
    private int m_iCurStoryPage;
    private int m_iWidth;
    private int m_iHeight;
    private NvRect m_rect;
    private Vector<String> m_vcArrangedText;
    /**
     * Shared by setCurrentStoryPage and drawString so rendering never iterates a list that is half
     * rebuilt.
     */
    private final Object lock = new Object();
    	
    public StoryScreen() {
		super();
		m_imgIcons = null;
		m_stories = null;
		m_iCurStoryPage = 0;
		m_iWidth = 0;
		m_iHeight = 0;
		m_vcArrangedText = null;
	}
    
    /**
     * The background is a w x h RGB_565 bitmap filled with color 0, which is black. The text rect
     * starts right of the first icon. Example: icon width 40 and a 300x100 screen give x=47, y=2,
     * width 253, height 98. Every icon is assumed to be as wide as icons[0].
     */
    public StoryScreen(NvFontEx ft, Texture2D []imgIcons, Story []stories, int w, int h){
    	m_vcArrangedText = new Vector<String>();
        m_font = ft;
        m_imgIcons = imgIcons;
        m_stories = stories;
        m_iCurStoryPage = 0;
        m_iWidth = w;
        m_iHeight = h;
        Bitmap bitmap = Bitmap.createBitmap(m_iWidth, m_iHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x00000000);
        canvas.drawRect(new Rect(0, 0, m_iWidth, m_iHeight), paint);
        m_imgScreen = new Texture2D(bitmap);
        m_rect = NvRect.make(m_imgIcons[0].getWidth() + 7, 2, m_imgScreen.getWidth() - m_imgIcons[0].getWidth() - 5 - 2, m_imgScreen.getHeight() - 2);
    }
    
    /**
     * Replaces the font, icons and background texture, but keeps m_rect, the current page and the
     * wrapped lines.
     */
    public void resetResource(NvFontEx ft, Texture2D []imgIcons)
    {
    	m_font = ft;
    	m_imgIcons = imgIcons;
    	
    	Bitmap bitmap = Bitmap.createBitmap(m_iWidth, m_iHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x00000000);
        canvas.drawRect(new Rect(0, 0, m_iWidth, m_iHeight), paint);
        m_imgScreen = new Texture2D(bitmap);
    }

    /**
     * After this, the list and rect are null, so no page change or render may follow.
     */
    public void cleanUp()
    {
    	m_rect = null;
    	
    	m_vcArrangedText.removeAllElements();
    	m_vcArrangedText = null;
    	
    	m_imgScreen = null;
    }
    
    public void reset() {
    	setCurrentStoryPage(0);
    }
    
    /**
     * iPage must lie between 0 and m_stories.length - 1. next() increments without a bound, so
     * callers check isLastPage first.
     */
    public void setCurrentStoryPage(int iPage){
    	m_iCurStoryPage = iPage;
    	// split the page text into lines in m_vcArrangedText
    	synchronized(lock) {
    		arrangeString(m_vcArrangedText, m_stories[m_iCurStoryPage].m_strText, m_font, (int)m_rect.size.width);
    	}
	}

    public int getCurrentStoryPage()
    {
    	return m_iCurStoryPage;
    }
    
    public boolean isLastPage()
    {
    	return getCurrentStoryPage() == (m_stories.length - 1);
    }
    
    public void next()
    {
    	setCurrentStoryPage(getCurrentStoryPage() + 1); 
    }
    
    /** Arranges a string into lines that fit within a maximum pixel width and returns the widest line's width.*/
    private int arrangeString(Vector<String> vt, String s, NvFontEx msgFont, int idealWidth) {

    	int rs = 0;
    	int lastSpace = 0;
    	int w;
    	
        vt.removeAllElements();

        // Text that fits is stored as one line, even if it contains '\n'. An idealWidth of 0
        // becomes 32000, which effectively disables width breaks. lastSpace records the last space
        // at which the prefix still fits. A space past the limit cuts the line there, or at this
        // space if none fit. The cut-off space is dropped and scanning restarts on the remainder.
        // Example: width 100, words of 30 px and spaces of 10 px in "aa bb cc": the prefixes at
        // both spaces fit, and the 110 px remainder splits after the loop into "aa bb" and "cc".
        if (msgFont.getWidth(s) > idealWidth) {
			if (idealWidth == 0) {
				idealWidth = 32000;
			}
        	
        	lastSpace = 0;
        	
        	for (int i = 0; i < s.length(); i++) {
        		char ch = s.charAt(i);
				if (ch == '\n') {
					w = msgFont.getWidth(s.substring(0, i));

					if (w > idealWidth) {
						if (lastSpace > 0) {
							// A newline inside an overflowing prefix breaks at the last fitting
							// space instead. The text after that space, up to the newline, is
							// rescanned as the next line.
							i = lastSpace;
						}
					}

					if (w > rs) {
						rs = w;
					}

					vt.addElement(s.substring(0, i));
					s = s.substring(i + 1);
	
					// restart scanning at the start of the remaining text
					i = -1;
					lastSpace = 0;
	
					continue;
				}

				if (ch == ' ') {
					w = msgFont.getWidth(s.substring(0, i));

					if (w <= idealWidth) {
						lastSpace = i;
						continue;
					}

					if (lastSpace > 0) {
						i = lastSpace;
					}

					w = msgFont.getWidth(s.substring(0, i));
					if (w > rs)
						rs = w;

					vt.addElement(s.substring(0, i));
					s = s.substring(i + 1);

					// restart scanning at the start of the remaining text
					i = -1;
					lastSpace = 0;
				}
			}

			if (s.length() > 0) {
				w = msgFont.getWidth(s);
				if (w > idealWidth) {
					if (lastSpace > 0) {
						rs = Math.max(rs, msgFont
								.getWidth(s.substring(0, lastSpace)));

						vt.addElement(s.substring(0, lastSpace));
						s = s.substring(lastSpace + 1);
					}
				}
			}
		}

		// The final remainder is always appended, so an empty string still yields one empty line.
		vt.addElement(s);
		
		rs = Math.max(rs, msgFont.getWidth(s));
		
        return rs;
    }
    
    private void drawString(GL10 gl){

        float tempY = m_rect.origin.y;
        synchronized(lock) {
	        for(int i = 0; i < m_vcArrangedText.size(); i++){
	        	String strBuffer = m_vcArrangedText.elementAt(i);
	            float tempX = m_rect.origin.x;
	        
	            // Line i is drawn at origin.y plus i times the line's font height.
	            m_font.drawLeftAlignedString(gl, strBuffer, tempX, tempY+m_font.getHeight(strBuffer)*i);
	        }
        }
    }
    
    public void render(GL10 gl){
        m_imgScreen.drawAtPoint(gl, NvPoint.make(0, 0));
        m_imgIcons[m_stories[m_iCurStoryPage].m_iconIdx].drawAtPoint(gl, NvPoint.make(2, 2));
        drawString(gl);
    }
}
