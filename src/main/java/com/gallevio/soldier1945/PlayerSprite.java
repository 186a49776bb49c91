/*
 * Controls the player character as a state machine driven once per game tick by update. Each tick,
 * update advances the hit-blink timer, moves the sprite and resolves map collisions while alive,
 * then runs the current state's private handler once that state's timer threshold passes. Public
 * actions such as moving, jumping, firing, climbing and taking a hit set the state, velocity and
 * sprite-sheet cell. The handlers then advance animation cells and end the action, usually through
 * idle(). It reads the map layer, armor and health bars and config through the renderer singleton,
 * adds bullet sprites to the screen's sprite list, and updates and draws a gun-flash sprite along
 * with itself.
 */
package com.gallevio.soldier1945;

import com.obnezo.javamappy.Block;
import com.obnezo.javamappy.Layer;
import com.obnezo.javamappy.viewer.LayerViewer;
import com.gallevio.gamelib.NvPoint;
import com.gallevio.gamelib.NvRect;
import com.gallevio.gamelib.NvSprite;
import com.gallevio.gamelib.NvUtils;
import com.gallevio.gamelib.Texture2D;

import javax.microedition.khronos.opengles.GL10;

class PlayerSprite extends NvSprite  {
	/**
	 * Weapon codes also pick the idle pose column in changeWeapon, idle and onIdle: rifle 2,
	 * bazooka 1, anything else 0.
	 */
	public final static int WEAPON_PISTOL = 0;
	public final static int WEAPON_RIFFLE = 1;
	public final static int WEAPON_BAZOKA = 2;
	
	/**
	 * State codes held in m_iState and dispatched in update; the constructors start at -1, so the
	 * first idle() call is never skipped by its "already idle" guard.
	 */
	public final static int PLAYER_IDLE = 0;
	public final static int PLAYER_MOVELEFT = 1;
	public final static int PLAYER_MOVERIGHT = 2;
	public final static int PLAYER_JUMP = 3;
	public final static int PLAYER_SHOOT = 4;
	public final static int PLAYER_ATTACKED = 5;
	public final static int PLAYER_DIE = 6;
	public final static int PLAYER_CLIMBIDLE = 7;
	public final static int PLAYER_CLIMBUP = 8;
	public final static int PLAYER_CLIMBDOWN = 9;
	public final static int PLAYER_DUCK = 10;
	public final static int PLAYER_DUCKAFTERJUMP = 11;
	
	private int m_iState;
	
	/**
	 * Downward speed set when standing, ducking or idle, and added to m_vY on each jump tick once
	 * the apex is reached.
	 */
	private int m_iGravity;
	
	private final int PLAYER_MOVE_XSPEED = 4;
	private final int PLAYER_MOVE_YSPEED = 4;
	
	/**
	 * Jump apex test: rising stops once the sprite is m_iJumpHeight pixels above m_iOldY, the y
	 * recorded by jump().
	 */
	private int m_iJumpHeight;
	
	private float m_iOldY;
	private boolean m_bJumpHeightReached;
	
	/**
	 * Blink bookkeeping: m_lBlinkTime measures the whole 1500 ms blink window, and m_lBlinkTick
	 * measures the interval between show/hide toggles.
	 */
	private long m_lBlinkTick = 0;
	private long m_lBlinkTime = 0;
	private boolean m_bBlinkShow = true;
	
	/**
	 * Step of the walking ping-pong across columns 3 to 5, flipped by onMoving at either end.
	 */
	private int m_iDFrame = 1;
	
	private int m_iWeapon = WEAPON_PISTOL;
	
	/**
	 * Shooting ticks done since fire(); onShooting releases on the first two and returns to idle
	 * on the third.
	 */
	private int m_iCurShootFrame;
	/**
	 * One-shot guard reset by fire() for pistol and bazooka, so each fire() spawns at most one
	 * such bullet; the rifle path never reads it.
	 */
	private boolean m_bRealeasedOne = false;
	
	/**
	 * Per-weapon ammo counts, each decremented per bullet and floored at 0; only the rifle and
	 * bazooka counts are written back to config.
	 */
	public int m_iPistolBulletRemaining = 50;		// số viên đạn còn lại của súng Pistol
	public int m_iRiffleBulletRemaining = 0;
	public int m_iBazokaBulletRemaining = 0;
	
	/**
	 * Cleared by jump() and set again only by idle(), reset() and the constructors, so a second
	 * jump waits until the player has returned to idle.
	 */
	private boolean m_bCanJump;
	
	/**
	 * Set by onDying when the death animation reaches its last frame, and cleared by reset().
	 */
	public boolean m_bBurried;
	
	/**
	 * Muzzle-flash sprite positioned by the release methods; its visibility holds the shooting
	 * pose in onMoving, onIdle, onDuck and onDuckAfterJump.
	 */
	private GunFireSprite m_sptGunFire;
	
	/**
	 * Khởi tạo mặc định
	 */
	public PlayerSprite() {
		super();
		
		// -1 is not a state code, so update dispatches nothing until an action sets a state.
		m_iState = -1;
		m_iGravity = 6;	
		
		// A single 1x1 cell sheet; this constructor sets no image and no gun-flash sprite.
		m_iNumCellRows = 1;
		m_iNumCellColumns = 1;
		m_iCellRow = 0;
		m_iCellColumn = 0;
		m_iCellHeight = 1;
		m_iCellWidth = 1;
		
		m_bCanJump = true;
		
		m_bBurried = false;
	} // end of PlayerSprite	
	
