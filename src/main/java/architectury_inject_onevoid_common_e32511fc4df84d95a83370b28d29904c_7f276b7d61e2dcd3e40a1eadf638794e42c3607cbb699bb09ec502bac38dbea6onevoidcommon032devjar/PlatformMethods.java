/*
 * Reports the current platform target as the constant string "neoforge", without checking anything
 * at runtime.
 */
package architectury_inject_onevoid_common_e32511fc4df84d95a83370b28d29904c_7f276b7d61e2dcd3e40a1eadf638794e42c3607cbb699bb09ec502bac38dbea6onevoidcommon032devjar;

public final class PlatformMethods {
	public static String getCurrentTarget() {
		return "neoforge";
	}
}
