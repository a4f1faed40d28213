/*
 * Binds the hobby_plan_overview_page layout, whose root is a CardView. inflate builds the tree and
 * passes it to bind, which walks the ids in a fixed order and breaks to a shared throw at the
 * first required view that is absent. Three views are looked up without a check and may be null in
 * the result, and hobbyPlanCard is the root itself rather than a child. PlanOverviewBinding's bind
 * calls this bind for its static_hobby_plan_page view when that view is present, so a missing
 * required view here also makes that outer bind fail.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;
import androidx.viewbinding.ViewBindings;

public final class HobbyPlanOverviewPageBinding {
  /**
   * The same object as hobbyPlanCard; bind casts the root to CardView and throws
   * ClassCastException if it is another type.
   */
  private final CardView rootView;

  public final MaterialButton downgradeButton;

  public final Guideline endGuide;

  public final TextView firstHobbyFeatureArgument;

  /**
   * May be null, because bind does not check the free_price_subtitle lookup.
   */
  public final TextView freePriceSubtitle;

  /**
   * Not looked up: it is the root view itself, so it always equals the value returned by getRoot.
   */
  public final CardView hobbyPlanCard;

  public final Guideline innerBottomGuide;

  /**
   * May be null, because the inner_card lookup is not checked.
   */
  public final ConstraintLayout innerCard;

  public final Guideline innerEndGuide;

  /**
   * May be null, because the inner_hobby_plan_card lookup is not checked.
   */
  public final ConstraintLayout innerHobbyPlanCard;

  public final Guideline innerStartGuide;

  public final Guideline innerTopGuide;

  public final TextView planDescription;

  public final TextView planName;

  public final TextView secondHobbyFeatureArgument;

  public final Guideline startGuide;

  public final TextView thirdHobbyFeatureArgument;

  public final Guideline topGuide;

  private HobbyPlanOverviewPageBinding(CardView rootView,
      MaterialButton downgradeButton, Guideline endGuide,
      TextView firstHobbyFeatureArgument, TextView freePriceSubtitle,
      CardView hobbyPlanCard, Guideline innerBottomGuide,
      ConstraintLayout innerCard, Guideline innerEndGuide,
      ConstraintLayout innerHobbyPlanCard, Guideline innerStartGuide,
      Guideline innerTopGuide, TextView planDescription,
      TextView planName, TextView secondHobbyFeatureArgument,
      Guideline startGuide, TextView thirdHobbyFeatureArgument,
      Guideline topGuide) {
    this.rootView = rootView;
    this.downgradeButton = downgradeButton;
    this.endGuide = endGuide;
    this.firstHobbyFeatureArgument = firstHobbyFeatureArgument;
    this.freePriceSubtitle = freePriceSubtitle;
    this.hobbyPlanCard = hobbyPlanCard;
    this.innerBottomGuide = innerBottomGuide;
    this.innerCard = innerCard;
    this.innerEndGuide = innerEndGuide;
    this.innerHobbyPlanCard = innerHobbyPlanCard;
    this.innerStartGuide = innerStartGuide;
    this.innerTopGuide = innerTopGuide;
    this.planDescription = planDescription;
    this.planName = planName;
    this.secondHobbyFeatureArgument = secondHobbyFeatureArgument;
    this.startGuide = startGuide;
    this.thirdHobbyFeatureArgument = thirdHobbyFeatureArgument;
    this.topGuide = topGuide;
  }

  public CardView getRoot() {
    return rootView;
  }

  public static HobbyPlanOverviewPageBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching by hand lets the root get layout parameters from parent; a
    // true attachToParent with a null parent throws NullPointerException in addView.
    View root = inflater.inflate(R.layout.hobby_plan_overview_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HobbyPlanOverviewPageBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception;
    // optional views are not checked.
    int id;
    // Each failed required lookup breaks to the throw below. For example, if downgrade_button is
    // found but end_guide is not, id is R.id.end_guide when the break runs.
    missingId: {
      id = R.id.downgrade_button;
      MaterialButton downgradeButton = ViewBindings.findChildViewById(rootView, R.id.downgrade_button);
      if (downgradeButton == null) {
        break missingId;
      }

      id = R.id.end_guide;
      Guideline endGuide = ViewBindings.findChildViewById(rootView, R.id.end_guide);
      if (endGuide == null) {
        break missingId;
      }

      id = R.id.first_hobby_feature_argument;
      TextView firstHobbyFeatureArgument = ViewBindings.findChildViewById(rootView, R.id.first_hobby_feature_argument);
      if (firstHobbyFeatureArgument == null) {
        break missingId;
      }

      // No id assignment and no null check: the result, possibly null, goes straight into the
      // binding, so a layout without this view still binds.
      TextView freePriceSubtitle = ViewBindings.findChildViewById(rootView, R.id.free_price_subtitle);

      // findChildViewById looks only below the root, so the card that is the root is taken by
      // casting rootView instead.
      CardView hobbyPlanCard = (CardView) rootView;

      id = R.id.inner_bottom_guide;
      Guideline innerBottomGuide = ViewBindings.findChildViewById(rootView, R.id.inner_bottom_guide);
      if (innerBottomGuide == null) {
        break missingId;
      }

      // Unchecked like free_price_subtitle, so a null result is stored as is.
      ConstraintLayout innerCard = ViewBindings.findChildViewById(rootView, R.id.inner_card);

      id = R.id.inner_end_guide;
      Guideline innerEndGuide = ViewBindings.findChildViewById(rootView, R.id.inner_end_guide);
      if (innerEndGuide == null) {
        break missingId;
      }

      // Unchecked as well; it can be null in the finished binding.
      ConstraintLayout innerHobbyPlanCard = ViewBindings.findChildViewById(rootView, R.id.inner_hobby_plan_card);

      id = R.id.inner_start_guide;
      Guideline innerStartGuide = ViewBindings.findChildViewById(rootView, R.id.inner_start_guide);
      if (innerStartGuide == null) {
        break missingId;
      }

      id = R.id.inner_top_guide;
      Guideline innerTopGuide = ViewBindings.findChildViewById(rootView, R.id.inner_top_guide);
      if (innerTopGuide == null) {
        break missingId;
      }

      id = R.id.plan_description;
      TextView planDescription = ViewBindings.findChildViewById(rootView, R.id.plan_description);
      if (planDescription == null) {
        break missingId;
      }

      id = R.id.plan_name;
      TextView planName = ViewBindings.findChildViewById(rootView, R.id.plan_name);
      if (planName == null) {
        break missingId;
      }

      id = R.id.second_hobby_feature_argument;
      TextView secondHobbyFeatureArgument = ViewBindings.findChildViewById(rootView, R.id.second_hobby_feature_argument);
      if (secondHobbyFeatureArgument == null) {
        break missingId;
      }

      id = R.id.start_guide;
      Guideline startGuide = ViewBindings.findChildViewById(rootView, R.id.start_guide);
      if (startGuide == null) {
        break missingId;
      }

      id = R.id.third_hobby_feature_argument;
      TextView thirdHobbyFeatureArgument = ViewBindings.findChildViewById(rootView, R.id.third_hobby_feature_argument);
      if (thirdHobbyFeatureArgument == null) {
        break missingId;
      }

      id = R.id.top_guide;
      Guideline topGuide = ViewBindings.findChildViewById(rootView, R.id.top_guide);
      if (topGuide == null) {
        break missingId;
      }

      // Reached only after every checked lookup passed. The root is cast again here and is the
      // same instance as hobbyPlanCard, while the three unchecked fields keep whatever their
      // lookups returned.
      return new HobbyPlanOverviewPageBinding((CardView) rootView, downgradeButton, endGuide,
          firstHobbyFeatureArgument, freePriceSubtitle, hobbyPlanCard, innerBottomGuide, innerCard,
          innerEndGuide, innerHobbyPlanCard, innerStartGuide, innerTopGuide, planDescription,
          planName, secondHobbyFeatureArgument, startGuide, thirdHobbyFeatureArgument, topGuide);
    }
    // The unchecked lookups never assign id, so id still names the required view whose check
    // failed and cannot point at an optional one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
