/*
 * Empty class with no fields, methods or constants.
 */
package jp.co.evrinia.libtlcore.notification.dialog;

public class AlertDialogConstants {
}
