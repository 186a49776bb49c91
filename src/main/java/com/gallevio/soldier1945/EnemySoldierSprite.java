/*
 * Runs one enemy soldier as a small state machine over a sprite sheet, where row 0 faces left, row
 * 1 faces right, and the column picks the pose. Each update call advances blinking, then runs the
 * AI and a fire timer while the soldier is alive, then steps the current state's animation at the
 * frame delay. The AI reads the player sprite and the map through the renderer singleton. Near the
 * player the soldier stops and shoots on a random interval; otherwise it walks along blocks marked
 * as enemy path and turns back at their edge. Shots add bullet sprites to the playing screen's
 * sprite list, and a lethal hit raises the screen's counters before the dying frames run until the
 * soldier is buried.
 */
package com.gallevio.soldier1945;

import com.obnezo.javamappy.Layer;
import com.obnezo.javamappy.viewer.LayerViewer;
import com.gallevio.gamelib.NvPoint;
import com.gallevio.gamelib.NvRect;
import com.gallevio.gamelib.NvSprite;
import com.gallevio.gamelib.NvUtils;
import com.gallevio.gamelib.Texture2D;

import javax.microedition.khronos.opengles.GL10;

class EnemySoldierSprite extends NvSprite
{
	/**
	 * State codes held in m_iState; update uses them to pick which frame handler runs.
	 */
	public static final int ENEMY_SOLDIER_IDLE 			= 0;
	public static final int ENEMY_SOLDIER_MOVELEFT 		= 1;
	public static final int ENEMY_SOLDIER_MOVERIGHT 	= 2;
    public static final int ENEMY_SOLDIER_SHOOT			= 3;
    public static final int ENEMY_SOLDIER_ATTACKED		= 4;
    public static final int ENEMY_SOLDIER_DIE			= 5;
    
    /**
     * Weapon codes; they select the standing column (0 pistol, 1 bazooka, 2 rifle), the shoot
     * column (6, 7, 8) and which release method spawns bullets.
     */
    public static final int WEAPON_PISTOL   = 0;
    public static final int WEAPON_RIFFLE   = 1;
    public static final int WEAPON_BAZOKA   = 2;
    /**
     * Counts release attempts in the current shot; onShooting makes two, then returns to idle on
     * the third frame tick.
     */
    private int m_iCurShootFrame;
    
	/**
	 * Starts at -1, which matches no state, so the first idle() call is not skipped by its
	 * same-state guard.
	 */
	private int m_iState 					= -1;
    private final int ENEMY_SOLDIER_MOVE_XSPEED = 1;
    /**
     * m_lBlinkTick times the 80 ms visibility toggle and m_lBlinkTime the whole 1500 ms blink;
     * attacked() restarts both.
     */
    private long m_lBlinkTick   = 0;
    private long m_lBlinkTime   = 0;
    private boolean m_bBlinkShow = true;
    /**
     * Step added to the walk column each frame, +1 or -1, so the walk cycle runs forward and back
     * over columns 3 to 5.
     */
    private int m_iDFrame = 1;
    private int m_iWeapon = WEAPON_PISTOL;
    /**
     * Set once a pistol or bazooka bullet is spawned, so the two release attempts of one shot
     * create a single bullet; fire() clears it for those two weapons only.
     */
    private boolean m_bRealeasedOne = false;
    public int m_iPistolBulletRemaining = 50;
    public int m_iRiffleBulletRemaining = 50;
    public int m_iBazokaBulletRemaining = 50;
    public int m_iStrength = 6;
    /**
     * True while the player is in range; update then fires again each time m_lFireTick passes
     * m_lFireDelay.
     */
    private boolean m_bFireOnAI = false;
    private boolean m_isJapan = false;
    
