package m.client.android.library.core.lws.webserver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Local TCP ports already taken on the device (from /proc/net/tcp and tcp6), which the local web
 * server does not pick.
 */
public class UsedPort {

	public static final String[] TABLES = { "/proc/net/tcp", "/proc/net/tcp6" };

	public static List<Integer> getUsedPort() {
		List<Integer> ports = new ArrayList<Integer>();
		for (String table : TABLES) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(table));
				// The first line of each table is the column header, so it is read and dropped
				// before the loop.
				String line = reader.readLine(); // header
				while ((line = reader.readLine()) != null) {
					// "  0: 0100007F:1F90 00000000:0000 0A ..." : local address:port in hex
					String[] fields = line.trim().split("\\s+");
					if (fields.length > 1) {
						String local = fields[1];
						int colon = local.lastIndexOf(':');
						if (colon > 0) {
							// The local port is the hex after the last colon: "0100007F:1F90"
							// gives 0x1F90 = 8080. A bad field ends the read of that table, and
							// ports found so far are kept.
							Integer port = Integer.valueOf(Integer.parseInt(local.substring(colon + 1), 16));
							// A port listed in both tables, or on several addresses, is kept once.
							if (!ports.contains(port)) {
								ports.add(port);
							}
						}
					}
				}
			} catch (IOException | NumberFormatException e) {
				// no such table on this system
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return ports;
	}
}
