/*
 * Builds a one-row, two-column table with a fixed title on the left and a caller-supplied value on
 * the right, styled with theme colors and typefaces. Once the table has been laid out,
 * ellipsizeTitle shrinks the title to the width the value leaves and cuts it at the end with an
 * ellipsis.
 */
package unnamed;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Table with one row and two columns, displaying a title and a value.
 */
public final class ItemValueRow
{	
	public TextView titleView;
	public TextView valueView;
	public TableLayout table;

	public TableLayout view;
	
	private int padding;
	private boolean pending = false;

	/**
	 * Builds the row with the title "Item" and the given value.
	 */
	public ItemValueRow(Context context, String value)
	{

		table = new TableLayout(context);
		table.setColumnShrinkable(0, false);
		table.setColumnStretchable(0, false);
		
		table.setColumnStretchable(1, false);
		table.setColumnShrinkable(1, false);

		// Add a new row to the table
		TableRow row = new TableRow(context);
		table.addView(row);
		this.titleView = new TextView(context);
		this.titleView.setTextColor(ThemeStyles.titleColor);

		this.titleView.setText("Item");
		this.titleView.setSingleLine(true);
		this.titleView.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		this.titleView.setTextSize(18);
		this.titleView.setTextColor(ThemeStyles.titleColor);
		this.titleView.setTypeface(ThemeStyles.titleTypeface);
		row.addView(this.titleView);
		ViewUtils.applyLayoutParams(this.titleView,
						Gravity.CENTER_VERTICAL,
						1.0f);

		// The same 10dip converted to pixels, kept so that ellipsizeTitle can reserve the title's
		// right padding when it sizes the title.
		this.padding = ViewUtils.toPixels("10dip", context);
		ViewUtils.setPadding(this.titleView, null, null, "10dip", null);

		this.valueView = new TextView(context);
		this.valueView.setTextSize(18);
		this.valueView.setTypeface(ThemeStyles.valueTypeface);
		this.valueView.setText(value);
		this.valueView.setSingleLine(true);
		this.valueView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		this.valueView.setTextColor(ThemeStyles.valueColor);
		
		row.addView(this.valueView);
		ViewUtils.applyLayoutParams(this.valueView,
						Gravity.RIGHT,
						1.0f);
		
		this.view = table;
	}
	
	/**
	 * Title width is the table width minus the measured value text and the padding; for example, a
	 * 300 px table with a 120 px value and 20 px padding leaves 160 px. It reads getWidth, which
	 * is 0 until layout, so call it only after the table has been laid out.
	 */
	public final void ellipsizeTitle()
	{
		TextView value = this.valueView;
		TextView title = this.titleView;
		
		float f;
		int i;
		CharSequence r;
		
		f = value.getPaint().measureText(value.getText().toString());
		i = table.getWidth() - (int) f - this.padding;

		CharSequence text = title.getText();
		TextPaint paint = title.getPaint();
		
		r = TextUtils.ellipsize(text,paint,i,TextUtils.TruncateAt.END);
		title.setWidth(i);
		title.setText(r);
	}
}
