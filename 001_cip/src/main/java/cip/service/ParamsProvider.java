/*
 * Captures a screen position and an off-screen image's size, depth and pixel array at
 * construction; each getResult call builds a new resource from them and places it at that position
 * in an ImageSlot.
 */
package cip.service;

import cip.ui.view.ImageSlot;
import cip.ui.view.ResourceFactory;
import cip.ui.view.ResultProvider;
import cip.xml.ImageData;

final class ParamsProvider implements ResultProvider
{
	private final int x, y;
	private final int width, height;
	private final int depth;
	private final byte[] image;

	ParamsProvider(final int x, final int y, ImageData offScreen)
	{
		this.x = x;
		this.y = y;
		width = offScreen.width;
		height = offScreen.height;
		depth = offScreen.depth;
		image = offScreen.pixels;
	}
	
	@Override
	public ImageSlot getResult()
	{
		return new ImageSlot(x, y, ResourceFactory.createResource(depth, width, height, image));
	}
	
}
