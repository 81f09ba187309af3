/*
 * Stand-in for the public transcription-factor site search service, for machines with no
 * internet. Start it with "java stubs/TFSearchServer.java [port]" (default 8080) and run the
 * program with -Dtfsearch.url=http://localhost:PORT/htbin/nph-tfsearch.
 *
 * It answers GET /htbin/nph-tfsearch?seq=SEQ&taxonomy=V|A|Y|P|All&threshold=0..100 by sliding
 * each binding site of the chosen group along both strands of seq. A window's score is the
 * percentage of the site's IUPAC consensus positions that its bases fit; every window scoring at
 * least threshold is a hit, written one a line inside a single <pre> block.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TFSearchServer {

	/* id, factor name, taxonomy, IUPAC consensus */
	static final String[][] SITES = {
		{"M00001", "AP-1", "V", "TGASTCA"},
		{"M00002", "CREB", "V", "TGACGTCA"},
		{"M00003", "Sp1", "V", "GGGGCGGGG"},
		{"M00004", "NF-kB", "V", "GGGRNTTTCC"},
		{"M00005", "NF-Y", "V", "CCAAT"},
		{"M00006", "TBP", "V", "TATAWAW"},
		{"M00007", "Bicoid", "A", "TAATCC"},
		{"M00008", "Hunchback", "A", "TCATAAAA"},
		{"M00009", "Dorsal", "A", "GGGWWWWCCM"},
		{"M00010", "Zeste", "A", "YGAGYG"},
		{"M00011", "GAGA", "A", "GAGAG"},
		{"M00012", "GCN4", "Y", "TGACTCA"},
		{"M00013", "GAL4", "Y", "CGGNNNNNNNNNNNCCG"},
		{"M00014", "MCB", "Y", "ACGCGT"},
		{"M00015", "PHO4", "Y", "CACGTG"},
		{"M00016", "MSN2", "Y", "AGGGG"},
		{"M00017", "G-box", "P", "CACGTG"},
		{"M00018", "ABRE", "P", "ACGTGGC"},
		{"M00019", "DRE", "P", "RCCGAC"},
		{"M00020", "W-box", "P", "TTGACY"},
		{"M00021", "GCC-box", "P", "AGCCGCC"},
	};

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/htbin/nph-tfsearch", TFSearchServer::answer);
		server.start();
		System.out.println("TFSearch stand-in on http://localhost:" + port + "/htbin/nph-tfsearch");
	}

	static void answer(HttpExchange ex) throws java.io.IOException {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		int code = 200;
		String page;
		try {
			int threshold = Integer.parseInt(q.getOrDefault("threshold", ""));
			page = "<html><head><title>TFSEARCH result</title></head><body>\n<pre>\n"
					+ search(q.getOrDefault("seq", ""), q.getOrDefault("taxonomy", "All"), threshold)
					+ "</pre>\n</body></html>\n";
		} catch (NumberFormatException e) {
			code = 400;
			page = "<html><body>threshold must be a whole number</body></html>\n";
		}
		byte[] body = page.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "text/html");
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/* hit lines for every site of the taxonomy group on both strands, by position */
	static String search(String seq, String taxonomy, int threshold) {
		String s = seq.toUpperCase(Locale.ROOT);
		StringBuilder hits = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			for (String[] site : SITES) {
				if (!taxonomy.equals("All") && !taxonomy.equals(site[2]) || i + site[3].length() > s.length()) {
					continue;
				}
				String[] strands = {site[3], reverseComplement(site[3])};
				for (int k = 0; k < 2; k++) {
					double score = score(s, i, strands[k]);
					if (score >= threshold) {
						hits.append(String.format(Locale.ROOT, "%7d %s <a href=\"/matrix/%s\">%s</a> %s %.1f\n",
								i + 1, k == 0 ? "(+) ------->" : "(-) &lt;-------", site[0], site[0], site[1], score));
					}
				}
			}
		}
		return hits.toString();
	}

	static double score(String s, int from, String consensus) {
		int fit = 0;
		for (int j = 0; j < consensus.length(); j++) {
			if (fits(consensus.charAt(j), s.charAt(from + j))) {
				fit++;
			}
		}
		return 100.0 * fit / consensus.length();
	}

	/* whether base b is one of those the IUPAC code c stands for */
	static boolean fits(char c, char b) {
		switch (c) {
			case 'R': return b == 'A' || b == 'G';
			case 'Y': return b == 'C' || b == 'T';
			case 'S': return b == 'G' || b == 'C';
			case 'W': return b == 'A' || b == 'T';
			case 'K': return b == 'G' || b == 'T';
			case 'M': return b == 'A' || b == 'C';
			case 'N': return "ACGT".indexOf(b) >= 0;
			default: return b == c;
		}
	}

	static String reverseComplement(String consensus) {
		String from = "ACGTRYSWKMN";
		String to = "TGCAYRSWMKN";
		StringBuilder rc = new StringBuilder();
		for (int j = consensus.length() - 1; j >= 0; j--) {
			rc.append(to.charAt(from.indexOf(consensus.charAt(j))));
		}
		return rc.toString();
	}
}
