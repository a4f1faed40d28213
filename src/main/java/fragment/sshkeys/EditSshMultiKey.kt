/*
 * Shows one multi-key for viewing or editing: its label, plus a list of the team's public keys
 * grouped by user and device, with buttons to copy the authorized keys or export them as a
 * snippet. `setMultiKey` must be called before the view is created, because `onViewCreated` reads
 * the label from it. `onViewCreated` starts `PublicKeysLoader`, which answers through
 * `onReceivePublicKeys` or `onError`. `onReceivePublicKeys` fills `PublicKeysAdapter` through
 * `populatePublicKeys` and wires the two buttons to `KeysExporter`. `save` hands the label to
 * `SnippetSaver`, and every listener callback defers its UI work with `launchWhenStarted`.
 */
package fragment.sshkeys

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.user.TeamPublicKey
import com.server.auditor.ssh.client.synchronization.api.models.user.TeamPublicKeyDevice
import com.server.auditor.ssh.client.synchronization.api.models.user.TeamPublicKeyUser
import com.server.auditor.ssh.client.synchronization.api.models.user.TeamPublicKeysByDevices
import base.BaseFragment
import util.DateUtils
import utils.ThemeHelper
import analytics.AnalyticsTracker
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.server.auditor.ssh.client.database.models.MultiKeyDBModel
import logging.ErrorLogger
import viewbinding.FragmentSshMultiKeyBinding
import viewbinding.PublicKeyDeviceBinding
import viewbinding.PublicKeyUserHeaderBinding
import multikey.SnippetSaver
import repositories.MultiKeyRepository
import repositories.TeamPublicKeysRepository
import interfaces.Saveable
import publickeys.KeysExporter
import publickeys.PublicKeysLoader

