/*
 * Gson model of a slide with a title, description, image, link and category. It also carries a
 * date range, a time-of-day range and seven day flags. All values stay as the server sent them,
 * and this class does no filtering or parsing with them. Properties are nullable and can be
 * assigned only within the class.
 */
package mx.pririzo.televisaleon.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Slide : Serializable {
    @Expose
    @SerializedName("id")
    var id: Int? = null
        private set
    @Expose
    @SerializedName("title")
    var title: String? = null
        private set
    @Expose
    @SerializedName("description")
    var description: String? = null
        private set
    @Expose
    @SerializedName("image")
    var image: String? = null
        private set
    @Expose
    @SerializedName("link")
    var link: String? = null
        private set
    @Expose
    @SerializedName("category_id")
    var categoryId: Int? = null
        private set
    /**
     * date_start and date_end form one pair, and starts_at and ends_at form another. All four are
     * unparsed strings.
     */
    @Expose
    @SerializedName("date_start")
    var dateStart: String? = null
        private set
    @Expose
    @SerializedName("date_end")
    var dateEnd: String? = null
        private set
    @Expose
    @SerializedName("starts_at")
    var startsAt: String? = null
        private set
    @Expose
    @SerializedName("ends_at")
    var endsAt: String? = null
        private set
    /**
     * Day flags are Boolean?, so a missing key gives null rather than false.
     */
    @Expose
    @SerializedName("monday")
    var monday: Boolean? = null
        private set
    @Expose
    @SerializedName("tuesday")
    var tuesday: Boolean? = null
        private set
    @Expose
    @SerializedName("wednesday")
    var wednesday: Boolean? = null
        private set
    @Expose
    @SerializedName("thursday")
    var thursday: Boolean? = null
        private set
    @Expose
    @SerializedName("friday")
    var friday: Boolean? = null
        private set
    @Expose
    @SerializedName("saturday")
    var saturday: Boolean? = null
        private set
    @Expose
    @SerializedName("sunday")
    var sunday: Boolean? = null
        private set
    /**
     * Embedded Category, which may be present or null apart from categoryId.
     */
    @Expose
    @SerializedName("category")
    var category: Category? = null
        private set
}
