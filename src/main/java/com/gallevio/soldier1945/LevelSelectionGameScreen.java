/*
 * Builds and runs the main menu screen: new game, continue, store, back, leaderboard and music and
 * sound switches, plus two dialogs that slide in from above the screen. load creates the textures
 * and controls, loadTextures swaps fresh textures into the existing controls, and unload releases
 * them. Taps come in through onNvWindowTouchReleased and are routed by control name to the
 * renderer, the shared config or the activity. Dialogs close through a moveTo animation whose name
 * is passed back to onAnimFinished, which hides the dialog and, for "yes", resets the saved game
 * and starts level 1.
 */
package com.gallevio.soldier1945;

import android.view.MotionEvent;

import com.gallevio.gamelib.GameRenderer;
import com.gallevio.gamelib.GameScreen;
import com.gallevio.gamelib.NvButton;
import com.gallevio.gamelib.NvDialog;
import com.gallevio.gamelib.NvDialogAnimListener;
import com.gallevio.gamelib.NvPoint;
import com.gallevio.gamelib.NvSwitchButton;
import com.gallevio.gamelib.NvUtils;
import com.gallevio.gamelib.NvWindow;
import com.gallevio.gamelib.NvWindowTouchListener;
import com.gallevio.gamelib.Texture2D;

import javax.microedition.khronos.opengles.GL10;

/**
 * Acts as the listener for its own controls, for dialog animations and for the ad dialog, so every
 * callback is routed by window name, animation name or placement string.
 */
public class LevelSelectionGameScreen extends GameScreen implements NvWindowTouchListener, NvDialogAnimListener, AdDialogListener
{
   /**
    * Each texture is created in load, recreated in loadTextures, and released and set to null in
    * unload; m_bkgImage alone serves as the marker that the whole set is present.
    */
   private Texture2D              m_bkgImage = null;
   private Texture2D              m_newGameButtonImage = null;
   private Texture2D              m_continueButtonImage = null;
   private Texture2D              m_storeButtonImage = null;
   private Texture2D              m_backButtonImage = null;
   private Texture2D              m_musicButtonImage = null;
   private Texture2D              m_soundButtonImage = null;
   private Texture2D              m_yesButtonImage = null;
   private Texture2D              m_noButtonImage = null;
   private Texture2D              m_newGameConfirmDialogImage = null;
   private Texture2D              m_dialogImage = null;
   private Texture2D              m_leaderboardButtonImage = null;
   private Texture2D              m_ammunition1ButtonImage = null;
   private Texture2D              m_ammunition2ButtonImage = null;
   private Texture2D              m_armorButtonImage = null;
   private Texture2D              m_noAdsButtonImage = null;
   private Texture2D              m_oKButtonImage = null;
   
   /**
    * Calls load right away, so every named control exists before loadTextures or updateUI looks
    * one up by name.
    */
   public LevelSelectionGameScreen(GameRenderer gameView)
   {
      super(gameView);
      load();
   }

   public void reset()
   {
   }

   /**
    * Frees the textures and then lets the base class unload, so the textures go before whatever
    * the base class tears down.
    */
   public void unload(GL10 gl)
   {
      // The check rests on all seventeen textures being set and cleared together, so a second
      // unload is skipped rather than calling release on null fields.
      if (m_bkgImage != null)
      {
         m_bkgImage.release(gl); m_bkgImage = null;
         m_newGameButtonImage.release(gl); m_newGameButtonImage = null;
         m_continueButtonImage.release(gl); m_continueButtonImage = null;
         m_storeButtonImage.release(gl); m_storeButtonImage = null;
         m_backButtonImage.release(gl); m_backButtonImage = null;
         m_musicButtonImage.release(gl); m_musicButtonImage = null;
         m_soundButtonImage.release(gl); m_soundButtonImage = null;
         m_yesButtonImage.release(gl); m_yesButtonImage = null;
         m_noButtonImage.release(gl); m_noButtonImage = null;
         m_newGameConfirmDialogImage.release(gl); m_newGameConfirmDialogImage = null;
         m_dialogImage.release(gl); m_dialogImage = null;
         m_leaderboardButtonImage.release(gl); m_leaderboardButtonImage = null;
         m_ammunition1ButtonImage.release(gl); m_ammunition1ButtonImage = null;
         m_ammunition2ButtonImage.release(gl); m_ammunition2ButtonImage = null;
         m_armorButtonImage.release(gl); m_armorButtonImage = null;
         m_noAdsButtonImage.release(gl); m_noAdsButtonImage = null;
         m_oKButtonImage.release(gl); m_oKButtonImage = null;
      }
      super.unload(gl);
   }
   
