package com.fenlatra.karaoke;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.MarketBillingService;
import com.fenlatra.karaoke.ForBilling.BillingService;

import java.time.Duration;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The app's host under Robolectric: launches Main as Android does, creates the BillingService it
 * starts, and runs the main looper (the engine's frames, handlers) in step with the wall clock, since
 * the karaoke scene times its rows by java.util.Date.
 */
public class AppHost {
	/** The playing time that the media "decoder" reports for every song. */
	public static int songMs = 12000;

	public final ActivityController<Main> controller;
	public final Main main;

	/** Puts the store's billing service stand-in on the device, as if the store were installed. */
	public static void installStore(MarketBillingService store) {
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "MarketBillingService"), store);
	}

	public AppHost() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(songMs, 0));
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), Main.class);
		controller = Robolectric.buildActivity(Main.class, launch).setup();
		main = controller.get();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(BillingService.class, service).create();
		advance(2000);
	}

	/** Lets this much time pass on the main looper, in small steps and no faster than the wall clock. */
	public static void advance(long ms) {
		long realStart = System.currentTimeMillis();
		for (long done = 0; done < ms; done += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			long ahead = done + 10 - (System.currentTimeMillis() - realStart);
			if (ahead > 0) {
				try {
					Thread.sleep(ahead);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	/** Advances until the condition holds, failing after the given time. */
	public static void advanceUntil(java.util.function.BooleanSupplier condition, long maxMs) {
		for (long done = 0; !condition.getAsBoolean(); done += 50) {
			if (done > maxMs) throw new AssertionError("condition not reached in " + maxMs + " ms");
			advance(50);
		}
	}

	/** Touches a point given in camera units: down, then up. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void touch(int action, float x, float y) {
		View view = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		float px = x * view.getWidth() / Main.CAMERA_WIDTH;
		float py = y * view.getHeight() / Main.CAMERA_HEIGHT;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, px, py, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Centre of song button i on the menu, in camera units. */
	public float[] songButton(int i) {
		return new float[] {0.01f * Main.CAMERA_WIDTH + 480, Main.CAMERA_HEIGHT * 0.25f + i * 115 + 50};
	}

	/** Name, genre and colour of song button i, as the menu shows them. */
	public String describeSongButton(int i) {
		Sprite button = main.mSongList.songButtons.get(i);
		String name = null;
		String genre = null;
		for (int j = 0; j < button.getChildCount(); j++) {
			IEntity child = button.getChildByIndex(j);
			if (child.getTag() == SongList.TAG_SONG_NAME) name = ((Text) child).getText();
			if (child.getTag() == SongList.TAG_SONG_GENRE) genre = ((Text) child).getText();
		}
		String colour = button.getColor().getRed() == 1f ? "white" : "gray";
		return (button.isVisible() ? "" : "hidden ") + name + " | " + genre + " | " + colour;
	}
}
