/*
 * Connects Heron's view fields and its onClick handler to an inflated layout in the same way. Each
 * id is looked up in source, type-checked and assigned to a non-private field of the target, and
 * six views forward their clicks to onClick through debounced listeners. The click views are kept
 * in private fields so unbind can remove the listeners. unbind then clears every field and refuses
 * a second call.
 */
package make.ui.animal;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.camera.levitation.fly.in.air.R;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.yz.view.RobotoTextView;

import make.ui.traffic.YuTongDHV;

import west.view.BrushImageView;
import west.view.TouchImageView;

/**
 * T may be Heron or a subclass; the fields assigned here must be reachable from this package.
 */
public class Heron_ViewBinding<T extends Heron> implements Unbinder {
  protected T target;

  /**
   * Each of these holds a view with a click listener so unbind can remove it; the one stored as
   * viewEditCancel is not assigned to any target field.
   */
  private View viewIvUndo;

  private View viewBtnApply;

  private View viewBottomLayout;

  private View viewSavingLayout;

  private View viewBtnActionHelp;

  private View viewEditCancel;

  public Heron_ViewBinding(final T target, View source) {
    this.target = target;

    // A missing id fails with the quoted field name, and a view of the wrong type fails at the
    // cast, so the layout and the field types must agree.
    target.mBackImg = Utils.findRequiredViewAsType(source, R.id.gh, "field 'mBackImg'", ImageView.class);
    target.mDrawImg = Utils.findRequiredViewAsType(source, R.id.gi, "field 'mDrawImg'", TouchImageView.class);
    target.mBrushImg = Utils.findRequiredViewAsType(source, R.id.gj, "field 'mBrushImg'", BrushImageView.class);
    target.rlImageViewContainer = Utils.findRequiredViewAsType(source, R.id.gg, "field 'rlImageViewContainer'", RelativeLayout.class);
    View view;
    // The same view is stored in the target field and kept here, since it is both a field and a
    // click source.
    view = Utils.findRequiredView(source, R.id.go, "field 'ivUndo' and method 'onClick'");
    target.ivUndo = Utils.castView(view, R.id.go, "field 'ivUndo'", FrameLayout.class);
    viewIvUndo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.sbWidth = Utils.findRequiredViewAsType(source, R.id.gp, "field 'sbWidth'", SeekBar.class);
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.gk, "field 'mTopLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.gm, "field 'mBottomLayout' and method 'onClick'");
    target.mBottomLayout = Utils.castView(view, R.id.gm, "field 'mBottomLayout'", LinearLayout.class);
    viewBottomLayout = view;
    // All six listeners call the same onClick and pass it the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.editBottomOperationLayout = Utils.findRequiredViewAsType(source, R.id.kb, "field 'editBottomOperationLayout'", RelativeLayout.class);
    target.editActionName = Utils.findRequiredViewAsType(source, R.id.kd, "field 'editActionName'", RobotoTextView.class);
    view = Utils.findRequiredView(source, R.id.ke, "field 'btnActionHelp' and method 'onClick'");
    target.btnActionHelp = Utils.castView(view, R.id.ke, "field 'btnActionHelp'", ImageView.class);
    viewBtnActionHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // mSavingLayout is clickable as well as bound, so taps on it also reach onClick.
    view = Utils.findRequiredView(source, R.id.kh, "field 'mSavingLayout' and method 'onClick'");
    target.mSavingLayout = Utils.castView(view, R.id.kh, "field 'mSavingLayout'", RelativeLayout.class);
    viewSavingLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mSaveSuccessLayout = Utils.findRequiredView(source, R.id.kj, "field 'mSaveSuccessLayout'");
    target.mSaveProgressbar = Utils.findRequiredViewAsType(source, R.id.ki, "field 'mSaveProgressbar'", CircleProgressBar.class);
    target.mYuTongDHV = Utils.findRequiredViewAsType(source, R.id.ey, "field 'mYuTongDHV'", YuTongDHV.class);
    view = Utils.findRequiredView(source, R.id.kf, "field 'mBtnApply' and method 'onClick'");
    target.mBtnApply = Utils.castView(view, R.id.kf, "field 'mBtnApply'", ImageView.class);
    viewBtnApply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEditHint = Utils.findRequiredViewAsType(source, R.id.gl, "field 'mEditHint'", TextView.class);
    // Listener only: this view is not assigned to any field of the target.
    view = Utils.findRequiredView(source, R.id.kc, "method 'onClick'");
    viewEditCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise call setOnClickListener on the null
    // view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBackImg = null;
    target.mDrawImg = null;
    target.mBrushImg = null;
    target.rlImageViewContainer = null;
    target.ivUndo = null;
    target.sbWidth = null;
    target.mTopLayout = null;
    target.mBottomLayout = null;
    target.editBottomOperationLayout = null;
    target.editActionName = null;
    target.btnActionHelp = null;
    target.mSavingLayout = null;
    target.mSaveSuccessLayout = null;
    target.mSaveProgressbar = null;
    target.mYuTongDHV = null;
    target.mBtnApply = null;
    target.mEditHint = null;

    // Listeners are detached before the references are dropped, so the views keep no link to the
    // target through this binding.
    viewIvUndo.setOnClickListener(null);
    viewIvUndo = null;
    viewBottomLayout.setOnClickListener(null);
    viewBottomLayout = null;
    viewBtnActionHelp.setOnClickListener(null);
    viewBtnActionHelp = null;
    viewSavingLayout.setOnClickListener(null);
    viewSavingLayout = null;
    viewBtnApply.setOnClickListener(null);
    viewBtnApply = null;
    viewEditCancel.setOnClickListener(null);
    viewEditCancel = null;

    this.target = null;
  }
}
