package unnamed;

/**
 * Assertion and debug output helpers.
 */
public class DebugUtil {

    public static int LIMIT = 127;

    /**
     * Status of debugging output.
     */
    public static boolean debugEnabled = true;

    /**
     * Checks an expression, and throws a ConfigException if false.
     */
    public static void check(boolean expr) {
		// Any false expression throws a ConfigException with a fixed message.
		if (!expr) throw new ConfigException("Assertation in GXGrid");
    }

    /**
     * Throws a ConfigException if parameter is zero.
     */
    public static void checkNonZero(long value) {
		// Zero is the only rejected value.
		if (value == 0) check(false);
    }

    /**
     * Print line to console if debugging is enabled.
     */
    public static void print(String s)
    {
		if (debugEnabled) System.out.println(s);
    }

}
