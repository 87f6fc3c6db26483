/*
 * Mutable pair of integer x and y coordinates set by the constructor.
 */
package unnamed;

final class Point
{
	int x = 0;
	int y = 0;
	
	public Point(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
