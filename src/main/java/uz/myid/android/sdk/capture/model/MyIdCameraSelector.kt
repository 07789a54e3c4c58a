/*
 * Lists the front and back cameras; MyIdDefaults picks FRONT.
 */
package uz.myid.android.sdk.capture.model

enum class MyIdCameraSelector {
    FRONT,
    BACK
}
