/*
 * Gson model of a token reply, plus the local time the object was created.
 */
package mx.pririzo.televisaleon.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Calendar

class AuthToken : Serializable {
    @Expose
    @SerializedName("access_token")
    var accessToken: String? = null

    @Expose
    @SerializedName("token_type")
    var tokenType: String? = null

    @Expose
    @SerializedName("refresh_token")
    var refreshToken: String? = null

    @Expose
    @SerializedName("expires_in")
    var expiresIn: Int? = null

    var requestTime = Calendar.getInstance()
}
