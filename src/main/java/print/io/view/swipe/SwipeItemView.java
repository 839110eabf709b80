/*
 * A list row whose content can be swiped aside inside a CustomHorizontalScrollView to expose edit
 * and delete buttons; clicks on the content or either button go to an item listener. A touch
 * listener on the scroll view tracks each gesture. A down marks the row active in its SwipeGroup
 * and presses the view under the finger, a move beyond the slop turns the press into a swipe, and
 * an up still inside the slop dispatches a click. Scroll results come back through a
 * ToggleListener that reveals or hides the buttons. Content width and slop are static, computed
 * once for all rows.
 */
package print.io.view.swipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import print.io.R;

import unnamed.SwipeGroup;
import unnamed.ToggleListener;
import unnamed.ViewUtils;

@SuppressLint({"NewApi", "ClickableViewAccessibility"})
public abstract class SwipeItemView<I, L extends SwipeItemView.SwipeItemListener<I>> extends LinearLayout {

	public interface SwipeItemListener<I> {
		void onItemClicked(I item);
		void onEditClicked(I item);
		void onDeleteClicked(I item);
		void onSwipeTouch(OnTouchListener listener);
	}

	/** Another name of {@link SwipeItemListener}. */
	public interface ItemListener<I> extends SwipeItemListener<I> {
	}

	protected ViewGroup content;
	private View deleteView;
	private View editView;
	private CustomHorizontalScrollView scrollView;

	private View pressedView;
	private boolean swiping = false;

	protected L itemListener;
	// Summed width of the visible buttons; onPressed uses half of it as the open/close threshold.
	private int editDeleteWidth;

	protected I item;
	// Shared by every row and filled from the first row's context only, so later rows reuse the
	// same width and slop.
	private static Integer contentWidth = -1;
	private static int swipeSlop = -1;
	
	private SwipeGroup swipeGroup;
	
	public SwipeItemView(Context context) {
		this(context, null);
	}

	public SwipeItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SwipeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(getContext(), R.layout.swipe_item_view, this);

		editView = findViewById(R.id.swipe_edit);
		deleteView = findViewById(R.id.swipe_delete);
		
		content = (ViewGroup) findViewById(R.id.swipe_content);
		
