/*
 * Builds the loading-progress sprite from the "loadingprocess.cpf" asset and centers it on the
 * backing surface. The renderer calls loadTextures again after surface changes.
 */
package com.gallevio.soldier1945;

import com.gallevio.gamelib.GameRenderer;
import com.gallevio.gamelib.LoadingGameScreen;
import com.gallevio.gamelib.NvUtils;
import com.gallevio.gamelib.Texture2D;

public class Soldier1945LoadingGameScreen extends LoadingGameScreen{

	public Soldier1945LoadingGameScreen(GameRenderer gameView) {
		super(gameView);
	}

	@Override
	public void loadTextures(){
		m_imgProcessSprite = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "loadingprocess.cpf"));
		m_processSprite = new FlagLoadingProcessSprite(m_imgProcessSprite);
		m_processSprite.reset();
		
		// Example: a backing of 800x480 and a 200x40 sprite give the position (300, 220).
		m_processSprite.setPosition((NvUtils.m_backingWidth - m_processSprite.width()) / 2.0f, (NvUtils.m_backingHeight - m_processSprite.height()) / 2.0f);
	}
}
