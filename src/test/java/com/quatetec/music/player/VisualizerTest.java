/*
 * Tests the music visualizer under Robolectric with native graphics. One test opens the player
 * activity on a song through Host, feeds a waveform and FFT through the shadow of the view's
 * Visualizer, and checks that the view goes from blank to painted. The other draws bar and line
 * renderers straight onto bitmaps, then checks where pixels land and which colour a line takes.
 * Helpers build the sound, draw into a 200×200 bitmap and count painted pixels.
 */
package com.quatetec.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.audiofx.Visualizer;

import com.quatetec.music.player.classes.Constants;
import com.quatetec.music.player.classes.MusicManager;
import com.quatetec.music.player.classes.MusicPlaylist;
import com.quatetec.music.player.visualizer.AudioData;
import com.quatetec.music.player.visualizer.FFTData;
import com.quatetec.music.player.visualizer.VisualizerView;
import com.quatetec.music.player.visualizer.renderer.BarGraphRenderer;
import com.quatetec.music.player.visualizer.renderer.LineRenderer;
import com.quatetec.music.player.visualizer.renderer.Renderer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisualizerTest {

	@After
	public void tearDown() {
		// Runs after each test and stops the player that drawsThePlayersCapturedSound opens
		// through Host.
		Host.stopPlayer();
	}

	/**
	 * Counts pixels that are not 0 in rows from top up to, but not including, bottom, across the
	 * full width. A new ARGB_8888 bitmap starts at 0, so this counts what was drawn.
	 */
	private static int paintedPixels(Bitmap bitmap, int top, int bottom) {
		int painted = 0;
		for (int y = top; y < bottom; y++)
			for (int x = 0; x < bitmap.getWidth(); x++)
				if (bitmap.getPixel(x, y) != 0)
					painted++;
		return painted;
	}

	private static Bitmap draw(VisualizerView view) {
		// Layout gives the view its 200×200 size; without it the view would have no size to draw
		// into.
		view.layout(0, 0, 200, 200);
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** A waveform of the given size, out of 128, and an FFT with every bin at the same level. */
	private static byte[][] sound(int size, int length) {
		byte[] wave = new byte[length];
		byte[] fft = new byte[length];
		for (int i = 0; i < length; i++) {
			// Centres the wave on 128 with an amplitude of size. For example, size 100 at i=0
			// gives 128, which the cast stores as -128; one period spans about 25 samples.
			wave[i] = (byte) (128 + size * Math.sin(i / 4.0));
			fft[i] = (byte) 30;
		}
		return new byte[][] { wave, fft };
	}

	@Test
	public void drawsThePlayersCapturedSound() throws Exception {
		Host.library();
		MusicPlaylist all = new MusicPlaylist(0, "");
		all.addToPlaylist(new MusicManager(RuntimeEnvironment.getApplication()).getAllMusic());
		Constants.currentPlaylist = all;
		PlaySong activity = Host.player(Host.RIVER_SONG);
		VisualizerView view = activity.mVisualizerView;
		// Before any capture, the view paints nothing.
		assertEquals(0, paintedPixels(draw(view), 0, 200));

		// Reads the view's private field to reach the Robolectric shadow behind its Visualizer.
		Visualizer visualizer = ReflectionHelpers.getField(view, "visualizer");
		final byte[][] sound = sound(100, 1024);
		ShadowVisualizer shadow = Shadow.extract(visualizer);
		shadow.setSource(new ShadowVisualizer.VisualizerSource() {
			@Override
			public int getWaveForm(byte[] waveform) {
				// Copies only as many bytes as the capture buffer holds; the 1024-byte arrays
				// cover any size in DeviceVisualizer's range of 128 to 1024.
				System.arraycopy(sound[0], 0, waveform, 0, waveform.length);
				return 0;
			}

			@Override
			public int getFft(byte[] fft) {
				System.arraycopy(sound[1], 0, fft, 0, fft.length);
				return 0;
			}
		});
		// Delivers one capture to the view; after it, the view must paint more than 1000 pixels.
		shadow.triggerDataCapture();
		assertTrue(paintedPixels(draw(view), 0, 200) > 1000);
	}

	private static Bitmap render(Renderer renderer, byte[][] sound) {
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		renderer.render(new Canvas(bitmap), new AudioData(sound[0]), new FFTData(sound[1]),
				new Rect(0, 0, 200, 200));
		return bitmap;
	}

	private static Paint paint(int color, float width) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStrokeWidth(width);
		return paint;
	}

	@Test
	public void barsGrowFromTheirSideAndLoudLinesFlash() {
		Paint red = paint(Color.RED, 4);
		// Every FFT bin is 30, so each bar gets the same input. The last argument chooses the
		// edge: false paints only the bottom rows, true only the top rows.
		Bitmap bottom = render(new BarGraphRenderer(4, red, false), sound(0, 64));
		assertEquals(0, paintedPixels(bottom, 0, 20));
		assertTrue(paintedPixels(bottom, 180, 200) > 0);
		Bitmap top = render(new BarGraphRenderer(4, red, true), sound(0, 64));
		assertTrue(paintedPixels(top, 0, 20) > 0);
		assertEquals(0, paintedPixels(top, 180, 200));

		LineRenderer line = new LineRenderer(paint(Color.RED, 3), paint(Color.WHITE, 3), false);
		// Pixel (0,100) lies on the centre row. A quiet wave (amplitude 10) is drawn in the first
		// paint, and a loud one (100) in the second, white paint.
		assertEquals(Color.RED, render(line, sound(10, 64)).getPixel(0, 100));
		assertEquals(Color.WHITE, render(line, sound(100, 64)).getPixel(0, 100));
	}
}
