/*
 * Lists the two camera outline shapes; MyIdDefaults picks CIRCLE.
 */
package uz.myid.android.sdk.capture.model

enum class MyIdCameraShape {
    CIRCLE,
    ELLIPSE
}
