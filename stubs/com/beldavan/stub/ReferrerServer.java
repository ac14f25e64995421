// Stand-in for the referrer server that a game's maker runs: it takes ReferrerReceiver's form POST
// on loopback, keeps and prints the referrerType it received, and answers 200.
package com.beldavan.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ReferrerServer {
	/** Each referrerType received, in order. */
	public final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
	private final HttpServer server;

	/** Listens at the given URL, such as the manifest's referrer.url, on this machine. */
	public ReferrerServer(String url) throws IOException {
		URI uri = URI.create(url);
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext(uri.getPath(), exchange -> {
			String form;
			try (InputStream in = exchange.getRequestBody()) {
				form = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			// Kept only once answered, so a caller that waits on it may stop the server.
			for(String field : form.split("&")) {
				String[] pair = field.split("=", 2);
				if(pair.length == 2 && pair[0].equals("referrerType")) {
					String referrerType = URLDecoder.decode(pair[1], StandardCharsets.UTF_8);
					System.out.println("ReferrerServer received referrerType=" + referrerType);
					received.add(referrerType);
				}
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}
}
