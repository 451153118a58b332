/*
 * Connects the layout views of a TigerShare to its fields and routes its clicks. The constructor
 * looks up each id in source, assigns the target's fields and installs a DebouncingOnClickListener
 * on six clickable views that forwards to target.doShareAction. Those clickable views are also
 * kept in private fields so unbind can remove their listeners. unbind then nulls the target's
 * fields and the target reference, so a second call throws.
 */
package make.ui.animal;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.camera.levitation.fly.in.air.R;

import make.ui.traffic.YuTongDHV;

public class TigerShare_ViewBinding<T extends TigerShare> implements Unbinder {
  protected T target;

  private View imageView;

  private View shareIgView;

  private View shareFbView;

  private View shareWsView;

  private View toHomeView;

  /**
   * R.id.ka has no field on the target; this reference exists only so unbind can detach its
   * listener.
   */
  private View shareMoreView;

  public TigerShare_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException with the given description if the id is
    // missing from source; castView does the same when the view isn't an ImageView.
    view = Utils.findRequiredView(source, R.id.di, "field 'mImageIv' and method 'doShareAction'");
    target.mImageIv = Utils.castView(view, R.id.di, "field 'mImageIv'", ImageView.class);
    imageView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap on a share
    // button runs one share.
    imageView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doShareAction(p0);
      }
    });
    target.mSavedInfoView = Utils.findRequiredView(source, R.id.ex, "field 'mSavedInfoView'");
    target.mYuTongDHV = Utils.findRequiredViewAsType(source, R.id.ey, "field 'mYuTongDHV'", YuTongDHV.class);
    target.mSaveTip = Utils.findRequiredView(source, R.id.ez, "field 'mSaveTip'");
    view = Utils.findRequiredView(source, R.id.k_, "field 'mShareIg' and method 'doShareAction'");
    target.mShareIg = view;
    shareIgView = view;
    shareIgView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doShareAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.k8, "field 'mShareFb' and method 'doShareAction'");
    target.mShareFb = view;
    shareFbView = view;
    shareFbView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doShareAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.k9, "field 'mShareWs' and method 'doShareAction'");
    target.mShareWs = view;
    shareWsView = view;
    shareWsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doShareAction(p0);
      }
    });
    target.mShareLayout = Utils.findRequiredView(source, R.id.k7, "field 'mShareLayout'");
    view = Utils.findRequiredView(source, R.id.ew, "field 'mToHome' and method 'doShareAction'");
    target.mToHome = Utils.castView(view, R.id.ew, "field 'mToHome'", ImageView.class);
    toHomeView = view;
    toHomeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doShareAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ka, "method 'doShareAction'");
    shareMoreView = view;
    shareMoreView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doShareAction(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second call: after the first, target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageIv = null;
    target.mSavedInfoView = null;
    target.mYuTongDHV = null;
    target.mSaveTip = null;
    target.mShareIg = null;
    target.mShareFb = null;
    target.mShareWs = null;
    target.mShareLayout = null;
    target.mToHome = null;

    // Listeners are detached from the kept views so those views stop referencing the target
    // through them.
    imageView.setOnClickListener(null);
    imageView = null;
    shareIgView.setOnClickListener(null);
    shareIgView = null;
    shareFbView.setOnClickListener(null);
    shareFbView = null;
    shareWsView.setOnClickListener(null);
    shareWsView = null;
    toHomeView.setOnClickListener(null);
    toHomeView = null;
    shareMoreView.setOnClickListener(null);
    shareMoreView = null;

    this.target = null;
  }
}
