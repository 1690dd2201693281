package m.client.push.library.notification;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the text at a URL (the "ext" of a push) and posts it to the handler as what=0,
 * obj=body; a failure posts what=1, obj=null.
 */
public class GetStringHttpThread extends Thread {
    private final Handler handler;
    private final String url;

    public GetStringHttpThread(Handler handler, String url) {
        this.handler = handler;
        this.url = url;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits make a stalled server end in what=1 instead of blocking this
            // thread.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // The loop ends when read returns -1 at the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            handler.sendMessage(Message.obtain(handler, 0, out.toString("UTF-8")));
        } catch (Exception e) {
            handler.sendMessage(Message.obtain(handler, 1, null));
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
