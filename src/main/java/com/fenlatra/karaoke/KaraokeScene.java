/*
 * Runs a karaoke screen: it loads a song's MP3 and subtitle file from assets, builds three control
 * buttons and a two-line lyrics panel, and starts a red ticker over each lyric line when that
 * line's start time arrives. The expected order is onLoadResources (music, textures, parsed rows),
 * then onLoadScene (entities built from those textures), then startSong. Rows alternate between
 * two slots: setText shows a row's text at once and posts a delayed ticker start measured from the
 * shared songStartTime, and each ticker start may schedule the next row into the slot that just
 * finished. startSong, stopSong and back all replace songStartTime, so callbacks posted during an
 * earlier run find a different start time and do nothing.
 */
package com.fenlatra.karaoke;

import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

import utils.CenteredSongRowText;
import utils.CenteredText;
import utils.CenteredTickerText;
import utils.MyColors;

/**
 * Registered as the music's completion listener, so reaching the end of the track puts the scene
 * back in its stopped state.
 */
public class KaraokeScene extends Scene implements MediaPlayer.OnCompletionListener {
	public Random rand = new Random();
	/**
	 * Start of the current run, held in a static field. setText measures row delays from it, and
	 * its millisecond value identifies which run posted a delayed callback.
	 */
	public static Date songStartTime;
	
	TextureRegion mRegionButton;
	TiledTextureRegion mRegionButtonPlayStop; 
	TextureRegion mRegionButtonToMenu;
	TextureRegion mRegionButtonRenew;
	
	/**
	 * Two-tile icon: tile 0 in red is shown while playing (stop action), tile 1 in green while
	 * stopped (start action).
	 */
	AnimatedSprite playStopButtonIcon;
	
	
	/**
	 * Values stored as the tag of textStopButton. The stop button's handler reads the tag to
	 * decide whether a tap starts or stops the song.
	 */
	static int TAG_BUTTON_STOP = 0;
	static int TAG_BUTTON_START = 1;
	
	CenteredText textStopButton;
	CenteredSongRowText song_row1;
	CenteredSongRowText song_row2;
	CenteredTickerText ticker_text1;
	CenteredTickerText ticker_text2;
	
	TimerHandler  change_volume = null;
	
	ArrayList<SongRow> songRows = new ArrayList<SongRow>();
	/**
	 * Index of the newest row handed to setText. When a ticker starts for a row at or past this
	 * index, the index advances and the following row is scheduled.
	 */
	int crnt_song_row 			= 0;
	
	Music song 					= null;
	SongBGList mSongBGList;
	
	/**
	 * Requires the assets songs/<songName>/<songName>.mp3 and .srt. A music load failure or fewer
	 * than two parsed rows calls back(); texture failures are only logged.
	 */
	public void onLoadResources(String songName) {
		String song_mp3 	= songName + ".mp3";
		
		mSongBGList = new SongBGList(songName, this);
		
		// Set before createMusicFromAsset, which resolves song_mp3 relative to this base path.
		MusicFactory.setAssetBasePath("songs/"+songName + "/");
        try {
        	song = MusicFactory.createMusicFromAsset(Main.main_link.getEngine().getMusicManager(), Main.main_link.getApplicationContext(), song_mp3);
        	song.setOnCompletionListener(this);
        } catch (Exception e) {
        	Log.e("ZZZ", "fail load music="+e.toString());
        	back();
        }
        
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		try {			
			BitmapTextureAtlas mTextureButton = new BitmapTextureAtlas(Main.main_link.getTextureManager(), 512,128, TextureOptions.DEFAULT);
			mRegionButton = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureButton, Main.main_link, "button.png", 0, 0);
			mTextureButton.load();	
			
			BitmapTextureAtlas mTextureButtonToMenu = new BitmapTextureAtlas(Main.main_link.getTextureManager(), 128,128, TextureOptions.DEFAULT);
			mRegionButtonToMenu = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureButtonToMenu, Main.main_link, "back_to_menu.png", 0, 0);
			mTextureButtonToMenu.load();	 
			
