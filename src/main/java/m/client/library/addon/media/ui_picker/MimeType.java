package m.client.library.addon.media.ui_picker;

/**
 * MIME types the picker tells apart: images, videos and GIFs.
 */
public final class MimeType {
    public static final String JPEG = "image/jpeg";
    public static final String MPEG = "video/mpeg";
    public static final String GIF = "image/gif";

    private MimeType() {
    }

    /**
     * GIFs count as images too; isGif is checked after isImage by the callers.
     */
    public static boolean isImage(String mimeType) {
        // A prefix check, so "image/png" and "image/gif" both count; null is neither an image nor
        // a video.
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }

    public static boolean isGif(String mimeType) {
        // Only an exact, case-sensitive match counts.
        return GIF.equals(mimeType);
    }
}
