/*
 * Serves a fixed set of remote image URLs to the print SDK's generic photo browser as a two-level
 * tree. The constructor turns each URL into a VladoAlbum that remembers its position in the URL
 * list, and onLoadMedia answers the SDK's requests. With no folder it returns every album; with a
 * VladoAlbum it reads that album's position back out of the same URL list and returns one Photo
 * for it. The album indices are the only link between albums and URLs, so both lists must be built
 * from the same list in the same order.
 */
package social.printfest.photosource.vlado;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import print.io.photosource.PhotoSourceNavigatorHolder;
import print.io.photosource.defaultgenericimpl.DefaultLoadMediaResult;
import print.io.photosource.defaultgenericimpl.DefaultPhotoSourceNavigator;
import print.io.photosource.defaultgenericimpl.items.Album;
import print.io.photosource.defaultgenericimpl.items.Folder;
import print.io.photosource.defaultgenericimpl.items.Item;
import print.io.photosource.defaultgenericimpl.items.Photo;

/**
 * Provides a fixed list of image URLs, each shown as an album holding one photo.
 */
public class VladoPhotoSourceNavigator extends DefaultPhotoSourceNavigator<VladoPhotoSource> {

    /**
     * Positions in this list are the album indices, so each entry is both an album thumbnail and
     * the photo inside that album. Arrays.asList gives a fixed-size list: set works, but add or
     * remove throws UnsupportedOperationException. As an instance field it is initialized after
     * the superclass constructor returns and before the rest of this constructor runs.
     */
    private final List<String> IMAGE_URL = Arrays.asList(
            "https://scontent-lga3-1.cdninstagram.com/t51.2885-15/e35/12501542_1695344864058310_841760166_n.jpg?ig_cache_key=MTIxNjYwMTczMjMyMjU2NDA1NQ%3D%3D.2",
            "https://mir-s3-cdn-cf.behance.net/project_modules/fs/16dbce42067039.57bf0d483c2aa.jpg",
            "http://c3.staticflickr.com/8/7254/7565510962_a8ab208950_k.jpg",
            "https://scontent-lga3-1.cdninstagram.com/t51.2885-15/e35/12826122_582352758591520_188146563_n.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/fs/79f48031847357.5663330d587bf.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/fs/1c9e2332438887.5682c8467056b.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/fs/1fe1eb15263091.56296469c47b2.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/1400/a04cc143768649.57fc22ec03858.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/fs/d1d6d542429445.57cccd4d16350.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/max_1200/ff54bd35890225.57189534e81bb.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/fs/f210a232384239.567f7045697f9.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/disp/ec9e431240801.560ad186d4728.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/max_1200/73967644871443.5821200f0f97b.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/max_1200/c4ee4c44678127.581a62c43caca.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/fs/2f9f0744945511.582306741c938.jpg",
            "https://d13yacurqjgara.cloudfront.net/users/2738/screenshots/1332997/christmas-cards.jpg",
            "https://d13yacurqjgara.cloudfront.net/users/440670/screenshots/2403309/final.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/max_1200/2f334745078887.5825ee83081f1.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/1400/fe442144550741.58161e59849e5.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/fs/b1af2a44934095.582294b096e6b.jpg",
            "https://1.bp.blogspot.com/-zKT8fEDLmxw/V-OTZcYf66I/AAAAAAAAGJQ/LvjHjFZ4aiUt_UD8nXVwTGDdciJJZZ4EgCLcB/s1600/IMG_4064.jpg",
            "http://67.media.tumblr.com/a6cd1589a4de328e60d2fd733f6f7f8f/tumblr_ngmri6tnmc1qisndvo1_540.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/max_1200/cb12ba32005395.566a0d5b6fe28.jpg",
            "https://d13yacurqjgara.cloudfront.net/users/31752/screenshots/2342116/holiday-pattern.png",
            "https://d13yacurqjgara.cloudfront.net/users/22454/screenshots/358625/attachments/17781/holiday_texture_bg.png",
            "https://mir-s3-cdn-cf.behance.net/project_modules/fs/59966043081935.57faa0a43aa88.jpg",
            "https://ih0.redbubble.net/image.265668741.7366/raf,750x1000,075,t,fafafa:ca443f4786.u3.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/fs/9c8c6c37819637.575836ea11df9.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/fs/817efb44710919.581b5c9405551.jpg",
            "https://images.unsplash.com/photo-1447877015176-3099cb49cd6a?crop=entropy&fit=crop&fm=jpg&h=1125&ixjsv=2.0.0&ixlib=rb-0.3.5&q=80&w=1925.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/max_1200/b2062215707589.56295ec01f7d0.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/fs/bb90de21626323.56309fb334afc.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/max_1200/bdf24134862881.56fae1491887c.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/fs/f781d338234993.5759cae78fb05.png",
            "http://cdn.skim.gs/images/v1/msi/hztvbjhhfwkfc0zsmckz/best-instagram-accounts-for-cat-lovers",
            "https://mir-s3-cdn-cf.behance.net/project_modules/fs/54d78425374343.5634461584f73.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/disp/f55dc322240583.563167046e66d.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/disp/0ed69b21412137.56300c7b6fcf5.jpg",
            "http://www.sub5zero.com/sites/default/files/images/2009/inline/jaguar-sleigh-02.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/fs/77224142687589.57d3e8e451b21.png",
            "https://mir-s3-cdn-cf.behance.net/project_modules/fs/c0706637307995.57d6b3318ff3b.jpg",
            "https://images.unsplash.com/photo-1447935353796-658d8a8a846d?crop=entropy&fit=crop&fm=jpg&h=1125&ixjsv=2.0.0&ixlib=rb-0.3.5&q=80&w=1925.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/max_1200/464dc57235641.573c7de2c4fd7.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/max_1200/fa30e034886805.56e156ec98e57.jpg",
            "https://d13yacurqjgara.cloudfront.net/users/44351/screenshots/362222/rudolph_the_menorahdeer.jpg",
            "https://d13yacurqjgara.cloudfront.net/users/35381/screenshots/1860412/xmas2.png",
            "https://mir-s3-cdn-cf.behance.net/project_modules/disp/9a276c12311653.562665562ab3e.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/disp/0c678e20633949.56042cb5921c0.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/fs/44abf036865879.5730dc306b724.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/hd/f3bf9028385415.55c9e38820374.jpg",
            "https://d13yacurqjgara.cloudfront.net/users/2761/screenshots/1085449/attachments/135231/lord-vader-for-web.png",
            "https://d13yacurqjgara.cloudfront.net/users/217504/screenshots/3021211/grinch_3.png",
            "http://orig11.deviantart.net/41c2/f/2015/357/c/4/dauntitled_panorama1_by_exampleuser-d9l65wd.png",
            "https://mir-s3-cdn-cf.behance.net/project_modules/max_1200/dcbc1c32281615.567828fbde2de.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/fs/d3925247764961.560815633fffa.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/max_1200/6cb1e233089727.56a0dde09fa22.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/disp/7d5d7c19202467.562d6798f2a53.png",
            "https://mir-s3-cdn-cf.behance.net/project_modules/disp/504f2223687571.563271c992abf.jpg",
            "https://d13yacurqjgara.cloudfront.net/users/1052007/screenshots/2543296/opera_woman.png",
            "https://d13yacurqjgara.cloudfront.net/users/788099/screenshots/2878967/family_at_beach_kit8-net.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/fs/06255732282343.56782f9f24107.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/fs/f144ca31840867.567b824c6162f.png",
            "http://www.demilked.com/magazine/wp-content/uploads/2016/10/miniature-dreamphography-example-artist-raw.png",
            "http://c7.staticflickr.com/6/5533/11670310174_2fccc25cac_h.jpg",
            "http://c7.staticflickr.com/6/5709/30917518246_1bec39e266_k.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/fs/04961542457407.57cd73d02789c.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/disp/34a72015235695.5628e6b328916.jpg",
            "https://scontent.cdninstagram.com/t51.2885-15/sh0.08/e35/p640x640/13687019_1800420886846355_1218195788_n.jpg",
            "https://scontent.cdninstagram.com/t51.2885-15/sh0.08/e35/p640x640/14712129_1801191123435031_4711222529757282304_n.jpg",
            "https://cdn.shopify.com/s/files/1/1171/1844/collections/Boho_Elephants_Navy_grande.jpg",
            "http://www.bing.com/az/hprichbg/rb/PingganVillage_EN-US11824240855_1920x1080.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/1400/579fbf20475637.562ebe71c111a.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/1400/ba2a5438227655.5759924dd0a8d.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/1400/4dc09d43301095.57ea7a72024c0.jpg",
            "http://c7.staticflickr.com/6/5835/30944033166_67a7d796bd_k.jpg",
            "https://c1.staticflickr.com/6/5444/22801350088_3096a8f50b_k.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/1400/7906ec30887129.5637d63b1deaf.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/max_1200/4bf20226282373.56353bcdeb0df.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/1400/09ce6642298737.57d7985538d31.jpg",
            "http://c5.staticflickr.com/8/7267/7626534324_141087c62e_k.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/disp/46de4a21464261.56301adb41cd5.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/fs/8e455844881527.58216d3bdb7d5.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/disp/5fc6e513504181.562d5b9d25b4f.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/max_1200/46b90f11947909.56a758bf6bc9c.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/max_1200/59f7b924813889.5633a818bb412.png",
            "https://mir-s3-cdn-cf.behance.net/project_modules/1400/966bca44921445.58222cc25b486.jpg",
            "http://c6.staticflickr.com/4/3805/13253493485_6d7a62e97d_b.jpg",
            "https://mir-s3-cdn-cf.behance.net/project_modules/max_1200/8a0e9b32682983.56a3b26236af9.jpg");

