/*
 * Holds one fixed default for each setting, each built once when the object is first used. The
 * session, result and error defaults are single shared instances, so MyIdSdkSettingsTest can use
 * assertSame to check that applying a config resets those fields to exactly these objects.
 */
package myid.settings

import java.util.Locale
import myid.session.SdkSession
import uz.myid.android.sdk.R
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
 * Default values shared by MyIdConfig.Builder and MyIdSdkSettings.
 */
object MyIdDefaults {
    val BUILD_MODE = MyIdBuildMode.PRODUCTION
    val ENTRY_TYPE = MyIdEntryType.FACE
    val RESIDENCY = MyIdResidentType.RESIDENT
    /**
     * Built from a bare language tag, so the locale carries a language and no country.
     */
    val LOCALE: Locale = Locale.forLanguageTag("ru")
    val CAMERA_SHAPE = MyIdCameraShape.CIRCLE
    val CAMERA_SELECTOR = MyIdCameraSelector.FRONT
    /**
     * With the FACE entry type, this default gives a 480x640 portrait capture size in
     * MyIdSdkSettingsTest.
     */
    val RESOLUTION = MyIdResolution.RESOLUTION_480
    val IMAGE_FORMAT = MyIdImageFormat.JPG
    // A placeholder phone, not a real organisation's number.
    val ORGANIZATION_DETAILS = MyIdOrganizationDetails("+000 00 000 00 00", R.drawable.myid_logo)
    val SESSION = SdkSession()
    val LAST_RESULT = MyIdResult()
    val LAST_ERROR = MyIdException()
}