	public EnemySoldierSprite ()
	{
		super();
		m_iNumCellRows = 1;
		m_iNumCellColumns = 1;
		m_iCellRow = 0;
		m_iCellColumn = 0;
		m_iCellHeight = 1.0f;
		m_iCellWidth = 1.0f;

		m_bBurried = false;
        m_lFireTick = 0;
        // Each constructor and reset draws a fresh random shot interval on top of 1500 ms and a
        // fresh strength.
        m_lFireDelay = NvUtils.getRand(3000) + 1500;
        m_iStrength = 4 + NvUtils.getRand(4);
        m_bFireOnAI = false;
	}
	
	
	/**
	 * Builds the playable sprite: 2 rows by 15 columns advanced every 80 ms, plus its own
	 * muzzle-flash sprite that the release methods place and trigger.
	 */
	public EnemySoldierSprite (Texture2D soldierImage, Texture2D gunFireImage, boolean isJapan)
	{
		super ();
		setPosition(0, 0);
		setVelocity(0, 0);
		setImage(soldierImage);
		setFrameTick(0);
		setFrameDelay(80);
		
        setNumCellRows(2);
        setNumCellColumns(15);
        
		setVisible(true);
		
		m_bBurried = false;
		
		m_bFireOnAI = false;
		m_sptGunFire = new GunFireSprite (gunFireImage);
		m_sptGunFire.reset();
		
        m_lFireTick = 0;
        m_lFireDelay = NvUtils.getRand(3000) + 1500;
        m_iStrength = 4 + NvUtils.getRand(4);
        
        // Bullets from this soldier get ENEMY_SOLDIER as their owner too.
        setType (PlayingGameScreen.ENEMY_SOLDIER);
        
        m_isJapan = isJapan;
	}
	
	public boolean isJapan()
	{
		return m_isJapan;
	}
	
	public void resetImages (Texture2D soldierImage, Texture2D gunFireImage)
	{
	    resetImage(soldierImage);
	    m_sptGunFire.resetImage(gunFireImage);
	}
	
	/**
	 * Revives the soldier for reuse: facing right, standing still, not blinking, pistol armed. If
	 * the state is already IDLE, idle() returns early, but column 0 set here is already the pistol
	 * standing pose.
	 */
	public void reset()
	{
		setAlive(true);
		setCellRow(1);
        setCellColumn(0);
        m_frameTick = 0;
        setCellColumn(0);
        m_vX = 0;
        m_vY = 0;
        setVisible(true);
        m_bBurried = false;
        
        setBlinking(false);
        
        m_bFireOnAI = false;
        m_lFireTick = 0;
        m_lFireDelay = NvUtils.getRand(3000) + 1500;
        m_iStrength = 4 + NvUtils.getRand(4);
        
        m_iWeapon = WEAPON_PISTOL;
        idle ();
	}
	
	public int getState()
	{
		return m_iState;
	}
	
    /**
     * The soldier starts walking opposite to the player's facing, so a player facing right makes
     * it call moveLeft; the new weapon's poses show from the next idle or fire.
     */
    public void changeWeapon (final int newWeapon)
    {
        m_iWeapon = newWeapon;
        if (Soldier1945GameRenderer.getInstance ().m_playingGameScreen.m_sptPlayer.isFaceRight())
            moveLeft ();
        else
            moveRight ();
    }
    
    public int getBulletRemaining ()
    {
        return m_iWeapon == WEAPON_RIFFLE ? m_iRiffleBulletRemaining : 
                (m_iWeapon == WEAPON_BAZOKA ? m_iBazokaBulletRemaining : m_iPistolBulletRemaining);
    }
    
    public int getWeapon ()
    {
        return m_iWeapon;
    }
	
