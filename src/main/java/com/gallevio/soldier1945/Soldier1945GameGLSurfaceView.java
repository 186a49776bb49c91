/*
 * Surface view whose two constructors, one for code and one for layout inflation with attributes,
 * each create a Soldier1945GameRenderer and attach it as the view's renderer.
 */
package com.gallevio.soldier1945;

import android.content.Context;
import android.util.AttributeSet;

import com.gallevio.gamelib.GameGLSurfaceView;

public class Soldier1945GameGLSurfaceView extends GameGLSurfaceView {

	public Soldier1945GameGLSurfaceView(Context context) {
		super(context);
		m_Renderer = new Soldier1945GameRenderer(context);
		this.setRenderer(m_Renderer);		
	}

	public Soldier1945GameGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_Renderer = new Soldier1945GameRenderer(context);
		this.setRenderer(m_Renderer);	}

}
