package n9

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.server.auditor.ssh.client.R

/**
 * The welcome carousel's pages: each slide is its title (a string resource) over its animated
 * image. A slide already seen shows its image at the end instead of playing it again.
 */
class SlideAdapter(private val slides: List<Int>, private val slidesSeen: Set<Int>) :
    RecyclerView.Adapter<SlideAdapter.SlideHolder>() {

    class SlideHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.slide_title)
        val image: LottieAnimationView = view.findViewById(R.id.animated_image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlideHolder =
        SlideHolder(LayoutInflater.from(parent.context).inflate(R.layout.welcome_slide_item, parent, false))

    override fun onBindViewHolder(holder: SlideHolder, position: Int) {
        holder.title.setText(slides[position])
        if (slidesSeen.contains(position)) {
            holder.image.progress = 1f
        } else {
            holder.image.progress = 0f
        }
    }

    override fun getItemCount(): Int = slides.size
}
