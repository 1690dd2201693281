package m.client.library.addon.zip;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import m.client.android.library.core.utils.ZipUtil;

import m.client.library.addon.AddonPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WNInterfaceZipTest {

    @Test
    public void zipThenUnzipFromThePage() throws Exception {
        AddonPage page = AddonPage.open();
        page.call("wn2FileCreate", new JSONObject().put("path", "/in").put("type", "DIR"));
        for (String[] file : new String[][] {{"/in/a.txt", "alpha"}, {"/in/b.txt", "beta"}}) {
            page.call("wn2FileWrite", new JSONObject().put("path", file[0]).put("contents", file[1])
                    .put("encoding", "UTF-8").put("useIndicator", "N").put("callback", "cbWrite"));
        }

        page.call("wn2Zip", new JSONObject().put("path", "/in/pack.zip").put("callback", "cbZip").put("useIndicator", "N")
                .put("list", new JSONArray().put(new JSONObject().put("path", "/in/a.txt")).put(new JSONObject().put("path", "/in/b.txt")).toString()));
        String zipped = page.awaitScript("cbZip", 5000);
        assertTrue(zipped, zipped.startsWith("javascript:cbZip(") && zipped.contains("SUCCESS"));
        File zip = new File(page.activity.getFilesDir(), "in/pack.zip");
        assertTrue(zip.length() > 0);

        page.call("wn2Unzip", new JSONObject().put("path", zip.getAbsolutePath()).put("destination", "/unzipped")
                .put("callback", "cbUnzip").put("useIndicator", "N"));
        String unzipped = page.awaitScript("cbUnzip", 5000);
        assertTrue(unzipped, unzipped.contains("SUCCESS"));
        File target = new File(page.activity.getFilesDir(), "unzipped");
        assertEquals("alpha", new String(Files.readAllBytes(new File(target, "a.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("beta", new String(Files.readAllBytes(new File(target, "b.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void zipWithoutFilesAnswersTheCodesError() throws Exception {
        AddonPage page = AddonPage.open();
        JSONObject result = new JSONObject(page.call("wn2Zip", new JSONObject().put("path", "/out/none.zip").put("list", "")
                .put("callback", "cbZip").put("useIndicator", "N")));
        assertEquals("FAIL", result.getString("status"));
        assertEquals("path/files is null.", result.getString("error"));
    }

    @Test
    public void unzipWithUnreadableOptionsAnswersTheCallback() throws Exception {
        AddonPage page = AddonPage.open();
        page.call("wnUnZip", "\"/in/pack.zip\"", "out", "cbUnzip", "{overwrite:");
        String script = page.awaitScript("cbUnzip", 5000);
        assertTrue(script, script != null && script.startsWith("javascript:cbUnzip(") && script.contains("FAIL"));
    }

    @Test
    public void zippingAFolderKeepsSameNamedFilesOfItsSubfolders() throws Exception {
        File album = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album");
        for (String year : new String[] {"2023", "2024"}) {
            new File(album, year).mkdirs();
            Files.write(new File(album, year + "/cover.txt").toPath(), year.getBytes(StandardCharsets.UTF_8));
        }
        File zip = new File(album.getParentFile(), "album.zip");
        ZipUtil.zip(album.getPath(), zip.getPath(), RuntimeEnvironment.getApplication());
        try (ZipFile read = new ZipFile(zip)) {
            for (String year : new String[] {"2023", "2024"}) {
                assertEquals(year, new String(read.getInputStream(read.getEntry("album/" + year + "/cover.txt")).readAllBytes(), StandardCharsets.UTF_8));
            }
        }
    }
}
