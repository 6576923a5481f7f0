/*
 * Shows a three-page onboarding pager and sets the first-open flag in shared preferences as soon
 * as the screen is created. A footer button either advances the pager or closes the screen. The
 * page-change listener is the only code that updates vpposition, and the button reads it to choose
 * between going to the next page and calling finish(). The footer label changes to the "got it"
 * string on the last page.
 */
package base.project.ui.activity

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.viewpager.widget.ViewPager

import base.project.R
import base.project.base.AppConstant
import base.project.ui.adapter.OnBoardingAdapter

import dha.com.tr.data.local.SharedPrefStorage

import kotlinx.android.synthetic.main.activity_on_boarding.*

class OnBoardingActivity : AppCompatActivity() {

    // Index of the selected page, from 0 to 2. It stays 0 until the pager reports a selection, so
    // the first press moves to page 1.
    var vpposition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        setContentView(R.layout.activity_on_boarding)

        val context = this@OnBoardingActivity
        // Stores true under AppConstant.appIsFirstOpen on every creation, through apply(), which
        // saves asynchronously. The !! throws a NullPointerException if the storage has no editor.
        SharedPrefStorage(context).editor!!.putBoolean(AppConstant.appIsFirstOpen, true).apply()

        // Each entry becomes one page. The index 2 used by the button and the listener assumes
        // exactly three entries.
        val items: MutableList<String> = ArrayList<String>()
        items.add("1")
        items.add("2")
        items.add("3")

        val adapter = OnBoardingAdapter(items, context)

        viewpager.adapter = adapter

        btn_footer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // On the last page the button closes the screen instead of advancing the pager.
                if (vpposition == 2) {
                    finish()
                } else {
                    viewpager.currentItem = vpposition + 1
                }
            }


        })

        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        vpposition = position
                        tv.text = resources.getString(R.string.next)
                    }
                    1 -> {
                        vpposition = position
                        tv.text = resources.getString(R.string.next)
                    }
                    2 -> {
                        vpposition = position
                        tv.text = resources.getString(R.string.got_it)
                    }

                }
            }

        })

    }
}