	public void update (final long timeDelta)
	{
		super.update (timeDelta);
		// The blink clock runs even when not blinking; attacked() zeroes it, so the 1500 ms span
		// counts from the hit.
		m_lBlinkTime += timeDelta;
	    if (blinking()) {
	         if (m_lBlinkTime <= 1500) {
	             m_lBlinkTick += timeDelta;
	             // With 16 ms updates the show flag flips every sixth update (96 ms), about 15
	             // times before the span ends.
	             if (m_lBlinkTick > 80) {
	                 m_bBlinkShow = (m_bBlinkShow == false);
	                 m_lBlinkTick = 0;
	             }
	         } else {
	             setBlinking(false);
	             m_bBlinkShow = true;
	         }
	    }
        m_frameTick += timeDelta;
        // setAlive(false) in die() stops the AI and fire timer here, while the animation below
        // keeps running so the dying frames play out.
        if (alive()) {
            updateAI (timeDelta);
            if (m_bFireOnAI) {
                m_lFireTick += timeDelta;
                if (m_lFireTick > m_lFireDelay) {
                    m_lFireTick = 0;
                    fire();
                }
            }
        }
        
        // IDLE has no frame cycle: every 3000 ms onIdle only re-applies the weapon's standing
        // pose.
        if (m_iState == ENEMY_SOLDIER_IDLE) {
        	if (m_frameTick > 3000) {
	            m_frameTick = 0;
	            onIdle();
        	}
        }
        else
        {
	        if (m_frameTick > m_frameDelay) {
	            m_frameTick = 0;
	            if (m_iState == ENEMY_SOLDIER_MOVELEFT || m_iState == ENEMY_SOLDIER_MOVERIGHT)
	                onMoving ();
	            else if (m_iState == ENEMY_SOLDIER_SHOOT)
                    onShooting ();
	            else if (m_iState == ENEMY_SOLDIER_ATTACKED)
	                onAttacked ();
	            else if (m_iState == ENEMY_SOLDIER_DIE)
	                onDying ();
	        }
        }
        m_sptGunFire.update(timeDelta);
	}

	/**
	 * Starts walking left from walk column 3; calling it while already walking left does nothing,
	 * so the walk cycle and frame timer keep running.
	 */
	public void moveLeft ()
	{
		if (m_iState == ENEMY_SOLDIER_MOVELEFT)
			return;
		m_frameTick = 0;
        m_iCellRow = 0;
        m_iCellColumn = 3;
        m_iDFrame = 1;
        // moveOnAI adds this to m_x once per update, not scaled by timeDelta.
        m_vX = -ENEMY_SOLDIER_MOVE_XSPEED;
        m_iState = ENEMY_SOLDIER_MOVELEFT;
	}
	
    public void moveRight ()
    {
        if (m_iState == ENEMY_SOLDIER_MOVERIGHT)
            return;
        m_frameTick = 0;
        m_iCellRow = 1;
        m_iCellColumn = 3;
        m_iDFrame = 1;
        m_vX = ENEMY_SOLDIER_MOVE_XSPEED;
        m_iState = ENEMY_SOLDIER_MOVERIGHT;
    }
    
    private void onMoving ()
    {
        // anim left or right move.
        if (!m_sptGunFire.visible())
        {
	        // From column 3 the frames run 3, 4, 5; then 6 overflows to 4 with step -1, then 3;
	        // then 2 underflows to 4 with step +1, giving 4, 5, 4, 3 and so on. Frames hold while
	        // the muzzle flash shows.
	        m_iCellColumn += m_iDFrame;
	        if (m_iCellColumn > 5) {
	            m_iDFrame = -1;
	            m_iCellColumn = 4;
	        } else if (m_iCellColumn < 3) {
	            m_iDFrame = 1;
	            m_iCellColumn = 4;
	        }
        }
    }
    
    private void onAttacked ()
    {
        // attacked() set column 10, so the first tick here passes 10 and returns to idle; the hit
        // pose lasts one frame delay.
        m_iCellColumn++;
        if (m_iCellColumn > 10) {
            idle ();
        }
    }
    
