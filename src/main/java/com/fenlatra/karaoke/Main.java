/*
 * Runs the app's single activity: it sizes the camera to the screen, loads button, loading and
 * background textures, and builds a menu scene with page buttons, a random crossfading background
 * and a dimming overlay that blocks input while a song loads. Choosing a song shows the overlay,
 * waits briefly, builds a KaraokeScene on a background task, then swaps it in on the engine
 * thread. Back, pause and resume all return to the menu through stopKaraoke, which clears the
 * shared karaoke_scene field. Billing messages, purchase prompts and the rating dialog go through
 * the static main_link reference, which is set first in onCreateEngineOptions.
 */
package com.fenlatra.karaoke;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.fenlatra.karaoke.ForBilling.BillingHelper;
import com.fenlatra.karaoke.ForBilling.BillingService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.andengine.AndEngine;
import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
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
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.BaseGameActivity;

import utils.CenteredText;
import utils.Config;
import utils.MyColors;
import utils.SQLBase;

/**
 * Static fields let other classes reach the activity, the database, the config and the shared
 * textures without passing them around, so they hold whatever the most recently created instance
 * assigned.
 */
public class Main extends BaseGameActivity {

/**
 * Set in onCreateResources and passed to every sprite built here; it is null before that callback
 * runs.
 */
public static VertexBufferObjectManager vertex;
public static SharedTextures shared_textures;

/**
 * The width stays 1280 world units on every device; only the height is recomputed from the
 * screen's aspect ratio.
 */
public static float CAMERA_WIDTH = 1280;
public static float CAMERA_HEIGHT = 720;
public static int CAMERA_WIDTH_REAL = 1280;
public static int CAMERA_HEIGHT_REAL = 720;
	
public static Context context;
SongList mSongList;
public static SQLBase db;
public static Config mConfig;
public static Main main_link;
	
public SmoothCamera mCamera;
	
// Button's Texture Regions
public TextureRegion mRegionButtonGenre;
public TextureRegion mRegionButtonSong;
public TextureRegion mRegionButtonForward;
public TextureRegion mRegionButtonBackward;
public TextureRegion mRegionButtonMiddle;
	
// Loading Sprite Texture Region
public TiledTextureRegion mRegionLoading;

AnimatedSprite logoSprite;
AnimatedSprite sprite_loading;
public ArrayList<Sprite> bg_list = new ArrayList<Sprite>();
KaraokeScene karaoke_scene = null;
ArrayList<TextureRegion> bg_texture_list = new ArrayList<TextureRegion>();
/**
 * Index into bg_list of the background that is currently fully opaque; every other background
 * sprite is kept at alpha 0.
 */
static int crnt_bg_id = 0;

static Scene menuScene;

Sprite button_backward;
Sprite button_forward;
/**
 * Its visibility also serves as a busy flag: the page buttons and the scene listener ignore
 * touches while it is shown.
 */
Rectangle inactive_rectangle;

CenteredText crnt_page;

Random rand = new Random();

@Override
public EngineOptions onCreateEngineOptions() {
	main_link = this;
	// Camera parameters 
	Resources res = getResources();
	// The real pixel size is read only to get the aspect ratio, so world coordinates stay device
	// independent.
	CAMERA_HEIGHT_REAL = res.getDisplayMetrics().heightPixels;
    CAMERA_WIDTH_REAL = res.getDisplayMetrics().widthPixels;
    // The world height keeps the screen ratio at a fixed width: a 1920x1080 screen gives
    // 1280*1080/1920 = 720, and an 800x480 screen gives 1280*480/800 = 768.
    CAMERA_HEIGHT = CAMERA_WIDTH * CAMERA_HEIGHT_REAL / CAMERA_WIDTH_REAL;

	// Zero maximum speeds and a zoom factor of 1 leave the smooth camera effectively static.
	mCamera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, 0, 0, 1.0f);	
	mCamera.setZClippingPlanes(-100, 100);
	
