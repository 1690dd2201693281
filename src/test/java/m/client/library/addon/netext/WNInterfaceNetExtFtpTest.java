package m.client.library.addon.netext;

import android.os.Environment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import m.client.library.addon.AddonPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WNInterfaceNetExtFtpTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LocalFtpServer ftp;
    private File home;

    @Before
    public void startFtp() throws Exception {
        home = folder.newFolder("ftp-home");
        ftp = new LocalFtpServer(home);
    }

    @After
    public void stopFtp() {
        ftp.stop();
    }

    private static JSONObject body(String script, String callback) throws Exception {
        // Keeps only the callback's single argument, e.g. "javascript:cbUp({...});" becomes
        // "{...}", by cutting the prefix and the last ");".
        return new JSONObject(script.substring(("javascript:" + callback + "(").length(), script.lastIndexOf(");")));
    }

    @Test
    public void uploadListAndDownloadThroughTheLocalFtpServer() throws Exception {
        AddonPage page = AddonPage.open();
        File local = folder.newFile("card.txt");
        Files.write(local.toPath(), "card 0001".getBytes(StandardCharsets.UTF_8));

        // "files" is a JSON string holding an object whose "files" array lists each upload.
        page.call("wn2NetFtpFileUpload", new JSONObject().put("connectionInfo", ftp.connectionInfo())
                .put("files", new JSONObject().put("files", new JSONArray().put(new JSONObject()
                        .put("localpath", local.getAbsolutePath()).put("targetdir", "/cards").put("targetname", "card.txt"))).toString())
                .put("progress", "cbProgress").put("finish", "cbUp").put("willWaitResult", "TRUE"));
        assertEquals("SUCCESS", body(page.awaitScript("cbUp", 10000), "cbUp").getString("status"));
        // The target directory "/cards" is resolved against the FTP user's home, so the file lands
        // in home/cards.
        assertEquals("card 0001", new String(Files.readAllBytes(new File(home, "cards/card.txt").toPath()), StandardCharsets.UTF_8));

        page.call("wn2NetFtpListDownload", new JSONObject().put("connectionInfo", ftp.connectionInfo())
                .put("path", new JSONObject().put("serverpath", "/cards").toString())
                .put("progress", "cbProgress").put("finish", "cbList").put("willWaitResult", "FALSE"));
        JSONObject list = body(page.awaitScript("cbList", 10000), "cbList");
        assertEquals("SUCCESS", list.getString("status"));
        // Index 0 works because card.txt is the only entry in /cards.
        assertEquals("card.txt", list.getJSONArray("list").getJSONObject(0).getString("name"));

        // "localpath" is relative here, and the download is expected under external storage at
        // Android/data/test/cards.
        page.call("wn2NetFtpFileDownload", new JSONObject().put("connectionInfo", ftp.connectionInfo())
                .put("files", new JSONObject().put("localpath", "cards").put("serverfiles", new JSONArray().put("/cards/card.txt")).toString())
                .put("progress", "cbProgress").put("finish", "cbDown").put("willWaitResult", "TRUE"));
        assertEquals("SUCCESS", body(page.awaitScript("cbDown", 10000), "cbDown").getString("status"));
        File downloaded = new File(Environment.getExternalStorageDirectory(), "Android/data/test/cards/card.txt");
        assertEquals("card 0001", new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void wrongPasswordAnswersTheFailCallback() throws Exception {
        AddonPage page = AddonPage.open();
        String connection = new JSONObject(ftp.connectionInfo()).put("password", "wrong").toString();
        page.call("wn2NetFtpFileDownload", new JSONObject().put("connectionInfo", connection)
                .put("files", new JSONObject().put("localpath", "cards").put("serverfiles", new JSONArray().put("/cards/card.txt")).toString())
                .put("progress", "cbProgress").put("finish", "cbDown").put("willWaitResult", "TRUE"));
        String script = page.awaitScript("cbDown", 10000);
        // Any status other than SUCCESS passes, so the exact failure code is not pinned.
        assertTrue(script, script.startsWith("javascript:cbDown(") && !body(script, "cbDown").getString("status").equals("SUCCESS"));
    }

    @Test
    public void downloadWithoutItsKeysAnswersFail() throws Exception {
        AddonPage page = AddonPage.open();
        // Without "files" the call fails synchronously, before any callback.
        JSONObject result = new JSONObject(page.call("wn2NetFtpFileDownload", new JSONObject().put("connectionInfo", ftp.connectionInfo())));
        assertEquals("FAIL", result.getString("status"));
    }
}
