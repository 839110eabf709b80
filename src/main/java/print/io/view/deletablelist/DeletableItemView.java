/*
 * Row that places content and a delete part inside a horizontal scroll view: scrolling to the
 * start shows the content, and scrolling to the end shows the delete part. A touch listener
 * matches raw screen coordinates against the global rects of both parts and reports taps to the
 * item listener as content clicks or deletes. After its first layout the row jumps to the delete
 * position and sets the content's left margin. showContent and showDelete set contentShown, which
 * decides whether taps on the content count.
 */
package print.io.view.deletablelist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import print.io.R;

import unnamed.ViewUtils;

@SuppressLint({"NewApi", "ClickableViewAccessibility"})
public abstract class DeletableItemView<I, IL extends DeletableItemView.ItemListener<I>> extends LinearLayout
{
	// Shared by every instance and set once, when the first row is built, from the screen width
	// and 10 dp of touch slop.
	private static Integer contentWidth = -1;
	private static int touchSlop = -1;
	private CustomHorizontalScrollView scrollView;
	private View deleteView;
	private View pressedView;
	private boolean contentShown;
	private int margin;
	protected ViewGroup contentView;

	protected I item;
	protected IL itemListener;



	public DeletableItemView(Context context)
	{
		this (context, null);
	}



	public DeletableItemView(Context context, AttributeSet attrs)
	{
		this (context, attrs, 0);
	}



	public DeletableItemView(Context context, AttributeSet attrs, int defStyle)
	{
		super (context, attrs, defStyle);
		inflate(getContext(), R.layout.deletable_item_view, this);

		deleteView = findViewById(R.id.swipe_delete);
		contentView = (ViewGroup) findViewById(R.id.swipe_content);

		if(contentWidth == -1)
		{
			contentWidth = ViewUtils.getScreenWidth(context);
			touchSlop = ViewUtils.dpToPx(context, 10);
		}

		((LinearLayout.LayoutParams) contentView.getLayoutParams()).width = contentWidth;

		deleteView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(itemListener != null)
					itemListener.onDelete(item);
			}
		});

		scrollView = (CustomHorizontalScrollView) findViewById(R.id.scrollview_container);
		scrollView.setOnTouchListener(new OnTouchListener()
		{
			private Rect contentRect = new Rect();
			private Rect deleteRect = new Rect();

			private float downX;
			private float downY;

			private boolean pressed;



			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				contentView.getGlobalVisibleRect(contentRect);
				deleteView.getGlobalVisibleRect(deleteRect);

				int x = (int) event.getRawX();
				int y = (int) event.getRawY();

				switch(event.getActionMasked())
				{
					case MotionEvent.ACTION_DOWN:
						pressed = true;

						downX = event.getRawX();
						downY = event.getRawY();

						// Content presses and clicks only count while contentShown is false, and a
						// touch outside both parts clears pressedView.
						if(contentRect.contains(x, y))
						{
							if(!contentShown)
								pressedView = contentView;
							else
								break;
						}
						else if(deleteRect.contains(x, y))
							pressedView = deleteView;
						else
						{
							pressedView = null;
							break;
						}

						pressedView.setPressed(pressed);

						break;

					case MotionEvent.ACTION_MOVE:
						// The press is dropped once the finger moves beyond the touch slop
						if(pressed)
						{
							// Once false, pressed stays false for the rest of the gesture. With a
							// slop of 12 px, a 15 px move in x ends the press even if the finger
							// comes back.
							pressed &= Math.abs(event.getRawX() - downX) <= touchSlop;
							pressed &= Math.abs(event.getRawY() - downY) <= touchSlop;
						}

						if(pressedView != null)
							pressedView.setPressed(pressed);

						// Returning true keeps move events from the scroll view's own touch
						// handling.
						return true;

					case MotionEvent.ACTION_CANCEL:
						clearPressed();
						return false;

					case MotionEvent.ACTION_UP:
						// The event goes to whichever part contains the up point, so releasing
						// outside both parts sends nothing.
						if(pressed && itemListener != null)
						{
							if(contentRect.contains(x, y))
							{
								if(!contentShown)
									itemListener.onContentClick(item);
							}
							else if(deleteRect.contains(x, y))
								itemListener.onDelete(item);
						}

						clearPressed();
						// Returning false lets up and cancel events still reach the scroll view.
						return false;

					default:
						break;
				}

				return false;
			}
		});

		addOnLayoutChangeListener(new OnLayoutChangeListener()
		{
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
			{
				// The listener removes itself at once, so this runs on the first layout only.
				removeOnLayoutChangeListener(this);

				showDelete(true);
				updateMargin();
			}
		});
	}



	private void clearPressed()
	{
		if(pressedView != null)
		{
			pressedView.setPressed(false);
			pressedView = null;
		}
	}



	private void updateMargin()
	{
		// isShown also checks the ancestors, so a hidden parent gives a margin of 0.
		setMargin(deleteView.isShown() ? deleteView.getWidth() : 0);
	}



	public void showContent(final boolean immediately)
	{
		// Posting applies the flag and the scroll after work already queued on the view, and the
		// scroll view then posts its own task.
		post(new Runnable()
		{
			public void run()
			{
				contentShown = true;

				scrollView.scrollToStart(immediately);
				clearPressed();
			}
		});
	}



	public void showDelete(final boolean immediately)
	{
		post(new Runnable()
		{
			public void run()
			{
				contentShown = false;

				scrollView.scrollToEnd(immediately);
				clearPressed();
			}
		});
	}



	public I getItem()
	{
		return item;
	}



	public int getMargin()
	{
		return margin;
	}



	public void setItem(I item)
	{
		this.item = item;
	}

	

	public void setItemListener(IL itemListener)
	{
		this.itemListener = itemListener;
	}



	public void setMargin(int margin)
	{
		// The layout params change only when the value differs, and no layout is requested here,
		// so the new margin takes effect at the next layout pass.
		if(this.margin != margin)
		{
			this.margin = margin;
			((LinearLayout.LayoutParams) contentView.getLayoutParams()).leftMargin = this.margin;
		}
	}



	static public interface ItemListener<I>
	{
		public void onContentClick(I _item);
		public void onDelete(I _item);
	}
}