	// Setting Strategy
	RatioResolutionPolicy Resolution = new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT);
	
	// Settings Up Engine
	EngineOptions engineOptions = new EngineOptions(
			true, 
			ScreenOrientation.LANDSCAPE_FIXED, 
			Resolution, 
			mCamera);
	engineOptions.getAudioOptions().setNeedsSound(true);
	engineOptions.getAudioOptions().setNeedsMusic(true);
			
	return engineOptions;
}
	
@Override
public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {
	// Checking for Device Support
			
	if (!AndEngine.isDeviceSupported()) {
		Log.e("ZZZ", "DEVICE NOT SUPPORTED");
		finish();
	}
	
	db = new SQLBase(this);
	mConfig = new Config(db);
	mConfig.incrAppStarts();
		
	mSongList = new SongList();
	shared_textures = new SharedTextures();
		
	context = this.getBaseContext();
	vertex = getEngine().getVertexBufferObjectManager();
	
	// run service in background here BillingService
	startService(new Intent(this.getApplicationContext(), BillingService.class));
	// Purchase completions from the billing helper arrive as messages on mTransactionHandler.
	BillingHelper.setCompletedHandler(mTransactionHandler);
			
	// Asset names below resolve under this prefix, for example gfx/button_song.png.
	BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
	BitmapTextureAtlas mTextureButtonSong = new BitmapTextureAtlas(main_link.getTextureManager(), 1024, 128, TextureOptions.DEFAULT);
	mRegionButtonSong = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureButtonSong, main_link, "button_song.png", 0, 0);
	mTextureButtonSong.load();
	
	BitmapTextureAtlas mTextureButtonBackward = new BitmapTextureAtlas(main_link.getTextureManager(), 128, 128, TextureOptions.DEFAULT);
	mRegionButtonBackward = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureButtonBackward, main_link, "button_backward.png", 0, 0);
	mTextureButtonBackward.load();
	
	BitmapTextureAtlas mTextureButtonForward = new BitmapTextureAtlas(main_link.getTextureManager(), 128, 128, TextureOptions.DEFAULT);
	mRegionButtonForward = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureButtonForward, main_link, "button_forward.png", 0, 0);
	mTextureButtonForward.load();
	
	BitmapTextureAtlas mTextureButtonMiddle = new BitmapTextureAtlas(main_link.getTextureManager(), 128, 128, TextureOptions.DEFAULT);
	mRegionButtonMiddle = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureButtonMiddle, main_link, "button_middle.png", 0, 0);
	mTextureButtonMiddle.load();
	
	BitmapTextureAtlas mTextureButtonGenre = new BitmapTextureAtlas(main_link.getTextureManager(), 256, 128, TextureOptions.DEFAULT);
	mRegionButtonGenre = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureButtonGenre, main_link, "button_genre.png", 0, 0);
	mTextureButtonGenre.load();
	
	BitmapTextureAtlas mTextureLoading = new BitmapTextureAtlas(main_link.getTextureManager(), 256, 512, TextureOptions.DEFAULT);
	// The loading strip is cut into 1 column by 5 rows of frames, which sprite_loading cycles
	// through.
	mRegionLoading = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextureLoading, main_link, "loading.png", 0, 0, 1, 5);
	mTextureLoading.load();
			
	// Loading Background Textures
	BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/menu_bg/");
	// getting list of background images
	String[] bg_files_list;
	try {
		bg_files_list = getAssets().list("gfx/menu_bg");
	} catch (IOException e) {
		e.printStackTrace();
		// On a listing failure the method returns before onCreateResourcesFinished is called.
		return;
	}
	for (int i=0; i<bg_files_list.length; i++) {
		// Each background gets its own 2048x1024 atlas, and bg_texture_list keeps the listing
		// order, so its indices match bg_list built in onCreateScene.
		BitmapTextureAtlas mTextureBackground = new BitmapTextureAtlas(main_link.getTextureManager(), 2048, 1024, TextureOptions.DEFAULT);
		TextureRegion mRegionBackground = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextureBackground, main_link, bg_files_list[i], 0, 0);
		mTextureBackground.load();
		bg_texture_list.add(mRegionBackground);
	}
				
	pOnCreateResourcesCallback.onCreateResourcesFinished();
}
	
