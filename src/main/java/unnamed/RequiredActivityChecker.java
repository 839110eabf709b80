/*
 * Checks at run time that the app's manifest declares every activity name in a given collection.
 * It throws RuntimeException listing the missing names, or when the app's own package info can't
 * be loaded.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Collection;
import java.util.HashSet;

public final class RequiredActivityChecker
{

    public RequiredActivityChecker(Context context)
    {
        this.context = context;
    }

    public final void checkRequiredActivities(Collection collection)
    {
        try
        {
            // Copying into a HashSet leaves the caller's collection untouched, merges duplicate
            // names and makes each removal a hash lookup.
            collection = new HashSet(collection);
            // 1 = PackageManager.GET_ACTIVITIES
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 1);
            // activities is null when the manifest declares none, and then every required name is
            // reported missing.
            if (packageinfo.activities != null)
            {
                for (int i = 0; i < packageinfo.activities.length; i++)
                {
                    // ActivityInfo.name holds the fully qualified class name, so required names
                    // must be given in that form to match.
                    collection.remove(packageinfo.activities[i].name);
                }

            }
            if (!collection.isEmpty())
            {
                // Example: required {A, B} with only A declared gives "Missing required activities
                // in manifest:[B]".
                throw new RuntimeException((new StringBuilder()).append("Missing required activities in manifest:").append(collection).toString());
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            throw new RuntimeException((new StringBuilder()).append("Exception loading manifest").append(e.getMessage()).toString());
        }
    }

    private final Context context;
}