   /**
    * Loads the textures, then builds the controls and places them in screen pixels using
    * NvUtils.m_backingWidth and m_backingHeight. Bottom-row controls sit 5 px from the bottom
    * edge.
    */
   public void load()
   {
      super.load();
      
      m_bkgImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/menu_bkg.cpf"));
      m_newGameButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/button_newgame.cpf"));
      m_continueButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/button_continue.cpf"));
      m_storeButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/button_store.cpf"));
      m_backButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/button_back.cpf"));
      m_musicButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/button_music.cpf"));
      m_soundButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/button_audio.cpf"));
      m_yesButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/button_yes.cpf"));
      m_noButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/button_no.cpf"));
      m_newGameConfirmDialogImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/dialog_newgameconfirm.cpf"));
      m_dialogImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/dialog.cpf"));
      m_leaderboardButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/button_leaderboard.cpf"));
      m_ammunition1ButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/button_store_ammu1.cpf"));
      m_ammunition2ButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/button_store_ammu2.cpf"));
      m_armorButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/button_store_armor.cpf"));
      m_noAdsButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/button_store_noads.cpf"));
      m_oKButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/button_ok.cpf"));

		NvButton newGameButton = new NvButton(m_newGameButtonImage, "newgame", this, null);
		newGameButton.setPosition(85, 90);
		insertWindow(newGameButton);
		
		NvButton continueButton = new NvButton(m_continueButtonImage, "continue", this, null);
		continueButton.setNumCellRows(3);
		continueButton.setPosition(190, 90);
		// Continue can be pressed only when the config reports a saved game; saved() == 0 leaves
		// it disabled.
		continueButton.setEnabled(((Soldier1945GameRenderer)m_gameView).m_config.saved() != 0);
		insertWindow(continueButton);

		NvButton storeButton = new NvButton(m_storeButtonImage, "store", this, null);
		storeButton.setPosition(140, 132);
		insertWindow(storeButton);
		
		NvButton backButton = new NvButton(m_backButtonImage, "back", this, null);
		backButton.setPosition(5, NvUtils.m_backingHeight - backButton.height() - 5);
		insertWindow(backButton);
		
		NvButton leaderboardButton = new NvButton(m_leaderboardButtonImage, "leaderboard", this, null);
		// x = own width + 10 places the leaderboard button just right of the back button at x = 5,
		// with a 5 px gap when both images have the same width.
		leaderboardButton.setPosition(leaderboardButton.width() + 5 + 5, NvUtils.m_backingHeight - leaderboardButton.height() - 5);
		insertWindow(leaderboardButton);
		
		NvSwitchButton musicButton = new NvSwitchButton(m_musicButtonImage, "music", this, null);
		musicButton.setPosition(NvUtils.m_backingWidth - musicButton.width() - 5, NvUtils.m_backingHeight - musicButton.height() - 5);
		musicButton.setOn(((Soldier1945GameRenderer)m_gameView).m_config.music() != 0);
		insertWindow(musicButton);

		NvSwitchButton soundButton = new NvSwitchButton(m_soundButtonImage, "sound", this, null);
		// Mirrors the leaderboard layout from the right edge: with backingWidth 480 and a 40 px
		// width, music sits at 435 and sound at 480 - 80 - 10 = 390, ending at 430, which leaves a
		// 5 px gap.
		soundButton.setPosition(NvUtils.m_backingWidth - soundButton.width() * 2 - 10, NvUtils.m_backingHeight - soundButton.height() - 5);
		soundButton.setOn(((Soldier1945GameRenderer)m_gameView).m_config.sound() != 0);
		insertWindow(soundButton);

		NvDialog newGameConfirmDialog = new NvDialog(m_newGameConfirmDialogImage, "newgameconfirmdialog", this, null);
		// The dialog is centred horizontally but parked just above the top edge at y = -height and
		// hidden; newGame slides it down into view.
		newGameConfirmDialog.setPosition((NvUtils.m_backingWidth - newGameConfirmDialog.width()) / 2, -newGameConfirmDialog.height());
		newGameConfirmDialog.setVisible(false);
		insertDialog(newGameConfirmDialog);
		
		// Yes and no are added to the dialog as controls 0 and 1, and loadTextures depends on that
		// order when it re-images them through elementAt.
		NvButton yesButton = new NvButton(m_yesButtonImage, "yes", this, newGameConfirmDialog);
		yesButton.setPosition(5, newGameConfirmDialog.height() - yesButton.height() - 5);
		newGameConfirmDialog.addControl(yesButton);
		
		NvButton noButton = new NvButton(m_noButtonImage, "no", this, newGameConfirmDialog);
		noButton.setPosition(newGameConfirmDialog.width() - noButton.width() - 5, newGameConfirmDialog.height() - noButton.height() - 5);
		newGameConfirmDialog.addControl(noButton);
		
		NvDialog storeDialog = new NvDialog(m_dialogImage, "storedialog", this, null);
		storeDialog.setPosition((NvUtils.m_backingWidth - storeDialog.width()) / 2, -storeDialog.height());
		storeDialog.setVisible(false);
		insertDialog(storeDialog);
		
		// The store controls are added in the order ammunition1, ammunition2, armor, noads, ok,
		// which is indices 0 to 4 as loadTextures and updateUI read them; positions are relative
		// to the dialog.
		NvButton ammu1Button = new NvButton(m_ammunition1ButtonImage, "ammunition1", this, storeDialog);
		ammu1Button.setPosition(18, 18);
		storeDialog.addControl(ammu1Button);
		
		NvButton ammu2Button = new NvButton(m_ammunition2ButtonImage, "ammunition2", this, storeDialog);
		ammu2Button.setPosition(178, 18);
		storeDialog.addControl(ammu2Button);
		
		NvButton armorButton = new NvButton(m_armorButtonImage, "armor", this, storeDialog);
		armorButton.setPosition(178, 78);
		storeDialog.addControl(armorButton);
		
		NvButton noAdsButton = new NvButton(m_noAdsButtonImage, "noads", this, storeDialog);
		noAdsButton.setNumCellRows(3);
		noAdsButton.setPosition(18, 78);
		// The no-ads button is disabled exactly when removeAds() equals 513, the same value that
		// lets continue skip the ad and that updateUI rechecks.
		noAdsButton.setEnabled(((Soldier1945GameRenderer)m_gameView).m_config.removeAds() != 513);
		storeDialog.addControl(noAdsButton);
		
		NvButton OKButton = new NvButton(m_oKButtonImage, "ok", this, storeDialog);
		// Centres OK horizontally inside the dialog at a fixed y of 140.
		OKButton.setPosition((storeDialog.width() - OKButton.width()) / 2, 140);
		storeDialog.addControl(OKButton);
   }
   
