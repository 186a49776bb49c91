package com.gallevio.soldier1945;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules play rests on, each on level 1 started from the title, with the set-up put in place. */
@RunWith(RobolectricTestRunner.class)
public class PlayRulesTest {
	/** A soldier's bullet held still at the player's chest. */
	static PistolBulletSprite enemyBullet(PlayPad p) {
		PistolBulletSprite b = new PistolBulletSprite(p.screen.m_imgPistolBullet);
		b.setOwner(PlayingGameScreen.ENEMY_SOLDIER);
		b.setPosition(p.player.posX() + 28, p.player.posY() + 10);
		p.screen.m_sprites.insertElementAt(b, 0);
		p.host.frames(500);
		return b;
	}

	@Test
	public void enemyBulletsMissADuckingPlayer() {
		PlayPad p = new PlayPad(true);
		p.place(1230, 229); // on the platform right of the ladder, out of every soldier's reach
		p.tap(PlayPad.DOWN);
		PistolBulletSprite b = enemyBullet(p);
		assertTrue(b.alive());
		assertEquals(10, p.screen.m_progressbarArmor.getValue(), 0);
		assertEquals(5, p.screen.m_progressbar.getValue(), 0);
	}

	@Test
	public void armorTakesAHitBeforeALife() {
		PlayPad p = new PlayPad(true);
		p.place(1230, 229);
		p.screen.m_progressbarArmor.setValue(1);
		assertFalse(enemyBullet(p).alive());
		assertEquals(0, p.screen.m_progressbarArmor.getValue(), 0);
		assertEquals(5, p.screen.m_progressbar.getValue(), 0);
		enemyBullet(p);
		assertEquals(4, p.screen.m_progressbar.getValue(), 0);
	}

	@Test
	public void eachShotSpendsTheRoundsOfTheWeaponInHand() {
		PlayPad p = new PlayPad(true);
		p.place(1230, 229);
		PlayerSprite s = p.player;
		int[] before = { s.m_iPistolBulletRemaining, s.m_iRiffleBulletRemaining, s.m_iBazokaBulletRemaining };
		for (int w = 0; w < 3; w++) {
			p.tap(PlayPad.A);
			p.host.frames(500);
			p.tap(PlayPad.C);
		}
		// the rifle fires a burst of two rounds
		int[] spent = { before[0] - s.m_iPistolBulletRemaining, before[1] - s.m_iRiffleBulletRemaining, before[2] - s.m_iBazokaBulletRemaining };
		assertEquals("[1, 2, 1]", java.util.Arrays.toString(spent));
	}

	@Test
	public void theCameraFollowsThePlayerAndStaysOnTheMap() {
		PlayPad p = new PlayPad(true); // at the left end, on the ground
		assertEquals(0, p.screen.m_mapViewer.getPixelX());
		assertEquals(15 * 32 - 240, p.screen.m_mapViewer.getPixelY());
		p.place(1000, 357); // facing right, its right edge at the middle of the view
		assertEquals(1000 + 64 - 200, p.screen.m_mapViewer.getPixelX());
		p.place(3600, 357);
		assertEquals(120 * 32 - 400, p.screen.m_mapViewer.getPixelX());
	}
}
