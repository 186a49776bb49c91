/*
 * Tests NvRegister, which keeps the save as 17 integer fields joined by | in a private file. A
 * missing file gets the defaults written. Each setter's value lands in its own place and reads
 * back after a fresh load. A short file takes the rest from the defaults without being rewritten.
 * A field that does not parse makes the file be rewritten from the fields read before it plus the
 * defaults.
 */
package com.gallevio.soldier1945;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The save file: 17 fields joined by "|". */
@RunWith(RobolectricTestRunner.class)
public class NvRegisterTest {
	static final String FILE = "css1945freev120.nyr";
	static final String DEFAULTS = "0|1|0|0|1|1|0|10|0|0|0|0|0|0|50|10|2";

	NvRegister register() {
		return new NvRegister(RuntimeEnvironment.getApplication(), FILE);
	}

	@Test
	public void noFileWritesTheDefaults() throws Exception {
		assertEquals(1, register().level());
		assertEquals(DEFAULTS, GameHost.file(FILE));
	}

	@Test
	public void valuesComeBackInTheirPlaces() throws Exception {
		NvRegister r = register();
		// Each field gets a distinct value, in file order, so two swapped places would show in
		// either assertion.
		int[] v = { 1, 4, 2300, 3, 0, 0, 513, 40, 5, 6, 7, 1, 99, 2, 45, 9750, 30 };
		r.setSaved(v[0]); r.setLevel(v[1]); r.setScore(v[2]); r.setLive(v[3]); r.setMusic(v[4]); r.setSound(v[5]);
		r.setRemoveAds(v[6]); r.setArmor(v[7]); r.setArtifact1(v[8]); r.setArtifact2(v[9]); r.setArtifact3(v[10]);
		r.setArtifact4(v[11]); r.setProgression(v[12]); r.setWeapon(v[13]); r.setPistolBulletRemaining(v[14]);
		r.setRiffleBulletRemaining(v[15]); r.setBazokaBulletRemaining(v[16]);
		r.update();
		assertEquals("1|4|2300|3|0|0|513|40|5|6|7|1|99|2|45|9750|30", GameHost.file(FILE));
		r = register();
		int[] back = { r.saved(), r.level(), r.score(), r.live(), r.music(), r.sound(), r.removeAds(), r.armor(), r.artifact1(),
				r.artifact2(), r.artifact3(), r.artifact4(), r.progression(), r.weapon(), r.pistolBulletRemaining(),
				r.riffleBulletRemaining(), r.bazokaBulletRemaining() };
		// Comparing the arrays as text reports the whole row when any place differs.
		assertEquals(java.util.Arrays.toString(v), java.util.Arrays.toString(back));
	}

	@Test
	public void aShortFileKeepsTheDefaultsAfterIt() throws Exception {
		GameHost.file(FILE, "1|7");
		NvRegister r = register();
		assertEquals(7, r.level());
		assertEquals(10, r.armor());
		assertEquals("1|7", GameHost.file(FILE));
	}

	@Test
	public void aBrokenFileIsWrittenAnewFromWhatWasRead() throws Exception {
		GameHost.file(FILE, "1|x|3");
		NvRegister r = register();
		assertEquals(1, r.level());
		assertEquals(0, r.score());
		// Reading stops at x: the leading 1 is kept as the saved field, while level and every
		// field after it, the 3 included, take the defaults, so level is 1 and score 0.
		assertEquals("1" + DEFAULTS.substring(1), GameHost.file(FILE));
	}
}
