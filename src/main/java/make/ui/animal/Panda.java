/*
 * Runs the home screen, which shows one of two lists depending on DeviceUtils.isStoreMode. Outside
 * store mode it is a one-column PostCardAdapter over HeaderItem entries from getHome, plus a
 * banner user count; in store mode it is a two-column ResourceCardAdapter over paged Resource
 * entries from getResourcePage. SceneLoadTask fetches on a background thread into its own lists,
 * then onScenesLoaded merges them into the lists the adapters share and updates the refresh, empty
 * and end-of-list views. Tapping a store resource applies it at once when its id is in
 * downloadedIds, and otherwise reshows or starts a DownloadService download whose DownloadReceiver
 * drives the progress overlay and records the finished file. While that overlay is visible, view
 * clicks and options items are ignored and back closes it first; onDestroy cancels both tasks and
 * releases the adapters.
 */
package make.ui.animal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.camera.levitation.fly.in.air.R;
import com.yz.common.util.AppInfo;
import com.yz.common.util.OmAsyncTask;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import make.ptoes.DownloadService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.parcelable.Resource;

import west.download.DownloadStore;
import west.download.model.DownloadRecord;
import west.event.DownloadFinishedEvent;
import west.event.LanguageChangedEvent;
import west.gallery.PostCardAdapter;
import west.gallery.ResourceCardAdapter;
import west.gallery.base.ItemClickListener;
import west.gallery.base.LoadMoreListener;
import west.gallery.base.ResourceViewHolder;
import west.network.ServiceFactory;
import west.network.bean.BannerResponse;
import west.network.bean.EditResultResponse;
import west.network.bean.HeaderResponse;
import west.network.bean.ResourcePageResponse;
import west.network.model.HeaderItem;
import west.network.signing.SignatureInterceptor;
import west.tracking.BehaviorTracker;
import west.util.ActivityUtil;
import west.util.DeviceUtils;
import west.util.FileUtil;
import west.util.Prefs;
import west.view.GridSpacingDecoration;
import west.view.LeafLoadView;

