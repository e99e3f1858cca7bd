// Host setup for the Facebook SDK on the JVM: GraphRequest.createConnection as Android runs it.
// The SDK calls setChunkedStreamingMode(0), which Android ignores for a GET and the JDK does not
// (every GET then fails with "cannot write to a URLConnection if doOutput=false"); this shadow opens
// the same connection with the same headers, without that call.
package standin

import com.facebook.GraphRequest
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers

@Implements(GraphRequest::class)
class ShadowGraphRequest {
    companion object {
        @JvmStatic
        @Implementation
        protected fun createConnection(url: URL): HttpURLConnection = (url.openConnection() as HttpURLConnection).apply {
            setRequestProperty("User-Agent", ReflectionHelpers.callStaticMethod(GraphRequest::class.java, "getUserAgent"))
            setRequestProperty("Accept-Language", Locale.getDefault().toString())
        }
    }
}
