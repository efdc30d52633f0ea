package androidx.lifecycle.runtime;

/**
 * The Class R.
 */
public final class R {
    private R() {
    }


    /**
     * The Class id.
     */
    public static final class id {

        public static int view_tree_lifecycle_owner = 2131299922;

        private id() {
        }


    }
}
