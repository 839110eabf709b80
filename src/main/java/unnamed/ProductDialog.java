/*
 * Fills the message with the chosen and maximum counts, each in coaster or image plurals, before
 * the base dialog builds its view; either button dismisses and then calls the listener.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import print.io.R;
import print.io.piopublic.ProductType;

/**
 * Told that fewer images were chosen than the product holds, the user duplicates the chosen
 * images to fill it or adds more.
 */
public class ProductDialog extends DialogResult implements View.OnClickListener
{
    public interface Listener
    {
        void onDuplicateImages();
        void onAddMoreImages();
    }

    private final ProductType productType;
    private final int imageCount;
    private final int maxImageCount;
    /**
     * May stay null; clicks then only dismiss.
     */
    private Listener listener;

    public ProductDialog( ProductType productType, int imageCount, int maxImageCount )
    {
        this.productType = productType;
        this.imageCount = imageCount;
        this.maxImageCount = maxImageCount;
    }

    public void setListener( Listener listener ){ this.listener = listener; }

    private String quantity( int count )
    {
        // Coaster products count in Coasters, every other product in images.
        int plural = ProductUtils.isCoaster( productType ) ? R.plurals.Coasters : R.plurals.images;
        // count is passed twice: once to pick the plural form, once as the format argument, so
        // quantity(3) gives the form for 3 with 3 filled in.
        return getResources().getQuantityString( plural, count, count );
    }

    @Override
    protected View createContentView( LayoutInflater inflater, ViewGroup container )
    { return inflater.inflate( R.layout.dialog_books_less_photos, container ); }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // Set before super.onCreateView builds the view.
        setMessage( getString( R.string.less_photos, quantity( imageCount ), quantity( maxImageCount ) ) );
        View view = super.onCreateView( inflater, container, savedInstanceState );
        view.findViewById( R.id.textview_duplicate ).setOnClickListener( this );
        view.findViewById( R.id.textview_add_more_images ).setOnClickListener( this );

        return view;
    }

    @Override
    public void onClick( View v )
    {
        // Dismisses before notifying, so the listener runs with the dialog already closing.
        dismiss();
        if( listener == null )
            return;
        // Any view other than the duplicate button counts as add-more.
        if( v.getId() == R.id.textview_duplicate )
            listener.onDuplicateImages();
        else
            listener.onAddMoreImages();
    }
}
