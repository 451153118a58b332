/*
 * Connects Lion's views by id to its fields and gives five of them a click listener that forwards
 * to onViewClick; unbind reverses both. Each lookup is required, so a layout missing one of these
 * ids fails at bind time with a message naming the field or method. After unbind, a second call
 * throws IllegalStateException.
 */
package make.ui.animal;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.camera.levitation.fly.in.air.R;
import com.joooonho.SelectableRoundedImageView;

public class Lion_ViewBinding<T extends Lion> implements Unbinder {
	protected T target;

	/**
	 * These click views are kept so unbind can detach their listeners. Capture, back and switch
	 * have no field on Lion and are held only here.
	 */
	private View viewFlashIcon;

	private View viewGalleryPreview;

	private View viewCapture;

	private View viewBack;

	private View viewSwitchCamera;

	public Lion_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		target.mGLSurfaceView = Utils.findRequiredViewAsType(source, R.id.k0, "field 'mGLSurfaceView'", GLSurfaceView.class);
		target.mFaceContour = Utils.findRequiredView(source, R.id.k1, "field 'mFaceContour'");
		target.mWindowBolder = Utils.findRequiredViewAsType(source, R.id.k2, "field 'mWindowBolder'", ImageView.class);
		target.mFramePreview = Utils.findRequiredViewAsType(source, R.id.ev, "field 'mFramePreview'", ImageView.class);
		target.mFrameImageView = Utils.findRequiredViewAsType(source, R.id.k3, "field 'mFrameImageView'", ImageView.class);
		target.mCameraLayout = Utils.findRequiredView(source, R.id.jz, "field 'mCameraLayout'");
		// The flash and gallery views are both a field and a click source, so one lookup is cast
		// to the field type and also given a listener.
		view = Utils.findRequiredView(source, R.id.eu, "field 'mFlashIcon' and method 'onViewClick'");
		target.mFlashIcon = Utils.castView(view, R.id.eu, "field 'mFlashIcon'", ImageView.class);
		viewFlashIcon = view;
		// DebouncingOnClickListener suppresses a repeat click that follows straight after the
		// previous one, so a quick double tap reaches onViewClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.k4, "field 'mGalleryPreview' and method 'onViewClick'");
		target.mGalleryPreview = Utils.castView(view, R.id.k4, "field 'mGalleryPreview'", SelectableRoundedImageView.class);
		viewGalleryPreview = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.gu, "method 'onViewClick'");
		viewCapture = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.et, "method 'onViewClick'");
		viewBack = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.k5, "method 'onViewClick'");
		viewSwitchCamera = view;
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
		if(target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mGLSurfaceView = null;
		target.mFaceContour = null;
		target.mWindowBolder = null;
		target.mFramePreview = null;
		target.mFrameImageView = null;
		target.mCameraLayout = null;
		target.mFlashIcon = null;
		target.mGalleryPreview = null;

		// Removing each listener drops the reference it holds to target, so the views no longer
		// reach Lion after unbind.
		viewFlashIcon.setOnClickListener(null);
		viewFlashIcon = null;
		viewGalleryPreview.setOnClickListener(null);
		viewGalleryPreview = null;
		viewCapture.setOnClickListener(null);
		viewCapture = null;
		viewBack.setOnClickListener(null);
		viewBack = null;
		viewSwitchCamera.setOnClickListener(null);
		viewSwitchCamera = null;

		// Clearing target last is what makes a second unbind fail the check above.
		this.target = null;
	}
}