    /**
     * List of Folder items that can be returned by list
     */
    private final List<Album> albums;

    /**
     * Creates the navigator and builds one album per image URL.
     *
     * @param photoSource The photo source for this navigator.
     * @param holder      The navigator holder.
     */
    public VladoPhotoSourceNavigator(VladoPhotoSource photoSource, PhotoSourceNavigatorHolder holder)
    {
        // The superclass stores the photo source and holder; nothing in this class reads them back
        // directly.
        super(photoSource, holder);

        // Built once here and never changed afterwards, so every root request returns the same
        // album objects.
        albums = new ArrayList<>();
        // Walks the URL list by position so that i can be stored in the album. Example: the third
        // URL becomes an album with index 2, its URL as thumbnail and an empty title.
        for (int i = 0; i < IMAGE_URL.size(); i++) {
            albums.add(new VladoAlbum(IMAGE_URL.get(i), "", 1, i));
        }
    }

    /**
     * Called when media items should be retrieved from the source.
     *
     * @param folder       The current folder.
     * @param page         The page from which to start loading items from the source.
     * @param itemsPerPage The number of items requested per call.
     * @return The result of the load.
     */
    @Override
    protected DefaultPhotoSourceNavigator.LoadMediaResult onLoadMedia(Folder folder, int page, int itemsPerPage) {
        // A fresh list on each call, so callers never share or change the navigator's own album
        // list.
        ArrayList<Item> items = new ArrayList<>();

        // If folder is null, we're at the root, so return the albums.
        if (folder == null) {
            // The whole album list goes into this one result, whatever page and itemsPerPage are
            // passed in.
            for (Album album: albums) {
                items.add(album);
            }
        } else {
            // The cast only works for folders this navigator produced; any other Folder subclass
            // throws ClassCastException here.
            int index = ((VladoAlbum) folder).getIndex();
            // The constructor only stores indices from 0 to size minus 1, so -1 can come only from
            // setIndex; in that case the result is empty.
            if (index != -1) {
                // Example: a folder with index 2 yields a single Photo built from the third URL,
                // passed as both constructor arguments.
                String img = IMAGE_URL.get(index);
                items.add(new Photo(img, img));
            }
        }

        // At the root the result holds only albums, inside an album exactly one photo or none.
        return new DefaultLoadMediaResult(items);
    }

    /**
     * A non-static inner class, so each instance also keeps a reference to the navigator that
     * created it. It exists only to carry the URL-list position alongside the album's thumbnail
     * and title.
     */
    class VladoAlbum extends Album {
        /**
         * Position in IMAGE_URL that onLoadMedia uses to find this album's photo; -1 makes the
         * album load as empty.
         */
        private int index;

        public VladoAlbum(String thumbnailUrl, String title, int photosCount, int index) {
            super(thumbnailUrl, title);
            this.index = index;
        }

        /**
         * Read by onLoadMedia after it casts the opened folder back to VladoAlbum.
         */
        public int getIndex() {
            return index;
        }

        /**
         * Changes which URL onLoadMedia returns for this album from then on; the value must be a
         * valid position in IMAGE_URL or -1, because get throws IndexOutOfBoundsException for
         * anything else.
         */
        public void setIndex(int index) {
            this.index = index;
        }
    }
}
