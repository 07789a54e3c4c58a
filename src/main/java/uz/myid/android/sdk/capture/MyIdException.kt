/*
 * Declares an exception with no message or cause of its own.
 */
package uz.myid.android.sdk.capture

class MyIdException : Exception()
