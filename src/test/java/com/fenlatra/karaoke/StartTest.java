/*
 * Boots the app through AppHost on a 640 by 360 landscape screen and gathers the menu title, the
 * page number and the first three song buttons into one text. It prints that text and compares it
 * with the expected menu. It also expects a fresh install to count its first start.
 */
package com.fenlatra.karaoke;

import static org.junit.Assert.assertEquals;

import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The README's start: launches the app and prints what the menu shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class StartTest {
	@Test
	public void startShowsTheMenu() {
		AppHost app = new AppHost();
		Main main = app.main;
		String title = null;
		// If the menu held more than one Text, the last one found would win.
		for (int i = 0; i < Main.menuScene.getChildCount(); i++) {
			if (Main.menuScene.getChildByIndex(i) instanceof Text) title = ((Text) Main.menuScene.getChildByIndex(i)).getText();
		}
		StringBuilder shown = new StringBuilder();
		shown.append("title: ").append(title).append('\n');
		shown.append("page: ").append(main.crnt_page.getText()).append('\n');
		for (int i = 0; i < 3; i++) shown.append("song ").append(i + 1).append(": ").append(app.describeSongButton(i)).append('\n');
		System.out.print(shown);

		assertEquals("title: Выбери песню!\npage: 1\n"
				+ "song 1: Юлия Савичева - Если в сердце живёт любовь | 2000-е | white\n"
				+ "song 2: Демо - Песня один | 70-е | gray\n"
				+ "song 3: Мираж - Музыка нас связала | 80-е | white\n", shown.toString());
		// The start count is kept as text, so the first start compares as "1".
		assertEquals("1", Main.mConfig.getTotalAppStarts());
	}
}
