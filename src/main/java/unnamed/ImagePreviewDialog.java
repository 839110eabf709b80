/*
 * Shows a full-screen pager over the image URLs, opened at the given index. Every page the user
 * turns to is passed to the optional Listener. The close view dismisses the dialog through
 * onClick, and so do the images, because this dialog is handed to the adapter as their click
 * listener. The list and start index are fixed at construction, while the listener may be set at
 * any time.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import print.io.R;

/**
 * Pages through the images at full size, starting at the given one; each page turned to is
 * reported, and a tap on an image or on close dismisses it.
 */
public class ImagePreviewDialog extends FullscreenDialogFragment implements View.OnClickListener
{
    public interface Listener
    {
        void onImageSelected( int position );
    }

    private final List<String> imageUrls;
    private final int position;
    private Listener listener;

    public ImagePreviewDialog( List<String> imageUrls, int position )
    {
        this.imageUrls = imageUrls;
        this.position = position;
    }

    public void setListener( Listener listener ){ this.listener = listener; }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View view = inflater.inflate( R.layout.dialog_image_preview, container );
        ViewPager pager = (ViewPager)view.findViewById( R.id.viewpager_images );
        pager.setAdapter( new ProductImagePagerAdapter( getActivity(), imageUrls, this ) );
        // This must follow setAdapter, because the pager has no pages to move to before it has an
        // adapter.
        pager.setCurrentItem( position );
        // The page listener is added after setCurrentItem, so the starting page is not reported;
        // only later turns reach the listener.
        pager.addOnPageChangeListener( new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected( int page )
            {
                // The listener is read at each page change, so one set after the view was built is
                // still told.
                if( listener != null )
                    listener.onImageSelected( page );
            }
        } );
        view.findViewById( R.id.imageview_close ).setOnClickListener( this );

        return view;
    }

    @Override
    public void onClick( View v ){ dismiss(); }
}
