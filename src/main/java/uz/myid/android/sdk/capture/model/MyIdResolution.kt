/*
 * Lists two resolutions, which pick a 480x640 or 720x1280 capture size for FACE.
 */
package uz.myid.android.sdk.capture.model

enum class MyIdResolution {
    RESOLUTION_480,
    RESOLUTION_720
}