class EditSshMultiKey : BaseFragment(), Saveable, PublicKeysLoader.Listener,
    SnippetSaver.Listener, KeysExporter.Listener {

    /**
     * Set only by setMultiKey; reading it before that call (for example in onViewCreated or save)
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var multiKey: MultiKeyDBModel
    /**
     * Non-null only between onCreateView and onDestroyView; all access goes through the binding
     * getter, which throws outside that window.
     */
    private var _binding: FragmentSshMultiKeyBinding? = null
    private lateinit var publicKeysAdapter: PublicKeysAdapter
    /**
     * The loader calls back into this fragment through onReceivePublicKeys or onError.
     */
    private val publicKeysLoader =
        PublicKeysLoader(
            TeamPublicKeysRepository(
                ServiceLocator.INSTANCE.getApiKeyProvider(),
                ServiceLocator.INSTANCE.getSyncStore()
            ),
            this
        )
    /**
     * Read once in onCreate. It decides whether the label is shown as an editable field or as
     * plain text and whether the save menu item is visible, and it is also passed to saveSnippet.
     */
    private var canEdit = false
    /**
     * Runs its repository work on Dispatchers.IO and reports through onMultiKeySaved or
     * onMultiKeyNotSaved, both of which leave the screen.
     */
    private val snippetSaver = SnippetSaver(
        MultiKeyRepository(
            App.getInstance().multiKeyDBAdapter,
            App.getInstance().multiKeyApiAdapter
        ),
        AnalyticsTracker.getInstance(),
        App.getInstance().syncServiceHelper,
        Dispatchers.IO,
        this
    )
    /**
     * Reports back through onAuthorizedKeysBufferReady, onExportingSnippetCreated and
     * onExportingSnippetUpdated.
     */
    private val keysExporter = KeysExporter(
        App.getInstance().snippetDBRepository,
        AnalyticsTracker.getInstance(),
        this
    )

    companion object {
        // Shared formatter for device authorization dates; buildPublicKeyItems sets its time zone
        // to UTC before each use, and the English locale keeps month abbreviations in English.
        private val dateFormat = SimpleDateFormat("MMM dd, yyy", Locale.ENGLISH)

        // Each PublicKeyItem carries one of these view types, and onCreateViewHolder maps each
        // type to a layout.
        private const val TYPE_PUBLIC_KEY_HEADER = 0
        private const val TYPE_PUBLIC_KEY_USER_DIVIDER = 1
        private const val TYPE_PUBLIC_KEY_USER_HEADER = 2
        private const val TYPE_PUBLIC_KEY_DEVICE = 3
        private const val TYPE_PUBLIC_KEY_DEVICE_DIVIDER = 4
        private const val TYPE_PUBLIC_KEY_USER_FOOTER = 5
        private const val TYPE_PUBLIC_KEY_FOOTER = 6
    }

    /**
     * Only UserHeaderItem and UserDeviceItem carry data; the object items are fixed rows whose
     * layouts need no binding.
     */
    private sealed class PublicKeyItem(val viewType: Int) {

        object HeaderItem : PublicKeyItem(TYPE_PUBLIC_KEY_HEADER)
        object UserDividerItem : PublicKeyItem(TYPE_PUBLIC_KEY_USER_DIVIDER)
        /**
         * As built in buildPublicKeyItems, status is the number of the user's devices that have a
         * public key, not a STATUS_ constant; bindUserHeader divides it by deviceCount to get the
         * progress.
         */
        data class UserHeaderItem(val name: String, val deviceCount: Int, val status: Int) :
            PublicKeyItem(TYPE_PUBLIC_KEY_USER_HEADER) {
            override fun toString() =
                "UserHeader(name=$name, deviceCount=$deviceCount, status=$status)"
        }

        /**
         * status is STATUS_ACTIVE or STATUS_PENDING; date holds either a formatted date, the
         * pending text, or an empty string.
         */
        data class UserDeviceItem(val name: String, val date: String, val status: Int) :
            PublicKeyItem(TYPE_PUBLIC_KEY_DEVICE) {
            override fun toString() = "UserDevice(name=$name, date=$date, status=$status)"

            companion object {
                const val STATUS_ACTIVE = 0
                const val STATUS_PENDING = -1
            }
        }

        object DeviceDividerItem : PublicKeyItem(TYPE_PUBLIC_KEY_DEVICE_DIVIDER)
        object UserFooterItem : PublicKeyItem(TYPE_PUBLIC_KEY_USER_FOOTER)
        object FooterItem : PublicKeyItem(TYPE_PUBLIC_KEY_FOOTER)
    }

    /**
     * Holder for the static rows; onBindViewHolder leaves it untouched.
     */
    open class BaseHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class DeviceItemHolder(val binding: PublicKeyDeviceBinding) :
        BaseHolder(binding.root)

    class UserHeaderHolder(val binding: PublicKeyUserHeaderBinding) :
        BaseHolder(binding.root)

    /**
     * The fragment fills the list directly through getItems and then calls notifyDataSetChanged;
     * the adapter itself never changes the list.
     */
    private class PublicKeysAdapter : RecyclerView.Adapter<BaseHolder>() {

        private val items = arrayListOf<PublicKeyItem>()

        //stableIds
        init {
            // Ids come from the item position, so every row has a distinct id even when a
            // singleton item is added more than once.
            setHasStableIds(true)
        }

        override fun getItemViewType(position: Int) = items[position].viewType

        override fun getItemId(position: Int) = position.toLong()

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            // An unknown view type falls back to the divider layout rather than throwing.
            return when (viewType) {
                TYPE_PUBLIC_KEY_HEADER -> BaseHolder(
                    layoutInflater.inflate(
                        R.layout.public_key_list_header,
                        parent,
                        false
                    )
                )
                TYPE_PUBLIC_KEY_USER_HEADER -> UserHeaderHolder(
                    PublicKeyUserHeaderBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    )
                )
                TYPE_PUBLIC_KEY_DEVICE -> DeviceItemHolder(
                    PublicKeyDeviceBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    )
                )
                TYPE_PUBLIC_KEY_USER_DIVIDER -> BaseHolder(
                    layoutInflater.inflate(
                        R.layout.public_key_list_divider,
                        parent,
                        false
                    )
                )
                TYPE_PUBLIC_KEY_DEVICE_DIVIDER -> BaseHolder(
                    layoutInflater.inflate(
                        R.layout.public_key_list_user_divider,
                        parent,
                        false
                    )
                )
                TYPE_PUBLIC_KEY_USER_FOOTER -> BaseHolder(
                    layoutInflater.inflate(
                        R.layout.public_key_list_user_footer,
                        parent,
                        false
                    )
                )
                TYPE_PUBLIC_KEY_FOOTER -> BaseHolder(
                    layoutInflater.inflate(
                        R.layout.public_key_list_footer,
                        parent,
                        false
                    )
                )
                else -> {
                    BaseHolder(layoutInflater.inflate(R.layout.public_key_list_divider, parent, false))
                }
            }
        }

        /**
         * Returns toValue divided by fromValue, for example 2 authorized of 3 devices gives about
         * 0.67; the only caller skips this when fromValue would be zero.
         */
        private fun computeProgress(fromValue: Float, toValue: Float): Float {
            return toValue / fromValue
        }

        /**
         * Binds only when both the holder and the item types match, so static rows keep their
         * inflated layout unchanged.
         */
        override fun onBindViewHolder(holder: BaseHolder, position: Int) {
            val item = items[position]
            if (holder is UserHeaderHolder && item is PublicKeyItem.UserHeaderItem) {
                bindUserHeader(holder, item)
            } else if (holder is DeviceItemHolder && item is PublicKeyItem.UserDeviceItem) {
                bindUserDevice(holder, item)
            }
        }

        private fun bindUserDevice(holder: DeviceItemHolder, item: PublicKeyItem.UserDeviceItem) {
            holder.binding.tvDeviceName.text = item.name
            holder.binding.tvAuthorizedDate.text = item.date
            // Both branches set the colour explicitly, so a recycled holder never keeps the colour
            // of the row it showed before.
            if (item.status == PublicKeyItem.UserDeviceItem.STATUS_PENDING) {
                val color = ThemeHelper.themeColor(
                    holder.itemView.context,
                    R.attr.public_keys_list_user_device_pending_color
                )
                holder.binding.tvDeviceName.setTextColor(color)
                holder.binding.tvAuthorizedDate.setTextColor(color)
            } else {
                val color = ThemeHelper.themeColor(
                    holder.itemView.context,
                    R.attr.public_keys_list_user_device_active_color
                )
                holder.binding.tvDeviceName.setTextColor(color)
                holder.binding.tvAuthorizedDate.setTextColor(color)
            }
        }

        private fun bindUserHeader(holder: UserHeaderHolder, item: PublicKeyItem.UserHeaderItem) {
            holder.binding.tvUserName.text = item.name
            holder.binding.tvDevicesCount.text = item.deviceCount.toString()
            holder.binding.pbAuthProgress.setLinearProgress(true)
            // Example: deviceCount 4 and status 3 give 0.75. A user with no devices gets 0, which
            // avoids dividing by zero.
            val progress = if (item.deviceCount > 0) {
                computeProgress(item.deviceCount.toFloat(), item.status.toFloat())
            } else 0f
            holder.binding.pbAuthProgress.setInstantProgress(progress)
            // The progress bar is shown when the user has no devices or not every device is
            // authorized (for example 2 of 3); the status label replaces it only when the counts
            // match, such as 3 of 3. Both views are set in each branch so recycled rows stay
            // correct.
            if (item.deviceCount == 0 || item.deviceCount != item.status) {
                holder.binding.pbAuthProgress.visibility = View.VISIBLE
                holder.binding.tvStatus.visibility = View.GONE
            } else {
                holder.binding.pbAuthProgress.visibility = View.GONE
                holder.binding.tvStatus.visibility = View.VISIBLE
            }
        }

        /**
         * Returns the adapter's own list, so additions made by the fragment change what the
         * adapter shows.
         */
        fun getItems() = items
    }

    private val binding: FragmentSshMultiKeyBinding
        get() = _binding ?: throw IllegalStateException()

    /**
     * Short-lived confirmation; showMessage uses the same styling but a long duration.
     */
    private fun showKeysCopiedMessage() {
        val snackBar = Snackbar.make(
            binding.contentLayout, R.string.multikey_edit_public_keys_copied_to_buffer,
            BaseTransientBottomBar.LENGTH_SHORT
        )
        snackBar.setTextColor(ContextCompat.getColor(requireContext(), R.color.palette_white))
        snackBar.setBackgroundTint(ContextCompat.getColor(requireContext(), R.color.palette_dark_grey_5))
        snackBar.show()
    }

    private fun showMessage(message: String) {
        val snackBar = Snackbar.make(
            binding.contentLayout, message,
            BaseTransientBottomBar.LENGTH_LONG
        )
        snackBar.setTextColor(ContextCompat.getColor(requireContext(), R.color.palette_white))
        snackBar.setBackgroundTint(ContextCompat.getColor(requireContext(), R.color.palette_dark_grey_5))
        snackBar.show()
    }

    /**
     * Rebuilds the whole list on each call: a header row, then the per-user groups, then a footer.
     * Clearing first keeps a second result from being appended to the first.
     */
    private fun populatePublicKeys(publicKeysByDevices: TeamPublicKeysByDevices) {
        val users = publicKeysByDevices.users
        val devices = publicKeysByDevices.devices
        val keys = publicKeysByDevices.publicKey
        publicKeysAdapter.getItems().clear()
        publicKeysAdapter.getItems().add(PublicKeyItem.HeaderItem)
        buildPublicKeyItems(users, devices, keys)
        publicKeysAdapter.getItems().add(PublicKeyItem.FooterItem)
        publicKeysAdapter.notifyDataSetChanged()
        binding.publicKeysList.visibility = View.VISIBLE
    }

    /**
     * Pairs users, devices and keys by ID. A device belongs to a user when its userId matches, and
     * a key belongs to a device when its deviceId matches. For each user the rows come out in this
     * order: a header, then two device dividers when the user has devices, then device rows with
     * dividers between them, then a user footer, then a user divider between users.
     */
    private fun buildPublicKeyItems(
        users: List<TeamPublicKeyUser>,
        devices: List<TeamPublicKeyDevice>,
        keys: List<TeamPublicKey>
    ) {
        // The stored API key's username is compared with each user's email to mark the current
        // user's own entry.
        val currentUser = TermiusStorage.getInstance().apiKey?.username ?: ""
        users.forEachIndexed { userIndex, user ->
            val userDevices = devices.filter { it.userId == user.id }
            val userPublicKeys = keys.filter { key ->
                userDevices.any { it.id == key.deviceId }
            }
            // Counts the matched keys whose publicKey is present; for example, 3 devices with 2
            // such keys give a header of deviceCount 3 and status 2.
            val authorizedDevices = userPublicKeys.count { it.publicKey != null }
            val name = if (user.email == currentUser) {
                getString(R.string.multikey_edit_public_keys_username_me, user.email)
            } else {
                user.email
            }
            publicKeysAdapter.getItems().add(PublicKeyItem.UserHeaderItem(
                name,
                userDevices.size, authorizedDevices))

            // A user with no devices gets no device dividers and goes straight from the header to
            // the footer.
            if (userDevices.isNotEmpty()) {
                publicKeysAdapter.getItems().add(PublicKeyItem.DeviceDividerItem)
                publicKeysAdapter.getItems().add(PublicKeyItem.DeviceDividerItem)
            }
            userDevices.forEachIndexed { deviceIndex, device ->
                val key = userPublicKeys.firstOrNull { it.deviceId == device.id }
                // A device without a key, or whose key has no publicKey, shows the pending text.
                // Otherwise generatedAt is parsed and formatted in UTC, and the date falls back to
                // an empty string when generatedAt is null or DateUtils.parse returns null.
                val date = if (key?.publicKey == null) {
                    getString(R.string.multikey_edit_public_keys_pending_status)
                } else key.generatedAt?.let {
                    DateUtils.parse(it)?.let { parsedDate ->
                        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                        dateFormat.format(parsedDate)
                    }
                } ?: ""
                publicKeysAdapter.getItems().add(
                    PublicKeyItem.UserDeviceItem(
                        device.name, date, if (key?.publicKey == null) {
                            PublicKeyItem.UserDeviceItem.STATUS_PENDING
                        } else PublicKeyItem.UserDeviceItem.STATUS_ACTIVE
                    )
                )
                // Puts dividers only between devices, so 3 devices get 2 dividers.
                if (deviceIndex < userDevices.lastIndex) {
                    publicKeysAdapter.getItems().add(PublicKeyItem.DeviceDividerItem)
                }
            }
            publicKeysAdapter.getItems().add(PublicKeyItem.UserFooterItem)
            // Same rule between users: no divider follows the last user.
            if (userIndex < users.lastIndex) {
                publicKeysAdapter.getItems().add(PublicKeyItem.UserDividerItem)
            }
        }
    }

    /**
     * The clipboard write waits until the fragment is started. If the clipboard service is
     * unavailable nothing is copied, but the confirmation is still shown.
     */
    override fun onAuthorizedKeysBufferReady(bufferToCopy: CharSequence) {
        lifecycleScope.launchWhenStarted {
            val clipboardManager =
                requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val clipData = ClipData.newPlainText("", bufferToCopy)
            clipboardManager?.setPrimaryClip(clipData)
            showKeysCopiedMessage()
        }
    }

    /**
     * The log line is written right away, while the view changes wait until the fragment is
     * started. The action buttons are hidden because there is no result to copy or export.
     */
    override fun onError() {
        ErrorLogger.log("Request public keys finished with the error.")
        lifecycleScope.launchWhenStarted {
            binding.progressBar.visibility = View.GONE
            binding.progressLabel.visibility = View.GONE
            binding.errorLabel.visibility = View.VISIBLE
            binding.copyKeysButton.visibility = View.GONE
            binding.exportSnippetButton.visibility = View.GONE
        }
    }

    /**
     * The click listeners capture this result, so later copy and export actions use the data from
     * this load.
     */
    override fun onReceivePublicKeys(result: TeamPublicKeysByDevices) {
        lifecycleScope.launchWhenStarted {
            binding.progressBar.visibility = View.GONE
            binding.progressLabel.visibility = View.GONE
            populatePublicKeys(result)
            // Looks up on the IO dispatcher whether a snippet already has the export label; if one
            // exists, the export button reads as an update, matching what
            // onExportingSnippetCreated sets later.
            val exportingSnippet = withContext(Dispatchers.IO) {
                App.getInstance().snippetDBAdapter
                    .getDBItemByLabel(getString(R.string.multikey_edit_public_keys_exporting_snippet_name))
            }
            if (exportingSnippet != null) {
                binding.exportSnippetButton.setText(R.string.multikey_edit_public_keys_update_exporting_snippet)
            }
            binding.exportSnippetButton.setOnClickListener {
                createExportingSnippet(result)
            }
            binding.copyKeysButton.setOnClickListener {
                copyAuthorizedKeysToClipBoard(result)
            }
            binding.copyKeysButton.visibility = View.VISIBLE
            binding.exportSnippetButton.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once per fragment instance, before onCreateOptionsMenu and onViewCreated use it.
        canEdit = TermiusStorage.getInstance().canEditSharedHosts()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Hides saving from users who cannot edit shared hosts.
        menu.findItem(R.id.save).isVisible = canEdit
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = FragmentSshMultiKeyBinding.inflate(inflater, container, false)
        return wrapInFrame(binding.root)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not hold views after they are destroyed; the
        // getter throws until the next onCreateView.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Depends on setMultiKey having been called before the view was created.
        val multiKeyLabel = multiKey.label
        if (canEdit) {
            binding.editLabelLayout.visibility = View.VISIBLE
            binding.viewLabelLayout.visibility = View.GONE
            binding.labelEditText.setText(multiKeyLabel)
        } else {
            binding.editLabelLayout.visibility = View.GONE
            binding.viewLabelLayout.visibility = View.VISIBLE
            binding.labelTextView.text = multiKeyLabel
        }
        // A new adapter is created with every view, so the list starts empty until the loader
        // reports again.
        publicKeysAdapter = PublicKeysAdapter()
        binding.publicKeysList.adapter = publicKeysAdapter
        binding.publicKeysList.layoutManager = LinearLayoutManager(context)
        binding.publicKeysList.itemAnimator = DefaultItemAnimator()
        // Progress views appear before loading starts, and onReceivePublicKeys or onError hides
        // them again.
        lifecycleScope.launch {
            binding.progressBar.visibility = View.VISIBLE
            binding.progressLabel.visibility = View.VISIBLE
            publicKeysLoader.load()
        }
    }

    /**
     * Both saver outcomes leave the screen the same way.
     */
    override fun onMultiKeyNotSaved() {
        lifecycleScope.launchWhenStarted {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    override fun onMultiKeySaved() {
        lifecycleScope.launchWhenStarted {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    override fun onExportingSnippetCreated() {
        lifecycleScope.launchWhenStarted {
            val message = getString(R.string.multikey_edit_public_keys_exporting_snippet_created)
            showMessage(message)
            // Changes the button to the update text, so further exports read as updates to the
            // same snippet.
            binding.exportSnippetButton.setText(R.string.multikey_edit_public_keys_update_exporting_snippet)
        }
    }

    override fun onExportingSnippetUpdated() {
        lifecycleScope.launchWhenStarted {
            val message = getString(R.string.multikey_edit_public_keys_exporting_snippet_updated)
            showMessage(message)
        }
    }

    /**
     * The host is not offered a discard option for this screen.
     */
    override fun hasDiscardOption(): Boolean = false

    override fun onClearState() {}

    /**
     * Reads the label from the edit field and passes the database ID and the edit permission to
     * the saver, which answers through onMultiKeySaved or onMultiKeyNotSaved.
     */
    override fun save() {
        lifecycleScope.launchWhenStarted {
            val label = binding.labelEditText.text?.toString() ?: ""
            val id = multiKey.idInDatabase
            snippetSaver.saveSnippet(id, label, canEdit)
        }
    }

    override fun getTitleResId() = R.string.multikey_edit_screen_title

    /**
     * The exporter builds the key text and returns it through onAuthorizedKeysBufferReady, which
     * puts it on the clipboard.
     */
    private fun copyAuthorizedKeysToClipBoard(
        publicKeysByDevices: TeamPublicKeysByDevices
    ) {
        lifecycleScope.launchWhenStarted {
            keysExporter.copyAuthorizedKeys(publicKeysByDevices)
        }
    }

    private fun createExportingSnippet(
        publicKeysByDevices: TeamPublicKeysByDevices
    ) {
        lifecycleScope.launchWhenStarted {
            // The snippet name passed here is the same label onReceivePublicKeys looks up to
            // decide the button text.
            keysExporter.exportAsSnippet(
                getString(R.string.multikey_script_export_key),
                getString(R.string.multikey_edit_public_keys_exporting_snippet_name),
                publicKeysByDevices
            )
        }
    }

    /**
     * Must be called before the fragment's view is created, since onViewCreated and save read
     * multiKey.
     */
    fun setMultiKey(multiKey: MultiKeyDBModel) {
        this.multiKey = multiKey
    }
}
