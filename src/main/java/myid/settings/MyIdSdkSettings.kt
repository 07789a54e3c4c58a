/*
 * Holds the SDK's configuration and per-session state in one shared mutable singleton. applyConfig
 * copies a built MyIdConfig into the fields and clears session values left from an earlier run.
 * The capture helpers then read entryType, resolution and imageFormat to pick a camera size and a
 * bitmap encoding, and isResident reads the residency mode. Until applyConfig runs, readers see
 * the defaults.
 */
package myid.settings

import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import app.imaging.isPortrait
import java.util.Locale
import myid.camera.CaptureSizes
import myid.session.SdkSession
import uz.myid.android.sdk.capture.MyIdConfig
import uz.myid.android.sdk.capture.MyIdException
import uz.myid.android.sdk.capture.MyIdResult
import uz.myid.android.sdk.capture.model.MyIdBuildMode
import uz.myid.android.sdk.capture.model.MyIdCameraSelector
import uz.myid.android.sdk.capture.model.MyIdCameraShape
import uz.myid.android.sdk.capture.model.MyIdEntryType
import uz.myid.android.sdk.capture.model.MyIdImageFormat
import uz.myid.android.sdk.capture.model.MyIdOrganizationDetails
import uz.myid.android.sdk.capture.model.MyIdResidentType
import uz.myid.android.sdk.capture.model.MyIdResolution

/**
 * Every caller reads and writes this one instance, so a value set anywhere is seen everywhere.
 */
object MyIdSdkSettings {
    var clientId: String = ""
    var sessionToken: String = ""
    var buildMode: MyIdBuildMode = MyIdDefaults.BUILD_MODE
    /**
     * The 0.5 default matches the value MyIdConfig.Builder.withThreshold falls back to; configs
     * made by the builder carry values in 0.5..0.99.
     */
    var threshold: Float = 0.5f
    var residency: MyIdResidentType = MyIdDefaults.RESIDENCY
    var locale: Locale = MyIdDefaults.LOCALE
    var cameraShape: MyIdCameraShape = MyIdDefaults.CAMERA_SHAPE
    var cameraSelector: MyIdCameraSelector = MyIdDefaults.CAMERA_SELECTOR
    var organizationDetails: MyIdOrganizationDetails =
        MyIdDefaults.ORGANIZATION_DETAILS
    var withPhoto: Boolean = false
    var session: SdkSession = MyIdDefaults.SESSION
    /**
     * Read by isResident only when residency is USER_DEFINED; applyConfig sets it back to false.
     */
    var residencyVerified: Boolean = false
    var lastResult: MyIdResult = MyIdDefaults.LAST_RESULT
    var lastError: MyIdException = MyIdDefaults.LAST_ERROR

    var externalId: String = ""
    var sdkHash: String = ""
    var passportData: String = ""
    var dateOfBirth: String = ""

    var entryType: MyIdEntryType = MyIdDefaults.ENTRY_TYPE
    var resolution: MyIdResolution = MyIdDefaults.RESOLUTION
    var imageFormat: MyIdImageFormat = MyIdDefaults.IMAGE_FORMAT

    fun applyConfig(config: MyIdConfig) {
        clientId = config.clientId
        threshold = config.threshold
        buildMode = config.buildMode
        residency = config.residency
        locale = config.locale
        cameraShape = config.cameraShape
        cameraSelector = config.cameraSelector
        organizationDetails = config.organizationDetails
        withPhoto = config.withPhoto
        externalId = config.externalId
        sdkHash = config.sdkHash
        passportData = config.passportData
        dateOfBirth = config.dateOfBirth
        entryType = config.entryType
        resolution = config.resolution
        imageFormat = config.imageFormat

        // These session fields are not part of MyIdConfig, so they are reset here so a new config
        // never inherits a token, result, error or residency check from a previous run.
        sessionToken = ""
        session = MyIdDefaults.SESSION
        residencyVerified = false
        lastResult = MyIdDefaults.LAST_RESULT
        lastError = MyIdDefaults.LAST_ERROR
    }

    // For USER_DEFINED residency the answer depends on the residencyVerified flag.
    fun isResident(): Boolean =
        if (residency == MyIdResidentType.USER_DEFINED) !residencyVerified
        else residency != MyIdResidentType.NON_RESIDENT

    /**
     * AUTH always uses the 720 sizes and ignores resolution, while FACE picks 480 or 720 from
     * resolution; isPortrait then chooses the variant, e.g. FACE with RESOLUTION_480 in portrait
     * gives FACE_480_PORTRAIT.
     */
    fun getCaptureSize(context: Context): Size =
        when (entryType) {
            MyIdEntryType.AUTH -> when {
                context.isPortrait() -> CaptureSizes.RES_720_PORTRAIT
                else -> CaptureSizes.RES_720_LANDSCAPE
            }

            MyIdEntryType.FACE -> when (resolution) {
                MyIdResolution.RESOLUTION_480 -> when {
                    context.isPortrait() -> CaptureSizes.FACE_480_PORTRAIT
                    else -> CaptureSizes.FACE_480_LANDSCAPE
                }
                MyIdResolution.RESOLUTION_720 -> when {
                    context.isPortrait() -> CaptureSizes.RES_720_PORTRAIT
                    else -> CaptureSizes.RES_720_LANDSCAPE
                }
            }
        }

    /**
     * AUTH always encodes PNG even when imageFormat is JPG; only FACE honours imageFormat, e.g.
     * FACE with JPG gives JPEG.
     */
    fun getCompressFormat(): Bitmap.CompressFormat =
        when (entryType) {
            MyIdEntryType.AUTH -> Bitmap.CompressFormat.PNG
            MyIdEntryType.FACE -> when(imageFormat) {
                MyIdImageFormat.JPG -> Bitmap.CompressFormat.JPEG
                MyIdImageFormat.PNG -> Bitmap.CompressFormat.PNG
            }
        }
}
