package com.gallevio.gamelib;

/**
 * The GL filters and wrap modes a texture is loaded with.
 */
public class NvTexParams {
	public int minFilter;
	public int magFilter;
	public int wrapS;
	public int wrapT;

	public NvTexParams(int minFilter, int magFilter, int wrapS, int wrapT) {
		this.minFilter = minFilter;
		this.magFilter = magFilter;
		this.wrapS = wrapS;
		this.wrapT = wrapT;
	}

	public NvTexParams copy() {
		return new NvTexParams(minFilter, magFilter, wrapS, wrapT);
	}
}
