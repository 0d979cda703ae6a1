package com.quatetec.music.player.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.quatetec.music.player.visualizer.AudioData;
import com.quatetec.music.player.visualizer.FFTData;

/**
 * The waveform as a line across the middle, drawn with the flash paint while the sound is loud.
 */
public class LineRenderer extends Renderer {

	/** Mean sample size, out of 128, from which the sound counts as loud. */
	static final int LOUD = 32;

	private final Paint paint;
	private final Paint flashPaint;
	private final boolean cycleColor;

	public LineRenderer(Paint paint, Paint flashPaint, boolean cycleColor) {
		this.paint = paint;
		this.flashPaint = flashPaint;
		this.cycleColor = cycleColor;
	}

	@Override
	public void render(Canvas canvas, AudioData audio, FFTData fft, Rect rect) {
		if (audio == null || audio.bytes.length < 2)
			return;
		if (cycleColor)
			cycleColor(paint);
		byte[] b = audio.bytes;
		float mid = rect.height() / 2f;
		float[] points = new float[(b.length - 1) * 4];
		long total = 0;
		for (int i = 0; i < b.length; i++) {
			total += Math.abs(sample(b, i));
			float x = rect.width() * (float) i / (b.length - 1);
			float y = mid + mid * sample(b, i) / 128f;
			if (i > 0) {
				points[i * 4 - 2] = x;
				points[i * 4 - 1] = y;
			}
			if (i < b.length - 1) {
				points[i * 4] = x;
				points[i * 4 + 1] = y;
			}
		}
		canvas.drawLines(points, total / b.length >= LOUD ? flashPaint : paint);
	}
}
