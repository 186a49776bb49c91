/*
 * Runs one level of the side-scrolling game. load() creates the UI textures, the pause button, the
 * virtual gamepad and two sliding dialogs, then calls initSprites() and loadLevel(). loadLevel()
 * reads the level map and turns the user data of each block into sprites in m_sprites. Each frame,
 * render() advances the player and the camera, walks the sprite list to drop dead sprites, test
 * collisions, update and draw, then draws the HUD and state text and moves to the next game state
 * after timed delays. Gamepad and window callbacks drive the player and the dialogs, and a
 * dialog's slide-out animation ends in onAnimFinished, which switches screens. loadTextures()
 * rebinds fresh textures to objects that load() built, so load() must run before it.
 */
package com.gallevio.soldier1945;

import android.view.MotionEvent;

import com.obnezo.javamappy.Block;
import com.obnezo.javamappy.Layer;
import com.obnezo.javamappy.Map;
import com.obnezo.javamappy.loader.MapLoader;
import com.obnezo.javamappy.util.Logger;
import com.obnezo.javamappy.viewer.LayerViewer;
import com.obnezo.javamappy.viewer.MapViewer;
import com.obnezo.javamappy.viewer.render.Renderer;
import com.gallevio.gamelib.GameRenderer;
import com.gallevio.gamelib.GameScreen;
import com.gallevio.gamelib.NvButton;
import com.gallevio.gamelib.NvDialog;
import com.gallevio.gamelib.NvDialogAnimListener;
import com.gallevio.gamelib.NvFontEx;
import com.gallevio.gamelib.NvPoint;
import com.gallevio.gamelib.NvProgressBar;
import com.gallevio.gamelib.NvRect;
import com.gallevio.gamelib.NvSprite;
import com.gallevio.gamelib.NvUtils;
import com.gallevio.gamelib.NvVirtualGamepad;
import com.gallevio.gamelib.NvVirtualGamepadListener;
import com.gallevio.gamelib.NvWindow;
import com.gallevio.gamelib.NvWindowTouchListener;
import com.gallevio.gamelib.Texture2D;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * The screen receives window touches, dialog animation ends, virtual gamepad presses and ad-dialog
 * closings. Every one of these callbacks reads and writes the same state fields (m_iGameState,
 * m_bPaused, m_bDisplayStories, m_bKibarBendera), so a change to one handler must keep these flags
 * consistent with render().
 */
