/*
 * Covers the S3 screen that keeps keys on the device and then lists buckets. setUp starts a local
 * S3 server with one account, two buckets and one object, and stores its endpoint under
 * S3_ENDPOINT_KEY. openKeysScreen goes from the main screen to the SFTP section and long-presses
 * the pane's "Amazon S3" source, which starts the picker for a result. The picker is then built
 * from that intent and its form is bound. Tests type keys, tap "view buckets" and check the listed
 * buckets, the field errors, the result intent, and the pane after that result is handed back.
 */
package com.server.auditor.ssh.client.sftp

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.viewbinding.AwsEnterCredentialsBinding
import app.viewbinding.FragmentAwsCredentialsBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.iaas.aws.S3_ENDPOINT_KEY
import com.server.auditor.ssh.client.models.HostBucketWrapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import s3.S3Server

/** The older S3 screen (keys kept on the device, then the bucket list), opened from the S3 source's menu. */
@RunWith(RobolectricTestRunner::class)
class AwsS3KeysScreenTest {
    private lateinit var s3: S3Server
    private lateinit var main: Activity
    /**
     * Kept so a test can recreate the picker or pause and resume it.
     */
    private lateinit var pickerController: ActivityController<SftpConnectionPickerActivity>

    @Before
    fun setUp() {
        s3 = S3Server.start(0)
        s3.addAccount(ACCESS, SECRET)
        s3.createBucket(ACCESS, "photos")
        s3.createBucket(ACCESS, "backups")
        // An object under "2024/" means that browsing the bucket shows one entry, "2024".
        s3.putObject("photos", "2024/trip.jpg", byteArrayOf(1))
        AppStorage.getInstance().insensitiveKeyValueRepository.edit()
            .putString(S3_ENDPOINT_KEY, s3.endpoint()).commit()
    }

    @After
    fun tearDown() = s3.stop()

    /**
     * Polls for up to 10 000 ms, draining the main looper and sleeping 20 ms on each round, then
     * asserts the condition.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /** Main screen → SFTP → long press on the pane's Amazon S3 source → the keys screen; recreated as after a rotation when asked. */
    private fun openKeysScreen(recreated: Boolean = false): Pair<Activity, FragmentAwsCredentialsBinding> {
        main = openSftpSection()
        val list = shownList(main.window.decorView, R.id.hosts_list)
        val row = rows(list).first { firstText(it) == "Amazon S3" }
        (row.findViewById<View>(R.id.clickable_layout) ?: row).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The picker is started for a result, so its answer can be handed back to the main screen
        // later.
        val intent = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(SftpConnectionPickerActivity.ACTION_S3_KEYS, intent.action)
        pickerController = Robolectric.buildActivity(SftpConnectionPickerActivity::class.java, intent).setup()
        // When asked, the picker is recreated before get(), so the screen returned is the
        // recreated instance.
        if (recreated) pickerController.recreate()
        val picker = pickerController.get()
        // The form's root is the parent of aws_attaching_layout; binding it exposes the key fields
        // and the specific-bucket field.
        return picker to FragmentAwsCredentialsBinding.bind(picker.findViewById<View>(R.id.aws_attaching_layout).parent as View)
    }

    @Test
    fun keysListTheBucketsAndTheTappedOneIsBrowsedInThePane() {
        val (picker, form) = openKeysScreen()
        form.awsAttachingLayout.editForAccessKey.setText(ACCESS)
        form.awsAttachingLayout.editForSecretKey.setText(SECRET)
        picker.findViewById<View>(R.id.view_buckets_button).performClick()

        val list = { picker.findViewById<RecyclerView>(R.id.s3_buckets_recycler) }
        // The list fills asynchronously. Two rows mean both buckets have arrived.
        waitUntil { (list()?.childCount ?: 0) == 2 }
        val rows = (0 until 2).map { list().getChildAt(it) }
        // The rows show "backups" before "photos", so rows[1] below is the photos bucket.
        assertEquals(listOf("backups", "photos"), rows.map { it.findViewById<TextView>(R.id.header_text).text.toString() })
        rows[1].findViewById<View>(R.id.clickable_layout).performClick()

        assertTrue(picker.isFinishing)
        // Tapping a bucket finishes the picker with RESULT_AWS_HOST and a wrapper naming the
        // bucket and carrying the secret key.
        assertEquals(SftpConnectionPickerActivity.RESULT_AWS_HOST, shadowOf(picker).resultCode)
        @Suppress("DEPRECATION")
        val bucket = shadowOf(picker).resultIntent.getSerializableExtra(SftpConnectionPickerActivity.EXTRA_AWS_HOST) as HostBucketWrapper
        assertEquals("photos", bucket.s3Connection.bucket.name)
        assertEquals(SECRET, bucket.s3Connection.secretKey)

        // Hands the picker's result to the main screen as the system would. The pane then browses
        // the photos bucket.
        shadowOf(main).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // The pane may not be ready yet, so any exception while reading it counts as not yet done.
        waitUntil { runCatching { paneListing(main.window.decorView) == listOf("2024") }.getOrDefault(false) }
    }

