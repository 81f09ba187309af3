/*
 * Runs a whole TFSearch job against an in-process HTTP server that stands in for the remote
 * search. The tfsearch.url property points the job there, and isDone() is polled until it ends;
 * then the table, the per-sequence pages and the log in the temporary folder are checked.
 */
package tfsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class TFSearchTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String AP1 = "      3 (+) -------> <a href=\"/matrix/M00001\">M00001</a> AP-1 100.0\n";
	static final String AP1_REV = "      9 (-) &lt;------- <a href=\"/matrix/M00001\">M00001</a> AP-1 90.0\n";
	static final String CREB = "     20 (-) &lt;------- <a href=\"/matrix/M00002\">M00002</a> CREB 87.5\n";

	@Test
	public void searchWritesTableAndReplies() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when building the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/htbin/nph-tfsearch", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				String q = ex.getRequestURI().getQuery();
				// Only a query with seq=AAAA followed by more parameters gets three AP-1 hits, so
				// the expected 3 for seq_one relies on the record's two AA lines being sent as one
				// sequence.
				String hits = q.contains("seq=AAAA&") ? AP1 + AP1_REV + AP1 : AP1 + CREB;
				// This link sits outside the pre block, and the expected table has no row for it.
				byte[] page = ("<html><pre>\n" + hits + "</pre>\n<a href=\"/x\">x</a> y z\n</html>\n").getBytes();
				ex.sendResponseHeaders(200, page.length);
				OutputStream out = ex.getResponseBody();
				out.write(page);
				out.close();
			}
		});
		server.start();
		System.setProperty("tfsearch.url", "http://localhost:" + server.getAddress().getPort() + "/htbin/nph-tfsearch");
		try {
			File dir = tmp.getRoot();
			File fasta = new File(dir, "in.fa");
			// There are three records but two are named dup, so the expected header says 2
			// Sequences and the log must name the duplicate.
			Files.write(fasta.toPath(), ">seq one\nAA\nAA\n>dup\nCCCC\n>dup\nGGGG\n".getBytes());
			TFSearch job = new TFSearch(fasta.getPath(), dir.getPath(), "V", 85, "B");
			job.go();
			// Waits at most 200 × 50 ms = 10 s.
			for (int i = 0; i < 200 && !job.isDone(); i++) {
				Thread.sleep(50);
			}
			assertTrue(job.isDone());

			String out = new String(Files.readAllBytes(new File(dir, "TFSearch.txt").toPath()));
			String nl = System.getProperty("line.separator");
			// Occurrence is the share of sequences holding the site: AP-1 is in both (1.0), CREB
			// only in dup (0.5).
			assertEquals("2 Sequences TFSearch tab deliminated: matrix->V, threshold->85, TF binding site direction->both directions" + nl
					+ "MatrixID:TFName(may be truncated)\tseq_one\tdup\tOcurrence" + nl
					+ "M00001 AP-1\t3\t1\t1.0" + nl
					+ "M00002 CREB\t0\t1\t0.5" + nl
					+ "#Job Complete#", out);
			assertTrue(new File(dir, "seq_one_TFsearch.html").exists());
			assertTrue(new File(dir, "dup_TFsearch.html").exists());
			String log = new String(Files.readAllBytes(new File(dir, "tfsearch.log").toPath()));
			assertTrue(log.contains("Duplicated seq name: dup!"));
		} finally {
			System.clearProperty("tfsearch.url");
			server.stop(0);
		}
	}
}
