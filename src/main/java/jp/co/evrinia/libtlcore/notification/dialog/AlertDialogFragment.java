/*
 * Builds the alert dialog from values kept in the fragment's arguments bundle, which is what
 * carries them through a recreation. OK starts the activity named by the stored package and class
 * name, and Close cancels the dialog. A tap outside does not dismiss it. Whenever the fragment
 * stops, it finishes its host activity, so that activity lives only as long as the dialog.
 */
package jp.co.evrinia.libtlcore.notification.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class AlertDialogFragment extends DialogFragment {

    private String title;
    private String message;
    private int iconResId;

    /**
     * Package-private and filled from the arguments in onCreateDialog, not in the constructor.
     */
    String activityClassName;
    String packageName;

    // The system recreates a restored fragment through this constructor; the values come back
    // from the arguments.
    public AlertDialogFragment() {
    }

    /**
     * Values go into the arguments rather than the fields because only the arguments come back
     * when the system rebuilds the fragment through the empty constructor.
     */
    public AlertDialogFragment(String title, String message, String packageName, String activityClassName, int iconResId) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("packageName", packageName);
        args.putString("activityClassName", activityClassName);
        args.putInt("iconResId", iconResId);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        title = args.getString("title");
        message = args.getString("message");
        packageName = args.getString("packageName");
        activityClassName = args.getString("activityClassName");
        iconResId = args.getInt("iconResId");

        // This is an explicit intent aimed at one class, and it is started from this fragment when
        // OK is pressed.
        final Intent intent = new Intent();
        intent.setClassName(packageName, activityClassName);

        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message).setIcon(iconResId)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(intent);
                    }
                }).setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();

        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any stop ends the host, including when OK has just started another activity or the user
        // leaves the screen.
        getActivity().finish();
    }
}