	/**
	 * Recreates every texture and pushes it into the controls load already built, found by name or
	 * by index inside a dialog. It does not build or move any control.
	 */
	public void loadTextures()
	{
		// render returns early while this flag is set, so no frame draws from the texture fields
		// while they are being replaced.
		m_loadingTextures = true;
      
      m_bkgImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/menu_bkg.cpf"));
      m_newGameButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/button_newgame.cpf"));
      m_continueButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/button_continue.cpf"));
      m_storeButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/button_store.cpf"));
      m_backButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/button_back.cpf"));
      m_musicButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/button_music.cpf"));
      m_soundButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/button_audio.cpf"));
      m_yesButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/button_yes.cpf"));
      m_noButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/button_no.cpf"));
      m_newGameConfirmDialogImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/dialog_newgameconfirm.cpf"));
      m_dialogImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/dialog.cpf"));
      m_leaderboardButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/button_leaderboard.cpf"));
      m_ammunition1ButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/button_store_ammu1.cpf"));
      m_ammunition2ButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/button_store_ammu2.cpf"));
      m_armorButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/button_store_armor.cpf"));
      m_noAdsButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/button_store_noads.cpf"));
      m_oKButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(m_gameView.m_context, "ui/button_ok.cpf"));
      
