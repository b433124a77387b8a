package quasalor.ldu2.versioncompare;

import java.util.HashMap;
import java.util.Scanner;

/**
 * {@link #VersionComparator()} object - Initialization<br>
 * {@link #isNotLessThan(String, String)} - Compare two versions, check that actual version is not less than given reference<br>
 * {@link #isInRange(String, String, String)} - Compare three versions, check that actual version is in range than given two reference<br>
 */
public class VersionComparator {

    /**
     * Accepted version shapes, each mapped to the suffix that pads it to major.minor.patchbBuild,
     * e.g. "1.2" becomes "1.2.0b0". The patterns are full-match and mutually exclusive, so HashMap
     * iteration order does not matter.
     */
    private HashMap<String, String> regexCompletionMap = new HashMap<>();

    public VersionComparator() {
        regexCompletionMap.put("\\d+\\.\\d+", ".0b0");
        regexCompletionMap.put("\\d+\\.\\d+\\.\\d+", "b0");
        regexCompletionMap.put("\\d+\\.\\d+\\.\\d+b\\d+", "");
    }

    public boolean isNotLessThan(String actualVersion, String minimumVersion) {
        actualVersion = omitNoUseChars(actualVersion);
        minimumVersion = omitNoUseChars(minimumVersion);

        // Validate both versions
        boolean result = validate(actualVersion) && validate(minimumVersion);

        // Check that actual version is not less than given
        if (result) {
            actualVersion = completeValidatedVersion(actualVersion);
            minimumVersion = completeValidatedVersion(minimumVersion);

            // Both versions are padded to four numbers, so the trailing checks in versionCompare
            // never decide here. Equal versions count as not less.
            result = (versionCompare(actualVersion, minimumVersion) >= 0);
        }

        return result;
    }

    public boolean isInRange(String actualVersion, String minimumVersion, String maximumVersion) {
        actualVersion = omitNoUseChars(actualVersion);
        minimumVersion = omitNoUseChars(minimumVersion);
        maximumVersion = omitNoUseChars(maximumVersion);

        // Validate all three versions
        boolean result = validate(actualVersion) && validate(minimumVersion) && validate(maximumVersion);

        // Check that actual version is in range than given two reference
        if (result) {
            actualVersion = completeValidatedVersion(actualVersion);
            minimumVersion = completeValidatedVersion(minimumVersion);
            maximumVersion = completeValidatedVersion(maximumVersion);

            // Both bounds are inclusive. Any version that fails validation makes the result false.
            result = (versionCompare(actualVersion, minimumVersion) >= 0) && (versionCompare(actualVersion, maximumVersion) <= 0);
        }

        return result;
    }

    private String omitNoUseChars(String original) {
        // Keeps the first whitespace-separated token and drops the first v or V, e.g. " v1.4.2
        // beta" gives "1.4.2".
        return original.strip().split("\\s")[0].replaceFirst("[vV]", "");
    }

    private boolean validate(String value) {
        for (String regex : regexCompletionMap.keySet()) {
            if (value.matches(regex)) {
                return true;
            }
        }
        return false;
    }

    private String completeValidatedVersion(String value) {
        for (String regex : regexCompletionMap.keySet()) {
            if (value.matches(regex)) {
                return value + regexCompletionMap.get(regex);
            }
        }
        return value;
    }

    private int versionCompare(String str1, String str2) {
        // Fields are split on '.' or 'b' and compared as integers, so 1.10.0b0 is greater than
        // 1.9.0b0.
        String delimiterPattern = "\\.|b";
        try (Scanner s1 = new Scanner(str1);
             Scanner s2 = new Scanner(str2)) {
            s1.useDelimiter(delimiterPattern);
            s2.useDelimiter(delimiterPattern);
            while (s1.hasNextInt() && s2.hasNextInt()) {
                int v1 = s1.nextInt();
                int v2 = s2.nextInt();
                if (v1 < v2) {
                    return -1;
                } else if (v1 > v2) {
                    return 1;
                }
            }
            if (s1.hasNextInt() && s1.nextInt() != 0) {
                return 1; //str1 has an additional lower-level version number
            }
            if (s2.hasNextInt() && s2.nextInt() != 0) {
                return -1; //str2 has an additional lower-level version number
            }
            return 0;
        }
    }
}
