/*
 * Shows one slide, passed in the arguments under "slide", as an image with title, description and
 * a colored category tag. Tapping the image opens the slide's link with whatever app handles it,
 * if the link is a web address.
 */
package mx.pririzo.televisaleon.fragments

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso

import mx.pririzo.televisaleon.R
import mx.pririzo.televisaleon.extensions.requireView
import mx.pririzo.televisaleon.models.Slide

class SlideFragment : Fragment() {

    private lateinit var slide: Slide

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate( R.layout.fragment_slide, container, false )!!
    }

    override fun onViewCreated( view: View, savedInstanceState: Bundle? ) {
        super.onViewCreated( view, savedInstanceState )
        initViews()
    }

    private fun initViews() {

        // Without arguments, the views keep their layout contents and slide stays unset.
        if ( arguments != null ) {
            slide = arguments!!.getSerializable( "slide" ) as Slide

            // Picasso loads the image asynchronously and sets it on the view when it arrives.
            Picasso.get().load( slide.image ).into( requireView().findViewById<ImageView>( R.id.ivImageFSlide ) )

            requireView().findViewById<TextView>( R.id.tvPrimaryTextFSlide ).text = slide.title
            requireView().findViewById<TextView>( R.id.tvSecondaryTextFSlide ).text = slide.description
            // The tag background is replaced with a fresh drawable, mutated so that its tint is not
            // shared with the other tags, and the cast to GradientDrawable depends on round_rectangle
            // being a shape drawable.
            requireView().findViewById<TextView>( R.id.tvTagFSlide ).text = slide.category!!.title
            requireView().findViewById<TextView>( R.id.tvTagFSlide ).setBackgroundResource( R.drawable.round_rectangle )
            (requireView().findViewById<TextView>( R.id.tvTagFSlide ).background.mutate() as GradientDrawable).setColor( Color.parseColor( slide.category!!.color ) )
        }

        requireView().findViewById<ImageView>( R.id.ivImageFSlide ).setOnClickListener {
            if ( slide.link.isNullOrEmpty() || !( slide.link!!.indexOf( "http://" ) == 0 || slide.link!!.indexOf( "https://" ) == 0 ) ) return@setOnClickListener
            // ACTION_VIEW with the link's URI lets the system choose an app to show it.
            val intent = Intent( Intent.ACTION_VIEW )
            intent.data = Uri.parse( slide.link )
            context!!.startActivity( intent )
        }
    }
}
