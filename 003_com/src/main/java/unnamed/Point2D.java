package unnamed;

public class Point2D {

	public Point2D(){}
	Point2D( float posX, float posY)
	{
		this.posX = posX;
		this.posY = posY;
	}

	Point2D( int posX, int posY)
	{
		this.posX = posX;
		this.posY = posY;
	}
	float posX;
	float posY;
}
