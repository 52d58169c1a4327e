/*
 * Holds the permission name for this package's cloud-to-device push messages.
 */
package tw.com.peldetra.movibon;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "tw.com.peldetra.movibon.permission.C2D_MESSAGE";
    }
}
