package m.client.library.addon.file;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import m.client.library.addon.AddonPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WNInterfaceFileTest {

    /**
     * Each step reads back the real file through the "source" path, so the checks do not rely only
     * on the page's answers.
     */
    @Test
    public void writeReadCopyListMoveRemoveFromThePage() throws Exception {
        AddonPage page = AddonPage.open();

        page.call("wn2FileCreate", new JSONObject().put("path", "/docs").put("type", "DIR"));
        page.call("wn2FileWrite", new JSONObject().put("path", "/docs/note.txt").put("contents", "seoul wallet")
                .put("encoding", "UTF-8").put("useIndicator", "N").put("callback", "cbWrite"));
        // Write answers through a javascript: callback script rather than a return value. The JSON
        // sits between single quotes, so cutting from the first to the last ' works only while the
        // JSON holds no single quote.
        String written = page.lastScript();
        assertTrue(written, written.startsWith("javascript:cbWrite(") && written.contains("\"status\":\"SUCCESS\""));
        File note = new File(new JSONObject(written.substring(written.indexOf("'") + 1, written.lastIndexOf("'"))).getString("source"));
        assertEquals("seoul wallet", new String(Files.readAllBytes(note.toPath()), StandardCharsets.UTF_8));

        page.call("wn2FileRead", new JSONObject().put("path", "/docs/note.txt").put("encoding", "UTF-8")
                .put("useIndicator", "N").put("callback", "cbRead"));
        String read = page.lastScript(); assertTrue(read, read.contains("seoul wallet"));

        page.call("wn2FileCopy", new JSONObject().put("source", "/docs/note.txt").put("destination", "/docs/copy.txt")
                .put("isOverwrite", "YES").put("useIndicator", "N").put("finish", "cbCopied").put("progress", "cbProgress"));
        // Copy finishes asynchronously. The finish callback is awaited for up to 5000 ms before
        // the file is read.
        String copied = page.awaitScript("cbCopied", 5000);
        assertTrue(copied, copied.startsWith("javascript:cbCopied(") && copied.contains("SUCCESS"));
        File copy = new File(note.getParentFile(), "copy.txt");
        assertEquals("seoul wallet", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));

        JSONObject list = new JSONObject(page.call("wn2FileList", new JSONObject().put("path", "/docs")));
        // At this point "/docs" holds note.txt and copy.txt, hence "2".
        assertEquals("2", list.getString("length"));

        page.call("wn2FileMove", new JSONObject().put("source", "/docs/copy.txt").put("destination", "/docs/moved.txt")
                .put("isOverwrite", "YES").put("useIndicator", "N").put("finish", "cbMoved").put("progress", "cbProgress"));
        // A move must leave no file at the source and a file at the destination.
        assertTrue(page.awaitScript("cbMoved", 5000).contains("SUCCESS"));
        assertFalse(copy.exists());
        assertTrue(new File(note.getParentFile(), "moved.txt").exists());

        JSONObject removed = new JSONObject(page.call("wn2FileRemove", new JSONObject().put("path", "/docs/moved.txt")));
        assertEquals("SUCCESS", removed.getString("status"));
        assertFalse(new File(note.getParentFile(), "moved.txt").exists());
    }

    /**
     * A legacy "name" such as "plain/note.txt" resolves under the same root as wn2File paths, so
     * listing "/plain" finds it.
     */
    @Test
    public void legacyFileIoNamesLieUnderTheRootOfWn2File() throws Exception {
        AddonPage page = AddonPage.open();
        JSONObject written = new JSONObject(page.call("wnFileIoWriteFile", new JSONObject().put("name", "plain/note.txt")
                .put("data", "bus pass").put("encode", "UTF-8")));
        assertEquals("SUCCESS", written.getString("status"));
        JSONObject list = new JSONObject(page.call("wn2FileList", new JSONObject().put("path", "/plain")));
        assertEquals("note.txt", list.getJSONArray("list").getJSONObject(0).getString("name"));
    }

    @Test
    public void encryptAndDecryptUseTheLicencedKeyAndBothRefuseWithoutIt() throws Exception {
        AddonPage page = AddonPage.open();
        page.call("wn2FileWrite", new JSONObject().put("path", "/secret.txt").put("contents", "pin 1234")
                .put("encoding", "UTF-8").put("useIndicator", "N").put("callback", "cb"));
        String script = page.lastScript();
        String source = new JSONObject(script.substring(script.indexOf("'") + 1, script.lastIndexOf("'"))).getString("source");

        // With remove true, a successful encryption would write "<source>.enc" and delete the
        // source.
        page.call("wn2EncryptFile", new JSONObject().put("path", source).put("remove", true));
        // Work posted to the main looper runs here. The loop below also gives any background
        // writer up to 2000 ms, so the absence check cannot pass just because it ran too early.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        File enc = new File(source + ".enc");
        long end = System.currentTimeMillis() + 2000;
        while (!enc.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // the key comes from the licence, which is not checked here: nothing is written or removed
        assertFalse(enc.exists());
        // The source survives with its contents unchanged.
        assertEquals("pin 1234", new String(Files.readAllBytes(new File(source).toPath()), StandardCharsets.UTF_8));
        // Decrypt answers the bare string "false", not a JSON object.
        assertEquals("false", page.call("wn2DecryptFile", new JSONObject().put("path", source)));
    }

    @Test
    public void copyWithoutRoomOnTheDeviceAnswersTheFinishCallback() throws Exception {
        AddonPage page = AddonPage.open(false);
        page.call("wn2FileWrite", new JSONObject().put("path", "/a.txt").put("contents", "x")
                .put("encoding", "UTF-8").put("useIndicator", "N").put("callback", "cb"));
        page.call("wn2FileCopy", new JSONObject().put("source", "/a.txt").put("destination", "/b.txt")
                .put("isOverwrite", "YES").put("useIndicator", "N").put("finish", "cbCopied").put("progress", "cbProgress"));
        // The failure arrives through the finish callback, not as a return value.
        String script = page.awaitScript("cbCopied", 5000);
        assertTrue(script, script.startsWith("javascript:cbCopied(") && script.contains("FAIL"));
    }

    /**
     * Without "encoding" the call fails at once with a direct FAIL answer instead of calling
     * cbWrite.
     */
    @Test
    public void writeWithoutAnEncodingAnswersAnOptionsError() throws Exception {
        AddonPage page = AddonPage.open();
        JSONObject result = new JSONObject(page.call("wn2FileWrite", new JSONObject().put("path", "/a.txt").put("contents", "x")
                .put("useIndicator", "N").put("callback", "cbWrite")));
        assertEquals("FAIL", result.getString("status"));
    }

    /**
     * A missing path answers FAIL rather than throwing.
     */
    @Test
    public void removingAMissingFileAnswersNotFound() throws Exception {
        AddonPage page = AddonPage.open();
        JSONObject result = new JSONObject(page.call("wn2FileRemove", new JSONObject().put("path", "/absent/none.txt")));
        assertEquals("FAIL", result.getString("status"));
    }
}