    public void attacked ()
    {
    	// A hit during the hit pose is ignored. With strength above zero the soldier blinks and
    	// shows the hit pose; otherwise the hit is lethal.
    	if (m_iState == ENEMY_SOLDIER_ATTACKED)
    		return;
    	
    	if (m_iStrength > 0) {
    	    m_lBlinkTick = 0;
    	    m_lBlinkTime = 0;
    	    m_bBlinkShow = true;
    	    setBlinking(true);
    	    
    	    m_frameTick = 0;
    	    m_iCellColumn = 10;
    	    m_iState = ENEMY_SOLDIER_ATTACKED;
    	} else {
	        // A lethal hit adds one to score and progression and one to an artifact counter picked
	        // by the weapon held; any code other than pistol or rifle counts as the third.
	        Soldier1945GameRenderer.getInstance ().m_playingGameScreen.m_iScore ++;
	        if (m_iWeapon == WEAPON_PISTOL)
	            Soldier1945GameRenderer.getInstance ().m_playingGameScreen.m_iArtifact1 += 1;
            else if (m_iWeapon == WEAPON_RIFFLE)
                Soldier1945GameRenderer.getInstance ().m_playingGameScreen.m_iArtifact2 += 1;
            else
                Soldier1945GameRenderer.getInstance ().m_playingGameScreen.m_iArtifact3 += 1;
            Soldier1945GameRenderer.getInstance ().m_playingGameScreen.m_iProgression ++;
	        die ();
    	}
    }
    
    private void onDying ()
    {
        // Steps the death frames up to column 12 and holds there; the tick that passes 12 marks
        // the soldier buried.
        m_iCellColumn++;
        if (m_iCellColumn > 12) {
            m_iCellColumn = 12;
            m_bBurried = true;
        }
    }
    
    private boolean m_bBurried = false;
    public boolean isBurried ()
    {
        return m_bBurried;
    }
    
	public void die ()
	{
		if (m_iState == ENEMY_SOLDIER_DIE)
			return;
		
		setBlinking(false);
		
        m_frameTick = 0;
		setAlive(false);
		// From the hit pose at column 10 the first death frame is 11, so the image still changes;
		// from any other pose it starts at 10.
		if (m_iCellColumn == 10)
			m_iCellColumn = 11;
		else
			m_iCellColumn = 10;
        m_iState = ENEMY_SOLDIER_DIE;
        Soldier1945GameRenderer.getInstance ().playSound(Soldier1945GameRenderer.SOUND_DEATH);
	}
    
    public boolean isDead ()
    {
    	return m_iState == ENEMY_SOLDIER_DIE;
    }
    
    public boolean isFaceLeft ()
    {
    	// Facing is read from the sheet row, so updateAI and the move methods change facing by
    	// writing m_iCellRow.
    	return m_iCellRow == 0;
    }

    public boolean isFaceRight ()
    {
    	return m_iCellRow == 1;
    }
    
    /**
     * Stops movement and shows the current weapon's standing pose; when already idle it returns at
     * once and the frame timer is not restarted.
     */
    public void idle ()
    {
    	if (m_iState == ENEMY_SOLDIER_IDLE)
    		return;
    	
    	m_frameTick = 0;
        m_vX = 0;
        m_vY = 0;
        if (m_iWeapon == WEAPON_RIFFLE)
            m_iCellColumn = 2;
        else if (m_iWeapon == WEAPON_BAZOKA)
            m_iCellColumn = 1;
        else
            m_iCellColumn = 0;
        m_iState = ENEMY_SOLDIER_IDLE;
    }
    
