/*
 * Shows a web page with an optional video header, set up entirely from intent extras read in
 * onCreate. The title extra picks the branch. The terms and privacy titles load fixed URLs from
 * ApplicationUtil.string. Every other title loads the link extra, sets the preview image and
 * starts the video when its container is tapped. The learn-more title also writes "from_web_page"
 * = "1" to the "open_web_page" preferences. When the "hideBack" extra is true, the back icon is
 * hidden and system Back is ignored. That leaves the next button, which is shown only for intro
 * pages, as an on-screen way to finish with RESULT_OK.
 */
package com.dorsafen.goalswizard.ui.web

import android.app.Activity
import android.content.SharedPreferences
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.fragments.QuizScoreFragment
import com.dorsafen.goalswizard.widgets.WToolbar
import com.dorsafen.goalswizard.wizard.Wizard

class WebActivity : AppCompatActivity() {
    /**
     * Holds the title extra. It is both the collapsed toolbar text and the key that onCreate
     * compares against string resources to choose what to load.
     */
    var title: String? = null
    private var link: String? = null
    private var video: String? = null
    private var preview: Int? = null
    private var isIntro: Boolean? = null//if true - then this url will show as GW_Intro
    /**
     * Read from the literal "hideBack" extra, which has no companion constant. When true, it hides
     * the back icon and turns onBackPressed into a no-op.
     */
    private var hideBackBtn: Boolean = false
    private var sharedPref: SharedPreferences? = null

    companion object {
        const val EXTRA_TITLE = "title"
        const val EXTRA_URL = "url"
        const val EXTRA_VIDEO_URL = "videoUrl"
        const val EXTRA_IMAGE_ID = "imageId"
        const val EXTRA_IS_GW_INTRO = "isGwIntro"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)

        title = intent?.getStringExtra(EXTRA_TITLE)
        link = intent?.getStringExtra(EXTRA_URL)
        video = intent?.getStringExtra(EXTRA_VIDEO_URL)
        // getIntExtra returns the default, so preview becomes 0 rather than null when the extra is
        // absent.
        preview = intent?.getIntExtra(EXTRA_IMAGE_ID, 0)
        isIntro = intent?.getBooleanExtra(EXTRA_IS_GW_INTRO, false)
        hideBackBtn = intent?.getBooleanExtra("hideBack", false)!!

        if (isIntro!!){
            val nextBtn = findViewById<TextView>(R.id.web_next_btn)
            nextBtn.visibility = View.VISIBLE
        }

        setSupportActionBar(findViewById<WToolbar>(R.id.web_toolbar))
        val collapsedTitle = findViewById<TextView>(R.id.web_collapsed_title)
        collapsedTitle.text = title
        // The next button returns RESULT_OK with an empty Intent, while the back icon below
        // returns the original launch intent as the result data.
        findViewById<TextView>(R.id.web_next_btn).setOnClickListener(){
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }

        if (hideBackBtn) {
            findViewById<ImageView>(R.id.web_back_iv).visibility = View.INVISIBLE
        }
        findViewById<ImageView>(R.id.web_back_iv).setOnClickListener {
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // The video is wired up only when a video URL is present and the flavor name equals
        // GoalsWizard. Playback does not start here; it waits for a tap on the container set up in
        // the branches below.
        if (video != null && ApplicationUtil.flavor == Wizard.ApplicationType.GoalsWizard.name) {
            val container = findViewById<ConstraintLayout>(R.id.video_container)
            container.visibility = View.VISIBLE

            val mediaController = MediaController(this)
            val uri = Uri.parse(video)
            findViewById<VideoView>(R.id.video_web_view).setMediaController(mediaController)
            findViewById<VideoView>(R.id.video_web_view).setVideoURI(uri)
            // Anchors the controller to the video view so its playback controls appear over that
            // view.
            mediaController.setAnchorView(findViewById<VideoView>(R.id.video_web_view))
            findViewById<VideoView>(R.id.video_web_view).requestFocus()
        }

        // A fully transparent background lets the layout behind the WebView show through.
        findViewById<WebView>(R.id.web_view).setBackgroundColor(0x00000000)
        // Matching uses the caller's title string against localized resources, so a title in
        // another language or a null title falls through to else.
        when (title) {
            getResources().getString(R.string.terms_of_service_underline) -> {
                findViewById<WebView>(R.id.web_view).loadUrl(ApplicationUtil.string.urlTermsOfUse())
            }
            getResources().getString(R.string.privacy_policy) -> {
                findViewById<WebView>(R.id.web_view).loadUrl(ApplicationUtil.string.urlPrivacyPolicy())
            }
            getResources().getString(R.string.activity_title_intro) -> {
                link?.let {
                    findViewById<WebView>(R.id.web_view).loadUrl(it)
                }
                preview?.let {
                    findViewById<ImageView>(R.id.video_iv).setImageResource(preview!!)
                }
                val container = findViewById<ConstraintLayout>(R.id.video_container)
                container.setOnClickListener {
                    findViewById<ImageView>(R.id.video_iv).visibility = View.GONE
                    findViewById<VideoView>(R.id.video_web_view).start()
                }
                // Opens the "quiz_score" preferences with the mode constant from QuizScoreFragment
                // and keeps them in sharedPref.
                sharedPref = getSharedPreferences("quiz_score", QuizScoreFragment.PRIVATE_MODE)
            }
            getResources().getString(R.string.learn_more_title_goals) -> {
                // Marks that the learn-more page was opened. apply() below writes the value
                // asynchronously.
                sharedPref = getSharedPreferences("open_web_page", 0)
                val sharedPrefEditor = sharedPref?.edit()
                if (sharedPrefEditor != null) {
                    sharedPrefEditor.putString("from_web_page", "1")
                }
                if (sharedPrefEditor != null) {
                    sharedPrefEditor.apply()
                }
                link?.let {
                    findViewById<WebView>(R.id.web_view).loadUrl(it)
                }
                preview?.let {
                    findViewById<ImageView>(R.id.video_iv).setImageResource(preview!!)
                }
                val container = findViewById<ConstraintLayout>(R.id.video_container)
                container.setOnClickListener {
                    findViewById<ImageView>(R.id.video_iv).visibility = View.GONE
                    findViewById<VideoView>(R.id.video_web_view).start()
                }
            }
            else -> {
                link?.let {
                    findViewById<WebView>(R.id.web_view).loadUrl(it)
                }
                preview?.let {
                    findViewById<ImageView>(R.id.video_iv).setImageResource(preview!!)
                }
                val container = findViewById<ConstraintLayout>(R.id.video_container)
                // A tap hides the preview image and starts the VideoView with whatever URI the
                // flavor check above assigned.
                container.setOnClickListener {
                    findViewById<ImageView>(R.id.video_iv).visibility = View.GONE
                    findViewById<VideoView>(R.id.video_web_view).start()
                }
            }
        }
    }

    /**
     * When hideBackBtn is true, system Back is swallowed, so the activity ends only through
     * finish() calls such as the next button's.
     */
    override fun onBackPressed() {
        if (!hideBackBtn) {
            super.onBackPressed()
        }
    }
}
