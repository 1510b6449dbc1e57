/*
 * Image row that links one image id to the index of the advert it belongs to.
 */
package me.lanrinex.kelid;

public final class ImageRecord
{
    public int imageId = 0;
	public int adverIndex = 0;
}
