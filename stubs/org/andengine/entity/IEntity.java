/* Stand-in for AndEngine (GLES2 branch), which no registry serves: only what this app calls, no drawing. */
package org.andengine.entity;

import org.andengine.util.color.Color;

public interface IEntity {
	int getTag();
	void setColor(Color pColor);
	void setAlpha(float pAlpha);
	void setRotation(float pRotation);
	void clearEntityModifiers();
	void clearUpdateHandlers();
	void reset();
}