		getWindowByName("newgame").resetImage(m_newGameButtonImage);
		getWindowByName("continue").resetImage(m_continueButtonImage);
		getWindowByName("store").resetImage(m_storeButtonImage);
		getWindowByName("back").resetImage(m_backButtonImage);
		getWindowByName("music").resetImage(m_musicButtonImage);
		getWindowByName("sound").resetImage(m_soundButtonImage);
		getWindowByName("leaderboard").resetImage(m_leaderboardButtonImage);
		
		getDialogByName("newgameconfirmdialog").resetImage(m_newGameConfirmDialogImage);
      // Index 0 is yes and index 1 is no, because that is the order load added them in.
      getDialogByName("newgameconfirmdialog").controls().elementAt(0).resetImage(m_yesButtonImage);
      getDialogByName("newgameconfirmdialog").controls().elementAt(1).resetImage(m_noButtonImage);
		
		getDialogByName("storedialog").resetImage(m_dialogImage);
      // Indices 0 to 4 follow the order load added the store controls, so reordering the
      // addControl calls there would put the wrong image on each button.
      getDialogByName("storedialog").controls().elementAt(0).resetImage(m_ammunition1ButtonImage);
      getDialogByName("storedialog").controls().elementAt(1).resetImage(m_ammunition2ButtonImage);
      getDialogByName("storedialog").controls().elementAt(2).resetImage(m_armorButtonImage);
      getDialogByName("storedialog").controls().elementAt(3).resetImage(m_noAdsButtonImage);
      getDialogByName("storedialog").controls().elementAt(4).resetImage(m_oKButtonImage);

