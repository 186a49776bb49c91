/*
 * Drives the store dialog through GameHost taps and checks its caps and purchase flows. The first
 * test seeds a save whose amounts sit just under each cap, so taps give "still full" messages; it
 * then lowers them by one step so the same taps start purchase flows, recorded by Billing.Flows.
 * The second test queues paid purchases with Billing.buy. Each inventory query then answers with
 * one thank-you dialog, and the save file is read back to check the totals.
 */
package com.gallevio.soldier1945;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.gallevio.gamelib.NvWindow;
import com.gallevio.iab.Billing;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Store: the store dialog's caps, its purchase flows (unpaid here) and the paid purchases. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobTest {
	static final String SAVE = "css1945freev120.nyr";

	/**
	 * Resetting the shadow after reading makes each call see only dialogs shown since the previous
	 * call, and null when none was shown.
	 */
	static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog.reset();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	@Test
	public void fullItemsGiveTheMessageOthersStartAnUnpaidPurchase() throws Exception {
		// one more armor, machine-gun or bazooka purchase would pass 50, 9750, 9750
		GameHost.file(SAVE, "0|1|0|0|1|1|0|41|0|0|0|0|0|0|50|9651|9741");
		GameHost h = LevelSelectionJobTest.levelSelection();
		Billing.Flows flows = new Billing.Flows();
		h.activity.mHelper = flows;
		NvWindow store = h.window("storedialog");
		h.tap("store");
		h.frames(800);
		assertTrue(store.visible());
		// Once settled after 800 frames, the dialog is centred in the 240 px high screen.
		assertEquals((240 - store.height()) / 2, store.posY(), 0);

		h.tap("ammunition1");
		assertTrue(message().contains("machine-gun ammunition is still full"));
		h.tap("ammunition2");
		assertTrue(message().contains("bazooka ammunition is still full"));
		h.tap("armor");
		assertTrue(message().contains("armor is still full"));
		// No flow was started for any full item, so the recorder's SKU list stays empty.
		assertTrue(flows.m_skus.isEmpty());

		// Each value is one below the first save: 40 + 10 = 50, 9650 + 100 = 9750 and 9740 + 10 =
		// 9750 now reach the caps without passing them.
		h.renderer.m_config.setArmor(40);
		h.renderer.m_config.setRiffleBulletRemaining(9650);
		h.renderer.m_config.setBazokaBulletRemaining(9740);
		for (String item : new String[] { "ammunition1", "ammunition2", "armor", "noads" }) h.tap(item);
		// The recorded SKUs come in tap order, one per tap.
		assertEquals(Arrays.asList(MainActivity.SKU_AMMUNITION1, MainActivity.SKU_AMMUNITION2, MainActivity.SKU_ARMOR, MainActivity.SKU_ADREMOVED), flows.m_skus);
		assertNull(message()); // unpaid: nothing added, nothing said
		assertEquals(40, h.renderer.m_config.armor());
		assertEquals(0, h.renderer.m_config.removeAds());

		h.tap("ok");
		h.frames(800);
		// After OK and 800 frames, the dialog is off screen.
		assertFalse(store.visible());
	}

	@Test
	public void paidPurchasesAreAddedUpToTheirCaps() throws Exception {
		GameHost.file(SAVE, "0|1|0|0|1|1|0|45|0|0|0|0|0|0|50|10|9745");
		GameHost h = LevelSelectionJobTest.levelSelection();
		for (String sku : new String[] { MainActivity.SKU_ARMOR, MainActivity.SKU_AMMUNITION1, MainActivity.SKU_AMMUNITION2 })
			Billing.buy(h.activity.mHelper, sku);
		h.activity.mHelper.queryInventoryAsync(h.activity.mGotInventoryListener);
		assertEquals("Thank you for purchasing armor!", message());
		h.activity.mHelper.queryInventoryAsync(h.activity.mGotInventoryListener);
		assertEquals("Thank you for purchasing machine-gun ammunition!", message());
		h.activity.mHelper.queryInventoryAsync(h.activity.mGotInventoryListener);
		assertEquals("Thank you for purchasing bazooka ammunition!", message());
		// Worked: armor 45 + 10 = 55 is capped to 50, machine-gun 10 + 100 = 110, and bazooka 9745
		// + 10 = 9755 is capped to 9750.
		assertEquals("0|1|0|0|1|1|0|50|0|0|0|0|0|0|50|110|9750", GameHost.file(SAVE));

		Billing.buy(h.activity.mHelper, MainActivity.SKU_ADREMOVED);
		h.activity.mHelper.queryInventoryAsync(h.activity.mGotInventoryListener);
		// After the query, removeAds is nonzero and the store's noads button is disabled.
		assertEquals(513, h.renderer.m_config.removeAds());
		assertFalse(h.window("noads").enabled());
	}
}
