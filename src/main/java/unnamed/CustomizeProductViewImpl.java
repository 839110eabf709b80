package unnamed;

/** Another name of {@link ImageLayerLoader}: a double tap opens the layer's photo for editing. */
public class CustomizeProductViewImpl extends ImageLayerLoader {
}
