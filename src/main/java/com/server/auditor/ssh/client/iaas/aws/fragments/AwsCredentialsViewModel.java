/*
 * Loads the stored AWS access key, secret key, bucket and region into LiveData when it is
 * constructed, and writes new values back for EC2 or S3 use. Values are stored as UTF-8 bytes
 * under fixed storage keys shared by the constructor and both keep methods. A missing entry reads
 * as an empty byte array and becomes an empty string. The keep methods write storage only and
 * leave the LiveData unchanged, while clearAwsCredentials removes the stored keys through
 * AwsDialogHelper and blanks every LiveData.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.amazonaws.regions.Regions;
import com.server.auditor.ssh.client.app.AppStorage;

import java.nio.charset.Charset;

import app.keys.storage.KeyValueStorage;

import kotlin.text.Charsets;

public final class AwsCredentialsViewModel extends ViewModel {

    /**
     * These LiveData objects are filled from storage in the constructor and set to empty strings
     * by clearAwsCredentials; callers can also set them, since they are returned as mutable.
     */
    private final MutableLiveData<String> accessKeyLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> secretKeyLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> regionLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> specificBucketLiveData = new MutableLiveData<>();

    /**
     * This flag starts true and clearAwsCredentials resets it to true; callers read and set it,
     * and this class never acts on it.
     */
    private boolean isKeepCredentials = true;

    public AwsCredentialsViewModel() {
        final KeyValueStorage keyValueStorage = AppStorage.getInstance().getKeyValueStorage();
        // Each read passes an empty byte array as the default, so an absent entry gives "" rather
        // than null.
        final String currentAccessKey = new String(
                keyValueStorage.get("6150B9DD15CA7CE6C1BE16FFDD83", new byte[0]),
                Charsets.UTF_8
        );
        final String currentSecretKey = new String(
                keyValueStorage.get("617F64535997E3A43AE129A5C868", new byte[0]),
                Charsets.UTF_8
        );
        final String currentBucket = new String(
                keyValueStorage.get("6177735F73335F6275636B65745F6E616D65", new byte[0]),
                Charsets.UTF_8
        );
        final String currentRegion = new String(
                keyValueStorage.get("6177735F73335F726567696F6E5F6E616D65", new byte[0]),
                Charsets.UTF_8
        );

        accessKeyLiveData.setValue(currentAccessKey);
        secretKeyLiveData.setValue(currentSecretKey);
        specificBucketLiveData.setValue(currentBucket);

        // An empty stored region falls back to the SDK's default region name, so the region is
        // never empty right after construction.
        if (!TextUtils.isEmpty(currentRegion)) {
            regionLiveData.setValue(currentRegion);
        } else {
            regionLiveData.setValue(Regions.DEFAULT_REGION.getName());
        }
    }

    /**
     * Unlike the constructor, this sets the region to "" rather than to the default region.
     */
    public final void clearAwsCredentials() {
        AwsDialogHelper.removeAwsKeys();

        accessKeyLiveData.setValue("");
        secretKeyLiveData.setValue("");
        regionLiveData.setValue("");
        specificBucketLiveData.setValue("");

        isKeepCredentials = true;
    }

    /**
     * Writes the access key, secret and region under the keys the constructor reads. The bucket
     * entry is left alone, so a bucket stored earlier stays. A null argument throws at getBytes
     * before anything after it is written.
     */
    public final void keepAwsEc2Credentials(String accessKeyPlain, String secretTokenPlain, String regionNamePlain) {
        KeyValueStorage keyValueStorage = AppStorage.getInstance().getKeyValueStorage();
        Charset charset = Charsets.UTF_8;

        byte[] accessKeyBytes = accessKeyPlain.getBytes(charset);
        keyValueStorage.put("6150B9DD15CA7CE6C1BE16FFDD83", accessKeyBytes);

        byte[] secretTokenBytes = secretTokenPlain.getBytes(charset);
        keyValueStorage.put("617F64535997E3A43AE129A5C868", secretTokenBytes);

        byte[] regionNameBytes = regionNamePlain.getBytes(charset);
        keyValueStorage.put("6177735F73335F726567696F6E5F6E616D65", regionNameBytes);
    }

    /**
     * Writes the same entries as keepAwsEc2Credentials plus the bucket name, in the order access
     * key, secret, bucket, region.
     */
    public final void keepAwsS3Credentials(String accessKeyPlain, String secretTokenPlain, String bucketNamePlain, String regionNamePlain) {
        KeyValueStorage keyValueStorage = AppStorage.getInstance().getKeyValueStorage();
        Charset charset = Charsets.UTF_8;

        byte[] accessKeyBytes = accessKeyPlain.getBytes(charset);
        keyValueStorage.put("6150B9DD15CA7CE6C1BE16FFDD83", accessKeyBytes);

        byte[] secretTokenBytes = secretTokenPlain.getBytes(charset);
        keyValueStorage.put("617F64535997E3A43AE129A5C868", secretTokenBytes);

        byte[] bucketNameBytes = bucketNamePlain.getBytes(charset);
        keyValueStorage.put("6177735F73335F6275636B65745F6E616D65", bucketNameBytes);

        byte[] regionNameBytes = regionNamePlain.getBytes(charset);
        keyValueStorage.put("6177735F73335F726567696F6E5F6E616D65", regionNameBytes);
    }

    public final MutableLiveData<String> getAccessKeyLiveData() {
        return accessKeyLiveData;
    }

    public final MutableLiveData<String> getRegionLiveData() {
        return regionLiveData;
    }

    public final MutableLiveData<String> getSecretKeyLiveData() {
        return secretKeyLiveData;
    }

    public final MutableLiveData<String> getSpecificBucketLiveData() {
        return specificBucketLiveData;
    }

    public final boolean isKeepCredentials() {
        return isKeepCredentials;
    }

    public final void setKeepCredentials(boolean isKeepCredentials) {
        this.isKeepCredentials = isKeepCredentials;
    }
}
