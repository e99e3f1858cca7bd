/*
 * Gson model of the error object in an API response. The JSON key "user" fills message.
 */
package mx.pririzo.televisaleon.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ApiError : Serializable {
    @Expose
    @SerializedName("debug")
    var debug: String? = null

    @Expose
    @SerializedName("user")
    var message: String? = null
}