			BitmapTextureAtlas mTextureButtonRenew = new BitmapTextureAtlas(Main.main_link.getTextureManager(), 128,128, TextureOptions.DEFAULT);
			mRegionButtonRenew = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureButtonRenew, Main.main_link, "renew.png", 0, 0);
			mTextureButtonRenew.load();	
			
			// The play/stop image is split into 1 column and 2 rows, giving the two tiles that
			// playStopButtonIcon switches between.
			BitmapTextureAtlas mTextureButtonPlayStop = new BitmapTextureAtlas(Main.main_link.getTextureManager(), 64,128, TextureOptions.DEFAULT);
			mRegionButtonPlayStop = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureButtonPlayStop, Main.main_link, "stop_play.png", 0, 0,1,2);
			mTextureButtonPlayStop.load();	
			
		}		    	    		
		 catch (Exception e) {		
			 Log.e("ZZZ", "!!!!ERROR WHILE LOADING TEXTURES IN KARAOKESCENE");
			 e.printStackTrace();
		    }  
		
		
		
		// Parsed last, so songRows is filled before startSong schedules any rows.
		loadSong(songName);
	}
	
	
	/**
	 * Must run after onLoadResources, because every sprite here uses the texture regions loaded
	 * there.
	 */
	public void onLoadScene() {
		this.setBackgroundEnabled(true);
		this.setBackground(new Background(MyColors.black));
		
		
		Sprite recToMenuButton = new Sprite(0.0f-mRegionButton.getWidth() * 0.2f, 0.0f-mRegionButton.getHeight() * 0.2f, mRegionButton, Main.vertex)
		{ 
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				if (pSceneTouchEvent.isActionDown())
				{
					// The scene switch runs on the engine update thread rather than inside the
					// touch callback.
					Main.main_link.runOnUpdateThread(new Runnable()
					{
						@Override
						public void run() {
						    try {
						    	Main.main_link.stopKaraoke();
						    	Main.main_link.startMenuScene();
						    	 } catch (Exception e) {
						                    e.printStackTrace();
						    }	
						} 
						
					});
						
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
		this.registerTouchArea(recToMenuButton);
		this.attachChild(recToMenuButton);
		
		CenteredText textToMenuButton = new CenteredText(recToMenuButton.getWidth()*0.6f,recToMenuButton.getHeight()*0.5f, Main.shared_textures.mFontBig, "В меню", 30, 0.0f);
		textToMenuButton.setColor(MyColors.white);
		recToMenuButton.attachChild(textToMenuButton);
		Sprite toMenuButton = new Sprite(recToMenuButton.getWidth()*0.05f, recToMenuButton.getHeight()*0.15f, mRegionButtonToMenu, Main.vertex);
		recToMenuButton.attachChild(toMenuButton);	
		toMenuButton.setColor(MyColors.lightBlue);
		
		// Restart button. It calls startSong in any state, which rewinds the track and schedules
		// rows again from row 0.
		Sprite buttonReNew = new Sprite(Main.CAMERA_WIDTH*0.5f - mRegionButton.getWidth() * 0.5f, 0.0f-mRegionButton.getHeight() * 0.2f, mRegionButton, Main.vertex)
		{ 
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				if (pSceneTouchEvent.isActionDown())
				{
					Main.main_link.runOnUpdateThread(new Runnable()
					{
						@Override
						public void run() {
							startSong();						
						} 
						
					});
						
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
		this.registerTouchArea(buttonReNew);
		this.attachChild(buttonReNew);	
		Sprite renewButtonIcon = new Sprite(recToMenuButton.getWidth()*0.05f, recToMenuButton.getHeight()*0.15f, mRegionButtonRenew, Main.vertex);
		buttonReNew.attachChild(renewButtonIcon);
		renewButtonIcon.setColor(MyColors.yellow);
		CenteredText textButton = new CenteredText(buttonReNew.getWidth()*0.65f,buttonReNew.getHeight()*0.5f, Main.shared_textures.mFontBig, "Заново", 30, 0.0f);
		textButton.setColor(MyColors.white);
		buttonReNew.attachChild(textButton);
		
		playStopButtonIcon = new AnimatedSprite(recToMenuButton.getWidth()*0.08f, recToMenuButton.getHeight()*0.25f, mRegionButtonPlayStop, Main.vertex);
		playStopButtonIcon.setCurrentTileIndex(0);
		
		Sprite stopButton = new Sprite(Main.CAMERA_WIDTH-mRegionButton.getWidth() * 0.80f, 0.0f-mRegionButton.getHeight() * 0.2f, mRegionButton, Main.vertex)
		{ 
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				if (pSceneTouchEvent.isActionDown())
				{
					Main.main_link.runOnUiThread(new Runnable()
					{
						@Override
						public void run() {
					    	// The START tag means the song is currently stopped, so a tap starts
					    	// it; any other tag means it is playing, so a tap stops it.
					    	if(textStopButton.getTag()== TAG_BUTTON_START)
					    	{
					    		startSong();
					    		
					    	}
					    	else
					    	{
					    		stopSong();
					    	}
						} 
						
					});
						
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
		this.registerTouchArea(stopButton);
		this.attachChild(stopButton);	
		
		playStopButtonIcon.setColor(MyColors.red);
		stopButton.attachChild(playStopButtonIcon);
		textStopButton = new CenteredText(stopButton.getWidth()*0.6f,stopButton.getHeight()*0.5f, Main.shared_textures.mFontBig, "Стоп", 30, 0.0f);
		textStopButton.setColor(MyColors.white);
		textStopButton.setTag(TAG_BUTTON_STOP);
		stopButton.attachChild(textStopButton);				
		
		// All three buttons are shrunk to 60% after their children are attached, so icons and
		// labels shrink with them.
		stopButton.setScale(0.6f);		  
		recToMenuButton.setScale(0.6f);
		buttonReNew.setScale(0.6f);
		
		// Lyrics panel: a 70%-opaque white strip covering the bottom 15% of the camera height.
		// Rows sit at 10% and 50% of the strip's height.
		Rectangle white_rectangle   = new Rectangle(0.0f, Main.CAMERA_HEIGHT*0.85f, Main.CAMERA_WIDTH, Main.CAMERA_HEIGHT*0.15f, Main.vertex);
		white_rectangle.setColor(MyColors.white);		
		white_rectangle.setAlpha(0.7f);
		this.attachChild(white_rectangle);		
		
		// Параметры для вывода текущей строки
		float x_pos 	= white_rectangle.getWidth() * 0.5f;
		float y_pos 	= white_rectangle.getHeight() * 0.10f;
		String blank_text 		= "                                                                                                                                                 ";
		song_row1		= new CenteredSongRowText(x_pos,y_pos, Main.shared_textures.mFontBigBold, blank_text, 70);
		song_row1.setColor(MyColors.black);
		white_rectangle.attachChild(song_row1);
		
		// Each red ticker uses the same position as its black row and is attached after it, so it
		// is drawn on top of the row.
		ticker_text1		= new CenteredTickerText(x_pos,y_pos, Main.shared_textures.mFontBigBold, blank_text, 15);
		ticker_text1.setColor(MyColors.red);
		white_rectangle.attachChild(ticker_text1);
		
		
		y_pos 	= white_rectangle.getHeight() * 0.50f;
		song_row2		= new CenteredSongRowText(x_pos,y_pos, Main.shared_textures.mFontBigBold, blank_text, 70);
		song_row2.setColor(MyColors.black);
		white_rectangle.attachChild(song_row2);
		
		ticker_text2		= new CenteredTickerText(x_pos,y_pos, Main.shared_textures.mFontBigBold, blank_text, 15);
		ticker_text2.setColor(MyColors.red);
		white_rectangle.attachChild(ticker_text2);
		
	}
	
	
	
	/**
	 * Parses an SRT-style file into songRows. Blocks are separated by empty lines, and a block's
	 * first, second and third lines are taken as number, time and text. A block is kept only if
	 * all three are non-empty. Example: "1", a time line, "Hello", "" adds one SongRow. A fourth
	 * non-empty line in a block logs an error and calls back().
	 */
	public void loadSong(String songName)
	{
		// Cleared first, so loading again replaces the rows instead of appending to them.
		songRows.clear();
		InputStream instream 			= null;
		BufferedReader buffreader 		= null;
	    InputStreamReader inputreader 	= null;
	    
	    try {      
	        
	    	instream = Main.main_link.getAssets().open("songs/"+songName+"/"+songName+".srt");
	        
	        // если файл возможно прочитать		
	        if (instream != null) {
	            // открываем поток для чтения
	           inputreader = new InputStreamReader(instream);
	           buffreader = new BufferedReader(inputreader);
	                        
	            // читаем содержимое
	            String songLine_number = "";
	            String songLine_time   = "";
	            String songLine_text   = "";
	            
	            int crnt_line_number 	= 0;
	            String tmp_line 		= "";
	            while (( tmp_line = buffreader.readLine()) != null )
	            {
	            	crnt_line_number++;
	            	// crnt_line_number counts the lines of the current block. An empty line closes
	            	// the block and resets the count to 0, so the next line is read as a number.
	            	if(tmp_line == null || tmp_line.length()<1)
	            	{
	            		crnt_line_number = 0;
	            		//Теперь проверяем, все запишем в массив
	            		if(songLine_number.length()>0 && songLine_time.length()>0 && songLine_text.length()>0)
	            		{
	            			songRows.add(new SongRow(songLine_number, songLine_time, songLine_text));
	            		}
	            		songLine_number = "";
	            	    songLine_time   = "";
	            	    songLine_text   = "";
	            		
	            		
	            	}
	            	else
	            	{
	            		switch(crnt_line_number)
	            		{
	            			case 1:	songLine_number = tmp_line;
	            			  break;
	            			case 2:	songLine_time = tmp_line;
        						break;
	            			case 3:	songLine_text = tmp_line;
	            				break;
	            		
	            			// Reached on the fourth consecutive non-empty line of a block.
	            			default:  Log.e("ZZZ", "error while loading file, 4 or more line number.line="+tmp_line);
	            				this.back();
	            		}
	            	}
	            		            	
	            }	
	            // последняя строка может не завершаться пустой строкой
	            if(songLine_number.length()>0 && songLine_time.length()>0 && songLine_text.length()>0)
	            {
	            	songRows.add(new SongRow(songLine_number, songLine_time, songLine_text));
	            }
	        }
	    }
	    catch (Exception e) {
	        // Ошибка
	    	Log.e("ZZZ", "error while loading song");
	    	   e.printStackTrace();
	    	  this.back(); 
	    } 
	    finally
	    {
	    	try {
				// Each stream is closed only if it was opened; an IOException while closing is
				// printed and not rethrown.
				if(instream!=null) instream.close();
				if(inputreader!=null) inputreader.close();
				if(buffreader!=null) buffreader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    	
	    }
	    
	    // With fewer than two rows the scene leaves through back(). startSong schedules rows 0 and
	    // 1 into the two slots.
	    if( songRows.size() < 2)
	    {
	    	Log.e("ZZZ", "Error on loading file, songRows.size < 2");
	    	this.back(); 
	    }
	    
	}
	
	/**
	 * Places row pos in its slot and schedules that row's ticker. Positions outside songRows are
	 * ignored. Exceptions are logged, never thrown to the caller.
	 */
	public void setText(final int pos)
	{
		try {
			if(songRows.size()>0 && pos<songRows.size())
			{
				// Определяем, какой объект 1 или 2-й, чтобы показать что прочитали
				final CenteredTickerText crnt_ticker;
				final CenteredTickerText another_ticker;
				final CenteredSongRowText crnt_text;
				
				// Even rows use the upper slot (song_row1/ticker_text1) and odd rows the lower
				// slot, so consecutive rows never share a slot.
				if(pos%2==0)
				{
					crnt_ticker 	= ticker_text1;
					another_ticker  = ticker_text2;
					crnt_text		= song_row1;
				}
				else
				{
					crnt_ticker 	= ticker_text2;
					another_ticker  = ticker_text1;
					crnt_text		= song_row2;
				}
				
				// The plain text appears immediately; only the ticker waits for the row's start
				// time.
				crnt_text.setText(songRows.get(pos).text);
				 
				// find delay before text begin.
				Date crnt_time 					= new Date();
				long time_pass_from_start 	= crnt_time.getTime() - songStartTime.getTime();
				// Captured so the delayed callback can tell whether songStartTime was replaced
				// before it ran.
				final long crnt_start_time 			= songStartTime.getTime();
				// Delay until the row starts, taking timeStart as milliseconds from song start.
				// Example: timeStart 12000 with 9500 ms elapsed gives 2500 ms.
				final long shift_ms 				= songRows.get(pos).timeStart - time_pass_from_start;
				
				// Посылка в другом потоке, не в getUpdateThread
				 Main.main_link.runOnUiThread(new Runnable()
				 {
					@Override
					public void run() {

					    try {
					    	// Created inside the UI-thread runnable, so the Handler uses that
					    	// thread's Looper and the delayed callback runs on the UI thread.
					    	Handler handler = new Handler();
							handler.postDelayed(new Runnable()
					        {
					          public void run(){
					        	  try {    
					        		  // A changed start time means startSong, stopSong or back ran
					        		  // after this callback was posted, so the callback does
					        		  // nothing.
					        		  if(songRows.size()>0 && pos<songRows.size() && (crnt_start_time == songStartTime.getTime()))
					        		  {
					        			  crnt_ticker.setText(songRows.get(pos).text, songRows.get(pos).charactersPerSecond);
					        			  // Trace after startSong (crnt_song_row = 1): row 0 fires
					        			  // and 0 >= 1 fails, so nothing more happens. Row 1
					        			  // fires, the index becomes 2, ticker_text1 is cleared,
					        			  // and setText(2) puts row 2 into the upper slot that row
					        			  // 0 used. Each row schedules the next in the same way.
					        			  if( pos>=crnt_song_row )
					        			  {
					        				  crnt_song_row++;
					        				  if(crnt_song_row<songRows.size())
					        				  {
					        					  another_ticker.setText("");
					        					  setText(crnt_song_row);
					        				  }
					        			  }
					        		  }
					        		  	} catch (Exception e) {
					        		  	Log.e("ZZZ", "EXCEPTION ON HANDLER" + e.toString());
					        		  e.printStackTrace();
					        	  }
					          }
					        },  shift_ms);
					    	 } catch (Exception e) {
					    	
					    }		
					}
				 });
				 
			}
		} catch (Exception e) {
			Log.e("ZZZ", "FOUND EXCEPTION ON SETTEXT!");
			e.printStackTrace();
			
		} 
		
	}
	
	/**
	 * Starts or restarts playback from the beginning. It resets the button to its stop state,
	 * clears both slots and schedules the first two rows.
	 */
	public void startSong()
	{
		// Drops update handlers registered on the scene before the new run begins.
		this.clearUpdateHandlers();
		textStopButton.setTag(TAG_BUTTON_STOP);
		textStopButton.setText("Стоп");
		playStopButtonIcon.setCurrentTileIndex(0);
		playStopButtonIcon.setColor(MyColors.red);
		// The new start time invalidates every callback still pending from the previous run.
		songStartTime = new Date();
		
		song_row1.setText("");
		song_row2.setText("");
		ticker_text1.setText("");
		ticker_text2.setText("");
		
		setText(0);
		setText(1);
		// Row 1 is the newest scheduled row, so row 2 is scheduled only when row 1's ticker
		// starts.
		crnt_song_row = 1;
		if(song!=null)
		{
			// Rewinds a track that is still playing so play() starts from the beginning.
			if(song.isPlaying()) song.seekTo(0);
			song.play();
			song.setOnCompletionListener(this);
		}
		else
		{
			Log.e("ZZZ", "ERROR SONG = null");
		}
		// The background changer gets the same start time, so it stays aligned with the lyric
		// timing.
		mSongBGList.startChangeBG(songStartTime.getTime());
		
	}
	
	/**
	 * Pauses and rewinds a playing track, switches the button to its start state and shows a
	 * prompt in the upper row.
	 */
	public void stopSong()
	{
		 if(song!=null)
		    {
		    	if(song.isPlaying()) {
		    		song.pause();
		    		song.seekTo(0);
		    		
		        }
		    }
		    else
		    {
		    	Log.e("ZZZ", "ERROR SONG = null");
		    }
		
		textStopButton.setTag(TAG_BUTTON_START);
		textStopButton.setText("Старт");
		playStopButtonIcon.setCurrentTileIndex(1);
		playStopButtonIcon.setColor(MyColors.green);
		// Replacing the start time makes any pending row callbacks skip themselves.
		songStartTime = new Date();
		song_row1.setText("Нажмите 'Старт' чтобы начать песню.");
		song_row2.setText("");
		ticker_text1.setText("");
		ticker_text2.setText("");
	}
	
	@Override
    public void onCompletion(MediaPlayer mp)
    {
        //Once the song is finished, reset to the stopped state
        stopSong();
    }
	
	/**
	 * Leaves the scene: releases the music and strips touch areas, modifiers and handlers from the
	 * scene and its direct children.
	 */
	@Override
	public void back()
	{
		super.back();
		if(song!=null)
	    {
	    	if(song.isPlaying()) {
	    		song.stop();
	    	}
	    	// After release the field is set to null, so a later startSong or stopSong only logs
	    	// instead of using the released track.
	    	song.release();
	    	
	    	song = null;
	    }
		
		try
		 {
			 clearUpdateHandlers();
			 
			 clearEntityModifiers();
			 clearTouchAreas();
			 // Only direct children are cleared and reset; entities attached to those children are
			 // not visited by this loop.
			 for(int i = 0; i< this.getChildCount() ;i++)
			 {
				 this.getChildByIndex(i).clearEntityModifiers();
				 this.getChildByIndex(i).clearUpdateHandlers();
				 this.getChildByIndex(i).reset();
			 }
		 } 
		 catch (Exception e)
		 {
			 Log.e("ZZZ", "EXCEPTION ON BACK KaraokeScene");
			 e.printStackTrace();
		 }
		 
		 // A fresh start time makes any lyric callbacks still queued on the UI thread do nothing.
		 songStartTime = new Date();
	}
	

}
