package m.client.android.library.core.lws.webserver;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Random;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.LibDefinitions;
import m.client.android.library.core.utils.AppManifestManager;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;

import org.apache.http.HttpException;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;
import org.json.JSONObject;

public class WebServer extends Thread {
	public static final String SERVER_THREAD_NAME = "AndWebServer";
	/**
	 * Read by run between connections; startThread sets it and stopThread clears it.
	 */
	public boolean running;
	public Context context;
	public BasicHttpProcessor httpProcessor;
	public BasicHttpContext httpContext;
	public HttpService httpService;
	public HttpRequestHandlerRegistry handlerRegistry;

	public static final String ANY_PATH_PATTERN = "*";
	public static final String MESSAGE_PATH_PATTERN = "/message*";
	public static final String DIR_PATH_PATTERN = "/dir*";

	public int port = 0;
	/**
	 * Filled by loadPort from the comma-separated manifest value; for example, "8080, 9090" gives
	 * two entries, which are tried in order.
	 */
	public String[] ports = null;

	public static String getLocalServerDomain() {
		String urlPath = new StringBuffer().append("http://").append("127.0.0.1")
				.append(":").append(CommonLibHandler.getInstance().g_nPort).toString();

		return urlPath;
	}

	public WebServer(Context context) {
		super(SERVER_THREAD_NAME);
		running = false;
		this.context = null;
		port = 0;
		httpProcessor = null;
		httpContext = null;
		httpService = null;
		handlerRegistry = null;
		ports = null;

		this.setContext(context);

		port = getServerPort();
		CommonLibHandler.getInstance().g_nPort = port;
		Log.i("WebServer", "LW port[" + port + "]");

		//웹서버를 초기화한다.
		httpProcessor = new BasicHttpProcessor();
		httpContext = new BasicHttpContext();

		httpProcessor.addInterceptor(new ResponseDate());
		httpProcessor.addInterceptor(new ResponseServer());
		httpProcessor.addInterceptor(new ResponseContent());
		httpProcessor.addInterceptor(new ResponseConnControl());

		httpService = new HttpService(httpProcessor, 
				new DefaultConnectionReuseStrategy(), 
				new DefaultHttpResponseFactory());

		handlerRegistry = new HttpRequestHandlerRegistry();

		// The "*" pattern sends every request path to the same handler.
		handlerRegistry.register(ANY_PATH_PATTERN,new HomePageHandler(context));

		httpService.setHandlerResolver(handlerRegistry);
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Uses the manifest port when loadPort returns one of at least 1050. Otherwise it draws random
	 * ports until one is not in UsedPort's list and can be bound on 127.0.0.1.
	 */
	public int getServerPort() {
		final int DEFAULT_PORT = 1050;
		final int RANGE_PORT = 8950;
		boolean bcheck = true;
		int port = 1050;
		int loadPort = -1;
		loadPort = loadPort(context);
		if ( loadPort >= DEFAULT_PORT) {
			port = loadPort;
			Log.i("User Port", "User Port : " + port);
		} else {
			do {
				// nextDouble is in [0, 1), so the draw spans 1050 to 9999; for example, 0.5 gives
				// 0.5*8950+1050 = 5525.
				port = (int) (new Random().nextDouble()*RANGE_PORT + DEFAULT_PORT);

				if (UsedPort.getUsedPort().contains(port)) {
					bcheck = true;
				} else if ( port >= DEFAULT_PORT) {
					try {
						InetAddress localAddress = InetAddress.getByName("127.0.0.1");
						// Binding and closing at once only tests that the port is free; run binds
						// it again later.
						new ServerSocket(port, 50, localAddress).close();
						bcheck = false;
					} catch (IOException ex ) {
						bcheck = true;
						PLog.d("WebServer", "Invalid Port = " + this.port);
					}
				}
			} while (bcheck);
		}
		return port;
	}

	/**
	 * Parses the first manifest asset that opens and returns the first configured port that parses
	 * as an integer and binds on 127.0.0.1. It returns -1 when there is no manifest, no port list,
	 * or no usable entry.
	 */
	public int loadPort(Context context) {
		InputStream inputStream = null;
		int port = -1;
		try {
			for (int i=0; i<LibDefinitions.strings.MANIFEST_FILES.length; i++) {
				inputStream = WebInfo.getStreamFromAsset(context, LibDefinitions.strings.MANIFEST_FILES[i]);
				if(inputStream != null)
					break;
			}
		} catch (Exception e) {
		}

		if(inputStream == null) {
			Log.e(this.getClass().getSimpleName(),"no manifest file found !!");
			return -1;
		}

		try {
			AppManifestManager.getInstance().parse(inputStream);
			JSONObject manifests = AppManifestManager.getInstance().m_jsonRoot;
			if ( manifests != null ) {
				JSONObject manifest = manifests.optJSONObject("manifest");
				JSONObject local_server = manifest.optJSONObject("local-server");
				if ( local_server != null ) {
					String sPort = local_server.optString("port", "");
					if (!sPort.isEmpty())
						this.ports = sPort.split(",");
				}
			}
			if ( this.ports != null ) {
				for ( int i = 0; i < ports.length; i++) {
					String sPort;
					int nPort = -1;
					if ( this.ports[i] != null && !this.ports[i].trim().isEmpty() ) {
						sPort = this.ports[i].trim();
					} else {
						// A blank entry becomes "-1", which the ServerSocket constructor rejects,
						// so that entry is skipped.
						sPort = "-1";
					}
					InetAddress localAddress = InetAddress.getByName("127.0.0.1");
					try {
						nPort = Integer.parseInt(sPort);
						new ServerSocket(nPort, 50, localAddress).close();
						return nPort;
					} catch ( Exception e) {
						// not a number or already in use; try the next configured port
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return port;
	}

	@Override
	public void run() {
		super.run();
		try{
			InetAddress localAddress = InetAddress.getByName("127.0.0.1");
			final ServerSocket ss = new ServerSocket(port, 50, localAddress);
			ss.setReuseAddress(true);

			// Connections are handled one at a time on this thread. running is checked only after
			// accept returns, so stopThread takes effect once the next connection arrives.
			while(running) {
				try {
					Socket s = ss.accept();
					DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
					conn.bind(s, new BasicHttpParams());
					httpService.handleRequest(conn, httpContext);
					// Each connection serves one request and is then shut down.
					conn.shutdown();
				} catch (IOException e) {
					Logger.e(e.toString());
					e.printStackTrace();
				} catch (HttpException e) {
					e.printStackTrace();
					Logger.e(e.toString());
				}
			}
			ss.close();
		} catch(IOException e) {
			e.printStackTrace();
			Logger.e(e.toString());
		}
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * running is set before start, so the loop in run sees true on its first check.
	 */
	public synchronized void startThread() {
		running = true;
		super.start();
	}

	public synchronized void stopThread() {
		running = false;
	}
}
