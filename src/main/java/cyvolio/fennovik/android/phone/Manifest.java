/*
 * Declares one custom permission name as a string constant.
 */
package cyvolio.fennovik.android.phone;

public final class Manifest {
    public static final class permission {
		public static final String JPUSH_MESSAGE="cyvolio.fennovik.android.phone.permission.JPUSH_MESSAGE";
    }
}