    private void onIdle ()
    {
        // While the muzzle flash is visible, the column is left as it is.
        if (!m_sptGunFire.visible()) {
            if (m_iWeapon == WEAPON_RIFFLE)
                m_iCellColumn = 2;
            else if (m_iWeapon == WEAPON_BAZOKA)
                m_iCellColumn = 1;
            else
                m_iCellColumn = 0;
        }
    }
    /**
     * Spawns at most one pistol bullet per shot, moving 8 pixels per step toward the facing side,
     * places and triggers the muzzle flash beside the gun, and lowers the ammo count, which stops
     * at zero.
     */
    private void releasePistol ()
    {
        if (m_bRealeasedOne)
            return;
        m_bRealeasedOne = true;
        PistolBulletSprite spt = new PistolBulletSprite (Soldier1945GameRenderer.getInstance ().m_playingGameScreen.m_imgPistolBullet);
        spt.setOwner(PlayingGameScreen.ENEMY_SOLDIER);
        
        NvRect rcRelCol = NvRect.make(0, 0, 0, 0);
        getRelCollisionRect (rcRelCol);
        
        float x, y;
        // Facing left, the bullet starts 10 pixels right of the sprite's x; facing right, it
        // starts past the collision rectangle's right edge by the flash's width.
        if (isFaceLeft()) {
            spt.setCellRow(0);
            spt.setVX(-8.0f);
            m_sptGunFire.setPosition(m_x - 17, m_y - 3);
            m_sptGunFire.fireLeft ();
            
            x = m_x + 10.0f;
            y = m_y + 10.0f;
        } else {
            spt.setCellRow(1);
            spt.setVX(8.0f);
            m_sptGunFire.setPosition(m_x + 53, m_y - 3);
            m_sptGunFire.fireRight ();
            
            x = rcRelCol.origin.x + rcRelCol.size.width + m_sptGunFire.width();
            y = m_y + 10.0f;
        }
        spt.setPosition(x, y);
        Soldier1945GameRenderer.getInstance ().m_playingGameScreen.m_sprites.insertElementAt(spt, 0);
        m_iPistolBulletRemaining --;
        if (m_iPistolBulletRemaining < 0)
            m_iPistolBulletRemaining = 0;
        // Play sounds.
        Soldier1945GameRenderer.getInstance ().playSound(Soldier1945GameRenderer.SOUND_PISTOL);
    }
    
    /**
     * This method has no one-per-shot guard, so both release attempts in onShooting spawn a bullet
     * and each rifle shot fires two. It uses the pistol bullet image, 10 pixels lower than a
     * pistol shot.
     */
    private void releaseRiffle ()
    {
        PistolBulletSprite spt = new PistolBulletSprite (Soldier1945GameRenderer.getInstance ().m_playingGameScreen.m_imgPistolBullet);
        spt.setOwner(PlayingGameScreen.ENEMY_SOLDIER);
        
        NvRect rcRelCol = NvRect.make(0, 0, 0, 0);
        getRelCollisionRect (rcRelCol);
        
        float x, y;
        if (isFaceLeft()) {
            spt.setCellRow(0);
            spt.setVX(-8.0f);
            m_sptGunFire.setPosition(m_x - 18, m_y + 7);
            m_sptGunFire.fireLeft ();
            
            x = m_x + 10.0f;
            y = m_y + 20.0f;
        } else {
            spt.setCellRow(1);
            spt.setVX(8.0f);
            m_sptGunFire.setPosition(m_x + 54, m_y + 7);
            m_sptGunFire.fireRight ();
            
            x = rcRelCol.origin.x + rcRelCol.size.width + m_sptGunFire.width();
            y = m_y + 20.0f;
        }
        spt.setPosition(x, y);
        Soldier1945GameRenderer.getInstance ().m_playingGameScreen.m_sprites.insertElementAt(spt, 0);
        m_iRiffleBulletRemaining --;
        if (m_iRiffleBulletRemaining < 0)
            m_iRiffleBulletRemaining = 0;
        // Play sounds.
        Soldier1945GameRenderer.getInstance ().playSound(Soldier1945GameRenderer.SOUND_MACHINEGUN);
    }
    
