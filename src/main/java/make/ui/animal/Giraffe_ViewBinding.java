/*
 * Connects a Giraffe instance to the views of its inflated layout and later disconnects it. The
 * constructor looks each id up in source, casts it to the field's type, assigns it to the target
 * and routes clicks on R.id.jw to Giraffe.onClick; unbind reverses all of this once.
 */
package make.ui.animal;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.camera.levitation.fly.in.air.R;
import com.yz.view.RobotoTextView;

public class Giraffe_ViewBinding<T extends Giraffe> implements Unbinder {
  protected T target;

  private View btnCreateView;

  public Giraffe_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTopToolBar = Utils.findRequiredViewAsType(source, R.id.dc, "field 'mTopToolBar'", Toolbar.class);
    target.mSelectedTitle = Utils.findRequiredViewAsType(source, android.support.v7.recyclerview.R.id.title, "field 'mSelectedTitle'", TextView.class);
    target.mFragmentContainer = Utils.findRequiredView(source, R.id.d0, "field 'mFragmentContainer'");
    // The create button is looked up once and kept in btnCreateView, so unbind can still remove
    // its listener after the target field is nulled.
    view = Utils.findRequiredView(source, R.id.jw, "field 'mBtnCreate' and method 'onClick'");
    target.mBtnCreate = Utils.castView(view, R.id.jw, "field 'mBtnCreate'", TextView.class);
    btnCreateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.mEmptyLayout = Utils.findRequiredView(source, R.id.js, "field 'mEmptyLayout'");
    target.mEmptyTitle = Utils.findRequiredViewAsType(source, R.id.ju, "field 'mEmptyTitle'", RobotoTextView.class);
    target.mEmptySummary = Utils.findRequiredViewAsType(source, R.id.jv, "field 'mEmptySummary'", RobotoTextView.class);
    target.mBannerContainer = Utils.findRequiredViewAsType(source, R.id.fn, "field 'mBannerContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopToolBar = null;
    target.mSelectedTitle = null;
    target.mFragmentContainer = null;
    target.mBtnCreate = null;
    target.mEmptyLayout = null;
    target.mEmptyTitle = null;
    target.mEmptySummary = null;
    target.mBannerContainer = null;

    // Dropping the listener releases the anonymous class's hold on the target.
    btnCreateView.setOnClickListener(null);
    btnCreateView = null;

    this.target = null;
  }
}
