/*
 * Shows a frameless dialog with two columns of choices whose item and divider views come from a
 * caller-supplied ViewFactory, and reports taps and cancellation to a Listener. Items can be set
 * before or after the view exists. setItems stores both lists and calls buildViews, which builds
 * only once onCreateView has supplied the inflater and column layouts, and onCreateView calls it
 * again. Left items are reported with index -i - 1 and right items with index i, so a single index
 * identifies the column.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import print.io.R;

public class TwoColumnChoiceDialog<T> extends BaseDialogFragment implements View.OnClickListener {

	//============================================================
	//====   Listener
	//============================================================
	
	public interface Listener<T> {
		
		void onItemClick(BaseDialogFragment dialog, int index, T item);
		void onCancelled(BaseDialogFragment dialog);
		
	}
	
	//============================================================
	//====   Interface
	//============================================================
	
	public interface ViewFactory<T> {
		
		View createItemView(LayoutInflater inflater, ViewGroup container, T item);
		View createDividerView(LayoutInflater inflater, ViewGroup container);
		
	}
	
	//============================================================
	//====   Member Variables
	//============================================================
	
	private ViewFactory<T> viewFactory;
	private Listener<T> listener;
	
	private LinearLayout leftColumn;
	private LinearLayout rightColumn;
	
	private LayoutInflater inflater;
	
	private List<T> leftItems;
	private List<T> rightItems;
	
	//============================================================
	//======================================================= Implementation 
	//============================================================
	
	private void buildViews(){
		
		// Skips a column until both its layout and the inflater exist, and removeAllViews makes
		// each rebuild replace the previous views. viewFactory must be set before this runs with
		// items, or createItemView throws.
		if (leftColumn != null && inflater != null){
			leftColumn.removeAllViews();
			if (leftItems != null){
				for (int i = 0; i < leftItems.size(); i++){
					final T item = leftItems.get(i);
					View itemView = viewFactory.createItemView(inflater, leftColumn, item);
					if (itemView != null) {
						// left column items are reported with negative indices
						final int itemIndex = -i - 1;
						itemView.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								if (listener != null){
									listener.onItemClick(TwoColumnChoiceDialog.this, itemIndex, item);
								}
							}
						});
						leftColumn.addView(itemView);
						
						// Dividers go only between items, never after the item at the last list
						// position.
						if (i < leftItems.size() - 1){
							View dividerView = viewFactory.createDividerView(inflater, leftColumn);
							if (dividerView != null){
								leftColumn.addView(dividerView);
							}
						}
					}
				}
			}
		}
		
		
		if (rightColumn != null && inflater != null){
			rightColumn.removeAllViews();
			if (rightItems != null){
				for (int i = 0; i < rightItems.size(); i++){
					final T item = rightItems.get(i);
					View itemView = viewFactory.createItemView(inflater, rightColumn, item);
					if (itemView != null){
						// Right-column indices are the plain positions 0, 1, 2 and so on, and
						// never overlap the negative left-column ones.
						final int itemIndex = i;
						itemView.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								if (listener != null){
									listener.onItemClick(TwoColumnChoiceDialog.this, itemIndex, item);
								}
							}
						});
						rightColumn.addView(itemView);
						
						if (i < rightItems.size() - 1){
							View dividerView = viewFactory.createDividerView(inflater, rightColumn);
							if (dividerView != null){
								rightColumn.addView(dividerView);
							}
						}
					}
				}
			}
		}
	}
	
	public void setViewFactory(ViewFactory<T> viewFactory){
		this.viewFactory = viewFactory;
	}
	
	public void setListener(Listener<T> listener){
		this.listener = listener;
	}
	
	public void setItems(List<T> leftItems, List<T> rightItems){
		this.leftItems = leftItems;
		this.rightItems = rightItems;
		// Rebuilds at once if the view already exists; otherwise onCreateView builds from these
		// lists later.
		buildViews();
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (listener != null){
			listener.onCancelled(this);
		}
	}
	
	@Override
	public void onClick(View v) {
	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, R.style.ThemePrintIODialogTwoColumns);
		// The fragment instance, and with it the lists, factory and listener, survives
		// configuration changes. onCreateView then rebuilds with the new inflater and layouts.
		setRetainInstance(true);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		this.inflater = inflater;
		
		View root = inflater.inflate(R.layout.dialog_single_choice_two_columns, container);
		leftColumn = (LinearLayout) root.findViewById(R.id.layout_content_items_left);
		rightColumn = (LinearLayout) root.findViewById(R.id.layout_content_items_right);
		
		buildViews();
		
		return root;
	}

}
