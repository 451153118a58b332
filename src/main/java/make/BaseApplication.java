/*
 * Sets up process-wide services when the app starts and routes some activity launches according to
 * the lock screen. onCreate runs the init steps in a fixed order: leak detection, the static
 * appContext, crash reporting, resource copying, the cache, Picasso, the preset scenes and the
 * notification SDKs. The static appContext it stores is later read by createHttpClient and its
 * cache condition. startActivity is overridden so that launches made through this Application are
 * routed by their URI scheme: http/https, market, or anything else.
 */
package make;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.cache.CacheConfig;
import com.crashlytics.android.Crashlytics;
import com.remote.config.fetch.RemoteConfigFetcher;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.OkHttp3Downloader;

import com.yz.c.message.TriggerEvent;
import com.yz.common.util.AppInfo;
import com.yz.common.util.ConfigStore;
import ym.android.cache.CacheInitializer;

import de.greenrobot.event.EventBus;
import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import make.ptoer.MnUR;
import make.ui.animal.Ani;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import west.download.DownloadStore;
import west.download.model.DownloadRecord;
import west.network.signing.CacheInterceptorBuilder;
import west.network.signing.SignatureInterceptor;
import west.notification.SdkInitializer;
import west.util.ApiUrls;
import west.util.DeviceUtils;
import west.util.FileUtil;
import west.util.Prefs;
import west.util.ResourceCopier;
import west.util.SceneInstaller;

public class BaseApplication extends Application {

    /**
     * Set in onCreate; createHttpClient and its cache condition read it, so they must not run
     * before onCreate.
     */
    private static Context appContext;

    private static final Interceptor loggingInterceptor = new Interceptor() {
        @Override public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            long t1 = System.nanoTime();
            Log.i("BaseApplication", String.format("Sending request %s on %s%n%s",
                    request.url(), chain.connection(), request.headers()));
            Response response = chain.proceed(request);
            long t2 = System.nanoTime();
            Log.i("BaseApplication", String.format("Received response for %s in %.1fms%n%s",
                    response.request().url(), (t2 - t1) / 1e6d, response.headers()));
            return response;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The analyzer check takes a Context, the install call the Application
        if (LeakCanary.isInAnalyzerProcess(this)) return;
        LeakCanary.install(this);

        // Stored before the init calls that follow, so anything they trigger that builds an HTTP
        // client sees a non-null context.
        appContext = getApplicationContext();

        Fabric.with(this, new Crashlytics());

        initResources();
        initYmCache();

        initPicasso();
        initScenes();

        SdkInitializer.init(this);
        MnUR initializer = new MnUR();
        initializer.init(this);

        // 20 * 1024 * 1024 = 20,971,520.
        CacheConfig.setMaxSize(20*1024*1024);

        //Enable global listener
        EventBus.getDefault().register(this);
        scheduleInstallReport();
    }

