/*
 * Same shape as AudioData: a public byte array, kept by reference.
 */
package com.quatetec.music.player.visualizer;

public class FFTData
{
	public byte[] bytes;
	
	public FFTData(byte[] bytes)
	{
		this.bytes = bytes;
	}
}
