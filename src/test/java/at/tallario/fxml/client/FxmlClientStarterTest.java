/*
 * Each test starts a new HTTP server on a free port and calls FxmlClientStarter.run with a
 * one-entry bundle that maps "test" to that server's URL. It then checks the recorded requests,
 * the files written and the captured output. The handler answers request N with "answer N", so a
 * test can tell which answer ended up in which file.
 */
package at.tallario.fxml.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import at.tallario.fxml.client.exceptions.FxmlClientException;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.PropertyResourceBundle;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the jobs as the start class joins ArgumenteChecker and FxmlClient, against a server on
 * 127.0.0.1 that records each request and answers with the configured status.
 */
public class FxmlClientStarterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	/**
	 * Each entry holds the request URI, the Authorization header (null if absent) and the body as
	 * text.
	 */
	private final List<String[]> requests = new ArrayList<>();
	/**
	 * Read on each request, so a test can set it before run to make the server answer with an
	 * error.
	 */
	private int status = 200;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system choose a free port, and url() reads it back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// ISO-8859-1 maps each byte to one char, so multipart file contents can be matched as
			// plain text.
			String body = IOUtils.toString(exchange.getRequestBody(), StandardCharsets.ISO_8859_1);
			requests.add(new String[] { exchange.getRequestURI().toString(),
					exchange.getRequestHeaders().getFirst("Authorization"), body });
			// Numbered by request count: the second request gets "answer 2".
			byte[] answer = ("answer " + requests.size()).getBytes(StandardCharsets.ISO_8859_1);
			exchange.sendResponseHeaders(status, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void run(String serverUrl, String... args) throws Exception {
		// Every test passes -S test, which this bundle resolves to serverUrl; the auto-flushing
		// PrintStream collects standard output in out.
		FxmlClientStarter.run(args, new PropertyResourceBundle(new StringReader("test=" + serverUrl)),
				new PrintStream(out, true));
	}

	private String url() {
		// The handler is bound to "/", so a request to this path is recorded too.
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/fxml";
	}

	private String path(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void downloadInBlocksSendsEachBlockAndNumbersTheFiles() throws Exception {
		// The blank line must be skipped, which leaves three ISINs; with -k 2 they go out as
		// blocks of two and one, so two requests are made.
		Files.write(tmp.newFile("isins.txt").toPath(), "AT0000000001\n\nAT0000000002\nAT0000000003\n".getBytes());
		run(url(), "-mode", "DOWNLOAD_SHARECLASS_SEGMENT", "-S", "test", "-u", "demo", "-p", "s\u00e9cret", "-I",
				path("isins.txt"), "-D", "2026-12-01", "-O", "OeNB", "-k", "2", "-w", path("out.xml"));

		assertEquals(2, requests.size());
		// A fixed Authorization value for user demo and a password with a non-ASCII letter pins
		// how the credentials are encoded.
		assertEquals("Basic ZGVtbzpzw6ljcmV0", requests.get(0)[1]);
		// Mode comes first, then the sent options in the order given, then the ids; the id file,
		// login, block size and -w are left out.
		assertEquals("mode=DOWNLOAD_SHARECLASS_SEGMENT&date=2026-12-01&profile=OeNB"
				+ "&isin=AT0000000001&isin=AT0000000002", requests.get(0)[2]);
		assertEquals("mode=DOWNLOAD_SHARECLASS_SEGMENT&date=2026-12-01&profile=OeNB&isin=AT0000000003",
				requests.get(1)[2]);
		// The first answer keeps the -w name, and each later one gets _N inserted before the
		// extension.
		assertEquals("answer 1", read("out.xml"));
		assertEquals("answer 2", read("out_1.xml"));
	}

	@Test
	public void uploadOfAFileListSendsOnePartPerFileAndWritesTheAnswers() throws Exception {
		Files.write(tmp.newFile("a.xml").toPath(), "<FundsXML>A</FundsXML>".getBytes());
		Files.write(tmp.newFile("b.xml").toPath(), "<FundsXML>B</FundsXML>".getBytes());
		// The list holds one full path per line, and each file is sent in a multipart request of
		// its own.
		Files.write(tmp.newFile("files.txt").toPath(), (path("a.xml") + "\n" + path("b.xml") + "\n").getBytes());
		run(url(), "-mode", "UPLOAD_DATA", "-S", "test", "-u", "demo", "-p", "secret", "-Fl", path("files.txt"),
				"-ds", "KAG", "-w", path("answer.txt"));

		assertEquals(2, requests.size());
		String body = requests.get(1)[2];
		assertTrue(body, body.contains("name=\"fileToUpload\"; filename=\"b.xml\""));
		assertTrue(body, body.contains("<FundsXML>B</FundsXML>"));
		// The fileToUploadName part carries only the file name, not the path given in the list.
		assertTrue(body, body.contains("name=\"fileToUploadName\"\r\n\r\nb.xml\r\n"));
		assertTrue(body, body.contains("name=\"mode\"\r\n\r\nUPLOAD_DATA\r\n"));
		assertTrue(body, body.contains("name=\"datasupplier\"\r\n\r\nKAG\r\n"));
		// The option that names the list must not be sent as a form field.
		assertTrue(body, !body.contains("upload_xml_files"));
		assertEquals("answer 1", read("answer.txt"));
		assertEquals("answer 2", read("answer_1.txt"));
	}

	@Test
	public void errorStatusWritesTheErrorFileAndThrows() throws Exception {
		status = 401;
		try {
			run(url(), "-mode", "DOWNLOAD_JOURNAL", "-S", "test", "-u", "demo", "-p", "wrong", "-a", "UPLOAD", "-EeDl",
					"-w", path("journal.txt"));
			fail("401 must throw");
		} catch (FxmlClientException e) {
			// The message is built from status code and reason, as in the second constructor of
			// FxmlClientException.
			assertEquals("Statuscode: 401, Reason: Unauthorized", e.getMessage());
		}
		// -EeDl is a flag, so it is sent as exclude_empty_dl=true.
		assertEquals("mode=DOWNLOAD_JOURNAL&action=UPLOAD&exclude_empty_dl=true", requests.get(0)[2]);
		// On an error the body goes to the -w name with .err.html appended, and the normal answer
		// file is not created.
		assertEquals("answer 1", read("journal.txt.err.html"));
		assertTrue(!new File(tmp.getRoot(), "journal.txt").exists());
	}

	@Test
	public void answerGoesToStandardOutputWithoutWriteToFile() throws Exception {
		run(url(), "-mode", "DOWNLOAD_FUND", "-S", "test", "-u", "demo", "-p", "secret", "-loid", "LEI1", "-D",
				"2026-12-01");
		assertEquals("mode=DOWNLOAD_FUND&date=2026-12-01&lei_oen_id=LEI1", requests.get(0)[2]);
		// Without -w, the answer lands on the stream handed to run.
		assertEquals("answer 1", out.toString("ISO-8859-1"));
	}

	@Test
	public void proxySettingsSendTheRequestThroughTheProxy() throws Exception {
		// The server URL names a host that this machine does not reach; the request arrives here
		// only through -M and -N as proxy, and the recorded URI is the full URL, as a proxy
		// receives it.
		run("http://fund-data.invalid/fxml", "-mode", "DOWNLOAD_OENB_CHECK", "-S", "test", "-u", "demo", "-p", "secret",
				"-D", "2026-12-01", "-va", "TRUE", "-M", "127.0.0.1", "-N", String.valueOf(server.getAddress().getPort()));
		assertEquals("http://fund-data.invalid/fxml", requests.get(0)[0]);
		assertEquals("mode=DOWNLOAD_OENB_CHECK&date=2026-12-01&valid=TRUE", requests.get(0)[2]);
	}

	@Test
	public void versionComesFromTheBuild() {
		// Pins the format of the version text that is taken from the build.
		assertTrue(ClientUtils.getClientVersion().matches("fxml-client-\\d+\\.\\d+.*"));
	}

	@Test
	public void doubleOutputStreamWritesEveryByteToBothStreams() throws IOException {
		ByteArrayOutputStream main = new ByteArrayOutputStream();
		// A buffered branch checks that flush reaches both streams; before the flush the file
		// could still be empty.
		try (OutputStream stream = new DoubleOutputStream(main,
				new BufferedOutputStream(new FileOutputStream(tmp.newFile("branch.txt"))))) {
			stream.write('a');
			stream.write("bc".getBytes());
			// Offset 1 and length 2 write only "de".
			stream.write("xdex".getBytes(), 1, 2);
			stream.flush();
			assertEquals("abcde", read("branch.txt"));
			// The test expects this byte to reach the file only because closing the stream also
			// closes the branch.
			stream.write('f');
		}
		assertArrayEquals("abcdef".getBytes(), main.toByteArray());
		assertEquals("abcdef", read("branch.txt"));
	}
}
