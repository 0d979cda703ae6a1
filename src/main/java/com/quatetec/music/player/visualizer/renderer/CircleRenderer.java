/*
 * Draws the waveform as a closed outline around the centre of the view, with each sample's radius
 * pushed out or pulled in from a base circle, and can step the paint's colour each frame.
 */
package com.quatetec.music.player.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.quatetec.music.player.visualizer.AudioData;
import com.quatetec.music.player.visualizer.FFTData;

/**
 * The waveform drawn around a circle: each sample pushes the outline out or pulls it in.
 */
public class CircleRenderer extends Renderer {

	private final Paint paint;
	private final boolean cycleColor;

	public CircleRenderer(Paint paint, boolean cycleColor) {
		this.paint = paint;
		this.cycleColor = cycleColor;
	}

	@Override
	public void render(Canvas canvas, AudioData audio, FFTData fft, Rect rect) {
		if (audio == null || audio.bytes.length == 0)
			return;
		if (cycleColor)
			cycleColor(paint);
		byte[] b = audio.bytes;
		// Samples range from -128 to 127, so r runs from half this radius up to just under 1.5
		// times it, which stays inside half the smaller side.
		float radius = Math.min(rect.width(), rect.height()) / 3f;
		// drawLines takes four floats per segment; segment i joins sample i to sample i + 1, and
		// the modulo joins the last sample back to the first, so with 4 bytes segment 3 ends at
		// sample 0 and the outline closes.
		float[] points = new float[b.length * 4];
		for (int i = 0; i < b.length; i++) {
			for (int end = 0; end < 2; end++) {
				int j = (i + end) % b.length;
				double angle = 2 * Math.PI * j / b.length;
				float r = radius * (1 + sample(b, j) / 256f);
				points[i * 4 + end * 2] = rect.exactCenterX() + r * (float) Math.cos(angle);
				points[i * 4 + end * 2 + 1] = rect.exactCenterY() + r * (float) Math.sin(angle);
			}
		}
		canvas.drawLines(points, paint);
	}
}
