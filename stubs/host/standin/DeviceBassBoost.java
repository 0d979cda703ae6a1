// Stand-in for the phone's bass boost, part of the host (Robolectric): its effect can't read a
// strength never set, where a phone reads 0 until one is set.
package standin;

import static android.media.audiofx.AudioEffect.byteArrayToInt;
import static android.media.audiofx.AudioEffect.shortToByteArray;

import android.media.audiofx.BassBoost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

import java.nio.ByteBuffer;
import java.util.Optional;

@Implements(BassBoost.class)
public class DeviceBassBoost extends ShadowAudioEffect {

	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
		if (byteArrayToInt(parameter.array()) == BassBoost.PARAM_STRENGTH)
			return Optional.of(ByteBuffer.wrap(shortToByteArray((short) 0)));
		return super.getDefaultParameter(parameter);
	}
}
