package m.client.library.addon.net;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.library.addon.AddonPage;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WNInterfaceNetSocketTest {

    private ServerSocket server;

    /**
     * A local socket server: reads a frame (int body length, int sequence, 16-byte trCode, body
     * {"a","b"}) and answers the same head with the body {"sum": a + b}.
     */
    @Before
    public void startServer() throws Exception {
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                // 24 bytes: a 4-byte body length, a 4-byte sequence and a 16-byte trCode.
                byte[] head = new byte[24];
                in.readFully(head);
                // ByteBuffer reads big-endian by default, the same order DataOutputStream.writeInt
                // uses for the answer.
                byte[] body = new byte[java.nio.ByteBuffer.wrap(head).getInt()];
                in.readFully(body);
                JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
                byte[] answer = new JSONObject().put("sum", request.getInt("a") + request.getInt("b")).toString().getBytes(StandardCharsets.UTF_8);
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                out.writeInt(answer.length);
                // Bytes 4 to 24, the sequence and trCode, are echoed unchanged. Only the length is
                // new.
                out.write(Arrays.copyOfRange(head, 4, 24));
                out.write(answer);
                out.flush();
                // Holds the connection open for 2 s after answering before try-with-resources
                // closes it.
                Thread.sleep(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // A daemon thread still blocked in accept cannot keep the JVM alive after the tests.
        thread.setDaemon(true);
        thread.start();
    }

    @After
    public void stopServer() throws Exception {
        // Closing makes a pending accept throw. The thread catches and prints that.
        server.close();
    }

    @Test
    public void socketSendReachesTheServerAndItsAnswerThePage() throws Exception {
        AddonPage page = AddonPage.open();
        // the manifest's socket server setting points at the local server
        CommonLibHandler.getInstance().getSelectedNetInfo("SOCKET_API").put("PORT", String.valueOf(server.getLocalPort()));

        page.call("wn2NetSocketSend", new JSONObject().put("server", "SOCKET_API").put("trcode", "SUM01")
                .put("success", "cbSum").put("data", "{\"a\":20,\"b\":22}").put("templeteData", "").put("isEncrypt", "N")
                .put("isIndicator", "N").put("indicatorMessage", "").put("isDummy", "N").put("isCancelable", "N")
                .put("tagId", "t1").put("userData", "{}"));

        String script = page.awaitScript("WNResponseSocketDataFromServer", 5000);
        // The answer reaches the page as WNResponseSocketDataFromServer, with the quoted trcode
        // and the bare callback name.
        assertTrue(script, script != null && script.contains("WNResponseSocketDataFromServer('SUM01', cbSum, "));
        // 20 + 22 = 42, computed by the server.
        assertTrue(script, script.contains("42"));
    }
}
