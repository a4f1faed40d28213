/*
 * Binds the multiple_group_sharing_process_layout layout, which has a ConstraintLayout root and
 * five required children. inflate creates the tree and passes it to bind, which looks up each
 * child in order and throws an exception naming the first one that is absent. Every field of a
 * returned instance is therefore non-null.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.server.auditor.ssh.client.R;
import androidx.viewbinding.ViewBindings;

public final class MultipleGroupSharingProcessBinding {
  private final ConstraintLayout rootView;

  public final View backgroundCircleGradient;

  public final View centerAnchor;

  public final ProgressWheel checkingProgress;

  /**
   * Filled from the guide1 id rather than from an id that matches the field name.
   */
  public final Guideline guideline;

  public final AppCompatTextView title;

  private MultipleGroupSharingProcessBinding(ConstraintLayout rootView,
      View backgroundCircleGradient, View centerAnchor,
      ProgressWheel checkingProgress, Guideline guideline,
      AppCompatTextView title) {
    this.rootView = rootView;
    this.backgroundCircleGradient = backgroundCircleGradient;
    this.centerAnchor = centerAnchor;
    this.checkingProgress = checkingProgress;
    this.guideline = guideline;
    this.title = title;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static MultipleGroupSharingProcessBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root get layout parameters from it, while attaching stays a
    // separate, optional step; a true attachToParent with a null parent fails in addView.
    View root = inflater.inflate(R.layout.multiple_group_sharing_process_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MultipleGroupSharingProcessBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // A failed lookup breaks to the throw below. For example, if background_circle_gradient is
    // found but center_anchor is absent, id is R.id.center_anchor at the break.
    missingId: {
      id = R.id.background_circle_gradient;
      View backgroundCircleGradient = ViewBindings.findChildViewById(rootView, R.id.background_circle_gradient);
      if (backgroundCircleGradient == null) {
        break missingId;
      }

      id = R.id.center_anchor;
      View centerAnchor = ViewBindings.findChildViewById(rootView, R.id.center_anchor);
      if (centerAnchor == null) {
        break missingId;
      }

      id = R.id.checking_progress;
      // The assignment checks the found view's class, so a view of another type under this id
      // throws ClassCastException.
      ProgressWheel checkingProgress = ViewBindings.findChildViewById(rootView, R.id.checking_progress);
      if (checkingProgress == null) {
        break missingId;
      }

      id = R.id.guide1;
      Guideline guideline = ViewBindings.findChildViewById(rootView, R.id.guide1);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        break missingId;
      }

      return new MultipleGroupSharingProcessBinding((ConstraintLayout) rootView,
          backgroundCircleGradient, centerAnchor, checkingProgress, guideline, title);
    }
    // Only a break reaches here, so id is the first required view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
