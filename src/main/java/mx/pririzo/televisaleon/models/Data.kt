/*
 * Payload object inside ApiResponse that holds whichever collections a reply includes. A key
 * absent from the JSON leaves its property null, not an empty list, so readers must check for null
 * first.
 */
package mx.pririzo.televisaleon.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class Data : Serializable {
    @Expose
    @SerializedName("device_id")
    var deviceId: String? = null

    @Expose
    @SerializedName("posts")
    var posts: ArrayList<Post>? = null

    /**
     * Filled from the JSON key "streamings", not "streams".
     */
    @Expose
    @SerializedName("streamings")
    var streams: ArrayList<Stream>? = null

    @Expose
    @SerializedName("categories")
    var categories: ArrayList<Category>? = null

    /**
     * A single Ad object, not a list.
     */
    @Expose
    @SerializedName("ad")
    var ad: Ad? = null

    @Expose
    @SerializedName("schedules")
    var schedules: ArrayList<Schedule>? = null

    @Expose
    @SerializedName("slides")
    var slides: ArrayList<Slide>? = null
}