/**
 * Runs on any message; it unlocks the full version only when the latest purchase reports
 * purchased, and it uses main_link, so it needs the activity to exist.
 */
public static Handler mTransactionHandler = new Handler() {
	@Override
    public void handleMessage(Message msg) {
        if (BillingHelper.latestPurchase.isPurchased()) {
        	main_link.fullVersionPurchase();
        }
	}
};

/**
 * The flag is saved before the song buttons are refreshed, so the unlocked state also persists
 * across restarts.
 */
public void fullVersionPurchase() {
	Toast.makeText(
		this.getBaseContext(), 
		"Теперь вам доступны все песни!", 
		Toast.LENGTH_LONG).show();
	mConfig.setFullVersion(true);
	mConfig.saveSettings();
	mSongList.updateSongButtons();
}

public void showBuyRequest() {
	// The dialog is posted to the UI thread because this can be called from engine touch
	// callbacks; the negative button only closes the dialog.
	main_link.runOnUiThread(new Runnable() {
	    @Override
    	public void run() {		  
	    	AlertDialog.Builder builder = new AlertDialog.Builder(main_link);
	    	builder.setMessage("Этот функционал доступен в полной версии. Купить полную версию за 49 рублей?")
	            .setPositiveButton("Ок", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {
	                	buyRequest();
	                }
	            })
	            .setNegativeButton("Потом", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {
	                
	                }
	            })
	            .create();
	    	builder.setCancelable(true);
	    	builder.show();
	
	    }
	});
}

public void buyRequest() {
	// When billing is unsupported, only a toast is shown, posted to the UI thread for the same
	// reason as in showBuyRequest.
	if (BillingHelper.isBillingSupported()) {
		BillingHelper.requestPurchase(this.getBaseContext(), "karaokestyle_full");
	} else {
		runOnUiThread(new Runnable() {
		    @Override
	    	public void run() {
			    Toast.makeText(Main.this.getBaseContext(), "Невозможно купить", Toast.LENGTH_LONG).show();
			}
	  	});
	}
}
	
