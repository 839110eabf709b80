/*
 * Picks the variant class for a product type. For variants that carry preset option names, it
 * keeps that variant only when the configuration's options match those names exactly, and
 * otherwise falls back to a default variant built from the same configuration. createVariant does
 * the type-to-class mapping, and create applies the option check.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.productvariants.ProductOption;
import print.io.piopublic.ProductType;

public class ProductVariantFactory {

    public static ProductVariant2 create(ProductType type, ProductConfig config) {
        ProductVariant2 variant = createVariant(type, config);
        if (variant instanceof NamedOptionVariant) {
        	// The preset names are copied so that matched names can be removed without changing
        	// the variant's own list.
        	List list = new ArrayList<String>(((NamedOptionVariant) variant).getPresetOptionNames());
        	// size ends as the preset count minus matched options plus unmatched ones, so it is 0
        	// only when every option uses up a distinct preset name and none is left over. For
        	// example, with presets Frame and Size, options Frame and Size give 2-1-1=0 and keep
        	// the variant; Frame and Color give 2-1+1=2, and Frame alone gives 1, so both fall
        	// back.
        	int size = list.size();
            for (ProductOption option : config.getProductOptions()) {
				// remove drops one matching entry per call, so a repeated option name counts as
				// unmatched once its preset has been used.
				if (list.remove(option.getName())) {
					size--;
				}
				else {
					size++;
				}
			}
            if (size != 0) {
            	variant = new DefaultVariant(config);
            }
        }
        return variant;
    }
    
    private static ProductVariant2 createVariant(ProductType type, ProductConfig config) {
        ProductVariant2 variant;
        // Each listed type gets its own variant class, and any other enum constant gets
        // DefaultVariant; a null type throws NullPointerException at the switch.
        switch (type) {
            case ACRYLIC_PRINTS:
                variant = new AcrylicPrintVariant(config);
                break;
            case CANVAS_WRAPS:
                variant = new CanvasWrapVariant(config);
                break;
            case DUVET_COVERS:
                variant = new DuvetCoverVariant(config);
                break;
            case FLAT_CARDS:
                variant = new FlatCardVariant(config);
                break;
            case FOLDED_CARDS:
                variant = new FoldedCardVariant(config);
                break;
            case FRAMED_CANVAS:
                variant = new FramedCanvasVariant(config);
                break;
            case FRAMED_LEATHER_GALLERY_WRAPS:
                variant = new FramedLeatherWrapVariant(config);
                break;
            case FRAMED_PRINTS:
                variant = new FramedPrintVariant(config);
                break;
            case GICLEE_ART_PRINTS:
                variant = new GicleePrintVariant(config);
                break;
            case LAYFLAT_PHOTOBOOKS:
                variant = new LayflatPhotobookVariant(config);
                break;
            case LEATHER_GALLERY_WRAPS:
                variant = new LeatherGalleryWrapVariant(config);
                break;
            case MEMENTOS:
                variant = new MementoVariant(config);
                break;
            case METAL_PRINTS:
                variant = new MetalPrintVariant(config);
                break;
            case OUTDOOR_CANVAS_WRAPS:
                variant = new OutdoorCanvasWrapVariant(config);
                break;
            case PHONE_CASES:
                variant = new PhoneCaseVariant(config);
                break;
            case POSTERS:
                variant = new PosterVariant(config);
                break;
            case PRINTS:
                variant = new PrintVariant(config);
                break;
            case PROFESSIONAL_PRINTS:
                variant = new ProfessionalPrintVariant(config);
                break;
            case TABLET_CASES:
                variant = new TabletCaseVariant(config);
                break;
            case THROW_PILLOWS:
                variant = new ThrowPillowVariant(config);
                break;
            case WALL_CALENDARS:
                variant = new WallCalendarVariant(config);
                break;
            default:
                variant = new DefaultVariant(config);
                break;
        }
        return variant;
    }
}
