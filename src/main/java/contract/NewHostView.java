package contract;

/**
 * The home screen as its host sees it.
 */
public interface NewHostView {

    /** Reloads the user's personal info when isRefresh is true. */
    void refreshPersonal(boolean isRefresh);
}
