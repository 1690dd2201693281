package m.client.library.addon.netext;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.ftpserver.ftplet.Authority;

import java.io.File;
import java.net.ServerSocket;
import java.util.Collections;

/**
 * Test-only FTP server on 127.0.0.1 (Apache FtpServer), one user whose home is the given folder.
 */
public class LocalFtpServer {
    public static final String USER = "tester";
    public static final String PASSWORD = "secret";

    public final FtpServer server;
    public final int port;

    public LocalFtpServer(File home) throws Exception {
        // Binding port 0 reveals a free port number, and the probe socket closes so the FTP
        // listener can bind that same number.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        listenerFactory.setPort(port);
        serverFactory.addListener("default", listenerFactory.createListener());
        BaseUser user = new BaseUser();
        user.setName(USER);
        user.setPassword(PASSWORD);
        user.setHomeDirectory(home.getAbsolutePath());
        // Write permission lets uploads create /cards and store files under the home folder.
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        serverFactory.getUserManager().save(user);
        server = serverFactory.createServer();
        server.start();
    }

    public String connectionInfo() {
        // The port goes into the JSON as a string, not a number.
        return "{\"host\":\"127.0.0.1\",\"port\":\"" + port + "\",\"username\":\"" + USER + "\",\"password\":\"" + PASSWORD + "\"}";
    }

    public void stop() {
        server.stop();
    }
}
