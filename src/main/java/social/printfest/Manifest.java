/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time constant.
 */
package social.printfest;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "social.printfest.permission.C2D_MESSAGE";
    }

}
