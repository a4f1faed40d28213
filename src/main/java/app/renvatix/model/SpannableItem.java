package app.renvatix.model;

import com.server.auditor.ssh.client.models.Host;

/** A one-line entry showing a host's header text, such as an S3 bucket in the bucket list. */
public class SpannableItem extends ContainerItem {
    private final Host bucket;

    public SpannableItem(Host bucket) {
        this.bucket = bucket;
    }

    public Host getBucket() {
        return bucket;
    }

    @Override
    public int getViewType() {
        return 8;
    }
}
