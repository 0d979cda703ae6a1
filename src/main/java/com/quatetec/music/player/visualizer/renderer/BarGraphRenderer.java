/*
 * Draws one line per sampled FFT bin, its length scaled from the bin's magnitude in dB against
 * Renderer.MAX_DB, rising from the bottom edge or hanging from the top.
 */
package com.quatetec.music.player.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.quatetec.music.player.visualizer.AudioData;
import com.quatetec.music.player.visualizer.FFTData;

/**
 * Bars of the FFT magnitudes, one every `divisions` values, rising from the bottom or hanging
 * from the top.
 */
public class BarGraphRenderer extends Renderer {

	private final int divisions;
	private final Paint paint;
	private final boolean top;

	public BarGraphRenderer(int divisions, Paint paint, boolean top) {
		this.divisions = divisions;
		this.paint = paint;
		this.top = top;
	}

	@Override
	public void render(Canvas canvas, AudioData audio, FFTData fft, Rect rect) {
		if (fft == null)
			return;
		byte[] b = fft.bytes;
		// magnitude reads b[i] and b[i + 1], so the loop stops while i + 1 is still in range; with
		// 1024 bytes and divisions 16, 64 bars are drawn at x = width * i / 1024.
		for (int i = 0; i + 1 < b.length; i += divisions) {
			float x = rect.width() * (float) i / b.length;
			// Capping the ratio at 1 keeps a bar within the view's height.
			float h = rect.height() * Math.min(1f, magnitude(b, i) / MAX_DB);
			if (top)
				canvas.drawLine(x, 0, x, h, paint);
			else
				canvas.drawLine(x, rect.height(), x, rect.height() - h, paint);
		}
	}
}