public class PlayingGameScreen extends GameScreen implements NvWindowTouchListener, NvDialogAnimListener,
		NvVirtualGamepadListener, AdDialogListener {
	/**
	 * Sprite type codes compared against NvSprite.getType(). checkCollision skips any pair of
	 * sprites that share a code, and bullet owners are compared against PLAYER and ENEMY_SOLDIER
	 * to decide who gets hurt.
	 */
	public static final int GUNFIRE = 1;
	public static final int PISTOL_BULLET = 2;
	public static final int BAZOKA_BULLET = 3;
	public static final int GOODIES = 4;
	public static final int ENEMY_SOLDIER = 5;
	public static final int TANK = 6;
	public static final int FLAG = 7;
	public static final int PLAYER = 0;
	public static final int WEAPON = 8;

	/**
	 * True only on level 1 until the last story page is dismissed. While it is set, collisions and
	 * non-player sprite updates stop, but the player update and camera in render() keep running.
	 */
	private boolean m_bDisplayStories;
	private int m_iLevel;
	public int m_iScore;

	/**
	 * GS_LOAD is only the constructor value; loadLevel sets GS_PLAY. gameOver moves to
	 * GS_GAMEOVER, and render calls gameOverDialog after 3000 ms to reach GS_GAMEOVERDIALOG.
	 * GS_WIN is set by win() below the last level, or by render once the flag has finished rising.
	 * After 3000 ms (or 10000 ms on the last level), winDialog moves to GS_WINDIALOG.
	 */
	private static final int GS_LOAD = 0;
	private static final int GS_PLAY = 1;
	private static final int GS_GAMEOVER = 2;
	private static final int GS_GAMEOVERDIALOG = 3;
	private static final int GS_WIN = 4;
	private static final int GS_WINDIALOG = 5;
	private int m_iGameState;
	/**
	 * Freezes player and sprite updates and collision checks while rendering continues, so the
	 * frozen scene stays visible behind dialogs.
	 */
	private boolean m_bPaused;

	/**
	 * MAX_LIVES is the starting life value on level 1 and the life bar's maximum. MAX_LEVELS is
	 * the last level.
	 */
	private static final int MAX_LIVES = 5;
	private static final int MAX_LEVELS = 10;

	// symbolic image references
	public Texture2D m_imgPlayer;
	public Texture2D m_imgFlag;
	public Texture2D m_imgFacebar;
	/**
	 * The array has length 1, so the load loops read only "game/face_0.cpf"; growing the array
	 * loads face_1, face_2 and so on by index.
	 */
	private Texture2D[] m_imgFaces = new Texture2D[1];
	public Texture2D m_imgGunFire;
	public Texture2D m_imgPistolBullet;
	public Texture2D m_imgBazokaBullet;
	public Texture2D m_imgGoodies;
	public Texture2D m_imgExplosion;
	public Texture2D m_imgTank;
	private Texture2D m_imgDutchSoldier;
	private Texture2D m_imgJapanSoldier;
	public Texture2D m_imgProgresbarFrame;
	public Texture2D m_imgProgresbarValue;
	public Texture2D m_imgProgresbarValueArmor;

	// game components
	public MapViewer m_mapViewer;
	/**
	 * The first layer viewer of the map. It supplies the layer scanned for spawn points, the pixel
	 * size used to clamp the camera, and the background and foreground drawing.
	 */
	private LayerViewer m_layerViewer;
	public PlayerSprite m_sptPlayer;
	private FlagSprite m_sptFlag;
	public WeaponSprite m_sptWeapon;
	/**
	 * Holds the player's life count, read and written as a float value with maximum MAX_LIVES. It
	 * is saved to and restored from the config between levels.
	 */
	public NvProgressBar m_progressbar;
	public NvProgressBar m_progressbarArmor;
	/**
	 * Every sprite in play, with the player always added first and the tank, if any, last.
	 * render() walks a copy of it, so removing elements during the pass skips none.
	 */
	public Vector<NvSprite> m_sprites;

	/**
	 * Milliseconds accumulated from deltaTime while the game-over or win text shows. render()
	 * resets it to zero when the delay expires, and loadLevel resets it too.
	 */
	private long m_lTick = 0;
	/**
	 * Set by win() on the last level when the flag starts rising. While it is set, the camera
	 * follows the flag, gamepad input is ignored, and the pause button does nothing.
	 */
	private boolean m_bKibarBendera = false;
	/**
	 * Defaults of 32 pixels, overwritten from the map header in loadLevel. They drive spawn
	 * positions and the pixel-to-block conversions.
	 */
	private int m_blockW = 32;
	private int m_blockH = 32;

	/**
	 * Block user-data codes read from slot 1 of each map block. loadLevel spawns something only
	 * for PLAYER, FLAG, the six soldier codes, TANK_TORIGHT, HEALTH and the three ARMOR codes; the
	 * other codes are not matched by loadLevel.
	 */
	public final int USERDATA_PLAYER = 1;
	public final int USERDATA_TANK_TORIGHT = 2;
	public final int USERDATA_DUTCH_PISTOL = 3;
	public final int USERDATA_DUTCH_RIFLE = 4;
	public final int USERDATA_DUTCH_BAZOKA = 5;
	public final int USERDATA_UNUSED = 6;
	public final int USERDATA_HEALTH = 7;
	public final int USERDATA_ENEMYPATH = 10;
	public final int USERDATA_FATALGROUND = 11;
	public final int USERDATA_DOOR = 12;
	public final int USERDATA_STAIR = 13;
	public final int USERDATA_JAPAN_PISTOL = 14;
	public final int USERDATA_JAPAN_RIFLE = 15;
	public final int USERDATA_JAPAN_BAZOKA = 16;
	public final int USERDATA_ARMOR_PISTOL = 17;
	public final int USERDATA_ARMOR_RIFFLE = 18;
	public final int USERDATA_ARMOR_BAZOKA = 19;
	public final int USERDATA_FLAG = 20;
	public final int USERDATA_FLAGPATH = 21;

	/**
	 * Pages shown one at a time on level 1. Any gamepad press handled by gamepadPressedOnce
	 * advances the page, and a press on the last page ends the stories and lets play start.
	 */
	private Story m_stories[] = {
			new Story(0,
					"Please read first before you start. Touch the button A to continue..."),
			new Story(0, "Touch the button C to change the weapon,"),
			new Story(0, "Touch the button A to shoot,"),
			new Story(0, "Touch the button B to jump,"),
			new Story(0, "Touch the virtual D-Pad to move,"),
			new Story(0,
					"Touch the down button of the virtual D-Pad to crouch."),
			new Story(0,
					"Now you are ready. Be careful, do not waste your bullets."),
			new Story(0, "Go!") };
	/**
	 * Created only when level 1 is loaded. Loading any other level releases it, and loadTextures
	 * and render check it for null.
	 */
	private StoryScreen m_storyScreen;

	/**
	 * All null until load(). unload() tests m_pauseButtonImage as the marker that textures are
	 * loaded, so it releases them only once.
	 */
	private Texture2D m_pauseButtonImage = null;
	private Texture2D m_homeButtonImage = null;
	private Texture2D m_restartButtonImage = null;
	private Texture2D m_nextButtonImage = null;
	private Texture2D m_yesButtonImage = null;
	private Texture2D m_noButtonImage = null;
	private Texture2D m_dialogGameoverImage = null;
	private Texture2D m_dialogCompletedImage = null;
	private Texture2D m_dialogTheEndImage = null;
	private Texture2D m_dialogQuitConfirmImage = null;
	private Texture2D m_gameoverTextImage = null;
	private Texture2D m_levelCompletedTextImage = null;
	private Texture2D m_theEndTextImage = null;
	private Texture2D m_vgpDirBkgImage = null;
	private Texture2D m_vgpDirImage = null;
	private Texture2D m_vgpABCImage = null;
	private Texture2D m_fontImage1 = null;
	private NvFontEx m_font1 = null;
	private Texture2D m_fontImage2 = null;
	private NvFontEx m_font2 = null;

	/**
	 * Per-run counters. They are zeroed on level 1, restored from the config on later levels,
	 * saved by win(), and reported by win() as achievement progress indices 0 to 4. In this class
	 * only m_iArtifact4 (destroyed tanks) and m_iProgression (pickups and destroyed tanks) are
	 * incremented.
	 */
	public int m_iArtifact1 = 0;
	public int m_iArtifact2 = 0;
	public int m_iArtifact3 = 0;
	private int m_iArtifact4 = 0;
	public int m_iProgression = 0;

	/**
	 * Nothing is loaded here; load(iLevel) must be called before the first render.
	 */
	public PlayingGameScreen(GameRenderer gameView) {
		super(gameView);
		m_iGameState = GS_LOAD;
		m_bPaused = false;
	}

	/**
	 * Order matters. Textures and fonts come first because the widgets are built from them, and
	 * loadLevel comes last because it uses m_sptPlayer, m_sprites, m_progressbar, m_font1 and
	 * m_imgFaces, which initSprites and the lines above create.
	 */
	public void load(int iLevel) {
		super.load();
		m_pauseButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/button_pause.cpf"));
		m_homeButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/button_home.cpf"));
		m_restartButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/button_restart.cpf"));
		m_nextButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/button_next.cpf"));
		m_yesButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/button_yes.cpf"));
		m_noButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/button_no.cpf"));
		m_dialogGameoverImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/dialog_gameover.cpf"));
		m_dialogCompletedImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/dialog_levelcompleted.cpf"));
		m_dialogTheEndImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/dialog_theend.cpf"));
		m_dialogQuitConfirmImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/dialog_quitconfirm.cpf"));
		m_gameoverTextImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/gameover.cpf"));
		m_levelCompletedTextImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/levelcompleted.cpf"));
		m_theEndTextImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/theend.cpf"));
		m_vgpDirBkgImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/vgpdirbkg.cpf"));
		m_vgpDirImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/vgpdir.cpf"));
		m_vgpABCImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/vgpabc.cpf"));
		m_fontImage1 = new Texture2D(
				NvUtils.getBitmapFromAsset(m_gameView.m_context,
						"fonts/font1.cpf"));
		m_font1 = new NvFontEx(m_gameView.m_context, m_fontImage1,
				"fonts/font1.fnt", true, -2, 8);
		m_fontImage2 = new Texture2D(
				NvUtils.getBitmapFromAsset(m_gameView.m_context,
						"fonts/font2.cpf"));
		m_font2 = new NvFontEx(m_gameView.m_context, m_fontImage2,
				"fonts/font2.fnt", true, -2, 8);

		// insert Pause button
		NvButton btn = new NvButton(m_pauseButtonImage, "pause", this, null);
		// Centers the pause button horizontally, 10 px above the bottom edge. For example, a
		// backing width of 800 and a 64 px button give x = 368.
		btn.setPosition((NvUtils.m_backingWidth - btn.width()) / 2.0f,
				NvUtils.m_backingHeight - btn.height() - 10.0f);
		insertWindow(btn);

		// insert virtual game pad
		NvVirtualGamepad gamepad = new NvVirtualGamepad(m_vgpDirBkgImage,
				m_vgpDirImage, m_vgpABCImage, this, null);
		insertWindow(gamepad);

		// insert quit confirmation dialog
		NvDialog dlg = new NvDialog(m_dialogQuitConfirmImage,
				"quitconfirmdialog", this, null);
		// The dialog starts hidden, just above the top edge at y = -height. Showing it later means
		// making it visible and sliding it down with moveTo.
		dlg.setPosition((NvUtils.m_backingWidth - dlg.width()) / 2.0f,
				-dlg.height());
		dlg.setVisible(false);
		insertDialog(dlg);
		// Yes is placed bottom-right and No bottom-left, each inset 5 px. They are added as
		// controls 0 and 1 in that order, and loadTextures relies on those indexes to rebind their
		// images.
		NvButton btn1 = new NvButton(m_yesButtonImage, "yes", this, dlg);
		btn1.setPosition(dlg.width() - btn1.width() - 5.0f, dlg.height()
				- btn1.height() - 5.0f);
		dlg.addControl(btn1);
		NvButton btn2 = new NvButton(m_noButtonImage, "no", this, dlg);
		btn2.setPosition(5.0f, dlg.height() - btn2.height() - 5.0f);
		dlg.addControl(btn2);

		// insert game over dialog
		SummaryDialog dlgSummary = new SummaryDialog(m_dialogGameoverImage,
				"summarydialog", this, null, m_font2);
		dlgSummary.setPosition(
				(NvUtils.m_backingWidth - dlgSummary.width()) / 2.0f,
				-dlgSummary.height());
		dlgSummary.setVisible(false);
		insertDialog(dlgSummary);
		NvButton btn3 = new NvButton(m_homeButtonImage, "home", this,
				dlgSummary);
		// Home, restart and next are right-aligned with 5 px gaps and become controls 0, 1 and 2,
		// which loadTextures relies on. With a 300 px dialog and 48 px buttons, next sits at 247,
		// restart at 194 and home at 141.
		btn3.setPosition(dlgSummary.width() - 15.0f - btn3.width() * 3.0f,
				dlgSummary.height() - btn3.height() - 5.0f);
		dlgSummary.addControl(btn3);
		NvButton btn4 = new NvButton(m_restartButtonImage, "restart", this,
				dlgSummary);
		btn4.setPosition(dlgSummary.width() - 10.0f - btn4.width() * 2.0f,
				dlgSummary.height() - btn4.height() - 5.0f);
		dlgSummary.addControl(btn4);
		NvButton btn5 = new NvButton(m_nextButtonImage, "next", this,
				dlgSummary);
		btn5.setPosition(dlgSummary.width() - 5.0f - btn5.width(),
				dlgSummary.height() - btn5.height() - 5.0f);
		dlgSummary.addControl(btn5);

		// initSprites must run before loadLevel, because loadLevel clears and fills m_sprites and
		// positions m_sptPlayer, both created there.
		initSprites();
		loadLevel(iLevel);
	}

	/**
	 * Recreates every texture from the assets and pushes the new objects into widgets found by
	 * name and into existing sprites. Because it looks up windows and dialogs by name and
	 * dereferences m_progressbar, m_sptPlayer and m_mapViewer, it requires load() to have built
	 * them.
	 */
	@Override
	public void loadTextures() {
		m_pauseButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/button_pause.cpf"));
		m_homeButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/button_home.cpf"));
		m_restartButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/button_restart.cpf"));
		m_nextButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/button_next.cpf"));
		m_yesButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/button_yes.cpf"));
		m_noButtonImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/button_no.cpf"));
		m_dialogGameoverImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/dialog_gameover.cpf"));
		m_dialogCompletedImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/dialog_levelcompleted.cpf"));
		m_dialogTheEndImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/dialog_theend.cpf"));
		m_dialogQuitConfirmImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/dialog_quitconfirm.cpf"));
		m_gameoverTextImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/gameover.cpf"));
		m_levelCompletedTextImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/levelcompleted.cpf"));
		m_theEndTextImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/theend.cpf"));
		m_vgpDirBkgImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/vgpdirbkg.cpf"));
		m_vgpDirImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/vgpdir.cpf"));
		m_vgpABCImage = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "ui/vgpabc.cpf"));
		m_fontImage1 = new Texture2D(
				NvUtils.getBitmapFromAsset(m_gameView.m_context,
						"fonts/font1.cpf"));
		m_font1 = new NvFontEx(m_gameView.m_context, m_fontImage1,
				"fonts/font1.fnt", true, -2, 8);
		m_fontImage2 = new Texture2D(
				NvUtils.getBitmapFromAsset(m_gameView.m_context,
						"fonts/font2.cpf"));
		m_font2 = new NvFontEx(m_gameView.m_context, m_fontImage2,
				"fonts/font2.fnt", true, -2, 8);

		// Windows and dialogs are found by the name strings given to them here and in load(); the
		// gamepad is looked up under "NvVirtualGamepad".
		getWindowByName("pause").resetImage(m_pauseButtonImage);
		((NvVirtualGamepad) getWindowByName("NvVirtualGamepad")).resetResource(
				m_vgpDirBkgImage, m_vgpDirImage, m_vgpABCImage);
		getDialogByName("quitconfirmdialog").resetImage(m_dialogQuitConfirmImage);
		getDialogByName("quitconfirmdialog").controls().elementAt(0)
				.resetImage(m_yesButtonImage);
		getDialogByName("quitconfirmdialog").controls().elementAt(1)
				.resetImage(m_noButtonImage);
		((SummaryDialog) getDialogByName("summarydialog")).resetResource(
				m_dialogGameoverImage, m_font2);
		((SummaryDialog) getDialogByName("summarydialog"))
				.controls().elementAt(0).resetImage(m_homeButtonImage);
		((SummaryDialog) getDialogByName("summarydialog"))
				.controls().elementAt(1).resetImage(m_restartButtonImage);
		((SummaryDialog) getDialogByName("summarydialog"))
				.controls().elementAt(2).resetImage(m_nextButtonImage);

		m_imgPlayer = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "game/player.cpf"));
		m_imgFlag = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "game/flag.cpf"));
		m_imgFacebar = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "game/facebar.cpf"));
		m_imgGunFire = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "game/fire.cpf"));
		m_imgPistolBullet = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "game/bullet.cpf"));
		m_imgBazokaBullet = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "game/rudal.cpf"));
		m_imgGoodies = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "game/goodies.cpf"));
		m_imgExplosion = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "game/explosion.cpf"));
		m_imgTank = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "game/tank.cpf"));
		m_imgDutchSoldier = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "game/enemy_0.cpf"));
		m_imgJapanSoldier = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "game/enemy_1.cpf"));
		for (int idx = 0; idx < m_imgFaces.length; idx++) {
			m_imgFaces[idx] = new Texture2D(NvUtils.getBitmapFromAsset(
					m_gameView.m_context, "game/face_" + idx + ".cpf"));
		}
		m_imgProgresbarFrame = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "game/progressbar_frame.cpf"));
		m_imgProgresbarValue = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "game/progressbar_value.cpf"));
		m_imgProgresbarValueArmor = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "game/progressbar_value_armor.cpf"));

		// Both bars share the frame texture and differ only in the value image. The map renderer
		// reloads its tile sheet from the same asset that loadLevel passed to the Renderer.
		m_progressbar.resetImages(m_imgProgresbarFrame, m_imgProgresbarValue);
		m_progressbarArmor.resetImages(m_imgProgresbarFrame,
				m_imgProgresbarValueArmor);
		m_sptPlayer.resetImages(m_imgPlayer, m_imgGunFire);
		m_sptWeapon.resetImage(m_imgGoodies);
		m_mapViewer.getRenderer().resetImage(m_gameView, "game/world.cpf");

		// Rebinds textures sprite by sprite according to type. A bazooka bullet takes the
		// explosion image once it has exploded, soldiers take the image matching isJapan, and the
		// player is handled above, so PLAYER is not matched here.
		Enumeration<NvSprite> e = m_sprites.elements();
		while (e.hasMoreElements()) {
			NvSprite spt = e.nextElement();
			if (spt.getType() == PISTOL_BULLET) {
				spt.resetImage(m_imgPistolBullet);
			} else if (spt.getType() == BAZOKA_BULLET) {
				if (((BazokaBulletSprite) spt).isExploded()) {
					spt.resetImage(m_imgExplosion);
				} else {
					spt.resetImage(m_imgBazokaBullet);
				}
			} else if (spt.getType() == ENEMY_SOLDIER) {
				if (((EnemySoldierSprite) spt).isJapan()) {
					((EnemySoldierSprite) spt).resetImages(m_imgJapanSoldier,
							m_imgGunFire);
				} else {
					((EnemySoldierSprite) spt).resetImages(m_imgDutchSoldier,
							m_imgGunFire);
				}
			} else if (spt.getType() == TANK) {
				spt.resetImage(m_imgTank);
			} else if (spt.getType() == GOODIES) {
				spt.resetImage(m_imgGoodies);
			} else if (spt.getType() == FLAG) {
				spt.resetImage(m_imgFlag);
			} else if (spt.getType() == WEAPON) {
				spt.resetImage(m_imgGoodies);
			}
		}
		// the story screen only exists on the first level
		if (m_storyScreen != null) {
			m_storyScreen.resetResource(m_font1, m_imgFaces);
		}
	}

	/**
	 * Refreshes the armor bar from the saved config. The null check lets it be called before
	 * load() or after unload() without effect.
	 */
	public void updateUI() {
		if (m_progressbarArmor != null) {
			m_progressbarArmor.setValue(((Soldier1945GameRenderer) m_gameView).m_config
					.armor());
		}
	}

	/**
	 * Loads the in-game textures and builds the HUD bars, the weapon icon and the player sprite.
	 * m_sprites is left empty for loadLevel to fill.
	 */
	private void initSprites() {
		m_imgPlayer = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "game/player.cpf"));
		m_imgFlag = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "game/flag.cpf"));
		m_imgFacebar = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "game/facebar.cpf"));
		m_imgGunFire = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "game/fire.cpf"));
		m_imgPistolBullet = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "game/bullet.cpf"));
		m_imgBazokaBullet = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "game/rudal.cpf"));
		m_imgGoodies = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "game/goodies.cpf"));
		m_imgExplosion = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "game/explosion.cpf"));
		m_imgTank = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "game/tank.cpf"));
		m_imgDutchSoldier = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "game/enemy_0.cpf"));
		m_imgJapanSoldier = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "game/enemy_1.cpf"));
		for (int idx = 0; idx < m_imgFaces.length; idx++) {
			m_imgFaces[idx] = new Texture2D(NvUtils.getBitmapFromAsset(
					m_gameView.m_context, "game/face_" + idx + ".cpf"));
		}
		m_imgProgresbarFrame = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "game/progressbar_frame.cpf"));
		m_imgProgresbarValue = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "game/progressbar_value.cpf"));
		m_imgProgresbarValueArmor = new Texture2D(NvUtils.getBitmapFromAsset(
				m_gameView.m_context, "game/progressbar_value_armor.cpf"));

		m_progressbar = new NvProgressBar(m_imgProgresbarFrame,
				m_imgProgresbarValue, "progressbar", null, null);
		m_progressbar.setMaxValue(MAX_LIVES);
		m_progressbar.setValue(0.0f);
		// Centers the two stacked bars (two bar heights plus a 5 px gap) against the face bar
		// drawn at y = 5. For example, a face bar 60 px tall and 20 px bars give yProg = relY +
		// 12.5, and the armor bar then sits at relY + 37.5.
		float yProg = NvUtils.m_relY + 5.0f
				+ (m_imgFacebar.getHeight() - (m_progressbar.height() * 2 + 5)) / 2.0f;
		// Places the bars 5 px to the right of the face bar, which is itself drawn 5 px from the
		// left edge.
		m_progressbar.setPosition(NvUtils.m_relX + 5.0f + m_imgFacebar.getWidth() + 5.0f, yProg);

		m_progressbarArmor = new NvProgressBar(m_imgProgresbarFrame,
				m_imgProgresbarValueArmor, "progressbararmor", null, null);
		// The armor bar's maximum comes from NvRegister.MAX_ARMOR and its value from the config,
		// so it reflects saved state and not the current level.
		m_progressbarArmor.setMaxValue(NvRegister.MAX_ARMOR);
		m_progressbarArmor
				.setValue(((Soldier1945GameRenderer) m_gameView).m_config
						.armor());
		yProg += m_progressbarArmor.height() + 5.0f;
		m_progressbarArmor.setPosition(NvUtils.m_relX + 5.0f + m_imgFacebar.getWidth() + 5.0f, yProg);

		m_sptWeapon = new WeaponSprite(m_imgGoodies);
		m_sptWeapon.reset();

		m_sptPlayer = new PlayerSprite(m_imgPlayer, m_imgGunFire);
		// The same body rectangle and four 8x8 probe rectangles are given to every enemy soldier
		// in loadLevel; changing one set without the other makes the player and the soldiers
		// collide differently.
		m_sptPlayer.setCollisionRect(22.0f, 1.0f, 19.0f, 58.0f);
		m_sptPlayer.setLeftCollisionRect(18.0f, 27.0f, 8.0f, 8.0f);
		m_sptPlayer.setRightCollisionRect(33.0f, 27.0f, 8.0f, 8.0f);
		m_sptPlayer.setTopCollisionRect(30.0f, 1.0f, 8.0f, 8.0f);
		m_sptPlayer.setBottomCollisionRect(30.0f, 51.0f, 8.0f, 8.0f);

		m_sprites = new Vector<NvSprite>();
	}

	/**
	 * Opens "game/world" + level + ".cwf", so level 3 reads game/world3.cwf. On an IOException
	 * only the stack trace is printed, and the scan below uses whatever m_mapViewer and
	 * m_layerViewer already held.
	 */
	private void loadLevel(int iLevel) {
		// load map
		try {
			InputStream inputStream = m_gameView.m_context.getAssets().open(
					"game/world" + iLevel + ".cwf");
			// Turns off the map library's logging before parsing the map.
			Logger.setLoggingEnabled(false);
			Map map = MapLoader.loadMap(inputStream);
			// Block size comes from the map header, so spawn coordinates and
			// pixelXToBlockX/pixelYToBlockY follow the map's own grid.
			m_blockW = map.getMapHeader().getBlockWidth();
			m_blockH = map.getMapHeader().getBlockHeight();
			Renderer r = new Renderer(m_gameView, map, "game/world.cpf", false);
			m_mapViewer = new MapViewer(map, r, (int) NvUtils.m_backingWidth,
					(int) NvUtils.m_backingHeight, (int) NvUtils.m_relX, (int) NvUtils.m_relY);
			// Only the first layer is used for spawns, drawing and camera limits.
			m_layerViewer = m_mapViewer.getLayerViewers()[0];
			inputStream.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		// load sprites
		m_sprites.removeAllElements();
		m_sptFlag = null; // delete old flag
		System.gc();
		m_sprites.addElement(m_sptPlayer);
		Layer layer = m_layerViewer.getLayer();
		TankSprite sptTank = null;
		// Scans column by column. Each block's user-data slot 1 decides what, if anything, spawns
		// at that cell; slot 2 is read only for ARMOR_RIFFLE.
		for (int x = 0; x < layer.getWidthInBlocks(); x++) {
			for (int y = 0; y < layer.getHeightInBlocks(); y++) {
				Block block = layer.getBlock(x, y);

				// get and set player
				int userData = block.getUserData(1);
				if (userData == USERDATA_PLAYER) {
					// Puts the player's bottom edge 5 px below the top of the marked block. For
					// example, with blockH 32, row 10 and a 60 px tall sprite, y = 320 − 55 = 265,
					// so the bottom sits at 325.
					float xPos = (float) m_blockW * (float) x;
					float yPos = (float) m_blockH * (float) y
							- (m_sptPlayer.height() - 5.0f);
					m_sptPlayer.setPosition(xPos, yPos);
				}

				else if (userData == USERDATA_FLAG) {
					FlagSprite spt = new FlagSprite(m_imgFlag);
					spt.reset();
					// Centers the flag on the block's left edge and shifts it 6 px further left;
					// its top is aligned with the block's top.
					float xPos = (float) m_blockW * (float) x - spt.width()
							/ 2.0f - 6.0f;
					float yPos = (float) m_blockH * (float) y;
					spt.setPosition(xPos, yPos);
					m_sptFlag = spt;
					m_sprites.addElement(spt);
				}

				else if (userData == USERDATA_DUTCH_BAZOKA) {
					// Every soldier variant gets the player's collision rectangles. The third
					// constructor argument selects the isJapan variant, and the weapon is chosen
					// with changeWeapon after reset().
					EnemySoldierSprite spt = new EnemySoldierSprite(
							m_imgDutchSoldier, m_imgGunFire, false);
					spt.setCollisionRect(22.0f, 1.0f, 19.0f, 58.0f);
					spt.setLeftCollisionRect(18.0f, 27.0f, 8.0f, 8.0f);
					spt.setRightCollisionRect(33.0f, 27.0f, 8.0f, 8.0f);
					spt.setTopCollisionRect(30.0f, 1.0f, 8.0f, 8.0f);
					spt.setBottomCollisionRect(30.0f, 51.0f, 8.0f, 8.0f);
					spt.reset();
					spt.changeWeapon(EnemySoldierSprite.WEAPON_BAZOKA);
					float xPos = (float) m_blockW * (float) x;
					float yPos = (float) m_blockH * (float) y
							- (spt.height() - 5.0f);
					spt.setPosition(xPos, yPos);
					m_sprites.addElement(spt);
				}

				else if (userData == USERDATA_DUTCH_RIFLE) {
					EnemySoldierSprite spt = new EnemySoldierSprite(
							m_imgDutchSoldier, m_imgGunFire, false);
					spt.setCollisionRect(22.0f, 1.0f, 19.0f, 58.0f);
					spt.setLeftCollisionRect(18.0f, 27.0f, 8.0f, 8.0f);
					spt.setRightCollisionRect(33.0f, 27.0f, 8.0f, 8.0f);
					spt.setTopCollisionRect(30.0f, 1.0f, 8.0f, 8.0f);
					spt.setBottomCollisionRect(30.0f, 51.0f, 8.0f, 8.0f);
					spt.reset();
					spt.changeWeapon(EnemySoldierSprite.WEAPON_RIFFLE);
					float xPos = (float) m_blockW * (float) x;
					float yPos = (float) m_blockH * (float) y
							- (spt.height() - 5.0f);
					spt.setPosition(xPos, yPos);
					m_sprites.addElement(spt);
				}

				else if (userData == USERDATA_DUTCH_PISTOL) {
					EnemySoldierSprite spt = new EnemySoldierSprite(
							m_imgDutchSoldier, m_imgGunFire, false);
					spt.setCollisionRect(22.0f, 1.0f, 19.0f, 58.0f);
					spt.setLeftCollisionRect(18.0f, 27.0f, 8.0f, 8.0f);
					spt.setRightCollisionRect(33.0f, 27.0f, 8.0f, 8.0f);
					spt.setTopCollisionRect(30.0f, 1.0f, 8.0f, 8.0f);
					spt.setBottomCollisionRect(30.0f, 51.0f, 8.0f, 8.0f);
					spt.reset();
					spt.changeWeapon(EnemySoldierSprite.WEAPON_PISTOL);
					float xPos = (float) m_blockW * (float) x;
					float yPos = (float) m_blockH * (float) y
							- (spt.height() - 5.0f);
					spt.setPosition(xPos, yPos);
					m_sprites.addElement(spt);
				}

				else if (userData == USERDATA_JAPAN_PISTOL) {
					EnemySoldierSprite spt = new EnemySoldierSprite(
							m_imgJapanSoldier, m_imgGunFire, true);
					spt.setCollisionRect(22.0f, 1.0f, 19.0f, 58.0f);
					spt.setLeftCollisionRect(18.0f, 27.0f, 8.0f, 8.0f);
					spt.setRightCollisionRect(33.0f, 27.0f, 8.0f, 8.0f);
					spt.setTopCollisionRect(30.0f, 1.0f, 8.0f, 8.0f);
					spt.setBottomCollisionRect(30.0f, 51.0f, 8.0f, 8.0f);
					spt.reset();
					spt.changeWeapon(EnemySoldierSprite.WEAPON_PISTOL);
					float xPos = (float) m_blockW * (float) x;
					float yPos = (float) m_blockH * (float) y
							- (spt.height() - 5.0f);
					spt.setPosition(xPos, yPos);
					m_sprites.addElement(spt);
				}

				else if (userData == USERDATA_JAPAN_RIFLE) {
					EnemySoldierSprite spt = new EnemySoldierSprite(
							m_imgJapanSoldier, m_imgGunFire, true);
					spt.setCollisionRect(22.0f, 1.0f, 19.0f, 58.0f);
					spt.setLeftCollisionRect(18.0f, 27.0f, 8.0f, 8.0f);
					spt.setRightCollisionRect(33.0f, 27.0f, 8.0f, 8.0f);
					spt.setTopCollisionRect(30.0f, 1.0f, 8.0f, 8.0f);
					spt.setBottomCollisionRect(30.0f, 51.0f, 8.0f, 8.0f);
					spt.reset();
					spt.changeWeapon(EnemySoldierSprite.WEAPON_RIFFLE);
					float xPos = (float) m_blockW * (float) x;
					float yPos = (float) m_blockH * (float) y
							- (spt.height() - 5.0f);
					spt.setPosition(xPos, yPos);
					m_sprites.addElement(spt);
				}

				else if (userData == USERDATA_JAPAN_BAZOKA) {
					EnemySoldierSprite spt = new EnemySoldierSprite(
							m_imgJapanSoldier, m_imgGunFire, true);
					spt.setCollisionRect(22.0f, 1.0f, 19.0f, 58.0f);
					spt.setLeftCollisionRect(18.0f, 27.0f, 8.0f, 8.0f);
					spt.setRightCollisionRect(33.0f, 27.0f, 8.0f, 8.0f);
					spt.setTopCollisionRect(30.0f, 1.0f, 8.0f, 8.0f);
					spt.setBottomCollisionRect(30.0f, 51.0f, 8.0f, 8.0f);
					spt.reset();
					spt.changeWeapon(EnemySoldierSprite.WEAPON_BAZOKA);
					float xPos = (float) m_blockW * (float) x;
					float yPos = (float) m_blockH * (float) y
							- (spt.height() - 5.0f);
					spt.setPosition(xPos, yPos);
					m_sprites.addElement(spt);
				}

				else if (userData == USERDATA_TANK_TORIGHT) {
					// Only one tank survives the scan. Each TANK_TORIGHT block replaces sptTank,
					// so with several such blocks only the last one found is added. The tank
					// starts moving forward, with its bottom 28 px below the block's top.
					sptTank = new TankSprite(m_imgTank);
					sptTank.setCollisionRect(18.0f, 119.0f, 246.0f, 91.0f);
					sptTank.reset();
					sptTank.moveForward();
					float xPos = (float) m_blockW * (float) x;
					float yPos = (float) m_blockH * (float) y
							- (sptTank.height() - 28.0f);
					sptTank.setPosition(xPos, yPos);
				}

				else if (userData == USERDATA_HEALTH) {
					GoodiesSprite spt = new GoodiesSprite(m_imgGoodies);
					// Goodies pick their look by cell row and column in the goodies sheet, and the
					// y offset added to each type lines up items of different heights with the
					// ground.
					spt.setCellRow(0);
					spt.setCellColumn(3);
					float xPos = (float) m_blockW * (float) x;
					float yPos = (float) m_blockH * (float) y - spt.height()
							+ 6.0f;
					spt.setPosition(xPos, yPos);
					m_sprites.addElement(spt);
				}

				else if (userData == USERDATA_ARMOR_PISTOL) {
					GoodiesSprite spt = new GoodiesSprite(m_imgGoodies);
					spt.setCellRow(1);
					spt.setCellColumn(0);
					float xPos = (float) m_blockW * (float) x;
					float yPos = (float) m_blockH * (float) y - spt.height()
							+ 7.0f;
					spt.setPosition(xPos, yPos);
					m_sprites.addElement(spt);
				}

				else if (userData == USERDATA_ARMOR_RIFFLE) {
					GoodiesSprite spt = new GoodiesSprite(m_imgGoodies);
					// the second user data value selects the item's look
					userData = block.getUserData(2);
					float xPos = (float) m_blockW * (float) x;
					float yPos = (float) m_blockH * (float) y - spt.height()
							+ 6.0f;
					if (userData == 0) {
						spt.setCellRow(1);
						spt.setCellColumn(3);
						yPos = (float) m_blockH * (float) y - spt.height()
								+ 6.0f;
					} else {
						spt.setCellRow(1);
						spt.setCellColumn(1);
						yPos = (float) m_blockH * (float) y - spt.height()
								+ 2.0f;
					}
					spt.setPosition(xPos, yPos);
					m_sprites.addElement(spt);
				}

				else if (userData == USERDATA_ARMOR_BAZOKA) {
					GoodiesSprite spt = new GoodiesSprite(m_imgGoodies);
					spt.setCellRow(1);
					spt.setCellColumn(2);
					float xPos = (float) m_blockW * (float) x;
					float yPos = (float) m_blockH * (float) y - spt.height()
							+ 12.0f;
					spt.setPosition(xPos, yPos);
					m_sprites.addElement(spt);
				}
			}
		}

		// add the tank after all other sprites
		if (sptTank != null) {
			m_sprites.addElement(sptTank);
		}

		// load level
		m_iLevel = iLevel;
		// Level 1 starts a new run: a pistol with 50 bullets, full lives, and zeroed score and
		// counters. Rifle and bazooka ammunition are then taken from the config, overriding the
		// zeros set just above, and the story screen is switched on.
		if (m_iLevel == 1) {
			m_sptPlayer.changeWeapon(PlayerSprite.WEAPON_PISTOL);
			m_sptPlayer.m_iPistolBulletRemaining = 50;
			m_sptPlayer.m_iRiffleBulletRemaining = 0;
			m_sptPlayer.m_iBazokaBulletRemaining = 0;
			m_bDisplayStories = true;
			m_progressbar.setValue(MAX_LIVES);

			m_iScore = 0;
			m_iArtifact1 = 0;
			m_iArtifact2 = 0;
			m_iArtifact3 = 0;
			m_iArtifact4 = 0;
			m_iProgression = 0;

			m_sptPlayer.m_iRiffleBulletRemaining = ((Soldier1945GameRenderer) m_gameView).m_config
					.riffleBulletRemaining();
			m_sptPlayer.m_iBazokaBulletRemaining = ((Soldier1945GameRenderer) m_gameView).m_config
					.bazokaBulletRemaining();

			// switch on storyscreen
			m_storyScreen = new StoryScreen(m_font1, m_imgFaces, m_stories,
					(int) NvUtils.m_backingWidth, 60);
			m_storyScreen.reset();
		} else {
			// Later levels restore the weapon, ammunition, score, lives and counters that win()
			// saved in the config when the previous level was first completed.
			m_sptPlayer
					.changeWeapon(((Soldier1945GameRenderer) m_gameView).m_config
							.weapon());
			m_sptPlayer.m_iPistolBulletRemaining = ((Soldier1945GameRenderer) m_gameView).m_config
					.pistolBulletRemaining();
			m_sptPlayer.m_iRiffleBulletRemaining = ((Soldier1945GameRenderer) m_gameView).m_config
					.riffleBulletRemaining();
			m_sptPlayer.m_iBazokaBulletRemaining = ((Soldier1945GameRenderer) m_gameView).m_config
					.bazokaBulletRemaining();
			m_bDisplayStories = false;
			m_iScore = ((Soldier1945GameRenderer) m_gameView).m_config.score();
			m_progressbar.setValue(((Soldier1945GameRenderer) m_gameView).m_config
					.live());

			m_iArtifact1 = ((Soldier1945GameRenderer) m_gameView).m_config
					.artifact1();
			m_iArtifact2 = ((Soldier1945GameRenderer) m_gameView).m_config
					.artifact2();
			m_iArtifact3 = ((Soldier1945GameRenderer) m_gameView).m_config
					.artifact3();
			m_iArtifact4 = ((Soldier1945GameRenderer) m_gameView).m_config
					.artifact4();
			m_iProgression = ((Soldier1945GameRenderer) m_gameView).m_config
					.progression();

			// release storyscreen
			if (m_storyScreen != null) {
				m_storyScreen.cleanUp();
				m_storyScreen = null;
			}
		}

		// Common to every level: stops any flag raising, resets the player, clears pause and the
		// delay tick, and enters GS_PLAY.
		m_bKibarBendera = false;
		m_sptPlayer.reset();
		m_bPaused = false;
		m_lTick = 0;
		m_iGameState = GS_PLAY;
	}

	/**
	 * Only clears the pause flag; level and sprite state are untouched.
	 */
	public void reset() {
		m_bPaused = false;
	}

	/**
	 * The config is written with update() before anything is released. Each texture is released on
	 * the GL context and then dropped, the sprite list is emptied and dropped, and super.unload
	 * always runs, even when textures were already unloaded.
	 */
	@Override
	public void unload(GL10 gl) {
		if (m_pauseButtonImage != null) {
			Soldier1945GameRenderer.getInstance().m_config.update();

			m_pauseButtonImage.release(gl);
			m_homeButtonImage.release(gl);
			m_restartButtonImage.release(gl);
			m_nextButtonImage.release(gl);
			m_yesButtonImage.release(gl);
			m_noButtonImage.release(gl);
			m_dialogGameoverImage.release(gl);
			m_dialogCompletedImage.release(gl);
			m_dialogTheEndImage.release(gl);
			m_dialogQuitConfirmImage.release(gl);
			m_gameoverTextImage.release(gl);
			m_levelCompletedTextImage.release(gl);
			m_theEndTextImage.release(gl);
			m_vgpDirBkgImage.release(gl);
			m_vgpDirImage.release(gl);
			m_vgpABCImage.release(gl);
			m_fontImage1.release(gl);
			m_fontImage2.release(gl);
			m_imgProgresbarFrame.release(gl);
			m_imgProgresbarValue.release(gl);
			m_imgProgresbarValueArmor.release(gl);
			m_imgPlayer.release(gl);
			m_imgGunFire.release(gl);
			m_imgPistolBullet.release(gl);
			m_imgGoodies.release(gl);
			for (int idx = 0; idx < m_imgFaces.length; idx++) {
				m_imgFaces[idx].release(gl);
			}
			m_imgFacebar.release(gl);
			m_imgFlag.release(gl);
			m_imgBazokaBullet.release(gl);
			m_imgExplosion.release(gl);
			m_imgTank.release(gl);
			m_imgDutchSoldier.release(gl);
			m_imgJapanSoldier.release(gl);
			m_pauseButtonImage = null;
			m_homeButtonImage = null;
			m_restartButtonImage = null;
			m_nextButtonImage = null;
			m_yesButtonImage = null;
			m_noButtonImage = null;
			m_dialogGameoverImage = null;
			m_dialogCompletedImage = null;
			m_dialogTheEndImage = null;
			m_dialogQuitConfirmImage = null;
			m_gameoverTextImage = null;
			m_levelCompletedTextImage = null;
			m_theEndTextImage = null;
			m_vgpDirBkgImage = null;
			m_vgpDirImage = null;
			m_vgpABCImage = null;
			m_fontImage1 = null;
			m_fontImage2 = null;
			m_imgProgresbarFrame = null;
			m_imgProgresbarValue = null;
			m_imgProgresbarValueArmor = null;
			m_font1 = null;
			m_font2 = null;

			m_imgPlayer = null;
			m_imgGunFire = null;
			m_imgPistolBullet = null;
			m_imgGoodies = null;
			m_imgFaces = null;
			m_imgFacebar = null;
			m_imgFlag = null;
			m_imgGunFire = null;
			m_imgPistolBullet = null;
			m_imgBazokaBullet = null;
			m_imgExplosion = null;
			m_imgTank = null;
			m_imgDutchSoldier = null;
			m_imgJapanSoldier = null;
			m_sptWeapon = null;
			m_sptFlag = null;
			m_sptPlayer = null;
			m_progressbar = null;
			m_progressbarArmor = null;
			m_sprites.removeAllElements();
			m_sprites = null;
			if (m_storyScreen != null) {
				m_storyScreen.cleanUp();
				m_storyScreen = null;
			}
			m_mapViewer = null;
		}
		super.unload(gl);
	}

	/**
	 * The state check makes repeated calls harmless, so the high score is submitted once per game
	 * over. Pausing here freezes the scene while render shows the game-over text for 3000 ms
	 * before calling gameOverDialog.
	 */
	public void gameOver() {
		if (m_iGameState != GS_GAMEOVER) {
			((MainActivity) m_gameView.m_context).submitHighscore(m_iScore);
			m_bPaused = true;
			m_iGameState = GS_GAMEOVER;
		}
	}

	/**
	 * Shows the summary dialog with the game-over image and slides it from above the screen to the
	 * vertical center in 500 ms. The animation name "gameover" matches no branch in
	 * onAnimFinished, so nothing happens when the slide ends.
	 */
	public void gameOverDialog() {
		if (m_iGameState != GS_GAMEOVERDIALOG) {
			m_bPaused = true;
			SummaryDialog dlg = (SummaryDialog) getDialogByName("summarydialog");
			dlg.setVisible(true);
			dlg.setLevel(m_iLevel);
			dlg.setScore(m_iScore);
			dlg.setImage(m_dialogGameoverImage);
			dlg.gameover();
			dlg.moveTo(NvPoint.make(dlg.posX(),
					(NvUtils.m_backingHeight - dlg.height()) / 2.0f), 500,
					this, "gameover", Soldier1945GameRenderer.SOUND_SPLASH);
			((Soldier1945GameRenderer) m_gameView).stopMusic();
			m_iGameState = GS_GAMEOVERDIALOG;
		}
	}

	/**
	 * Reports the score and the five counters as achievement progress, then behaves differently on
	 * the last level.
	 */
	public void win() {
		if (m_iGameState != GS_WIN) {
			((MainActivity) m_gameView.m_context).submitHighscore(m_iScore);
			((MainActivity) m_gameView.m_context).updateAchievementProgress(0,
					m_iArtifact1);
			((MainActivity) m_gameView.m_context).updateAchievementProgress(1,
					m_iArtifact2);
			((MainActivity) m_gameView.m_context).updateAchievementProgress(2,
					m_iArtifact3);
			((MainActivity) m_gameView.m_context).updateAchievementProgress(3,
					m_iArtifact4);
			((MainActivity) m_gameView.m_context).updateAchievementProgress(4,
					m_iProgression);
			// Below the last level, the config is saved only when the next level exceeds the saved
			// level. For example, finishing level 4 with saved level 4 saves level 5, but
			// replaying level 2 with saved level 7 saves nothing.
			if (m_iLevel < MAX_LEVELS) {
				// change to the next level
				m_bPaused = true;
				int newLevel = m_iLevel + 1;
				if (newLevel > ((Soldier1945GameRenderer) m_gameView).m_config
						.level()) {
					// update save game
					((Soldier1945GameRenderer) m_gameView).m_config
							.setLevel(newLevel);
					((Soldier1945GameRenderer) m_gameView).m_config
							.setScore(m_iScore);
					((Soldier1945GameRenderer) m_gameView).m_config
							.setLive((int) m_progressbar.getValue());
					((Soldier1945GameRenderer) m_gameView).m_config
							.setArtifact1(m_iArtifact1);
					((Soldier1945GameRenderer) m_gameView).m_config
							.setArtifact2(m_iArtifact2);
					((Soldier1945GameRenderer) m_gameView).m_config
							.setArtifact3(m_iArtifact3);
					((Soldier1945GameRenderer) m_gameView).m_config
							.setArtifact4(m_iArtifact4);
					((Soldier1945GameRenderer) m_gameView).m_config
							.setProgression(m_iProgression);
					((Soldier1945GameRenderer) m_gameView).m_config
							.setWeapon(m_sptPlayer.getWeapon());
					((Soldier1945GameRenderer) m_gameView).m_config
							.setPistolBulletRemaining(m_sptPlayer.m_iPistolBulletRemaining);
					((Soldier1945GameRenderer) m_gameView).m_config
							.setRiffleBulletRemaining(m_sptPlayer.m_iRiffleBulletRemaining);
					((Soldier1945GameRenderer) m_gameView).m_config
							.setBazokaBulletRemaining(m_sptPlayer.m_iBazokaBulletRemaining);
					((Soldier1945GameRenderer) m_gameView).m_config.setSaved(1);
					((Soldier1945GameRenderer) m_gameView).m_config.update();
				}
				// render() picks up GS_WIN, shows the level-completed text for 3000 ms, and then
				// calls winDialog.
				m_iGameState = GS_WIN;
			} else if (m_bKibarBendera == false) {
				m_bKibarBendera = true;
				m_sptFlag.moveUp();
				((Soldier1945GameRenderer) m_gameView).stopMusic();
				((Soldier1945GameRenderer) m_gameView).plaWinMusic();
			}
		}
	}

	/**
	 * Shows the summary dialog with the end image on the last level or the level-completed image
	 * otherwise, sliding it to the center as gameOverDialog does.
	 */
	public void winDialog() {
		if (m_iGameState != GS_WINDIALOG) {
			m_bPaused = true;
			SummaryDialog dlg = (SummaryDialog) getDialogByName("summarydialog");
			dlg.setVisible(true);
			dlg.setLevel(m_iLevel);
			dlg.setScore(m_iScore);
			if (m_iLevel == MAX_LEVELS) {
				m_bKibarBendera = false;
				dlg.setImage(m_dialogTheEndImage);
				dlg.theEnd();
			} else {
				dlg.setImage(m_dialogCompletedImage);
				dlg.levelCompleted();
			}
			dlg.moveTo(NvPoint.make(dlg.posX(),
					(NvUtils.m_backingHeight - dlg.height()) / 2.0f), 500,
					this, "gameover", Soldier1945GameRenderer.SOUND_SPLASH);
			((Soldier1945GameRenderer) m_gameView).stopMusic();
			m_iGameState = GS_WINDIALOG;
		}
	}

	/**
	 * Both pause() and resume() only toggle m_bPaused; they show no dialog and change no music.
	 */
	public void pause() {
		if (m_bPaused == false) {
			m_bPaused = true;
		}
	}

	public void resume() {
		if (m_bPaused == true) {
			m_bPaused = false;
		}
	}

	/**
	 * Gameplay music starts whenever this screen appears.
	 */
	@Override
	public void onAppear() {
		((Soldier1945GameRenderer) m_gameView).playGamePlayMusic();
	}

	@Override
	public void onDisappear() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void render(GL10 gl, long deltaTime) {
		// End conditions are tested only during active play with the stories closed: a buried
		// player ends the game, and a finished flag raise enters GS_WIN.
		if (m_iGameState == GS_PLAY && m_bPaused == false && m_bDisplayStories == false) {
			if (m_sptPlayer.isBurried()) {
				gameOver();
			}

			if (m_bKibarBendera && m_sptFlag.isCompleted()) {
				m_iGameState = GS_WIN;
				m_bPaused = true;
			}
		}

		// The player update and the camera run even while stories show, which is why the stories
		// also block player input in the gamepad handlers. The camera follows the flag once it is
		// rising.
		if (m_iGameState == GS_PLAY && m_bPaused == false) {
			m_sptPlayer.update(deltaTime);
			if (m_bKibarBendera) {
				updateViewFlag();
			} else {
				updateView();
			}
			m_mapViewer.updateAnimBlocks();
		}
		// The map background and foreground layers 1 and 2 are drawn before any sprite, so every
		// sprite appears in front of the map.
		m_layerViewer.drawBackground(gl, false);
		m_layerViewer.drawForeground(gl, 1);
		m_layerViewer.drawForeground(gl, 2);

		boolean bPlayerRendered = false;
		// A copy is enumerated, so removing a dead sprite skips none after it.
		Enumeration<NvSprite> e = new Vector<NvSprite>(m_sprites).elements();
		while (e.hasMoreElements()) {
			NvSprite spt = e.nextElement();

			// Dead sprites leave the list, except the player and enemy soldiers, which stay listed
			// after death; checkCollision still skips them because it ignores dead sprites.
			if (spt.getType() != PLAYER && spt.getType() != ENEMY_SOLDIER && spt.alive() == false) {
				m_sprites.removeElement(spt);
				continue;
			}

			// check collision
			if (isOnView(spt) && m_iGameState == GS_PLAY && m_bPaused == false && m_bDisplayStories == false) {
				checkCollision(spt);
			}
			
			// The player is skipped in this loop and drawn exactly once, either just before the
			// tank or after the loop.
			if (spt.getType() != PLAYER) {
				if (m_iGameState == GS_PLAY && m_bPaused == false && m_bDisplayStories == false) {
					spt.update(deltaTime);
				}
				if (isOnView(spt)) {
					if (spt.getType() == TANK) {
						// player is forced to render before tank
						m_sptPlayer.render(gl);
						bPlayerRendered = true;
					}
					spt.render(gl);
				}
			}
		}
		if (bPlayerRendered == false)
			m_sptPlayer.render(gl);

		// render top panel UI
		// render used weapon and remaining bullets at the top center
		String sBullet = String.valueOf(m_sptPlayer.getBulletRemaining());
		int iWeaponType = m_sptPlayer.getWeapon();
		float w = 0;
		float x = 0;
		float y = 0;
		if (iWeaponType == PlayerSprite.WEAPON_RIFFLE) {
			// The weapon code doubles as the icon's cell column in the goodies sheet.
			m_sptWeapon.setCellColumn(iWeaponType);
			w = (float) (m_font1.getWidth(sBullet) + 41 + 5);
			x = NvUtils.m_relX + (NvUtils.m_backingWidth - w) / 2.0f;
			m_sptWeapon.setPosition(x, NvUtils.m_relY + 5);
			m_sptWeapon.render(gl);
			y = NvUtils.m_relY + 3.0f;
			y += (m_sptWeapon.height() - m_font1.getHeight(sBullet)) / 2.0f;
			m_font1.drawRightAlignedString(gl, sBullet, NvUtils.m_relX + x + w, y);
		} else if (iWeaponType == PlayerSprite.WEAPON_BAZOKA) {
			m_sptWeapon.setCellColumn(iWeaponType);
			w = (float) (m_font1.getWidth(sBullet) + 50 + 5);
			x = NvUtils.m_relX + (NvUtils.m_backingWidth - w) / 2.0f;
			m_sptWeapon.setPosition(x, NvUtils.m_relY + 5);
			m_sptWeapon.render(gl);
			y = NvUtils.m_relY + 3.0f;
			y += (m_sptWeapon.height() - m_font1.getHeight(sBullet)) / 2.0f;
			m_font1.drawRightAlignedString(gl, sBullet, NvUtils.m_relX + x + w, y);
		} else {
			m_sptWeapon.setCellColumn(iWeaponType);
			w = (float) (m_font1.getWidth(sBullet) + 22 + 5);
			x = NvUtils.m_relX + (NvUtils.m_backingWidth - w) / 2.0f;
			m_sptWeapon.setPosition(x, NvUtils.m_relY + 5);
			m_sptWeapon.render(gl);
			y = NvUtils.m_relY + 3.0f;
			y += (m_sptWeapon.height() - m_font1.getHeight(sBullet)) / 2.0f;
			m_font1.drawRightAlignedString(gl, sBullet, NvUtils.m_relX + x + w, y);
		}
		// render health panel
		m_imgFacebar.drawAtPoint(gl, NvPoint.make(5.0f, 5.0f));
		m_progressbar.render(gl);
		m_progressbarArmor.render(gl);
		// render score and level
		float boxWidth = 100.0f;
		float xp = NvUtils.m_backingWidth - 5.0f;
		float yp = 0.0f;
		m_font1.drawRightAlignedString(gl, String.valueOf(m_iScore), xp, yp);
		xp -= boxWidth;
		m_font1.drawLeftAlignedString(gl, "Score:", xp, yp);
		xp = NvUtils.m_backingWidth - 5.0f;
		yp = (float) m_font1.getHeight("Score");
		m_font1.drawRightAlignedString(gl, String.valueOf(m_iLevel), xp, yp);
		xp -= boxWidth;
		m_font1.drawLeftAlignedString(gl, "Level:", xp, yp);

		// render storyscreen
		if (m_bDisplayStories && m_storyScreen != null) {
			m_storyScreen.render(gl);
		}

		// render text of state
		if (m_iGameState == GS_GAMEOVER) {
			float xc = NvUtils.m_relX + (NvUtils.m_backingWidth - m_gameoverTextImage.getWidth()) / 2.0f;
			float yc = NvUtils.m_relY + (NvUtils.m_backingHeight - m_gameoverTextImage.getHeight()) / 2.0f;
			m_gameoverTextImage.drawAtPoint(gl, NvPoint.make(xc, yc));
			m_lTick += deltaTime;
			if (m_lTick >= 3000) {
				m_lTick = 0;
				gameOverDialog();
			}
		} else if (m_iGameState == GS_WIN) {
			// On the last level, the end text is drawn 42 px below the top for 10000 ms; otherwise
			// the level-completed text is centered for 3000 ms.
			if (m_iLevel == MAX_LEVELS) {
				float xc = NvUtils.m_relX + (NvUtils.m_backingWidth - m_theEndTextImage.getWidth()) / 2.0f;
				float yc = NvUtils.m_relY + 42.0f;
				m_theEndTextImage.drawAtPoint(gl, NvPoint.make(xc, yc));
			} else {
				float xc = NvUtils.m_relX + (NvUtils.m_backingWidth - m_levelCompletedTextImage.getWidth()) / 2.0f;
				float yc = NvUtils.m_relY + (NvUtils.m_backingHeight - m_levelCompletedTextImage.getHeight()) / 2.0f;
				m_levelCompletedTextImage.drawAtPoint(gl, NvPoint.make(xc, yc));
			}
			m_lTick += deltaTime;
			if (m_iLevel == MAX_LEVELS) {
				if (m_lTick >= 10000) {
					m_bKibarBendera = false;
					m_lTick = 0;
					winDialog();
				}
			} else {
				if (m_lTick >= 3000) {
					m_lTick = 0;
					winDialog();
				}
			}
		}

		// The base class draws the windows and dialogs last, so the pause button, gamepad and
		// dialogs appear over the game.
		super.render(gl, deltaTime);
	}

	/**
	 * An invisible sprite never counts as on view. Otherwise the sprite's rectangle is intersected
	 * with the camera rectangle in map pixels, taken from the map viewer's current position and
	 * view size.
	 */
	boolean isOnView(NvSprite spt) {
		if (spt.visible() == false) {
			return false;
		} else {
			NvRect rectThis = NvRect.make(0, 0, 0, 0);
			spt.getRect(rectThis);
			NvRect rectView = NvRect.make(m_mapViewer.getPixelX(), m_mapViewer.getPixelY(), m_mapViewer.getViewWidth(),
					m_mapViewer.getViewHeight());
			return NvRect.intersectsRect(rectThis, rectView);
		}
	}

	/**
	 * Only three kinds of checking sprite react: the player, pistol bullets and bazooka bullets.
	 * For any other type the loop finds nothing to do. Enemy bullets are handled when the player
	 * is the checking sprite, and player bullets when the bullet is the checking sprite.
	 */
	void checkCollision(NvSprite sptToCheck) {
		Enumeration<NvSprite> e = m_sprites.elements();
		while (e.hasMoreElements()) {
			NvSprite spt = e.nextElement();
			if (sptToCheck.getType() == spt.getType() || spt.alive() == false)
				continue;

			// detect collision
			if (sptToCheck.isCollidedWith(spt)) {
				if (sptToCheck.getType() == PLAYER) {
					// An enemy pistol bullet hurts the player unless the player is ducking, and it
					// is consumed on hit. The player's own bullets pass through.
					if (spt.getType() == PISTOL_BULLET) {
						if (((PistolBulletSprite) spt).getOwner() == ENEMY_SOLDIER &&
								!((PlayerSprite) sptToCheck).isDucking()) {
							// shot by enemy soldier not by player
							((PlayerSprite) sptToCheck).attacked();
							spt.setVisible(false);
							spt.setAlive(false);
						}
					} else if (spt.getType() == BAZOKA_BULLET) {
						// An enemy rocket that hits a standing player turns into an explosion
						// centered horizontally on the player instead of being removed.
						if (((BazokaBulletSprite) spt).getOwner() == ENEMY_SOLDIER &&
								!((PlayerSprite) sptToCheck).isDucking()) {
							// shot by enemy soldier not by player
							((PlayerSprite) sptToCheck).attacked();
							((BazokaBulletSprite) spt).explode(m_imgExplosion);
							((BazokaBulletSprite) spt).setPosX(sptToCheck.posX()
									+ (sptToCheck.width() - ((BazokaBulletSprite) spt).width()) / 2.0f);
						}
					} else if (spt.getType() == ENEMY_SOLDIER) {
						// Touching a soldier hurts the player unless that soldier is buried.
						if (((EnemySoldierSprite) spt).isBurried() == false) {
							((PlayerSprite) sptToCheck).attacked();
						}
					} else if (spt.getType() == TANK) {
						// Touching the tank sets the life bar to 1, and an unexploded tank also
						// attacks the player.
						m_progressbar.setValue(1);
						if (!((TankSprite) spt).isExploded()) {
							((PlayerSprite) sptToCheck).attacked();
						}
					} else if (spt.getType() == GOODIES) {
						// A pickup is consumed on touch, and each kind adds 1 to m_iProgression.
						// Health adds one life, pistol ammo 20 bullets, rifle ammo 10 and bazooka
						// ammo 1.
						spt.setVisible(false);
						spt.setAlive(false);

						GoodiesSprite sptGoodies = (GoodiesSprite) spt;
						if (sptGoodies.isHealth()) {
							m_iProgression++;
							m_progressbar.setValue(m_progressbar.getValue() + 1);
							Soldier1945GameRenderer
									.getInstance()
									.playSound(
											Soldier1945GameRenderer.SOUND_PICKHEALTH);
						} else if (sptGoodies.isArmorPistol()) {
							m_iProgression++;
							((PlayerSprite) sptToCheck).m_iPistolBulletRemaining += 20;
							Soldier1945GameRenderer
									.getInstance()
									.playSound(
											Soldier1945GameRenderer.SOUND_PICKAMMO);
						} else if (sptGoodies.isArmorRiffle()) {
							m_iProgression++;
							((PlayerSprite) sptToCheck).m_iRiffleBulletRemaining += 10;
							Soldier1945GameRenderer
									.getInstance()
									.playSound(
											Soldier1945GameRenderer.SOUND_PICKAMMO);
						} else if (sptGoodies.isArmorBazoka()) {
							m_iProgression++;
							((PlayerSprite) sptToCheck).m_iBazokaBulletRemaining += 1;
							Soldier1945GameRenderer
									.getInstance()
									.playSound(
											Soldier1945GameRenderer.SOUND_PICKAMMO);
						}
					}
					continue;
				} else if (sptToCheck.getType() == PISTOL_BULLET) {
					// Only bullets fired by the player damage targets. A soldier loses the
					// bullet's power and reacts through attacked(). A tank whose strength drops to
					// 0 or below explodes and adds 10 points, one progression and one destroyed
					// tank; the bullet disappears in both cases.
					if (((PistolBulletSprite) sptToCheck).getOwner() == PLAYER) {
						if (spt.getType() == ENEMY_SOLDIER) {
							EnemySoldierSprite sptEnemySoldier = ((EnemySoldierSprite) spt);
							sptEnemySoldier.m_iStrength -= ((PistolBulletSprite) sptToCheck).m_iPower;
							sptEnemySoldier.attacked();
							sptToCheck.setVisible(false);
							sptToCheck.setAlive(false);
						} else if (spt.getType() == TANK) {
							TankSprite tankSprite = ((TankSprite) spt);
							tankSprite.m_iStrength -= ((PistolBulletSprite) sptToCheck).m_iPower;
							if (tankSprite.m_iStrength <= 0) {
								tankSprite.explode();
								m_iScore += 10;
								m_iProgression++;
								m_iArtifact4++;
							}
							sptToCheck.setVisible(false);
							sptToCheck.setAlive(false);
						}
					}
					continue;

				} else if (sptToCheck.getType() == BAZOKA_BULLET) {
					// A player rocket that hits a soldier deals its power and turns into an
					// explosion centered on that soldier.
					if (((BazokaBulletSprite) sptToCheck).getOwner() == PLAYER) {
						if (spt.getType() == ENEMY_SOLDIER) {
							EnemySoldierSprite sptEnemySoldier = ((EnemySoldierSprite) spt);
							sptEnemySoldier.m_iStrength -= ((BazokaBulletSprite) sptToCheck).m_iPower;
							sptEnemySoldier.attacked();
							((BazokaBulletSprite) sptToCheck).explode(m_imgExplosion);
							((BazokaBulletSprite) sptToCheck)
									.setPosX(spt.posX()
											+ (spt.width() - ((BazokaBulletSprite) sptToCheck).width()) / 2.0f);
						} else if (spt.getType() == TANK) {
							// Against the tank, only a rocket that has not yet exploded deals
							// damage, so an explosion that keeps overlapping the tank for several
							// frames damages it once.
							if (!((BazokaBulletSprite) sptToCheck).isExploded()) {
								TankSprite tankSprite = ((TankSprite) spt);
								tankSprite.m_iStrength -= ((BazokaBulletSprite) sptToCheck).m_iPower;
								if (tankSprite.m_iStrength <= 0) {
									tankSprite.explode();
									m_iScore += 10;
									m_iProgression++;
									m_iArtifact4++;
								}
								((BazokaBulletSprite) sptToCheck).explode(m_imgExplosion);
								((BazokaBulletSprite) sptToCheck)
										.setPosX(spt.posX()
												+ (spt.width() - ((BazokaBulletSprite) sptToCheck).width()) / 2.0f);
							}
						}
					}
					continue;
				}
			}
		}
	}

	/**
	 * Centers the camera on the flag, clamped so the view stays within the layer. For example, a
	 * 3200 px layer on an 800 px screen gives maxX = 2400, so a 64 px flag at x = 3100 wants 2732
	 * and is clamped to 2400.
	 */
	private void updateViewFlag() {
		float minX = 0;
		float minY = 0;
		Layer layer = m_layerViewer.getLayer();
		float maxX = layer.getWidthInPixels() - NvUtils.m_backingWidth;
		float maxY = layer.getHeightInPixels()
				- NvUtils.m_backingHeight;
		float newX = m_sptFlag.posX()
				- (NvUtils.m_backingWidth - m_sptFlag.width()) / 2.0f;
		float newY = m_sptFlag.posY()
				- (NvUtils.m_backingHeight - m_sptFlag.height())
				/ 2.0f;
		if (newX <= minX) {
			newX = minX;
		} else if (newX >= maxX) {
			newX = maxX;
		}
		if (newY <= minY) {
			newY = minY;
		} else if (newY >= maxY) {
			newY = maxY;
		}

		m_mapViewer.setPixelX((int) newX);
		m_mapViewer.setPixelY((int) newY);
	}

	/**
	 * Places the player just behind the screen center, on the side opposite to where the player
	 * faces, so more of the level shows ahead. With an 800 px screen and a 64 px player, distance
	 * = 336. Facing right from x = 1000, the camera is at 664 and the player spans screen x 336 to
	 * 400. Facing left, the camera is at 600 and the player spans 400 to 464.
	 */
	private void updateView() {
		float minX = 0;
		float minY = 0;
		Layer layer = m_layerViewer.getLayer();
		float maxX = layer.getWidthInPixels() - NvUtils.m_backingWidth;
		float maxY = layer.getHeightInPixels()
				- NvUtils.m_backingHeight;
		float playerDistanceFromLeft = NvUtils.m_backingWidth / 2.0f
				- m_sptPlayer.width();
		float newX = m_sptPlayer.posX() - playerDistanceFromLeft;
		if (m_sptPlayer.isFaceLeft()) {
			newX = m_sptPlayer.posX()
					- (NvUtils.m_backingWidth
							- m_sptPlayer.width() - playerDistanceFromLeft);
		}
		// The vertical position centers the player; both axes are then clamped to the layer's
		// pixel size minus the screen size.
		float newY = m_sptPlayer.posY()
				- (NvUtils.m_backingHeight - m_sptPlayer.height())
				/ 2.0f;
		if (newX <= minX) {
			newX = minX;
		} else if (newX >= maxX) {
			newX = maxX;
		}
		if (newY <= minY) {
			newY = minY;
		} else if (newY >= maxY) {
			newY = maxY;
		}

		m_mapViewer.setPixelX((int) newX);
		m_mapViewer.setPixelY((int) newY);
	}

	@Override
	public boolean touchesBegan(MotionEvent event) {
		// Each touch handler defers to the base class, which routes touches to the windows and
		// dialogs that call back into this screen.
		return super.touchesBegan(event);
	}

	@Override
	public boolean touchesMoved(MotionEvent event) {
		return super.touchesMoved(event);
	}

	@Override
	public boolean touchesEnded(MotionEvent event) {
		return super.touchesEnded(event);
	}

	@Override
	public boolean touchesCancelled(MotionEvent event) {
		return super.touchesCancelled(event);
	}

	/**
	 * Runs when a dialog slide started by moveTo ends, with the name passed to moveTo. Yes and
	 * home go to the title screen, no resumes play, and restart reloads the current level.
	 */
	@Override
	public void onAnimFinished(NvWindow window, String name) {
		if (name.compareTo("yes") == 0) {
			NvDialog dlg = getDialogByName("quitconfirmdialog");
			dlg.setVisible(false);
			m_bPaused = false;
			((Soldier1945GameRenderer) m_gameView).loadTitleScreen();
		} else if (name.compareTo("no") == 0) {
			NvDialog dlg = getDialogByName("quitconfirmdialog");
			dlg.setVisible(false);
			m_bPaused = false;
		}

		if (name.compareTo("next") == 0) {
			NvDialog dlg = getDialogByName("summarydialog");
			dlg.setVisible(false);
			m_bPaused = false;
			// Next loads the highest saved level, not m_iLevel + 1. For example, replaying level 2
			// while level 6 is saved jumps to level 6. On the last level it returns to the title
			// screen.
			if (m_iLevel == MAX_LEVELS) {
				((Soldier1945GameRenderer) m_gameView).loadTitleScreen();
			} else {
				((Soldier1945GameRenderer) m_gameView)
						.loadGameScreen(((Soldier1945GameRenderer) m_gameView).m_config
								.level());
			}
		} else if (name.compareTo("home") == 0) {
			NvDialog dlg = getDialogByName("summarydialog");
			dlg.setVisible(false);
			m_bPaused = false;
			((Soldier1945GameRenderer) m_gameView).loadTitleScreen();
		} else if (name.compareTo("restart") == 0) {
			NvDialog dlg = getDialogByName("summarydialog");
			dlg.setVisible(false);
			m_bPaused = false;
			((Soldier1945GameRenderer) m_gameView).loadGameScreen(m_iLevel);
		}
	}

	@Override
	public void onNvWindowTouchPressed(NvWindow window, String name) {
		// Plays the menu-select sound on the press of any dialog or pause button; the action
		// itself waits for the release.
		String strName = window.name();
		if (strName.compareTo("pause") == 0 || strName.compareTo("yes") == 0
				|| strName.compareTo("no") == 0
				|| strName.compareTo("home") == 0
				|| strName.compareTo("restart") == 0
				|| strName.compareTo("next") == 0

		) {
			((Soldier1945GameRenderer) m_gameView).playSound(Soldier1945GameRenderer.SOUND_MENUSELECT);
		}
	}

	@Override
	public void onNvWindowTouchReleased(NvWindow window, String name) {
		String strName = window.name();
		// Pause stops the music, pauses the game and slides the quit dialog in. It does nothing
		// while the flag is rising. The animation name "dialogquitconfirm" is not handled in
		// onAnimFinished.
		if (strName.compareTo("pause") == 0) {
			if (m_bKibarBendera == false) {
				((Soldier1945GameRenderer) m_gameView).stopMusic();
				m_bPaused = true;
				NvDialog dlg = getDialogByName("quitconfirmdialog");
				dlg.setVisible(true);
				dlg.moveTo(NvPoint.make(dlg.posX(),
						(NvUtils.m_backingHeight - dlg
								.height()) / 2.0f),
						500, this, "dialogquitconfirm",
						Soldier1945GameRenderer.SOUND_SPLASH);
			}
		} else if (strName.compareTo("yes") == 0) {
			// When removeAds() returns 513, the dialog slides away at once; otherwise an ad is
			// shown first, and onAdDialogClosed starts the same slide with the same name. Either
			// path ends in onAnimFinished. Home, restart and next follow the same pattern below.
			if (((Soldier1945GameRenderer) m_gameView).m_config.removeAds() == 513) {
				NvDialog dlg = getDialogByName("quitconfirmdialog");
				dlg.moveTo(NvPoint.make(dlg.posX(), -dlg.height()), 500, this,
						"yes", Soldier1945GameRenderer.SOUND_SPLASH);
			} else {
				((MainActivity) m_gameView.m_context).showAd(this, "yes");
			}
		} else if (strName.compareTo("no") == 0) {
			// The music, stopped by pause, starts again only when the flag is not being raised.
			if (m_bKibarBendera == false) {
				((Soldier1945GameRenderer) m_gameView).playGamePlayMusic();
			}
			NvDialog dlg = getDialogByName("quitconfirmdialog");
			dlg.moveTo(NvPoint.make(dlg.posX(), -dlg.height()), 500, this,
					"no", Soldier1945GameRenderer.SOUND_SPLASH);
		} else if (strName.compareTo("home") == 0) {
			if (((Soldier1945GameRenderer) m_gameView).m_config.removeAds() == 513) {
				NvDialog dlg = getDialogByName("summarydialog");
				dlg.moveTo(NvPoint.make(dlg.posX(), -dlg.height()), 500, this,
						"home", Soldier1945GameRenderer.SOUND_SPLASH);
			} else {
				((MainActivity) m_gameView.m_context).showAd(this, "home");
			}
		} else if (strName.compareTo("restart") == 0) {
			if (((Soldier1945GameRenderer) m_gameView).m_config.removeAds() == 513) {
				NvDialog dlg = getDialogByName("summarydialog");
				dlg.moveTo(NvPoint.make(dlg.posX(), -dlg.height()), 500, this,
						"restart", Soldier1945GameRenderer.SOUND_SPLASH);
			} else {
				((MainActivity) m_gameView.m_context).showAd(this, "restart");
			}
		} else if (strName.compareTo("next") == 0) {
			if (((Soldier1945GameRenderer) m_gameView).m_config.removeAds() == 513) {
				NvDialog dlg = getDialogByName("summarydialog");
				dlg.moveTo(NvPoint.make(dlg.posX(), -dlg.height()), 500, this,
						"next", Soldier1945GameRenderer.SOUND_SPLASH);
			} else {
				((MainActivity) m_gameView.m_context).showAd(this, "next");
			}
		}
	}

	/**
	 * Ignored while the flag is raised, while stories show, outside GS_PLAY, when paused, and when
	 * the player is missing or dead. Jumping, shooting and both ducking states are never cut short
	 * by idle().
	 */
	@Override
	public void gamepadPressed(NvButton btn) {
		// check whether it is necessary to process input
		if (m_bKibarBendera || (m_bDisplayStories && m_storyScreen != null)
				|| m_iGameState != GS_PLAY || m_bPaused == true || m_sptPlayer == null
				|| m_sptPlayer.isDead()) {
			return;
		}

		// Left and right move the player unless on a stair or shooting. Any other button,
		// including up, down and A, B and C, returns the player to idle unless jumping, shooting
		// or ducking.
		String strName = btn.name();
		if (strName.compareTo(NvVirtualGamepad.m_buttonNames[NvVirtualGamepad.VirtualGamepadLeft]) == 0) { // BACKWARD/LEFT
			if (!m_sptPlayer.isOnStair()) { // if climbing on the stair, ignore this one
				if (m_sptPlayer.getState() != PlayerSprite.PLAYER_SHOOT) { // not while shooting
					m_sptPlayer.moveLeft();
				}
			}
		} else if (strName.compareTo(NvVirtualGamepad.m_buttonNames[NvVirtualGamepad.VirtualGamepadRight]) == 0) { // FORWARD/RIGHT
			if (!m_sptPlayer.isOnStair()) { // if climbing on the stair, ignore this one
				if (m_sptPlayer.getState() != PlayerSprite.PLAYER_SHOOT) { // not while shooting
					m_sptPlayer.moveRight();
				}
			}
		} else {
			if (!m_sptPlayer.isOnStair()) { // if climbing on the stair, ignore this one
				// these states cannot be interrupted
				if (m_sptPlayer.getState() != PlayerSprite.PLAYER_JUMP
						&& m_sptPlayer.getState() != PlayerSprite.PLAYER_SHOOT
						&& m_sptPlayer.getState() != PlayerSprite.PLAYER_DUCK
						&& m_sptPlayer.getState() != PlayerSprite.PLAYER_DUCKAFTERJUMP) {
					m_sptPlayer.idle();
				}
			}
		}
		// Up climbs when possible. Down climbs down, or ducks when not on a stair. Any other
		// button, left and right included, stops the climb when the player is on a stair.
		if (strName.compareTo(NvVirtualGamepad.m_buttonNames[NvVirtualGamepad.VirtualGamepadTop]) == 0) { // UP
			if (m_sptPlayer.canClimbUp()) {
				m_sptPlayer.climbUp();
			}
		} else if (strName.compareTo(NvVirtualGamepad.m_buttonNames[NvVirtualGamepad.VirtualGamepadDown]) == 0) { // DOWN
			if (m_sptPlayer.canClimbDown()) {
				m_sptPlayer.climbDown();
			} else {
				if (!m_sptPlayer.isOnStair()) { // if climbing on the stair, ignore this one
					m_sptPlayer.duck();
				}
			}
		} else {
			if (m_sptPlayer.isOnStair()) {
				m_sptPlayer.climbIdle();
			}
		}
		// A, B and C are handled in gamepadPressedOnce
		if (strName.compareTo(NvVirtualGamepad.m_buttonNames[NvVirtualGamepad.VirtualGamepadA]) == 0) { // A
		} else if (strName.compareTo(NvVirtualGamepad.m_buttonNames[NvVirtualGamepad.VirtualGamepadB]) == 0) { // B
		} else if (strName.compareTo(NvVirtualGamepad.m_buttonNames[NvVirtualGamepad.VirtualGamepadC]) == 0) { // C
		}
	}

	/**
	 * Unlike gamepadPressed, this guard lets input through while stories show. Every button then
	 * turns the page, and a press on the last page closes the stories so that play begins.
	 */
	@Override
	public void gamepadPressedOnce(NvButton btn) {
		// check whether it is necessary to process input
		if (m_bKibarBendera || m_iGameState != GS_PLAY || m_bPaused == true || m_sptPlayer == null
				|| m_sptPlayer.isDead()) {
			return;
		}

		String strName = btn.name();
		if (strName.compareTo(NvVirtualGamepad.m_buttonNames[NvVirtualGamepad.VirtualGamepadLeft]) == 0) { // BACKWARD/LEFT
			if (m_bDisplayStories && m_storyScreen != null) {
				if (m_storyScreen.isLastPage()) {
					m_bDisplayStories = false;
				} else {
					m_storyScreen.next();
				}
			}
		} else if (strName.compareTo(NvVirtualGamepad.m_buttonNames[NvVirtualGamepad.VirtualGamepadRight]) == 0) { // FORWARD/RIGHT
			if (m_bDisplayStories && m_storyScreen != null) {
				if (m_storyScreen.isLastPage()) {
					m_bDisplayStories = false;
				} else {
					m_storyScreen.next();
				}
			}
		} else if (strName.compareTo(NvVirtualGamepad.m_buttonNames[NvVirtualGamepad.VirtualGamepadTop]) == 0) { // UP
			if (m_bDisplayStories && m_storyScreen != null) {
				if (m_storyScreen.isLastPage()) {
					m_bDisplayStories = false;
				} else {
					m_storyScreen.next();
				}
			}
		} else if (strName.compareTo(NvVirtualGamepad.m_buttonNames[NvVirtualGamepad.VirtualGamepadDown]) == 0) { // DOWN
			if (m_bDisplayStories && m_storyScreen != null) {
				if (m_storyScreen.isLastPage()) {
					m_bDisplayStories = false;
				} else {
					m_storyScreen.next();
				}
			}
		} else if (strName.compareTo(NvVirtualGamepad.m_buttonNames[NvVirtualGamepad.VirtualGamepadA]) == 0) { // A
			if (m_bDisplayStories && m_storyScreen != null) {
				if (m_storyScreen.isLastPage()) {
					m_bDisplayStories = false;
				} else {
					m_storyScreen.next();
				}
			} else {
				// A fires only off stairs, and B jumps with 32 as its argument only when the
				// player cannot climb up, which leaves B free near a climbable stair.
				if (!m_sptPlayer.isOnStair()) { // if climbing on the stair, ignore this one
					m_sptPlayer.fire();
				}
			}
		} else if (strName.compareTo(NvVirtualGamepad.m_buttonNames[NvVirtualGamepad.VirtualGamepadB]) == 0) { // B
			if (m_bDisplayStories && m_storyScreen != null) {
				if (m_storyScreen.isLastPage()) {
					m_bDisplayStories = false;
				} else {
					m_storyScreen.next();
				}
			} else {
				if (!m_sptPlayer.canClimbUp()) {
					m_sptPlayer.jump(32);
				}
			}
		} else if (strName.compareTo(NvVirtualGamepad.m_buttonNames[NvVirtualGamepad.VirtualGamepadC]) == 0) { // C
			if (m_bDisplayStories && m_storyScreen != null) {
				if (m_storyScreen.isLastPage()) {
					m_bDisplayStories = false;
				} else {
					m_storyScreen.next();
				}
			} else {
				// cycle through the three weapons
				int w = m_sptPlayer.getWeapon();
				w++;
				if (w > PlayerSprite.WEAPON_BAZOKA) w = PlayerSprite.WEAPON_PISTOL;
				m_sptPlayer.changeWeapon(w);
			}
		}
	}

	/**
	 * Releasing left or right returns the player to idle unless jumping or shooting. Releasing up
	 * or down on a stair stops the climb.
	 */
	@Override
	public void gamepadReleased(NvButton btn) {
		// check whether it is necessary to process input
		if (m_bKibarBendera || (m_bDisplayStories && m_storyScreen != null)
				|| m_iGameState != GS_PLAY || m_bPaused == true || m_sptPlayer == null
				|| m_sptPlayer.isDead()) {
			return;
		}

		// The release handler mirrors the press handler. It skips ducking from the states that
		// block idle(), so releasing left or right while ducking stands the player up.
		String strName = btn.name();
		if (strName.compareTo(NvVirtualGamepad.m_buttonNames[NvVirtualGamepad.VirtualGamepadLeft]) == 0
				|| strName.compareTo(NvVirtualGamepad.m_buttonNames[NvVirtualGamepad.VirtualGamepadRight]) == 0) { // BACKWARD/LEFT or FORWARD/RIGHT
			if (!m_sptPlayer.isOnStair()) { // if climbing on the stair, ignore this one
				if (m_sptPlayer.getState() != PlayerSprite.PLAYER_JUMP // cannot be interrupted when jumping
						&& m_sptPlayer.getState() != PlayerSprite.PLAYER_SHOOT) { // cannot be interrupted when shooting
					m_sptPlayer.idle();
				}
			}
		}
		if (strName.compareTo(NvVirtualGamepad.m_buttonNames[NvVirtualGamepad.VirtualGamepadTop]) == 0
				|| strName.compareTo(NvVirtualGamepad.m_buttonNames[NvVirtualGamepad.VirtualGamepadDown]) == 0) { // UP or DOWN
			if (m_sptPlayer.isOnStair()) {
				m_sptPlayer.climbIdle();
			}
		}
		// A, B and C are handled in gamepadPressedOnce
		if (strName.compareTo(NvVirtualGamepad.m_buttonNames[NvVirtualGamepad.VirtualGamepadA]) == 0) { // A
		} else if (strName.compareTo(NvVirtualGamepad.m_buttonNames[NvVirtualGamepad.VirtualGamepadB]) == 0) { // B
		} else if (strName.compareTo(NvVirtualGamepad.m_buttonNames[NvVirtualGamepad.VirtualGamepadC]) == 0) { // C
		}
	}

	public int getBlockWidth() {
		return m_blockW;
	}

	public int getBlockHeight() {
		return m_blockH;
	}

	/**
	 * Integer division maps a pixel to its block; for example, 95 / 32 = 2. Negative pixels
	 * truncate toward zero, so −5 gives 0.
	 */
	public int pixelXToBlockX(int pixelX) {
		return pixelX / m_blockW;
	}

	public int pixelYToBlockY(int pixelY) {
		return pixelY / m_blockH;
	}

	/**
	 * Converts map pixel coordinates to block indexes with the current level's block size, then
	 * asks the layer for that block; out-of-range handling is left to Layer.getBlock.
	 */
	public Block getBlock(Layer l, int pixelX, int pixelY) {
		int blockX = pixelXToBlockX(pixelX);
		int blockY = pixelYToBlockY(pixelY);
		return l.getBlock(blockX, blockY);
	}

	/**
	 * Continues a button press that was held back by an ad. It starts the same slide-out the
	 * release handler would have started, so onAnimFinished performs the action. Names other than
	 * home, restart, next and yes are ignored.
	 */
	@Override
	public void onAdDialogClosed(String name) {
		if (name.compareTo("home") == 0) {
			NvDialog dlg = getDialogByName("summarydialog");
			dlg.moveTo(NvPoint.make(dlg.posX(), -dlg.height()), 500, this,
					"home", Soldier1945GameRenderer.SOUND_SPLASH);
		} else if (name.compareTo("restart") == 0) {
			NvDialog dlg = getDialogByName("summarydialog");
			dlg.moveTo(NvPoint.make(dlg.posX(), -dlg.height()), 500, this,
					"restart", Soldier1945GameRenderer.SOUND_SPLASH);
		} else if (name.compareTo("next") == 0) {
			NvDialog dlg = getDialogByName("summarydialog");
			dlg.moveTo(NvPoint.make(dlg.posX(), -dlg.height()), 500, this,
					"next", Soldier1945GameRenderer.SOUND_SPLASH);
		}
		else if (name.compareTo("yes") == 0) {
            // Yes belongs to the quit dialog, so it slides that dialog out instead of the summary
            // dialog.
            NvDialog dlg = getDialogByName("quitconfirmdialog");
            dlg.moveTo(NvPoint.make(dlg.posX(), -dlg.height()), 500, this,
                    "yes", Soldier1945GameRenderer.SOUND_SPLASH);
		}
	}
}
