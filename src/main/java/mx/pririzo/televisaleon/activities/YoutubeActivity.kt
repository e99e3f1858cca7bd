package mx.pririzo.televisaleon.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView

import mx.pririzo.televisaleon.R

/**
 * Plays the YouTube video whose code comes in the "code" extra, in YouTube's embed page.
 */
class YoutubeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube)
        findViewById<WebView>(R.id.wvYoutube).apply {
            // The embed player needs JavaScript to play.
            settings.javaScriptEnabled = true
            // A missing "code" extra makes the URL end in "null".
            loadUrl("https://www.youtube.com/embed/" + intent.getStringExtra("code"))
        }
    }
}
