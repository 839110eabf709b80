/*
 * Cart row built on DeletableItemView that shows a CartItem's image, name, option description,
 * quantity and total price. bindItem fills the views from the item. setItem reruns it when a
 * different item is set, and setCurrencyAndCountry always reruns it, since the description depends
 * on the country and the price on the currency. Tapping the quantity text swaps it for a spinner.
 * A chosen position is reported through onQuantityChanged, together with a callback that restores
 * the shown quantity from the item. CartItemListener maps the generic listener methods to cart
 * names.
 */
package print.io.view.deletablelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import print.io.R;
import print.io.beans.Country;
import print.io.beans.CountryCode;
import print.io.beans.Currency;
import print.io.beans.cart.CartItem;
import print.io.beans.productvariants.Option;
import print.io.imageloader.MyImageView;
import print.io.view.TextViewNoOverlap;

import unnamed.CurrencyUtils;
import unnamed.ImageLoader;
import unnamed.ProductUtils;
import unnamed.QuantityAdapter;
import unnamed.StringUtils;
import unnamed.ViewUtils;

public class ShoppingCartItemView extends DeletableItemView<CartItem, ShoppingCartItemView.ShoppingCartItemListener>
{
	private Currency currency;
	private Country country;
	private int imageSize;

	private String defaultDescription;

	private MyImageView productImage;
	private TextView nameText;
	private TextViewNoOverlap descriptionText;
	private TextView priceText;
	private TextView quantityText;
	private Spinner quantitySpinner;
	private ImageView deleteButton;



	public ShoppingCartItemView(Context context)
	{
		this(context, null);
	}



