/*
 * Shows a page's Facebook posts in a pull-to-refresh list. When the view is created it sets up the
 * toolbar and RecyclerView, then fetches posts through an asynchronous Graph API request. The
 * callback parses each JSON item with Gson, keeps only posts that have a message, and refills the
 * posts list that the adapter holds by reference before notifying it. The inherited canSwitch is
 * false while a request is pending and turns true again only when data arrives. Tapping a post
 * opens the page in an app or falls back to a browser link.
 */
package mx.pririzo.televisaleon.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.google.gson.Gson

import kotlinx.android.synthetic.main.fragment_facebook.view.*
import kotlinx.android.synthetic.main.item_facebook_post.view.*

import mx.pririzo.televisaleon.R
import mx.pririzo.televisaleon.extensions.inflate
import mx.pririzo.televisaleon.extensions.initMToolbar
import mx.pririzo.televisaleon.models.FacebookPost

import org.json.JSONArray

class FacebookFragment: FragmentHelper(){
    /**
     * Built once in init around the same posts list, so refilling posts and calling
     * notifyDataSetChanged updates the screen without a new adapter.
     */
    private var mPostAdapter: PostAdapter
    private var posts: ArrayList<FacebookPost> = ArrayList()
    /**
     * Belongs to the fragment instance, not its view, so a view rebuilt after a back-stack return
     * shows the loaded posts without fetching again.
     */
    private var alreadyInitialized:Boolean = false

    init {
        mPostAdapter = PostAdapter(posts)
    }

    override  fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
            =inflater.inflate(R.layout.fragment_facebook, container, false)!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews(){
        (this.activity as AppCompatActivity).setSupportActionBar(view!!.toolbar.initMToolbar())
        view!!.rvPostFFacebook.layoutManager = LinearLayoutManager(context)
        view!!.rvPostFFacebook.adapter = mPostAdapter

        // Each swipe starts a new request; overlapping requests each refill the list as they
        // complete.
        view!!.srlFFacebook.setOnRefreshListener {
            getPost()
        }
        if(!alreadyInitialized){
            // The spinner is shown only for the first load; later refreshes rely on the swipe
            // indicator.
            view!!.pbFFacebook.visibility = View.VISIBLE
            getPost()
            alreadyInitialized = true
        }
    }

    private fun getPost(){
        // Cleared before the request and set back only in the success branch, so a response
        // without data leaves it false.
        canSwitch = false
        val accessToken = AccessToken("YOUR_APP_ID|YOUR_APP_SECRET","YOUR_APP_ID",getString(R.string.facebook_page_id),null,null,null,null,null)
        /* make the API call */
        GraphRequest(
            accessToken,
            "/" + getString(R.string.facebook_page_id) + "/posts",
            null,
            HttpMethod.GET,
            object : GraphRequest.Callback {
                override fun onCompleted(response: GraphResponse?) {
                    // A null response or body skips parsing and leaves the list unchanged, while
                    // the indicators below still stop.
                    val data = response?.jsonObject?.get("data")
                    data?.let {
                        val jsonArray = data as JSONArray
                        val p: MutableList<FacebookPost> = mutableListOf()
                        for(i in 0 until jsonArray.length())
                            // Each array element is turned back into a JSON string and mapped onto
                            // FacebookPost.
                            p.add(Gson().fromJson<FacebookPost>(jsonArray.get(i).toString(), FacebookPost::class.java))
                        // Only posts with text are shown
                        posts.clear()
                        // Clearing and refilling the same list object keeps the adapter's
                        // reference to it valid.
                        posts.addAll(p.filter{ it.message!= null})
                        mPostAdapter.notifyDataSetChanged()
                        canSwitch = true
                    }
                    // The view is gone if the user left before the callback ran; the posts stay for
                    // the next view.
                    view?.srlFFacebook?.isRefreshing = false
                    view?.pbFFacebook?.visibility = View.GONE
                }
            }
        ).executeAsync()
    }

    /**
     * A nested class, not an inner one, so it keeps no reference to the fragment and sees data
     * only through the list passed in.
     */
    class PostAdapter(private var posts: ArrayList<FacebookPost>) : RecyclerView.Adapter<PostAdapter.PostViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                PostViewHolder(parent.inflate(R.layout.item_facebook_post))

        override fun getItemCount() = posts.size

        override fun onBindViewHolder(holder: PostViewHolder, position: Int) {
            holder.bindPost(posts[position])
            // Opens the page in the Facebook app, or the post in the browser if that fails
            holder.itemView.setOnClickListener { v ->
                try {
                    // startActivity throws ActivityNotFoundException when no app handles the fb
                    // scheme, and the catch then opens the web link.
                    v.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + v.context.getString(R.string.facebook_page_id))))
                }catch (e:Exception){
                    v.context.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/" + posts[position].id))
                    )
                }
            }
        }

        class PostViewHolder(itemView:View?) : RecyclerView.ViewHolder(itemView){

            fun bindPost(post: FacebookPost){
                // message is non-null here because posts without one were filtered out before
                // reaching the list.
                itemView.tvPostItemFacebookPost.text = post.message
            }
        }
    }
}