public class Panda extends Elephant implements
        SwipeRefreshLayout.OnRefreshListener, LoadMoreListener
{
    /**
     * Request code passed to requestPermissions in onCreate; onRequestPermissionsResult acts only
     * on results carrying this same value.
     */
    private static final int REQUEST_PERMISSIONS_RESULT_CODE = 110;

    @BindView(R.id.h_) SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.hc) DrawerLayout mDrawerLayout;
    @BindView(R.id.hh) RecyclerView mRecyclerView;
    @BindView(R.id.hf) LinearLayout mLoadingView;
    @BindView(R.id.le) LinearLayout mNoNetworkView;
    @BindView(R.id.lk) LinearLayout mReferNoNetworkView;
    @BindView(R.id.hg) View mMoreView;
    @BindView(R.id.hg) View viewHorizontal;

    /**
     * Full-screen download overlay. Its visibility is the shared flag that blocks onViewClicked
     * and onOptionsItemSelected, that back clears, and that decides whether a finished or failed
     * download updates the UI.
     */
    @BindView(R.id.me) FrameLayout downloadViewContainer;
    @BindView(R.id.l3) LeafLoadView downloadProgressV;
    @BindView(R.id.l4) TextView downloadProgressTv;
    @BindView(R.id.l5) ImageView downloadRotateImg;

    /**
     * Holds whichever manager initRecyclerView built (one column or two), and is read by
     * getScrollOffset and both scroll listeners to find the first visible row.
     */
    private GridLayoutManager layoutManager;


    /**
     * Backing list of gridAdapter in store mode. Index 0 holds a blank Resource placed by
     * initRecyclerView and again by every refreshing SceneLoadTask, so loaded items start at index
     * 1.
     */
    private ArrayList<Resource> resources = new ArrayList<>();
    /**
     * Ids of resources already downloaded. It is refilled from DownloadStore on each refreshing
     * store-mode load and grows as downloads reach 100 percent; a tap on an id in this set applies
     * the resource instead of downloading it.
     */
    private HashSet<Long> downloadedIds = new HashSet<>();
    /**
     * Backing list of listAdapter outside store mode, with the same blank first entry that
     * resources keeps.
     */
    private ArrayList<HeaderItem> headerItems = new ArrayList<>();
    private ResourceCardAdapter gridAdapter;
    private PostCardAdapter listAdapter;
    /**
     * Current page of the store feed, reset to 1 by onRefresh and raised by loadMore; totalPages
     * is overwritten by each successful load and compared against it to stop paging.
     */
    private int page = 1;
    private int totalPages = 1;
    private int screenWidth;
    private int screenHeight;
    /**
     * Scroll distance, in pixels, up to which the first row still counts as near the top. For
     * example, a width of 1080 gives (int) 479.52 = 479, and if dpToPx(56) returns 168 the
     * threshold is 311.
     */
    private int scrollThreshold;
    /**
     * Time of the first back press of an exit attempt; a second press within 2000 ms of it
     * finishes the activity.
     */
    private long lastBackPressTime;
    /**
     * The resource whose progress the overlay shows. It is set when a download starts and cleared
     * only when that same download fails, so receivers for older downloads stop touching the
     * overlay.
     */
    private Resource downloadingResource;
    /**
     * Image path handed in by createHomeIntentWithImage. When non-empty, applyResource opens Koala
     * with it instead of Lion.
     */
    private String userImgPath;

    private boolean isHomePage = false;
    private SceneLoadTask loadTask;
    private BannerLoadTask bannerTask;

    /**
     * Builds an intent that marks the screen as the home page and carries no image path, so
     * applied resources go to Lion.
     */
    public static Intent createHomeIntent(Context context) {
        Intent intent = new Intent(context, Panda.class);
        intent.putExtra("home_page", true);
        return intent;
    }

    /**
     * Builds an intent carrying an image path, so a later applyResource opens Koala with that
     * image and the chosen resource id.
     */
    public static Intent createHomeIntentWithImage(Context context, String imagePath) {
        Intent intent = new Intent(context, Panda.class);
        intent.putExtra("home_page", false);
        intent.putExtra("store_user_img_path", imagePath);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initViews runs, because initViews and the tasks it starts
        // touch the bound fields; EventBus registration here is undone in onDestroy.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.al);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initScreenSize();
        initViews();
        handleIntent(getIntent());
        // Storage permissions are requested only when either one is missing. Granting both
        // triggers a restart of this screen in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission
                .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission
                .READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS_RESULT_CODE);
        }
        BehaviorTracker.recordStep(this, "homepage", null);
        // Stores the current wall-clock time under "launch_time" on every creation of the screen.
        Prefs.putLong(this, "launch_time", System.currentTimeMillis());
    }

    /**
     * Reads the screen options from an intent; a null intent leaves the previous values unchanged.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            isHomePage = intent.getBooleanExtra("home_page", false);
            if (isHomePage) {}
            userImgPath = intent.getStringExtra("store_user_img_path");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A reused instance takes the image path from the new intent, so a later applyResource
        // uses the most recent path.
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Caches the display size once; the adapters' item widths and the empty-state sizes in
     * onScenesLoaded are computed from these values.
     */
    private void initScreenSize() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        scrollThreshold = (int) (screenWidth * 0.444) - DeviceUtils.dpToPx(Panda.this, 56);
    }

    /**
     * Sets up the list and immediately starts a refreshing SceneLoadTask. Pull-to-refresh stays
     * disabled, so reloads come from the clickable views in onViewClicked.
     */
    private void initViews() {
        mLoadingView.setVisibility(View.GONE);
        downloadProgressV.setTotalProgress(100);
        downloadProgressV.setRotateView(downloadRotateImg);
        initRecyclerView();
        mRefreshLayout.setColorSchemeResources(R.color.ex, R.color.f0, R.color.ez);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnabled(false);
        loadTask = new SceneLoadTask(true);
        loadTask.execute(new Object[0]);
        // Posted so the spinner is switched on after the layout has been attached, since a direct
        // call during creation may not show it.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });

        // The banner only feeds the user count in listAdapter, which exists only outside store
        // mode.
        if (! DeviceUtils.isStoreMode(getApplicationContext()))
        {
            bannerTask = new BannerLoadTask();
            bannerTask.execute(new Object[0]);
        }
    }

    /**
     * Builds exactly one adapter: listAdapter with one column outside store mode, or gridAdapter
     * with two columns in store mode. Each starts with a single blank entry at index 0 and shares
     * itemClickListener for its header.
     */
    private void initRecyclerView() {
        if (! DeviceUtils.isStoreMode(getApplicationContext()))
        {
            headerItems.add(new HeaderItem());
            listAdapter = new PostCardAdapter(
                    this, headerItems, false, true);
            listAdapter.setLoadMoreEnable(true);
            listAdapter.setItemWidth(screenWidth);
            listAdapter.setItemWidth(screenWidth);
            listAdapter.setLoadMoreListener(Panda.this);
            listAdapter.setHeaderClickListener(itemClickListener);
            layoutManager = new GridLayoutManager(this, 1);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(listAdapter);
            // Shows viewHorizontal once the first row is scrolled away from the very top, and
            // keeps it shown while any later row is first.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }


                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int topOffset = getScrollOffset();
                    int firstItem = (layoutManager != null)
                            ? layoutManager.findFirstVisibleItemPosition()
                            : -1;

                    // -99 means nothing is laid out. Offsets of threshold + 5 or more while row 0
                    // is still first change nothing, so the view keeps its last state.
                    if (topOffset != -99
                            && firstItem == 0
                            && topOffset < scrollThreshold + 5) {
                        updateHorizontalView(topOffset);
                    }
                    if (firstItem > 0)
                    {
                        // Any positive value makes updateHorizontalView show the view; this large
                        // constant just forces that branch once row 0 has left the screen.
                        updateHorizontalView(999999);
                    }
                }
            });
        }
        else
        {
            resources.add(new Resource());
            gridAdapter = new ResourceCardAdapter(this, resources, true, true);
            gridAdapter.setLoadMoreEnable(true);
            // Two columns share the width minus a 12 dp margin. With width 1080 and dpToPx(12)
            // returning 36, each card is (1080 - 36) / 2 = 522 px.
            gridAdapter.setItemWidth((screenWidth - DeviceUtils.dpToPx(this, 12)) / 2);
            gridAdapter.setLoadMoreListener(Panda.this);
            gridAdapter.setHeaderClickListener(itemClickListener);
            layoutManager = new GridLayoutManager(this, 2);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.addItemDecoration(new GridSpacingDecoration(DeviceUtils.dpToPx(this, 4), 1));
            mRecyclerView.setAdapter(gridAdapter);
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int topOffset = getScrollOffset();
                    int firstItem = (layoutManager != null)
                            ? layoutManager.findFirstVisibleItemPosition()
                            : -1;

                    if (topOffset != -99
                            && firstItem == 0
                            && topOffset < scrollThreshold + 5)
                    {
                        updateHorizontalView(topOffset);
                    }
                    if (firstItem > 0)
                    {
                        updateHorizontalView(999999);
                    }
                }
            });

            gridAdapter.setOnItemClickListener(new ItemClickListener<Resource>() {
                @Override
                public void onItemClick(final ResourceViewHolder holder, final Resource resource, int position) {
                    // An id already in downloadedIds skips the download and goes straight to
                    // applyResource.
                    if ((downloadedIds != null) && downloadedIds.contains(resource.getId()))
                    {
                        applyResource(resource);
                    }
                    else
                    {
                        // Rebinds the tapped card after its download finishes. The holder's
                        // current adapter position is read at run time, because rows may have
                        // moved since the tap; NO_POSITION or an index past the end is skipped.
                        final Runnable refresh = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int position = holder.getAdapterPosition();
                                    if (gridAdapter != null
                                            && position != RecyclerView.NO_POSITION
                                            && position < gridAdapter.getItemCount())
                                    {
                                        gridAdapter.notifyItemChanged(position);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        // A second tap on the resource already downloading only brings the overlay
                        // back; no new service request is sent.
                        if (downloadingResource != null
                                && resource.getId() == downloadingResource.getId()) {
                            downloadViewContainer.setVisibility(View.VISIBLE);

                            if (downloadedIds.contains(resource.getId())) {
                                if (downloadViewContainer.getVisibility() == View.VISIBLE) {
                                    downloadViewContainer.setVisibility(View.GONE);
                                    applyResource(resource);
                                }
                                downloadedIds.add(resource.getId());
                                if (gridAdapter != null) {
                                    gridAdapter.setDownloadedIds(downloadedIds);
                                }
                                if (refresh != null) {
                                    mRecyclerView.post(refresh);
                                }
                            }
                        } else {
                            // Starting a new download moves the overlay to this resource. Any
                            // older DownloadReceiver keeps running but no longer matches
                            // downloadingResource, so it stops updating the progress views.
                            downloadingResource = resource;
                            downloadViewContainer.setVisibility(View.VISIBLE);
                            downloadProgressV.setPrograss(0);
                            downloadProgressTv.setText("0%");

                            Intent intent = new Intent(Panda.this, DownloadService.class);
                            intent.putExtra("url", resource.getDownloadUrl());
                            intent.putExtra("cateName", resource.getName());
                            intent.putExtra("type", "scene");
                            // The receiver posts its callbacks through a Handler created here on
                            // the main thread, so onReceiveResult can touch views directly.
                            DownloadReceiver receiver = new DownloadReceiver(new Handler(), resource, refresh);
                            intent.putExtra("receiver", receiver);
                            startService(intent);
                            BehaviorTracker.reportSceneTest(Panda.this, resource.getId(), "download");

                        }
                    }
                }
            });
        }
    }

    /**
     * Returns how far the list has scrolled past the first visible item, or -99 when nothing is laid out.
     */
    private int getScrollOffset() {
        // Computes the scrolled distance from row height, assuming every row is as tall as the
        // first visible one. Example: with row 0 first, 600 px tall and its decorated bottom at
        // 450, the result is 1 * 600 - 450 = 150.
        if (layoutManager != null) {
            View firstVisibleItemView = layoutManager.getChildAt(0);
            if (firstVisibleItemView != null) {
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                return (firstPosition + 1) * firstVisibleItemView.getHeight() - layoutManager
                        .getDecoratedBottom(firstVisibleItemView);
            }
        }
        return -99;
    }

    /**
     * Any offset above 0 shows the view; 0 or less, meaning the first row sits flush at the top,
     * hides it.
     */
    private void updateHorizontalView(int topOffset) {
        if (topOffset > 0) {
            viewHorizontal.setVisibility(View.VISIBLE);
        } else {
            viewHorizontal.setVisibility(View.GONE);
        }
    }

    @OnClick({ R.id.h7, R.id.hb, R.id.hc, R.id.hd, R.id.h_, R.id.le})
    public void onViewClicked(View view) {
        // Clicks are ignored entirely while the download overlay is showing.
        if (downloadViewContainer.getVisibility() != View.VISIBLE)
        {
            switch (view.getId()) {
                case R.id.h7:
                    mDrawerLayout.openDrawer(GravityCompat.START);
                    break;
                case R.id.h_:
                case R.id.le:
                    onRefresh();
                    break;
                case R.id.hb:
                    startActivity(new Intent(Panda.this, SheepSet.class));
                    break;
                case R.id.hc:
                    ActivityUtil.openRatePage(Panda.this, true);
                    break;
                case R.id.hd:
                    // Feedback text is the formatted version string followed by "(brand
                    // model_release_clientInfo)", built from Build fields and
                    // DeviceUtils.getClientInfo.
                    String content = getString(R.string.ci, AppInfo.getVersionName(this));
                    content += "(" + Build.BRAND + " " + Build.MODEL
                            + "_" + Build.VERSION.RELEASE
                            + "_" + DeviceUtils.getClientInfo(this) + ")";
                    DeviceUtils.sendFeedback(this, content);
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1 and replaces any running load, whatever state it
        // was in.
        page = 1;
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new SceneLoadTask(true);
        loadTask.execute(new Object[0]);
    }

    @Override
    public void loadMore(boolean enforce) {
        if (loadTask == null || !loadTask.running) {
            // Example: with page 3 and totalPages 3, no request is made and the end view is set on
            // both adapters after one second; enforce true fetches page 4 anyway.
            if (page >= totalPages && !enforce) {
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (gridAdapter != null) {
                            gridAdapter.setLoadEndView(R.layout.bz);
                        }
                        if (listAdapter != null) {
                            listAdapter.setLoadEndView(R.layout.bz);
                        }
                    }
                }, 1000);
            } else {
                // The page is advanced before the task is built, because doInBackground reads the
                // field directly when it calls getResourcePage.
                page++;
                if (loadTask != null) {
                    loadTask.cancel(true);
                    loadTask = null;
                }
                loadTask = new SceneLoadTask(false);
                loadTask.execute(new Object[0]);
            }
        }
    }

    /**
     * Background load of one page. requestUpdate true means a full refresh that clears the lists
     * and shows the spinner; false appends the next page. Results are collected in els and hls and
     * only merged into the shared lists on the main thread.
     */
    private class SceneLoadTask extends OmAsyncTask<Object, Void, Boolean> {
        private ArrayList<Resource> els;
        private ArrayList<HeaderItem> hls;
        private String errorMsg;
        private String errorCode;
        /**
         * Read by loadMore to skip overlapping loads; it is cleared only at the end of
         * onScenesLoaded.
         */
        boolean running = true;
        private long startTime;
        private boolean requestUpdate;

        private SceneLoadTask(boolean update) {
            requestUpdate = update;
            running = true;
        }

        @Override
        protected void onPreExecute() {
            if (!requestUpdate) {
                mLoadingView.setVisibility(View.GONE);
                mNoNetworkView.setVisibility(View.GONE);
                mReferNoNetworkView.setVisibility(View.GONE);
            } else {
                // A refresh empties both shared lists and puts back the single blank entry at
                // index 0, so the adapters show only that first row until new data arrives.
                resources.clear();
                headerItems.clear();
                headerItems.add(new HeaderItem());
                resources.add(new Resource());

                if (gridAdapter != null) {
                    gridAdapter.notifyDataSetChanged();
                }
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                mLoadingView.setVisibility(View.GONE);
                mNoNetworkView.setVisibility(View.GONE);
                mReferNoNetworkView.setVisibility(View.GONE);
                mRefreshLayout.setRefreshing(true);
            }
            // Fresh per-run buffers, and the start time used for the two-second minimum in
            // doInBackground.
            els = new ArrayList<>();
            hls = new ArrayList<>();
            startTime = System.currentTimeMillis();
        }

        @Override
        protected void onPostExecute(Boolean loadSuccess) {
            onScenesLoaded(loadSuccess);
        }

        @Override
        protected Boolean doInBackground(Object... voids) {
            try {
                // Outside store mode a single home request supplies every row, so totalPages is
                // set to 1 and loadMore will not page further unless forced.
                if (! DeviceUtils.isStoreMode(getApplicationContext()))
                {
                    Call<HeaderResponse> call = ServiceFactory.getCityService().getHome();
                    Response<HeaderResponse> response = call.execute();
                    // Success requires a non-null body with a non-null item list. An empty list
                    // still returns true and simply adds no rows.
                    if (response != null && response.isSuccessful()) {
                        HeaderResponse resp = response.body();
                        totalPages = 1;
                        if (resp.getData() != null
                                && resp.getData().getItems() != null) {
                            for (HeaderItem hi : resp.getData().getItems()) {
                                hls.add(hi);
                            }
                            return true;
                        }
                    } else {
                        // On a failed response the error text is the request URL, the host's
                        // resolved address and, when a response exists, its message; the HTTP code
                        // goes into errorCode.
                        if (null != call.request() && null != call
                                .request().url()) {
                            errorMsg = call.request().url().toString();
                            errorMsg += (" ip: " + ServiceFactory.resolveHost(call.request().url().host()));
                        }

                        if (null != response) {
                            errorCode = String.valueOf(response.code());
                            errorMsg += (" err: " + response.message());
                        }
                    }
                }
                else
                {
                    // Only refreshes reload the downloaded ids from DownloadStore, clearing the
                    // old set first so removed records drop out.
                    if (requestUpdate)
                    {
                        HashSet<Long> downloadedIds = DownloadStore
                                .getInstance(Panda.this).getDownloadedIds();
                        Panda.this.downloadedIds.clear();
                        if (downloadedIds != null) {
                            Panda.this.downloadedIds.addAll(downloadedIds);
                        }
                    }
                    Call<ResourcePageResponse> call = ServiceFactory.getCityService().getResourcePage(page);
                    Response<ResourcePageResponse> response = call.execute();
                    if (response != null && response.isSuccessful()) {
                        ResourcePageResponse resp = response.body();
                        // totalPages comes from the server on every successful page and is what
                        // loadMore compares page against.
                        totalPages = resp.getData().getTotalPages();
                        if (resp.getData() != null
                                && resp.getData().getResources() != null) {
                            for (Resource el : resp.getData().getResources()) {
                                els.add(el);
                            }
                            return true;
                        }
                    } else {
                        if (null != call.request() && null != call
                                .request().url())
                        {
                            errorMsg = call.request().url().toString();
                            errorMsg += (" ip: " + ServiceFactory.resolveHost(call.request().url().host()));
                        }

                        if (null != response) {
                            errorCode = String.valueOf(response.code());
                            errorMsg += (" err: " + response.message());
                        }
                    }
                }
                // keep the refresh indicator visible for at least two seconds
                if (requestUpdate) {
                    // The sleep is reached only when no data came back, since successful loads
                    // return earlier. Example: a failed refresh after 700 ms sleeps a further 1300
                    // ms.
                    int sub = 2000;
                    long cost = System.currentTimeMillis() - startTime;
                    if (cost < sub) {
                        try {
                            Thread.sleep(sub - cost);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch(Exception e) {}

            // Failed responses, missing data, IOException and any other exception all end here,
            // and onScenesLoaded reports the failure.
            return false;
        }

        protected void onScenesLoaded(Boolean success) {
            // The spinner is turned off only for refreshes; append loads never turned it on.
            if (requestUpdate) {
                mRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                });
            }

            if (!success) {
                mLoadingView.setVisibility(View.GONE);

                // A failed refresh shows the matching empty view sized below the header area:
                // screen height minus 420 dp outside store mode, minus 190 dp in store mode. For
                // example, 1920 - 1260 = 660 px if dpToPx(420) returns 1260.
                if (requestUpdate) {
                    if (! DeviceUtils.isStoreMode(getApplicationContext()))
                    {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mReferNoNetworkView
                                .getLayoutParams();
                        params.width = screenWidth;
                        params.height = screenHeight - DeviceUtils.dpToPx(getApplicationContext(), 420f);
                        mReferNoNetworkView.setLayoutParams(params);
                        mReferNoNetworkView.setVisibility(View.VISIBLE);
                        listAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mNoNetworkView
                                .getLayoutParams();
                        params.width = screenWidth;
                        params.height = screenHeight
                                - DeviceUtils.dpToPx(getApplicationContext(), 190f);
                        mNoNetworkView.setLayoutParams(params);
                        mNoNetworkView.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    // A failed append shows the end-of-list view instead of the empty view, so
                    // paging stops silently.
                    mRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (gridAdapter != null) {
                                gridAdapter.setLoadEndView(R.layout.bz);
                            }
                            if (listAdapter != null) {
                                listAdapter.setLoadEndView(R.layout.bz);
                            }
                        }
                    });
                }

                // Defaults keep the report fields non-empty: "-1" when no HTTP code was captured,
                // such as after an exception, and "unknown" when no message was built.
                if (TextUtils.isEmpty(errorCode)) {
                    errorCode = "-1";
                }

                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "unknown";
                }

                BehaviorTracker.reportNetworkError(Panda.this, errorCode, "SCENE_HOME", errorMsg);
            } else {
                mLoadingView.setVisibility(View.GONE);
                mNoNetworkView.setVisibility(View.GONE);

                // On a refresh the adapters also get the loading-row layout and the refreshed
                // downloadedIds before the data change is announced; appends only add the new
                // rows.
                if (requestUpdate) {
                    resources.addAll(els);
                    headerItems.addAll(hls);

                    if (gridAdapter != null) {
                        gridAdapter.setLoadingView(R.layout.c2);
                        gridAdapter.setDownloadedIds(downloadedIds);
                        gridAdapter.notifyDataSetChanged();
                    }
                    if (listAdapter != null) {
                        listAdapter.setLoadingView(R.layout.c2);
                        listAdapter.setDownloadedIds(downloadedIds);
                        listAdapter.notifyDataSetChanged();
                    }
                } else {
                    resources.addAll(els);
                    headerItems.addAll(hls);

                    if (gridAdapter != null) {
                        gridAdapter.notifyDataSetChanged();
                    }
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }

            running = false;
        }
    }

    /**
     * Shared by both adapters for clicks on their header views. Each case opens another screen and
     * records a behavior event.
     */
    private View.OnClickListener itemClickListener
            = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.kw:
                    startActivity(Lion.createIntent(
                            Panda.this, "null", -1, -1L));
                    BehaviorTracker.recordBehavior(getApplicationContext(), "home", "clickcamera");
                    break;
                case R.id.kx:
                    startActivity(Carrot.createIntent(Panda.this));
                    BehaviorTracker.recordBehavior(Panda.this, "home", "clickalbumn");
                    break;
                case R.id.ky:
                    startActivity(new Intent(Panda.this, Giraffe.class));
                    BehaviorTracker.recordBehavior(getApplicationContext(), "home", "clickhistory");
                    break;
                case R.id.l0:
                    // The tag is -2 once the "learn_course" preference is true and -1 otherwise,
                    // and is passed to HeronLion.createIntent.
                    int tag = Prefs.getBoolean(getApplicationContext(),
                            "learn_course", false)
                            ? -2
                            : -1;

                    startActivity(HeronLion.createIntent(
                            Panda.this,
                            false,
                            tag));
                    BehaviorTracker.reportLevitation(
                            getApplicationContext(),
                            "HomeEntry");
                    break;
                case R.id.l1:
                    startActivity(KoalaLs.createIntent(Panda.this));
                    BehaviorTracker.recordBehavior(getApplicationContext(), "home", "click_r_scene");
                    break;
                case R.id.l2:
                    startActivity(new Intent(Panda.this, Giraffe.class));
                    BehaviorTracker.recordBehavior(getApplicationContext(), "home", "clickhistory");
                    break;
                case R.id.l6:
                    startActivity(WolfHome.createIntent(Panda.this,
                            4,
                            false));
                    break;
            }
        }
    };

    /**
     * Fetches banners for the list header. The response is passed on only when its data holds at
     * least one banner, and only its user count is used.
     */
    private class BannerLoadTask extends OmAsyncTask<Object, Void, BannerResponse> {


        @Override
        protected void onPostExecute(BannerResponse bannerResponse) {
            applyBanner(bannerResponse);
        }

        @Override
        protected BannerResponse doInBackground(Object... params) {
            Call<BannerResponse> call = ServiceFactory.getCityService()
                    .getBanners(String.valueOf(4));
            try {
                Response<BannerResponse> response = call.execute();
                if (response != null && response.isSuccessful()) {
                    BannerResponse resp = response.body();
                    if (resp != null
                            && resp.getData() != null
                            && resp.getData().getBanners().size() > 0) {
                        return resp;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void applyBanner(BannerResponse response) {
            if (response != null) {
                // Row 0 is the header entry, so only that row is rebound to show the new count.
                final long userNums = response.getData().getSummary().getUserCount();

                listAdapter.setUserCount(userNums);
                listAdapter.notifyItemChanged(0);
            }

        }
    }


    /**
     * Receives progress for one download started from a grid tap. UI changes happen only while
     * this receiver's resource is still downloadingResource and the overlay is visible; recording
     * the finished download happens regardless.
     */
    private class DownloadReceiver extends ResultReceiver {
        private Resource downloadResource;
        private Runnable onFinished;

        public DownloadReceiver(Handler handler, Resource resource, Runnable refresh) {
            super(handler);
            downloadResource = resource;
            onFinished = refresh;
        }

        @SuppressLint("StringFormatInvalid")
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // RESULT_PROGRESS carries download progress; a negative value means the download failed
            if (resultCode == DownloadService.RESULT_PROGRESS) {
                // Progress runs from 0 to 100. A negative value is treated as failure and goes to
                // cancelDownload.
                int progress = resultData.getInt("progress");
                if (progress < 0) {
                    cancelDownload();
                } else {
                    if (downloadingResource != null
                            && downloadResource.getId() == downloadingResource.getId()
                            && downloadViewContainer.getVisibility() == View.VISIBLE) {
                        downloadProgressV.setPrograss(progress);
                        downloadProgressTv.setText(progress + "%");
                    }
                    // The check against downloadedIds keeps a repeated 100 from recording and
                    // applying the same download twice.
                    if (progress == 100 && !downloadedIds.contains(downloadResource.getId())) {
                        downloadedIds.add(downloadResource.getId());
                        finishDownload(downloadResource);
                    }
                }
            }
        }

        /**
         * Saves a DownloadRecord under the resource's name in the scene folder, posts
         * DownloadFinishedEvent, and pushes the new id to both adapters. The resource is applied
         * only when the overlay was still showing, so a download whose overlay was dismissed with
         * back finishes without opening anything.
         */
        private void finishDownload(Resource resource) {
            DownloadRecord record = DownloadRecord.create(
                    resource, FileUtil.resolvePath(".resource/scene/" + resource.getName()));
            DownloadStore.getInstance(Panda.this).add(record);

            EventBus.getDefault().post(new DownloadFinishedEvent());
            if (downloadingResource != null
                    && resource.getId() == downloadingResource.getId()
                    && downloadViewContainer.getVisibility() == View.VISIBLE) {
                downloadViewContainer.setVisibility(View.GONE);
                applyResource(resource);
            }
            downloadedIds.add(resource.getId());
            if (gridAdapter != null) {
                gridAdapter.setDownloadedIds(downloadedIds);
            }
            if (listAdapter != null) {
                listAdapter.setDownloadedIds(downloadedIds);
            }
            // Posting the refresh to the RecyclerView runs it after the current layout pass, so
            // the tapped card rebinds with its downloaded state.
            if (onFinished != null) {
                mRecyclerView.post(onFinished);
            }
        }

        /**
         * Only a failure of the shown download counts. Its overlay closes with a toast unless back
         * hid it already, and the resource can be downloaded again.
         */
        private void cancelDownload() {
            if (downloadingResource != null && downloadResource.getId() == downloadingResource.getId()) {
                if (downloadViewContainer.getVisibility() == View.VISIBLE) {
                    downloadViewContainer.setVisibility(View.GONE);
                    Toast.makeText(Panda.this, getString(R.string.d4), Toast.LENGTH_SHORT).show();
                }
                downloadingResource = null;
            }
        }
    }

    /**
     * Records the apply events, then opens Lion with "scene", 4 and the resource id when there is
     * no image path, or Koala with the path and the id otherwise.
     */
    private void applyResource(Resource resource) {
        BehaviorTracker.reportSceneTest(Panda.this, resource.getId(), "apply");
        BehaviorTracker.reportStore(this, "applyscene", resource.getName());
        BehaviorTracker.recordBehavior(Panda.this, "storehomepage", "apply" + resource.getName());
        if (TextUtils.isEmpty(userImgPath)) {
            startActivity(Lion.createIntent(
                    Panda.this, "scene", 4, resource.getId()));
        } else {
            startActivity(Koala.createIntent(
                    Panda.this, userImgPath, resource.getId()));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing the menu leaves the options menu empty while still returning true.
        menu.clear();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Options items are swallowed while a download is on screen.
        if (downloadViewContainer.getVisibility() == View.VISIBLE) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both results must be granted, which also requires at least two entries. The screen then
        // starts again in a new, cleared task with no transition, discarding the current one.
        if (requestCode == REQUEST_PERMISSIONS_RESULT_CODE
                && grantResults.length > 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, Panda.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Only runs on exit. Without an id from SignatureInterceptor.hasGoogleId the flag is stored as
     * false; otherwise the asynchronous tag request stores whether the returned value equals "B",
     * and a failed request stores false.
     */
    private void fetchShowEditResult() {
        if (!SignatureInterceptor.hasGoogleId(this)) {
            Prefs.putBoolean(getApplicationContext(), "show_edit_result", false);
        } else {
            Call<EditResultResponse> call = ServiceFactory.getTagService().getTag("113");
            call.enqueue(new Callback<EditResultResponse>() {
                @Override
                public void onResponse(Call<EditResultResponse> call, Response<EditResultResponse> response) {
                    EditResultResponse resp = response.body();
                    if (resp != null && resp.getData() != null) {
                        String show = resp.getData().getValue();
                        Prefs.putBoolean(
                                getApplicationContext(), "show_edit_result", TextUtils.equals("B", show));
                    }
                }

                @Override
                public void onFailure(Call<EditResultResponse> call, Throwable t) {
                    Prefs.putBoolean(getApplicationContext(), "show_edit_result", false);
                }
            });
        }
    }

    /**
     * The first press shows a toast and starts a 2000 ms window; a second press inside it fetches
     * the edit-result flag and finishes. Example: presses at 0 ms and 1500 ms exit, while 0 ms and
     * 2500 ms just show the toast again.
     */
    private boolean handleExitPress() {
        boolean pass;
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, getString(R.string.gv), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
            pass = true;
        } else {
            fetchShowEditResult();
            finish();
            pass = true;
        }
        return pass;
    }

    @Override
    public boolean handleBackPress() {
        boolean can;
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            can = true;
        } else if (downloadViewContainer.getVisibility() == View.VISIBLE) {
            downloadViewContainer.setVisibility(View.GONE);
            can = true;
        } else {
            can = handleExitPress() || super.handleBackPress();
        }
        return can;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean hasEvent;
        // The menu key is consumed here and never reaches the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            hasEvent = true;
        } else {
            hasEvent = super.dispatchKeyEvent(event);
        }
        return hasEvent;
    }

    /**
     * A language change clears the image path and restarts the app, so the fresh screens rebuild
     * with the new language.
     */
    public void onEventMainThread(LanguageChangedEvent event) {
        userImgPath = "";
        if (null != event) {
            ActivityUtil.restartApp(Panda.this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before cancelling work, so no EventBus callback reaches the screen while it
        // is being torn down; the adapters are released and nulled so that null checks elsewhere
        // skip them.
        EventBus.getDefault().unregister(this);
        BehaviorTracker.uploadSequence(Panda.this);
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (bannerTask != null) {
            bannerTask.cancel(true);
            bannerTask = null;
        }
        if (gridAdapter != null) {
            gridAdapter.release();
            gridAdapter = null;
        }
        if (listAdapter != null) {
            listAdapter.release();
            listAdapter = null;
        }
        super.onDestroy();
    }
}
