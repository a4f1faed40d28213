/*
 * Exposes LiveData for a SubscriptionPresenter that the constructor sets to null. Observers
 * receive null until another caller sets a value.
 */
package com.server.auditor.ssh.client.navigation;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import billing.SubscriptionPresenter;

public class NavHeaderViewModel extends ViewModel {

    private MutableLiveData<SubscriptionPresenter> mBillingHelperMutableLiveData = new MutableLiveData<>();

    public NavHeaderViewModel() {
        loadUsers();
    }

    private void loadUsers() {
        mBillingHelperMutableLiveData.setValue(null);
    }

    public MutableLiveData<SubscriptionPresenter> getBillingHelperMutableLiveData() {
        return mBillingHelperMutableLiveData;
    }
}
