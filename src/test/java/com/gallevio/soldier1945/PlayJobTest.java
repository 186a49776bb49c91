/*
 * Plays level 1 through PlayPad, which starts a new game and taps or holds the virtual gamepad's
 * buttons, with the story pages or without them. Tests place the player or enemies at pixel
 * positions on the level's 32-pixel columns and rows, then run frames until a condition holds.
 * They cover walking, ducking, jumping, climbing, firing and cycling weapons, enemy patrols and
 * shots, hits, pickups, and the HUD's textures. The pause dialog is covered with its two ways out:
 * through the ad, or straight to the title.
 */
package com.gallevio.soldier1945;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.widget.Button;

import com.gallevio.gamelib.NvDialog;
import com.gallevio.gamelib.Texture2D;
import com.gallevio.stubs.StubGL10;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Playing a level: each path from New game on, driven by touches on the virtual gamepad. */
@RunWith(RobolectricTestRunner.class)
public class PlayJobTest {
	@Test
	public void storyPagesAreTurnedByAnyPadButtonThenPlayStarts() throws Exception {
		PlayPad p = new PlayPad(false);
		StoryScreen stories = (StoryScreen) PlayPad.field(p.screen, "m_storyScreen");
		float x = p.player.posX();
		p.tap(PlayPad.RIGHT);
		p.tap(PlayPad.B);
		// While pages show, Right and B only turn pages, so the player's x is unchanged.
		assertEquals(2, stories.getCurrentStoryPage());
		assertEquals(x, p.player.posX(), 0);
		for (int i = 0; i < 6; i++) p.tap(PlayPad.A); // pages 3 to 7, then the last page closes
		assertFalse((Boolean) PlayPad.field(p.screen, "m_bDisplayStories"));
		// Play starts with 50 pistol rounds, the value the default save holds for that field.
		assertEquals(50, p.player.m_iPistolBulletRemaining);
		p.hold(PlayPad.RIGHT, 300);
		assertTrue(p.player.posX() > x);
	}

	@Test
	public void padWalksDucksAndJumpsAndThePlayerLands() {
		PlayPad p = new PlayPad(true);
		float x = p.player.posX(), ground = p.player.posY();
		p.hold(PlayPad.RIGHT, 150); // short walks, out of the first soldier's reach
		assertTrue(p.player.posX() > x && p.player.isFaceRight());
		x = p.player.posX();
		p.hold(PlayPad.LEFT, 150);
		assertTrue(p.player.posX() < x && p.player.isFaceLeft());
		p.tap(PlayPad.DOWN);
		assertTrue(p.player.isDucking());
		p.tap(PlayPad.B);
		assertTrue(p.player.posY() < ground);
		// Waits for the jump to end in the idle state; the player then stands at the ground height
		// it left.
		p.until(() -> p.player.getState() == PlayerSprite.PLAYER_IDLE, 8000);
		assertEquals(ground, p.player.posY(), 0);
	}

	@Test
	public void upAndDownClimbTheLadder() {
		PlayPad p = new PlayPad(true);
		p.place(1066, 357); // at the foot of the ladder (column 34) up to the platform on row 9
		// The platform top is row 9 × 32 = 288, and the player's y sits 59 above it: 229.
		float top = 9 * 32 - 59; // standing on the platform
		// Up is held until the player stands idle on the platform, or 10 s pass.
		p.hold(PlayPad.UP, 10000, () -> p.player.getState() == PlayerSprite.PLAYER_IDLE && p.player.posY() == top);
		assertEquals(top, p.player.posY(), 0);
		assertEquals(PlayerSprite.PLAYER_IDLE, p.player.getState());
		// Down climbs back to 357, the ground height at the ladder's foot.
		p.hold(PlayPad.DOWN, 10000, () -> p.player.posY() == 357);
		assertEquals(357, p.player.posY(), 0);
	}