	/**
	 * Sheet is 2 rows by 15 columns: the row is the facing (0 left, 1 right) and the column is the
	 * pose.
	 */
	public PlayerSprite(Texture2D spriteImage, Texture2D imgGunFire) {
		super();
		
		m_iState = -1;
		m_iGravity = 6;	
		
		setPosition(0, 0);
		setVelocity(0, 0);
		setImage(spriteImage);

		setFrameTick(0);		// e.g. current animation frame tick
		// Moving, jumping, shooting, climbing, hit and death handlers run at most once per 80 ms
		// of accumulated update time.
		setFrameDelay(80L); // e.g. how animation play
							// speed based on game loop delays.
		setNumCellRows(2);
		setNumCellColumns(15);
		setVisible(true);
		
		m_bCanJump = true;
		
		m_bBurried = false;
	
		// reset() is called right away so the flash starts in its reset state before the first
		// update.
		m_sptGunFire = new GunFireSprite(imgGunFire);		
		m_sptGunFire.reset();	
		
		setType(PlayingGameScreen.PLAYER);
	} // end of PlayerSprite
	
	/**
	 * Swaps the textures of the player and its flash sprite without touching position, state or
	 * ammo.
	 */
	public void resetImages(Texture2D spriteImage, Texture2D imgGunFire) {
		resetImage(spriteImage);
		m_sptGunFire.resetImage(imgGunFire);
	} // end of resetImages
	
	/**
	 * Brings the player back to life facing right with zero horizontal speed and falling under
	 * gravity; idle() then sets the weapon pose, unless the state is already idle, in which case
	 * column 0 set here stays.
	 */
	public void reset() {
		setAlive(true);
		setCellRow(1);
		setCellColumn(0);
		
		m_frameTick = 0;
		setCellColumn(0);
		
		m_vX = 0;
		// A positive y velocity makes updateMisc pull the sprite down onto the ground on the next
		// tick.
		m_vY = m_iGravity;
		
		setVisible(true);
		
		m_bCanJump = true;
		
		m_bBurried = false;
		
		setBlinking(false);
		
		idle();
	} // end of reset
	
	public int getState() {
		return m_iState;
	} // end of getState
	
	/**
	 * Unlike idle(), this always applies even when already idle, so the pose column switches to
	 * the new weapon at once; m_bCanJump is left unchanged.
	 */
	public void changeWeapon(int newWeapon) {
		m_iWeapon = newWeapon;		
		m_frameTick = 0;
		m_vX = 0;
		m_vY = m_iGravity;
		
		if (m_iWeapon == WEAPON_RIFFLE) {
			m_iCellColumn = 2;
		}
		else if (m_iWeapon == WEAPON_BAZOKA) {
			m_iCellColumn = 1;
		}
		else {
			m_iCellColumn = 0;
		}
		
		m_iState = PLAYER_IDLE;
	} // end of changeWeapon
	
	public int getBulletRemaining() {
		// Any weapon code other than rifle or bazooka reads the pistol count.
		return (m_iWeapon == WEAPON_RIFFLE) ? m_iRiffleBulletRemaining : ((m_iWeapon == WEAPON_BAZOKA) ? m_iBazokaBulletRemaining : m_iPistolBulletRemaining);
	} // end of getBulletRemaining
	
	public int getWeapon() {
		return m_iWeapon;
	} // end of getWeapon

	@Override
	public void update(long timeDelta) {
		super.update(timeDelta);			
		
		// This accumulates on every tick, but attacked() zeroes it when blinking starts, so the
		// 1500 ms window counts from the hit.
		m_lBlinkTime += timeDelta;
		if (blinking()) {
			if (m_lBlinkTime <= 1500) {
				m_lBlinkTick += timeDelta;
				// The visibility toggles after each stretch of more than 80 ms, about 18 times
				// over the 1500 ms window.
				if (m_lBlinkTick > 80) {
					m_bBlinkShow = !m_bBlinkShow ? true : false;
					m_lBlinkTick = 0;
				}
			}
			else {
				// Once the window ends, the sprite is forced back to shown so it never stays
				// hidden.
				setBlinking(false);
				m_bBlinkShow = true;
			}						
		}
		
		// Action methods zero this counter, so each state's timer starts from the moment the
		// action began.
		m_frameTick += timeDelta;
		// Movement and collision stop once die() clears the alive flag, so the body stays in place
		// while the death frames play.
		if (alive()) {
			updateMisc();
		}

		// Idle and duck handlers only restore the pose after a shot, so they run every 3000 ms
		// instead of every frame delay.
		if (m_iState == PLAYER_IDLE) {
			if (m_frameTick > 3000) {
				m_frameTick = 0;

				onIdle();
			}
		}
		else if (m_iState == PLAYER_DUCK) {
			if (m_frameTick > 3000) {
				m_frameTick = 0;

				onDuck();
			}	
		}
		else if (m_iState == PLAYER_DUCKAFTERJUMP) {
			// Landing crouch lasts at least 300 ms before onDuckAfterJump may return to idle.
			if (m_frameTick > 300) {
				m_frameTick = 0;

				onDuckAfterJump();
			}		
		}
		else if (m_frameTick > m_frameDelay) {
			m_frameTick = 0;

			if (m_iState == PLAYER_MOVELEFT || m_iState == PLAYER_MOVERIGHT) {
				onMoving();
			}
			else if (m_iState == PLAYER_JUMP) {
				onJumping();
			}
			else if (m_iState == PLAYER_SHOOT) {
				onShooting();
			}
			else if (m_iState == PLAYER_CLIMBIDLE) {
				onClimbingIdle();
			}
			else if (m_iState == PLAYER_CLIMBUP || m_iState == PLAYER_CLIMBDOWN) {
				onClimbing();
			}
			else if (m_iState == PLAYER_ATTACKED) {
				onAttacked();
			}
			else if (m_iState == PLAYER_DIE) {
				onDying();
			}
		}					
		
		// Flash is updated on every tick whatever the state, so its animation finishes even after
		// the player changes action.
		m_sptGunFire.update(timeDelta);
	}
	
