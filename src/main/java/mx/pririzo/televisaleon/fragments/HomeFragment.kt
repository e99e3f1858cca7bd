/*
 * Builds the home screen: a tabbed pager of slide pages, a list of scheduled programs, and a
 * button that opens the first live stream. On the first view creation a chain of three Volley
 * requests fills slides, then schedules, then streams, and pull-to-refresh restarts the same
 * chain. Three lists owned by the fragment are shared by reference with their adapters. Each
 * request clears its list, refills it in place and notifies the adapter. The inherited canSwitch
 * flag is lowered while the chain runs and raised when the last request ends. Tapping a program
 * opens a dialog whose button posts a subscription for this device.
 */
package mx.pririzo.televisaleon.fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import com.android.volley.Request
import com.android.volley.Response
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso

import java.text.SimpleDateFormat

import mx.pririzo.televisaleon.R
import mx.pririzo.televisaleon.activities.YoutubeActivity
import mx.pririzo.televisaleon.api.ApiClient
import mx.pririzo.televisaleon.extensions.deviceId
import mx.pririzo.televisaleon.extensions.inflate
import mx.pririzo.televisaleon.extensions.initMToolbar
import mx.pririzo.televisaleon.extensions.toast
import mx.pririzo.televisaleon.models.ApiResponse
import mx.pririzo.televisaleon.models.Schedule
import mx.pririzo.televisaleon.models.Slide
import mx.pririzo.televisaleon.models.Stream

class HomeFragment : FragmentHelper() {

    /**
     * Fields outlive the view, so this flag keeps a recreated view from fetching again; it shows
     * the lists already loaded instead.
     */
    private var alreadyInitialized = false

    private lateinit var mFragmentAdapter: FragmentAdapter

    /**
     * The same list object is handed to FragmentAdapter, so changes made here reach the pager once
     * it is notified.
     */
    private var mFragments: ArrayList<SlideFragment> = arrayListOf()

    private var mSchedules: ArrayList<Schedule> = arrayListOf()

    /**
     * The adapter keeps this exact list, so it must be changed in place; assigning a new list
     * would leave the adapter showing the old one.
     */
    private var mScheduleAdapter: ScheduleAdapter = ScheduleAdapter(mSchedules)

    /**
     * The streaming button uses only the first element.
     */
    private var streams: ArrayList<Stream> = arrayListOf()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_home, container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new adapter is made for every new view, using the child fragment manager and the
        // surviving slide list.
        mFragmentAdapter = FragmentAdapter(
            childFragmentManager,
            mFragments
        )

        initViews()