    @Test
    fun missingOrWrongKeysAreShownOnTheFieldsAndNoBucketListOpens() {
        val (picker, form) = openKeysScreen()
        picker.findViewById<View>(R.id.view_buckets_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // With empty fields, the access key field shows the required-field error.
        assertEquals(picker.getString(R.string.required_field), form.awsAttachingLayout.accessKeyLayout.error)

        form.awsAttachingLayout.editForAccessKey.setText(ACCESS)
        form.awsAttachingLayout.editForSecretKey.setText("not-the-secret")
        picker.findViewById<View>(R.id.view_buckets_button).performClick()
        // With a wrong secret, the error lands on the secret field. No bucket list appears and the
        // picker stays open.
        waitUntil { form.awsAttachingLayout.secretKeyLayout.error == picker.getString(R.string.aws_s3_secret_token_invalid) }
        assertEquals(null, picker.findViewById<View>(R.id.s3_buckets_recycler))
        assertFalse(picker.isFinishing)
    }

    @Test
    fun keysKeptByTheNewerScreenWithNoRegionPickedListTheBucketsHere() {
        val newerMain = openSftpSection()
        // A plain tap on the same row opens the newer credentials screen, where the keys are
        // entered and connected.
        tapRow(newerMain.window.decorView, R.id.hosts_list, "Amazon S3")
        val newer = Robolectric.buildActivity(SftpConnectionPickerActivity::class.java, shadowOf(newerMain).nextStartedActivityForResult.intent).setup().get()
        val newerForm = AwsEnterCredentialsBinding.bind(newer.findViewById<View>(R.id.cloud_action_bar).parent as View)
        newerForm.accessKeyEditText.setText(ACCESS)
        newerForm.secretTokenEditText.setText(SECRET)
        newerForm.footer.connectButton.performClick()
        waitUntil { (newer.findViewById<RecyclerView>(R.id.buckets_recycler)?.childCount ?: 0) == 2 }

        val (picker, _) = openKeysScreen()
        // No keys are typed here: the keys entered on the newer screen are enough to list both
        // buckets on this screen.
        picker.findViewById<View>(R.id.view_buckets_button).performClick()
        waitUntil { (picker.findViewById<RecyclerView>(R.id.s3_buckets_recycler)?.childCount ?: 0) == 2 }

        // The keys revoked since: the list shown again tells of the failure instead of showing no buckets.
        s3.addAccount(ACCESS, "revoked")
        // Pause and resume make the screen load the list again, now with keys the server no longer
        // accepts, and a network-error toast is shown.
        pickerController.pause().resume()
        waitUntil { ShadowToast.getTextOfLatestToast() == picker.getString(R.string.aws_network_error) }
    }

    @Test
    fun aNamedBucketIsPickedOnTheScreenRecreatedByARotation() {
        // The named bucket is picked without a list: the recreated picker finishes at once with
        // that bucket in its result.
        val (picker, form) = openKeysScreen(recreated = true)
        form.awsAttachingLayout.editForAccessKey.setText(ACCESS)
        form.awsAttachingLayout.editForSecretKey.setText(SECRET)
        form.specificBucketEdit.setText("photos")
        picker.findViewById<View>(R.id.view_buckets_button).performClick()
        waitUntil { picker.isFinishing }
        @Suppress("DEPRECATION")
        val bucket = shadowOf(picker).resultIntent.getSerializableExtra(SftpConnectionPickerActivity.EXTRA_AWS_HOST) as HostBucketWrapper
        assertEquals("photos", bucket.s3Connection.bucket.name)
    }

    companion object {
        /**
         * Keys registered on the local server in setUp and typed into the forms by the tests.
         */
        const val ACCESS = "AKIDSTANDIN0001"
        const val SECRET = "stand-in-secret-key"
    }
}
