/*
 * Wraps a GLSurfaceView so that lifecycle and touch events reach a GameRenderer held in
 * m_Renderer. Both constructors leave m_Renderer null and make the view focusable in touch mode so
 * it gets key events; the renderer is assigned from outside later. onResume and onPause call the
 * base class first, then the renderer. Touches are dropped while the renderer's m_bShowingAd flag
 * is set.
 */
package com.gallevio.gamelib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * This is a GL Surface view. Most of the code that lives here is only Android related.
 * <p>
 */
public class GameGLSurfaceView extends GLSurfaceView {

    /**
     * Public and assigned by the caller; every forwarding method checks it for null, so the view
     * works without a renderer but does nothing.
     */
    public GameRenderer m_Renderer;

    public GameGLSurfaceView(Context context){
        super(context);

        m_Renderer = null;
        setFocusable(true); // make sure we get key events
        setFocusableInTouchMode(true); 
    }

    public GameGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        m_Renderer = null;
        setFocusable(true); // make sure we get key events
        setFocusableInTouchMode(true); 
    }

    public void releaseMe(){
        if( m_Renderer != null ) m_Renderer.releaseMe();
    }

    @Override
    public void onResume() {
        super.onResume();
        if( m_Renderer != null ) m_Renderer.resume();
    }

    @Override
    public void onPause() {        
        super.onPause();
        if( m_Renderer != null ) m_Renderer.pause();
    }

    /**
     * getAction() is compared raw, so multi-touch actions such as ACTION_POINTER_DOWN, which carry
     * pointer-index bits, match no case and are ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 完成触摸处理
        if (m_Renderer == null || !m_Renderer.m_bShowingAd) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (m_Renderer!=null) m_Renderer.touchesBegan(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (m_Renderer!=null) m_Renderer.touchesMoved(event);
                    break;
                case MotionEvent.ACTION_UP:
                    if (m_Renderer!=null) m_Renderer.touchesEnded(event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (m_Renderer!=null) m_Renderer.touchesCancelled(event);
                    break;
            }
        }

        // Returns true even when nothing was forwarded, which keeps the view receiving the rest of
        // each gesture after ACTION_DOWN.
        return true;    
    }

}
