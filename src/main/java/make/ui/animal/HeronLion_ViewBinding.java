/*
 * Connects HeronLion's view fields and click handler to an inflated layout. The constructor finds
 * each id in source, checks its type and assigns it straight to the target, which is why those
 * fields must be non-private and in this package. Six views get a DebouncingOnClickListener that
 * forwards to onViewClick, and those views are kept so unbind can detach the listeners. unbind
 * nulls every field and listener and throws if it is called a second time.
 */
package make.ui.animal;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.camera.levitation.fly.in.air.R;

import make.ui.traffic.GifView;

public class HeronLion_ViewBinding<T extends HeronLion> implements Unbinder {
  protected T target;

  /**
   * These hold the views that carry click listeners, kept only so unbind can remove them; the
   * guide confirm view and the shutter view are reached only through these, as HeronLion has no
   * field for them.
   */
  private View viewSwitchFaceBtn;

  private View viewHelpBtn;

  private View viewGuideConfirm;

  private View viewUndoBtn;

  private View viewFlashIcon;

  private View viewShutter;

  public HeronLion_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredView fails with the quoted description when the id is missing, so a layout
    // without one of these views breaks at bind time rather than later.
    target.mViewGuide = Utils.findRequiredView(source, R.id.gb, "field 'mViewGuide'");
    target.mCameraDemoGif = Utils.findRequiredViewAsType(source, R.id.gd, "field 'mCameraDemoGif'", ImageView.class);
    target.mCameraBottomLayout = Utils.findRequiredView(source, R.id.gs, "field 'mCameraBottomLayout'");
    target.mGLSurfaceView = Utils.findRequiredViewAsType(source, R.id.k0, "field 'mGLSurfaceView'", GLSurfaceView.class);
    target.mWindowBolder = Utils.findRequiredViewAsType(source, R.id.k2, "field 'mWindowBolder'", ImageView.class);
    target.mFramePreview = Utils.findRequiredViewAsType(source, R.id.ev, "field 'mFramePreview'", ImageView.class);
    target.mFrameImageView = Utils.findRequiredViewAsType(source, R.id.k3, "field 'mFrameImageView'", ImageView.class);
    target.mCameraLayout = Utils.findRequiredView(source, R.id.jz, "field 'mCameraLayout'");
    View view;
    view = Utils.findRequiredView(source, R.id.eu, "field 'mFlashIcon' and method 'onViewClick'");
    // The view is found once, then type-checked as an ImageView by castView and stored both in the
    // target field and here, because it serves as a field and as a click source.
    target.mFlashIcon = Utils.castView(view, R.id.eu, "field 'mFlashIcon'", ImageView.class);
    viewFlashIcon = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a fast double
    // tap runs onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mGalleryPreview = Utils.findRequiredViewAsType(source, R.id.k4, "field 'mGalleryPreview'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.gt, "field 'mUndoBtn' and method 'onViewClick'");
    target.mUndoBtn = Utils.castView(view, R.id.gt, "field 'mUndoBtn'", ImageView.class);
    viewUndoBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.k5, "field 'mSwitchFaceBtn' and method 'onViewClick'");
    target.mSwitchFaceBtn = Utils.castView(view, R.id.k5, "field 'mSwitchFaceBtn'", ImageView.class);
    viewSwitchFaceBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.k6, "field 'mHelpBtn' and method 'onViewClick'");
    target.mHelpBtn = Utils.castView(view, R.id.k6, "field 'mHelpBtn'", ImageView.class);
    viewHelpBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mStepPgImg = Utils.findRequiredViewAsType(source, R.id.g9, "field 'mStepPgImg'", ImageView.class);
    target.mStepPgHint = Utils.findRequiredViewAsType(source, R.id.g_, "field 'mStepPgHint'", TextView.class);
    target.mGifGuide = Utils.findRequiredViewAsType(source, R.id.ga, "field 'mGifGuide'", GifView.class);
    // Listener only: this view is not assigned to any field of the target.
    view = Utils.findRequiredView(source, R.id.gf, "method 'onViewClick'");
    viewGuideConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // Listener only as well; debouncing keeps a double tap on this view from starting two
    // captures.
    view = Utils.findRequiredView(source, R.id.gu, "method 'onViewClick'");
    viewShutter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails here, because the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewGuide = null;
    target.mCameraDemoGif = null;
    target.mCameraBottomLayout = null;
    target.mGLSurfaceView = null;
    target.mWindowBolder = null;
    target.mFramePreview = null;
    target.mFrameImageView = null;
    target.mCameraLayout = null;
    target.mFlashIcon = null;
    target.mGalleryPreview = null;
    target.mUndoBtn = null;
    target.mSwitchFaceBtn = null;
    target.mHelpBtn = null;
    target.mStepPgImg = null;
    target.mStepPgHint = null;
    target.mGifGuide = null;

    // Removing the listeners first means the views no longer reach the activity through this
    // binding once the references are dropped.
    viewFlashIcon.setOnClickListener(null);
    viewFlashIcon = null;
    viewUndoBtn.setOnClickListener(null);
    viewUndoBtn = null;
    viewSwitchFaceBtn.setOnClickListener(null);
    viewSwitchFaceBtn = null;
    viewHelpBtn.setOnClickListener(null);
    viewHelpBtn = null;
    viewGuideConfirm.setOnClickListener(null);
    viewGuideConfirm = null;
    viewShutter.setOnClickListener(null);
    viewShutter = null;

    this.target = null;
  }
}
