/*
 * Runs app classes against song files held in memory. Before each test, a mocked AssetManager
 * serves the files map through open and list and fails every openFd, and a mocked Main that
 * returns this AssetManager is set as Main.main_link. Each test writes the files it needs, builds
 * the class under test, and then checks the parsed result or whether back was called. Only the
 * background test reads a real asset, a single image.
 */
package com.fenlatra.karaoke;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.content.res.AssetManager;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;

import org.andengine.engine.Engine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the scenes rest on, read from song files that each test lays out. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * One fixed time line, from one second to two, reused by every row a test writes.
	 */
	static final String TIMES = "00:00:01,000 --> 00:00:02,000\n";

	/**
	 * Keyed by asset path; the TreeMap keeps list answers in sorted path order.
	 */
	final TreeMap<String, byte[]> files = new TreeMap<String, byte[]>();

	@Before
	public void assetsFromFiles() throws IOException {
		AssetManager assets = mock(AssetManager.class);
		when(assets.open(anyString())).thenAnswer(call -> {
			byte[] data = files.get(call.getArgument(0, String.class));
			// A path not in the map fails the way a missing asset does, with
			// FileNotFoundException.
			if (data == null) throw new FileNotFoundException(call.getArgument(0));
			return new ByteArrayInputStream(data);
		});
		// Every openFd fails, so no song's music can be opened in these tests; the nomp3 case
		// depends on this.
		when(assets.openFd(anyString())).thenThrow(new FileNotFoundException());
		// Answers a folder listing with the first path segment under that folder, without
		// duplicates. For example, with songs/a/name.txt and songs/d/d.srt in the map,
		// list("songs") gives a and d.
		when(assets.list(anyString())).thenAnswer(call -> files.keySet().stream()
				.filter(path -> path.startsWith(call.getArgument(0) + "/"))
				.map(path -> path.substring(call.getArgument(0, String.class).length() + 1).split("/")[0])
				.distinct().toArray(String[]::new));
		Main main = mock(Main.class);
		when(main.getAssets()).thenReturn(assets);
		when(main.getApplicationContext()).thenReturn(main);
		when(main.getEngine()).thenReturn(new Engine(null));
		// The classes under test are built with no context argument, so they are expected to reach
		// the mock through this static.
		Main.main_link = main;
	}

	void file(String path, String text) {
		files.put(path, text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void rowTimesParseOnlyFromTheirExactForm() {
		// 00:01:02,500 is 62500 ms and 00:01:05,500 is 65500 ms. Ten characters over three seconds
		// gives 3, so the rate is expected as a whole number.
		SongRow row = new SongRow("1", "00:01:02,500 --> 00:01:05,500", "0123456789");
		assertEquals(62500, row.timeStart);
		assertEquals(65500, row.timeEnd);
		assertEquals(3, row.charactersPerSecond, 0);
		// A single-dash arrow, or dashes in place of colons, leaves both times at 0 and the rate
		// at 0.
		SongRow tooShort = new SongRow("2", "00:00:01,000 -> 00:00:02,000", "text");
		assertEquals(0, tooShort.timeStart + tooShort.timeEnd);
		SongRow wrongForm = new SongRow("3", "00-00-01,000 --> 00-00-02,000", "text");
		assertEquals(0, wrongForm.timeStart + wrongForm.timeEnd);
		assertEquals(0, wrongForm.charactersPerSecond, 0);
	}

	@Test
	public void srtRowsAreReadBlockByBlockUpToAnUnendedLastBlock() {
		// Blocks are split by blank lines. The extra blank line before block 3 and the missing
		// final newline must still yield three rows.
		file("songs/s/s.srt", "1\n" + TIMES + "one\n\n2\n" + TIMES + "two\n\n\n3\n" + TIMES + "three");
		KaraokeScene scene = spy(new KaraokeScene());
		scene.loadSong("s");
		ArrayList<String> texts = new ArrayList<String>();
		for (SongRow row : scene.songRows) texts.add(row.text);
		assertEquals(Arrays.asList("one", "two", "three"), texts);
		verify(scene, never()).back();
	}

	@Test
	public void badSongFilesLeaveTheScene() {
		// four has a fourth line in its first block and one has only a single row; both are
		// expected to make loadSong call back.
		file("songs/four/four.srt", "1\n" + TIMES + "one\nfourth line\n\n2\n" + TIMES + "two\n");
		file("songs/one/one.srt", "1\n" + TIMES + "only row\n");
		file("songs/nomp3/nomp3.srt", "1\n" + TIMES + "one\n\n2\n" + TIMES + "two\n");
		for (String song : new String[] {"four", "one"}) {
			KaraokeScene scene = spy(new KaraokeScene());
			scene.loadSong(song);
			verify(scene).back();
		}
		// nomp3's text is well formed, but its music can't be opened because openFd always fails
		// here, so onLoadResources is expected to back out.
		KaraokeScene scene = spy(new KaraokeScene());
		scene.onLoadResources("nomp3");
		verify(scene).back();
	}

	@Test
	public void songFoldersNeedANameAndAGenre() {
		// Only folder a has exactly a name and a genre: b has one line, c has three, and d has no
		// name.txt. The expected list therefore holds just a's name, genre and folder.
		file("songs/a/name.txt", "Name\nGenre\n");
		file("songs/b/name.txt", "Name only\n");
		file("songs/c/name.txt", "Name\nGenre\nExtra\n");
		file("songs/d/d.srt", "");
		assertEquals(Arrays.asList(Arrays.asList("Name", "Genre", "a")), new SongList().song_names);
	}

	@Test
	public void songBackgroundsStartAtTheMinutesAndSecondsOfTheirNames() throws IOException {
		// Read from the application's real assets, not from the mock.
		byte[] image = RuntimeEnvironment.getApplication().getAssets().open("gfx/button_genre.png").readAllBytes();
		files.put("songs/s/bg_00_00.jpg", image);
		files.put("songs/s/bg_01_30.jpg", image);
		files.put("songs/s/a.jpg", image);
		file("songs/s/s.srt", "");
		KaraokeScene scene = new KaraokeScene();
		SongBGList backgrounds = new SongBGList("s", scene);
		// bg_01_30 means one minute thirty, which is 90000 ms. a.jpg doesn't follow the bg_ form
		// and is skipped, so only two backgrounds reach the scene.
		assertEquals(Arrays.asList(0, 90000), backgrounds.bgListTimeToStart);
		assertEquals(2, scene.getChildCount());
		// The first background starts fully shown and the next one starts hidden.
		assertEquals(1f, backgrounds.bgList.get(0).getAlpha(), 0);
		assertEquals(0f, backgrounds.bgList.get(1).getAlpha(), 0);

		// Folder t has one bg_ image and one image named otherwise, so only one background is
		// added.
		files.put("songs/t/bg_00_00.jpg", image);
		files.put("songs/t/cover.jpg", image);
		KaraokeScene misnamed = new KaraokeScene();
		new SongBGList("t", misnamed);
		assertEquals(1, misnamed.getChildCount());
	}
}