	/**
	 * Ignored mid-jump and during the landing crouch, so direction cannot change in the air; a
	 * repeat call while already moving left keeps the running walk cycle.
	 */
	public void moveLeft(){
		if (m_iState != PLAYER_MOVELEFT && m_iState != PLAYER_JUMP && m_iState != PLAYER_DUCKAFTERJUMP) {
			m_frameTick = 0;
			
			m_iCellRow = 0; //face left
			m_iCellColumn = 3; 
			
			m_iDFrame = 1;
			m_vX = -PLAYER_MOVE_XSPEED;
			
			m_iState = PLAYER_MOVELEFT;
		}
		
	}
	
	public void moveRight(){
		if (m_iState != PLAYER_MOVERIGHT && m_iState != PLAYER_JUMP && m_iState != PLAYER_DUCKAFTERJUMP) {
			m_frameTick = 0;
			
			m_iCellRow = 1; //face right
			m_iCellColumn = 3; 
			
			m_iDFrame = 1;
			m_vX = PLAYER_MOVE_XSPEED;
			
			m_iState = PLAYER_MOVERIGHT;
		}
		
	}
	
	/**
	 * Pose sequence is 3,4,5,4,3,4,...: from 5 the step gives 6, which is reset to 4 with step -1,
	 * and from 3 the step gives 2, which is reset to 4 with step +1. The frame is held while the
	 * muzzle flash shows.
	 */
	private void onMoving() {
		if (m_sptGunFire.visible() == false) {
			m_iCellColumn += m_iDFrame;
			
			if (m_iCellColumn > 5) {
				m_iDFrame = -1;
				m_iCellColumn = 4;
			}
			else if (m_iCellColumn < 3) {
				m_iDFrame = 1;
				m_iCellColumn = 4;
			}
		}		
	} // end of onMoving
	
	/**
	 * True when either stair probe of canClimbDown or canClimbUp hits a stair block and the bottom
	 * collision rect touches no ground.
	 */
	public boolean isOnStair(){
		return (canClimbDown() || canClimbUp()) && !isStandingOnGround(); 
	}
	
	/**
	 * Asks background layer 0 for a bottom collision under the sprite's bottom collision rect; -1
	 * means nothing was hit.
	 */
	private boolean isStandingOnGround() {
		boolean standOnGround = false;
		
		//Get bg layer
		LayerViewer lv = Soldier1945GameRenderer.getInstance().m_playingGameScreen.m_mapViewer.getLayerViewers()[0];
		Layer l = lv.getLayer();
		
		// Get character's bottom collision (self relative)
		NvRect rcRelCol = NvRect.make(0, 0, 0, 0);
		getRelBottomCollisionRect(rcRelCol);
		
		int coorY = l.getBottomCollisionCoor((int)rcRelCol.origin.x, (int)rcRelCol.origin.y, (int)rcRelCol.size.width, (int)rcRelCol.size.height);
		if (coorY != -1) { 		
			standOnGround = true;
		}
		
		return standOnGround;
	} // end of isStandingOnGround
	
	/**
	 * player stay a moment when climbing on stair
	 */
	private void onClimbingIdle() {
		
		// Snaps x to the ladder column: with block width 48 and sprite width 40, x becomes the
		// block's left pixel + (48-40)/2 - 1 = left + 3.
		int blockX = Soldier1945GameRenderer.getInstance().m_playingGameScreen.pixelXToBlockX((int)(m_x + (width() / 2)));

		int coorX = blockX * Soldier1945GameRenderer.getInstance().m_playingGameScreen.getBlockWidth();
								
		m_x = coorX + ((Soldier1945GameRenderer.getInstance().m_playingGameScreen.getBlockWidth() - width()) / 2);
		m_x -= 1;
		
	} // end of onClimbingIdle
	
	/**
	 * when climbing on stair
	 */
	private void onClimbing() {
		//Get block coordinate
		int blockX = Soldier1945GameRenderer.getInstance().m_playingGameScreen.pixelXToBlockX((int)(m_x + (width() / 2)));

		// The same column snap is repeated each climbing frame, so horizontal drift cannot build
		// up on the ladder.
		int coorX = blockX * Soldier1945GameRenderer.getInstance().m_playingGameScreen.getBlockWidth();
								
		m_x = coorX + ((Soldier1945GameRenderer.getInstance().m_playingGameScreen.getBlockWidth() - width()) / 2);
		m_x -= 1;
		
		// climbUp and climbDown start at column 14, so the cycle is 14, 15→13, 14, 15→13: the pose
		// alternates between 13 and 14.
		m_iCellColumn++;
		if (m_iCellColumn > 14) {
			m_iCellColumn = 13;
		}
		
		// Only an upward climb ends by itself, when neither probe finds a stair or ground is under
		// the feet; a downward climb keeps its state until another action replaces it.
		if (getState() == PLAYER_CLIMBUP && !isOnStair()) {
			idle();
		}
	} // end of onClimbing
	
