package com.lordara.provider;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Jar manifest helpers of the integrity check.
 */
public final class JarUtils {

    /**
     * Reads a manifest: its main attributes go into mainAttr, the attributes
     * of each entry into entries (entry name to {@link Attributes}).
     */
    public static void readMFManifest(Attributes mainAttr, Map entries, InputStream mfStream) throws IOException {
        Manifest manifest = new Manifest(mfStream);
        // putAll adds to the given maps; entries with the same names are replaced and others are
        // kept.
        mainAttr.putAll(manifest.getMainAttributes());
        entries.putAll(manifest.getEntries());
    }
}
