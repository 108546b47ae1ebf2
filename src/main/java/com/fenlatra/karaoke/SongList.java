/*
 * Builds the song menu. Each folder under songs/ becomes a name, genre and folder triple, and the
 * triples are shown three per page on three flipping buttons. addSongButtons must run before
 * updateSongButtons, which works only on the buttons it created. Each button's tag marks whether
 * its flip is in progress, and isUpdatingNow uses this to hold back song picks and page changes
 * mid-flip. Touching a button either starts the song or shows a buy request, depending on Main's
 * availability check.
 */
package com.fenlatra.karaoke;

import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;
import org.andengine.util.modifier.IModifier;

import utils.CenteredText;
import utils.MyColors;

public class SongList {
	/**
	 * Tags that tell a button's name text from its genre text when the text is swapped.
	 */
	static int TAG_SONG_NAME = 0;
	static int TAG_SONG_GENRE = 1;
	
	/**
	 * Button tags: UPDATING is set for the whole hide-and-show flip, FREE once it ends.
	 */
	static int TAG_BUTTON_FREE = 10;
	static int TAG_BUTTON_UPDATING = 11;
	
	/**
	 * Zero-based; page p shows song_names entries 3p to 3p+2.
	 */
	int crnt_page_id = 0;
	Random rand = new Random();
	
	ArrayList<Sprite> songButtons = new ArrayList<Sprite>();
	
	/**
	 * Each entry holds the display name, the genre and the asset folder name, in that order.
	 */
	ArrayList<ArrayList<String>> song_names = new ArrayList<ArrayList<String>>();
	
	
	public SongList() {
		String[] music_list;
		try {
			music_list = Main.main_link.getAssets().list("songs");
		} catch (IOException e) {
		    e.printStackTrace();
		    return;
		}
		for (int i=0;i<music_list.length;i++) {
			ArrayList<String> song_name = getSongNameAndGenre(music_list[i]);
			// name.txt must have exactly two lines, name then genre; folders that fail this, or
			// fail to open, are left out.
			if (song_name == null || song_name.size()!=2) {
				Log.e("ZZZ","error loading russian song name");
				continue;
			}
			// The folder name goes third, at index 2, where the touch handler and availability
			// check read it.
			song_name.add(music_list[i]);
			song_names.add(song_name);
		}
	}
	
	public void addSongButtons() {
		// The page size of three here must match the factor 3 used with crnt_page_id throughout
		// the class.
		for (int i=0;i<3;i++) {
			final int crnt_I = i;
			// Buttons are stacked from 25% of the screen height, one every 1.15 button heights,
			// leaving a 15% gap between them.
			Sprite buttonSong = new Sprite(0.01f * Main.CAMERA_WIDTH, Main.CAMERA_HEIGHT * 0.25f + i * (Main.main_link.mRegionButtonSong.getHeight()*1.15f), Main.main_link.mRegionButtonSong, Main.vertex) {
				@Override
		        public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionDown()) {
						// Returns without calling super, so the touch is fully swallowed while the
						// inactive overlay shows.
						if (Main.main_link.inactive_rectangle.isVisible())
							return false; // inactive area is visible, so don't catch song
						// While any button is flipping, the label may not yet match the index, so
						// no song is picked.
						if (isUpdatingNow()) return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY); 
						// The entry index is page*3 + button; for example, page 1, button 2 gives
						// entry 5. Buttons past the end of the list do nothing.
						if (crnt_page_id*3 + crnt_I < song_names.size()) {
							if (Main.main_link.isSongAvailable( song_names.get((crnt_page_id*3 + crnt_I)).get(2) ))
								Main.main_link.startKaraokeScene( song_names.get((crnt_page_id*3 + crnt_I)).get(2) );
							else
								Main.main_link.showBuyRequest();
						}
					}
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
				@Override
				protected void applyRotation(GLState pGLState) { // flips around the X axis instead of Z
					if (mRotation != 0f) {
						final float rotationCenterX = this.mRotationCenterX;
						final float rotationCenterY = this.mRotationCenterY;
		
						pGLState.translateModelViewGLMatrixf(rotationCenterX, rotationCenterY, 0);
						pGLState.rotateModelViewGLMatrixf(mRotation, 1.0f, 0, 0);
						pGLState.translateModelViewGLMatrixf(-rotationCenterX, -rotationCenterY, 0);
					}
				}
            };
			Main.menuScene.attachChild(buttonSong);
			Main.menuScene.registerTouchArea(buttonSong);
			// "----" is a placeholder; updateSongButtons finds this child by its tag and sets the
			// real name.
			CenteredText textButton = new CenteredText(buttonSong.getWidth()*0.47f,buttonSong.getHeight()*0.5f,Main.shared_textures.mFontBig,"----",50, 0f);
			textButton.setColor(MyColors.white);
			textButton.setTag(TAG_SONG_NAME); // set later
			buttonSong.attachChild(textButton);
		