	/**
	 * holding on stair
	 */
	public void climbIdle(){
		// Both velocities are zeroed so gravity in updateMisc does not pull the player off the
		// ladder while holding.
		if (m_iState != PLAYER_CLIMBIDLE) {
			m_frameTick = 0;
			
			m_iCellRow = 0; //face left
			m_iCellColumn = 14; 
			
			m_vX = 0;
			m_vY = 0;
			
			//Get block coordinate
			int blockX = Soldier1945GameRenderer.getInstance().m_playingGameScreen.pixelXToBlockX((int)(m_x + (width() / 2)));

			int coorX = blockX * Soldier1945GameRenderer.getInstance().m_playingGameScreen.getBlockWidth();
									
			m_x = coorX + ((Soldier1945GameRenderer.getInstance().m_playingGameScreen.getBlockWidth() - width()) / 2);
			m_x -= 1;
			
			m_iState = PLAYER_CLIMBIDLE;
		}
		
	} // end of climbIdle
	
	/**
	 * climbing up stair
	 */
	public void climbUp(){
		// The -4 y velocity is applied in updateMisc on every update tick, not once per frame
		// delay.
		if (m_iState != PLAYER_CLIMBUP) {
			m_frameTick = 0;
			
			m_iCellRow = 1; //face right
			m_iCellColumn = 14; 
			
			m_vX = 0;
			m_vY = -4;

			//Get block coordinate
			int blockX = Soldier1945GameRenderer.getInstance().m_playingGameScreen.pixelXToBlockX((int)(m_x + (width() / 2)));

			int coorX = blockX * Soldier1945GameRenderer.getInstance().m_playingGameScreen.getBlockWidth();
									
			m_x = coorX + ((Soldier1945GameRenderer.getInstance().m_playingGameScreen.getBlockWidth() - width()) / 2);
			m_x -= 1;
			
			m_iState = PLAYER_CLIMBUP;
		}
		
	} // end of climbUp
	
	/**
	 * climbing down stair
	 */
	public void climbDown(){
		// Downward speed of 4 matches the upward climb speed.
		if (m_iState != PLAYER_CLIMBDOWN) {
			m_frameTick = 0;
			
			m_iCellRow = 1; //face right
			m_iCellColumn = 14; 
			
			m_vX = 0;
			m_vY = 4;
			
			// The snap runs only when entering from a non-climbing state; switching between climb
			// states keeps the current position.
			if (m_iState != PLAYER_CLIMBUP && m_iState != PLAYER_CLIMBDOWN && m_iState != PLAYER_CLIMBIDLE) {
				//Get block coordinate
				int blockX = Soldier1945GameRenderer.getInstance().m_playingGameScreen.pixelXToBlockX((int)(m_x + (width() / 2)));
				// The block under the feet comes from the sprite's bottom edge; m_y is then set to
				// that block's top pixel row, so the descent starts from the top of that block.
				int blockY = Soldier1945GameRenderer.getInstance().m_playingGameScreen.pixelYToBlockY((int)(m_y + height()));

				// Move player to block center position										
				int coorX = blockX * Soldier1945GameRenderer.getInstance().m_playingGameScreen.getBlockWidth();
				int coorY = blockY * Soldier1945GameRenderer.getInstance().m_playingGameScreen.getBlockHeight();								
					
				m_x = coorX + ((Soldier1945GameRenderer.getInstance().m_playingGameScreen.getBlockWidth() - width()) / 2);
				m_x -= 1;
				m_y = coorY;
			}
			
			m_iState = PLAYER_CLIMBDOWN;
		}
		
	} // end of climbDown
	
	// if the block below the player has the ladder attribute (13), player can climb down
	public boolean canClimbDown(){
		//Get bg layer
		LayerViewer lv = Soldier1945GameRenderer.getInstance().m_playingGameScreen.m_mapViewer.getLayerViewers()[0];
		Layer l = lv.getLayer();
		// Probes 65 px below the sprite's top at its horizontal centre, which is lower than the 22
		// px probe of canClimbUp.
		Block block = Soldier1945GameRenderer.getInstance().m_playingGameScreen.getBlock(l, (int)(m_x + width() / 2), (int)(m_y + 65));
		
		return block.getUserData(1) == Soldier1945GameRenderer.getInstance().m_playingGameScreen.USERDATA_STAIR;
	} // end of canClimbDown
	
	// if the block at the player's upper body has the ladder attribute (13), player can climb up
	public boolean canClimbUp(){
		//Get bg layer
		LayerViewer lv = Soldier1945GameRenderer.getInstance().m_playingGameScreen.m_mapViewer.getLayerViewers()[0];
		Layer l = lv.getLayer();
		Block block = Soldier1945GameRenderer.getInstance().m_playingGameScreen.getBlock(l, (int)(m_x + width() / 2), (int)(m_y + 22));
		
		return block.getUserData(1) == Soldier1945GameRenderer.getInstance().m_playingGameScreen.USERDATA_STAIR;
	} // end of canClimbUp
	
	/**
	 * attacked() sets column 10, so the first tick gives 11 > 10 and the hit pose ends after one
	 * frame delay.
	 */
	private void onAttacked() {
		m_iCellColumn++; 
		
		if (m_iCellColumn > 10) {
			idle();
		}
	} // end of onAttacked
	
