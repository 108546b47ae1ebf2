/* Stand-in for AndEngine (GLES2 branch), which no registry serves: only what this app calls, no drawing. */
package org.andengine.engine.camera;

/** A fixed camera: the app never moves or zooms it. */
public class SmoothCamera {
	private final float mWidth;
	private final float mHeight;

	public SmoothCamera(final float pX, final float pY, final float pWidth, final float pHeight,
			final float pMaxVelocityX, final float pMaxVelocityY, final float pMaxZoomFactorChange) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public void setZClippingPlanes(final float pNearZClippingPlane, final float pFarZClippingPlane) {
	}

	public float getWidth() { return mWidth; }
	public float getHeight() { return mHeight; }
}
