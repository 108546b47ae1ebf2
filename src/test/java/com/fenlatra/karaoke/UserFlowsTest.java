/*
 * Drives the app as a user would through AppHost: taps at camera coordinates, key events, dialog
 * buttons and lifecycle calls, with the main looper advanced in step with the wall clock between
 * actions. Each test then checks scenes, texts and settings. play, buyFullVersion and pressBack
 * bundle common gestures with the waits they need. installStore must run before AppHost so that
 * the bind finds the store, and the After method resets the static sAnswerPaid so a paid answer
 * never carries into the next test. Tests that start the app a second time check what the database
 * kept.
 */
package com.fenlatra.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;

import com.android.vending.billing.IMarketBillingService;
import com.android.vending.billing.MarketBillingService;
import com.fenlatra.karaoke.ForBilling.BillingHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.andengine.audio.music.Music;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** What a user does in the app, each run the way a user runs it, then the branches it rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class UserFlowsTest {
	/**
	 * Camera-unit points the tests tap: the two page arrows near the bottom, and the menu, restart
	 * and stop/start buttons along the top.
	 */
	static final float[] BACKWARD = {512, 618};
	static final float[] FORWARD = {768, 618};
	static final float[] TO_MENU = {150, 38};
	static final float[] RENEW = {640, 38};
	static final float[] STOP = {1126, 38};

	/** Touches song button i and waits until its karaoke scene has started. */
	static KaraokeScene play(AppHost app, int i) {
		// Only a down event is sent; the loading overlay must show at once, and the scene then
		// gets up to ten seconds to appear.
		float[] button = app.songButton(i);
		app.touch(MotionEvent.ACTION_DOWN, button[0], button[1]);
		assertTrue(app.main.inactive_rectangle.isVisible());
		AppHost.advanceUntil(() -> app.main.getEngine().getScene() instanceof KaraokeScene, 10000);
		return (KaraokeScene) app.main.getEngine().getScene();
	}

	@After
	public void storeAnswersUnpaidAgain() {
		// The store's answer is a static shared by every test, so it is put back after each one.
		MarketBillingService.sAnswerPaid = false;
	}

	/** Touches the locked song on the first page and answers "Ок" to the offer. */
	static void buyFullVersion(AppHost app) {
		// Button 1 on the first page is the gray, locked song, so touching it brings up the
		// purchase offer instead of playing.
		float[] button = app.songButton(1);
		app.touch(MotionEvent.ACTION_DOWN, button[0], button[1]);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Этот функционал доступен в полной версии. Купить полную версию за 49 рублей?",
				shadowOf(offer).getMessage().toString());
		// The positive button starts the purchase, and 100 ms lets the posted messages run.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.advance(100);
	}

	static void pressBack(AppHost app) {
		// A key press is sent as its down and up pair.
		app.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		app.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppHost.advance(100);
	}

	@Test
	public void browseTurnsPagesBothWaysWithWrapAround() throws Exception {
		AppHost app = new AppHost();
		Main main = app.main;
		// Kept to check that turning the page swaps to a different background.
		int bg = Main.crnt_bg_id;
		app.tap(FORWARD[0], FORWARD[1]);
		AppHost.advance(50);
		app.tap(FORWARD[0], FORWARD[1]); // ignored: the flip runs
		// 1200 ms covers the flip; the second tap during it must not have turned another page.
		AppHost.advance(1200);
		assertEquals("2", main.crnt_page.getText());
		assertEquals("Натали - Ветер с моря дул | 90-е | white", app.describeSongButton(0));
		assertEquals("Демо - Песня два | Рок | gray", app.describeSongButton(1));
		assertEquals("Любовь Успенская - Кабриолет | Шансон | white", app.describeSongButton(2));
		// The old background has faded out fully and the new one has faded in.
		assertTrue(bg != Main.crnt_bg_id);
		assertEquals(0f, main.bg_list.get(bg).getAlpha(), 0);
		assertEquals(1f, main.bg_list.get(Main.crnt_bg_id).getAlpha(), 0);

		main.inactive_rectangle.setVisible(true);
		app.tap(FORWARD[0], FORWARD[1]); // ignored: the loading overlay shows
		main.inactive_rectangle.setVisible(false);
		app.tap(FORWARD[0], FORWARD[1]);
		AppHost.advance(1200);
		// Forward from page 2 wraps around to page 1.
		assertEquals("1", main.crnt_page.getText());
		// Six songs at three to a page make two pages; dropping the sixth leaves page 2 with two
		// songs.
		main.mSongList.song_names.remove(5);
		// Backward from page 1 wraps around to the last page.
		app.tap(BACKWARD[0], BACKWARD[1]);
		AppHost.advance(1200);
		assertEquals("2", main.crnt_page.getText());
		assertEquals("Демо - Песня два | Рок | gray", app.describeSongButton(1));
		// A slot with no song hides its button.
		assertFalse(main.mSongList.songButtons.get(2).isVisible());

		main.bg_list.remove(Main.crnt_bg_id == 0 ? 1 : 0); // one background left: it stays
		Main.crnt_bg_id = 0;
		// Run on another thread with a five-second limit, so the test fails rather than hangs if
		// no pick comes back; with one background the only answer is 0.
		assertEquals(0, (int) CompletableFuture.supplyAsync(main::getNewRandomBgID).get(5, TimeUnit.SECONDS));
		app.tap(FORWARD[0], FORWARD[1]);
		AppHost.advance(500);
		// The lone background stays fully shown through a page turn.
		assertEquals(1f, main.bg_list.get(0).getAlpha(), 0);
	}

	@Test
	public void playingAFreeSongShowsRowsAndBackgroundsAtTheirTimes() {
		AppHost app = new AppHost();
		// Song button 2 on the first page is free, so it plays without an offer.
		KaraokeScene scene = play(app, 2);
		assertFalse(app.main.inactive_rectangle.isVisible());
		assertTrue(scene.song.isPlaying());
		assertEquals("Строка один: ля-ля-ля", scene.song_row1.getText());
		assertEquals("Строка два: ля-ля-ля", scene.song_row2.getText());
		assertEquals("", scene.ticker_text1.getText());
		// Once the first row has started, the first ticker line fills in while the second stays
		// empty.
		AppHost.advance(1200);
		assertEquals("Строка один: ля-ля-ля", scene.ticker_text1.getText());
		assertEquals("", scene.ticker_text2.getText());
		// After the second row starts, the first display line moves on to row three.
		AppHost.advance(2000);
		assertEquals("Строка два: ля-ля-ля", scene.ticker_text2.getText());
		assertEquals("Строка три: ля-ля-ля", scene.song_row1.getText());
		assertEquals(1f, scene.mSongBGList.bgList.get(0).getAlpha(), 0);
		// Between these checks the second and then the third background take over, each one hiding
		// the one before.
		AppHost.advance(2000);
		assertEquals("Строка три: ля-ля-ля", scene.ticker_text1.getText());
		assertEquals(1f, scene.mSongBGList.bgList.get(1).getAlpha(), 0);
		assertEquals(0f, scene.mSongBGList.bgList.get(0).getAlpha(), 0);
		AppHost.advance(4000);
		assertEquals("Строка пять: ля-ля-ля", scene.ticker_text1.getText());
		assertEquals(1f, scene.mSongBGList.bgList.get(2).getAlpha(), 0);
		assertEquals(0f, scene.mSongBGList.bgList.get(1).getAlpha(), 0);
	}

	@Test
	public void karaokeControlsStopStartRestartAndLeave() throws Exception {
		AppHost app = new AppHost();
		KaraokeScene scene = play(app, 0);
		// Stop pauses the song and turns the button into Start, using the other icon tile and
		// showing a prompt row.
		app.tap(STOP[0], STOP[1]);
		assertEquals("Старт", scene.textStopButton.getText());
		assertEquals(1, scene.playStopButtonIcon.getCurrentTileIndex());
		assertEquals("Нажмите 'Старт' чтобы начать песню.", scene.song_row1.getText());
		assertFalse(scene.song.isPlaying());
		// A second tap resumes the song.
		app.tap(STOP[0], STOP[1]);
		assertEquals("Стоп", scene.textStopButton.getText());
		assertEquals(0, scene.playStopButtonIcon.getCurrentTileIndex());
		assertTrue(scene.song.isPlaying());
		AppHost.advance(1200);
		assertEquals("Строка один: ля-ля-ля", scene.ticker_text1.getText());
		// Restart clears the ticker and keeps playing.
		app.tap(RENEW[0], RENEW[1]);
		AppHost.advance(100);
		assertEquals("", scene.ticker_text1.getText());
		assertTrue(scene.song.isPlaying());
		// Waiting out the whole song length ends playback, and the button goes back to Start.
		AppHost.advance(AppHost.songMs);
		assertEquals("Старт", scene.textStopButton.getText());
		assertFalse(scene.song.isPlaying());
		// Music's player field is private, so it is fetched by reflection to check, after leaving,
		// that it was released.
		Field player = Music.class.getDeclaredField("mMediaPlayer");
		player.setAccessible(true);
		MediaPlayer music = (MediaPlayer) player.get(scene.song);
		app.tap(TO_MENU[0], TO_MENU[1]);
		AppHost.advance(100);
		assertTrue(app.main.getEngine().getScene() == Main.menuScene);
		// Leaving the scene drops its song reference.
		assertEquals(null, scene.song);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState()); // released
	}

	@Test
	public void lockedSongAsksToBuyAndTheStoreAnswersUnpaid() {
		ArrayList<Bundle> requests = new ArrayList<Bundle>();
		// Records each request the app sends, then answers as the default store does: supported,
		// and unpaid for purchases.
		AppHost.installStore(new MarketBillingService() {
			@Override
			public Bundle sendBillingRequest(Bundle request) {
				requests.add(request);
				return super.sendBillingRequest(request);
			}
		});
		AppHost app = new AppHost();
		buyFullVersion(app);
		// The purchase is the last request recorded.
		Bundle purchase = requests.get(requests.size() - 1);
		assertEquals(IMarketBillingService.REQUEST_PURCHASE, purchase.getString(IMarketBillingService.BILLING_REQUEST));
		assertEquals("karaokestyle_full", purchase.getString(IMarketBillingService.ITEM_ID));
		// The store answered CANCELED, so the purchase reads as not bought.
		assertFalse(BillingHelper.latestPurchase.isPurchased());
		AppHost.advance(1000);
		// Nothing unlocks: the song stays gray and the menu stays on screen.
		assertFalse(Main.mConfig.is_full_version);
		assertEquals("Демо - Песня один | 70-е | gray", app.describeSongButton(1));
		assertSame(Main.menuScene, app.main.getEngine().getScene());
	}

	@Test
	public void buyingWithoutBillingSaysItCannot() {
		// With no store installed, BillingHelper holds no service and sendRequest answers
		// unavailable, so the app is expected to say it can't buy.
		AppHost app = new AppHost();
		buyFullVersion(app);
		assertEquals("Невозможно купить", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void completedPurchaseUnlocksEverySongForGood() {
		// For this test the store answers PURCHASED.
		AppHost.installStore(new MarketBillingService());
		MarketBillingService.sAnswerPaid = true;
		AppHost app = new AppHost();
		buyFullVersion(app);
		assertEquals("Теперь вам доступны все песни!", ShadowToast.getTextOfLatestToast());
		AppHost.advance(1000);
		assertEquals("Демо - Песня один | 70-е | white", app.describeSongButton(1));
		// Closing the app and starting it again checks that the full version is kept in the
		// database, not only in memory.
		app.controller.pause().stop().destroy();

		AppHost again = new AppHost();
		assertEquals("Демо - Песня один | 70-е | white", again.describeSongButton(1));
		// The song that was locked now plays.
		assertEquals("Строка один: ля-ля-ля", play(again, 1).song_row1.getText());
	}

	@Test
	public void backKeyLeavesASongThenAsksForAVoteOnlyUntilVoted() {
		AppHost app = new AppHost();
		KaraokeScene scene = play(app, 0);
		// The first Back from a song returns to the menu and releases the song.
		pressBack(app);
		assertSame(Main.menuScene, app.main.getEngine().getScene());
		assertNull(scene.song);
		// Back on the menu asks for a vote; Ok opens the app's store page and closes the app.
		pressBack(app);
		Button ok = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Ок!", ok.getText().toString());
		ok.performClick();
		AppHost.advance(100);
		assertEquals("market://details?id=com.fenlatra.karaoke", shadowOf(app.main).getNextStartedActivity().getDataString());
		assertTrue(app.main.isFinishing());
		app.controller.pause().stop().destroy();

		// Once voted, Back on the menu closes the app straight away, with no prompt.
		AppHost again = new AppHost();
		pressBack(again);
		assertTrue(again.main.isFinishing());
	}

	@Test
	public void ratingPromptLaterClosesWithoutVoting() {
		AppHost app = new AppHost();
		pressBack(app);
		// Choosing later closes the app without marking it voted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.advance(100);
		assertTrue(app.main.isFinishing());
		assertFalse(Main.mConfig.isVoted());
	}

	@Test
	public void leavingStopsTheSongAndSavesReturningShowsTheMenu() {
		AppHost app = new AppHost();
		KaraokeScene scene = play(app, 0);
		// The start count isn't written until the app pauses.
		assertNull(Main.db.loadSettings().get("app_starts"));
		// Pausing stops the song and saves the settings; resuming shows the menu.
		app.controller.pause();
		assertNull(scene.song);
		assertEquals("1", Main.db.loadSettings().get("app_starts"));
		app.controller.resume();
		assertSame(Main.menuScene, app.main.getEngine().getScene());

		float[] button = app.songButton(0); // leaving while the song loads
		app.touch(MotionEvent.ACTION_DOWN, button[0], button[1]);
		// Waits until the scene exists and its second ticker is built, so the pause lands while
		// the song is still loading.
		AppHost.advanceUntil(() -> app.main.karaoke_scene != null && app.main.karaoke_scene.ticker_text2 != null, 5000);
		app.controller.pause().resume();
		AppHost.advance(500);
		// Half a second later the app is still on the menu and the loading overlay is gone.
		assertSame(Main.menuScene, app.main.getEngine().getScene());
		assertFalse(app.main.inactive_rectangle.isVisible());
	}
}
