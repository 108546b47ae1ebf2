/* Stand-in for AndEngine (GLES2 branch), which no registry serves: only what this app calls, no drawing. */
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;

/**
 * Builds the engine and creates the game once, in onCreate: resources, scene and population, each
 * handing on through its callback, then onGameCreated. The game resumes and pauses with the activity.
 */
public abstract class BaseGameActivity extends Activity {
	protected Engine mEngine;
	private boolean mGameCreated;
	private boolean mGamePaused = true;

	public interface OnCreateResourcesCallback {
		void onCreateResourcesFinished();
	}

	public interface OnCreateSceneCallback {
		void onCreateSceneFinished(Scene pScene);
	}

	public interface OnPopulateSceneCallback {
		void onPopulateSceneFinished();
	}

	public abstract EngineOptions onCreateEngineOptions();

	public abstract void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception;

	public abstract void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws Exception;

	public abstract void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception;

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		mEngine = new Engine(onCreateEngineOptions());
		// A plain View that draws nothing takes the place of AndEngine's render surface and only
		// passes touches on.
		setContentView(new View(this) {
			@Override
			public boolean onTouchEvent(final MotionEvent pEvent) {
				mEngine.onTouchEvent(pEvent, getWidth(), getHeight());
				return true;
			}
		});
		// Resources, scene and population run right here on the main thread inside onCreate.
		// AndEngine starts them once its GL surface is created, on the GL thread.
		try {
			onCreateResources(this::onResourcesCreated);
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void onResourcesCreated() {
		try {
			onCreateScene(this::onSceneCreated);
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void onSceneCreated(final Scene pScene) {
		mEngine.setScene(pScene);
		try {
			onPopulateScene(pScene, this::onGameCreated);
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
	}

	public synchronized void onGameCreated() {
		mGameCreated = true;
	}

	public synchronized void onResumeGame() {
		mEngine.start();
		mGamePaused = false;
	}

	public synchronized void onPauseGame() {
		mGamePaused = true;
		mEngine.stop();
	}

	public boolean isGameRunning() {
		return mGameCreated && !mGamePaused;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mGameCreated) onResumeGame();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mGameCreated) onPauseGame();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEngine.stop();
	}

	public void runOnUpdateThread(final Runnable pRunnable) { mEngine.runOnUpdateThread(pRunnable); }
	public Engine getEngine() { return mEngine; }
	public TextureManager getTextureManager() { return mEngine.getTextureManager(); }
	public FontManager getFontManager() { return mEngine.getFontManager(); }
}
