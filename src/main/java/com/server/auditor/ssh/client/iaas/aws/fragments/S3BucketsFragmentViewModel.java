/*
 * Empty ViewModel with no state or behavior of its own.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments;

import androidx.lifecycle.ViewModel;

public final class S3BucketsFragmentViewModel extends ViewModel {
}
