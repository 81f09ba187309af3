/*
 * Checks that consolidateTF counts, for each factor, how many hit tables contain it, rather than
 * summing their hit counts.
 */
package tfsearch.gui;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import org.junit.Test;

public class EZ_TFSearchTest {

	@Test
	public void consolidateCountsSequencesNotHits() {
		Hashtable first = new Hashtable();
		first.put("M00001 AP-1", Integer.valueOf(5));
		first.put("M00002 CREB", Integer.valueOf(1));
		Hashtable second = new Hashtable();
		second.put("M00001 AP-1", Integer.valueOf(2));
		Hashtable names = EZ_TFSearch.consolidateTF(new Hashtable(), first);
		names = EZ_TFSearch.consolidateTF(names, second);
		// AP-1 had 5 and 2 hits in two tables, giving 2, while CREB appears in one table only.
		assertEquals(Integer.valueOf(2), names.get("M00001 AP-1"));
		assertEquals(Integer.valueOf(1), names.get("M00002 CREB"));
	}
}
