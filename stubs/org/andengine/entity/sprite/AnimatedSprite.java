/* Stand-in for AndEngine (GLES2 branch), which no registry serves: only what this app calls, no drawing. */
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Shows one tile of its region; while animated, the next tile every frame duration. */
public class AnimatedSprite extends Sprite {
	private final int mTileCount;
	private int mCurrentTileIndex;
	private long mFrameDurationMs;
	private float mFrameSecondsElapsed;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		mTileCount = pTiledTextureRegion.getTileCount();
	}

	public void animate(final long pFrameDurationEach) {
		mFrameDurationMs = pFrameDurationEach;
		mFrameSecondsElapsed = 0;
	}

	public void stopAnimation() {
		mFrameDurationMs = 0;
	}

	public int getCurrentTileIndex() { return mCurrentTileIndex; }
	public void setCurrentTileIndex(final int pTileIndex) { mCurrentTileIndex = pTileIndex; }

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (mFrameDurationMs > 0) {
			mFrameSecondsElapsed += pSecondsElapsed;
			while (mFrameSecondsElapsed >= mFrameDurationMs / 1000f) {
				mFrameSecondsElapsed -= mFrameDurationMs / 1000f;
				mCurrentTileIndex = (mCurrentTileIndex + 1) % mTileCount;
			}
		}
		super.onUpdate(pSecondsElapsed);
	}
}