	public ShoppingCartItemView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}



	public ShoppingCartItemView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		View view = inflate(getContext(), R.layout.list_item_shopping_cart, contentView);

		defaultDescription = context.getString(R.string.default_shopping_cart_description);

		productImage = (MyImageView) view.findViewById(R.id.imageview_shopping_cart);
		nameText = (TextView) view.findViewById(R.id.textview_item_name);
		descriptionText = (TextViewNoOverlap) view.findViewById(R.id.textview_item_description);

		priceText = (TextView) view.findViewById(R.id.textview_shopping_cart_price);
		
		quantityText = (TextView) view.findViewById(R.id.textview_shopping_cart_quantity);
		quantitySpinner = (Spinner) view.findViewById(R.id.spinner_shopping_cart_quantity);
		
		deleteButton = (ImageView) view.findViewById(R.id.imageview_delete_item);
		// The image is requested at a third of the screen width, for example 360 px on a 1080 px
		// screen.
		imageSize = ViewUtils.getScreenWidth(getContext()) / 3;

		quantityText.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(quantitySpinner.getAdapter() == null)
					quantitySpinner.setAdapter(new QuantityAdapter(getContext()));

				// The adapter position is used as the quantity, so quantity 3 selects position 3.
				quantitySpinner.setSelection(item.getQuantity());

				quantityText.setVisibility(View.GONE);
				quantitySpinner.setVisibility(View.VISIBLE);

				// Opens the dropdown at once, so one tap on the text goes straight to choosing.
				quantitySpinner.performClick();
			}
		});

		quantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			// The first selection event only sets ready and is not taken as a choice; every later
			// event is.
			private boolean ready;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				if(ready)
				{
					quantityText.setText((String) ((Adapter) parent.getAdapter()).getItem(position));

					quantitySpinner.setVisibility(View.GONE);
					quantityText.setVisibility(View.VISIBLE);

					if(itemListener != null)
					{
						itemListener.onQuantityChanged(item, position, new QuantityResetCallback()
						{
							@Override
							public void reset()
							{
								quantityText.setText(Integer.toString(item.getQuantity()));
								quantitySpinner.setSelection(item.getQuantity(), false);
							}
						});

						// The price uses the item's quantity after the listener returns, so it
						// shows the new total only if the listener updated the item. A price of
						// 4.50 with quantity 2 gives 9.00.
						priceText.setText(CurrencyUtils.formatPrice(currency, item.getPrice() * item.getQuantity()));
					}
				}
				else
					ready = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				quantitySpinner.setVisibility(View.GONE);
				quantityText.setVisibility(View.VISIBLE);
			}
		});

		deleteButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(itemListener != null)
					itemListener.onDelete(item);
			}
		});
	}



	private void bindItem()
	{
		if(item != null)
		{
			// The quantity can be changed only when ProductUtils does not class the product type
			// as printable.
			boolean clickable = !ProductUtils.isPrintableProduct(ProductUtils.getProductTypeFromContext(getContext(), item.getProductId()));
			quantityText.setEnabled(clickable);
			quantityText.setClickable(clickable);

			if(item.getProductVariant() != null)
			{
				// Until a country is set the plain value is used; setCurrencyAndCountry binds again
				// once it arrives. Outside the US the centimetre value is used where one is present.
				boolean isUSA = country == null || CountryCode.US.equalsCode(country.getCode());
				String description = "";

				for(Option o : item.getProductVariant().getOptions())
					description += (!isUSA && StringUtils.isNotBlank(o.getCmValue()) ? o.getCmValue() : o.getValue()) + " - ";

				// Each option adds its value plus " - ", so cutting the last three characters
				// drops the trailing separator: options 8x10 and Matte give "8x10 - Matte".
				if(description.length() >= 3)
					description = description.substring(0, description.length() - 3);

				// A variant with no options leaves an empty string, which is replaced by the
				// default description.
				if(StringUtils.isBlank(description))
					description = defaultDescription;

				descriptionText.setText(description);
				descriptionText.resizeToFitMultiline();
			}
			else
				descriptionText.setText(null);

			nameText.setText(item.getProductName());
			quantityText.setText(Integer.toString(item.getQuantity()));

			// Without a currency the price text keeps its previous value.
			if(currency != null)
				priceText.setText(CurrencyUtils.formatPrice(currency, item.getPrice() * item.getQuantity()));

			ImageLoader.display(getContext(), item.getProductImage(), productImage, 0, imageSize, null);
		}
	}



	public void setCurrencyAndCountry(Currency currency, Country country)
	{
		this.currency = currency;
		this.country = country;

		bindItem();
	}



	public void setDeleteButtonVisibility(boolean visible)
	{
		ViewUtils.setVisible(visible, new View[]{deleteButton});
	}



	@Override
	public void setItem(CartItem item)
	{
		// Setting the same instance does not rebind, so changes inside an item already set show
		// only after setCurrencyAndCountry or a different item.
		if(this.item != item)
		{
			super.setItem(item);
			bindItem();
		}
	}



	static public interface ShoppingCartItemListener extends DeletableItemView.ItemListener<CartItem>
	{
		public void onQuantityChanged(CartItem _item, int _quantity, QuantityResetCallback reset);
	}



	static public interface QuantityResetCallback
	{
		public void reset();
	}

	/** Another name of {@link QuantityResetCallback}. */
	static public interface ResetCallback extends QuantityResetCallback
	{
	}

	/** {@link ShoppingCartItemListener} under the method names of the cart screen. */
	static public interface CartItemListener extends ShoppingCartItemListener
	{
		public void onDeleteItem(CartItem item);

		public void onEditItem(CartItem item);

		public void onQuantityChanged(CartItem item, int quantity, ResetCallback reset);

		/**
		 * These defaults route the generic listener calls to onDeleteItem and onEditItem.
		 */
		@Override
		default void onDelete(CartItem item)
		{
			onDeleteItem(item);
		}

		@Override
		default void onContentClick(CartItem item)
		{
			onEditItem(item);
		}

		@Override
		default void onQuantityChanged(CartItem item, int quantity, QuantityResetCallback reset)
		{
			// Passing a ResetCallback picks the more specific overload, so this reaches the
			// implementer's method rather than calling itself. The wrapper forwards reset to the
			// given callback.
			onQuantityChanged(item, quantity, new ResetCallback()
			{
				public void reset()
				{
					reset.reset();
				}
			});
		}
	}
}
