/* Stand-in for AndEngine (GLES2 branch), which no registry serves: only what this app calls, no drawing. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class AlphaModifier extends SingleValueSpanEntityModifier {
	public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha) {
		super(pDuration, pFromAlpha, pToAlpha, null);
	}

	@Override
	protected void onSetValue(final IEntity pEntity, final float pAlpha) {
		pEntity.setAlpha(pAlpha);
	}
}
