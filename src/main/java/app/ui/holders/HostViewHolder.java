/*
 * Binds a host row: header text with search matches highlighted, an OS icon, and a status line
 * from HostFormatter. When the holder is not selectable, it also scans SessionManager's active
 * terminal connections for ones tied to this host. From those it sets a progress ring, the active
 * or inactive icon, an active status, and a button showing the connection count with a drop-down
 * arrow. setHighlightSequences affects the next bind, and the drag listener is attached once in
 * the constructor.
 */
package app.ui.holders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.Host;

import terminal.TerminalConnectionHolder;

import highlight.HighlightUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

import formatter.HostFormatter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.viewbinding.ItemHostBinding;

import app.renvatix.model.BaseContainerFragment;
import app.renvatix.model.HostClickListener;
import app.renvatix.model.HostContainer;
import app.renvatix.model.ItemInteractListener;

import selection.SelectionAware;

import icons.OsIcons;

public final class HostViewHolder extends SwivelHolder<HostContainer> implements SelectionAware {

    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private final ItemHostBinding binding;

    /**
     * In SFTP mode the connections button stays hidden even when the host has connections.
     */
    private BaseContainerFragment.DisplayMode selectionMode;
    /**
     * When true, connection status is skipped, so the row keeps the active icon and the
     * formatter's status text.
     */
    private boolean selectable;

    private HostFormatter spanFormatter = new HostFormatter();
    /**
     * Empty by default, in which case the highlight pass is skipped and the formatter receives an
     * empty array.
     */
    private String[] highlightSequences = new String[0];

    // Default-argument constructor: bit 0x10 of mask makes the drag listener null.
    public HostViewHolder(ItemHostBinding binding,
                          ItemInteractListener interactListener,
                          BaseContainerFragment.DisplayMode selectionMode,
                          boolean selectable,
                          View.OnDragListener dragListener,
                          int mask,
                          DefaultConstructorMarker marker) {
        this(binding, interactListener, selectionMode, selectable, (mask & 0x10) != 0 ? null : dragListener);
    }

    public HostViewHolder(@NotNull ItemHostBinding binding,
                          @NotNull ItemInteractListener interactListener,
                          @NotNull BaseContainerFragment.DisplayMode selectionMode,
                          boolean selectable,
                          @Nullable View.OnDragListener dragListener) {
        super(binding.getRoot(), interactListener);
        this.binding = binding;
        this.selectionMode = selectionMode;
        this.selectable = selectable;
        // A null listener clears any drag listener already set on the row view.
        itemView.setOnDragListener(dragListener);
    }

    public void setHighlightSequences(@NotNull String[] highlightSequences) {
        this.highlightSequences = highlightSequences;
    }

    @Override
    protected void bindItem(@NotNull HostContainer item, boolean isSelected) {
        Context context = itemView.getContext();
        Host host = item.getHost();

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(host.getHeaderText());
        // HighlightUtils returns the builder that is displayed, and it runs only when at least one
        // sequence is set.
        if (highlightSequences.length != 0) {
            spanBuilder = HighlightUtils.highlight(highlightSequences, spanBuilder);
        }
        binding.headerText.setText(spanBuilder);
        // The active icon is set first; updateConnectionStatus may swap it for the inactive one
        // when the host has no connections.
        Drawable icon = OsIcons.forOsModelType(host.getOsModelType()).getActiveIcon(context);
        binding.hostIcon.getRoot().setImageDrawable(icon);

        // The formatter gets a copy of the array, so any changes it makes to the array elements do
        // not reach the holder's own array.
        SpannableStringBuilder formatSpannable = spanFormatter.format(host,
                Arrays.copyOf(highlightSequences, highlightSequences.length));
        binding.statusText.setText(formatSpannable);
        // An empty status hides the line (GONE) so the row collapses; when connections exist, the
        // text is later replaced by the active string.
        if (TextUtils.isEmpty(formatSpannable)) {
            binding.statusText.setVisibility(View.GONE);
        } else {
            binding.statusText.setVisibility(View.VISIBLE);
        }
        if (!selectable) {
            updateConnectionStatus(host);
        }
    }

