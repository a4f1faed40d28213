/*
 * Binds the end_of_trial_screen layout: inflate builds the tree and passes it to bind, which looks
 * up each required child in a fixed order and throws an exception naming the first absent id. Four
 * children are included sub-layouts. For each of these, bind finds the container view and passes
 * it to that sub-layout's own binding class, so this binding exposes nested bindings in place of
 * raw views for them. Every lookup here is checked, so all fields of a returned instance are
 * non-null.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.server.auditor.ssh.client.R;
import androidx.viewbinding.ViewBindings;

public final class EndOfTrialScreenBinding {
  /**
   * Root, cast from the view given to bind; a root that is not a ConstraintLayout throws
   * ClassCastException.
   */
  private final ConstraintLayout rootView;

  public final AppCompatImageView backButton;

  public final View bottomDivider;

  public final ConstraintLayout bottomPanel;

  /**
   * Nested binding for the business_trial_plan_bottom_part include, so the views inside it are
   * reached through this object.
   */
  public final BusinessTrialPlanBottomBinding businessTrialPlanBottomPart;

  public final TabLayout dotIndicator;

  public final Guideline endGuide;

  public final TextView expiredPlanTypeInfo;

  public final ViewPager2 planCardsCarousel;

  public final ProPlanBottomBinding proPlanBottomPart;

  public final Guideline startGuide;

  public final StarterPlanBottomBinding starterPlanBottomPart;

  /**
   * Filled from the view with id team_trial_plan_bottom_part.
   */
  public final IxteLixPlanBottomBinding ixteLixPlanBottomPart;

  public final TextView title;

  public final Guideline topGuide;

  private EndOfTrialScreenBinding(ConstraintLayout rootView,
      AppCompatImageView backButton, View bottomDivider,
      ConstraintLayout bottomPanel,
      BusinessTrialPlanBottomBinding businessTrialPlanBottomPart,
      TabLayout dotIndicator, Guideline endGuide,
      TextView expiredPlanTypeInfo, ViewPager2 planCardsCarousel,
      ProPlanBottomBinding proPlanBottomPart, Guideline startGuide,
      StarterPlanBottomBinding starterPlanBottomPart,
      IxteLixPlanBottomBinding ixteLixPlanBottomPart, TextView title,
      Guideline topGuide) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bottomDivider = bottomDivider;
    this.bottomPanel = bottomPanel;
    this.businessTrialPlanBottomPart = businessTrialPlanBottomPart;
    this.dotIndicator = dotIndicator;
    this.endGuide = endGuide;
    this.expiredPlanTypeInfo = expiredPlanTypeInfo;
    this.planCardsCarousel = planCardsCarousel;
    this.proPlanBottomPart = proPlanBottomPart;
    this.startGuide = startGuide;
    this.starterPlanBottomPart = starterPlanBottomPart;
    this.ixteLixPlanBottomPart = ixteLixPlanBottomPart;
    this.title = title;
    this.topGuide = topGuide;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static EndOfTrialScreenBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching by hand lets the root get layout parameters from parent; with
    // attachToParent true and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.end_of_trial_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  public static EndOfTrialScreenBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // A failed lookup breaks to the throw below the block. For example, if back_button exists but
    // bottom_divider does not, id equals R.id.bottom_divider at the break, and that name is
    // reported.
    missingId: {
      id = R.id.back_button;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, R.id.back_button);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, R.id.bottom_divider);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.bottom_panel;
      ConstraintLayout bottomPanel = ViewBindings.findChildViewById(rootView, R.id.bottom_panel);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.business_trial_plan_bottom_part;
      // The included layout is first found as a plain View, so that its null check uses this
      // method's missing-id message; only then is it passed to the nested bind.
      View businessTrialPlanBottomPart = ViewBindings.findChildViewById(rootView, R.id.business_trial_plan_bottom_part);
      if (businessTrialPlanBottomPart == null) {
        break missingId;
      }
      // The nested bind runs at once, so any exception it raises for its own children leaves this
      // method before the later lookups run.
      BusinessTrialPlanBottomBinding businessTrialPlanBottomPartBinding = BusinessTrialPlanBottomBinding.bind(businessTrialPlanBottomPart);

      id = R.id.dot_indicator;
      TabLayout dotIndicator = ViewBindings.findChildViewById(rootView, R.id.dot_indicator);
      if (dotIndicator == null) {
        break missingId;
      }

      id = R.id.end_guide;
      Guideline endGuide = ViewBindings.findChildViewById(rootView, R.id.end_guide);
      if (endGuide == null) {
        break missingId;
      }

      id = R.id.expired_plan_type_info;
      TextView expiredPlanTypeInfo = ViewBindings.findChildViewById(rootView, R.id.expired_plan_type_info);
      if (expiredPlanTypeInfo == null) {
        break missingId;
      }

      id = R.id.plan_cards_carousel;
      ViewPager2 planCardsCarousel = ViewBindings.findChildViewById(rootView, R.id.plan_cards_carousel);
      if (planCardsCarousel == null) {
        break missingId;
      }

      id = R.id.pro_plan_bottom_part;
      View proPlanBottomPart = ViewBindings.findChildViewById(rootView, R.id.pro_plan_bottom_part);
      if (proPlanBottomPart == null) {
        break missingId;
      }
      ProPlanBottomBinding proPlanBottomPartBinding = ProPlanBottomBinding.bind(proPlanBottomPart);

      id = R.id.start_guide;
      Guideline startGuide = ViewBindings.findChildViewById(rootView, R.id.start_guide);
      if (startGuide == null) {
        break missingId;
      }

      id = R.id.starter_plan_bottom_part;
      View starterPlanBottomPart = ViewBindings.findChildViewById(rootView, R.id.starter_plan_bottom_part);
      if (starterPlanBottomPart == null) {
        break missingId;
      }
      StarterPlanBottomBinding starterPlanBottomPartBinding = StarterPlanBottomBinding.bind(starterPlanBottomPart);

      id = R.id.team_trial_plan_bottom_part;
      // The id here differs from the field and local name; renaming either side does not change
      // which view is bound.
      View ixteLixPlanBottomPart = ViewBindings.findChildViewById(rootView, R.id.team_trial_plan_bottom_part);
      if (ixteLixPlanBottomPart == null) {
        break missingId;
      }
      IxteLixPlanBottomBinding ixteLixPlanBottomPartBinding = IxteLixPlanBottomBinding.bind(ixteLixPlanBottomPart);

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_guide;
      Guideline topGuide = ViewBindings.findChildViewById(rootView, R.id.top_guide);
      if (topGuide == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups passed, so every field is non-null.
      return new EndOfTrialScreenBinding((ConstraintLayout) rootView, backButton, bottomDivider,
          bottomPanel, businessTrialPlanBottomPartBinding, dotIndicator, endGuide,
          expiredPlanTypeInfo, planCardsCarousel, proPlanBottomPartBinding, startGuide,
          starterPlanBottomPartBinding, ixteLixPlanBottomPartBinding, title, topGuide);
    }
    // Only a break reaches this line, so id is the first required view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