    /**
     * Versions the cache by the app version code and the default locale string (for example
     * "en_US"). Any exception is printed and swallowed, so a cache failure never stops onCreate.
     */
    public void initYmCache(){
        try{
            int versionCode = AppInfo.getVersionCode(this.getApplicationContext());
            CacheInitializer.init(this.getApplicationContext(),
                    String.valueOf(versionCode),Locale.getDefault().toString());
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can load by the time any init
        // code touches them.
        MultiDex.install(this);
    }

    private void initResources() {
        new ResourceCopier(this).copy();
    }

    private void initPicasso() {
        Picasso.Builder builder = new Picasso.Builder(this);
        // An Integer.MAX_VALUE byte limit means the downloader's disk cache is not capped in
        // practice.
        builder.downloader(new OkHttp3Downloader(this, Integer.MAX_VALUE));
        Picasso picasso = builder.build();
        picasso.setIndicatorsEnabled(false);
        picasso.setLoggingEnabled(true);
        // Picasso allows its singleton to be set only once and throws if one already exists, so
        // this must run before any code calls Picasso.with.
        Picasso.setSingletonInstance(picasso);
    }

    private void initScenes() {
        DownloadStore.getInstance(this);
        insertPresetScenes();
    }

    /**
     * Builds a new client on every call, with the cache interceptor (30-minute max age, gated by
     * the network check below), a 5 s connect timeout, a 10 s read timeout and the signing
     * interceptor. When cacheEnable is false, no disk cache is attached at all.
     */
    public static OkHttpClient createHttpClient(boolean cacheEnable) {

        CacheInterceptorBuilder.CacheCondition cacheCondition = new              CacheInterceptorBuilder.CacheCondition(){

            @Override
            public boolean isAllowed(){
                // Evaluated each time the condition is asked, not once at build time, so it
                // follows the current connectivity.
                return DeviceUtils.isNetworkAvailable(appContext);
            }
        };

        OkHttpClient.Builder builder = CacheInterceptorBuilder.create(new OkHttpClient.Builder())
                .setMaxAge(30, TimeUnit.MINUTES)
                .setCondition(cacheCondition)
                .build();

        File cacheDir = new File(appContext.getCacheDir(), ".cache");

        // The cache is 10 * 1024 * 1024 = 10,485,760 bytes, in ".cache" under the app cache dir.
        // Every client built with caching on points at this same directory.
        builder.cache(cacheEnable ? new Cache(cacheDir, 10*1024*1024) : null);
        builder.readTimeout(10000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(5000,  TimeUnit.MILLISECONDS);
        builder.addInterceptor(new SignatureInterceptor(appContext));

        return builder.build();
    }

    public void insertPresetScenes() {
        // Runs once per install: the flag is written only after both records are inserted. If any
        // step throws, it is caught below, the flag stays false and the whole method runs again on
        // the next start.
        if (Prefs.getBoolean(this, "init_preset_stk_v5", false)) return;
        try {
            File file;
            file = new File(FileUtil.resolvePath(".resource/scene/" + "Levitation 3"));
            SceneInstaller.copyAssets(getApplicationContext(), "scene/891",
                    "FlyCamera/.resource/scene/" + "Levitation 3");
            DownloadRecord rec1 = new DownloadRecord();
            rec1.setId(Long.valueOf(891));
            rec1.setName("Levitation 3");
            rec1.setCoverUrl("http://img.scenes.example/scene/cover/891.jpg");
            rec1.setWidth(700);
            rec1.setHeight(696);
            rec1.setType(3);
            rec1.setFrameX(345);
            rec1.setFrameY(108);
            rec1.setFrameWidth(111);
            rec1.setFrameHeight(147);
            rec1.setRotation(359f);
            rec1.setFileSize(Long.valueOf(60735L));
            rec1.setPath(file.getAbsolutePath());
            // Sort orders 1000 and 2000 keep this record ahead of the second preset.
            rec1.setSortOrder(Long.valueOf(1000));
            rec1.setState(0);
            DownloadStore.getInstance(this).insert(rec1);

            file = new File(FileUtil.resolvePath(".resource/scene/" + "Levitation 2"));
            SceneInstaller.copyAssets(getApplicationContext(), "scene/881",
                    "FlyCamera/.resource/scene/" + "Levitation 2");
            DownloadRecord rec2 = new DownloadRecord();
            rec2.setId(Long.valueOf(881));
            rec2.setName("Levitation 2");
            rec2.setCoverUrl("http://img.scenes.example/scene/cover/881.jpg");
            rec2.setWidth(783);
            rec2.setHeight(599);
            rec2.setType(3);
            rec2.setFrameX(366);
            rec2.setFrameY(130);
            rec2.setFrameWidth(103);
            rec2.setFrameHeight(125);
            rec2.setRotation(0f);
            rec2.setFileSize(Long.valueOf(52435L));
            rec2.setPath(file.getAbsolutePath());
            rec2.setSortOrder(Long.valueOf(2000));
            rec2.setState(0);
            DownloadStore.getInstance(this).insert(rec2);

            // Written last, so the flag is set only if both copies and both inserts completed.
            Prefs.putBoolean(this, "init_preset_stk_v5", true);
        } catch(Exception ex) {
            // Ignore
        }
    }

    @Override
    public void startActivity(Intent intent) {
        int schemeType = 0;
        if(intent.getData() != null && intent.getData().getScheme() != null) {
            String scheme = intent.getData().getScheme();
            if("market".equals(scheme)) {
                schemeType =2;
            } else if ("http".equals(scheme) || "https".equals(scheme)){
                schemeType = 1;
            }
        }
        if (schemeType == 1) {
            startActivityOrDeferUnlock(intent);
        } else if(schemeType == 2) {
            startActivityFromKeyguard(intent);
        }else {
            super.startActivity(intent);
        }
    }

    /**
     * If the keyguard is up, it registers a one-shot USER_PRESENT receiver that relaunches the
     * target through this class's startActivity after unlock and then unregisters itself. The
     * target is started immediately in either case. ActivityNotFoundException is swallowed.
     */
    private void startActivityOrDeferUnlock(final Intent target) {
        try {
            KeyguardManager mKeyguardManager = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
            if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
                this.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (target != null) {
                            startActivity(target);
                        }
                        unregisterReceiver(this);
                    }
                }, new IntentFilter(Intent.ACTION_USER_PRESENT));
            }
            super.startActivity(target);
        } catch (ActivityNotFoundException ex) {
        }
    }

    /**
     * Starts directly when the caller sets EXTRA_OPEN_DIRECTLY or the screen is not locked.
     * Otherwise it wraps the original intent under "target_intent" and launches Ani instead.
     * ActivityNotFoundException is swallowed.
     */
    private void startActivityFromKeyguard(final Intent intent) {
        try {
            boolean showDirectly = intent.getBooleanExtra("EXTRA_OPEN_DIRECTLY", false);
            KeyguardManager mKeyguardManager = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
            if (showDirectly || !mKeyguardManager.inKeyguardRestrictedInputMode()) {
                super.startActivity(intent);
            } else {
                Intent newIntent = new Intent(this, Ani.class);
                newIntent.putExtra("target_intent", intent);
                // NEW_TASK is required because this launch comes from an Application context, not
                // an Activity.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                super.startActivity(newIntent);
            }
        } catch (ActivityNotFoundException ex) {
        }
    }

    /**
     * Empty, but its name matches the EventBus handler naming that register in onCreate scans for.
     */
    public void onEventMainThread(TriggerEvent event) {
    }

    private void scheduleInstallReport(){
        long lastReportTime = ConfigStore.getInstance(getApplicationContext()).getLong("lplt", 0);
        // 259,200,000 ms = 72 hours since the time stored under "lplt", where 0 (never stored)
        // always passes.
        if(System.currentTimeMillis()-lastReportTime>259200000){
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Set<String> result = null;
                    if (result != null && !result.isEmpty()) {

                        String regResult = (String) (new RemoteConfigFetcher(getApplicationContext(),
                                null, ApiUrls.CONFIG_URL)).fetch();
                        if (!TextUtils.isEmpty(regResult)) {
                            ConfigStore.getInstance(getApplicationContext())
                                    .putLong("lplt", System.currentTimeMillis());
                        }
                    }
                }
            });
        }
    }
}
