/*
 * Fills HeronGdFin's view fields from its layout, sends clicks on both mImageIv and the R.id.gf
 * view to doShareAction, and clears all of it in unbind.
 */
package make.ui.animal;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.camera.levitation.fly.in.air.R;

import make.ui.traffic.YuTongDHV;

public class HeronGdFin_ViewBinding<T extends HeronGdFin> implements Unbinder {
  protected T target;

  private View imageIvView;

  /**
   * R.id.gf has no field, so this is its only reference here and lets unbind remove its listener.
   */
  private View shareActionView;

  public HeronGdFin_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTopToolBar = Utils.findRequiredViewAsType(source, R.id.dc, "field 'mTopToolBar'", Toolbar.class);
    // mImageIv is fetched once as a View, cast for the field and kept in imageIvView for unbind.
    view = Utils.findRequiredView(source, R.id.di, "field 'mImageIv' and method 'doShareAction'");
    target.mImageIv = Utils.castView(view, R.id.di, "field 'mImageIv'", ImageView.class);
    imageIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doShareAction(v);
      }
    });
    target.mSavedInfoView = Utils.findRequiredView(source, R.id.ex, "field 'mSavedInfoView'");
    target.mYuTongDHV = Utils.findRequiredViewAsType(source, R.id.ey, "field 'mYuTongDHV'", YuTongDHV.class);
    target.mSaveTip = Utils.findRequiredView(source, R.id.ez, "field 'mSaveTip'");
    view = Utils.findRequiredView(source, R.id.gf, "method 'doShareAction'");
    shareActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doShareAction(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopToolBar = null;
    target.mImageIv = null;
    target.mSavedInfoView = null;
    target.mYuTongDHV = null;
    target.mSaveTip = null;

    // Listeners are removed so taps after unbind cannot call doShareAction on a released activity.
    imageIvView.setOnClickListener(null);
    imageIvView = null;
    shareActionView.setOnClickListener(null);
    shareActionView = null;

    this.target = null;
  }
}
