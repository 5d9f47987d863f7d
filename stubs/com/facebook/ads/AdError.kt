// Stand-in for Audience Network's AdError, written for this project: no network, a message only.
package com.facebook.ads

class AdError(val errorMessage: String)
