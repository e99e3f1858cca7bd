/*
 * Top-level response envelope: a numeric code, an optional Data payload and an optional ApiError.
 */
package mx.pririzo.televisaleon.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ApiResponse : Serializable {
    @Expose
    @SerializedName("code")
    var code:Int = 0

    @Expose
    @SerializedName("data")
    var data: Data? = null

    @Expose
    @SerializedName("error")
    var error: ApiError? = null

}
