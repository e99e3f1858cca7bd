/*
 * Gson model of one weekly time slot for a program. It holds start and end times, seven day flags,
 * server timestamps and an optional embedded Program. Nothing is parsed or checked here, so
 * consumers must read the string times themselves and handle nulls.
 */
package mx.pririzo.televisaleon.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Schedule : Serializable {
    @Expose
    @SerializedName("id")
    var id: Int? = null
        private set
    @Expose
    @SerializedName("program_id")
    var programId: Int? = null
        private set
    /**
     * Times stay as the server's strings; no time parsing happens in this class.
     */
    @Expose
    @SerializedName("starts_at")
    var startsAt: String? = null
        private set
    @Expose
    @SerializedName("ends_at")
    var endsAt: String? = null
        private set
    /**
     * Each day flag is Boolean?; null means the key was missing, which callers must tell apart
     * from false.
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
     * Server timestamps, kept as raw strings.
     */
    @Expose
    @SerializedName("created_at")
    var createdAt: String? = null
        private set
    @Expose
    @SerializedName("updated_at")
    var updatedAt: String? = null
        private set
    /**
     * Embedded program that sits alongside programId; either may be null on its own.
     */
    @Expose
    @SerializedName("program")
    var program: Program? = null
        private set
}
