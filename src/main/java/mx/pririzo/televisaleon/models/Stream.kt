/*
 * Gson model of one entry in Data's "streamings" list, with an id, a title and a code string.
 * Properties can be assigned only within the class.
 */
package mx.pririzo.televisaleon.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Stream : Serializable {
    @Expose
    @SerializedName("id")
    var id: Int? = null
        private set
    @Expose
    @SerializedName("title")
    var title: String? = null
        private set
    @Expose
    @SerializedName("code")
    var code: String? = null
        private set
}