	/**
	 * Repeated hits are ignored while the hit state lasts. Armor absorbs a hit first, one point
	 * per hit, and health drops only when armor is already zero.
	 */
	public void attacked() {
		if (m_iState != PLAYER_ATTACKED) {
			if (Soldier1945GameRenderer.getInstance().m_playingGameScreen.m_progressbarArmor.getValue() > 0.0f) {
				Soldier1945GameRenderer.getInstance().m_playingGameScreen.m_progressbarArmor.setValue(Soldier1945GameRenderer.getInstance().m_playingGameScreen.m_progressbarArmor.getValue() - 1.0f); 
			
				// Armor is mirrored to config after each armored hit; config.update runs only when
				// armor reaches zero.
				Soldier1945GameRenderer.getInstance().m_config.setArmor((int)(Soldier1945GameRenderer.getInstance().m_playingGameScreen.m_progressbarArmor.getValue()));
				if (Soldier1945GameRenderer.getInstance().m_config.armor() <= 0) {
					Soldier1945GameRenderer.getInstance().m_config.setArmor(0);
					Soldier1945GameRenderer.getInstance().m_config.update();
				}
			}
			else {
				Soldier1945GameRenderer.getInstance().m_playingGameScreen.m_progressbar.setValue(Soldier1945GameRenderer.getInstance().m_playingGameScreen.m_progressbar.getValue() - 1.0f); 				
			}
			
			// Any health left starts a fresh 1500 ms blink and the hit pose; otherwise the player
			// dies.
			if (Soldier1945GameRenderer.getInstance().m_playingGameScreen.m_progressbar.getValue() > 0.0f) {
				m_lBlinkTick = 0;
				m_lBlinkTime = 0;
				m_bBlinkShow = true;
				setBlinking(true);
				
				m_frameTick = 0;			
				m_iCellColumn = 10; 
				
				m_iState = PLAYER_ATTACKED;
			}
			else {
				die();			
			}				
		}
	} // end of attacked
	
	/**
	 * Death frames advance one column per frame delay and stop on column 12, where the body is
	 * marked buried and the health bar is set to zero.
	 */
	private void onDying() {
		m_iCellColumn++; 
		
		// burried after die
		if (m_iCellColumn > 12) {
			m_iCellColumn = 12;
			m_bBurried = true;
			
			Soldier1945GameRenderer.getInstance().m_playingGameScreen.m_progressbar.setValue(0.0f);
		}
	} // end of onDying
	
	public boolean isBurried() {
		return m_bBurried;
	} // end of isBurried
	
	/**
	 * Repeat calls are ignored once dying. Blinking is cleared so the body stays drawn, and the
	 * alive flag is cleared so updateMisc stops moving it.
	 */
	public void die() {
		if (m_iState != PLAYER_DIE) {
			setBlinking(false);
			
			m_frameTick = 0;
			setAlive(false);		
			
			// Starting at 11 when already showing the hit pose at 10 makes the next death tick
			// land straight on 12.
			if (m_iCellColumn == 10) {
				m_iCellColumn = 11;
			}
			else {
				m_iCellColumn = 10; 
			}
			
			m_iState = PLAYER_DIE;
			
			Soldier1945GameRenderer.getInstance().playSound(Soldier1945GameRenderer.SOUND_DEATH);
		}
	} // end of die
	
	public boolean isDead() {
		return m_iState == PLAYER_DIE;
	} // end of isDead
	
	public boolean isFaceLeft() {
		return m_iCellRow == 0;
	} // end of isFaceLeft
	
	public boolean isFaceRight() {
		return m_iCellRow == 1;
	} // end of isFaceRight
	
	/**
	 * No-op when already idle, so velocity and pose are reset only on a real change of state; this
	 * is the usual place where jumping is re-enabled.
	 */
	public void idle() {
		if (m_iState != PLAYER_IDLE) {
			m_frameTick = 0;
			m_vX = 0;
			m_vY = m_iGravity;
			
			if (m_iWeapon == WEAPON_RIFFLE) {
				m_iCellColumn = 2;
			}
			else if (m_iWeapon == WEAPON_BAZOKA) {
				m_iCellColumn = 1;
			}
			else {
				m_iCellColumn = 0;
			}
			
			m_bCanJump = true;	
			m_iState = PLAYER_IDLE;			
		}
	} // end of idle
	
	/**
	 * Runs every 3 s while idle and puts back the weapon's idle pose unless the muzzle flash is
	 * still showing.
	 */
	private void onIdle() {
		if (!m_sptGunFire.visible()) {
			if (m_iWeapon == WEAPON_RIFFLE) {
				m_iCellColumn = 2;
			}
			else if (m_iWeapon == WEAPON_BAZOKA) {
				m_iCellColumn = 1;
			}
			else {
				m_iCellColumn = 0;
			}
		}
	} // end of onIdle
	
	/**
	 * Crouching stays until another action replaces it; jump() leaves it through idle().
	 */
	public void duck() {
		if (m_iState != PLAYER_DUCK) {
			m_frameTick = 0;
			m_vX = 0;
			m_vY = m_iGravity;
			
			m_iCellColumn = 9; 
						
			m_iState = PLAYER_DUCK;			
		}
	} // end of duck
	
	private void onDuck() {
		if (!m_sptGunFire.visible()) {
			m_iCellColumn = 9; 
		}
	} // end of onDuck
	
