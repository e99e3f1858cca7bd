/*
 * Gson model of a category with display fields and an integer subscription flag.
 */
package mx.pririzo.televisaleon.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Category : Serializable {
    @SerializedName("id")
    var id: Int? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("image")
    var image: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("color")
    var color: String? = null

    @SerializedName("subscribed")
    var subscribed: Int? = null

    /**
     * True only when subscribed is exactly 1; null, 0 or 2 all give false.
     */
    val isSubscribed: Boolean
        get() = subscribed != null && subscribed == 1
}
