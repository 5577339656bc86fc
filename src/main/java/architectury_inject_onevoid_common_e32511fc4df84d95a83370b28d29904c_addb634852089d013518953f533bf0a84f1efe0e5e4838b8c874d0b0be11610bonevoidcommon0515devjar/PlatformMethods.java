/*
 * Reports the current platform target as a fixed string, always returning "neoforge".
 */
package architectury_inject_onevoid_common_e32511fc4df84d95a83370b28d29904c_addb634852089d013518953f533bf0a84f1efe0e5e4838b8c874d0b0be11610bonevoidcommon0515devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "neoforge";
    }
}
