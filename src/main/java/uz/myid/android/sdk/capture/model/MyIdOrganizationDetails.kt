package uz.myid.android.sdk.capture.model

/**
 * Phone and logo of the organisation shown in the SDK; either may be left out.
 */
data class MyIdOrganizationDetails(
    val phoneNumber: String?,
    val logo: Int?
)
