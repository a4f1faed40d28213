/*
 * Wires a list row's header, footer, icon, checker and progress views, and sends flip-area taps,
 * clicks and long clicks to an ItemInteractListener along with the row's adapter position. Each
 * event carries a BucketHolderInfo callback built by createCallback. When the listener invokes
 * that callback with a checked state and a duration, the holder runs a FlipAnimation between the
 * icon and checker views. bind is final: subclasses fill their content in bindContent, and the
 * base then shows either the icon or the checker to match the checked flag.
 */
package app.ui.holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;

import animation.FlipAnimation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.renvatix.model.BucketHolderInfo;
import app.renvatix.model.ItemInteractListener;

public abstract class BaseItemViewHolder<T> extends BaseViewHolder<T> {

    private TextView headerText;
    private TextView footerText;
    private ImageView iconImage;
    private View checkerImage;
    private View gridProgressView;
    /**
     * Holds the flip most recently started through a callback, so that setChecked(false) can stop
     * it; it is null until the first flip.
     */
    private FlipAnimation flipAnimation;
    private boolean checked;

    public BaseItemViewHolder(View view, @Nullable ItemInteractListener interactListener) {
        super(view);

        setHeaderText((TextView) view.findViewById(R.id.header_text));
        setFooterText((TextView) view.findViewById(R.id.footer_text));
        setIconImage((ImageView) view.findViewById(R.id.icon_image));
        setCheckerImage(view.findViewById(R.id.checkerImage));
        gridProgressView = view.findViewById(R.id.gridProgressView);

        // Rows without the flip area return here before any listener is set, so the clickable
        // layout's click and long-click handlers are attached only on rows that have the flip
        // area.
        if (view.findViewById(R.id.checkLayoutFlipAnimation) == null) return;
        view.findViewById(R.id.checkLayoutFlipAnimation).setOnClickListener(
                view1 -> onFlipClick(interactListener, view1));

        // The clickable layout is used without a null check, so any layout that has the flip area
        // also needs a clickable_layout view.
        View clickableLayout = view.findViewById(R.id.clickable_layout);
        clickableLayout.setOnClickListener(
                view1 -> onClick(interactListener, view1));
        clickableLayout.setOnLongClickListener(
                v -> onLongClick(interactListener, v));

    }

    /**
     * Builds a new FlipAnimation on each call and replaces the stored one, then runs it on the
     * front view's parent, which has to be a ViewGroup for the cast to succeed.
     */
    private void startFlipAnimation(@NotNull View viewFront,
                                    @NotNull View viewBack,
                                    boolean isChecked,
                                    long animationDuration) {
        flipAnimation = new FlipAnimation(viewFront, viewBack);
        flipAnimation.setDuration(animationDuration);
        setChecked(isChecked);
        ((ViewGroup) viewFront.getParent()).startAnimation(flipAnimation);
    }

    /**
     * A position of -1 (RecyclerView.NO_POSITION) means the holder is not bound to an adapter
     * position, so the tap is dropped.
     */
    private void onFlipClick(@Nullable ItemInteractListener interactListener, @NotNull View view) {
        int position = getBindingAdapterPosition();
        if (interactListener == null || position == -1) return;
        BucketHolderInfo callBack = createCallback(getIconImage(), getCheckerImage());
        interactListener.onItemFlipClick(position, callBack);
    }

    private void onClick(@Nullable ItemInteractListener interactListener, @NotNull View view) {
        int position = getBindingAdapterPosition();
        if (interactListener == null || position < 0) return;
        BucketHolderInfo callBack = createCallback(getIconImage(), getCheckerImage());
        interactListener.onItemClick(getBindingAdapterPosition(), callBack);
    }

    /**
     * Returns false when there is no listener or no position, so the long press is not consumed;
     * otherwise the listener's result decides, and it always receives null as its second argument.
     */
    private boolean onLongClick(@Nullable ItemInteractListener interactListener, @NotNull View view) {
        int position = getBindingAdapterPosition();
        if (interactListener == null || position == -1) return false;
        BucketHolderInfo callBack = createCallback(getIconImage(), getCheckerImage());
        return interactListener.onItemLongClick(position, null, callBack);
    }

    /**
     * Content is bound first, then the icon and checker visibility is set from isItemChecked,
     * which overrides whatever bindContent set on those two views. For example, true hides the
     * icon (GONE) and shows the checker, and false on a recycled row also stops a running flip.
     */
    @Override
    public final void bind(T item, boolean isItemChecked) {
        bindContent(item, isItemChecked);

        setChecked(isItemChecked);
        if (isItemChecked) {
            getIconImage().setVisibility(View.GONE);
            getCheckerImage().setVisibility(View.VISIBLE);
        } else {
            getIconImage().setVisibility(View.VISIBLE);
            getCheckerImage().setVisibility(View.GONE);
        }
    }

    /**
     * Only an uncheck stops the stored animation; checking leaves any running flip alone.
     */
    public void setChecked(boolean isChecked) {
        if (!isChecked && flipAnimation != null) {
            flipAnimation.stop();
        }

        this.checked = isChecked;
    }

    /**
     * The returned callback captures the two views passed here, and the listener decides when to
     * call it; each call starts a new flip with the checked state and duration it passes.
     */
    @NotNull BucketHolderInfo createCallback(@NotNull View viewFront, @NotNull View viewBack) {
        BaseItemViewHolder holder = this;
        return (isChecked, animationDuration) ->
                holder.startFlipAnimation(viewFront, viewBack, isChecked, animationDuration);
    }

    /**
     * Subclass hook that bind calls before it applies the checked visibility to the icon and
     * checker.
     */
    protected abstract void bindContent(T item, boolean isChecked);

    public View getCheckerImage() {
        return checkerImage;
    }

    public TextView getFooterText() {
        return footerText;
    }

    public TextView getHeaderText() {
        return headerText;
    }

    public ImageView getIconImage() {
        return iconImage;
    }

    public View getGridProgressView() {
        return gridProgressView;
    }

    public void setCheckerImage(View checkerImage) {
        this.checkerImage = checkerImage;
    }

    public void setFooterText(TextView footerText) {
        this.footerText = footerText;
    }

    public void setHeaderText(TextView headerText) {
        this.headerText = headerText;
    }

    public void setIconImage(ImageView iconImage) {
        this.iconImage = iconImage;
    }
}
