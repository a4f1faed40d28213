/*
 * Runs an onboarding welcome carousel as a Moxy MVP view, with a ViewPager2 of slides and login,
 * next and sign-up buttons. Button clicks, page changes, swipes and back presses go to
 * WelcomeScreenPresenter, and the presenter calls back the WelcomeScreenView methods to build the
 * slider, move between slides, play slide animations, change buttons and navigate. The binding
 * exists only from onCreateView to onDestroyView, and every view method reaches it through
 * requireBinding. slidesSeen is one set shared by the slide adapter and playSlideAnimation, and
 * the back-press callback lives from onAttach to onDetach.
 */
package com.server.auditor.ssh.client.onboarding

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.view.doOnNextLayout
import androidx.core.view.get
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.welcome.WelcomeScreenPresenter
import he.WelcomeScreenDirections
import j9.OnSwipeTouchListener
import dialogs.ProgressDialogBuilder
import la.WelcomeScreenView
import app.viewbinding.WelcomeScreenBinding
import moxy.MvpAppCompatFragment
import moxy.ktx.MoxyKtxDelegate
import n9.SlideAdapter
import xa.runInLifecycleScope
import xa.runWithLifecycleOwner
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class WelcomeScreen : MvpAppCompatFragment(), WelcomeScreenView {

    companion object {
        var lastSource: String? = null
    }

    private var binding: WelcomeScreenBinding? = null

    /**
     * Throws IllegalStateException before onCreateView or after onDestroyView, when binding is
     * null.
     */
    private val requireBinding: WelcomeScreenBinding get() = binding ?: throw IllegalStateException()

    /**
     * Assigned in onAttach and removed in onDetach, so it must not be touched before attachment.
     */
    private lateinit var backPressedCallback: OnBackPressedCallback

    private val presenter: WelcomeScreenPresenter by MoxyKtxDelegate(
        mvpDelegate,
        WelcomeScreenPresenter::class.java.name + ".presenter"
    ) { WelcomeScreenPresenter() }

    private val progressDialog: AlertDialog by lazy {
        ProgressDialogBuilder(requireContext())
            .setMessage(R.string.progressdialog_login)
            .create()
    }
    /**
     * Slide positions whose animation has already played; the same instance goes to every
     * SlideAdapter built in initWelcomeSlider.
     */
    private val slidesSeen: HashSet<Int> = HashSet()

    /**
     * Lazy, so requireContext runs only on first use in setupPager, once the fragment is attached.
     */
    private val slideAdapter: WelcomeBackDialog by lazy {
        WelcomeBackDialog(requireContext())
    }

    private fun setupScreen() {
        setupLoginClick()
        setupNextClick()
        setupSignUpClick()
    }

    private fun setupNextClick() {
        requireBinding.nextButton.setOnClickListener { presenter.onNextClicked() }
    }

    private fun setupLoginClick() {
        requireBinding.loginButton.setOnClickListener { presenter.onLoginClicked() }
    }

    private fun setupSignUpClick() {
        requireBinding.signUpButton.setOnClickListener { presenter.onSignUpClicked() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = WelcomeScreenBinding.inflate(layoutInflater, container, false)
        return requireBinding.root
    }

    private fun setupPager(pager: ViewPager2, adapter: SlideAdapter) = with(pager) {
        this.adapter = adapter
        // Builds up to three pages on each side of the current one, and with clipping off,
        // neighbouring pages can draw outside the pager's bounds.
        offscreenPageLimit = 3
        clipChildren = false
        clipToPadding = false

        // ViewPager2's first child is its internal RecyclerView, so the swipe listener sees
        // touches on the pages themselves.
        val recyclerView = getChildAt(0)
        recyclerView?.setOnTouchListener(slideAdapter)

        // Also fires for moves made by animateSlideTo and setCurrentItem, so the presenter learns
        // of every selection, not just user swipes.
        registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                presenter.onPageSelected(position)
            }
        })
    }

    // Scrolls the pager by fake-dragging it swipeDistance pixels per page
    private fun animateSlideTo(
        pager: ViewPager2,
        targetPosition: Int,
        duration: Long,
        interpolator: TimeInterpolator = AccelerateDecelerateInterpolator(),
        swipeDistance: Int = pager.width
    ) {
        // The animator yields a running total, and each frame drags by the difference from the
        // last one. From item 1 to item 3 with a 1080 px pager, it runs 0 to 2160; frames 0, 300,
        // 700 drag by -300 then -400, and a negative drag moves toward higher pages.
        var previousValue = 0
        ValueAnimator.ofInt(0, swipeDistance * (targetPosition - pager.currentItem))
            .apply {
                addUpdateListener {
                    val value = it.animatedValue as Int
                    val delta = value - previousValue
                    pager.fakeDragBy(-delta.toFloat())
                    previousValue = value
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}

                    // Android also calls onAnimationEnd after a cancel, so the drag is always
                    // ended and the pager settles on the nearest page.
                    override fun onAnimationEnd(animation: Animator) {
                        pager.endFakeDrag()
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    // fakeDragBy has no effect unless a fake drag has begun, and this runs before
                    // the first update frame.
                    override fun onAnimationStart(animation: Animator) {
                        pager.beginFakeDrag()
                    }
                })
                this.interpolator = interpolator
                this.duration = duration
                start()
            }
    }

    /**
     * Inner so that a swipe can reach the fragment's presenter.
     */
    private inner class WelcomeBackDialog(context: Context) : OnSwipeTouchListener(context) {
        override fun onSwipe() {
            super.onSwipe()
            presenter.onWelcomeBackCancelled()
        }
    }

    override fun initWelcomeSlider(slides: List<Int>) = runWithLifecycleOwner {
        val slideAdapter = SlideAdapter(
                slides,
                slidesSeen
        )
        val pager = requireBinding.welcomeCarouselPager
        setupPager(pager, slideAdapter)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Bound to this fragment's lifecycle, so back presses reach the presenter only while it is
        // active.
        backPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackPressed()
        }
        backPressedCallback.isEnabled = true
    }

    override fun preSelectedSlide(positionId: Int) = runWithLifecycleOwner {
        // false jumps straight to the page without a scroll animation.
        requireBinding.welcomeCarouselPager.setCurrentItem(positionId, false)
    }

    override fun showPickYourSetupScreen() = runWithLifecycleOwner {
        val action = WelcomeScreenDirections.actionWelcomeScreenToPickYourSetup()
        findNavController().navigate(action)
    }

    override fun updateLoginButtonVisibility(isVisible: Boolean) = runWithLifecycleOwner {
        requireBinding.loginButton.visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun selectSlide(positionId: Int) = runWithLifecycleOwner {
        // Moves over 500 ms with the default ease-in-out curve and one pager width per page.
        animateSlideTo(requireBinding.welcomeCarouselPager, positionId, 500)
    }

    override fun playSlideAnimation(positionId: Int) = runWithLifecycleOwner {
        // The block restarts each time the view lifecycle reaches STARTED and is cancelled when it
        // drops below, so the slide state is applied again when the screen returns.
        this.viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // ViewPager2's first child is its internal RecyclerView; the holder is null if the
            // page is not laid out, and then this waits for the next layout pass.
            val recyclerView = requireBinding.welcomeCarouselPager[0] as RecyclerView
            var holder = recyclerView.findViewHolderForAdapterPosition(positionId)
            while (holder == null) {
                // Resumes only while the continuation is still active, because the lifecycle may
                // cancel it before the next layout happens.
                suspendCancellableCoroutine<Unit> { cont ->
                    recyclerView.doOnNextLayout { if (cont.isActive) cont.resume(Unit) }
                }
                holder = recyclerView.findViewHolderForAdapterPosition(positionId)
            }
            val animatedImage = holder.itemView
                .findViewById<LottieAnimationView>(R.id.animated_image)
            // The animation is played only the first time a slide is shown
            with(slidesSeen) {
                // The first call for position 2 plays the animation and records 2; any later call,
                // including after a restart, sets progress to 1 to show the final frame.
                if (!contains(positionId)) {
                    animatedImage?.playAnimation()
                    add(positionId)
                } else animatedImage?.progress = 1f
            }
        }
    }

    override fun onDetach() {
        // Pairs with the registration in onAttach.
        backPressedCallback.remove()
        super.onDetach()
    }

    override fun finishNotInitiated() = runInLifecycleScope {
        // The result is set before finish so the calling activity receives it.
        activity?.setResult(12)
        activity?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view is not kept; later requireBinding calls throw.
        binding = null
    }

    override fun showLoginScreen() = runInLifecycleScope {
        val action = WelcomeScreenDirections.actionWelcomeScreenToLoginScreen(true)
        findNavController().navigate(action)
    }

    override fun initViews() = runInLifecycleScope {
        // Click listeners are bound only when the presenter asks for it.
        setupScreen()
    }

    override fun changeImNewButtonToNext() = runWithLifecycleOwner {
        val buttonText = getString(R.string.next)
        // Only the label changes; the button still calls onNextClicked.
        requireBinding.nextButton.text = buttonText
    }

    override fun showSignUpScreen() = runWithLifecycleOwner {
        val action = WelcomeScreenDirections.actionWelcomeScreenToRegistration()
        findNavController().navigate(action)
    }

}
