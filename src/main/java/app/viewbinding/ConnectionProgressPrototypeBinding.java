/*
 * Holds typed references to the views of the connection_progress_prototype_layout layout so
 * callers avoid repeated id lookups. inflate builds the view tree from that layout, attaches it to
 * a parent if asked, and passes it to bind. bind looks up each required child by id in a fixed
 * order and stops at the first one that is absent, then either builds the binding or throws an
 * exception naming that id. All fields are final and are set once by the private constructor, so
 * an instance keeps pointing at the tree it was bound to.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.ConnectionProgressView;
import androidx.viewbinding.ViewBindings;

public final class ConnectionProgressPrototypeBinding {
  /**
   * Root of the bound tree, returned by getRoot. bind casts the view it is given to
   * ConstraintLayout, so a root of any other type fails with ClassCastException.
   */
  private final ConstraintLayout rootView;

  public final Flow actionsFlow;

  public final MaterialButton addFingerprintStep;

  public final MaterialButton addIdentityStep;

  public final MaterialButton addInteractiveStep;

  public final MaterialButton addKeyStep;

  public final MaterialButton addPasswordStep;

  public final AppCompatTextView close;

  public final ConnectionProgressView connectionProgressView;

  public final MaterialButton hideProgress;

  public final MaterialButton markFailedStep;

  public final MaterialButton markSuccessStep;

  public final MaterialButton showProgress;

  public final AppCompatTextView title;

  public final View topBarBackground;

  /**
   * Private so that instances come only from bind, which passes every argument only after its null
   * check has passed.
   */
  private ConnectionProgressPrototypeBinding(ConstraintLayout rootView,
      Flow actionsFlow, MaterialButton addFingerprintStep,
      MaterialButton addIdentityStep, MaterialButton addInteractiveStep,
      MaterialButton addKeyStep, MaterialButton addPasswordStep,
      AppCompatTextView close, ConnectionProgressView connectionProgressView,
      MaterialButton hideProgress, MaterialButton markFailedStep,
      MaterialButton markSuccessStep, MaterialButton showProgress,
      AppCompatTextView title, View topBarBackground) {
    this.rootView = rootView;
    this.actionsFlow = actionsFlow;
    this.addFingerprintStep = addFingerprintStep;
    this.addIdentityStep = addIdentityStep;
    this.addInteractiveStep = addInteractiveStep;
    this.addKeyStep = addKeyStep;
    this.addPasswordStep = addPasswordStep;
    this.close = close;
    this.connectionProgressView = connectionProgressView;
    this.hideProgress = hideProgress;
    this.markFailedStep = markFailedStep;
    this.markSuccessStep = markSuccessStep;
    this.showProgress = showProgress;
    this.title = title;
    this.topBarBackground = topBarBackground;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ConnectionProgressPrototypeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets parent supply layout parameters for the root,
    // and the root is then added by hand only when asked. With attachToParent true and a null
    // parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.connection_progress_prototype_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  public static ConnectionProgressPrototypeBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return and landing on the
    // exception code below. The lookup order decides which id is reported: if both close and title
    // were absent, the message would name close, which is checked first.
    missingId: {
      id = R.id.actions_flow;
      // findChildViewById searches the root's descendants rather than the root itself and returns
      // null when no view has the id. The result is assigned to the declared type, so a view of
      // another class under this id throws ClassCastException here.
      Flow actionsFlow = ViewBindings.findChildViewById(rootView, R.id.actions_flow);
      if (actionsFlow == null) {
        break missingId;
      }

      id = R.id.add_fingerprint_step;
      MaterialButton addFingerprintStep = ViewBindings.findChildViewById(rootView, R.id.add_fingerprint_step);
      if (addFingerprintStep == null) {
        break missingId;
      }

      id = R.id.add_identity_step;
      MaterialButton addIdentityStep = ViewBindings.findChildViewById(rootView, R.id.add_identity_step);
      if (addIdentityStep == null) {
        break missingId;
      }

      id = R.id.add_interactive_step;
      MaterialButton addInteractiveStep = ViewBindings.findChildViewById(rootView, R.id.add_interactive_step);
      if (addInteractiveStep == null) {
        break missingId;
      }

      id = R.id.add_key_step;
      MaterialButton addKeyStep = ViewBindings.findChildViewById(rootView, R.id.add_key_step);
      if (addKeyStep == null) {
        break missingId;
      }

      id = R.id.add_password_step;
      MaterialButton addPasswordStep = ViewBindings.findChildViewById(rootView, R.id.add_password_step);
      if (addPasswordStep == null) {
        break missingId;
      }

      id = R.id.close;
      AppCompatTextView close = ViewBindings.findChildViewById(rootView, R.id.close);
      if (close == null) {
        break missingId;
      }

      id = R.id.connection_progress_view;
      ConnectionProgressView connectionProgressView = ViewBindings.findChildViewById(rootView, R.id.connection_progress_view);
      if (connectionProgressView == null) {
        break missingId;
      }

      id = R.id.hide_progress;
      MaterialButton hideProgress = ViewBindings.findChildViewById(rootView, R.id.hide_progress);
      if (hideProgress == null) {
        break missingId;
      }

      id = R.id.mark_failed_step;
      MaterialButton markFailedStep = ViewBindings.findChildViewById(rootView, R.id.mark_failed_step);
      if (markFailedStep == null) {
        break missingId;
      }

      id = R.id.mark_success_step;
      MaterialButton markSuccessStep = ViewBindings.findChildViewById(rootView, R.id.mark_success_step);
      if (markSuccessStep == null) {
        break missingId;
      }

      id = R.id.show_progress;
      MaterialButton showProgress = ViewBindings.findChildViewById(rootView, R.id.show_progress);
      if (showProgress == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_bar_background;
      View topBarBackground = ViewBindings.findChildViewById(rootView, R.id.top_bar_background);
      if (topBarBackground == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded, so every field of the new binding is
      // non-null.
      return new ConnectionProgressPrototypeBinding((ConstraintLayout) rootView, actionsFlow,
          addFingerprintStep, addIdentityStep, addInteractiveStep, addKeyStep, addPasswordStep,
          close, connectionProgressView, hideProgress, markFailedStep, markSuccessStep,
          showProgress, title, topBarBackground);
    }
    // Reached only through a break, so id holds the failing lookup; getResourceName turns that
    // integer into its full package, type and entry name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view fails here, at bind time, rather than later at the first use of a
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
