/*
 * Sends the device's refreshed Firebase push token to the backend whenever Firebase calls
 * onTokenRefresh. The token and the content-resolver device id go into the query string of a GET
 * request, which is queued on the shared ApiClient and parsed as ApiResponse.
 */
package mx.pririzo.televisaleon.notifications

import com.android.volley.Request
import com.android.volley.Response
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import mx.pririzo.televisaleon.api.ApiClient
import mx.pririzo.televisaleon.extensions.deviceId
import mx.pririzo.televisaleon.models.ApiResponse

class MyFirebaseService : FirebaseInstanceIdService() {
    private val TAG = "MyFirebaseService"

    // Sends the refreshed push token together with the device id to the backend
    override fun onTokenRefresh() {
        val refreshedToken = FirebaseInstanceId.getInstance().token

        val baseUrl = "https://backend.example/api/v1/"
        // The %1\$s and %2\$s placeholders are positional, so String.format puts the token first
        // and the device id second. The backslash stops Kotlin from reading \$s as a string
        // template.
        val tokenUrl = "devices/token?token=%1\$s&device_id=%2\$s&os=Android"
        ApiClient.getInstance(this).addToRequestQueue(ApiClient.GsonRequest(
                String.format(baseUrl + tokenUrl, refreshedToken, contentResolver.deviceId()),
                ApiResponse::class.java,
                Request.Method.GET,
                null,
                Response.Listener<ApiResponse> { response -> },
                Response.ErrorListener { error -> },
                false
        ))
    }

}
