package com.quatetec.music.player.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.quatetec.music.player.visualizer.renderer.Renderer;

import java.util.ArrayList;

/**
 * Draws the sound of a linked MediaPlayer: a Visualizer on the player's audio session captures
 * the waveform and FFT, and every renderer draws the latest captures.
 */
public class VisualizerView extends View {

	private final ArrayList<Renderer> renderers = new ArrayList<Renderer>();
	private final Rect rect = new Rect();
	private AudioData audioData;
	private FFTData fftData;
	private Visualizer visualizer;

	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Captures the player's sound from now on, in place of any player linked before.
	 */
	public void link(MediaPlayer player) {
		release();
		visualizer = new Visualizer(player.getAudioSessionId());
		visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
		visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {

			@Override
			public void onWaveFormDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
				audioData = new AudioData(bytes);
				postInvalidate();
			}

			@Override
			public void onFftDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
				fftData = new FFTData(bytes);
				postInvalidate();
			}
		}, Visualizer.getMaxCaptureRate() / 2, true, true);
		visualizer.setEnabled(true);
	}

	public void addRenderer(Renderer renderer) {
		renderers.add(renderer);
	}

	public void release() {
		if (visualizer != null) {
			visualizer.release();
			visualizer = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		rect.set(0, 0, getWidth(), getHeight());
		for (Renderer renderer : renderers)
			renderer.render(canvas, audioData, fftData, rect);
	}
}
