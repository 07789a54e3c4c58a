/*
 * Declares an empty result class that compares only by identity.
 */
package uz.myid.android.sdk.capture

class MyIdResult
