/*
 * Checks the shared settings object that a config is copied into. Applying a config must copy
 * every value and reset the session state, and several derived answers must follow from the copied
 * values. Helper functions apply a config built from defaults with only the values under test
 * changed, then read one derived value. Because the settings are one shared object, each check
 * applies a fresh config before reading, which replaces state set by an earlier test.
 */
package myid.settings

import android.content.Context
import android.graphics.Bitmap.CompressFormat
import android.util.Size
import java.util.Locale
import myid.session.SdkSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import uz.myid.android.sdk.capture.MyIdConfig
import uz.myid.android.sdk.capture.MyIdException
import uz.myid.android.sdk.capture.MyIdResult
import uz.myid.android.sdk.capture.model.MyIdBuildMode
import uz.myid.android.sdk.capture.model.MyIdCameraSelector
import uz.myid.android.sdk.capture.model.MyIdCameraShape
import uz.myid.android.sdk.capture.model.MyIdEntryType
import uz.myid.android.sdk.capture.model.MyIdEntryType.AUTH
import uz.myid.android.sdk.capture.model.MyIdEntryType.FACE
import uz.myid.android.sdk.capture.model.MyIdImageFormat
import uz.myid.android.sdk.capture.model.MyIdOrganizationDetails
import uz.myid.android.sdk.capture.model.MyIdResidentType
import uz.myid.android.sdk.capture.model.MyIdResolution
import uz.myid.android.sdk.capture.model.MyIdResolution.RESOLUTION_480
import uz.myid.android.sdk.capture.model.MyIdResolution.RESOLUTION_720

@RunWith(RobolectricTestRunner::class)
class MyIdSdkSettingsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Only the four values that feed derived answers can be varied; the client id and everything
     * else stay at the builder's defaults.
     */
    private fun apply(
        entryType: MyIdEntryType = FACE,
        resolution: MyIdResolution = RESOLUTION_480,
        imageFormat: MyIdImageFormat = MyIdImageFormat.JPG,
        residency: MyIdResidentType = MyIdResidentType.RESIDENT
    ) = MyIdSdkSettings.applyConfig(
        MyIdConfig.builder("id").withEntryType(entryType).withResolution(resolution)
            .withImageFormat(imageFormat).withResidency(residency).build()
    )

    // AUTH ignores the resolution, so it is given 480 here.
    private fun captureSizes(qualifiers: String): List<Size> {
        // Robolectric qualifiers switch the configuration's orientation, which the capture size
        // depends on.
        RuntimeEnvironment.setQualifiers(qualifiers)
        // The pairs are applied in this order and each size is read right after its own apply, so
        // list positions match the expected lists below.
        return listOf(AUTH to RESOLUTION_480, FACE to RESOLUTION_480, FACE to RESOLUTION_720).map {
            apply(it.first, it.second)
            MyIdSdkSettings.getCaptureSize(context)
        }
    }

    /**
     * Resolution and residency stay at their defaults, so only the entry type and the image format
     * vary.
     */
    private fun compressFormat(entryType: MyIdEntryType, imageFormat: MyIdImageFormat): CompressFormat {
        apply(entryType, imageFormat = imageFormat)
        return MyIdSdkSettings.getCompressFormat()
    }

    @Test
    fun applyConfigCopiesTheConfigAndClearsSessionState() {
        // Fills every session field first so that the reset done by applyConfig can be seen.
        MyIdSdkSettings.apply {
            sessionToken = "IMG_1.jpg"
            session = SdkSession()
            residencyVerified = true
            lastResult = MyIdResult()
            lastError = MyIdException()
        }
        // Sets each builder field directly, choosing a value that differs from MyIdDefaults
        // wherever a default exists there, so a setting that was not copied fails the comparison.
        val config = MyIdConfig.Builder("client").apply {
            passportData = "AA1"; dateOfBirth = "01.01.2000"; sdkHash = "hash"; externalId = "ext"
            threshold = 0.9f; buildMode = MyIdBuildMode.DEBUG; entryType = AUTH; locale = Locale.ENGLISH
            residency = MyIdResidentType.NON_RESIDENT; cameraShape = MyIdCameraShape.ELLIPSE
            cameraSelector = MyIdCameraSelector.BACK; resolution = RESOLUTION_720
            imageFormat = MyIdImageFormat.PNG; organizationDetails = MyIdOrganizationDetails("1", 2)
            withPhoto = true
        }.build()
        MyIdSdkSettings.applyConfig(config)
        // Each property of the config has a namesake in the settings that now holds its value.
        for (getter in MyIdConfig::class.java.declaredMethods.filter { it.name.startsWith("get") }) {
            // getMethod throws when the settings have no public getter of the same name, so a
            // config property added without a matching setting fails here.
            val setting = MyIdSdkSettings::class.java.getMethod(getter.name).invoke(MyIdSdkSettings)
            assertEquals(getter.name, getter.invoke(config), setting)
        }
        with(MyIdSdkSettings) {
            assertEquals("", sessionToken)
            assertEquals(false, residencyVerified)
            // assertSame rather than equality, because these classes have no equals and only the
            // exact default instance should pass.
            assertSame(MyIdDefaults.SESSION, session)
            assertSame(MyIdDefaults.LAST_RESULT, lastResult)
            assertSame(MyIdDefaults.LAST_ERROR, lastError)
        }
    }

    @Test
    fun residencyFollowsTheResidentType() {
        apply(residency = MyIdResidentType.RESIDENT)
        assertEquals(true, MyIdSdkSettings.isResident())
        apply(residency = MyIdResidentType.NON_RESIDENT)
        assertEquals(false, MyIdSdkSettings.isResident())
        apply(residency = MyIdResidentType.USER_DEFINED)
        assertEquals(true, MyIdSdkSettings.isResident())
        // USER_DEFINED is still applied, and marking residency as verified turns the answer to
        // false.
        MyIdSdkSettings.residencyVerified = true
        assertEquals(false, MyIdSdkSettings.isResident())
    }

    @Test
    fun captureSizeFollowsEntryTypeResolutionAndOrientation() {
        // In portrait, AUTH gives 720x1280 even at RESOLUTION_480, FACE at 480 gives 480x640 and
        // FACE at 720 gives 720x1280; landscape swaps each pair.
        assertEquals(listOf(Size(720, 1280), Size(480, 640), Size(720, 1280)), captureSizes("port"))
        assertEquals(listOf(Size(1280, 720), Size(640, 480), Size(1280, 720)), captureSizes("land"))
    }

    @Test
    fun compressFormatIsPngForAuthAndFollowsImageFormatForFace() {
        assertEquals(CompressFormat.PNG, compressFormat(AUTH, MyIdImageFormat.JPG))
        assertEquals(CompressFormat.JPEG, compressFormat(FACE, MyIdImageFormat.JPG))
        assertEquals(CompressFormat.PNG, compressFormat(FACE, MyIdImageFormat.PNG))
    }
}
