/*
 * Computes the relative luminance of a packed RGB colour by linearising each 8-bit sRGB channel
 * and weighting red, green and blue.
 */
package pl.aldelin.soga.mobile;

final class StolikKolory
{
	private StolikKolory()
	{
	}

	public static double srgbToLinear(int c)
	{
		double cs = c / 255.0;
		return (cs <= 0.04045)
				? cs / 12.92
				: Math.pow((cs + 0.055) / 1.055, 2.4);
	}

	public static double luminance(int color)
	{
		int r = (color >> 16) & 0xFF;
		int g = (color >> 8) & 0xFF;
		int b = color & 0xFF;

		return 0.2126 * srgbToLinear(r)
				+ 0.7152 * srgbToLinear(g)
				+ 0.0722 * srgbToLinear(b);
	}
}
