/*
 * Sends all network calls through one shared Volley queue and turns JSON replies into model
 * objects with Gson. getInstance lazily builds the single ApiClient. Callers build a GsonRequest
 * with a target class, an optional form body and listeners, then pass it to addToRequestQueue. On
 * success, parseNetworkResponse decodes the body and deliverResponse hands the object to the
 * listener. On an HTTP failure, parseNetworkError swaps in an error that carries the server's
 * message when the body parses as an ApiResponse.
 */
package mx.pririzo.televisaleon.api

import android.content.Context

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.Volley
import com.google.gson.Gson

import mx.pririzo.televisaleon.models.ApiResponse

/**
 * One Volley queue for the whole app, built from the application context.
 */
class ApiClient private constructor(context: Context) {

    /**
     * The application context is used so the queue, which lives as long as the process, does not
     * keep an Activity that passed itself in.
     */
    private val requestQueue: RequestQueue = Volley.newRequestQueue(context.applicationContext)

    fun <T> addToRequestQueue(request: Request<T>) {
        requestQueue.add(request)
    }

    companion object {
        private var instance: ApiClient? = null

        /**
         * The lock means concurrent first calls build only one client; once it exists, the context
         * argument is not used.
         */
        @Synchronized
        fun getInstance(context: Context?): ApiClient = instance ?: ApiClient(context!!).also { instance = it }
    }

    /**
     * Parses the response body with Gson into clazz and sends body as the form parameters. An HTTP
     * error whose body is an ApiResponse reaches errorListener with that response's error message.
     */
    class GsonRequest<T>(
        url: String,
        private val clazz: Class<T>,
        method: Int = Method.GET,
        private val body: Map<String, String?>? = null,
        private val listener: Response.Listener<T>,
        errorListener: Response.ErrorListener,
        shouldCache: Boolean
    ) : Request<T>(method, url, errorListener) {

        init {
            setShouldCache(shouldCache)
        }

        /**
         * Volley encodes this map as the form body only for methods that send a body, such as
         * POST; a GET sends none of it.
         */
        override fun getParams(): Map<String, String?>? = body

        override fun parseNetworkResponse(response: NetworkResponse): Response<T> = try {
            Response.success(Gson().fromJson(text(response), clazz), HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: Exception) {
            // Any Gson failure, including a body that does not fit clazz, reaches errorListener as
            // a ParseError instead of throwing.
            Response.error(ParseError(e))
        }

        override fun deliverResponse(response: T) = listener.onResponse(response)

        override fun parseNetworkError(volleyError: VolleyError): VolleyError {
            // For example, a 503 whose body parses to an ApiResponse with error message M becomes
            // VolleyError(M). The new error has no networkResponse, so the status code is no
            // longer available.
            val message = volleyError.networkResponse?.let {
                try {
                    Gson().fromJson(text(it), ApiResponse::class.java)?.error?.message
                } catch (e: Exception) {
                    null
                }
            }
            return if (message == null) volleyError else VolleyError(message)
        }

        /**
         * Volley's parseCharset falls back to ISO-8859-1 when the Content-Type names no charset.
         */
        private fun text(response: NetworkResponse) =
            String(response.data, charset(HttpHeaderParser.parseCharset(response.headers)))
    }
}
