package m.client.library.addon.net;

/**
 * Settings of the Net add-on. useTimeout delays each reply to the page by 500 ms (a setTimeout
 * around the page's receiver call); off by default.
 */
public class NetDefine {
    /**
     * Static and global, so a change applies to every later reply of the add-on.
     */
    public static boolean useTimeout = false;
}
