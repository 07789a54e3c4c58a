/*
 * Lists the two image formats, which tests see mapped to JPEG and PNG compression.
 */
package uz.myid.android.sdk.capture.model

enum class MyIdImageFormat {
    JPG,
    PNG
}
