/* Stand-in for AndEngine (GLES2 branch), which no registry serves: only what this app calls, no drawing. */
package org.andengine.entity;

import java.util.ArrayList;

import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;
import org.andengine.util.color.Color;

/**
 * Position, size, rotation, scale (both around the centre), colour, visibility, tag, children and
 * modifiers. Touch areas test points against the unscaled box in local coordinates.
 */
public class Entity implements IEntity {
	protected float mX;
	protected float mY;
	protected float mWidth;
	protected float mHeight;
	protected float mRotation;
	protected float mRotationCenterX;
	protected float mRotationCenterY;
	protected float mScale = 1;

	private Color mColor = new Color(1, 1, 1);
	private boolean mVisible = true;
	private int mTag = Integer.MIN_VALUE;
	private Entity mParent;
	private final ArrayList<Entity> mChildren = new ArrayList<Entity>();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();

	public Entity(final float pX, final float pY, final float pWidth, final float pHeight) {
		mX = pX;
		mY = pY;
		mWidth = pWidth;
		mHeight = pHeight;
		mRotationCenterX = pWidth / 2;
		mRotationCenterY = pHeight / 2;
	}

	public float getWidth() { return mWidth; }
	public float getHeight() { return mHeight; }
	public void setRotation(final float pRotation) { mRotation = pRotation; }
	public void setScale(final float pScale) { mScale = pScale; }
	public boolean isVisible() { return mVisible; }
	public void setVisible(final boolean pVisible) { mVisible = pVisible; }
	public int getTag() { return mTag; }
	public void setTag(final int pTag) { mTag = pTag; }
	public Color getColor() { return mColor; }

	public void setColor(final Color pColor) {
		mColor = new Color(pColor.getRed(), pColor.getGreen(), pColor.getBlue(), pColor.getAlpha());
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		mColor = new Color(pRed, pGreen, pBlue, pAlpha);
	}

	public float getAlpha() { return mColor.getAlpha(); }

	public void setAlpha(final float pAlpha) {
		mColor = new Color(mColor.getRed(), mColor.getGreen(), mColor.getBlue(), pAlpha);
	}

	public void attachChild(final Entity pEntity) {
		pEntity.mParent = this;
		mChildren.add(pEntity);
	}

	public int getChildCount() { return mChildren.size(); }
	public IEntity getChildByIndex(final int pIndex) { return mChildren.get(pIndex); }

	/** This app registers update handlers on the engine only, so an entity has none to clear. */
	public void clearUpdateHandlers() { }
	public void registerEntityModifier(final IEntityModifier pEntityModifier) { mEntityModifiers.add(pEntityModifier); }
	public void clearEntityModifiers() { mEntityModifiers.clear(); }

	/** Back to visible, upright and unscaled, with the children. */
	public void reset() {
		mVisible = true;
		mRotation = 0;
		mScale = 1;
		for (final Entity child : new ArrayList<Entity>(mChildren)) child.reset();
	}

	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}

	/** Turns scene coordinates into this entity's own, undoing each position and scale on the way. */
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		float x = pX;
		float y = pY;
		if (mParent != null) {
			final float[] parent = mParent.convertSceneToLocalCoordinates(pX, pY);
			x = parent[0];
			y = parent[1];
		}
		final float centerX = mWidth / 2;
		final float centerY = mHeight / 2;
		return new float[] { (x - mX - centerX) / mScale + centerX, (y - mY - centerY) / mScale + centerY };
	}

	protected void applyRotation(final GLState pGLState) {
	}

	/** One frame: the modifiers, then the children. */
	public void onUpdate(final float pSecondsElapsed) {
		for (final IEntityModifier modifier : new ArrayList<IEntityModifier>(mEntityModifiers)) {
			modifier.onUpdate(pSecondsElapsed, this);
			if (modifier.isFinished()) mEntityModifiers.remove(modifier);
		}
		for (final Entity child : new ArrayList<Entity>(mChildren)) child.onUpdate(pSecondsElapsed);
	}
}
