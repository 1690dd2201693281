package m.client.library.addon.netext;

import java.io.File;
import java.io.IOException;

/**
 * Finds a free name for a download that must not overwrite: "name.ext" becomes "name1.ext",
 * "name2.ext", ... up to the first that does not exist, which is created empty so that no other
 * download takes it.
 */
public class FileRenamePolicy {

    public File rename(File f) {
        // createNewFile creates the file only when it is absent, so whoever creates it holds the
        // name.
        if (createNewFile(f)) {
            return f;
        }
        String name = f.getName();
        String body;
        String ext;
        // Splits at the last dot: "a.b.jpg" gives "a.b" and ".jpg". With no dot, the number goes
        // at the end.
        int dot = name.lastIndexOf(".");
        if (dot != -1) {
            body = name.substring(0, dot);
            ext = name.substring(dot);
        } else {
            body = name;
            ext = "";
        }

        int count = 0;
        // Stops once count reaches 9999 and returns that name as it stands.
        while (!createNewFile(f) && count < 9999) {
            count++;
            f = new File(f.getParent(), body + count + ext);
        }
        return f;
    }

    private boolean createNewFile(File f) {
        try {
            return f.createNewFile();
        } catch (IOException ignored) {
            return false;
        }
    }
}