    /**
     * Keeps only the connections whose host id equals this host's id; a connection with a null
     * host id never matches.
     */
    private void updateConnectionStatus(@NotNull Host host) {
        Context context = itemView.getContext();

        Iterable<?> connections = SessionManager.getInstance().getActiveTerminalConnection();
        ArrayList<ActiveConnection> connectionsByHostId = new ArrayList<>();

        for (Object entry : connections) {
            ActiveConnection connection = (ActiveConnection) entry;
            Long connectionHostId = connection.getHostId();

            final boolean hostPredicate = connectionHostId != null && connectionHostId == host.getId();
            if (hostPredicate) {
                connectionsByHostId.add(connection);
            }
        }

        boolean hasHostConnections = (!connectionsByHostId.isEmpty());
        // A connection counts as disconnected when its holder exists but has no session, or has a
        // session that is not connected; a connection with no holder counts as neither
        // disconnected nor connected.
        boolean disconnectedSessionsExists = hasHostConnections && connectionsByHostId
                    .stream()
                    .anyMatch(
                            connection -> {
                                TerminalConnectionHolder connectionHolder = SessionManager
                                        .getInstance()
                                        .getTerminalConnectionHolder((int)connection.getId());
                                    return connectionHolder != null && (
                                            connectionHolder.getSession() == null || (
                                                connectionHolder.getSession() != null && !connectionHolder.getSession().isConnected()
                                            )
                                    );
                            }
                    );
        boolean connectedSessionExists = hasHostConnections && connectionsByHostId.stream().anyMatch(
                connection -> {
                    TerminalConnectionHolder terminalConnectionHolder = SessionManager.getInstance()
                            .getTerminalConnectionHolder((int)connection.getId());
                    return terminalConnectionHolder != null && terminalConnectionHolder.getSession() != null && terminalConnectionHolder.getSession().isConnected();
                }
        );

        int connectionsSize = connectionsByHostId.size();
        Drawable icon;
        // With no connections, the progress ring is stopped and hidden and the inactive icon is
        // shown, while the status line keeps what bindItem set.
        if (connectionsSize == 0) {
            boolean isProgressVisible = binding.roundRectProgress.getVisibility() == View.VISIBLE;
            if (isProgressVisible) {
                binding.roundRectProgress.setIndeterminate(false);
                binding.roundRectProgress.setVisibility(View.GONE);
            }
            icon = OsIcons.forOsModelType(host.getOsModelType()).getInactiveIcon(context);
            binding.hostIcon.getRoot().setImageDrawable(icon);
        } else {
            // Any disconnected session shows an indeterminate ring unless it is already animating.
            // For example, with one connected session and one without a session the ring shows,
            // and with both connected it is hidden; if every connection lacks a holder, the ring
            // is left as it was.
            if (disconnectedSessionsExists && !binding.roundRectProgress.isAnimating()) {
                if (binding.roundRectProgress.getVisibility() != View.VISIBLE) {
                    binding.roundRectProgress.setVisibility(View.VISIBLE);
                }
                binding.roundRectProgress.setIndeterminate(true);
            } else if (connectedSessionExists && !disconnectedSessionsExists) {
                boolean isProgressVisible = binding.roundRectProgress.getVisibility() == View.VISIBLE;
                if (isProgressVisible) {
                    binding.roundRectProgress.setIndeterminate(false);
                    binding.roundRectProgress.setVisibility(View.GONE);
                }
            }

            // Any matching connection, live or not, gives the active icon and replaces the status
            // text with the active string.
            icon = OsIcons.forOsModelType(host.getOsModelType()).getActiveIcon(context);
            binding.hostIcon.getRoot().setImageDrawable(icon);
            binding.statusText.setText(R.string.active);
            binding.statusText.setVisibility(View.VISIBLE);
        }

        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if (connectionsSize == 0 || selectionMode == BaseContainerFragment.DisplayMode.SFTP) {
            binding.connectionsButton.setVisibility(View.INVISIBLE);

        } else {
            String connectionsSizeText = String.valueOf(connectionsSize);
            // For example, 3 connections produce "3a", and the span from index 1 to 2 covers the
            // trailing character.
            String connectionsStringForSpannable = connectionsSizeText + "a";
            SpannableString spannableString = new SpannableString(connectionsStringForSpannable);
            Drawable arrow = ContextCompat.getDrawable(itemView.getContext(),
                    R.drawable.ic_arrow_drop_down_black_24dp);
            // Throws NullPointerException if the drawable resource cannot be loaded.
            Objects.requireNonNull(arrow);
            // The arrow's top edge sits 10 pixels down while its bottom stays at the intrinsic
            // height, so it is drawn 10 pixels shorter than its intrinsic height.
            arrow.setBounds(0, 10, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(arrow);
            // The placeholder character after the count is replaced by the arrow image.
            spannableString.setSpan(imageSpan, connectionsSizeText.length(),
                    connectionsSizeText.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            binding.connectionsButton.setText(spannableString);
            binding.connectionsButton.setVisibility(View.VISIBLE);
            // Each bind sets a new HostClickListener for this host on the button, replacing the
            // previous one.
            binding.connectionsButton.setOnClickListener(new HostClickListener(host));
        }
    }
}
