package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.server.auditor.ssh.client.R;

/** Binding of the swivel_check merge layout: the front image and the check mark behind it. */
public final class SwivelCheckBinding implements ViewBinding {
    @NonNull
    private final ViewGroup rootView;

    @NonNull
    public final ImageView imageView;

    private SwivelCheckBinding(@NonNull ViewGroup rootView, @NonNull ImageView imageView) {
        this.rootView = rootView;
        this.imageView = imageView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** The layout is a merge: its views go straight into the parent. */
    @NonNull
    public static SwivelCheckBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        inflater.inflate(R.layout.swivel_check, parent);
        ImageView imageView = parent.findViewById(R.id.image_view);
        if (imageView == null) {
            throw new NullPointerException("Missing required view with ID: image_view");
        }
        return new SwivelCheckBinding(parent, imageView);
    }
}
