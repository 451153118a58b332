/*
 * Connects Panda's drawer, refresh, list, status and download-progress views by id to its fields,
 * and routes clicks on seven views to onViewClicked; unbind undoes both. Only the download
 * container is both a field and a click source. The other six clickable views are held only here
 * so their listeners can be removed later. Every lookup is required, so a layout missing any of
 * these ids fails at bind time with a message naming the field or method.
 */
package make.ui.animal;

import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.camera.levitation.fly.in.air.R;

import west.view.LeafLoadView;

public class Panda_ViewBinding<T extends Panda> implements Unbinder {
	protected T target;

	/**
	 * Each of these is kept only so unbind can remove its listener.
	 */
	private View viewDownloadContainer;

	private View viewLe;

	private View viewH7;

	private View viewHb;

	private View viewHc;

	private View viewHd;

	private View viewH_;

	public Panda_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.h3, "field 'mDrawerLayout'", DrawerLayout.class);
		target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.h4, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.h5, "field 'mRecyclerView'", RecyclerView.class);
		target.mMoreView = Utils.findRequiredView(source, R.id.h6, "field 'mMoreView'");
		target.mNoNetworkView = Utils.findRequiredViewAsType(source, R.id.lb, "field 'mNoNetworkView'", LinearLayout.class);
		target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.lf, "field 'mLoadingView'", LinearLayout.class);
		target.mReferNoNetworkView = Utils.findRequiredViewAsType(source, R.id.h9, "field 'mReferNoNetworkView'", LinearLayout.class);
		target.downloadProgressV = Utils.findRequiredViewAsType(source, R.id.hf, "field 'downloadProgressV'", LeafLoadView.class);
		target.downloadProgressTv = Utils.findRequiredViewAsType(source, R.id.hg, "field 'downloadProgressTv'", TextView.class);
		target.downloadRotateImg = Utils.findRequiredViewAsType(source, R.id.hh, "field 'downloadRotateImg'", ImageView.class);
		// The download container is looked up once, cast to FrameLayout for the field, and given
		// the click listener as well.
		view = Utils.findRequiredView(source, R.id.he, "field 'downloadViewContainer' and method 'onViewClicked'");
		target.downloadViewContainer = Utils.castView(view, R.id.he, "field 'downloadViewContainer'", FrameLayout.class);
		viewDownloadContainer = view;
		// Each listener passes the clicked view itself, so onViewClicked receives the view and can
		// tell the seven sources apart by its id.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		// viewHorizontal is bound as a plain View, with no cast and no listener.
		target.viewHorizontal = Utils.findRequiredView(source, R.id.h8, "field 'viewHorizontal'");
		view = Utils.findRequiredView(source, R.id.le, "method 'onViewClicked'");
		viewLe = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.h7, "method 'onViewClicked'");
		viewH7 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.hb, "method 'onViewClicked'");
		viewHb = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.hc, "method 'onViewClicked'");
		viewHc = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.hd, "method 'onViewClicked'");
		viewHd = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.h_, "method 'onViewClicked'");
		viewH_ = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
	}

	@Override
	public void unbind() {
		T target = this.target;
		// target is cleared at the end of this method, so a second unbind throws here instead of
		// nulling the fields again.
		if(target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mDrawerLayout = null;
		target.mRefreshLayout = null;
		target.mRecyclerView = null;
		target.mMoreView = null;
		target.mNoNetworkView = null;
		target.mLoadingView = null;
		target.mReferNoNetworkView = null;
		target.downloadProgressV = null;
		target.downloadProgressTv = null;
		target.downloadRotateImg = null;
		target.downloadViewContainer = null;
		target.viewHorizontal = null;

		// Listeners are removed before the references are dropped. Otherwise the views would keep
		// a reference to the Panda instance through the target captured by each listener.
		viewDownloadContainer.setOnClickListener(null);
		viewDownloadContainer = null;
		viewLe.setOnClickListener(null);
		viewLe = null;
		viewH7.setOnClickListener(null);
		viewH7 = null;
		viewHb.setOnClickListener(null);
		viewHb = null;
		viewHc.setOnClickListener(null);
		viewHc = null;
		viewHd.setOnClickListener(null);
		viewHd = null;
		viewH_.setOnClickListener(null);
		viewH_ = null;

		this.target = null;
	}
}
