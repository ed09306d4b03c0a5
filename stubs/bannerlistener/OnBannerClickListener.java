/*
 * Stand-in for the page click listener of the banner library (com.bigkoo.convenientbanner), in the
 * package the app imports.
 */
package bannerlistener;

public interface OnBannerClickListener {
    /** @param position the index of the clicked item in the list given to setPages */
    void onItemClick(int position);
}
