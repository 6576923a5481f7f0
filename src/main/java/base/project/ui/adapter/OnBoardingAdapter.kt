/*
 * Adapts a list of strings into onboarding pages for a ViewPager. Each key "1", "2" or "3" selects
 * a tutorial text and drawable, and all three pages use one shared layout. The inflated page view
 * is itself the key object returned to the pager, so it is what isViewFromObject compares and what
 * destroyItem removes from the container.
 */
package base.project.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter

import base.project.R

class OnBoardingAdapter(var items: List<String>, var context: Context): PagerAdapter() {
    /**
     * The pager compares each page view against the object returned by instantiateItem, which is
     * that same view.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    /**
     * One page per list entry, duplicates included: ["1","1"] gives two identical pages.
     */
    override fun getCount(): Int {
        return items.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): ViewGroup {
        val inflater = LayoutInflater.from(context)
        // Generate layout based on the item at this position
        var layout: ViewGroup? = null
        // Only "1", "2" and "3" assign a layout; any other string leaves it null.
        when (items.get(position)) {
            "1" -> {
                // The view is inflated without attaching to the container because addView below
                // attaches it.
                layout =
                    inflater.inflate(R.layout.layout_tutorial_1, collection, false) as ViewGroup
                val tvTutorial = layout.findViewById<TextView>(R.id.tv_tutorial)
                tvTutorial.text = context.resources.getString(R.string.tutorial_1)
                val iv = layout.findViewById<ImageView>(R.id.iv_tutorial)
                iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tutorial_1))
            }
            "2" -> {
                layout =
                    inflater.inflate(R.layout.layout_tutorial_1, collection, false) as ViewGroup
                val tvTutorial = layout.findViewById<TextView>(R.id.tv_tutorial)
                tvTutorial.text = context.resources.getString(R.string.tutorial_2)
                val iv = layout.findViewById<ImageView>(R.id.iv_tutorial)
                iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tutorial_2))
            }
            "3" -> {
                layout =
                    inflater.inflate(R.layout.layout_tutorial_1, collection, false) as ViewGroup
                val tvTutorial = layout.findViewById<TextView>(R.id.tv_tutorial)
                tvTutorial.text = context.resources.getString(R.string.tutorial_3)
                val iv = layout.findViewById<ImageView>(R.id.iv_tutorial)
                iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tutorial_3))
            }
        }
        collection.addView(layout)
        // The returned view becomes the key object the pager later passes to destroyItem.
        return layout!!
    }
}