    private void releaseBazoka ()
    {
        if (m_bRealeasedOne)
            return;
        m_bRealeasedOne = true;
        
        BazokaBulletSprite spt = new BazokaBulletSprite (Soldier1945GameRenderer.getInstance ().m_playingGameScreen.m_imgBazokaBullet);
        spt.setOwner(PlayingGameScreen.ENEMY_SOLDIER);
        
        NvRect rcRelCol = NvRect.make(0, 0, 0, 0);
        getRelCollisionRect (rcRelCol);
        
        float x, y;
        if (isFaceLeft()) {
            // The bazooka bullet sheet uses row 1 for left and row 0 for right, the reverse of the
            // pistol bullet rows.
            spt.setCellRow(1);
            spt.setVX(-8.0f);
            m_sptGunFire.setPosition(m_x - 21, m_y + 6);
            m_sptGunFire.fireLeft ();
            
            x = m_x + 10.0f;
            y = m_y + 20.0f;
        } else {
            spt.setCellRow(0);
            spt.setVX(8.0f);
            m_sptGunFire.setPosition(m_x + 57, m_y + 6);
            m_sptGunFire.fireRight ();
            
            x = rcRelCol.origin.x + rcRelCol.size.width + m_sptGunFire.width();
            y = m_y + 20.0f;
        }
        spt.setPosition(x, y);
        Soldier1945GameRenderer.getInstance ().m_playingGameScreen.m_sprites.insertElementAt(spt, 0);
        m_iBazokaBulletRemaining --;
        if (m_iBazokaBulletRemaining < 0)
            m_iBazokaBulletRemaining = 0;
        // Play sounds.
        Soldier1945GameRenderer.getInstance ().playSound(Soldier1945GameRenderer.SOUND_BAZOOKA);
    }
    
    /**
     * Milliseconds since the last AI shot, and the random interval it must pass before update
     * fires again.
     */
    protected long m_lFireTick;
    protected long m_lFireDelay;
    /**
     * Muzzle flash owned by this soldier; while it is visible the walk and idle frames hold.
     */
    private GunFireSprite m_sptGunFire;
    
	/**
	 * Only enters the shoot pose and restarts the release count; bullets are spawned later by
	 * onShooting on frame ticks.
	 */
	public void fire ()
	{
        m_frameTick = 0;
	    if (m_iWeapon == WEAPON_RIFFLE)
	    	m_iCellColumn = 8;
	    else if (m_iWeapon == WEAPON_BAZOKA) {
            m_bRealeasedOne = false;
	        m_iCellColumn = 7;
	    }
	    else {
            m_bRealeasedOne = false;
	        m_iCellColumn = 6;
	    }
	    m_iCurShootFrame = 0;
        m_iState = ENEMY_SOLDIER_SHOOT;
	}
    
    private void onShooting ()
    {
        // With an 80 ms frame delay, the first and second ticks each release (count 1, then 2) and
        // the third returns to idle, so a shot spans about three frame delays.
        if (m_iCurShootFrame >= 2)
            idle ();
        else {
            m_iCurShootFrame ++;
            if (m_iWeapon == WEAPON_RIFFLE) {
                releaseRiffle ();
            }
            else if (m_iWeapon == WEAPON_BAZOKA) {
                releaseBazoka ();
            } else {
                releasePistol ();
            }
        }
    }
    
