/*
 * Draws one radial line per sampled FFT bin around the centre of the view, starting on a circle
 * and reaching further out the louder the bin, optionally stepping the paint's colour each frame.
 */
package com.quatetec.music.player.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.quatetec.music.player.visualizer.AudioData;
import com.quatetec.music.player.visualizer.FFTData;

/**
 * Bars of the FFT magnitudes standing out around a circle, one every `divisions` values.
 */
public class CircleBarRenderer extends Renderer {

	private final Paint paint;
	private final int divisions;
	private final boolean cycleColor;

	public CircleBarRenderer(Paint paint, int divisions, boolean cycleColor) {
		this.paint = paint;
		this.divisions = divisions;
		this.cycleColor = cycleColor;
	}

	@Override
	public void render(Canvas canvas, AudioData audio, FFTData fft, Rect rect) {
		if (fft == null)
			return;
		// The colour moves once per frame, before any bar, so all bars of a frame share one
		// colour.
		if (cycleColor)
			cycleColor(paint);
		byte[] b = fft.bytes;
		// With the outer end at most twice this radius, bars reach at most half the smaller side
		// and stay inside the view.
		float radius = Math.min(rect.width(), rect.height()) / 4f;
		for (int i = 0; i + 1 < b.length; i += divisions) {
			// Spreads the bins over a full turn; with 1024 bytes, i = 256 sits at a quarter turn,
			// which points down because canvas y grows downward.
			double angle = 2 * Math.PI * i / b.length;
			float cos = (float) Math.cos(angle);
			float sin = (float) Math.sin(angle);
			float outer = radius * (1 + Math.min(1f, magnitude(b, i) / MAX_DB));
			canvas.drawLine(rect.exactCenterX() + radius * cos, rect.exactCenterY() + radius * sin,
					rect.exactCenterX() + outer * cos, rect.exactCenterY() + outer * sin, paint);
		}
	}
}