	/**
	 * Reads only the pose column, so it is true in both the duck and the landing-crouch states.
	 */
	public boolean isDucking() {
		return m_iCellColumn == 9;
	}
	/**
	 * Entered by updateMisc when a jump lands on ordinary ground.
	 */
	public void duckAfterJump() {
		if (m_iState != PLAYER_DUCKAFTERJUMP) {
			m_frameTick = 0;
			m_vX = 0;
			m_vY = m_iGravity;
			
			m_iCellColumn = 9; 
						
			m_iState = PLAYER_DUCKAFTERJUMP;			
		}
	} // end of duckAfterJump
	
	/**
	 * If the flash is still showing, the crouch lasts another 300 ms before being checked again.
	 */
	private void onDuckAfterJump() {
		if (!m_sptGunFire.visible()) {
			idle();
		}
	} // end of onDuckAfterJump
	
	/**
	 * Rejected until idle() has re-enabled jumping, so a jump cannot be chained in the air; a
	 * crouch is first turned into idle so the pose resets.
	 */
	public void jump(int height){
		if (!m_bCanJump || m_iState == PLAYER_JUMP) {
		    return;
		}
		
		if (m_iState == PLAYER_DUCK) {
			idle();
		}
		
		m_frameTick = 0;
		
		//Start Jumping Sequence
		m_iJumpHeight = height;
		
		// The start height is saved so onJumping can measure how far the sprite has risen.
		m_iOldY = posY();
		m_bJumpHeightReached = false;
		
	    // Integer division gives an upward speed of 2 px per update tick.
	    m_vY = -PLAYER_MOVE_YSPEED / 2;
	    
	    if (isFaceLeft()) {
	    	// Horizontal jump speed is 5 px per tick in the facing direction, one more than
	    	// walking speed.
	    	m_vX = -(PLAYER_MOVE_XSPEED + 1);
	    }
	    else {
	    	m_vX = (PLAYER_MOVE_XSPEED + 1);
	    }
	    
	    m_bCanJump = false;
	    
	    m_iState = PLAYER_JUMP;
	} // end of jump

	/**
	 * Until the apex, the sprite only rises. Example: start y 200 and height 60 give an apex when
	 * posY reaches 140, where both speeds are zeroed. After that, each frame delay adds 6 to the
	 * fall speed: 6, 12, 18 and so on.
	 */
	private void onJumping(){	

		if(m_bJumpHeightReached){
	    	m_vY += m_iGravity;
		}
		else if((m_iOldY - posY()) >= m_iJumpHeight){
				m_vY = 0;
				m_vX = 0;
				m_bJumpHeightReached = true;
		}
	} // end of onJumping
	
	/**
	 * With no ammo, only the empty sound plays, on each of the two shooting ticks; otherwise the
	 * guard lets one bullet spawn per fire().
	 */
	private void releasePistol() {
		if (m_iPistolBulletRemaining <= 0) {
			Soldier1945GameRenderer.getInstance().playSound(Soldier1945GameRenderer.SOUND_OUTOFAMMO);
		}
		else
		if (!m_bRealeasedOne) {
			// Draw bullet
			m_bRealeasedOne = true;
			
			PistolBulletSprite spt = new PistolBulletSprite(Soldier1945GameRenderer.getInstance().m_playingGameScreen.m_imgPistolBullet);
			spt.setOwner(PlayingGameScreen.PLAYER);
			
			float x, y;
			
			NvRect rcRelCol = NvRect.make(0, 0, 0, 0);
			getRelCollisionRect(rcRelCol);
			
			if (isFaceLeft()) {
				spt.setCellRow(0);
				spt.setVX(-8);
				// Flash is placed just outside the muzzle for the facing side; a left-facing
				// bullet starts 10 px inside the sprite's left edge.
				m_sptGunFire.setPosition(m_x - 17, m_y - 3);
				m_sptGunFire.fireLeft();
				
				x = m_x + 10;
				y = m_y + 10;
			}
			else {
				spt.setCellRow(1);
				spt.setVX(8);
				m_sptGunFire.setPosition(m_x + 53, m_y - 3);
				m_sptGunFire.fireRight();
				
				// A right-facing bullet starts past the collision rect's right edge plus the flash
				// width, so it appears beyond the flash.
				x = rcRelCol.origin.x + rcRelCol.size.width + m_sptGunFire.width();
				y = m_y + 10;
			}
			
			spt.setPosition(x, y);
			// The bullet is added to the front of the screen's sprite list, where the game loop
			// picks it up.
			Soldier1945GameRenderer.getInstance().m_playingGameScreen.m_sprites.insertElementAt(spt, 0);
			
			m_iPistolBulletRemaining--;
			if (m_iPistolBulletRemaining < 0) {
				m_iPistolBulletRemaining = 0;
			}
			
			Soldier1945GameRenderer.getInstance().playSound(Soldier1945GameRenderer.SOUND_PISTOL);
		}
	} // end of releasePistol
	
