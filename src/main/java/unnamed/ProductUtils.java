/*
 * Static helpers that classify ProductType values and drive customization choices. They pick the
 * background color, back-side label, screen and flags for a type, and decide which products and
 * build options a configuration allows. They also merge selected layouts into one
 * CustomizeProduct. Product lists are filtered in place, and some checks build on others:
 * isCustomizable uses getScreen, and isFlatProduct uses isCoaster. No state is kept beyond the
 * shared logger.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import print.io.PIO;
import print.io.PIOConfig;
import print.io.R;
import print.io.beans.CustomizeProduct;
import print.io.beans.Product;
import print.io.beans.ProductCategory;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.producttemplate.SpaceResponse;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductVariant;
import print.io.piopublic.ProductType;
import print.io.piopublic.Screen;

public class ProductUtils {

    private static final Logger LOG = new Logger(ProductUtils.class);

    public static int getBackgroundColor(final ProductType type, final ProductVariant selectedVariant) {
        // Any type not listed below stays white.
        int bgColor = Color.WHITE;
        if (type == ProductType.ACRYLIC_BLOCKS || type == ProductType.MOUSEPADS || type == ProductType.EVERYTHING_BAGS) {
            bgColor = Color.BLACK;
        } else if (type == ProductType.CANVAS_WRAPS) {
            // Only for canvas wraps, selectedVariant must be non-null. The first option named
            // "Wrap Type" decides the color; an unrecognized value leaves white and still ends the
            // scan.
            for (final Option option : selectedVariant.getOptions()) {
                if (option.getName().equalsIgnoreCase("Wrap Type")) {
                    if (option.getValue().equalsIgnoreCase("Black Wrap")) {
                        bgColor = Color.BLACK;
                    } else if (option.getValue().equalsIgnoreCase("White Wrap")) {
                        bgColor = Color.WHITE;
                    }
                    break;
                }
            }
        } else if (type == ProductType.WALL_CALENDARS || type == ProductType.FLAT_CARDS || type == ProductType.T_SHIRTS ||
                type == ProductType.HOODIES || type == ProductType.SWEATSHIRTS || type == ProductType.TODDLER_CLOTHING ||
                type == ProductType.INFANT_CLOTHING || type == ProductType.YOUTH_APPAREL || type == ProductType.PHONE_CASES ||
                type == ProductType.PET_CLOTHING || type == ProductType.TANK_TOPS) {
            // Returned as a plain int, distinct from Color.WHITE and Color.BLACK. These eleven
            // types are exactly the ones isNonApparel rejects.
            bgColor = -2;
        }
        return bgColor;
    }

    public static String getBackSideLabel(final Context context, final ProductType type) {
        // Stays null for types without a back-side label, so null means there is no label to show.
        String backSideLabel = null;
        if (type == ProductType.THROW_PILLOWS || type == ProductType.BODY_PILLOWS) {
            backSideLabel = context.getString(R.string.same_look_for_back_side_pillow);
        } else if (type == ProductType.EVERYTHING_BAGS || type == ProductType.TOTE_BAGS
                || type == ProductType.ADJUSTABLE_STRAP_TOTE) {
            backSideLabel = context.getString(R.string.same_look_for_back_side_bag);
        } else if (type == ProductType.DOPP_KITS || type == ProductType.FLEECE_BLANKETS
                || type == ProductType.ACCESSORY_POUCHES || type == ProductType.FLIP_FLOPS
                || type == ProductType.JERSEY_BLANKETS) {
            backSideLabel = context.getString(R.string.same_look_for_back_side);
        }
        return backSideLabel;
    }

    public static List<ProductCategory> collectCategories(final List<Product> remoteList) {

        List<ProductCategory> collectedCategories = null;

        if (remoteList != null) {
            // Copies each category into a new ProductCategory built from its id and name.
            // Duplicates collapse only as far as ProductCategory's equals and hashCode allow, and
            // the result follows HashSet iteration order, not input order. An empty list gives an
            // empty result.
            final Set<ProductCategory> tmp = new HashSet<ProductCategory>();
            for (final Product product : remoteList) {
                for (final ProductCategory productCategory : product.getCategories()) {
                    tmp.add(new ProductCategory(productCategory.getId(), productCategory.getName()));
                }
            }
            collectedCategories = new ArrayList<ProductCategory>(tmp);
        }

        return collectedCategories;
    }

    public static List<Product> filterAvailableProducts(final List<Product> productList, final PIOConfig config) {

        // A null list is returned as is. Otherwise the given list is modified in place and
        // returned, so the caller's list loses the removed products.
        if (productList == null) {
            return productList;
        }

        // Ids come from the configured environment, so the same ProductType can match a different
        // product id in each environment.
        final List<Integer> tmp = new ArrayList<Integer>(config.getAvailableProducts().size());

        for (final ProductType productType : config.getAvailableProducts()) {
            tmp.add(productType.getId(config.getEnvironment()));
        }

        for (final Iterator<Product> iterator = productList.iterator(); iterator.hasNext(); ) {

            final Product product = iterator.next();
            if (!tmp.contains(product.getId())) {
                iterator.remove();
            } else {
                // A product survives only if its id is configured and it is not coming soon while
                // coming-soon products are hidden.
                if (config.isHideComingSoonProducts() && product.isComingSoon()) {
                    iterator.remove();
                    continue;
                }
            }
        }

        return productList;
    }

    public static CustomizeProduct createCustomizeProduct(
            final ProductType productType,
            final ProductVariant selectedVariant,
            final List<ProductBuildOption> selectedProductOptions,
            List<String> selectedLayout,
            final int coasterType) {


        // Used only for the log message.
        final String selectedLayoutStr = selectedLayout != null ? Arrays.toString(selectedLayout.toArray()) : "NOT_SELECTED";
        String msg = "Create CustomizeProducts with: [Product: " + productType.name() + "] [Sku: " + selectedVariant.getSku() + "] [Layout: " + selectedLayoutStr + "]";
        if (isCoaster(productType)) {
            msg += " [Coaster type: " + coasterType + "]";
        }

        LOG.info(msg);

        // Requires a non-empty selectedProductOptions. Throw pillows get two entries here; every
        // other type gets one.
        if (selectedLayout == null) {
            selectedLayout = new ArrayList<String>();
            // No layout selected: use the first build option for every side.
            final int layoutCount = productType == ProductType.THROW_PILLOWS ? 2 : 1;
            for (int i = 0; i < layoutCount; i++) {
                selectedLayout.add(selectedProductOptions.get(0).getName());
            }
            LOG.info("Using default layout: " + Arrays.toString(selectedLayout.toArray()));
        }

        // The first layout names the base option, and an unknown name falls back to the first
        // option. With that fallback, the base is the list's own first element, so the patches
        // below change that element.
        ProductBuildOption buildOption = (ProductBuildOption) ProductBuildOption.findByName(selectedProductOptions, selectedLayout.get(0));
        if (buildOption == null) {
            buildOption = selectedProductOptions.get(0);
        }

        // Side i copies space i from its own option into the base option's slot i, so each chosen
        // option needs more than i spaces. Example: a throw pillow with layout ["A", "B"] keeps
        // A's space 0 and takes B's space 1.
        for (int i = 1; i < selectedLayout.size(); i++) {
            final String layout = selectedLayout.get(i);
            ProductBuildOption currentBuildOption = (ProductBuildOption) ProductBuildOption.findByName(selectedProductOptions, layout);
            if (currentBuildOption == null) {
                currentBuildOption = selectedProductOptions.get(0);
            }
            final SpaceResponse space = currentBuildOption.getSpaceResponses().get(i);
            buildOption.getSpaceResponses().set(i, space);
        }

        //Condition for Throw Pillows to work
        if (productType == ProductType.THROW_PILLOWS && selectedLayout.size() == 1) {
            // With a single pillow layout, the last entry of the base option's space list is
            // removed before the product is built.
            final List<SpaceResponse> spaces = buildOption.getSpaceResponses();
            spaces.remove(spaces.size() - 1);
        }

        final CustomizeProduct customizeProduct = new CustomizeProduct(buildOption, productType, coasterType);

        return customizeProduct;
    }

    public static ProductBuildOption findClosestOption(final List<ProductBuildOption> options,
                                                       final int imagesCount,
                                                       final ProductType productType) {

        ProductBuildOption result = null;

        if (options != null) {
            // Starting at imagesCount means only options with at least one layer and no more
            // layers than images can win. An exact match returns at once; otherwise the smallest
            // positive gap wins, and ties keep the earlier option. Example: 5 images and options
            // with 2, 4 and 6 layers give gaps 3, 1 and -1, so the 4-layer option is returned. The
            // result is null when nothing fits.
            int curDiffer = imagesCount;
            for (final ProductBuildOption el : options) {
                int optionsCount = el.getTotalImageLayersCount();
                if (productType == ProductType.THROW_PILLOWS) {
                    // Pillow layer counts are halved with integer division, so 7 layers count as
                    // 3.
                    optionsCount /= 2;
                }
                final int diff = imagesCount - optionsCount;

                if (diff == 0) {
                    return el;
                } else if (diff < curDiffer && diff > 0) {
                    result = el;
                    curDiffer = diff;
                }
            }
        }

        return result;
    }

    public static ProductType getProductTypeFromContext(final Context context, final int productId) {
        // Restores the saved configuration from the context on every call.
        final PIOConfig config = PIO.getRestoredPIOConfig(context);
        return ProductType.getProductType(productId, config.getEnvironment());
    }

    public static ProductType getProductTypeFromConfig(final PIOConfig config, final int productId) {
        return ProductType.getProductType(productId, config.getEnvironment());
    }

    public static ProductType getProductTypeFromContext(final PIOConfig config, final int productId) {
        return getProductTypeFromConfig(config, productId);
    }

    /**
     * The product type, which the screens report as the analytics category of a product.
     */
    public static ProductType getCategory(final PIOConfig config, final int productId) {
        return getProductTypeFromConfig(config, productId);
    }

    public static boolean isCoaster(final ProductType productType) {
        return productType == ProductType.COASTERS || productType == ProductType.STONE_COASTERS
                || productType == ProductType.PREMIUM_COASTERS || productType == ProductType.DISPOSABLE_COASTERS;
    }

    public static int getSpaceCount(final ProductType productType) {
        // Only DISPOSABLE_COASTERS yields 6; every other type, coaster or not, yields 4.
        return productType == ProductType.COASTERS || productType == ProductType.STONE_COASTERS
                || productType == ProductType.PREMIUM_COASTERS ? 4 : (productType == ProductType.DISPOSABLE_COASTERS ? 6 : 4);
    }

    public static List<ProductBuildOption> filterByLayerCount(final List<ProductBuildOption> buildOptions, final int layerLimit,
                                                  final ProductType productType) {
        List<ProductBuildOption> result = null;
        if (buildOptions != null) {
            // The capacity is only a hint, but a negative layerLimit makes this constructor throw
            // IllegalArgumentException. Options whose count (halved for pillows) is at most
            // layerLimit are kept in input order, and a null list returns null.
            result = new ArrayList<>(Math.min(buildOptions.size(), layerLimit));

            for (final ProductBuildOption option : buildOptions) {
                int count = option.getTotalImageLayersCount();
                if (productType == ProductType.THROW_PILLOWS) {
                    count /= 2;
                }

                if (count <= layerLimit) {
                    result.add(option);
                }
            }
        }

        return result;
    }

    public static boolean isMetalMagnet(ProductType productType) {
        return productType == ProductType.METAL_MAGNETS;
    }

    public static Screen getScreen(final ProductType productType) {

        Screen screen;

        if (productType == ProductType.MINIBOOKS || productType == ProductType.TINYBOOKS
                || productType == ProductType.METAL_MAGNETS || productType == ProductType.THICK_PRINTS
                || productType == ProductType.MAGNETGRAM || productType == ProductType.PRINTS
                || productType == ProductType.PROFESSIONAL_PRINTS) {

            screen = Screen.CUSTOMIZE_LIST_PRODUCT;

        } else if (productType == ProductType.LAYFLAT_PHOTOBOOKS) {

            screen = Screen.CUSTOMIZE_PHOTOBOOK_PRODUCT;

        } else if (isCoaster(productType)) {
            // Coasters get no customize screen; isCustomizable still treats them as customizable.
            screen = null;
        } else {
            screen = Screen.CUSTOMIZE_PRODUCT;
        }

        return screen;
    }

    public static boolean isPrintProduct(final ProductType productType) {
        return productType == ProductType.METAL_MAGNETS || productType == ProductType.MAGNETGRAM ||
                productType == ProductType.PRINTS || productType == ProductType.PROFESSIONAL_PRINTS;
    }

    public static boolean isNonApparel(final ProductType productType) {
        // False for exactly the eleven types that getBackgroundColor maps to -2.
        return productType != ProductType.FLAT_CARDS && productType != ProductType.WALL_CALENDARS
                && productType != ProductType.T_SHIRTS && productType != ProductType.HOODIES
                && productType != ProductType.SWEATSHIRTS && productType != ProductType.TODDLER_CLOTHING
                && productType != ProductType.INFANT_CLOTHING && productType != ProductType.YOUTH_APPAREL
                && productType != ProductType.PHONE_CASES && productType != ProductType.PET_CLOTHING
                && productType != ProductType.TANK_TOPS;
    }

    public static boolean isPhotoPrint(final ProductType type) {
        // Same three types as isPrintableProduct; isPrintProduct adds MAGNETGRAM.
        return type == ProductType.METAL_MAGNETS || type == ProductType.PRINTS || type == ProductType.PROFESSIONAL_PRINTS;
    }

    public static boolean isSoftGood(final ProductType type) {
        return type == ProductType.FLEECE_BLANKETS || type == ProductType.ACCESSORY_POUCHES
                || type == ProductType.BODY_PILLOWS || type == ProductType.NOTEBOOKS;
    }

    public static boolean isNotCalendar(ProductType productType) {
        return productType != ProductType.WALL_CALENDARS;
    }

    public static boolean isFabricProduct(final ProductType type) {
        return type == ProductType.PHONE_CASES || type == ProductType.TABLET_CASES || type == ProductType.WOVEN_BLANKETS ||
                type == ProductType.FLEECE_BLANKETS || type == ProductType.SHOWER_CURTAINS || type == ProductType.THROW_PILLOWS;
    }

    public static boolean isFlatProduct(final ProductType productType) {
        return productType == ProductType.MINIBOOKS || productType == ProductType.TINYBOOKS
                || productType == ProductType.METAL_MAGNETS || isCoaster(productType) || productType == ProductType.BEACH_TOWELS
                || productType == ProductType.GLASS_CUTTING_BOARDS || productType == ProductType.BATH_TOWELS
                || productType == ProductType.YOGA_MATS || productType == ProductType.WOVEN_PLACEMATS
                || productType == ProductType.WASH_CLOTHS || productType == ProductType.PET_BANDANAS
                || productType == ProductType.NOTEPADS || productType == ProductType.APRONS
                || productType == ProductType.DESK_CALENDARS;
    }

    public static boolean isPrintableProduct(final ProductType productType) {
        return productType == ProductType.METAL_MAGNETS ||
                productType == ProductType.PRINTS || productType == ProductType.PROFESSIONAL_PRINTS;
    }

    public static boolean isPillowOrBag(ProductType productType) {
        return productType == ProductType.THROW_PILLOWS || productType == ProductType.EVERYTHING_BAGS;
    }

    public static boolean isCustomizable(final ProductType productType) {
        Screen screen = getScreen(productType);
        // Wall calendars and types routed to the list or photobook screens are not customizable. A
        // null screen, as for coasters, passes.
        return productType != ProductType.WALL_CALENDARS
                && screen != Screen.CUSTOMIZE_LIST_PRODUCT && screen != Screen.CUSTOMIZE_PHOTOBOOK_PRODUCT;
    }

}
