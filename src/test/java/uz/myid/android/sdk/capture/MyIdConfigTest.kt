/*
 * Checks the config builder with plain JUnit and no Android runtime. Every with-method must carry
 * its value into the built config, the threshold must be normalised, and missing organisation
 * details must be filled from the defaults. Both builder() and the Builder constructor are used,
 * and each starts from a client id.
 */
package uz.myid.android.sdk.capture

import java.util.Locale
import myid.settings.MyIdDefaults
import org.junit.Assert.assertEquals
import org.junit.Test
import uz.myid.android.sdk.R
import uz.myid.android.sdk.capture.model.MyIdEntryType
import uz.myid.android.sdk.capture.model.MyIdImageFormat
import uz.myid.android.sdk.capture.model.MyIdOrganizationDetails
import uz.myid.android.sdk.capture.model.MyIdResidentType
import uz.myid.android.sdk.capture.model.MyIdResolution

class MyIdConfigTest {
    private fun threshold(value: Float) = MyIdConfig.builder("id").withThreshold(value).build().threshold

    private fun details(phone: String?, logo: Int?) = MyIdConfig.Builder("id")
        .withOrganizationDetails(MyIdOrganizationDetails(phone, logo)).build().organizationDetails

    @Test
    fun builderCarriesEveryValueIntoTheConfig() {
        val config = MyIdConfig.builder("client")
            .withPassportData("AA1234567").withBirthDate("01.02.1990").withSdkHash("hash")
            .withExternalId("ext").withThreshold(0.8f).withEntryType(MyIdEntryType.AUTH)
            .withResidency(MyIdResidentType.USER_DEFINED).withLocale(Locale.ENGLISH)
            .withResolution(MyIdResolution.RESOLUTION_720).withImageFormat(MyIdImageFormat.PNG)
            .withOrganizationDetails(MyIdOrganizationDetails("+1 555", 7)).withPhoto(true)
            .build()
        // Comparing two lists reports every field in one failure message instead of stopping at
        // the first mismatch.
        assertEquals(
            listOf("client", "AA1234567", "01.02.1990", "hash", "ext", 0.8f, MyIdEntryType.AUTH,
                MyIdResidentType.USER_DEFINED, Locale.ENGLISH, MyIdResolution.RESOLUTION_720,
                MyIdImageFormat.PNG, MyIdOrganizationDetails("+1 555", 7), true),
            with(config) {
                listOf(clientId, passportData, dateOfBirth, sdkHash, externalId, threshold, entryType,
                    residency, locale, resolution, imageFormat, organizationDetails, withPhoto)
            }
        )
    }

    @Test
    fun thresholdIsRoundedInRangeAndFallsBackOutsideIt() {
        // 0.756 rounds to 0.76 and 0.99 is kept. 0.625 lies exactly halfway but gives 0.62, so a
        // tie is not rounded up.
        assertEquals(0.76f, threshold(0.756f))
        assertEquals(0.99f, threshold(0.99f))
        assertEquals(0.62f, threshold(0.625f))
        // 0.995, 0.3 and NaN all fall back to 0.5, so the accepted range tops out at 0.99 and
        // starts somewhere above 0.3.
        assertEquals(0.5f, threshold(0.995f))
        assertEquals(0.5f, threshold(0.3f))
        assertEquals(0.5f, threshold(Float.NaN))
    }

    @Test
    fun organizationDetailsFallBackToDefaultPhoneAndLogo() {
        val phone = MyIdDefaults.ORGANIZATION_DETAILS.phoneNumber
        // The phone and the logo are filled in separately: both a null phone and an empty phone
        // become the default number, and a null logo becomes the default logo.
        assertEquals(MyIdOrganizationDetails(phone, R.drawable.myid_logo), details(null, null))
        assertEquals(MyIdOrganizationDetails(phone, 7), details("", 7))
        assertEquals(MyIdOrganizationDetails("+1 555", R.drawable.myid_logo), details("+1 555", null))
    }
}