	/**
	 * No one-shot guard here, so each of the two shooting ticks fires a rifle bullet: two bullets
	 * per fire() while ammo lasts.
	 */
	private void releaseRiffle() {
		if (m_iRiffleBulletRemaining <= 0) {
			Soldier1945GameRenderer.getInstance().playSound(Soldier1945GameRenderer.SOUND_OUTOFAMMO);
		}
		else {
			// Draw bullet
			PistolBulletSprite spt = new PistolBulletSprite(Soldier1945GameRenderer.getInstance().m_playingGameScreen.m_imgPistolBullet);
			spt.setOwner(PlayingGameScreen.PLAYER);
			
			float x, y;
			
			NvRect rcRelCol = NvRect.make(0, 0, 0, 0);
			getRelCollisionRect(rcRelCol);
			
			if (isFaceLeft()) {
				spt.setCellRow(0);
				spt.setVX(-8);
				m_sptGunFire.setPosition(m_x - 18, m_y + 7);
				m_sptGunFire.fireLeft();
				
				x = m_x + 10;
				y = m_y + 20;
			}
			else {
				spt.setCellRow(1);
				spt.setVX(8);
				m_sptGunFire.setPosition(m_x + 54, m_y + 7);
				m_sptGunFire.fireRight();
				
				x = rcRelCol.origin.x + rcRelCol.size.width + m_sptGunFire.width();
				y = m_y + 20;
			}
			
			spt.setPosition(x, y);
			Soldier1945GameRenderer.getInstance().m_playingGameScreen.m_sprites.insertElementAt(spt, 0);
			
			m_iRiffleBulletRemaining--;
			if (m_iRiffleBulletRemaining < 0) {
				m_iRiffleBulletRemaining = 0;
			}		
			// Rifle ammo is mirrored to config after every shot, and config.update runs only when
			// it runs out.
			Soldier1945GameRenderer.getInstance().m_config.setRiffleBulletRemaining(m_iRiffleBulletRemaining);
			if (m_iRiffleBulletRemaining == 0) {
				Soldier1945GameRenderer.getInstance().m_config.update();
			}
			
			Soldier1945GameRenderer.getInstance().playSound(Soldier1945GameRenderer.SOUND_MACHINEGUN);
		}
	} // end of releaseRiffle
	
	/**
	 * Uses the same one-shot rule as the pistol, but its sheet rows are reversed: row 1 faces left
	 * and row 0 faces right.
	 */
	private void releaseBazoka() {
		if (m_iBazokaBulletRemaining <= 0) {
			Soldier1945GameRenderer.getInstance().playSound(Soldier1945GameRenderer.SOUND_OUTOFAMMO);
		}
		else
		if (!m_bRealeasedOne) {
			// Draw bullet
			m_bRealeasedOne = true;
			
			BazokaBulletSprite spt = new BazokaBulletSprite(Soldier1945GameRenderer.getInstance().m_playingGameScreen.m_imgBazokaBullet);
			spt.setOwner(PlayingGameScreen.PLAYER);
			
			float x, y;
			
			NvRect rcRelCol = NvRect.make(0, 0, 0, 0);
			getRelCollisionRect(rcRelCol);
			
			if (isFaceLeft()) {
				spt.setCellRow(1);
				spt.setVX(-8);
				
				m_sptGunFire.setPosition(m_x - 21, m_y + 6);
				m_sptGunFire.fireLeft();
				
				x = m_x + 10;
				y = m_y + 20;
			}
			else {
				spt.setCellRow(0);
				spt.setVX(8);
				
				m_sptGunFire.setPosition(m_x + 57, m_y + 6);
				m_sptGunFire.fireRight();
				
				x = rcRelCol.origin.x + rcRelCol.size.width + m_sptGunFire.width();
				y = m_y + 20;
			}
			
			spt.setPosition(x, y);
			Soldier1945GameRenderer.getInstance().m_playingGameScreen.m_sprites.insertElementAt(spt, 0);
			
			m_iBazokaBulletRemaining--;
			if (m_iBazokaBulletRemaining < 0) {
				m_iBazokaBulletRemaining = 0;
			}		
			// Bazooka ammo is mirrored to config in the same way, with config.update only at zero.
			Soldier1945GameRenderer.getInstance().m_config.setBazokaBulletRemaining(m_iBazokaBulletRemaining);
			if (m_iBazokaBulletRemaining == 0) {
				Soldier1945GameRenderer.getInstance().m_config.update();
			}
			
			Soldier1945GameRenderer.getInstance().playSound(Soldier1945GameRenderer.SOUND_BAZOOKA);
		}
	} // end of releaseBazoka
	
	/**
	 * Has no state guard and keeps the current velocity, so it takes over from any action,
	 * including a jump.
	 */
	public void fire(){
		m_frameTick = 0;
		
		if (m_iWeapon == WEAPON_RIFFLE) {
			m_iCellColumn = 8;
		}
		else if (m_iWeapon == WEAPON_BAZOKA) {
			m_bRealeasedOne = false;
			m_iCellColumn = 7;
		}
		else {
			m_bRealeasedOne = false;
			m_iCellColumn = 6;
		}
		
		m_iCurShootFrame = 0;
		
		m_iState = PLAYER_SHOOT;
	} // end of fire

	/**
	 * Timeline at 80 ms ticks: tick 1 and tick 2 each call the weapon's release, and tick 3
	 * returns to idle, so a shot lasts about three frame delays.
	 */
	private void onShooting() {
		if (m_iCurShootFrame >= 2) {
			idle();
		}
		else {		
			m_iCurShootFrame++;
			
			if (m_iWeapon == WEAPON_RIFFLE) {
				releaseRiffle();
			}
			else if (m_iWeapon == WEAPON_BAZOKA) {
				releaseBazoka();
			}
			else {
				releasePistol();
			}
		}
	} // end of onShooting
	
