/*
 * Static helper that passes a spatialization behavior value straight to an
 * AudioAttributes.Builder.
 */
package app.compat2;

import android.media.AudioAttributes;

public abstract class AudioAttributesHelper 
{
	public static void applySpatializationBehavior(final AudioAttributes.Builder builder, final int behavior)
	{
		builder.setSpatializationBehavior(behavior);
	}
}