@Override
public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
		
	menuScene = new Scene();
	menuScene.setBackgroundEnabled(true);
	menuScene.setBackground(new Background(MyColors.black));
	
	// One randomly picked background starts opaque and the rest start transparent, ready for
	// changeBG to crossfade them.
	crnt_bg_id = rand.nextInt(bg_texture_list.size());
	for (int i=0; i<bg_texture_list.size(); i++) {
		Sprite tmp_bg = new Sprite(0, 0, bg_texture_list.get(i), vertex);
		menuScene.attachChild(tmp_bg);
		if (i == crnt_bg_id) {
			tmp_bg.setAlpha(1);
		} else {
			tmp_bg.setAlpha(0);
		}
		
		bg_list.add(tmp_bg);
	}
	
	if (bg_list.size() <= 0) {
		Log.e("ZZZ", "error while loading song list");
		
		finish();
	}
	
	// Song buttons are attached before the page controls and the overlay, so the overlay added
	// later draws above them.
	mSongList.addSongButtons();
	mSongList.updateSongButtons();
	
	// Shrinks to 0.8 on touch down, and on touch up restores its size and moves the song list back
	// one page; all touches are ignored while the overlay is visible.
	button_backward = new Sprite(CAMERA_WIDTH * 0.35f, CAMERA_HEIGHT * 0.77f, mRegionButtonBackward, vertex) {
		   @Override
		   public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		      if (inactive_rectangle.isVisible()) {
			      return false;
			   } else {
				   if (pSceneTouchEvent.isActionDown()) {
					   this.setScale(0.8f);
				   } else if (pSceneTouchEvent.isActionUp()) {
					   this.setScale(1.0f);
					   mSongList.incrSongPageID(-1);
				   }
		  
				   return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
		      }
		   }
		};
		
	menuScene.registerTouchArea(button_backward);
	menuScene.attachChild(button_backward);
		
	Sprite button_middle = new Sprite(CAMERA_WIDTH * 0.45f, CAMERA_HEIGHT * 0.77f, mRegionButtonMiddle, vertex);
	menuScene.attachChild(button_middle);
		
	// Placed in the middle sprite's local coordinates, so it moves with that sprite; it starts
	// showing page 1.
	crnt_page = new CenteredText(button_middle.getWidth() * 0.475f, button_middle.getHeight() * 0.5f, shared_textures.mFontBig, "1", 2, 0);
	button_middle.attachChild(crnt_page);
		
	button_forward = new Sprite(CAMERA_WIDTH * 0.55f, CAMERA_HEIGHT * 0.77f, mRegionButtonForward, vertex) {
	   @Override
	   public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
	      if (inactive_rectangle.isVisible()) {
		      return false;
		   } else {
			   if (pSceneTouchEvent.isActionDown()) {
				   this.setScale(0.8f);
			   } else if (pSceneTouchEvent.isActionUp()) {
				   this.setScale(1.0f);
				   mSongList.incrSongPageID(1);
			   }
	  
			   return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
	      }
	   }
	};
	menuScene.registerTouchArea(button_forward);
	menuScene.attachChild(button_forward);
		
	// A touch that goes down on a button but is released elsewhere never reaches that button's up
	// branch, so this listener restores both button scales on any release; it returns false so the
	// touch is not consumed.
	menuScene.setOnSceneTouchListener(new IOnSceneTouchListener() {
		@Override
		public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
			if (pSceneTouchEvent.isActionUp() && !inactive_rectangle.isVisible()) {
				button_backward.setScale(1.0f);
				button_forward.setScale(1.0f);
			}
			
			return false;
		}

	});
		
	CenteredText choose_song = new CenteredText(CAMERA_WIDTH * 0.5f, CAMERA_HEIGHT * 0.15f, shared_textures.mFontBigBold, "Выбери песню!", 20, 0);
	menuScene.attachChild(choose_song);
		
	// Covers the whole camera area and is attached after every other menu entity, so it draws on
	// top at 70% black when shown.
	inactive_rectangle = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, vertex) {
		@Override
		public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
			if (isVisible()) {
			    return false;
			} else {
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		}
	};
	inactive_rectangle.setColor(0, 0, 0, 0.7f);
	inactive_rectangle.setVisible(false);
	menuScene.attachChild(inactive_rectangle);
	menuScene.registerTouchArea(inactive_rectangle);
	
	// Centred horizontally by subtracting half the region width from the screen centre; as a child
	// of the overlay it shows and hides with it.
	sprite_loading = new AnimatedSprite(CAMERA_WIDTH * 0.5f - mRegionLoading.getWidth() * 0.5f, CAMERA_HEIGHT * 0.4f, mRegionLoading, vertex);
	inactive_rectangle.attachChild(sprite_loading);
	
	CenteredText loading_now = new CenteredText(CAMERA_WIDTH * 0.5f, CAMERA_HEIGHT * 0.6f, shared_textures.mFontBigBold, "Загрузка...", 20, 0);
	inactive_rectangle.attachChild(loading_now);
		
	pOnCreateSceneCallback.onCreateSceneFinished(menuScene);
}
	

@Override
public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
	pOnPopulateSceneCallback.onPopulateSceneFinished();
}
	

@Override
public synchronized void onGameCreated() {
	// The menu scene is set before the base class handles game creation.
	startMenuScene();
	super.onGameCreated();
}
	
