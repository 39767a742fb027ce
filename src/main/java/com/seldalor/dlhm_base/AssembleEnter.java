/*
 * Loads pluggable SDK modules listed as files in an assets folder, creates them by reflection, and
 * fans every lifecycle and account callback out to them. The shared instance is filled by init,
 * which onApplicationCreate calls, so that call must come before any other callback. Each dispatch
 * calls the module registered as "base_assemble" first, then every module that is not a
 * BaseSdkInfo. Activity results and permission results are also published to SdkObserverManager
 * observers before the modules see them.
 */
package com.seldalor.dlhm_base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.seldalor.base_api.base.common.AssembleSdkActivityResult;
import com.seldalor.base_api.base.common.AssembleSdkPermissionResult;
import com.seldalor.base_api.base.common.IAssembleLifeCycle;
import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_utils.FileUtil;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.event.SdkEventMessage;
import com.seldalor.dlhm_base.event.SdkObserverManager;
import com.seldalor.dlhm_base.utils.GameActivityLife;
import com.seldalor.dlhm_base.utils.ProcessUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class AssembleEnter implements IAssembleLifeCycle {


    private static final String ASSEMBLE_CONFIG_DIR = "dlhm_assemble";

    private static final String SINGLE = "single";

    private static final String NEW = "new";

    /**
     * Created eagerly when the class loads; share() returns this one instance, and the background
     * and foreground callbacks also route through it.
     */
    private static AssembleEnter share = new AssembleEnter();

    public static AssembleEnter share() {
        return share;
    }

    /**
     * Maps a service name, read from a config file's contents, to the loaded module;
     * getSystemServiceName and the dispatch methods look modules up here.
     */
    private Map<String, IAssembleLifeCycle> mAssembleConfig = new HashMap<>();

    /**
     * Maps a class name, taken from a config file's name, to the service name inside that file;
     * filled by readAssetAssemble.
     */
    private Map<String, String> clazzTypeMap = new HashMap<>();

    /**
     * Builds mAssembleConfig from the asset listing; a class that fails to load or cast is logged
     * and skipped without stopping the others. Calling it again re-reads the assets and replaces
     * entries under the same keys with fresh instances.
     */
    public void init(Context context) {
        Map<String, String> assemble = readAssetAssemble(context);
        Set<String> classNames = assemble.keySet();
        IAssembleLifeCycle lifeCycle;
        for (String clazz : classNames) {
            lifeCycle = null;
            try {
                // A "single" entry reuses the class's own getInstance(), while a "new" entry calls
                // its no-argument constructor.
                if (TextUtils.equals(assemble.get(clazz), SINGLE)) {
                    lifeCycle = (IAssembleLifeCycle) newSingleInstance(clazz);
                } else if (TextUtils.equals(assemble.get(clazz), NEW)) {
                    lifeCycle = (IAssembleLifeCycle) Class.forName(clazz).newInstance();
                }
                // The key is the file content, not the class name. Two files with the same content
                // overwrite each other, and HashMap iteration order decides which one is kept.
                // An entry that failed to load is left out, so it cannot break the dispatch loops.
                if (lifeCycle != null) {
                    mAssembleConfig.put(clazzTypeMap.get(clazz), lifeCycle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HmLogUtils.e("assembleConfig:" + mAssembleConfig);
    }

    /**
     * 反射获取
     *
     * @param className 包名路径 完整
     * @return 实例
     */
    private Object newSingleInstance(String className) {
        try {
            Class<?> clz = Class.forName(className);
            Method method = clz.getDeclaredMethod("getInstance");
            return method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCreate(Activity context) {

        // Requires a "base_assemble" entry, otherwise this lookup throws NullPointerException;
        // every dispatch method below follows the same order. If that entry is a BaseSdkInfo,
        // skipping that type in the loop keeps it from being called twice.
        mAssembleConfig.get("base_assemble").onCreate(context);
        // The remaining modules run in HashMap iteration order, not file order, so no order among
        // them can be relied on.
        for (IAssembleLifeCycle lifecycle : mAssembleConfig.values()) {
            if (lifecycle instanceof BaseSdkInfo) {
                continue;
            }
            lifecycle.onCreate(context);
        }

    }


    @Override
    public void onApplicationCreate(Application context) {
        // Loading happens here, so if any other callback arrives first the module map is empty and
        // the base lookup fails.
        init(context);


        mAssembleConfig.get("base_assemble").onApplicationCreate(context);
        for (IAssembleLifeCycle lifecycle : mAssembleConfig.values()) {
            if (lifecycle instanceof BaseSdkInfo) {
                continue;
            }
            lifecycle.onApplicationCreate(context);
        }

    }

    public void openApplicationLife(Application context) {
        // Only the main process tracks app foreground and background; other processes return
        // without registering anything.
        boolean mainProccess = ProcessUtil.isMainProccess(context);
        if (!mainProccess) {
            HmLogUtils.e("is not main process");
            return;
        }

        GameActivityLife gameActivityLife = new GameActivityLife(context);
        gameActivityLife.registerCallback(new GameActivityLife.IApplicationLife() {
            @Override
            public void onAppBackground() {
                // Forwards through share() so that transitions reach the same module map the rest
                // of the app dispatches to.
                AssembleEnter.share().onAppBackground();
            }

            @Override
            public void onAppForeground() {
                AssembleEnter.share().onAppForeground();
            }
        });
    }

    @Override
    public void onResume(Activity activity) {
        mAssembleConfig.get("base_assemble").onResume(activity);
        for (IAssembleLifeCycle lifecycle : mAssembleConfig.values()) {
            if (lifecycle instanceof BaseSdkInfo) {
                continue;
            }
            lifecycle.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        mAssembleConfig.get("base_assemble").onPause(activity);
        for (IAssembleLifeCycle lifecycle : mAssembleConfig.values()) {
            if (lifecycle instanceof BaseSdkInfo) {
                continue;
            }
            lifecycle.onPause(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        mAssembleConfig.get("base_assemble").onRestart(activity);
        for (IAssembleLifeCycle lifecycle : mAssembleConfig.values()) {
            if (lifecycle instanceof BaseSdkInfo) {
                continue;
            }
            lifecycle.onRestart(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        mAssembleConfig.get("base_assemble").onStart(activity);
        for (IAssembleLifeCycle lifecycle : mAssembleConfig.values()) {
            if (lifecycle instanceof BaseSdkInfo) {
                continue;
            }
            lifecycle.onStart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        mAssembleConfig.get("base_assemble").onStop(activity);
        for (IAssembleLifeCycle lifecycle : mAssembleConfig.values()) {
            if (lifecycle instanceof BaseSdkInfo) {
                continue;
            }
            lifecycle.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        mAssembleConfig.get("base_assemble").onDestroy(activity);
        for (IAssembleLifeCycle lifecycle : mAssembleConfig.values()) {
            if (lifecycle instanceof BaseSdkInfo) {
                continue;
            }
            lifecycle.onDestroy(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Observers are notified before any module, so they have already received the result even
        // if a module's handler throws.
        SdkEventMessage sdkEventMessage = new SdkEventMessage("base_event_on_activity_result",
                new AssembleSdkActivityResult(requestCode, resultCode, data));
        SdkObserverManager.getInstance().notifyObservers(sdkEventMessage);

        mAssembleConfig.get("base_assemble").onActivityResult(requestCode, resultCode, data);
        for (IAssembleLifeCycle lifecycle : mAssembleConfig.values()) {
            if (lifecycle instanceof BaseSdkInfo) {
                continue;
            }
            lifecycle.onActivityResult(requestCode, resultCode, data);
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SdkEventMessage sdkEventMessage = new SdkEventMessage("base_event_on_permissions_result",
                new AssembleSdkPermissionResult(requestCode, permissions, grantResults));
        SdkObserverManager.getInstance().notifyObservers(sdkEventMessage);

        mAssembleConfig.get("base_assemble").onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (IAssembleLifeCycle lifecycle : mAssembleConfig.values()) {
            if (lifecycle instanceof BaseSdkInfo) {
                continue;
            }
            lifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onLogout() {
        mAssembleConfig.get("base_assemble").onLogout();
        for (IAssembleLifeCycle lifecycle : mAssembleConfig.values()) {
            if (lifecycle instanceof BaseSdkInfo) {
                continue;
            }
            lifecycle.onLogout();
        }
    }

    @Override
    public void uploadUserData(JSONObject params) {
        SdkRoleInfo roleInfo = SdkRoleInfo.build(params);
        // Only create-role, enter-server, level-up and rename actions are forwarded; any other
        // action is logged and dropped.
        if (roleInfo.getAction() == SdkRoleInfo.CREATE_ROLE || roleInfo.getAction() == SdkRoleInfo.ENTER_SERVER ||
                roleInfo.getAction() == SdkRoleInfo.UPDATE_LEVEL || roleInfo.getAction() == SdkRoleInfo.CHANGE_ROLE_NAME) {
            mAssembleConfig.get("base_assemble").uploadUserData(params);
            for (IAssembleLifeCycle lifecycle : mAssembleConfig.values()) {
                if (lifecycle instanceof BaseSdkInfo) {
                    continue;
                }
                lifecycle.uploadUserData(params);
            }
        } else {
            HmLogUtils.d("base module uploadRoleInfo is other action");
        }
    }

    @Override
    public void onLoginRep(SdkUserInfo sdkUserInfo) {
        mAssembleConfig.get("base_assemble").onLoginRep(sdkUserInfo);
        for (IAssembleLifeCycle lifecycle : mAssembleConfig.values()) {
            if (lifecycle instanceof BaseSdkInfo) {
                continue;
            }
            lifecycle.onLoginRep(sdkUserInfo);
        }
    }

    @Override
    public void onRealNameResult(boolean isSuc, String msg) {
        mAssembleConfig.get("base_assemble").onRealNameResult(isSuc, msg);
        for (IAssembleLifeCycle lifecycle : mAssembleConfig.values()) {
            if (lifecycle instanceof BaseSdkInfo) {
                continue;
            }
            lifecycle.onRealNameResult(isSuc, msg);
        }
    }

    @Override
    public void onAppBackground() {
        mAssembleConfig.get("base_assemble").onAppBackground();
        for (IAssembleLifeCycle lifecycle : mAssembleConfig.values()) {
            if (lifecycle instanceof BaseSdkInfo) {
                continue;
            }
            lifecycle.onAppBackground();
        }
    }

    @Override
    public void onAppForeground() {
        mAssembleConfig.get("base_assemble").onAppForeground();
        for (IAssembleLifeCycle lifecycle : mAssembleConfig.values()) {
            if (lifecycle instanceof BaseSdkInfo) {
                continue;
            }
            lifecycle.onAppForeground();
        }
    }

    /**
     * Returns the module registered under serviceName, or null if there is none. Because the cast
     * is unchecked, a wrong type T fails with ClassCastException where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    public <T> T getSystemServiceName(String serviceName) {
        return (T) mAssembleConfig.get(serviceName);
    }


    /**
     * File names encode both the class and the load mode, so "sdk_single_com.example.Foo" yields
     * class "com.example.Foo" in single mode, while the file's contents become its service name.
     */
    private Map<String, String> readAssetAssemble(Context context) {
        // 列出assets 下面的 dlhm_assemble文件夹
        Map<String, String> classNames = new HashMap<>();
        try {
            String[] childs = context.getAssets().list(ASSEMBLE_CONFIG_DIR);
            // A missing or empty folder gives an empty map, so no module is loaded.
            if (childs == null || childs.length == 0) {
                return classNames;
            }

            for (String child : childs) {
                boolean isAssemble = false;
                String clazz = "";
                if (child.startsWith("sdk_single")) {
                    clazz = child.replace("sdk_single_", "");
                    classNames.put(clazz, SINGLE);
                    isAssemble = true;
                } else if (child.startsWith("sdk_new")) {
                    clazz = child.replace("sdk_new_", "");
                    classNames.put(clazz, NEW);
                    isAssemble = true;
                }
                if (isAssemble) {
                    byte[] datas = FileUtil.readFile(context.getAssets().open(ASSEMBLE_CONFIG_DIR + "/" + child));
                    // The contents are used verbatim as the map key, so any trailing newline or
                    // space in the file becomes part of the service name.
                    String serviceName = new String(datas);
                    clazzTypeMap.put(clazz, serviceName);
                }

            }
        } catch (IOException e) {
            // An IOException on any file ends the whole scan, but entries read before it are still
            // returned.
            e.printStackTrace();
        }
        return classNames;
    }


}
