/*
 * Binds Robin's views and click handlers. The constructor looks up each view by id in the source
 * view, casts it into the matching field of the target, and attaches a debounced listener that
 * forwards clicks to onViewClicked. The four clickable views are also kept in private fields so
 * that unbind can detach their listeners. unbind nulls every bound field and those references, and
 * a second call throws because target is already null.
 */
package make.ui.animal;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.camera.levitation.fly.in.air.R;
import com.yz.view.RobotoTextView;

public class Robin_ViewBinding<T extends Robin> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the listener set on it; the same holds for the three fields
   * below.
   */
  private View backView;

  private View retryView;

  private View bottomView;

  private View startView;

  public Robin_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id, so every bound view must exist in the
    // content view.
    view = Utils.findRequiredView(source, R.id.et, "field 'mBtnBack' and method 'onViewClicked'");
    target.mBtnBack = Utils.castView(view, R.id.et, "field 'mBtnBack'", ImageView.class);
    backView = view;
    // After one click is accepted, ButterKnife's debouncing listener ignores clicks on any bound
    // view until a task posted to the main thread re-enables them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mWebViewLayout = Utils.findRequiredViewAsType(source, R.id.f0, "field 'mWebViewLayout'", FrameLayout.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.f3, "field 'mLoadingLayout'", FrameLayout.class);
    target.mNoNetworkView = Utils.findRequiredViewAsType(source, R.id.lb, "field 'mNoNetworkView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.le, "field 'mRetryBtn' and method 'onViewClicked'");
    target.mRetryBtn = Utils.castView(view, R.id.le, "field 'mRetryBtn'", RobotoTextView.class);
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.lf, "field 'mLoadingView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.f1, "field 'mBottomLayout' and method 'onViewClicked'");
    target.mBottomLayout = view;
    bottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // R.id.f2 has no field in Robin; only its click is bound, and it goes to the same start branch
    // as f1.
    view = Utils.findRequiredView(source, R.id.f2, "method 'onViewClicked'");
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mBtnBack = null;
    target.mWebViewLayout = null;
    target.mLoadingLayout = null;
    target.mNoNetworkView = null;
    target.mRetryBtn = null;
    target.mLoadingView = null;
    target.mBottomLayout = null;

    // Listeners are removed so the detached views no longer call into the target.
    backView.setOnClickListener(null);
    backView = null;
    retryView.setOnClickListener(null);
    retryView = null;
    bottomView.setOnClickListener(null);
    bottomView = null;
    startView.setOnClickListener(null);
    startView = null;

    this.target = null;
  }
}
