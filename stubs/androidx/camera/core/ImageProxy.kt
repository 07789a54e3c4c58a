// Stand-in for CameraX's ImageProxy (androidx.camera:camera-core, which no reachable registry
// serves): a camera frame, with just the members this library calls.
package androidx.camera.core

import android.media.Image

interface ImageProxy : AutoCloseable {
    val width: Int
    val height: Int
    val image: Image?
    val imageInfo: ImageInfo
}