		m_loadingTextures = false;
   }
   
	/**
	 * Re-reads removeAds() after construction so the no-ads button can be disabled once its value
	 * changes. Element 3 is that button by load's insertion order.
	 */
	public void updateUI()
	{
		// Change status of buttons when they are no longer in constructor
		NvDialog storeDialog = getDialogByName("storedialog");
		if (storeDialog != null)
		{
			NvButton noAdsButton = (NvButton)storeDialog.controls().elementAt(3);
			if (noAdsButton != null)
				noAdsButton.setEnabled(((Soldier1945GameRenderer)m_gameView).m_config.removeAds() != 513);
		}   
	}
   
	public void onAppear()
	{
	}

	public void onDisappear()
	{
	}

	public void onPause()
	{
	}

	public void onResume()
	{
	}

	/**
	 * Draws nothing while textures are reloading. Otherwise it draws the background opaque at the
	 * origin and then lets the base class draw the controls and dialogs on top.
	 */
	public void render(GL10 gl, long deltaTime)
	{
	   if (m_loadingTextures)
         return;
		// Blending is off only for the full-screen background and is switched back on, because the
		// controls drawn by super.render expect it enabled.
		gl.glDisable(GL10.GL_BLEND);
		m_bkgImage.drawAtPoint(gl, NvPoint.make(0, 0));
		gl.glEnable(GL10.GL_BLEND);
		super.render(gl, deltaTime);
	}
   
	/**
	 * Handles a completed tap on any control, keyed on the control's name. Dialog buttons only
	 * start a slide-out here, and the real work waits for onAnimFinished with the animation name
	 * given to moveTo.
	 */
	public void onNvWindowTouchReleased(NvWindow window, String tag)
	{
		String name = window.name();
		if (name.compareTo("newgame") == 0)
			newGame();
		else if (name.compareTo("continue") == 0)
      {
         // When removeAds() is 513 the saved level loads at once. Otherwise an ad is shown with
         // placement "continue", and onAdDialogClosed resumes the game when it closes.
         if (((Soldier1945GameRenderer)m_gameView).m_config.removeAds() == 513)
            continueGame();
         else
            ((MainActivity)m_gameView.m_context).showAd(this, "continue");
      }
		else if (name.compareTo("yes") == 0)
		{
         NvDialog dlg = getDialogByName("newgameconfirmdialog");
         // Both yes and no slide the dialog back above the screen over 500 ms with the splash
         // sound. The animation name is what later tells onAnimFinished whether to reset the game
         // or only hide the dialog.
         dlg.moveTo(NvPoint.make(dlg.posX(), -dlg.height()), 500, this, "yes", Soldier1945GameRenderer.SOUND_SPLASH);
		}
		else if (name.compareTo("no") == 0)
		{
         NvDialog dlg = getDialogByName("newgameconfirmdialog");
         dlg.moveTo(NvPoint.make(dlg.posX(), -dlg.height()), 500, this, "no", Soldier1945GameRenderer.SOUND_SPLASH);
		}
		else if (name.compareTo("back") == 0)
			((Soldier1945GameRenderer)m_gameView).loadTitleScreen();
      else if (name.compareTo("leaderboard") == 0)
         ((MainActivity)m_gameView.m_context).showLeaderboards();
		else if (name.compareTo("music") == 0)
		{
		   // The switch's isOn state is stored as 1 or 0 and written out with update before it is
		   // acted on. Music then starts or stops from the stored value, not from the switch.
		   NvSwitchButton btn = (NvSwitchButton)window;
		   ((Soldier1945GameRenderer)m_gameView).m_config.setMusic(btn.isOn() ? 1 : 0);
		   ((Soldier1945GameRenderer)m_gameView).m_config.update();
         if (((Soldier1945GameRenderer)m_gameView).m_config.music() != 0)
            ((Soldier1945GameRenderer)m_gameView).playTitleMusic();
         else
            ((Soldier1945GameRenderer)m_gameView).stopMusic();
		}
		else if (name.compareTo("sound") == 0)
		{
		   NvSwitchButton btn = (NvSwitchButton)window;
		   ((Soldier1945GameRenderer)m_gameView).m_config.setSound(btn.isOn() ? 1 : 0);
		   ((Soldier1945GameRenderer)m_gameView).m_config.update();
		}
		else if (name.compareTo("store") == 0)
		{
			NvDialog dlg = getDialogByName("storedialog");
			dlg.setVisible(true);
			// The dialog is made visible before it moves so it is drawn while sliding down to the
			// vertical centre. Its "store" animation name needs no handling when it finishes.
			dlg.moveTo(NvPoint.make(dlg.posX(), (NvUtils.m_backingHeight - dlg.height()) / 2), 500, this, "store", Soldier1945GameRenderer.SOUND_SPLASH);
		}
      else if (name.compareTo("ammunition1") == 0)
      {
         // Refuses the purchase when adding 100 would pass 9750: at 9700 remaining the total is
         // 9800, which shows the message, while at 9650 the total is exactly 9750 and the purchase
         // goes ahead.
         if (((Soldier1945GameRenderer)m_gameView).m_config.riffleBulletRemaining() + 100 > 9750)
            ((MainActivity)m_gameView.m_context).showMessageDialog("Your machine-gun ammunition is still full. Please use it and purchase again later.");
         else
            ((MainActivity)m_gameView.m_context).purchaseAmmunition1();
      }
      else if (name.compareTo("ammunition2") == 0)
      {
         // Same rule with a step of 10: at 9741 bazooka rounds 9751 > 9750 blocks the purchase,
         // while 9740 allows it.
         if (((Soldier1945GameRenderer)m_gameView).m_config.bazokaBulletRemaining() + 10 > 9750)
            ((MainActivity)m_gameView.m_context).showMessageDialog("Your bazooka ammunition is still full. Please use it and purchase again later.");
         else
            ((MainActivity)m_gameView.m_context).purchaseAmmunition2();
      }
      else if (name.compareTo("armor") == 0)
      {
         // Armor has a cap of 50 and a step of 10: at 41 the sum of 51 shows the message, while at
         // 40 the sum of exactly 50 starts the purchase.
         if (((Soldier1945GameRenderer)m_gameView).m_config.armor() + 10 > 50)
            ((MainActivity)m_gameView.m_context).showMessageDialog("Your armor is still full. Please use it and purchase again later.");
         else
            ((MainActivity)m_gameView.m_context).purchaseArmor();
      }
      else if (name.compareTo("noads") == 0)
         ((MainActivity)m_gameView.m_context).removeAds();
		else if (name.compareTo("ok") == 0)
		{
			NvDialog dlg = getDialogByName("storedialog");
			// Closing the store slides it back above the screen, and onAnimFinished hides it once
			// the "ok" animation ends.
			dlg.moveTo(NvPoint.make(dlg.posX(), -dlg.height()), 500, this, "ok", Soldier1945GameRenderer.SOUND_SPLASH);
		}
	}

	/**
	 * Plays the menu-select sound on press for each of the fourteen interactive controls created
	 * in load. Dialog bodies are not in the list and stay silent.
	 */
	public void onNvWindowTouchPressed(NvWindow window, String tag)
	{
		String name = window.name();
		if (name.compareTo("newgame") == 0 ||
			name.compareTo("continue") == 0 ||
			name.compareTo("back") == 0 ||
			name.compareTo("leaderboard") == 0 ||
			name.compareTo("music") == 0 ||
			name.compareTo("sound") == 0 ||
			name.compareTo("store") == 0 ||
			name.compareTo("yes") == 0 ||
			name.compareTo("no") == 0 ||
			name.compareTo("ammunition1") == 0 ||
			name.compareTo("ammunition2") == 0 ||
			name.compareTo("armor") == 0 ||
			name.compareTo("noads") == 0 ||
			name.compareTo("ok") == 0)
				((Soldier1945GameRenderer)m_gameView).playSound(Soldier1945GameRenderer.SOUND_MENUSELECT);
	}

	/**
	 * Called when a dialog's moveTo ends. It acts only on the closing animations "yes", "no" and
	 * "ok", while the opening names "dialognewgameconfirm" and "store" fall through with nothing
	 * done.
	 */
	public void onAnimFinished(NvWindow window, String animName)
	{
		// The reset waits for the slide-out to finish, so the dialog is hidden before the game
		// screen loads. The config is cleared to level 1 with score, live and saved at 0 and
		// written with update before loadGameScreen(1).
		if (animName.compareTo("yes") == 0)
		{
			NvDialog dlg = (NvDialog)window;
			dlg.setVisible(false);
			((Soldier1945GameRenderer)m_gameView).m_config.setLevel(1);
         ((Soldier1945GameRenderer)m_gameView).m_config.setScore(0);
         ((Soldier1945GameRenderer)m_gameView).m_config.setLive(0);
         ((Soldier1945GameRenderer)m_gameView).m_config.setSaved(0);
         ((Soldier1945GameRenderer)m_gameView).m_config.update();
			((Soldier1945GameRenderer)m_gameView).loadGameScreen(1);
		}
		else if (animName.compareTo("no") == 0)
		{
			// Hiding after the slide-out keeps the parked dialog off-screen and out of drawing
			// until it is opened again.
			NvDialog dlg = (NvDialog)window;
			dlg.setVisible(false);
		}
		else if (animName.compareTo("ok") == 0)
		{
			NvDialog dlg = (NvDialog)window;
			dlg.setVisible(false);
		}
	}

	/**
	 * The four touch handlers pass events straight to the base class, which delivers taps to the
	 * controls and so to the listener methods above.
	 */
	public boolean touchesBegan(MotionEvent event)
	{
	   return super.touchesBegan(event);
	}

	public boolean touchesMoved(MotionEvent event)
	{
	   return super.touchesMoved(event);
	}

	public boolean touchesEnded(MotionEvent event)
	{
	   return super.touchesEnded(event);
	}

	public boolean touchesCancelled(MotionEvent event)
	{
	   return super.touchesCancelled(event);
	}

	/**
	 * With a saved game the confirm dialog slides in, so the save is not overwritten without a
	 * "yes". With none, level 1 loads at once and the config is left untouched.
	 */
	private void newGame()
	{
		if (((Soldier1945GameRenderer)m_gameView).m_config.saved() != 0) {
			NvDialog dlg = getDialogByName("newgameconfirmdialog");
			dlg.setVisible(true);
			dlg.moveTo(NvPoint.make(dlg.posX(), (NvUtils.m_backingHeight - dlg.height()) / 2), 500, this, "dialognewgameconfirm", Soldier1945GameRenderer.SOUND_SPLASH);
		}
		else
			((Soldier1945GameRenderer)m_gameView).loadGameScreen(1);
	}

	/**
	 * Loads the level stored in the config, which the "yes" path sets to 1 and gameplay presumably
	 * updates.
	 */
	private void continueGame()
	{
		((Soldier1945GameRenderer)m_gameView).loadGameScreen(((Soldier1945GameRenderer)m_gameView).m_config.level());
	}
	
	/**
	 * Resumes only for the "continue" placement, which completes the ad-gated path started by the
	 * continue button; other placements are ignored.
	 */
	public void onAdDialogClosed(String placement)
	{
      if (placement.compareTo("continue") == 0)
         continueGame();
	}
}
