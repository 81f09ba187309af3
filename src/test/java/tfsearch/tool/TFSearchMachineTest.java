/*
 * Feeds hand-written result lines to TFSearchMachine.parseTF and reads its tf_c tally, which maps
 * a matrix id plus factor name to a hit count.
 */
package tfsearch.tool;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import org.junit.Test;

public class TFSearchMachineTest {

	static final String FORWARD = "     12 (+) -------> <a href=\"/matrix/M00001\">M00001</a> AP-1 100.0";
	static final String REVERSE = "     40 (-) &lt;------- <a href=\"/matrix/M00002\">M00002</a> CREB 87.5";
	/**
	 * This line has no matrix link, so no case expects an entry from it.
	 */
	static final String NO_LINK = "  Entry   Score   Site";

	/**
	 * A fresh machine per call keeps tallies apart; dir is the direction filter, where B keeps
	 * both lines, F only the forward one and R only the reverse one.
	 */
	static Hashtable parse(String dir, String[] lines) throws Exception {
		TFSearchMachine m = new TFSearchMachine("s", "ACGT", ".", "V", 85, dir);
		for (int i = 0; i < lines.length; i++) {
			m.parseTF(lines[i]);
		}
		return m.tf_c;
	}

	@Test
	public void eachDirectionKeepsItsHits() throws Exception {
		String[] lines = {FORWARD, REVERSE, NO_LINK};
		Hashtable both = parse("B", lines);
		assertEquals(2, both.size());
		Hashtable f = parse("F", lines);
		assertEquals(1, f.size());
		assertEquals(Integer.valueOf(1), f.get("M00001 AP-1"));
		Hashtable r = parse("R", lines);
		assertEquals(1, r.size());
		assertEquals(Integer.valueOf(1), r.get("M00002 CREB"));
	}

	@Test
	public void nameIsLinkTextAndNextWordAndRepeatsAreCounted() throws Exception {
		Hashtable t = parse("B", new String[] {FORWARD, FORWARD, REVERSE, NO_LINK});
		assertEquals(Integer.valueOf(2), t.get("M00001 AP-1"));
		assertEquals(Integer.valueOf(1), t.get("M00002 CREB"));
	}
}
