package host;

/**
 * The banner-type home screen as its host sees it.
 */
public interface HostView {

    /** Loads the home feed of the area hashId, from the page index (null for the first). */
    void loadMobileHome(String hashId, String index);

    /** Loads the zero-price courses. */
    void loadFreeCourses();

    /** Shows the excellent courses again. */
    void refreshExcellentCourses();
}
