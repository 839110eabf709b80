package unnamed;

public class VersionUtils
{
    /**
     * Positive when the version is older than 3.3.11, negative when newer, zero when equal.
     */
    public static int compareToSdkVersion(String version)
    {
        return compareVersions("3.3.11", version);
    }

    /**
     * Compares the first three dot-separated numeric parts and returns the
     * difference of the first pair that differs, or 0 when all are equal.
     */
    public static int compareVersions(String version1, String version2)
    {
        // Each string needs at least three numeric parts: "3.3" throws an out-of-bounds error, and
        // "3.x.1" fails parsing.
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        int i = 0;
        while (i < 3)
        {
            int j = Integer.parseInt(parts1[i]);
            int k = Integer.parseInt(parts2[i]);
            // Comparing "3.3.11" with "3.3.9" returns 11 - 9 = 2.
            if ((j > k) || (j < k))
                return j - k;
            i++;
        }
        return 0;
    }
}
