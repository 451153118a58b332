/*
 * Connects SheepSet's annotated fields and handler methods to views found in source. It keeps the
 * two views that get listeners so unbind can detach them. Each required lookup throws if its id is
 * missing, and the description string names the field or method involved. unbind clears everything
 * and may run only once.
 */
package make.ui.animal;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.camera.levitation.fly.in.air.R;

public class SheepSet_ViewBinding<T extends SheepSet> implements Unbinder {
  protected T target;

  private View cameraShortcutCheckView;

  private View aboutUsView;

  public SheepSet_ViewBinding(final T sheepSet, View source) {
    target = sheepSet;

    sheepSet.mTopToolBar = Utils.findRequiredViewAsType(source, R.id.dc, "field 'mTopToolBar'", Toolbar.class);
    sheepSet.mCameraShortcutLayout = Utils.findRequiredView(source, R.id.hq, "field 'mCameraShortcutLayout'");
    // One lookup serves both the checkbox field and its change listener, so the description names
    // both.
    View view = Utils.findRequiredView(source, R.id.hr, "field 'mCameraShortcutCheck' and method 'onCheckChanged'");
    sheepSet.mCameraShortcutCheck = Utils.castView(view, R.id.hr, "field 'mCameraShortcutCheck'", CheckBox.class);
    cameraShortcutCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        sheepSet.onCheckChanged(button,isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.hs, "method 'aboutUs'");
    aboutUsView = view;
    // A debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap opens one about screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        sheepSet.aboutUs();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopToolBar = null;
    target.mCameraShortcutLayout = null;
    target.mCameraShortcutCheck = null;

    ((CompoundButton) cameraShortcutCheckView).setOnCheckedChangeListener(null);
    // The listener is removed first, because the reference is needed to reach the view.
    cameraShortcutCheckView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;

    this.target = null;
  }
}