@Override
public void onBackPressed() {
	// From any other scene, back stops the song and returns to the menu instead of closing the
	// activity.
	if (mEngine.getScene() != menuScene)
	{
		stopKaraoke();
		startMenuScene();
	} else if (mConfig.isVoted() == false) {
		main_link.runOnUiThread(new Runnable() {
		    @Override
	    	public void run() {
		    	Random rnd = new Random();
		    	AlertDialog.Builder builder = new AlertDialog.Builder(main_link);
		    	// The message is picked at random from the two dialogArray entries; answerArray
		    	// has one entry, so the button text is always the same.
		    	builder.setMessage(dialogArray[rnd.nextInt(dialogArray.length)])
		           .setPositiveButton(answerArray[rnd.nextInt(answerArray.length)], new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	  // Opens the store page without keeping it in history, records the vote
		            	  // and saves it before closing, so this dialog stops appearing; choosing
		            	  // Later closes without recording, so it is shown again next time.
		            	  String url = "market://details?id=com.fenlatra.karaoke";
		            	  Intent i = new Intent(Intent.ACTION_VIEW);
		            	  i.setData(Uri.parse(url));
		            	  i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
		            	    Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		            	  main_link.startActivity(i);
		            	  mConfig.setVoted(true);
		            	  mConfig.saveSettings();
		            	  main_link.finish();
		               }
		           })
		           .setNegativeButton("Потом", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	   main_link.finish();
		               }
	        	   })
	        	   .create();
		    	builder.show();
			}
		});	
	} else {
    	main_link.finish();
    }
}

String[] dialogArray = {"Хочешь еще больше песен бесплатно? Поставь нам хорошую оценку в Google Play Market!",
	"Если вам понравилось приложение, поставьте нам хорошую оценку. Для нас это очень важно!"};
String[] answerArray = {"Ок!"};
	    
/**
 * The overlay blocks the menu and the loading strip animates at 150 ms per frame during a one-shot
 * delay of 0.5 + nextInt(7)*0.1 seconds, from 0.5 to 1.1 s; for example, a draw of 3 waits 0.8 s.
 */
public void startKaraokeScene(String songName) {
	inactive_rectangle.setVisible(true);
	sprite_loading.animate(150);
		    
	mEngine.registerUpdateHandler(
		new TimerHandler(0.5f + rand.nextInt(7) * 0.1f, new ITimerCallback() {
		    @Override
		    public void onTimePassed(final TimerHandler pTimerHandler) {
		    	main_link.runOnUiThread(new Runnable() {
				    @Override
			    	public void run() {
				    	// The timer fires on the engine thread, so the task is started from the UI
				    	// thread.
				    	new UpdateSceneTask(songName).execute();
					}
		    	});
		    }
		}));	
	}
	    
public void startMenuScene() {
	mEngine.setScene(menuScene);
}
	    
/**
 * Runs only while the game is running and the menu is shown; the current background fades from 1
 * to 0 while the new one fades from 0 to 1, both over one second.
 */
public void changeBG() {
	try {
		if (isGameRunning() && mEngine.getScene() == menuScene) {
			int random_bg = getNewRandomBgID();
			if (random_bg == crnt_bg_id) return; // a lone background stays as it is
			
			bg_list.get(crnt_bg_id).registerEntityModifier(
					new AlphaModifier(1.0f, 1.0f, 0.0f));
			bg_list.get(random_bg).registerEntityModifier(
					new AlphaModifier(1.0f, 0.0f, 1.0f));
			
			crnt_bg_id = random_bg;
		}
	} catch (Exception e) {
		Log.e("ZZZ", "EXCEPTION CHANGE BG");
		e.printStackTrace();
	}
}
	
public boolean isSongAvailable(String song_name) {
	// With the full version every song is available; otherwise only the four names below, matched
	// exactly, are free.
	if (mConfig.is_full_version) return true;
	if (song_name.equals("[80]mirag - musica nas svyzala") ||
		song_name.equals("[90]natali - veter s morya dul") ||
		song_name.equals("[2000]yuliya savicheva - esli v serdce givet lubov") ||
		song_name.equals("[shanson]lubov uspenskaya - kabriolet")) return true;
	return false;
}
	
/**
 * Returns an index different from crnt_bg_id, crnt_bg_id itself when it is the only background, or
 * 0 when no backgrounds exist.
 */