		if (contentWidth == -1) {
			contentWidth = ViewUtils.getScreenWidth(context);
			swipeSlop = ViewUtils.dpToPx(context, 10);
		}
		((LinearLayout.LayoutParams) content.getLayoutParams()).width = contentWidth;
		// A one-shot listener: the buttons have real widths only after the first layout, so the
		// margin is computed then and the listener removes itself.
		addOnLayoutChangeListener(new OnLayoutChangeListener() {
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				removeOnLayoutChangeListener(this);
				updateRightMargin();
			}
		});

		editView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemListener != null) {
					itemListener.onEditClicked(item);
				}
			}
		});

		deleteView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemListener != null) {
					itemListener.onDeleteClicked(item);
				}
			}
		});

		scrollView = (CustomHorizontalScrollView) findViewById(R.id.scrollview_container);
		scrollView.setOnTouchListener(new OnTouchListener() {
			private float downX;
			private float downY;
			private Rect contentRect = new Rect();
			private Rect editRect = new Rect();
			private Rect deleteRect = new Rect();
			private boolean pressing;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The rectangles are in screen coordinates to match getRawX/getRawY. They are
				// refreshed on every event because scrolling moves the views.
				content.getGlobalVisibleRect(contentRect);
				editView.getGlobalVisibleRect(editRect);
				deleteView.getGlobalVisibleRect(deleteRect);
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				
				// Touches lock the group shared by the rows, so setSwipeGroup must run before the
				// first touch.
				synchronized (swipeGroup) {
					switch (event.getActionMasked()) {
						case MotionEvent.ACTION_DOWN: {
							swipeGroup.setActiveItem(SwipeItemView.this);
							swiping = true;
							pressing = true;
							downX = event.getRawX();
							downY = event.getRawY();
							if (contentRect.contains(x, y)) {
								pressedView = content;
							} else if (editRect.contains(x, y)) {
								pressedView = editView;
							} else if (deleteRect.contains(x, y)) {
								pressedView = deleteView;
							} else {
								pressedView = null;
								break;
							}
							pressedView.setPressed(pressing);
							break;
						}
						case MotionEvent.ACTION_UP:
							// Only a gesture that stayed inside the slop counts as a click, and
							// the target is chosen from where the finger lifts.
							if (swiping && pressing && itemListener != null) {
								if (contentRect.contains(x, y)) {
									itemListener.onItemClicked(item);
								} else if (editRect.contains(x, y)) {
									itemListener.onEditClicked(item);
								} else if (deleteRect.contains(x, y)) {
									itemListener.onDeleteClicked(item);
								}
							}
						// ACTION_UP falls through to here, so every release and cancel clears the
						// pressed state.
						case MotionEvent.ACTION_CANCEL:
							resetPressedState();
							break;
						case MotionEvent.ACTION_MOVE:
							if (swiping) {
								// a press turns into a swipe once the finger moves beyond the slop
								if (pressing) {
									// Example: with a 10 dp slop at density 2, that is 20 px; a 25
									// px horizontal move clears pressing, and it stays false for
									// the rest of the gesture.
									pressing &= Math.abs(event.getRawX() - downX) <= swipeSlop;
									pressing &= Math.abs(event.getRawY() - downY) <= swipeSlop;
								}
								if (pressedView != null) {
									pressedView.setPressed(swiping && pressing);
								}
							}
							// Once resetPressedState has cleared swiping mid-gesture, the
							// remaining moves are consumed here and never scroll the row.
							return !swiping;
					}
					// Down, up and cancel return false so the scroll view still handles them.
					return false;
				}
			}

		});

		scrollView.setScrollListener(new ToggleListener() {
			@Override
			public void onToggled(boolean open) {
				if (open) {
					revealButtons();
				} else {
					hideButtons();
				}
			}

			@Override
			public void onPressed() {
				// Example: with buttons totalling 240 px, a drag released at scrollX 130 opens the
				// row and one released at 100 closes it.
				if (scrollView.getScrollX() > editDeleteWidth / 2) {
					revealButtons();
				} else {
					hideButtons();
				}
			}
		});

		// Starts the row at scroll position zero without animation; scrollToStart does nothing
		// when already there.
		setButtonsRevealed(true);
	}

	private void resetPressedState() {
		swiping = false;
		if (pressedView != null) {
			pressedView.setPressed(false);
			pressedView = null;
		}
	}
	
	private void updateRightMargin() {
		// Example: visible buttons of 120 px each give 240; hiding the edit button gives 120. The
		// layout is requested only when the sum changes.
		int newWidth = 0
				+ (editView.isShown() ? editView.getWidth() : 0)
				+ (deleteView.isShown() ? deleteView.getWidth() : 0);
		if (editDeleteWidth != newWidth) {
			editDeleteWidth = newWidth;
			((LinearLayout.LayoutParams) content.getLayoutParams()).rightMargin = editDeleteWidth;
			scrollView.requestLayout();
		}
	}
	
	public void revealButtons() {
		if (swipeGroup != null) {
			synchronized (swipeGroup) {
				swipeGroup.setActiveItem(SwipeItemView.this);
				// resetPressedState clears swiping, so the release of the gesture that opened the
				// row dispatches no click.
				scrollView.scrollToEnd();
				resetPressedState();
			}
		} else {
			scrollView.scrollToEnd();
			resetPressedState();
		}
	}
	
	// Scrolls back to the start, covering the edit and delete buttons with the content.
	public void setButtonsRevealed(boolean instantly) {
		if (swipeGroup != null) {
			synchronized (swipeGroup) {
				scrollView.scrollToStart(instantly);
				resetPressedState();
			}
		} else {
			scrollView.scrollToStart(instantly);
			resetPressedState();
		}
	}

	public void hideButtons() {
		setButtonsRevealed(false);
	}

	public I getItem() {
		return item;
	}
	
	// Recomputes the margin from the buttons' current visibility and widths.
	public void setEditButtonVisibility(boolean visible) {
		ViewUtils.setVisible(visible, new View[]{editView});
		updateRightMargin();
	}

	public void setItem(I item) {
		this.item = item;
	}

	public void setItemListener(L itemListener) {
		this.itemListener = itemListener;
	}
	
	// The touch listener synchronises on this group, so it must not be null when touches arrive.
	public void setSwipeGroup(SwipeGroup swipeGroup) {
		this.swipeGroup = swipeGroup;
	}

}
