/*
 * Declares an empty session class; having no members, its instances compare only by identity.
 */
package myid.session

class SdkSession
