/*
 * Shows S3 buckets in a RecyclerView. Each BucketItem is either a bucket row wrapping a
 * HostBucketWrapper or a header row with no wrapper. getItemViewType takes the type from the item
 * (1 with a wrapper, -1 without), onCreateViewHolder chooses the header or bucket holder from it,
 * and onBindViewHolder binds the item at that position. Callers fill the list through getItems and
 * must notify the adapter themselves.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.services.s3.model.Bucket;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.HostBucketWrapper;
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment;

import java.util.ArrayList;
import java.util.List;

import app.viewbinding.BucketsRecyclerItemBinding;

import app.renvatix.model.ItemInteractListener;

import app.ui.holders.BaseItemViewHolder;
import app.ui.holders.BaseViewHolder;
import app.ui.holders.HeaderViewHolder;

public final class BucketsAdapter extends RecyclerView.Adapter<BaseViewHolder<BucketsAdapter.BucketItem>> {

    public static final BucketsAdapter.Companion companion = new Companion();

    /**
     * Passed to every bucket-row holder so its clicks reach the owner; header holders do not
     * receive it.
     */
    private final ItemInteractListener itemInteractListener;
    /**
     * Mutable backing list that getItems returns directly; the adapter itself never adds or
     * removes entries.
     */
    private final List<BucketItem> items;

    public BucketsAdapter(ItemInteractListener mOnItemInteractListener) {
        super();

        itemInteractListener = mOnItemInteractListener;
        items = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<BucketItem> holder, int position) {
        boolean withUpdate = false;

        BucketsAdapter.BucketItem item = items.get(position);
        holder.bind(item, withUpdate);
    }

    @Override
    public BaseViewHolder<BucketItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder<BucketItem> holder = null;
        // -1 is the header type from BucketItem.getViewType; any other type, 1 in practice, gets a
        // bucket row inflated through view binding.
        if (viewType == -1) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_header, parent, false);
            holder = new BucketsAdapter.BucketHeaderViewHolder(view);
        } else {
            BucketsRecyclerItemBinding binding = BucketsRecyclerItemBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false
            );

            ItemInteractListener listener = itemInteractListener;

            holder = new BucketsAdapter.BucketViewHolder(binding, listener);
        }

        return holder;
    }

    public final List<BucketItem> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }


    /**
     * One list row; the constructor sets only the wrapper, and getLabel returns the label that the
     * header holder shows.
     */
    public static final class BucketItem {
        private HostBucketWrapper wrapper;
        private String label;

        public BucketItem(HostBucketWrapper wrapper) {
            this.wrapper = wrapper;
        }

        public final String getLabel() {
            return label;
        }

        public final HostBucketWrapper getWrapper() {
            return wrapper;
        }

        /**
         * A null wrapper makes the item a header: new BucketItem(null) gives -1 and is bound by
         * BucketHeaderViewHolder.
         */
        public final int getViewType() {
            return wrapper != null ? 1 : -1;
        }
    }

    public static final class BucketViewHolder extends BaseItemViewHolder<BucketItem> {
        private final BucketsRecyclerItemBinding binding;

        public BucketViewHolder(BucketsRecyclerItemBinding binding, ItemInteractListener interactListener) {
            super(binding.getRoot(), interactListener);

            this.binding = binding;
        }

        /**
         * Walks item, wrapper, S3 connection and bucket to get the bucket name. If any link is
         * null the text becomes null, which clears text a recycled view may still show.
         */
        @Override
        protected void bindContent(BucketsAdapter.BucketItem item, boolean withUpdate) {
            TextView headerText = binding.headerText;

            String text = null;

            if(item != null) {
                HostBucketWrapper wrapper = item.getWrapper();

                if(wrapper != null) {
                    SftpFragment.S3Connection connection = wrapper.getS3Connection();

                    if(connection != null) {
                        Bucket bucket = connection.getBucket();

                        if(bucket != null) {
                            text = bucket.getName();
                        }
                    }
                }
            }

            headerText.setText(text);
        }

    }

    public static final class BucketHeaderViewHolder extends HeaderViewHolder<BucketItem> {

        public BucketHeaderViewHolder(View view) {
            super(view);
        }

        /**
         * Overrides bind directly and shows the item's label, or null for a null item.
         */
        @Override
        public void bind(BucketItem obj, boolean withUpdate) {
            TextView headerTextView = getHeaderText();

            headerTextView.setText(obj != null ? obj.getLabel() : null);
        }

    }

    public static final class Companion {
        private Companion() {
        }

    }
}
