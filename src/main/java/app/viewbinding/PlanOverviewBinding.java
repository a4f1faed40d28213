/*
 * Binds the plan_overview layout, whose root is a NestedScrollView. inflate creates the tree and
 * passes it to bind, which checks the required views in a fixed order and breaks to a shared throw
 * at the first one that is absent. bind also looks up seven views without a check, so those fields
 * may be null. Six included sub-layouts are wrapped in their own binding classes: three are
 * required and always bound, and three are bound only when their view is found. innerScrollView
 * and getRoot return the same object.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.server.auditor.ssh.client.R;
import androidx.viewbinding.ViewBindings;

public final class PlanOverviewBinding {
  /**
   * The same instance as innerScrollView, because the constructor is given the cast root in both
   * positions.
   */
  private final NestedScrollView rootView;

  public final Guideline bottomGuide;

  public final ContentLoadingProgressBar contentLoadingProgress;

  public final DialogTitleBinding dialogTitle;

  public final TabLayout dotIndicator;

  public final Guideline endGuide;

  public final FeatureComparingCardBinding featureComparingCard;

  public final FooterCardBinding footerCard;

  /**
   * May be null, because the inner_end_guide lookup is not checked.
   */
  public final Guideline innerEndGuide;

  /**
   * May be null, because the inner_start_guide lookup is not checked.
   */
  public final Guideline innerStartGuide;

  /**
   * Not a child lookup: it is the root cast to NestedScrollView.
   */
  public final NestedScrollView innerScrollView;

  public final TextView planOverviewDescription;

  /**
   * May be null, because the plan_overview_pages_container lookup is not checked.
   */
  public final ConstraintLayout planOverviewPagesContainer;

  public final ViewPager2 planViewPager;

  /**
   * Null when the pro_plan_overview_horizontal_page view is absent, since bind wraps that view
   * only when it is found.
   */
  public final ProPlanOverviewHorizontalPageBinding proPlanOverviewHorizontalPage;

  public final Guideline startGuide;

  /**
   * Null when static_hobby_plan_page is absent. When it is present,
   * HobbyPlanOverviewPageBinding.bind applies its own required checks, and any failure there
   * propagates out of this bind.
   */
  public final HobbyPlanOverviewPageBinding staticHobbyPlanPage;

  /**
   * Null when static_pro_plan_page is absent; otherwise it is built by
   * StaticProPlanPageBinding.bind on that view.
   */
  public final StaticProPlanPageBinding staticProPlanPage;

  /**
   * May be null, because the tablet_static_plan_pages_flow lookup is not checked.
   */
  public final Flow tabletStaticPlanPagesFlow;

  public final Guideline topGuide;

  private PlanOverviewBinding(NestedScrollView rootView, Guideline bottomGuide,
      ContentLoadingProgressBar contentLoadingProgress,
      DialogTitleBinding dialogTitle, TabLayout dotIndicator,
      Guideline endGuide, FeatureComparingCardBinding featureComparingCard,
      FooterCardBinding footerCard, Guideline innerEndGuide,
      Guideline innerStartGuide, NestedScrollView innerScrollView,
      TextView planOverviewDescription,
      ConstraintLayout planOverviewPagesContainer, ViewPager2 planViewPager,
      ProPlanOverviewHorizontalPageBinding proPlanOverviewHorizontalPage,
      Guideline startGuide, HobbyPlanOverviewPageBinding staticHobbyPlanPage,
      StaticProPlanPageBinding staticProPlanPage,
      Flow tabletStaticPlanPagesFlow, Guideline topGuide) {
    this.rootView = rootView;
    this.bottomGuide = bottomGuide;
    this.contentLoadingProgress = contentLoadingProgress;
    this.dialogTitle = dialogTitle;
    this.dotIndicator = dotIndicator;
    this.endGuide = endGuide;
    this.featureComparingCard = featureComparingCard;
    this.footerCard = footerCard;
    this.innerEndGuide = innerEndGuide;
    this.innerStartGuide = innerStartGuide;
    this.innerScrollView = innerScrollView;
    this.planOverviewDescription = planOverviewDescription;
    this.planOverviewPagesContainer = planOverviewPagesContainer;
    this.planViewPager = planViewPager;
    this.proPlanOverviewHorizontalPage = proPlanOverviewHorizontalPage;
    this.startGuide = startGuide;
    this.staticHobbyPlanPage = staticHobbyPlanPage;
    this.staticProPlanPage = staticProPlanPage;
    this.tabletStaticPlanPagesFlow = tabletStaticPlanPagesFlow;
    this.topGuide = topGuide;
  }

  public NestedScrollView getRoot() {
    return rootView;
  }

  public static PlanOverviewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root get layout parameters from it, and the root is added by hand
    // only when asked; a true attachToParent with a null parent fails in addView.
    View root = inflater.inflate(R.layout.plan_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PlanOverviewBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception;
    // optional views are not checked.
    int id;
    // Each failed required lookup breaks to the throw below. For example, if bottom_guide is found
    // but content_loading_progress is not, id is R.id.content_loading_progress at the break.
    missingId: {
      id = R.id.bottom_guide;
      Guideline bottomGuide = ViewBindings.findChildViewById(rootView, R.id.bottom_guide);
      if (bottomGuide == null) {
        break missingId;
      }

      id = R.id.content_loading_progress;
      ContentLoadingProgressBar contentLoadingProgress = ViewBindings.findChildViewById(rootView, R.id.content_loading_progress);
      if (contentLoadingProgress == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      // The included title is found as a plain View first, so that its null check uses this
      // method's missing-id message before the nested bind runs.
      View dialogTitle = ViewBindings.findChildViewById(rootView, R.id.dialog_title);
      if (dialogTitle == null) {
        break missingId;
      }
      // The nested bind runs at once, so any exception it throws leaves this method before the
      // later lookups run.
      DialogTitleBinding dialogTitleBinding = DialogTitleBinding.bind(dialogTitle);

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

      id = R.id.feature_comparing_card;
      View featureComparingCard = ViewBindings.findChildViewById(rootView, R.id.feature_comparing_card);
      if (featureComparingCard == null) {
        break missingId;
      }
      // Same pattern as the dialog title: the lookup is required, and the nested binding is built
      // only after the null check passes.
      FeatureComparingCardBinding featureComparingCardBinding = FeatureComparingCardBinding.bind(featureComparingCard);

      id = R.id.footer_card;
      View footerCard = ViewBindings.findChildViewById(rootView, R.id.footer_card);
      if (footerCard == null) {
        break missingId;
      }
      FooterCardBinding footerCardBinding = FooterCardBinding.bind(footerCard);

      // Unchecked and without an id assignment, so a null result is stored, and a later failure
      // message still names only a required view.
      Guideline innerEndGuide = ViewBindings.findChildViewById(rootView, R.id.inner_end_guide);

      Guideline innerStartGuide = ViewBindings.findChildViewById(rootView, R.id.inner_start_guide);

      // findChildViewById does not match the root itself, so the scroll view that is the root is
      // obtained by casting; a root of another type throws ClassCastException.
      NestedScrollView innerScrollView = (NestedScrollView) rootView;

      id = R.id.plan_overview_description;
      TextView planOverviewDescription = ViewBindings.findChildViewById(rootView, R.id.plan_overview_description);
      if (planOverviewDescription == null) {
        break missingId;
      }

      ConstraintLayout planOverviewPagesContainer = ViewBindings.findChildViewById(rootView, R.id.plan_overview_pages_container);

      id = R.id.plan_view_pager;
      ViewPager2 planViewPager = ViewBindings.findChildViewById(rootView, R.id.plan_view_pager);
      if (planViewPager == null) {
        break missingId;
      }

      View proPlanOverviewHorizontalPage = ViewBindings.findChildViewById(rootView, R.id.pro_plan_overview_horizontal_page);
      // The conditional keeps null away from the nested bind, so an absent page yields a null
      // field rather than an exception.
      ProPlanOverviewHorizontalPageBinding proPlanOverviewHorizontalPageBinding = proPlanOverviewHorizontalPage == null ? null : ProPlanOverviewHorizontalPageBinding.bind(proPlanOverviewHorizontalPage);

      id = R.id.start_guide;
      Guideline startGuide = ViewBindings.findChildViewById(rootView, R.id.start_guide);
      if (startGuide == null) {
        break missingId;
      }

      View staticHobbyPlanPage = ViewBindings.findChildViewById(rootView, R.id.static_hobby_plan_page);
      // When the view is found, HobbyPlanOverviewPageBinding.bind checks its own required children
      // and throws naming that page's missing id, even though this page itself is optional.
      HobbyPlanOverviewPageBinding staticHobbyPlanPageBinding = staticHobbyPlanPage == null ? null : HobbyPlanOverviewPageBinding.bind(staticHobbyPlanPage);

      View staticProPlanPage = ViewBindings.findChildViewById(rootView, R.id.static_pro_plan_page);
      // Same optional pattern: StaticProPlanPageBinding.bind is called only for a found view.
      StaticProPlanPageBinding staticProPlanPageBinding = staticProPlanPage == null ? null : StaticProPlanPageBinding.bind(staticProPlanPage);

      Flow tabletStaticPlanPagesFlow = ViewBindings.findChildViewById(rootView, R.id.tablet_static_plan_pages_flow);

      id = R.id.top_guide;
      Guideline topGuide = ViewBindings.findChildViewById(rootView, R.id.top_guide);
      if (topGuide == null) {
        break missingId;
      }

      // innerScrollView is passed as both the root and the innerScrollView field. Only the checked
      // fields and the three required nested bindings are sure to be non-null here.
      return new PlanOverviewBinding(innerScrollView, bottomGuide, contentLoadingProgress,
          dialogTitleBinding, dotIndicator, endGuide, featureComparingCardBinding,
          footerCardBinding, innerEndGuide, innerStartGuide, innerScrollView, planOverviewDescription,
          planOverviewPagesContainer, planViewPager, proPlanOverviewHorizontalPageBinding, startGuide,
          staticHobbyPlanPageBinding, staticProPlanPageBinding, tabletStaticPlanPagesFlow, topGuide);
    }
    // Only a break reaches this line, and the unchecked lookups never assign id, so the message
    // names the required view that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
