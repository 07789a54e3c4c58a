/*
 * Drives the library end to end on the host. It builds a config from system properties, applies
 * it, prints the resulting settings, decodes a photo file through a fake camera frame and then
 * feeds frames to an analyzer. Every input has a default, so the test runs with no properties set.
 * The analyzer part feeds two frames, drains the main looper, stops, feeds a third and drains
 * again, then prints which frames were closed, which shows what stop changes.
 */
package example

import android.content.Context
import android.os.Looper
import app.imaging.ImageAnalyzerBase
import app.imaging.ImageDecodeCoroutine
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.internal.CommonComponentRegistrar
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.google.mlkit.vision.common.InputImage
import java.io.File
import kotlinx.coroutines.runBlocking
import myid.settings.MyIdSdkSettings
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import uz.myid.android.sdk.capture.MyIdConfig
import uz.myid.android.sdk.capture.model.MyIdEntryType
import uz.myid.android.sdk.capture.model.MyIdImageFormat
import uz.myid.android.sdk.capture.model.MyIdOrganizationDetails
import uz.myid.android.sdk.capture.model.MyIdResidentType
import uz.myid.android.sdk.capture.model.MyIdResolution

/**
 * On a device ML Kit's start-up provider does this; under Robolectric it falls to the host, once
 * per sandbox.
 */
fun startMlKit(context: Context) {
    // A failing getInstance is taken to mean ML Kit is not yet set up; once it is, later calls in
    // the same sandbox do nothing.
    runCatching { MlKitContext.getInstance() }
        .onFailure { MlKitContext.initialize(context, listOf(CommonComponentRegistrar())) }
}

/**
 * The library's start, in the calling app's and the camera's place:
 * mvn test -Dtest=Example [-Dphoto=face.jpg -Drotation=90 -Dthreshold=0.756 -DentryType=AUTH
 * -DimageFormat=PNG -Dresolution=RESOLUTION_720 -Dresidency=NON_RESIDENT -Dphone=... -DclientId=...]
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    /**
     * An unset property gives the default, but a property set to an empty string stays empty.
     */
    private fun input(name: String, default: String): String = System.getProperty(name) ?: default

    @Test
    fun run() {
        val context: Context = RuntimeEnvironment.getApplication()
        // As on a device: data that is no image decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false)

        // valueOf throws for a name that is not an enum constant, and toFloat throws for a
        // threshold that is not a number, so a bad property fails the run before anything is
        // applied.
        val config = MyIdConfig.builder(input("clientId", "example-client"))
            .withThreshold(input("threshold", "0.75").toFloat())
            .withEntryType(MyIdEntryType.valueOf(input("entryType", "FACE")))
            .withImageFormat(MyIdImageFormat.valueOf(input("imageFormat", "JPG")))
            .withResolution(MyIdResolution.valueOf(input("resolution", "RESOLUTION_480")))
            .withResidency(MyIdResidentType.valueOf(input("residency", "RESIDENT")))
            .withOrganizationDetails(MyIdOrganizationDetails(input("phone", ""), null))
            .build()
        MyIdSdkSettings.applyConfig(config)
        // Prints the builder's threshold, which MyIdConfigTest expects to be rounded to two places
        // or replaced by 0.5 when out of range; 0.756 would print as 0.76.
        println("threshold: ${config.threshold}")
        println("organization: ${config.organizationDetails}")
        println("resident: ${MyIdSdkSettings.isResident()}")
        println("capture size: ${MyIdSdkSettings.getCaptureSize(context)}")
        println("compress format: ${MyIdSdkSettings.getCompressFormat()}")

        val photo = File(input("photo", "src/test/resources/example/photo.jpg")).readBytes()
        val rotation = input("rotation", "0").toInt()
        // The rotation reaches the decode step through the frame's image info, so 90 swaps the
        // photo's width and height.
        val bitmap = runBlocking { ImageDecodeCoroutine(CameraFrame(photo, rotation), context) }
        println("session token: ${MyIdSdkSettings.sessionToken}")
        println(bitmap?.let { "photo: ${it.width}x${it.height}" } ?: "photo: none")

        startMlKit(context)
        val analyzer = object : ImageAnalyzerBase<String>(context) {
            override fun detect(inputImage: InputImage): Task<String> = Tasks.forResult(
                "${inputImage.width}x${inputImage.height}, rotated ${inputImage.rotationDegrees}"
            )

            override fun onSuccess(results: String, width: Float, height: Float) =
                println("analysis of a ${width}x$height frame: $results")

            override fun onFailure(e: Throwable) = println("analysis failed: $e")
        }
        val frames = List(3) { CameraFrame(photo, rotation) }
        // A throw from analyze is caught and printed, so the remaining frames are still fed.
        fun feed(frame: CameraFrame) = runCatching { analyzer.analyze(frame) }
            .onFailure { println("analysis threw: $it") }
        feed(frames[0])
        feed(frames[1])
        // Results are delivered on the main looper, so nothing from the first two frames prints
        // until the looper is drained here.
        shadowOf(Looper.getMainLooper()).idle()
        analyzer.stop()
        // Fed after stop; ImageAnalyzerBaseTest expects such a frame not to be analyzed and to
        // stay open.
        feed(frames[2])
        shadowOf(Looper.getMainLooper()).idle()
        println("frames closed: ${frames.map { it.closed }}")
    }
}
