/*
 * Gson model of a Facebook post with message, creation time and id. Outside code can read these
 * but not assign them.
 */
package mx.pririzo.televisaleon.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FacebookPost : Serializable {
    @Expose
    @SerializedName("message")
    var message: String? = null
        private set
    /**
     * Read from "created_time" and kept as the raw string, with no date parsing.
     */
    @Expose
    @SerializedName("created_time")
    var createdAt: String? = null
        private set
    @Expose
    @SerializedName("id")
    var id: String? = null
        private set

}