			// A child of the song button, placed just past its right edge, so it flips together
			// with it.
			Sprite buttonGenre = new Sprite(buttonSong.getWidth()*1.02f,0,Main.main_link.mRegionButtonGenre,Main.vertex);
			buttonSong.attachChild(buttonGenre);
			
			// Also attached to the song button, at the genre sprite's center in the button's own
			// coordinates.
			CenteredText textGenre = new CenteredText(buttonSong.getWidth()*1.02f + buttonGenre.getWidth()*0.5f,buttonGenre.getHeight()*0.5f,Main.shared_textures.mFont,"----",10,0f);
			textGenre.setTag(TAG_SONG_GENRE); // set later
			textGenre.setColor(MyColors.white);
			buttonSong.attachChild(textGenre);
			songButtons.add(buttonSong);
		}
	}
	
	/**
	 * For each button, either flips it away when the page has no song for it, or flips it edge-on,
	 * swaps its labels and colours, and flips it back.
	 */
	public void updateSongButtons() {

		try {
			// update page number on screen
			if (Main.main_link.crnt_page != null)
				Main.main_link.crnt_page.setText( "" + (crnt_page_id+1) );
			
			for (int i=0;i<songButtons.size();i++) {
				final Sprite crnt_button = songButtons.get(i);
				final int crnt_song = i; // for modifier usage
				// Staggers the flips 100 ms apart: buttons start at 0, 100 and 200 ms.
				final long shift_ms = i*100;
				// For example, with 7 songs on page 2 the indices are 6, 7 and 8, so buttons 1 and
				// 2 are hidden.
				if (crnt_page_id*3+crnt_song >= song_names.size()) {
					// this button should be hidden
					RotationModifier hide = new RotationModifier(0.15f,0,90,
					new IEntityModifier.IEntityModifierListener() {
						public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) { }
						public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
							crnt_button.setVisible(false);
						}
					});
					// Hiding never sets TAG_BUTTON_UPDATING, so an emptied button does not block
					// isUpdatingNow.
					crnt_button.registerEntityModifier(hide);
					continue;
				}
				else {
					Main.main_link.runOnUiThread(new Runnable() { // in UI thread
						public void run() {
							try {
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									public void run() {
										try {
											// Marked before the hide starts, so touches and page
											// turns wait until the show listener sets FREE.
											crnt_button.setTag(TAG_BUTTON_UPDATING);
											RotationModifier show = new RotationModifier(0.15f,90,0,
											new IEntityModifier.IEntityModifierListener() {
												public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) { }
												public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
													crnt_button.setTag(TAG_BUTTON_FREE);
												}
											});
											RotationModifier hide = new RotationModifier(0.15f,0,90,
											new IEntityModifier.IEntityModifierListener() {
												public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) { }
												public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
													// crnt_page_id is read when the hide finishes, not
													// when the flip was scheduled.
													boolean isAvailable = Main.main_link.isSongAvailable( song_names.get((crnt_page_id*3 + crnt_song)).get(2) );
													// Labels are swapped while the button is edge-on, so
													// the change is not seen.
													for (int j=0;j<crnt_button.getChildCount();j++) {
														if (crnt_button.getChildByIndex(j).getTag() == SongList.TAG_SONG_NAME)
															((CenteredText) crnt_button.getChildByIndex(j)).setText( song_names.get((crnt_page_id*3 + crnt_song)).get(0));
														else if (crnt_button.getChildByIndex(j).getTag() == SongList.TAG_SONG_GENRE)
															((CenteredText) crnt_button.getChildByIndex(j)).setText( song_names.get((crnt_page_id*3 + crnt_song)).get(1));
														// The colour is applied to every child, the genre
														// sprite included, greying the whole button for
														// unavailable songs.
														if (isAvailable)
															crnt_button.getChildByIndex(j).setColor( MyColors.white ); // text color
														else
															crnt_button.getChildByIndex(j).setColor( MyColors.Gray ); // text color
													}
													
													crnt_button.registerEntityModifier(show);
													crnt_button.setVisible(true);
													
													if (isAvailable)
														crnt_button.setColor( MyColors.white );
													else
														crnt_button.setColor( MyColors.Gray );
												}
											});
											crnt_button.registerEntityModifier(hide);
										} catch (Exception ex) {
											// Resets the tag after a failure, so one broken flip
											// does not block touches and paging for good.
											crnt_button.setTag(TAG_BUTTON_FREE);
										}
									}
								}, shift_ms);
							} catch (Exception e) {}
						}
					});
				}
			}
		}
		catch (Exception ex) {
			Log.e("ZZZ","EXCEPTION ON UPDATE BUTTONS");
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns every line of the folder's name.txt in order, an empty list for an empty file, or
	 * null if opening or reading throws.
	 */
	public ArrayList<String> getSongNameAndGenre(String folder_name) {
		InputStream instream = null;
        BufferedReader buffreader = null;
        InputStreamReader inputreader = null;
        ArrayList<String> song_name = new ArrayList<String>();
        //инициализируем объект для чтения потоков
        try {
        	instream = Main.main_link.getAssets().open("songs/"+folder_name+"/name.txt");
            if (instream != null)   {
            	inputreader = new InputStreamReader(instream);
            	buffreader = new BufferedReader(inputreader);
            	//читаем строки текстового файла в массив
            	String tmp_line;
            	while ((tmp_line = buffreader.readLine()) != null)
            		song_name.add(tmp_line);
            }
        } catch (Exception e) {
	        	Log.e("ZZZ","error while loading song");
	        e.printStackTrace();
	        return null;
	    } finally {
	        //освобождаем ресурсы
	        try {
	        	// Each of the three objects is closed if it was created; one IOException here
	        	// stops the remaining closes.
	        	if (instream != null) {
		        	instream.close();
		        }
		        if (inputreader != null)
		            inputreader.close();
		        if (buffreader != null)
		            buffreader.close();
	        } catch(IOException e1) {
	        	e1.printStackTrace();
	        }
	    }
        return song_name;
	}
	
	
	
	/**
	 * True while any button is between its hide and its show.
	 */
	public boolean isUpdatingNow() {
		for (int i=0;i<songButtons.size();i++) { // slow alghorithm but not often
			if (songButtons.get(i).getTag() == TAG_BUTTON_UPDATING)
				return true;
		}
		return false;
	}
	
	/**
	 * Ignored while a flip is running. Otherwise, a step past either end lands on the other end
	 * rather than wrapping by the amount.
	 */
	public void incrSongPageID(int incrPageID) {
		if (isUpdatingNow()) return;
		int new_page_id = crnt_page_id + incrPageID;
		// Page count rounded up: 7 songs give (7+2)/3 = 3 pages, and 6 songs give 8/3 = 2.
		int max_page_id = (song_names.size() + 2) / 3;
		if (new_page_id < 0) // overbound
			crnt_page_id = max_page_id - 1;
		else if (new_page_id >= max_page_id) // overbound
			crnt_page_id = 0;
		else
			crnt_page_id = new_page_id;
		// pages are shown as {1..MAX_PAGE_ID}
		// stored as {0...}
		updateSongButtons();
		
		// change background
		Main.main_link.changeBG();
	}
}
