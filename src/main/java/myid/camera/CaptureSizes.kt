/*
 * Fixed capture sizes, each given as width by height in portrait and in landscape.
 */
package myid.camera

import android.util.Size

object CaptureSizes {
    val RES_720_PORTRAIT = Size(720, 1280)
    val RES_720_LANDSCAPE = Size(1280, 720)
    val FACE_480_PORTRAIT = Size(480, 640)
    val FACE_480_LANDSCAPE = Size(640, 480)
}
