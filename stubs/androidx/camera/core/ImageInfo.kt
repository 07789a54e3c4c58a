// Stand-in for CameraX's ImageInfo (androidx.camera:camera-core, which no reachable registry
// serves): the frame's metadata, with just the member this library calls.
package androidx.camera.core

interface ImageInfo {
    val rotationDegrees: Int
}
