/*
 * Item adapter that creates the same kind of page item for every index and marks indices beyond
 * the content count as a second item type.
 */
package unnamed;

public class PageItemAdapter extends ItemAdapterBase
{
    public PageItemAdapter( PageSource pageSource ){ super( pageSource ); }

    @Override
    public PageItem createPageItem( int index ){ return new FixedPageItem( source, 2, true ); }

    @Override
    public int getPageItemType( int index ){ return index < getContentCount() ? 0 : 1; }
}
