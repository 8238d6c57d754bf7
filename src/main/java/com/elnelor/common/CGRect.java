/*
 * Float rectangle that keeps right, bottom and an integer center in step with x, y, width and
 * height through setFrame. Constructors take either a top-left corner or, with the extra flag, a
 * center point.
 */
package com.elnelor.common;

public class CGRect 
{
	public float x;
	public float y;
	public float right;
	public float bottom;
	public float width;
	public float height;
	public CGPoint center;
	
	
	/**
	 * The flag's value is never checked; choosing this overload alone makes x,y the center, so
	 * (100, 50, 40, 20, true) gives x 80 and y 40.
	 */
	public CGRect(float x, float y, float width, float height, boolean isCenter)
	{
		// center must exist before setFrame, which writes into it.
		center = new CGPoint(x, y);
		this.setFrame(x-width/2, y-height/2, width, height);
	}
	
	public CGRect(float x, float y, float width, float height)
	{
		center = new CGPoint(x + width/2, y + height/2);
		this.setFrame(x, y, width, height);
	}
	
	public CGRect(int x, int y, int width, int height, boolean isCenter)
	{
		center = new CGPoint(x, y);
		// Uses integer division, so width 5 around x 10 gives a left edge of 8.
		this.setFrame(x - width/2, y - height/2, width, height);
	}
	
	public CGRect(int x, int y, int width, int height)
	{
		center = new CGPoint(x + width/2, y + height/2);
		this.setFrame(x, y, width, height);
	}
	
	
	/**
	 * Parses "x,y,width,height", for example "10,20,30,40".
	 */
	public CGRect(String rect)
	{
		String[] values = StrCls.splitPadded(rect, ",", 4);
		this.x = StrCls.parseIntSafe(values[0]);
		this.y = StrCls.parseIntSafe(values[1]);
		this.width = StrCls.parseIntSafe(values[2]);
		this.height = StrCls.parseIntSafe(values[3]);
	}

	
	public void setFrame(float x, float y, float width, float height)
	{
		this.x = x;
		this.y = y;
		
		this.right  = x + width;
		this.bottom = y + height;
		
		this.width = width;
		this.height = height;
		
		this.center.x = (int)(x + width/2);
		this.center.y = (int)(y + height/2);
	}

	/**
	 * Edges count as inside: a point with x equal to right is contained.
	 */
	public boolean contains(int x, int y)
	{
		if (x < this.x || x > this.right )
			return false;
		if ( y < this.y || y > this.bottom )
			return false;

		return true;
	}
	
	public int getX()
	{
		return (int)this.x;
	}

	public int getRight()
	{
		return (int)this.right;
	}
	
	public int getY()
	{
		return (int)this.y;
	}

	public int getBottom()
	{
		return (int)this.bottom;
	}
	
	public int getWidth()
	{
		return (int)this.width;
	}

	public int getHeight()
	{
		return (int)this.height;
	}

	public int getCenterX()
	{
		return this.center.x;
	}

	public int getCenterY()
	{
		return this.center.y;
	}
	
	public boolean isEmpty()
	{
		// Only a zero width or height counts as empty; negative sizes do not.
		return (this.width == 0 || this.height == 0);
	}

	@Override
	public String toString()
	{
		// An empty rectangle prints as ""; otherwise the values are rounded to whole numbers in
		// the same "x,y,width,height" form the string constructor reads.
		if (this.isEmpty())
			return "";
		else
			return String.format("%.0f,%.0f,%.0f,%.0f", this.x, this.y, this.width, this.height);
	}
	
}
