/*
 * Checks that CartStore's cart survives a process restart. newProcess clears CartStore's static
 * cart and lastSavedCart fields by reflection, so the next getCart has to load from storage. item
 * builds a CartItem from JSON shaped like the server's product, variant and template responses.
 * The tests cover a full round trip, a stored file without discountAmount, and a cart whose change
 * date is more than thirty days old.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import print.io.beans.CustomizeProduct;
import print.io.beans.Product;
import print.io.beans.cart.CartItem;
import print.io.beans.cart.ShoppingCart;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.productvariants.ProductVariant;

@RunWith(RobolectricTestRunner.class)
public class CartStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws Exception {
        for (String name : new String[] {"cart", "lastSavedCart"}) {
            // The fields are looked up by name, so renaming them in CartStore makes this throw
            // NoSuchFieldException. set(null, null) works only because they are static.
            java.lang.reflect.Field field = CartStore.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private CartItem item(String sku, int quantity) throws Exception {
        Product product = new Product(new JSONObject(
                "{Id:79,Name:'Coasters',PriceInfo:{Price:4.5,CurrencyCode:'USD',FormattedPrice:'$4.50'}}"));
        ProductVariant variant = new ProductVariant(new JSONObject(
                "{Sku:'" + sku + "',MaxImages:4,Options:[{Name:'Shape',Value:'Round'}]}"));
        ProductBuildOption option = new ProductBuildOption(new JSONObject("{Name:'Classic',SpaceResponses:[{Id:'s1',"
                + "Layers:[{Id:'l1',Type:'Image',ZIndex:1,X2:300,Y2:300},{Id:'d1',Type:'Design',X2:300,Y2:300}]}]}"));
        return new CartItem(product, variant, new CustomizeProduct(option), -2, null, quantity, 4.5, 79);
    }

    @Test
    public void cartAddedToIsFoundAgainInANewProcess() throws Exception {
        CartStore.getCart(context).addItem(item("C-ROUND", 3));
        CartStore.getCart(context).setCouponCodes(java.util.Arrays.asList("SAVE10"));
        // The cart is saved explicitly before the simulated restart.
        CartStore.saveCartSnapshot(context);

        newProcess();
        ShoppingCart restored = CartStore.getCart(context);

        assertEquals(1, restored.getItems().size());
        CartItem item = restored.getItems().get(0);
        assertEquals("Coasters", item.getProductName());
        assertEquals("C-ROUND", item.getProductVariant().getSku());
        assertEquals("Round", item.getProductVariant().getOptions().get(0).getValue());
        assertEquals(3, item.getQuantity());
        assertEquals("Classic", item.getTemplateName());
        // Both layers of the template's one space, the image layer and the design layer, must
        // survive the reload.
        assertEquals(2, item.getCustomizeProduct().getSpaces().get(0).getLayers().size());
        assertEquals(java.util.Arrays.asList("SAVE10"), restored.getCouponCodes());
    }

    @Test
    public void cartStoredWithoutADiscountKeepsItsItemsWhenStoredAgain() throws Exception {
        CartStore.getCart(context).addItem(item("C-ROUND", 1));
        // The cart's own JSON, minus discountAmount, is written to PIOCart.json, so the reload
        // after the next restart reads a cart without that key.
        JSONObject stored = new JSONObject(CartStore.getCart(context).toJson());
        stored.remove("discountAmount");
        FileHelper.writeString(context, "PIOCart.json", stored.toString());

        newProcess();
        // Loading and then saving again must not lose the items because the key was missing.
        CartStore.saveCartSnapshot(context);
        newProcess();
        assertEquals(1, CartStore.getCart(context).getItems().size());
    }

    @Test
    public void cartUnchangedForThirtyDaysIsEmptiedOnLoad() throws Exception {
        CartStore.getCart(context).addItem(item("A", 1));
        CartStore.saveCartSnapshot(context);
        PrefsHelper.getPrefs(context).edit()
                .putLong("SHOPPING_CART_CHANGE_DATE", System.currentTimeMillis() - 31L * 24 * 3600 * 1000).commit();

        newProcess();
        assertTrue(CartStore.getCart(context).getItems().isEmpty());
    }
}