public int getNewRandomBgID() {
	if (bg_list.size() <= 0) {
		Log.e("ZZZ", "fail while changing BG, because bg_list.size()=" + bg_list.size());
		return 0;
	} else {
		int random_bg = rand.nextInt(bg_list.size());
		// Redraws until the index differs from the current one; with a single background the loop
		// never runs and the current index comes back.
		while (random_bg == crnt_bg_id && bg_list.size() > 1) {
			random_bg = rand.nextInt(bg_list.size());
		}
		return random_bg;
	}
}
	
/**
 * Builds the karaoke scene off the UI thread, then hands it to the engine through a short timer so
 * that the scene swap happens on the engine thread.
 */
class UpdateSceneTask extends AsyncTask<Void, Void, KaraokeScene> {
	private final String songName;
	
	public UpdateSceneTask(String songName) {
		this.songName = songName;
	}
			
	@Override
	protected KaraokeScene doInBackground(Void... params) {
		// Stored in the shared field before loading, so a stopKaraoke during the load clears it
		// and the check in onPostExecute then drops the stale scene.
		karaoke_scene = new KaraokeScene();
		karaoke_scene.onLoadResources(songName);
		karaoke_scene.onLoadScene();
		return karaoke_scene;
	}
	
	@Override
	protected void onPreExecute()
	{
	}
	
	protected void onPostExecute(KaraokeScene scene) {
		// Nothing is scheduled for a null result, so the overlay is not hidden on this path.
		if (scene != null) {
	    	try {
	    	    // Any exception while registering the timer is ignored.
	    	    mEngine.registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback()
	    	    {
	    	    @Override
	    	    public void onTimePassed(final TimerHandler pTimerHandler)
	    	    {
	    	        try {
	    	        	// A pause during the load stops and drops this scene: the menu stays.
	    	        	if (karaoke_scene == scene) {
		    	            mEngine.setScene(karaoke_scene);
		    	            karaoke_scene.startSong();
	    	        	}
	    	        } catch (Exception e) {
	    	        	Log.e("ZZZ", "exception on postexecute changescene=" + e.toString());
	    	        } finally {
		    	            // The loading animation and overlay are cleared only after the new
		    	            // scene is set, or has failed to. This keeps the menu blocked for the
		    	            // whole load.
		    	            sprite_loading.stopAnimation();
		    	    	    inactive_rectangle.setVisible(false);
	    	        }
	    	    }
	    	    }));
	    	}
	    	 catch (Exception e) {}
		}
	}
}
	

/**
 * The field is cleared only after back() returns normally; if back() throws, the reference stays
 * set.
 */
public void stopKaraoke() {
	if (karaoke_scene != null)
	{
		try {
			karaoke_scene.back();
			karaoke_scene = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
	

/**
 * Leaving the activity ends any running song and saves the settings; exceptions are ignored.
 */
protected void onPause() {
	super.onPause();
	try {
		stopKaraoke();
		mConfig.saveSettings();
	} catch (Exception e) {
			
	}
		
}
	
protected synchronized void onResume() {
	super.onResume();
}


@Override
public synchronized void onResumeGame() {
	try {
		if (mEngine != null && menuScene != null) {
			// Resuming from a non-menu scene stops any song and shows the menu, so a resume with
			// the engine and menu present never lands in a half-stopped karaoke scene.
			if (mEngine.getScene() != menuScene) {
				if (karaoke_scene != null) {
					stopKaraoke();
				}
				
			    startMenuScene();
			}
		}
		super.onResumeGame();
	} catch (Exception e) {
		
	}
}
	
@Override
protected void onDestroy() {
	// Closes the database, clears the config references and stops the billing helper's service;
	// exceptions are ignored, so a failed step skips the steps after it.
	super.onDestroy();
	try {
		db.close();
		mConfig.db_link = null;
		mConfig = null;
		BillingHelper.stopService();
	} catch (Exception e) {
			
	}
}
}
