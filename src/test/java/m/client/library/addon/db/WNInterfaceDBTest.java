package m.client.library.addon.db;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import m.client.library.addon.AddonPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WNInterfaceDBTest {

    /**
     * Page paths such as "/db/wallet.db" are page-side names. "source" in the answer is the real
     * file on disk, which is why its existence can be checked with java.io.File before and after
     * delete.
     */
    @Test
    public void createOpenExecuteCloseDeleteFromThePage() throws Exception {
        AddonPage page = AddonPage.open();

        JSONObject created = new JSONObject(page.call("wn2LocalDbCreate", new JSONObject().put("path", "/db/wallet.db")));
        assertEquals("SUCCESS", created.getString("status"));
        assertTrue(new File(created.getString("source")).exists());

        assertEquals("SUCCESS", new JSONObject(page.call("wn2DbOpen", new JSONObject().put("path", "/db/wallet.db"))).getString("status"));
        page.call("wn2LocalDbExecuteSql", new JSONObject().put("path", "/db/wallet.db").put("sql", "CREATE TABLE card (id INTEGER, name TEXT)"));
        page.call("wn2LocalDbExecuteSql", new JSONObject().put("path", "/db/wallet.db").put("sql", "INSERT INTO card VALUES (7, 'transit')"));
        JSONObject rows = new JSONObject(page.call("wn2LocalDbExecuteSql", new JSONObject().put("path", "/db/wallet.db").put("sql", "SELECT id, name FROM card")));
        // The row count is compared as text, so it must equal "1" exactly as written.
        assertEquals("1", rows.getString("row_count"));
        assertEquals("transit", rows.getJSONArray("rows").getJSONObject(0).getString("name"));

        assertEquals("SUCCESS", new JSONObject(page.call("wn2LocalDbClose", new JSONObject().put("path", "/db/wallet.db"))).getString("status"));
        JSONObject deleted = new JSONObject(page.call("wn2LocalDbDelete", new JSONObject().put("path", "/db/wallet.db")));
        assertEquals("SUCCESS", deleted.getString("status"));
        // Delete must remove the same file that create reported, not only close the handle.
        assertTrue(!new File(created.getString("source")).exists());
    }

    /**
     * A failed statement answers status FAIL, and SQLite's own message appears inside "error".
     */
    @Test
    public void missingTableAnswersWithTheSqliteError() throws Exception {
        AddonPage page = AddonPage.open();
        page.call("wn2LocalDbCreate", new JSONObject().put("path", "/db/empty.db"));
        page.call("wn2LocalDbOpen", new JSONObject().put("path", "/db/empty.db"));

        JSONObject result = new JSONObject(page.call("wn2LocalDbExecuteSql", new JSONObject().put("path", "/db/empty.db").put("sql", "SELECT * FROM absent_table")));
        assertEquals("FAIL", result.getString("status"));
        // The error text is also the assertion message, so a mismatch shows what SQLite said.
        assertTrue(result.getString("error"), result.getString("error").contains("no such table"));
    }

    /**
     * The URL literal holds ':' and "//". The WHERE only matches the inserted row if the SQL
     * reaches SQLite as written.
     */
    @Test
    public void selectWithAWebAddressInItsLiteralFindsTheRow() throws Exception {
        AddonPage page = AddonPage.open();
        page.call("wn2LocalDbCreate", new JSONObject().put("path", "/db/links.db"));
        page.call("wn2LocalDbOpen", new JSONObject().put("path", "/db/links.db"));
        page.call("wn2LocalDbExecuteSql", new JSONObject().put("path", "/db/links.db").put("sql", "CREATE TABLE link (url TEXT)"));
        page.call("wn2LocalDbExecuteSql", new JSONObject().put("path", "/db/links.db").put("sql", "INSERT INTO link VALUES ('https://pay.example/a')"));

        JSONObject rows = new JSONObject(page.call("wn2LocalDbExecuteSql", new JSONObject().put("path", "/db/links.db")
                .put("sql", "SELECT url FROM link WHERE url = 'https://pay.example/a'")));
        assertEquals("1", rows.getString("row_count"));
    }

    /**
     * The legacy name takes a bare path string instead of a JSON object. A database that was never
     * created answers FAIL.
     */
    @Test
    public void legacyOpenReportsTheStatusText() throws Exception {
        AddonPage page = AddonPage.open();
        assertEquals("FAIL", new JSONObject(page.call("wnLocalDbOpen", "/db/absent.db")).getString("status"));
    }
}
