/*
 * Fragment screen for editing a host chain: it shows a host list plus a final host and passes
 * every click, back press and returned host id to ChainHostEditPresenter, which drives the screen
 * through the ChainHostEditView callbacks. The presenter is built from the navigation arguments.
 * Host selection opens another navigation destination, and a host id stored under HOST_ID_KEY in
 * this entry's saved state is forwarded to the presenter. The list adapter and the add and select
 * listeners exist only after the presenter calls initView. The screen ends by finishing the
 * hosting activity, either with the chain as a result or as cancelled.
 */
package com.server.auditor.ssh.client.navigation.chainhosts

import adapters.ChainHostsAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.server.auditor.ssh.client.models.ChainingHost
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.presenters.ChainHostEditPresenter
import databinding.ChainHostEditBinding
import directions.ChainHostEditorDirections
import lifecycle.launch
import hosts.HostBucketItem
import hosts.HostIconFactory
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import navargs.ChainHostEditorArgs
import app.auth.view.ChainHostEditView

class ChainHostEditor : MvpAppCompatFragment(), ChainHostEditView {

    private var viewBinding: ChainHostEditBinding? = null
    /**
     * Throws if used outside the window between onCreateView and onDestroyView, because
     * viewBinding is null there.
     */
    private val binding: ChainHostEditBinding
        get() = viewBinding ?: throw IllegalStateException()

    private val args: ChainHostEditorArgs by navArgs<ChainHostEditorArgs>()

    /**
     * The factory reads the navigation args, so they must be present when the presenter is first
     * created under this fixed key.
     */
    private val presenterDelegate =
        moxyPresenter(ChainHostEditPresenter::class.java.name + ".presenter") {
            ChainHostEditPresenter(
                args.finishChainHostNameKey,
                args.chainingHost,
                args.chainingTypeKey,
                args.hostId
            )
        }
    private val presenter by presenterDelegate

    /**
     * Stays null until initView runs initRecyclerView, so clearChainList and updateChainHostsList
     * before that do nothing.
     */
    private var adapter: ChainHostsAdapter? = null

    /**
     * Registered in onAttach with this fragment as lifecycle owner and removed in onDestroy.
     */
    private lateinit var callback: OnBackPressedCallback

    private fun setupClickListeners() {
        binding.saveButton.setOnClickListener { presenter.onSaveClicked() }
        binding.cancelButton.setOnClickListener { presenter.onCancelClicked() }
        // The edit title is always this fixed text; updateTitle sets titleView, a separate view.
        binding.editTitle.text = "Edit chain"
    }

    private fun initRecyclerView() {
        adapter = ChainHostsAdapter(requireContext(), presenter)
        val layoutManager = object : LinearLayoutManager(context) {}
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
    }

    // Pads the header below the status bar and the whole screen above the navigation bar.
    private fun applyWindowInsets(rootView: View, v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBarInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top

        v.setPadding(0, statusBarInset, 0, 0)

        val navigationBarInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom

        rootView.setPadding(0, 0, 0, navigationBarInset)

        return WindowInsetsCompat.CONSUMED
    }

    /**
     * filteredHostId is handed unchanged to the host selection destination as its argument.
     */
    override fun openHostSelectionScreen(filteredHostId: LongArray) {
        launch {
            val action = ChainHostEditorDirections
                .actionChainHostEditToSelectHost(filteredHostId)
            findNavController().navigate(action)
        }
    }

    override fun updateFinalHostIcon(
        osModelType: HostBucketItem.HostSelection
    ) = launch {
        binding.finalHostIcon.background = HostIconFactory.getIcon(osModelType, requireActivity())
    }

    override fun updateFinalHostName(finalHostName: String) = launch {
        binding.finalHostNameView.setText(finalHostName)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A system back press takes the same path as the cancel button, so the presenter decides
        // how the screen closes.
        callback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onCancelClicked()
        }
        callback.isEnabled = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        viewBinding = ChainHostEditBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        callback.remove()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val navController = findNavController()

        // The LiveData emits any value already stored when observation starts and then every later
        // set, and each one reaches the presenter while the view is alive.
        navController.currentBackStackEntry?.savedStateHandle
            ?.getLiveData<Long>(HOST_ID_KEY)
            ?.observe(viewLifecycleOwner) {
                presenter.onHostIdReceived(it)
            }

        // Clears the same key on the previous back stack entry's handle by storing null.
        navController.previousBackStackEntry?.savedStateHandle
            ?.set<Long>(HOST_ID_KEY, null)

        // The listener's view is the app bar, so it gets the status bar padding, while the
        // fragment root gets the navigation bar padding; returning CONSUMED keeps the insets from
        // reaching views below the app bar.
        ViewCompat.setOnApplyWindowInsetsListener(binding.appBarLayout) { rootView, windowInsets ->
            return@setOnApplyWindowInsetsListener applyWindowInsets(view, rootView, windowInsets)
        }
    }

    override fun updateTitle(title: SpannableStringBuilder) = launch {
        binding.titleView.text = title
    }

    override fun clearChainList() = launch {
        adapter?.clear()
    }

    /**
     * The host is written even when null, under "extraChainKey", with result code 2402, and then
     * the whole activity finishes rather than just popping this fragment.
     */
    override fun saveChainHost(host: ChainingHost?) = launch {
        val activity = requireActivity()

        val bundle = Intent().apply {
            putExtra("extraChainKey", host)
        }

        activity.apply {
            setResult(2402, bundle)
            finish()
        }
    }

    /**
     * A null list is ignored and the current rows remain; otherwise the adapter gets the new hosts
     * and redraws all rows.
     */
    override fun updateChainHostsList(hosts: ArrayList<Host>?) = launch {
        if (hosts != null) {
            adapter?.setHosts(hosts)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun initView() = launch {
        binding.addHostView.setOnClickListener { presenter.onAddHostClicked() }
        binding.hostSelectionView.setOnClickListener { presenter.onHostSelectionClicked() }
        setupClickListeners()
        initRecyclerView()
    }

    /**
     * Finishes with RESULT_CANCELED and no data Intent, unlike saveChainHost.
     */
    override fun navigateUp() = launch {
        requireActivity().apply {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    companion object {
        private const val HOST_ID_KEY = "liveDataHostId"
    }
}
