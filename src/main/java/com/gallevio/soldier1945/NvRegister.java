/*
 * Holds the player's saved game state as plain ints in memory: level, score, sound and ad
 * settings, armor, four artifact counts, progression, weapon and three ammunition counts. It
 * persists them to a private app file as one line of pipe-separated decimal integers in a fixed
 * order. The constructor resets defaults, then loads the file, and writes a fresh one if loading
 * fails. Setters only change memory, so the file changes only when update() is called. load(),
 * update() and saveNew() must all use the same field order or values land in the wrong fields.
 */
package com.gallevio.soldier1945;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;

public class NvRegister {
	
	public static final int MAX_ARMOR = 50;
	public static final int MAX_AMMUNITION = 9750;

	public static final int PURCHASE_AMMUNITION1 = 100;
	public static final int PURCHASE_AMMUNITION2 = 10;
	public static final int PURCHASE_ARMOR = 10;

	public static final int PURCHASE_NO_ADS = 513;

	/**
	 * These totals are static and not final, so every instance shares them and any code can
	 * reassign them at runtime.
	 */
	public static int TOTAL_ARTIFACTS1 = 39;
	public static int TOTAL_ARTIFACTS2 = 40;
	public static int TOTAL_ARTIFACTS3 = 17;
	public static int TOTAL_ARTIFACTS4 = 2;
	
	public static int TOTAL_COMPLETIONITEMS = 211;
	
	/**
	 * Initial values here match resetValues(); keep the two in step when adding or changing a
	 * field.
	 */
	private int m_iSaved = 0;
	private int m_iLevel = 1;
	private int m_iScore = 0;
	private int m_iLive = 0;
	
	private int m_iMusic = 1;
	private int m_iSound = 1;
	private int m_iRemoveAds = 0;
	
	private int m_iArmor = 10;
	
	private int m_iArtifact1 = 0;
	private int m_iArtifact2 = 0;
	private int m_iArtifact3 = 0;
	private int m_iArtifact4 = 0;
	
	private int m_iProgression = 0;
	
	/**
	 * The weapon and bullet fields are public as well as reachable through the synchronized
	 * accessors below.
	 */
	public int m_iWeapon = 0;
	
	public int m_iPistolBulletRemaining = 50;
	public int m_iRiffleBulletRemaining = 10;
	public int m_iBazokaBulletRemaining = 2;
	
	private String m_strFilename;
	private Context m_context;

	/**
	 * resetValues() runs before load() so that any field missing from a shorter file keeps its
	 * default. The filename must be set before load() reads it. If load() stops on a bad token,
	 * fields parsed before it keep their loaded values and saveNew() writes that mix.
	 */
	public NvRegister(Context ctx, String filename) {
		m_context = ctx;
		resetValues();
		m_strFilename = filename;
		if (!load()) {
			saveNew();
		}
	}

	/**
	 * Setters change only the in-memory value; call update() to write it to the file.
	 */
	public synchronized void setSaved(int newValue) {
		this.m_iSaved = newValue;
	}

	public synchronized void setLevel(int newValue) {
		this.m_iLevel = newValue;
	}

	public synchronized void setScore(int newValue) {
		this.m_iScore = newValue;
	}

	public synchronized void setLive(int newValue) {
		this.m_iLive = newValue;
	}	
	
	public synchronized void setMusic(int newValue) {
		this.m_iMusic = newValue;
	}	

	public synchronized void setSound(int newValue) {
		this.m_iSound = newValue;
	}	
	
	public synchronized void setRemoveAds(int newValue) {
		this.m_iRemoveAds = newValue;
	}	
	
	public synchronized void setArmor(int newValue) {
		this.m_iArmor = newValue;
	}	
	
	public synchronized void setArtifact1(int newValue) {
		this.m_iArtifact1 = newValue;
	}	
	
	public synchronized void setArtifact2(int newValue) {
		this.m_iArtifact2 = newValue;
	}	
	
	public synchronized void setArtifact3(int newValue) {
		this.m_iArtifact3 = newValue;
	}	
	
	public synchronized void setArtifact4(int newValue) {
		this.m_iArtifact4 = newValue;
	}	
	
	public synchronized void setProgression(int newValue) {
		this.m_iProgression = newValue;
	}	

	public synchronized void setWeapon (int newValue) {
		this.m_iWeapon = newValue;
	}
	
	public synchronized void setPistolBulletRemaining (int newValue) {
		this.m_iPistolBulletRemaining = newValue;
	}

