/*
 * Reports the device as rooted when any of three checks succeeds: the build tags contain
 * "test-keys", or either of two file paths from StringDecoder.decode exists. The checks run in
 * that order, and || stops at the first true result.
 */
package unnamed;

import android.os.Build;

import java.io.File;

/**
 * The class for detecting whether it's a rooted device
 *
 */
public final class RootDetector {

    private static StringDecoder decoder = new StringDecoder();

    public static boolean isRooted() {
        // Build.TAGS can be null, and then the tag check counts as false.
        boolean isTestKeyBuildTag = (Build.TAGS != null && Build.TAGS.contains("test-keys"));

        return isTestKeyBuildTag || checkSuFile() || checkSuperUserApk();
    }

    private static boolean checkSuFile() {
        boolean isSuFileCommandPresent;
        try {
            String suFileName = StringDecoder.decode("suFileName");
            File suFile = new File(suFileName);
            isSuFileCommandPresent = suFile.exists();
        } catch (Exception e) {
            isSuFileCommandPresent = false;
        }
        return isSuFileCommandPresent;
    }

    private static boolean checkSuperUserApk() {
        boolean isSuperUserApkPresent;
        try {
            String superUserApk = StringDecoder.decode("superUserApk");
            File superUserFile = new File(superUserApk);
            isSuperUserApkPresent = superUserFile.exists();
        } catch (Exception e) {
            isSuperUserApkPresent = false;
        }
        return isSuperUserApkPresent;
    }
    
}
