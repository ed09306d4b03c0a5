/*
 * Stand-in for the page holder of the banner library (com.bigkoo.convenientbanner), in the package
 * the app imports: it makes one page's view and binds an item into it.
 */
package bannerholder;

import android.content.Context;
import android.view.View;

public interface BannerHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