        if(!alreadyInitialized){
            getSlides()
            alreadyInitialized = true
        }
    }

    private fun initViews() {
        (activity as AppCompatActivity).apply {

            // The cast throws ClassCastException unless the host activity is an AppCompatActivity.
            setSupportActionBar(view!!.findViewById<Toolbar>(R.id.toolbar).initMToolbar())

        }

        view!!.findViewById<ViewPager>(R.id.vpMainNewsFHome).adapter = mFragmentAdapter

        // The tab layout gets one tab per page; getPageTitle is not overridden, so the tabs carry
        // no titles.
        view!!.findViewById<TabLayout>(R.id.tlMainNewsFHome)
            .setupWithViewPager(view!!.findViewById<ViewPager>(R.id.vpMainNewsFHome))

        // While refreshing, isRefreshing is true, so every request in the chain is built with
        // shouldCache false.
        view!!.findViewById<SwipeRefreshLayout>(R.id.srlFHome).setOnRefreshListener { getSlides() }

        view!!.findViewById<ImageView>(R.id.ivOpenStreamingFHome)
            .setOnClickListener {
                // Taps do nothing until streams arrive; the first stream's code goes to
                // YoutubeActivity under the "code" extra.
                if (streams.isNotEmpty()) {
                    val intent = Intent(activity, YoutubeActivity::class.java)
                    intent.putExtra("code", streams[0].code)
                    activity!!.startActivity(intent)

                }
            }
        view!!.findViewById<RecyclerView>(R.id.rvProgramsFHome).apply {
            layoutManager = NoScrollLayoutManager(context)
            adapter = mScheduleAdapter
        }
    }

    /**
     * A vertical LinearLayoutManager that reports it cannot scroll vertically, so the list does
     * not take vertical drags itself.
     */
    class NoScrollLayoutManager(context: Context) : LinearLayoutManager(context) {
        override fun canScrollVertically(): Boolean {
            return false
        }
    }

    /**
     * Returns the stored fragment instances rather than creating pages; getItemPosition keeps its
     * default, so pages already created stay in place after notifyDataSetChanged and only the
     * count is read again.
     */
    class FragmentAdapter(fm: FragmentManager, private val mFragments: ArrayList<SlideFragment>) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }

    }

    /**
     * Stores the slide as a Serializable argument under "slide" and returns the same fragment so
     * it can be built and added in one expression.
     */
    private fun SlideFragment.addSlide(slide: Slide): SlideFragment {
        arguments = Bundle().apply { putSerializable("slide", slide) }
        return this
    }

    // Shrinks the pager to three quarters of its laid-out height before the first draw
    private fun resize(pager: ViewPager) {
        // The listener removes itself, so the shrink happens only once; with integer division a
        // height of 403 becomes 403 - 100 = 303, and returning true lets that frame draw.
        pager.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                pager.viewTreeObserver.removeOnPreDrawListener(this)
                pager.layoutParams.height = pager.height - (pager.height / 4)
                pager.requestLayout()
                pager.invalidate()
                return true
            }
        })
    }

    private fun getSlides() {
        // Its shouldCache is read here with view!!, so this step runs only while a view exists, as
        // it does from onViewCreated and from pull-to-refresh.
        canSwitch = false
        // Loads run as a chain: slides, then schedules, then streamings. Each step starts the next
        // from both its success and its error listener, so a failed request does not stop the
        // later ones. canSwitch stays false until the streamings request finishes either way. The
        // chain also runs to its end when the user has left, with no view or context to show it on.
        ApiClient.getInstance(context).addToRequestQueue(
            ApiClient.GsonRequest(
                url = "https://api.tvstation.example/api/v1/slides",
                clazz = ApiResponse::class.java,
                method = Request.Method.GET,
                body = null,
                listener = Response.Listener { response ->
                    mFragments.clear()
                    // A response without data or slides leaves the pager empty, and the chain goes on.
                    response.data?.slides?.forEach {
                        // Each slide gets a new SlideFragment whose arguments carry it.
                        mFragments.add(SlideFragment().addSlide(it))
                    }
                    mFragmentAdapter.notifyDataSetChanged()
                    getSchedules()
                },
                errorListener = Response.ErrorListener {
                    // The message may be null; with no context, after detaching, the toast is
                    // skipped.
                    context?.toast(it.message)
                    getSchedules()
                },
                shouldCache = !view!!.findViewById<SwipeRefreshLayout>(R.id.srlFHome).isRefreshing
            )
        )
    }

    private fun getSchedules() {
        canSwitch = false
        // Here the view lookup uses safe calls: with no view the comparison is null != true, so
        // caching is on.
        ApiClient.getInstance(context).addToRequestQueue(
            ApiClient.GsonRequest(
                url = "https://api.tvstation.example/api/v1/programs/schedules",
                clazz = ApiResponse::class.java,
                method = Request.Method.GET,
                body = null,
                shouldCache = view?.findViewById<SwipeRefreshLayout>(R.id.srlFHome)?.isRefreshing != true,
                listener = Response.Listener { response ->
                    mSchedules.clear()
                    // A missing schedules field still clears the list, leaving it empty.
                    mSchedules.addAll(response.data?.schedules.orEmpty())
                    mScheduleAdapter.notifyDataSetChanged()
                    // The refresh spinner stops here, before streams have loaded.
                    view?.findViewById<SwipeRefreshLayout>(R.id.srlFHome)?.isRefreshing = false
                    getStreamings()
                },
                errorListener = Response.ErrorListener {
                    view?.findViewById<SwipeRefreshLayout>(R.id.srlFHome)?.isRefreshing = false
                    context?.toast(it.message)
                    getStreamings()
                }
            )
        )
    }

    /**
     * Last step of the chain; it starts nothing further.
     */
    private fun getStreamings() {
        ApiClient.getInstance(context).addToRequestQueue(
            ApiClient.GsonRequest(
                url = "https://api.tvstation.example/api/v1/streamings",
                clazz = ApiResponse::class.java,
                method = Request.Method.GET,
                body = null,
                shouldCache = view?.findViewById<SwipeRefreshLayout>(R.id.srlFHome)?.isRefreshing != true,
                listener = Response.Listener { response ->
                    streams.clear()
                    // Streams are replaced wholesale, so the button always uses the latest
                    // response's first stream.
                    streams.addAll(response.data?.streams.orEmpty())
                    view?.findViewById<SwipeRefreshLayout>(R.id.srlFHome)?.isRefreshing = false
                    // Both listeners set canSwitch back to true, so it ends up true whether the
                    // request succeeds or fails.
                    canSwitch = true
                },
                errorListener = Response.ErrorListener {
                    context?.toast(it.message)
                    view?.findViewById<SwipeRefreshLayout>(R.id.srlFHome)?.isRefreshing = false
                    canSwitch = true
                }
            )
        )
    }

    /**
     * Reads the fragment's schedule list directly, so its count and items follow that list.
     */
    class ScheduleAdapter(private var schedules: ArrayList<Schedule>) : RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleViewHolder {
            return ScheduleViewHolder(parent.inflate(R.layout.item_program))
        }

        override fun getItemCount(): Int {
            return schedules.size
        }

        override fun onBindViewHolder(holder: ScheduleViewHolder, position: Int) {
            holder.bindTvShow(schedules[position])
            // The listener is set on each bind, replacing the one a recycled view had for an
            // earlier item.
            holder.itemView.setOnClickListener {
                itemClick(holder.itemView.context, schedules[position])
            }
        }

        inner class ScheduleViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
            fun bindTvShow(schedule: Schedule) {
                itemView.apply {
                    // Picasso loads the image asynchronously; program must be non-null, as the !!
                    // throws otherwise.
                    Picasso
                        .get()
                        .load(schedule.program!!.image)
                        .into(findViewById<RoundedImageView>(R.id.rivItemProgram))
                    findViewById<TextView>(R.id.tvTitleItemProgram).text = schedule.program!!.title
                    // For example "21:05:00" shows as "21:05".
                    findViewById<TextView>(R.id.tvDateItemProgram).text = prettyFormat(schedule.startsAt)
                    findViewById<TextView>(R.id.tvDescriptionItemProgram).text = schedule.program!!.description
                }
            }
        }

        private fun itemClick(context: Context, schedule: Schedule) {
            // A new dialog is built for every tap, with a transparent background colour and sized
            // to its content.
            val mDialog = Dialog(context).apply {
                setContentView(R.layout.dialog_add_category)
                window!!.setBackgroundDrawableResource(R.color.colorPrimaryTransparent)
                window!!.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            mDialog.show()
            // The button is looked up after setContentView has inflated the layout; each press
            // sends another subscribe request.
            mDialog.findViewById<AppCompatButton>(R.id.btnOKDialogAddCategory)
                .setOnClickListener {
                    subscribeToProgram(
                        mDialog,
                        schedule
                    )
                }

        }

        /**
         * Parses "HH:mm:ss" and keeps hours and minutes; a null or unparseable time throws inside
         * the try and yields an empty string.
         */
        fun prettyFormat(time: String?): String {
            return try {
                val date = SimpleDateFormat("HH:mm:ss").parse(time)
                return SimpleDateFormat("HH:mm").format(date)
            } catch (ex: Exception) {
                ""
            }
        }

        private fun subscribeToProgram(dialog: Dialog, schedule: Schedule) {
            ApiClient.getInstance(dialog.context).addToRequestQueue(
                ApiClient.GsonRequest(
                    url = "https://api.tvstation.example/api/v1/programs/%1\$s/subscribe".format(schedule.programId?.toString()),
                    clazz = ApiResponse::class.java,
                    method = Request.Method.POST,
                    body = linkedMapOf(
                        "device_id" to dialog.context.contentResolver.deviceId(),
                        "subscribed" to "true"
                    ),
                    listener = Response.Listener {
                        // The dialog closes only on success.
                        dialog.dismiss()
                    },
                    errorListener = Response.ErrorListener {
                        // On failure the dialog stays open and the error is shown as a toast.
                        dialog.context.toast(it.message)
                    },
                    shouldCache = false
                )
            )
        }

    }

}
