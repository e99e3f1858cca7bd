/*
 * Shows the server's notification categories as a list of switches and lets the user subscribe to
 * or leave each one. The fragment owns the category list and its adapter, so both outlive view
 * recreation. The first view creation and each pull-to-refresh call getCategories, which refills
 * the list from the server and redraws the adapter. Flipping a row's switch posts the new state
 * for that category, and on success the row's model and view are updated. canSwitch is cleared
 * while a category load is pending and set again when it ends, whether it succeeds or fails.
 */
package mx.pririzo.televisaleon.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch

import com.android.volley.Request

import mx.pririzo.televisaleon.R
import mx.pririzo.televisaleon.api.ApiClient
import mx.pririzo.televisaleon.extensions.deviceId
import mx.pririzo.televisaleon.extensions.inflate
import mx.pririzo.televisaleon.extensions.initMToolbar
import mx.pririzo.televisaleon.extensions.requireView
import mx.pririzo.televisaleon.extensions.toast
import mx.pririzo.televisaleon.models.ApiResponse
import mx.pririzo.televisaleon.models.Category

class NotificationsFragment : FragmentHelper() {

    /**
     * Shared by the adapter and the request callbacks; it is cleared and refilled in place, so the
     * adapter keeps reading the same list object.
     */
    private var categories = arrayListOf<Category>()
    private var categoryAdapter: CategoryAdapter = CategoryAdapter()
    /**
     * Kept on the fragment rather than the view, so a recreated view reuses the loaded list
     * instead of fetching again; only a pull-to-refresh reloads it then.
     */
    private var alreadyInitialized = false

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ): View {
        return inflater.inflate( R.layout.fragment_notifications, container,false )!!
    }

    override fun onViewCreated( view: View, savedInstanceState: Bundle? ) {
        super.onViewCreated( view, savedInstanceState )
        initViews()
    }

    private fun initViews() {
        (activity as AppCompatActivity).setSupportActionBar(requireView().findViewById<Toolbar>( R.id.toolbar ).initMToolbar())
        // canScrollVertically returns false, so this list never takes vertical scroll gestures
        // itself.
        requireView().findViewById<RecyclerView>( R.id.rvInterestFNotifications ).layoutManager = NoScrollLayoutManager(
            activity
        )
        requireView().findViewById<RecyclerView>( R.id.rvInterestFNotifications ).adapter = categoryAdapter

        if (!alreadyInitialized) {
            getCategories()
            alreadyInitialized = true
        }

        // Each pull-to-refresh starts a new load, and the spinner is hidden by either callback.
        requireView().findViewById<SwipeRefreshLayout>( R.id.srlFNotifications ).setOnRefreshListener {
            getCategories()
        }
    }

    class NoScrollLayoutManager(context: Context?) : LinearLayoutManager(context)
    {
        override fun canScrollVertically(): Boolean {
            return false
        }
    }

    private fun getCategories() {
        canSwitch = false

        val url = String.format( "https://backend.example/api/v1/categories?device_id=%1\$s", this.context!!.contentResolver.deviceId() )
        // A pull-to-refresh is still showing its spinner when this runs, so shouldCache is false
        // then; the first load, with no spinner, passes true.
        ApiClient.getInstance(this.context).addToRequestQueue( ApiClient.GsonRequest(
            url,
            ApiResponse::class.java,
            listener = { response ->
                categories.clear()
                // A response without data or categories leaves the list empty. The view is gone
                // if the user left before the response came.
                categories.addAll( response.data?.categories.orEmpty() )
                categoryAdapter.notifyDataSetChanged()
                view?.findViewById<SwipeRefreshLayout>( R.id.srlFNotifications )?.isRefreshing = false
                canSwitch = true
            },
            errorListener = { error ->
                context?.toast( error.message )
                view?.findViewById<SwipeRefreshLayout>( R.id.srlFNotifications )?.isRefreshing = false
                canSwitch = true
            },
            shouldCache = !requireView().findViewById<SwipeRefreshLayout>( R.id.srlFNotifications ).isRefreshing
        ) )
    }

    inner class CategoryAdapter : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>()
    {
        inner class CategoryViewHolder(view : View?) : RecyclerView.ViewHolder( view )
        {
            fun bindItem( category : Category )
            {
                itemView.findViewById<Switch>( R.id.swItemCategory ).text = category.title

                // The listener is removed before isChecked is set, because a recycled row still
                // carries the listener of its previous category and would otherwise send a
                // subscribe request for it.
                itemView.findViewById<Switch>( R.id.swItemCategory ).setOnCheckedChangeListener( null )
                itemView.findViewById<Switch>( R.id.swItemCategory ).isChecked = category.isSubscribed
                itemView.findViewById<Switch>( R.id.swItemCategory ).setOnCheckedChangeListener { _, isChecked ->
                    subscribe( isChecked, itemView.context )
                }
            }

            fun subscribe( isChecked: Boolean, context: Context ) {
                // The category is taken by the row's position at the moment the switch is flipped,
                // and that same object is captured for the reply.
                val category = categories[ adapterPosition ]

                // parameters
                val params = mutableMapOf<String, String?>(  )
                // Sent as the same device identifier that the category load puts in its query.
                params[ "device_id" ] = context.contentResolver.deviceId()
                params[ "subscribed" ] = isChecked.toString()

                // URL
                val url = String.format( "https://backend.example/api/v1/categories/%1\$s/subscribe", category.id!! )

                // Send information to server
                ApiClient.getInstance(context).addToRequestQueue( ApiClient.GsonRequest(
                    url,
                    ApiResponse::class.java,
                    Request.Method.POST,
                    params,
                    {
                        // Updates the category that was toggled and rebinds its row; a list refreshed
                        // since then no longer holds it, and no row is rebound.
                        category.subscribed = if ( isChecked ) 1 else 0
                        notifyItemChanged( categories.indexOf( category ) )
                        // The message follows the state that was requested, and is shown only
                        // after the server accepted it.
                        context.toast( when ( isChecked ) {
                            true -> context.getString( R.string.added_to_your_interests )
                            false -> context.getString( R.string.deleted_from_your_interests )
                        } )
                    },
                    errorListener = {
                        context.toast( it.message )
                    },
                    shouldCache = true
                ) )
            }
        }

        override fun onCreateViewHolder( parent: ViewGroup, viewType: Int ): CategoryViewHolder {
            return CategoryViewHolder( parent.inflate( R.layout.item_category ) )
        }

        /**
         * The count follows the shared list, so notifyDataSetChanged after a refill is enough to
         * redraw every row.
         */
        override fun getItemCount() = categories.size

        override fun onBindViewHolder( holder: CategoryViewHolder, position: Int ) {
            holder.bindItem( categories[ position ] )
        }
    }
}
