/*
 * Horizontal scroll view with no fading edge that moves to its left end or its right end on
 * request, either animated or as a jump. Each request first cancels every pending scroll task, so
 * only the latest one posted runs.
 */
package print.io.view.deletablelist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

@SuppressLint({"ClickableViewAccessibility", "InlinedApi"})
public class CustomHorizontalScrollView extends HorizontalScrollView
{
	// Four tasks built once and reused, so removeCallbacks can find and cancel them by identity.
	private Runnable toStartSmoothTask;
	private Runnable toStartTask;

	private Runnable toEndSmoothTask;
	private Runnable toEndTask;



	public CustomHorizontalScrollView(Context context)
	{
		this (context, null);
	}



	public CustomHorizontalScrollView(Context context, AttributeSet attrs)
	{
		this (context, attrs, android.R.attr.horizontalScrollViewStyle);
	}



	public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		setFadingEdgeLength(0);

		toStartSmoothTask = new Runnable()
		{
			@Override
			public void run()
			{
				smoothScrollTo(0, 0);
			}
		};

		toStartTask = new Runnable()
		{
			@Override
			public void run()
			{
				scrollTo(0, 0);
			}
		};

		toEndSmoothTask = new Runnable()
		{
			@Override
			public void run()
			{
				// getWidth() lies past the scroll range, and HorizontalScrollView clamps it, so
				// this ends at the furthest right position.
				smoothScrollTo(getWidth(), 0);
			}
		};

		toEndTask = new Runnable()
		{
			@Override
			public void run()
			{
				scrollTo(getWidth(), 0);
			}
		};
	}



	public void scrollToStart(boolean immediately)
	{
		// If the view is already at the start, nothing is posted and any pending task is left in
		// place.
		if(getScrollX() != 0)
		{
			synchronized (this)
			{
				removeCallbacks(toStartSmoothTask);
				removeCallbacks(toStartTask);
				removeCallbacks(toEndSmoothTask);
				removeCallbacks(toEndTask);

				if(immediately)
				{
					// While the view is attached, the jump goes to the front of the handler queue
					// and runs before other queued work. Before attaching, post() holds the task
					// until the view is attached.
					if(getHandler() != null)
						getHandler().postAtFrontOfQueue(toStartTask);
					else
						post(toStartTask);
				}
				else
					post(toStartSmoothTask);
			}
		}
	}



	public void scrollToEnd(boolean immediately)
	{
		if(getScrollX() != getWidth())
		{
			removeCallbacks(toStartSmoothTask);
			removeCallbacks(toStartTask);
			removeCallbacks(toEndSmoothTask);
			removeCallbacks(toEndTask);

			if(immediately)
			{
				if(getHandler() != null)
					getHandler().postAtFrontOfQueue(toEndTask);
				else
					post(toEndTask);
			}
			else
				post(toEndSmoothTask);
		}
	}
}
