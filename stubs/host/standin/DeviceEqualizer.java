// Stand-in for the phone's equalizer, part of the host (Robolectric): its Equalizer has no level
// range, band frequencies or presets, and can't read a preset or band level never set. This
// answers as a phone's does: five bands, a level range, named presets and the current preset.
package standin;

import static android.media.audiofx.AudioEffect.byteArrayToInt;
import static android.media.audiofx.AudioEffect.byteArrayToShort;
import static android.media.audiofx.AudioEffect.concatArrays;
import static android.media.audiofx.AudioEffect.intToByteArray;
import static android.media.audiofx.AudioEffect.shortToByteArray;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {

	// The bands' centre frequencies in milliHertz; a band reaches from its centre to the next one,
	// the last to 20 kHz.
	private static final int[] CENTRES = { 60000, 230000, 910000, 3600000, 14000000 };
	private static final int TOP = 20000000;
	private static final short MIN_LEVEL = -1500, MAX_LEVEL = 1500;
	private static final String[] PRESET_NAMES = { "Normal", "Rock", "Jazz" };
	// Each preset's level for every band, in millibels.
	private static final short[][] PRESET_LEVELS = {
			{ 0, 0, 0, 0, 0 },
			{ 500, 300, -100, 300, 500 },
			{ 400, 200, -200, 200, 500 } };

	/** Answers what was never set: the device's bands and presets, preset 0 and band levels of 0. */
	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
		byte[] p = parameter.array();
		int index = p.length > 4 ? byteArrayToInt(p, 4) : 0;
		switch (byteArrayToInt(p)) {
		case Equalizer.PARAM_NUM_BANDS:
			return answer(shortToByteArray((short) CENTRES.length));
		case Equalizer.PARAM_LEVEL_RANGE:
			return answer(concatArrays(shortToByteArray(MIN_LEVEL), shortToByteArray(MAX_LEVEL)));
		case Equalizer.PARAM_BAND_FREQ_RANGE:
			int high = index + 1 < CENTRES.length ? CENTRES[index + 1] : TOP;
			return answer(concatArrays(intToByteArray(CENTRES[index]), intToByteArray(high)));
		case Equalizer.PARAM_BAND_LEVEL:
		case Equalizer.PARAM_CURRENT_PRESET:
			return answer(shortToByteArray((short) 0));
		case Equalizer.PARAM_GET_NUM_OF_PRESETS:
			return answer(shortToByteArray((short) PRESET_NAMES.length));
		case Equalizer.PARAM_GET_PRESET_NAME:
			// Zero-terminated, as a phone answers: Equalizer reads each name up to the first zero.
			return answer((PRESET_NAMES[index] + '\0').getBytes(StandardCharsets.US_ASCII));
		default:
			return super.getDefaultParameter(parameter);
		}
	}

	/** Using a preset makes it the current one and sets every band to that preset's level. */
	@Override
	protected int native_setParameter(int paramSize, byte[] param, int valueSize, byte[] value) {
		if (byteArrayToInt(param) == Equalizer.PARAM_CURRENT_PRESET) {
			short[] levels = PRESET_LEVELS[byteArrayToShort(value)];
			for (int band = 0; band < levels.length; band++) {
				byte[] key = concatArrays(intToByteArray(Equalizer.PARAM_BAND_LEVEL), intToByteArray(band));
				super.native_setParameter(key.length, key, 2, shortToByteArray(levels[band]));
			}
		}
		return super.native_setParameter(paramSize, param, valueSize, value);
	}

	private static Optional<ByteBuffer> answer(byte[] value) {
		return Optional.of(ByteBuffer.wrap(value));
	}
}
