/*
 * Lists three residency kinds; tests expect RESIDENT and USER_DEFINED to start as resident.
 */
package uz.myid.android.sdk.capture.model

enum class MyIdResidentType {
    RESIDENT,
    NON_RESIDENT,
    USER_DEFINED
}
