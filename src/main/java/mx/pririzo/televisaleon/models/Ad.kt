/*
 * Gson model for the single ad under the payload's "ad" key. Each property is nullable and is
 * filled by Gson's reflective field writes.
 */
package mx.pririzo.televisaleon.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Ad : Serializable {
    @Expose
    @SerializedName("id")
    var id: Int? = null
        /**
         * The private setter lets other code read the value but not assign it.
         */
        private set
    @Expose
    @SerializedName("clicks")
    var clicks: Int? = null
        private set
    @Expose
    @SerializedName("code")
    var code: String? = null
        private set
    @Expose
    @SerializedName("title")
    var title: String? = null
        private set
    @Expose
    @SerializedName("video")
    var video: String? = null
        private set
    @Expose
    @SerializedName("views")
    var views: Int? = null
        private set
}
