/*
 * Base for the list row holders: adds to RecyclerView.ViewHolder one abstract bind that takes the
 * item and its checked state.
 */
package app.ui.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NotNull View itemView) {
        super(itemView);
    }
    public abstract void bind(T item, boolean isChecked);
}
