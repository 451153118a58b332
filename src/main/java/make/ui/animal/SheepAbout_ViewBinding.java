/*
 * Binds SheepAbout's toolbar and three text views by id, and sends taps on the feedback view
 * through a debounced listener to feedbackClick. unbind clears the four fields and the listener,
 * and throws if the bindings were already cleared.
 */
package make.ui.animal;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.camera.levitation.fly.in.air.R;

public class SheepAbout_ViewBinding<T extends SheepAbout> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View feedbackView;

  public SheepAbout_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing or wrongly typed view makes these lookups throw during binding, so the layout must
    // contain all four ids.
    target.mTopToolBar = Utils.findRequiredViewAsType(source, R.id.dc, "field 'mTopToolBar'", Toolbar.class);
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.ep, "field 'mVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.eq, "field 'mFeedback' and method 'feedbackClick'");
    target.mFeedback = Utils.castView(view, R.id.eq, "field 'mFeedback'", TextView.class);
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.feedbackClick();
      }
    });
    target.mTermsAndPrivacy = Utils.findRequiredViewAsType(source, R.id.er, "field 'mTermsAndPrivacy'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTopToolBar = null;
    target.mVersion = null;
    target.mFeedback = null;
    target.mTermsAndPrivacy = null;

    feedbackView.setOnClickListener(null);
    feedbackView = null;

    this.target = null;
  }
}
