/*
 * Lists the two build modes; MyIdDefaults picks PRODUCTION as the default.
 */
package uz.myid.android.sdk.capture.model

enum class MyIdBuildMode {
    PRODUCTION,
    DEBUG
}
