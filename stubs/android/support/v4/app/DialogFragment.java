// Stand-in for the support library's DialogFragment; it is the framework's DialogFragment.
package android.support.v4.app;

/**
 * Unlike the support library's DialogFragment, this one extends the framework's DialogFragment,
 * not the support Fragment.
 */
@SuppressWarnings("deprecation")
public class DialogFragment extends android.app.DialogFragment {
}
