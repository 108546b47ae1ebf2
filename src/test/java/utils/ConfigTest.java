/*
 * Checks that Config's values survive a restart through the SQLite database, and that the
 * full-version flag is tied to the device. The first test uses AppHost for two full starts. The
 * second builds SQLBase and Config directly over the application, with a mocked Main that only
 * supplies that context, and changes ANDROID_ID to see which stored values unlock.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;

import com.fenlatra.karaoke.AppHost;
import com.fenlatra.karaoke.ForBilling.BillingService;
import com.fenlatra.karaoke.Main;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings in SQLite, and the full-version check they hold. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class ConfigTest {
	@Test
	public void settingsPersistFromOneStartToTheNextAndClosingClosesTheDatabase() {
		AppHost app = new AppHost();
		Main.mConfig.setSnoozeTime(5);
		// Destroying the activity must close the database and stop BillingService.
		app.controller.pause().stop().destroy();
		assertFalse(Main.db.db.isOpen());
		assertEquals(BillingService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

		new AppHost();
		// The second start counts 2 and reads back the snooze time of 5.
		assertEquals("2", Main.mConfig.getTotalAppStarts());
		assertEquals(5, Main.mConfig.getSnoozeTime());
	}

	@Test
	public void onlyTheHashForThisDeviceUnlocksTheFullVersion() {
		Application context = RuntimeEnvironment.getApplication();
		Main.main_link = mock(Main.class);
		when(Main.main_link.getApplicationContext()).thenReturn(context);
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-a");
		SQLBase db = new SQLBase(context);
		Config config = new Config(db);
		assertFalse(config.is_full_version);

		// A plain "1" under full_version, written straight to the table, doesn't unlock.
		Hashtable<String, String> forged = new Hashtable<String, String>();
		forged.put("full_version", "1");
		db.saveSettings(forged);
		assertFalse(new Config(db).is_full_version);

		// Saved through Config, the stored value is tied to this device's ANDROID_ID and unlocks.
		config.setFullVersion(true);
		config.saveSettings();
		assertTrue(new Config(db).is_full_version);

		// The same stored value read under another ANDROID_ID doesn't unlock.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-b");
		assertFalse(new Config(db).is_full_version);
	}
}
