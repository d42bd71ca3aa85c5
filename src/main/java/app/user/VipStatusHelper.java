package app.user;

/**
 * The VIP subscription status the backend sends with a user (unlimitedStatus): 1 never subscribed,
 * 2 active, anything else lapsed. The reader shows its "VIP expired" toast once when a status that
 * was active is no longer.
 */
public final class VipStatusHelper {

    public static final int STATUS_NONE = 1;
    public static final int STATUS_ACTIVE = 2;

    private VipStatusHelper() {
    }

    public static boolean isActive(int status) {
        return status == STATUS_ACTIVE;
    }

    /** The expired-toast flag to store when a formerly active subscription now has [newStatus]. */
    public static boolean expiredToastValue(int newStatus) {
        return !isActive(newStatus);
    }
}
