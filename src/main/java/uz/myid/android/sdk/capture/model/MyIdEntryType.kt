/*
 * Lists the two entry types; tests expect AUTH to save PNG whatever the image format.
 */
package uz.myid.android.sdk.capture.model

enum class MyIdEntryType {
    AUTH,
    FACE
}