	@Test
	public void aFiresTheWeaponInHandAndCCyclesTheWeapons() throws Exception {
		PlayPad p = new PlayPad(true);
		p.tap(PlayPad.A);
		PistolBulletSprite bullet = p.await(PistolBulletSprite.class, 5000);
		assertEquals(PlayingGameScreen.PLAYER, bullet.getOwner());
		// One shot costs one round: 50 becomes 49.
		assertEquals(49, p.player.m_iPistolBulletRemaining);
		p.host.frames(500);
		// With no rounds, A fires nothing and the out-of-ammo sound plays instead.
		p.player.m_iPistolBulletRemaining = 0;
		p.tap(PlayPad.A);
		p.host.frames(500);
		assertEquals(0, p.player.m_iPistolBulletRemaining);
		SoundPool sounds = (SoundPool) PlayPad.field(p.host.renderer, "m_soundPool");
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.outofammo));
		int[] weapons = new int[3];
		for (int i = 0; i < 3; i++) {
			p.tap(PlayPad.C);
			weapons[i] = p.player.getWeapon();
		}
		// Starting from weapon 0, each C steps to the next weapon and wraps after 2.
		assertEquals("[1, 2, 0]", java.util.Arrays.toString(weapons));
	}

	@Test
	public void soldiersAndTheTankPatrolTheirPathsAndShoot() {
		PlayPad p = new PlayPad(true);
		p.place(1066, 229); // on the platform, out of every soldier's reach
		EnemySoldierSprite soldier = p.first(EnemySoldierSprite.class); // path columns 7 to 14
		TankSprite tank = p.first(TankSprite.class); // path columns 66 to 79
		// Each enemy is moved near or past the end of its path in the direction it is heading, so
		// it turns within a few frames. Soldier columns 7 to 14 span x 224 to 448, and tank
		// columns 66 to 79 span 2112 to 2528.
		soldier.setPosX(soldier.vX() > 0 ? 470 : 230);
		tank.setPosX(tank.vX() > 0 ? 2550 : 2116);
		boolean[] seen = new boolean[5]; // soldier right, left; tank right, left; tank shot
		p.until(() -> {
			seen[0] |= soldier.vX() > 0;
			seen[1] |= soldier.vX() < 0;
			seen[2] |= tank.vX() > 0;
			seen[3] |= tank.vX() < 0;
			BazokaBulletSprite shell = p.first(BazokaBulletSprite.class);
			seen[4] |= shell != null && shell.getOwner() == PlayingGameScreen.TANK;
			return seen[0] && seen[1] && seen[2] && seen[3] && seen[4];
		}, 20000);
		assertEquals("[true, true, true, true, true]", java.util.Arrays.toString(seen));
		assertTrue(soldier.posX() > 200 && soldier.posX() <= 480); // a turning step still lands
		// The player then stands on the ground 100 px left of the soldier, within its reach, and a
		// bullet owned by ENEMY_SOLDIER must appear.
		p.place(soldier.posX() - 100, 357);
		PistolBulletSprite bullet = p.await(PistolBulletSprite.class, 5000);
		assertEquals(PlayingGameScreen.ENEMY_SOLDIER, bullet.getOwner());
	}

	@Test
	public void bulletsHitASoldierAndTheTank() throws Exception {
		PlayPad p = new PlayPad(true);
		EnemySoldierSprite soldier = p.first(EnemySoldierSprite.class); // a pistol soldier
		p.place(160, 357);
		soldier.setPosX(260);
		// Strength 1 makes one pistol bullet enough; the kill adds 1 to the score and 1 to the
		// first artifact counter.
		soldier.m_iStrength = 1;
		p.tap(PlayPad.A);
		p.until(() -> !soldier.alive(), 5000);
		assertEquals(1, p.screen.m_iScore);
		assertEquals(1, p.screen.m_iArtifact1);
		TankSprite tank = p.first(TankSprite.class);
		p.place(2080, 357);
		tank.setPosX(2130);
		tank.m_iStrength = 25; // one rocket's power
		// Two C taps go from the pistol to weapon 2, whose shot meets the tank's strength of 25.
		p.tap(PlayPad.C);
		p.tap(PlayPad.C);
		p.tap(PlayPad.A);
		p.until(() -> tank.isExploded(), 5000);
		// The tank's explosion adds 10 to the soldier's 1, and 1 to the fourth artifact counter.
		assertEquals(11, p.screen.m_iScore);
		assertEquals(1, PlayPad.field(p.screen, "m_iArtifact4"));
	}

	@Test
	public void pickupsAddAmmunitionAndALife() {
		PlayPad p = new PlayPad(true);
		// Walking past column 4 (x 128) collects the pistol rounds there: 50 becomes 70.
		p.hold(PlayPad.RIGHT, 5000, () -> p.player.posX() > 4 * 32); // over the pistol rounds at column 4
		assertEquals(70, p.player.m_iPistolBulletRemaining);
		// The bar is set to 3 so that the health pack's extra life shows as 4.
		p.screen.m_progressbar.setValue(3);
		p.place(1170, 229); // onto the health pack on the platform
		assertEquals(4, p.screen.m_progressbar.getValue(), 0);
	}

	@Test
	public void theHudDrawsWeaponAmmoFaceBarLifeArmorScoreAndLevel() throws Exception {
		PlayPad p = new PlayPad(true);
		p.tap(PlayPad.C);
		final List<Integer> bound = new ArrayList<Integer>();
		p.host.renderer.onDrawFrame(new StubGL10() {
			@Override
			public void glBindTexture(int target, int name) {
				bound.add(name);
			}
		});
		// The HUD weapon icon's cell column follows the weapon chosen with C.
		assertEquals(p.player.getWeapon(), p.screen.m_sptWeapon.cellColumn());
		Texture2D font = (Texture2D) PlayPad.field(p.screen, "m_fontImage1");
		// Every HUD texture has to be bound during that single frame for the test to pass.
		for (Texture2D t : new Texture2D[] { p.screen.m_sptWeapon.image(), font, p.screen.m_imgFacebar,
				p.screen.m_imgProgresbarFrame, p.screen.m_imgProgresbarValue, p.screen.m_imgProgresbarValueArmor })
			assertTrue(bound.contains(t.name()));
	}

	@Test
	public void pauseOpensTheQuitDialogNoPlaysOnYesLeavesThroughTheAd() {
		PlayPad p = new PlayPad(true);
		NvDialog dialog = p.screen.getDialogByName("quitconfirmdialog");
		p.host.tap("pause");
		p.host.frames(800);
		assertTrue(dialog.visible());
		// After the slide-in the quit dialog settles at y 65; while it is open, Right does not
		// move the player.
		assertEquals(65, dialog.posY(), 0);
		float x = p.player.posX();
		p.hold(PlayPad.RIGHT, 300);
		assertEquals(x, p.player.posX(), 0);
		p.host.tap("no");
		p.host.frames(800);
		assertFalse(dialog.visible());
		p.hold(PlayPad.RIGHT, 300);
		assertTrue(p.player.posX() > x);
		p.host.tap("pause");
		p.host.frames(800);
		p.host.tap("yes");
		assertTrue(p.host.renderer.m_bShowingAd);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // the ad's countdown
		Button skip = (Button) p.host.activity.findViewById(R.id.btnSkip);
		assertEquals("Skip", skip.getText().toString());
		skip.performClick();
		assertTrue(p.host.until(TitleGameScreen.class, 5000));
	}

	@Test
	public void withoutAdsYesGoesStraightToTheTitle() throws Exception {
		PlayPad p = new PlayPad(true);
		Texture2D[] level = { p.screen.m_imgPlayer, p.screen.m_imgTank, p.screen.m_imgFlag, p.screen.m_imgPistolBullet };
		// With the no-ads purchase value set, Yes skips the ad.
		p.host.renderer.m_config.setRemoveAds(NvRegister.PURCHASE_NO_ADS);
		p.host.tap("pause");
		p.host.frames(800);
		p.host.tap("yes");
		assertFalse(p.host.renderer.m_bShowingAd);
		assertTrue(p.host.until(TitleGameScreen.class, 5000));
		// Leaving the level frees its bitmaps: each texture's mBitmap, read by reflection, must be
		// null.
		for (Texture2D t : level) assertNull(PlayPad.field(t, "mBitmap")); // the level's textures are released
	}
}
