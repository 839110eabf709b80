/*
 * Reads the cart live on every call, so a changed cart shows once notifyDataSetChanged runs,
 * whether through update or the mode switches. Remove mode, currency and country apply to all rows
 * alike, and each redraw rebuilds every visible row from these fields.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import print.io.beans.Country;
import print.io.beans.Currency;
import print.io.beans.cart.ShoppingCart;
import print.io.view.deletablelist.DeletableItemView;
import print.io.view.deletablelist.ShoppingCartItemView;

/**
 * The rows of the cart screen. Each row shows its delete button when the config's delete mode is
 * VISIBLE; in remove mode every row slides its delete area into view.
 */
public class CartItemAdapter extends BaseAdapter {

    private final Activity activity;
    private final ShoppingCartItemView.CartItemListener listener;
    /**
     * Fixed at construction; update and the remove-mode switches leave it alone.
     */
    private final boolean deleteButtonVisible;
    private ShoppingCart cart;
    private Currency currency;
    private Country country;
    private boolean removeMode;

    public CartItemAdapter(Activity activity, ShoppingCartItemView.CartItemListener listener, ShoppingCart cart,
                           Currency currency, Country country, boolean deleteButtonVisible) {
        this.activity = activity;
        this.listener = listener;
        this.cart = cart;
        this.currency = currency;
        this.country = country;
        this.deleteButtonVisible = deleteButtonVisible;
    }

    public void update(ShoppingCart cart, Currency currency, Country country) {
        this.cart = cart;
        this.currency = currency;
        this.country = country;
        notifyDataSetChanged();
    }

    public void enterRemoveMode() {
        removeMode = true;
        notifyDataSetChanged();
    }

    public void exitRemoveMode() {
        removeMode = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cart.getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return cart.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id no longer names the same item once an earlier row is
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a ShoppingCartItemView. Every setter below runs
        // on each call because a recycled row still holds the previous item's listener and state.
        ShoppingCartItemView row = convertView instanceof ShoppingCartItemView ? (ShoppingCartItemView) convertView
                : new ShoppingCartItemView(activity);
        row.setItemListener(listener);
        row.setCurrencyAndCountry(currency, country);
        row.setItem(cart.getItems().get(position));
        row.setDeleteButtonVisibility(deleteButtonVisible);
        // Each redraw resets every row to the current mode, so rows recycled from the other mode
        // follow the switch.
        if (removeMode) {
            row.showContent(false);
        } else {
            row.showDelete(false);
        }
        return row;
    }
}
