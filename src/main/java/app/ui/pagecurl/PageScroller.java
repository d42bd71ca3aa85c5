package app.ui.pagecurl;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * The PageScroller class handles scrolling and animating the page flip.
 */
public class PageScroller
{
	
	public boolean finished;
	public final Interpolator interpolator;
	public boolean horizontalMoving;
	public boolean verticalMoving;
	public double currX;
	public double currY;
	public double deltaX;
	public double deltaY;
	public int duration;
	public double finalX;
	public double finalY;
	public float durationReciprocal;
	public double startX;
	public double startY;
	public long startTime;

	public PageScroller()
	{
		finished = true;
		horizontalMoving = false;
		verticalMoving = false;
		interpolator = new LinearInterpolator();
	}

	public PageScroller(Interpolator interpolator)
	{
		finished = true;
		horizontalMoving = false;
		verticalMoving = false;
		this.interpolator = interpolator;
	}

	public void abortAnimation()
	{
		currX = finalX;
		currY = finalY;
		finished = true;
	}

	public boolean computeScrollOffset()
	{
		if (finished)
		{
			return false;
		}

		// Elapsed time is cut to int. startTime is only set by the start methods, so one of them
		// must run first.
		int timePassed = (int)(currentTimeMillis() - startTime);

		// Keeps interpolating while time remains and each moving axis is short of its target.
		// Otherwise it snaps to the end.
		if ((timePassed < duration) && ((!horizontalMoving) ||
				(horizontalMoving && (Math.abs(currX - finalX) > 0))) &&
				((!verticalMoving) || (verticalMoving && Math.abs(currY - finalY) > 0)))
		{
			float interpolation = applyInterpolation(timePassed * durationReciprocal);
			if (horizontalMoving)
			{
				// Math.round puts positions on whole units. For example, start 0, delta 300 and
				// interpolation 0.5 give 150.
				currX = startX + Math.round(interpolation * deltaX);
			}
			if (verticalMoving)
			{
				currY = startY + Math.round(interpolation * deltaY);
			}
		}
		else
		{
			abortAnimation();
		}
		// Also returns true on the snapping call, so callers draw the final frame. False comes
		// only on the call after that.
		return true;
	}
	
	public final long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * The position that the page peel has been dragged to.
	 * @return	position x of the page peel
	 */
	public double getCurrX()
	{
		return currX;
	}
	
	/**
	 * The vertical position that the page peel has been dragged to.
	 * @return	position y of the page peel
	 */
	public double getCurrY()
	{
		return currY;
	}
	
	public double getFinalX()
	{
		return finalX;
	}
	
	public double getStartX()
	{
		return startX;
	}

	/**
	 * Start scrolling from (startX, startY) to (finalX, finalY).
	 * If startY equals finalY, the vertical range is reset to (0, 1).
	 * @param startX the x value from start
	 * @param startY the y value from start
	 * @param finalX the x value at end
	 * @param finalY the y value at end
	 * @param duration the scroll duration in milliseconds
	 */
	public void startScroll(double startX, double startY, double finalX, double finalY, int duration )
	{
		finished = false;
		currX = this.startX = startX;
		this.finalX = finalX;
		deltaX = finalX - startX;
		currY = this.startY = startY;
		this.finalY = finalY;
		deltaY = finalY - startY;
		this.duration = duration;
		startTime = currentTimeMillis();
		// A duration of 0 gives an infinite reciprocal. The timePassed < duration test then fails
		// at once, so the scroll jumps straight to its end.
		durationReciprocal = 1.0f / this.duration;
		horizontalMoving = true;
		// With no vertical travel, Y is not animated and currY stays at startY while running. The
		// stored range becomes 0 to 1.
		if (0 == deltaY)
		{
			verticalMoving = false;
			currY = startY;
			this.startY = 0;
			this.finalY = 1;
			deltaY = 1 - 0;
		}
		else
		{
			verticalMoving = true;
		}
	}

	/**
	 * Start horizontal scrolling from (startX, 0) to (finalX, 1).
	 * The vertical range is fixed to (startY, finalY) = (0, 1).
	 * @param startX the x value from start
	 * @param finalX the x value at end
	 * @param duration the scroll duration in milliseconds
	 */
	public void startHorizontalScroll(double startX, double finalX, int duration)
	{
		finished = false;
		// currX is 0, not startX, until the first computeScrollOffset call.
		currX = 0;
		this.startX = startX;
		this.finalX = finalX;
		deltaX = finalX - startX;
		currY = startY = 0;
		this.finalY = 1;
		deltaY = 1 - 0;
		this.duration = duration;
		startTime = currentTimeMillis();
		durationReciprocal = 1.0f / this.duration;
		horizontalMoving = true;
		verticalMoving = false;
	}

	/**
	 * Start vertical scrolling from (0, startY) to (1, finalY).
	 * The horizontal range is fixed to (startX, finalX) = (0, 1).
	 * @param startY the y value from start
	 * @param finalY the y value at end
	 * @param duration the scroll duration in milliseconds
	 */
	public void startVerticalScroll(double startY, double finalY, int duration)
	{
		finished = false;
		currX = 0;
		startX = 0;
		finalX = 1;
		deltaX = 1 - 0;
		currY = 0;
		this.startY = startY;
		this.finalY = finalY;
		deltaY = finalY - startY;
		this.duration = duration;
		startTime = currentTimeMillis();
		durationReciprocal = 1.0f / this.duration;
		horizontalMoving = false;
		verticalMoving = true;
	}

	/**
	 * The time fraction is moved 0.1 ahead and capped at 1, so the scroll reaches its end at 90%
	 * of the duration. For example, 450 of 500 ms gives 0.9 + 0.1 = 1.0.
	 */
	public final float applyInterpolation(float x) {
		float extraPortion = 0.1f;
		x = x + extraPortion;
		float timeFactor = 1.0f;
		x = x > timeFactor ? timeFactor : x;
		return interpolator.getInterpolation(x);
	}

}
