/*
 * Wraps a byte array in a public field, keeping the passed reference.
 */
package com.quatetec.music.player.visualizer;

public class AudioData 
{
	public byte[] bytes;
	
	public AudioData(byte[] bytes)
	{
		this.bytes = bytes;
	}
}
