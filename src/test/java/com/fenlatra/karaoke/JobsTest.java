package com.fenlatra.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 2 to 8 of the app, each run the way a user runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class JobsTest {
	static final float[] BACKWARD = {512, 618};
	static final float[] FORWARD = {768, 618};
	static final float[] TO_MENU = {150, 38};
	static final float[] RENEW = {640, 38};
	static final float[] STOP = {1126, 38};

	/** Touches song button i and waits until its karaoke scene has started. */
	static KaraokeScene play(AppHost app, int i) {
		float[] button = app.songButton(i);
		app.touch(MotionEvent.ACTION_DOWN, button[0], button[1]);
		assertTrue(app.main.inactive_rectangle.isVisible());
		AppHost.advanceUntil(() -> app.main.getEngine().getScene() instanceof KaraokeScene, 10000);
		return (KaraokeScene) app.main.getEngine().getScene();
	}

	@Test
	public void browseTurnsPagesBothWaysWithWrapAround() {
		AppHost app = new AppHost();
		Main main = app.main;
		int bg = Main.crnt_bg_id;
		app.tap(FORWARD[0], FORWARD[1]);
		AppHost.advance(50);
		app.tap(FORWARD[0], FORWARD[1]); // ignored: the flip runs
		AppHost.advance(1200);
		assertEquals("2", main.crnt_page.getText());
		assertEquals("Натали - Ветер с моря дул | 90-е | white", app.describeSongButton(0));
		assertEquals("Демо - Песня два | Рок | gray", app.describeSongButton(1));
		assertEquals("Любовь Успенская - Кабриолет | Шансон | white", app.describeSongButton(2));
		assertTrue(bg != Main.crnt_bg_id);
		assertEquals(0f, main.bg_list.get(bg).getAlpha(), 0);
		assertEquals(1f, main.bg_list.get(Main.crnt_bg_id).getAlpha(), 0);

		app.tap(FORWARD[0], FORWARD[1]);
		AppHost.advance(1200);
		assertEquals("1", main.crnt_page.getText());
		main.mSongList.song_names.remove(5);
		app.tap(BACKWARD[0], BACKWARD[1]);
		AppHost.advance(1200);
		assertEquals("2", main.crnt_page.getText());
		assertEquals("Демо - Песня два | Рок | gray", app.describeSongButton(1));
		assertFalse(main.mSongList.songButtons.get(2).isVisible());
	}

	@Test
	public void playingAFreeSongShowsRowsAndBackgroundsAtTheirTimes() {
		AppHost app = new AppHost();
		KaraokeScene scene = play(app, 2);
		assertFalse(app.main.inactive_rectangle.isVisible());
		assertTrue(scene.song.isPlaying());
		assertEquals("Строка один: ля-ля-ля", scene.song_row1.getText());
		assertEquals("Строка два: ля-ля-ля", scene.song_row2.getText());
		assertEquals("", scene.ticker_text1.getText());
		AppHost.advance(1200);
		assertEquals("Строка один: ля-ля-ля", scene.ticker_text1.getText());
		assertEquals("", scene.ticker_text2.getText());
		AppHost.advance(2000);
		assertEquals("Строка два: ля-ля-ля", scene.ticker_text2.getText());
		assertEquals("Строка три: ля-ля-ля", scene.song_row1.getText());
		assertEquals(1f, scene.mSongBGList.bgList.get(0).getAlpha(), 0);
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
	public void karaokeControlsStopStartRestartAndLeave() {
		AppHost app = new AppHost();
		KaraokeScene scene = play(app, 0);
		app.tap(STOP[0], STOP[1]);
		assertEquals("Старт", scene.textStopButton.getText());
		assertEquals("Нажмите 'Старт' чтобы начать песню.", scene.song_row1.getText());
		assertFalse(scene.song.isPlaying());
		app.tap(STOP[0], STOP[1]);
		assertEquals("Стоп", scene.textStopButton.getText());
		assertTrue(scene.song.isPlaying());
		AppHost.advance(1200);
		assertEquals("Строка один: ля-ля-ля", scene.ticker_text1.getText());
		app.tap(RENEW[0], RENEW[1]);
		AppHost.advance(100);
		assertEquals("", scene.ticker_text1.getText());
		assertTrue(scene.song.isPlaying());
		AppHost.advance(AppHost.songMs);
		assertEquals("Старт", scene.textStopButton.getText());
		assertFalse(scene.song.isPlaying());
		app.tap(TO_MENU[0], TO_MENU[1]);
		AppHost.advance(100);
		assertTrue(app.main.getEngine().getScene() == Main.menuScene);
		assertEquals(null, scene.song);
	}
}
