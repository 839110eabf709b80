/*
 * Generic product steps built from a product config. Each product type below only forwards its
 * config to the base whose steps it shares.
 */
package unnamed;

/** The generic steps, for products without steps of their own. */
public class DefaultVariant extends ItemAdapterBase {

	/**
	 * Hands the config to ItemAdapterBase unchanged.
	 */
	public DefaultVariant(ProductConfig config) {
		super(config);
	}
}

// The steps of each product type that ProductVariantFactory names, under the names it gives them.

class AcrylicPrintVariant extends DefaultVariant {
	AcrylicPrintVariant(ProductConfig config) {
		super(config);
	}
}

/**
 * CanvasWrapVariant, LeatherGalleryWrapVariant and OutdoorCanvasWrapVariant all get the steps of
 * ShapeWrapCanvasOptions.
 */
class CanvasWrapVariant extends ShapeWrapCanvasOptions {
	CanvasWrapVariant(ProductConfig config) {
		super(config);
	}
}

class DuvetCoverVariant extends DefaultVariant {
	DuvetCoverVariant(ProductConfig config) {
		super(config);
	}
}

/**
 * FlatCardVariant, FoldedCardVariant and WallCalendarVariant share the steps of PageItemAdapter.
 */
class FlatCardVariant extends PageItemAdapter {
	FlatCardVariant(ProductConfig config) {
		super(config);
	}
}

class FoldedCardVariant extends PageItemAdapter {
	FoldedCardVariant(ProductConfig config) {
		super(config);
	}
}

/**
 * FramedCanvasVariant and FramedLeatherWrapVariant use the frame option steps, while
 * FramedPrintVariant uses PrintOptionsAdapter.
 */
class FramedCanvasVariant extends FrameOptionsSelection {
	FramedCanvasVariant(ProductConfig config) {
		super(config);
	}
}

class FramedLeatherWrapVariant extends FrameOptionsSelection {
	FramedLeatherWrapVariant(ProductConfig config) {
		super(config);
	}
}

class FramedPrintVariant extends PrintOptionsAdapter {
	FramedPrintVariant(ProductConfig config) {
		super(config);
	}
}

class GicleePrintVariant extends DefaultVariant {
	GicleePrintVariant(ProductConfig config) {
		super(config);
	}
}

/**
 * Photo books get the steps of BookProductOptions.
 */
class LayflatPhotobookVariant extends BookProductOptions {
	LayflatPhotobookVariant(ProductConfig config) {
		super(config);
	}
}

class LeatherGalleryWrapVariant extends ShapeWrapCanvasOptions {
	LeatherGalleryWrapVariant(ProductConfig config) {
		super(config);
	}
}

class MementoVariant extends DefaultVariant {
	MementoVariant(ProductConfig config) {
		super(config);
	}
}

/**
 * MetalPrintVariant uses ProductOptionsList rather than the generic steps.
 */
class MetalPrintVariant extends ProductOptionsList {
	MetalPrintVariant(ProductConfig config) {
		super(config);
	}
}

class OutdoorCanvasWrapVariant extends ShapeWrapCanvasOptions {
	OutdoorCanvasWrapVariant(ProductConfig config) {
		super(config);
	}
}

/**
 * PhoneCaseVariant and TabletCaseVariant both get the steps of PhoneCaseOptionsAdapter.
 */
class PhoneCaseVariant extends PhoneCaseOptionsAdapter {
	PhoneCaseVariant(ProductConfig config) {
		super(config);
	}
}

class PosterVariant extends DefaultVariant {
	PosterVariant(ProductConfig config) {
		super(config);
	}
}

class PrintVariant extends DefaultVariant {
	PrintVariant(ProductConfig config) {
		super(config);
	}
}

class ProfessionalPrintVariant extends DefaultVariant {
	ProfessionalPrintVariant(ProductConfig config) {
		super(config);
	}
}

class TabletCaseVariant extends PhoneCaseOptionsAdapter {
	TabletCaseVariant(ProductConfig config) {
		super(config);
	}
}

/**
 * ThrowPillowVariant gets the steps of DuplexPageList.
 */
class ThrowPillowVariant extends DuplexPageList {
	ThrowPillowVariant(ProductConfig config) {
		super(config);
	}
}

class WallCalendarVariant extends PageItemAdapter {
	WallCalendarVariant(ProductConfig config) {
		super(config);
	}
}
