/*
 * Fills the view fields of a HeronGdEd from its inflated layout and wires seven views to its
 * single onClick(View) method, then undoes both in unbind. Each required lookup fails on a missing
 * id, and typed lookups also fail when the view is not of the expected class, so the layout must
 * contain every id listed here. Because every listener forwards the clicked view to the same
 * method, any per-button behaviour has to come from inspecting the passed view. The view
 * references kept in this class exist so unbind can detach the listeners.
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

public class HeronGdEd_ViewBinding<T extends HeronGdEd> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null here marks the bindings as cleared.
   */
  protected T target;

  /**
   * Each of these holds a clickable view so its listener can be removed in unbind, even when no
   * target field refers to it.
   */
  private View ivUndoView;

  private View bottomLayoutView;

  private View btnActionHelpView;

  private View savingLayoutView;

  private View btnApplyView;

  private View stepHintBgView;

  private View actionClickView;

  public HeronGdEd_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Views with no click handler are fetched with findRequiredViewAsType, which looks up and
    // casts in one step.
    target.mBackImg = Utils.findRequiredViewAsType(source, R.id.gh, "field 'mBackImg'", ImageView.class);
    target.mDrawImg = Utils.findRequiredViewAsType(source, R.id.gi, "field 'mDrawImg'", TouchImageView.class);
    target.mBrushImg = Utils.findRequiredViewAsType(source, R.id.gj, "field 'mBrushImg'", BrushImageView.class);
    target.rlImageViewContainer = Utils.findRequiredViewAsType(source, R.id.gg, "field 'rlImageViewContainer'", RelativeLayout.class);
    // Views with both a field and a click handler are fetched once as a plain View, cast into the
    // field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.go, "field 'ivUndo' and method 'onClick'");
    target.ivUndo = Utils.castView(view, R.id.go, "field 'ivUndo'", FrameLayout.class);
    ivUndoView = view;
    // DebouncingOnClickListener filters rapid repeat taps before calling doClick, which passes the
    // tapped view on to the target.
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
    bottomLayoutView = view;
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
    btnActionHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.kh, "field 'mSavingLayout' and method 'onClick'");
    target.mSavingLayout = Utils.castView(view, R.id.kh, "field 'mSavingLayout'", RelativeLayout.class);
    savingLayoutView = view;
    // Setting a click listener also makes mSavingLayout clickable, so taps on it are consumed by
    // this view and reach target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mSaveSuccessLayout = Utils.findRequiredView(source, R.id.kj, "field 'mSaveSuccessLayout'");
    target.mSaveProgressbar = Utils.findRequiredViewAsType(source, R.id.ki, "field 'mSaveProgressbar'", CircleProgressBar.class);
    target.mYuTongDHV = Utils.findRequiredViewAsType(source, R.id.ey, "field 'mYuTongDHV'", YuTongDHV.class);
    target.mEditHint = Utils.findRequiredViewAsType(source, R.id.gl, "field 'mEditHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.kf, "field 'mBtnApply' and method 'onClick'");
    target.mBtnApply = Utils.castView(view, R.id.kf, "field 'mBtnApply'", ImageView.class);
    btnApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mStep4Hint = Utils.findRequiredViewAsType(source, R.id.h2, "field 'mStep4Hint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.h1, "field 'mStepHintBg' and method 'onClick'");
    // mStepHintBg is assigned without a cast, so its field takes the view as a plain View.
    target.mStepHintBg = view;
    stepHintBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // R.id.kc is bound only for its click; no target field receives it, so actionClickView is the
    // only reference to it here.
    view = Utils.findRequiredView(source, R.id.kc, "method 'onClick'");
    actionClickView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The same set of fields the constructor filled is nulled, so the target holds no views after
    // unbind.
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
    target.mEditHint = null;
    target.mBtnApply = null;
    target.mStep4Hint = null;
    target.mStepHintBg = null;

    // Removing the listeners stops further taps from reaching the target after it has been
    // released.
    ivUndoView.setOnClickListener(null);
    ivUndoView = null;
    bottomLayoutView.setOnClickListener(null);
    bottomLayoutView = null;
    btnActionHelpView.setOnClickListener(null);
    btnActionHelpView = null;
    savingLayoutView.setOnClickListener(null);
    savingLayoutView = null;
    btnApplyView.setOnClickListener(null);
    btnApplyView = null;
    stepHintBgView.setOnClickListener(null);
    stepHintBgView = null;
    actionClickView.setOnClickListener(null);
    actionClickView = null;

    // Clearing target last makes any later unbind call throw.
    this.target = null;
  }
}