	public synchronized void setRiffleBulletRemaining (int newValue) {
		this.m_iRiffleBulletRemaining = newValue;
	}
	
	public synchronized void setBazokaBulletRemaining (int newValue) {
		this.m_iBazokaBulletRemaining = newValue;
	}
	
	/**
	 * Getters are synchronized so a read on one thread sees the latest value set through a
	 * synchronized setter on another.
	 */
	public synchronized int saved() {
		return this.m_iSaved;
	}

	public synchronized int level() {
		return this.m_iLevel;
	}

	public synchronized int score() {
		return this.m_iScore;
	}

	public synchronized int live() {
		return this.m_iLive;
	}
	
	public synchronized int music() {
		return this.m_iMusic;
	}
	
	public synchronized int sound() {
		return this.m_iSound;
	}	
	
	public synchronized int removeAds() {
		return this.m_iRemoveAds;
	}	
	
	public synchronized int armor() {
		return this.m_iArmor;
	}	
	
	public synchronized int artifact1() {
		return this.m_iArtifact1;
	}	

	public synchronized int artifact2() {
		return this.m_iArtifact2;
	}	

	public synchronized int artifact3() {
		return this.m_iArtifact3;
	}	
	
	public synchronized int artifact4() {
		return this.m_iArtifact4;
	}	
	
	public synchronized int progression() {
		return this.m_iProgression;
	}

	public synchronized int weapon () {
		return this.m_iWeapon;
	}

	public synchronized int pistolBulletRemaining () {
		return this.m_iPistolBulletRemaining;
	}

	public synchronized int riffleBulletRemaining () {
		return this.m_iRiffleBulletRemaining;
	}
	
	public synchronized int bazokaBulletRemaining () {
		return this.m_iBazokaBulletRemaining;
	}
	
	/**
	 * Restores defaults in memory only; the file is left as it is until update() runs.
	 */
	public synchronized void resetValues() {
		m_iSaved = 0;
		m_iLevel = 1;
		m_iScore = 0;
		m_iLive = 0;
		m_iMusic = 1;
		m_iSound = 1;
		m_iRemoveAds = 0;
		m_iArmor = 10;
		m_iArtifact1 = 0;
		m_iArtifact2 = 0;
		m_iArtifact3 = 0;
		m_iArtifact4 = 0;
		m_iProgression = 0;
		m_iWeapon = 0;
		m_iPistolBulletRemaining = 50;
		m_iRiffleBulletRemaining = 10;
		m_iBazokaBulletRemaining = 2;
	}

  /**
   * Reads the whole file one char at a time, using the platform default charset, then assigns
   * tokens to fields in write order. Each hasMoreTokens guard lets a shorter file leave the later
   * fields unchanged, and tokens beyond the seventeenth are ignored. For example, "1|3|1200" sets
   * saved=1, level=3 and score=1200 and leaves the rest as they were.
   */
  public synchronized boolean load() {
    try {
      StringBuffer strContent = new StringBuffer("");
      FileInputStream fis = m_context.openFileInput(m_strFilename);
      InputStreamReader isr = new InputStreamReader(fis);
      int ch;
      while ((ch = isr.read()) != -1)
        strContent.append((char) ch);
      isr.close();
      fis.close();
      // StringTokenizer skips empty tokens, so "0||5" yields two tokens, and 5 goes into level
      // rather than score.
      StringTokenizer st = new StringTokenizer(strContent.toString(), "|");
      if (st.hasMoreTokens()) m_iSaved = Integer.valueOf(st.nextToken()).intValue();
      if (st.hasMoreTokens()) m_iLevel = Integer.valueOf(st.nextToken()).intValue();
      if (st.hasMoreTokens()) m_iScore = Integer.valueOf(st.nextToken()).intValue();
      if (st.hasMoreTokens()) m_iLive = Integer.valueOf(st.nextToken()).intValue();      
      if (st.hasMoreTokens()) m_iMusic = Integer.valueOf(st.nextToken()).intValue();        
      if (st.hasMoreTokens()) m_iSound = Integer.valueOf(st.nextToken()).intValue();
      if (st.hasMoreTokens()) m_iRemoveAds = Integer.valueOf(st.nextToken()).intValue();
      if (st.hasMoreTokens()) m_iArmor = Integer.valueOf(st.nextToken()).intValue();
      if (st.hasMoreTokens()) m_iArtifact1 = Integer.valueOf(st.nextToken()).intValue();
      if (st.hasMoreTokens()) m_iArtifact2 = Integer.valueOf(st.nextToken()).intValue();
      if (st.hasMoreTokens()) m_iArtifact3 = Integer.valueOf(st.nextToken()).intValue();      
      if (st.hasMoreTokens()) m_iArtifact4 = Integer.valueOf(st.nextToken()).intValue();        
      if (st.hasMoreTokens()) m_iProgression = Integer.valueOf(st.nextToken()).intValue();
      if( st.hasMoreTokens()) m_iWeapon = Integer.valueOf(st.nextToken()).intValue();
      if( st.hasMoreTokens()) m_iPistolBulletRemaining = Integer.valueOf(st.nextToken()).intValue();
      if( st.hasMoreTokens()) m_iRiffleBulletRemaining = Integer.valueOf(st.nextToken()).intValue();
      if( st.hasMoreTokens()) m_iBazokaBulletRemaining = Integer.valueOf(st.nextToken()).intValue();
      // Reached only when the file was read and every present token parsed as an int.
      return true;
    }
    catch (FileNotFoundException e) {}
    catch (IOException e) {}
    catch (Exception e) {}
    // Returns false for a missing file, an I/O error, or a token that is not an integer, which
    // Integer.valueOf rejects with NumberFormatException.
    return false;
  }

