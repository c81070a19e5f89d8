/*
 * Starts one embedded Jetty server for the whole class, serving the webapp under src/test/webapp,
 * then requests its JSP pages over loopback HTTP and checks the rendered text. The get helper
 * returns the status code and body joined by a space, so one string can show both success and
 * failure. The file helper sends a file name through file.jsp. The server is static and shared by
 * every test: it is created before them and stopped after.
 */
package com.cj.base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the tags in embedded Jetty with Jasper, through the TLD, as a user's page does.
 */
public class TagsTest {
	private static Server server;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the OS pick a free port; get reads the actual port back from the first
		// connector.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		// Inserting AnnotationConfiguration before JettyWebXmlConfiguration turns on scanning for
		// annotations and ServletContainerInitializers in the webapp.
		Configuration.ClassList.setServerDefault(server).addBefore(
				"org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
				"org.eclipse.jetty.annotations.AnnotationConfiguration");
		WebAppContext app = new WebAppContext("src/test/webapp", "/");
		// Only class directories and the apache-jsp jar match, so only those are scanned for TLDs
		// and initializers.
		app.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
				".*/classes/|.*/apache-jsp-[^/]*\\.jar$");
		server.setHandler(app);
		server.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static String get(String path) throws Exception {
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		// Non-200 responses put their body on the error stream, and getInputStream would throw, so
		// this keeps 500 pages readable for the failure test.
		InputStream in = c.getResponseCode() == 200 ? c.getInputStream() : c.getErrorStream();
		// The \A delimiter makes next() return the whole stream as one token; an empty body yields
		// "".
		try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return c.getResponseCode() + " " + (s.hasNext() ? s.next() : "");
		}
	}

	private static String file(String name) throws Exception {
		return get("/file.jsp?f=" + URLEncoder.encode(name, "UTF-8")).trim();
	}

	@Test
	public void encodesData() throws Exception {
		assertTrue(get("/jobs.jsp").contains("encodeData[aGVsbG8=|aGVsbG8=]"));
	}

	@Test
	public void encodesTrimmedBody() throws Exception {
		assertTrue(get("/jobs.jsp").contains("encodeBody[aGVsbG8gd29ybGQ=]"));
	}

	@Test
	public void encodesFileUnderWebRootOrAbsolute() throws Exception {
		assertEquals("200 aGkK", file("a.txt"));
		File big = File.createTempFile("b64", ".bin");
		big.deleteOnExit();
		byte[] bytes = new byte[100];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) (i * 7);
		Files.write(big.toPath(), bytes);
		// substring(4) drops the "200 " prefix.
		String out = file(big.getAbsolutePath()).substring(4);
		// The MIME encoder breaks lines at 76 characters with CRLF, and 100 bytes encode to 136
		// characters, so the first break falls at index 76.
		assertEquals(76, out.indexOf("\r\n"));
		assertEquals(Base64.getMimeEncoder().encodeToString(bytes), out);
	}

	@Test
	public void decodesDataOverUnechoedBody() throws Exception {
		assertTrue(get("/jobs.jsp").contains("decodeData[hi|hi]"));
	}

	@Test
	public void decodesBodySkippingWhitespace() throws Exception {
		assertTrue(get("/jobs.jsp").contains("decodeBody[hello world]"));
	}

	@Test
	public void idStoresResultAsVariable() throws Exception {
		assertTrue(get("/jobs.jsp").contains("id[|||aGk=|hi|hi]"));
	}

	@Test
	public void failuresEndPageInJspException() throws Exception {
		String bad = get("/bad.jsp");
		// Passing the response as the message shows the whole page when the check fails.
		assertTrue(bad, bad.startsWith("500") && bad.contains("could not decode string"));
		String missing = file("missing.txt");
		assertTrue(missing, missing.startsWith("500") && missing.contains("java.io.FileNotFoundException"));
	}
}
