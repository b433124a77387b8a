/*
 * Checks VersionComparator's ordering and its range test on version strings with a "v" prefix,
 * beta suffixes, short forms and malformed input.
 */
package quasalor.ldu2.versioncompare;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VersionComparatorTest {

    private final VersionComparator comparator = new VersionComparator();

    @Test
    void comparesFieldsAsNumbersAndPadsShortForms() {
        // Fields compare as numbers: 10 > 9, although "1.10" sorts before "1.9" as text.
        assertTrue(comparator.isNotLessThan("1.10.0", "1.9.5b3"));
        assertTrue(comparator.isNotLessThan("v2.0", "2.0.0b0"));
        assertTrue(comparator.isNotLessThan(" 1.4.2 beta", "1.4.2"));
        assertFalse(comparator.isNotLessThan("1.4.2b1", "1.4.2b2"));
    }

    @Test
    void rangeIsInclusiveAndInvalidVersionsFail() {
        // The range is inclusive at both ends, and the two-field bound "1.2" matches "1.2.0".
        assertTrue(comparator.isInRange("1.2.0", "1.2", "1.3.0b0"));
        assertTrue(comparator.isInRange("1.3.0b0", "1.2", "1.3"));
        assertFalse(comparator.isInRange("1.3.1", "1.2", "1.3"));
        // A single field "1" fails, whereas two fields are accepted.
        assertFalse(comparator.isNotLessThan("1", "0.1"));
        assertFalse(comparator.isNotLessThan("1.2.x", "0.1"));
    }
}