  /**
   * Deletes the old file, then writes all 17 values in the order load() reads them. With defaults
   * the content is "0|1|0|0|1|1|0|10|0|0|0|0|0|0|50|10|2". Any exception is swallowed, so a failed
   * write gives no signal to the caller.
   */
  public synchronized void update() {
    try {
      delete();
      FileOutputStream fos = m_context.openFileOutput(m_strFilename, Context.MODE_PRIVATE);
      OutputStreamWriter osw = new OutputStreamWriter(fos);
      String content = (new StringBuilder(String.valueOf(m_iSaved)))
      .append("|").append(m_iLevel)
      .append("|").append(m_iScore)
      .append("|").append(m_iLive)      
      .append("|").append(m_iMusic)        
      .append("|").append(m_iSound)
      .append("|").append(m_iRemoveAds)
      .append("|").append(m_iArmor)
      .append("|").append(m_iArtifact1)
      .append("|").append(m_iArtifact2)
      .append("|").append(m_iArtifact3)
      .append("|").append(m_iArtifact4)        
      .append("|").append(m_iProgression)
      .append ("|").append (m_iWeapon)
      .append ("|").append (m_iPistolBulletRemaining)
      .append ("|").append (m_iRiffleBulletRemaining)
      .append ("|").append (m_iBazokaBulletRemaining)
      .toString();
      // flush() pushes the writer's buffered chars to the stream before the streams are closed.
      osw.write(content);
      osw.flush();
      osw.close();
      fos.close();
    }
    catch (Exception e) {}
  }

  /**
   * Writes the same 17-value line as update() without deleting first; only the constructor calls
   * it, after a failed load().
   */
  private synchronized void saveNew() {
    try {
      FileOutputStream fos = m_context.openFileOutput(m_strFilename, Context.MODE_PRIVATE);
      OutputStreamWriter osw = new OutputStreamWriter(fos);
      String content = (new StringBuilder(String.valueOf(m_iSaved)))
      .append("|").append(m_iLevel)
      .append("|").append(m_iScore)
      .append("|").append(m_iLive)      
      .append("|").append(m_iMusic)        
      .append("|").append(m_iSound)
      .append("|").append(m_iRemoveAds)
      .append("|").append(m_iArmor)
      .append("|").append(m_iArtifact1)
      .append("|").append(m_iArtifact2)
      .append("|").append(m_iArtifact3)
      .append("|").append(m_iArtifact4)        
      .append("|").append(m_iProgression)
      .append ("|").append (m_iWeapon)
      .append ("|").append (m_iPistolBulletRemaining)
      .append ("|").append (m_iRiffleBulletRemaining)
      .append ("|").append (m_iBazokaBulletRemaining)
      .toString();      
      osw.write(content);
      osw.flush();
      osw.close();
      fos.close();
    }
    catch (Exception e) {}
  }

  /**
   * Removes the save file only; values in memory stay as they are, and the boolean result of
   * deleteFile is ignored.
   */
  public synchronized void delete() {
    try {
      m_context.deleteFile(m_strFilename);
    }
    catch (Exception e) {}
  }
}
