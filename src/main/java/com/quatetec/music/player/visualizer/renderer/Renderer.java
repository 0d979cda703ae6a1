package com.quatetec.music.player.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.quatetec.music.player.visualizer.AudioData;
import com.quatetec.music.player.visualizer.FFTData;

/**
 * Draws one picture of the captured sound. Either capture is null until the Visualizer has sent
 * one.
 */
public abstract class Renderer {

	/** Loudest FFT magnitude in dB: a bin of two full-scale bytes. */
	static final float MAX_DB = (float) (10 * Math.log10(2 * 128 * 128));

	private float colorPhase = 0;

	public abstract void render(Canvas canvas, AudioData audio, FFTData fft, Rect rect);

	/**
	 * Moves the paint's colour a step along a cycle of hues, keeping its alpha.
	 */
	protected void cycleColor(Paint paint) {
		colorPhase += 0.03f;
		paint.setColor(Color.argb(Color.alpha(paint.getColor()), channel(0), channel(2),
				channel(4)));
	}

	private int channel(float offset) {
		return (int) (127.5 * (Math.sin(colorPhase + offset) + 1));
	}

	/**
	 * Magnitude in dB, from 0, of the FFT bin whose real part is at index i.
	 */
	static float magnitude(byte[] fft, int i) {
		float re = fft[i];
		float im = fft[i + 1];
		return Math.max(0f, (float) (10 * Math.log10(re * re + im * im)));
	}

	/**
	 * A waveform byte as a signed sample: the Visualizer sends unsigned 8-bit sound, 128 is silence.
	 */
	static int sample(byte[] wave, int i) {
		return (wave[i] & 0xff) - 128;
	}
}
