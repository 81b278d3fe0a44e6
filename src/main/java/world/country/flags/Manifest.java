package world.country.flags;

/**
 * Permission name constants for this package.
 */
public final class Manifest {

    public static final class permission {

        /**
         * Allows an application to receive push notifications.
         */
        public static final String C2D_MESSAGE="world.country.flags.permission.C2D_MESSAGE";
    }
}
