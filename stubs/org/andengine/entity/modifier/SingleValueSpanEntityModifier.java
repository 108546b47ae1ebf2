/* Stand-in for AndEngine (GLES2 branch), which no registry serves: only what this app calls, no drawing. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Moves one value from its start to its end over the duration, telling the listener. */
public abstract class SingleValueSpanEntityModifier implements IEntityModifier {
	private final float mDuration;
	private final float mFromValue;
	private final float mToValue;
	private final IEntityModifierListener mListener;
	private float mSecondsElapsed = -1;
	private boolean mFinished;

	protected SingleValueSpanEntityModifier(final float pDuration, final float pFromValue, final float pToValue,
			final IEntityModifierListener pListener) {
		mDuration = pDuration;
		mFromValue = pFromValue;
		mToValue = pToValue;
		mListener = pListener;
	}

	protected abstract void onSetValue(IEntity pEntity, float pValue);

	@Override
	public void onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		if (mFinished) return;
		if (mSecondsElapsed < 0) {
			mSecondsElapsed = 0;
			if (mListener != null) mListener.onModifierStarted(this, pEntity);
		}
		mSecondsElapsed = Math.min(mDuration, mSecondsElapsed + pSecondsElapsed);
		onSetValue(pEntity, mFromValue + (mToValue - mFromValue) * (mDuration > 0 ? mSecondsElapsed / mDuration : 1));
		if (mSecondsElapsed >= mDuration) {
			mFinished = true;
			if (mListener != null) mListener.onModifierFinished(this, pEntity);
		}
	}

	@Override
	public boolean isFinished() { return mFinished; }
}
