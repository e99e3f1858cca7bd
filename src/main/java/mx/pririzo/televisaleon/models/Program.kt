/*
 * Gson model of a program with descriptive fields, its category and a subscription flag.
 * Properties are nullable and can be assigned only inside the class.
 */
package mx.pririzo.televisaleon.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Program : Serializable {
    @Expose
    @SerializedName("id")
    var id: Int? = null
        private set
    @Expose
    @SerializedName("title")
    var title: String? = null
        private set
    @Expose
    @SerializedName("image")
    var image: String? = null
        private set
    @Expose
    @SerializedName("description")
    var description: String? = null
        private set
    @Expose
    @SerializedName("category_id")
    var categoryId: Int? = null
        private set
    /**
     * Embedded Category next to categoryId; either one may be null on its own.
     */
    @Expose
    @SerializedName("category")
    var category: Category? = null
        private set
    /**
     * Read as a JSON boolean, whereas Category reads its subscribed key as an integer.
     */
    @Expose
    @SerializedName("subscribed")
    var subscribed: Boolean? = null
        private set
}