    /**
     * The player's leading edge on the side it faces is compared with the soldier's nearer edge.
     * Within four block widths horizontally and under one block height vertically, the soldier
     * turns to face the other way and fires once; later shots come from the timer in update. Out
     * of range it walks, and a player facing neither way leaves it untouched.
     */
    private void updateAI (final long timeDelta)
    {
        if (Soldier1945GameRenderer.getInstance ().m_playingGameScreen.m_sptPlayer.isFaceRight()) {
            float playerRight = Soldier1945GameRenderer.getInstance ().m_playingGameScreen.m_sptPlayer.posX() + 
                    Soldier1945GameRenderer.getInstance ().m_playingGameScreen.m_sptPlayer.width();
            if (Math.abs(m_x - playerRight) < Soldier1945GameRenderer.getInstance ().m_playingGameScreen.getBlockWidth()*4 && 
                    Math.abs(m_y - Soldier1945GameRenderer.getInstance ().m_playingGameScreen.m_sptPlayer.posY()) < 
                        Soldier1945GameRenderer.getInstance ().m_playingGameScreen.getBlockHeight()) {
                // Only the row changes here; state and velocity stay as they were.
                m_iCellRow = 0;
                if (!m_bFireOnAI) {
                    m_bFireOnAI = true;
                    m_lFireTick = 0;
                    fire();
                }
            } else {
                moveOnAI ();
            }
        } else if (Soldier1945GameRenderer.getInstance ().m_playingGameScreen.m_sptPlayer.isFaceLeft()) {
            float thisRight = m_x + width();
            if (Math.abs(thisRight - Soldier1945GameRenderer.getInstance ().m_playingGameScreen.m_sptPlayer.posX()) < 
                    Soldier1945GameRenderer.getInstance ().m_playingGameScreen.getBlockWidth()*4 && 
                    Math.abs(m_y - Soldier1945GameRenderer.getInstance ().m_playingGameScreen.m_sptPlayer.posY()) < 
                        Soldier1945GameRenderer.getInstance ().m_playingGameScreen.getBlockHeight()) {
                m_iCellRow = 1;
                if (!m_bFireOnAI) {
                    m_bFireOnAI = true;
                    m_lFireTick = 0;
                    fire();
                }
            } else {
                moveOnAI ();
            }
        }
    }
                
    /**
     * Leaving range ends firing and walks the way the player faces. The block under the sprite's
     * left foot at the next step is read from map layer 0, user data slot 2. A reversal takes
     * effect on the next call, because this step still uses the old velocity. In IDLE the velocity
     * is zero, so the soldier stays put unless its own spot is off the path, which makes it start
     * walking right.
     */
    private void moveOnAI ()
    {
        if (m_bFireOnAI) {
            if (Soldier1945GameRenderer.getInstance ().m_playingGameScreen.m_sptPlayer.isFaceRight())
                moveRight ();
            else
                moveLeft ();
            m_bFireOnAI = false;
        }

        float newX = m_x + m_vX;
        float newY = m_y + m_vY;
        
        LayerViewer lv = Soldier1945GameRenderer.getInstance ().m_playingGameScreen.m_mapViewer.getLayerViewers()[0];
        final Layer l = lv.getLayer();
        int userData = Soldier1945GameRenderer.getInstance ().m_playingGameScreen.getBlock (l, (int)(newX), (int)(newY+height())).getUserData(2);
        // turn around when the block below the next step is not walkable space
        if (userData != Soldier1945GameRenderer.getInstance ().m_playingGameScreen.USERDATA_ENEMYPATH)
        {
            if (m_iState == ENEMY_SOLDIER_MOVELEFT)
                moveRight ();
            else
                moveLeft ();
        }

        m_x = newX;
        m_y = newY;
    }
	
    /**
     * Draws only when visible and not in the hidden phase of a blink. Subtracting layer 0's pixel
     * scroll and adding NvUtils' relative origin turns the world position into a screen position.
     * The source cell is column times width by row times height, and the muzzle flash is drawn
     * only with the soldier.
     */
    public void render (final GL10 gl)
    {
        if (visible()) {
            if (!blinking() || m_bBlinkShow) {
                LayerViewer lv = Soldier1945GameRenderer.getInstance ().m_playingGameScreen.m_mapViewer.getLayerViewers()[0];
                float x = NvUtils.m_relX + (m_x - lv.getPixelX());
                float y = NvUtils.m_relY + (m_y - lv.getPixelY());
                m_uiImage.bitblt(gl, 
                    NvPoint.make(x, y),
                    NvRect.make(width()*m_iCellColumn, 
                            height()*m_iCellRow, 
                            width(), 
                            height()));
                m_sptGunFire.render (gl);
            }
        }
    }
}