	/**
	 * Runs on every update tick while alive: it applies velocity, clamps to the map, pushes out of
	 * side walls, and lands on ground blocks, reacting to door and fatal blocks.
	 */
	private void updateMisc() {
		// Character should not go out of screen view
		float newX = m_x + m_vX;
		float newY = m_y + m_vY;

		LayerViewer lv = Soldier1945GameRenderer.getInstance().m_playingGameScreen.m_mapViewer.getLayerViewers()[0];
		Layer l = lv.getLayer();

		float minX = 0;
		float minY = 0;
		float charW = width();
		float charH = height();
		// With a collision rect set, the clamps use the rect instead of the image. The left bound
		// lets the rect reach x 0, and the bottom bound uses the rect's bottom: rect y 5 and
		// height 50 give charH 55.
		if (m_rectCollision.size.width != 0 || m_rectCollision.size.height != 0) {
			minX = -m_rectCollision.origin.x;
			minY = -m_rectCollision.origin.y;

			charH = m_rectCollision.origin.y + m_rectCollision.size.height;
		}
		float maxX = l.getWidthInPixels() - (charW);
		float maxY = l.getHeightInPixels() - (charH);

		if (newX <= minX) { // Left bound
			newX = minX;
			m_vX = 0;
		}
		else if (newX >= maxX) { // Right bound
			newX = maxX;
			m_vX = 0;
		}

		// Vertical clamping moves the sprite but keeps m_vY, so a falling speed stays in effect at
		// the edge.
		if (newY <= minY) { // Upper bound
			newY = minY;
		}
		else if (newY >= maxY) { // Bottom bound
			newY = maxY;
		} 

		// Update player's position
		m_x = newX;
		m_y = newY;

		// Check whether the player is out of the walkable area.
		// In arcade type game, player cannot go outside of map as 
		// like free world style game. So here we take a look out
		// the limited area by checking whether it has collision or
		// not.

		// Call collision routine
		NvRect rcRelCol = NvRect.make(0, 0, 0, 0);
		getRelLeftCollisionRect(rcRelCol);
		int coorLeft = l.getLeftCollisionCoor((int)rcRelCol.origin.x, (int)rcRelCol.origin.y, (int)rcRelCol.size.width, (int)rcRelCol.size.height);
		// A left-wall hit pushes back by the walking speed rather than to the exact wall
		// coordinate; the right wall does the same in reverse.
		if (coorLeft != -1) { 
			m_x += PLAYER_MOVE_XSPEED;		
		}	
		
		// right collision
		getRelRightCollisionRect(rcRelCol);
		
		int coorRight = l.getRightCollisionCoor((int)rcRelCol.origin.x, (int)rcRelCol.origin.y, (int)rcRelCol.size.width, (int)rcRelCol.size.height);
		if (coorRight != -1) { 
			m_x -= PLAYER_MOVE_XSPEED;		
		}	
		
		// bottom collision
		getRelBottomCollisionRect(rcRelCol);
		
		int coorBottom = l.getBottomCollisionCoor((int)rcRelCol.origin.x, (int)rcRelCol.origin.y, (int)rcRelCol.size.width, (int)rcRelCol.size.height);
		if (coorBottom != -1) {
			// Integer division rounds the hit to the top of its block row: with block height 32, a
			// hit at 100 gives 96.
			int posy = coorBottom / Soldier1945GameRenderer.getInstance().m_playingGameScreen.getBlockHeight() * Soldier1945GameRenderer.getInstance().m_playingGameScreen.getBlockHeight();

			// update player position
			posy = (int)(posy - (height() - 5));

			// The sprite's bottom is placed 5 px below the block top: with height 64, y = 96 - 59
			// = 37.
			m_y = posy;
			
			// in case the block under the player has the win attribute (12), the level is won;
			// a deadly block (11) kills the player
			
			Block block = Soldier1945GameRenderer.getInstance().m_playingGameScreen.getBlock(l, (int)(m_x + width() / 2), coorBottom);
			// The landing block is read at the sprite's horizontal centre and at the collision y;
			// door, fatal and plain ground are handled in that order.
			if (block.getUserData(1) == Soldier1945GameRenderer.getInstance().m_playingGameScreen.USERDATA_DOOR) {
				setVisible(false);
				Soldier1945GameRenderer.getInstance().m_playingGameScreen.win();
			}
			else if (block.getUserData(1) == Soldier1945GameRenderer.getInstance().m_playingGameScreen.USERDATA_FATALGROUND) {
				die();
			}
			else {
				// Only a landing while jumping switches to the crouch, which later re-enables
				// jumping through idle().
				if (m_iState == PLAYER_JUMP) {
					duckAfterJump();
				}					
			}			
		}
	} // end of updateMisc

	@Override
	public void render(GL10 gl){
		// Drawing is skipped in the hidden phase of a blink, and the flash is skipped with it, so
		// both blink together.
		if(visible() && (!blinking() || m_bBlinkShow)){			
			LayerViewer lv = Soldier1945GameRenderer.getInstance().m_playingGameScreen.m_mapViewer.getLayerViewers()[0];
			
			// Get character's position (self relative)
			float x = NvUtils.m_relX + (m_x - lv.getPixelX());
			// Converts map position to screen position by subtracting the layer's scroll and
			// adding the global draw offset.
			float y = NvUtils.m_relY + (m_y - lv.getPixelY());

			// Draw the current animation cell
			m_uiImage.bitblt(gl, NvPoint.make(x, y), NvRect.make(width() * m_iCellColumn, height() * m_iCellRow, width(), height()));
			
			// Source cell is column × width and row × height: with a 40×64 cell, column 3 and row
			// 1 read from (120, 64).
			m_sptGunFire.render(gl);		
		}			
	}
} // end of class PlayerSprite
