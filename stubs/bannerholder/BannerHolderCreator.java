/*
 * Stand-in for the holder creator of the banner library (com.bigkoo.convenientbanner), in the
 * package the app imports: ConvenientBanner asks it for one new BannerHolder per page.
 */
package bannerholder;

public interface BannerHolderCreator<H> {
    H createHolder();
}
