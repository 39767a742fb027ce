/*
 * Static helpers for the SDK's screens: reading and copying the clipboard, opening other apps, the
 * dialer and the browser, reaching customer service, status-bar size and translucency, masking
 * phone and id numbers, device ids, checking that a view still lives, and hooks that broadcast,
 * save settings or log out. Helpers that take no Context use context(), which prefers the context
 * cached by init and otherwise asks SdkManager on each call. They do nothing, or return 0, false
 * or "", when both are null. Intents from these helpers go through startIntent, which adds
 * NEW_TASK and ignores a failed start.
 */
package com.tallerel.sdk.support.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.api.RoleInfo;
import com.tallerel.sdk.api.TalleRelSDK;
import com.tallerel.sdk.common.core.SdkConfigHolder;
import com.tallerel.sdk.common.core.SdkManager;
import com.tallerel.sdk.common.entity.ServiceInfo;
import com.tallerel.sdk.common.helper.AccountHelper;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's everyday actions: clipboard, other apps, customer service, status bar, masking, and
 * the hooks of login, game entry and exit.
 */
public class ClipboardUtil {

    /**
     * Cached by init; null until then, and context() covers that case.
     */
    private static Context appContext;
    private static int speedType;
    /**
     * Starts at 1; setSpeed only ever stores values of 1 or more.
     */
    private static int speed = 1;

    /** Takes the app context from SdkManager for the calls that get none. */
    public static void init() {
        // Before SdkManager has a context this stores null, and context() keeps asking SdkManager
        // on every call.
        appContext = SdkManager.getAppContext();
    }

    private static Context context() {
        return appContext != null ? appContext : SdkManager.getAppContext();
    }

    /** The words of the clipboard text (split at spaces and commas); null when it holds none. */
    public static List<String> readIds(Context context) {
        // Any exception here ends in null, the same as an empty clipboard.
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = cm == null ? null : cm.getPrimaryClip();
            // Only the first clip item is read, and only as text.
            CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
            if (TextUtils.isEmpty(text)) return null;
            List<String> ids = new ArrayList<>();
            // Example: "12, 34  56" gives [12, 34, 56]; a leading separator yields an empty first
            // piece that is skipped, and text made only of separators gives an empty list, not
            // null.
            for (String id : text.toString().split("[\\s,]+")) {
                if (!id.isEmpty()) ids.add(id);
            }
            return ids;
        } catch (Exception e) {
            return null;
        }
    }

    public static void copyText(String text) {
        Context context = context();
        // Does nothing without a context or a text; an empty string is still copied.
        if (context == null || text == null) return;
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /** The service QQ: the same as openQqChat. */
    public static void copyText(String qq, String key) {
        openQqChat(qq, key);
    }

    /**
     * Copies the QQ number and opens QQ: the group of the key when there is one, else a chat with
     * the number. Without QQ only the copy is done.
     */
    public static void openQqChat(String qq, String key) {
        // The number is copied and the toast shown before QQ opens, so the number stays in the
        // clipboard even when no app takes the intent.
        if (!TextUtils.isEmpty(qq)) {
            copyText(qq);
            ToastUtil.show("已复制QQ号：" + qq);
        }
        // A group key wins over the number: with both, the group page opens; with only qq, a chat
        // with that number; with neither, nothing opens. The group link is Uri-encoded because it
        // travels as the url parameter of the outer URI.
        String uri = !TextUtils.isEmpty(key)
                ? "mqqopensdkapi://bizAgent/qm/qr?url=" + Uri.encode("http://qm.qq.com/cgi-bin/qm/qr?from=app&p=android&k=" + key)
                : TextUtils.isEmpty(qq) ? null : "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
        if (uri != null) {
            startView(uri);
        }
    }

    /** Opens the service page when there is a URL, else copies the contact. */
    public static void openServiceChat(String url, String contact) {
        // The URL takes precedence; with neither a URL nor a contact nothing happens.
        if (!TextUtils.isEmpty(url)) {
            AccountHelper.openUrl(url);
        } else if (!TextUtils.isEmpty(contact)) {
            copyText(contact);
            ToastUtil.show("已复制客服联系方式：" + contact);
        }
    }

    /** The service of the config, by its id and name. */
    public static void contactService(String serviceId, String serviceName) {
        ServiceInfo info = SdkConfigHolder.getInstance().getServiceInfo();
        // Example: name "A" and id "123" give "A 123"; if only one is present, that one is used;
        // if both are empty, the contact is empty and only a URL can act.
        String contact = TextUtils.isEmpty(serviceName) ? serviceId
                : TextUtils.isEmpty(serviceId) ? serviceName : serviceName + " " + serviceId;
        // Without a service config there is no URL, so only the copy path remains.
        openServiceChat(info == null ? null : info.getServiceUrl(), contact);
    }

    public static void dialPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            startIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        }
    }

    public static void openBrowser(String url) {
        if (!TextUtils.isEmpty(url)) {
            // An empty url does nothing; a URL no app can open is dropped in startIntent.
            startView(url);
        }
    }

    public static boolean isAppInstalled(String packageName) {
        Context context = context();
        if (context == null || TextUtils.isEmpty(packageName)) return false;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // the catch turns that into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        // Unlike the other helpers this needs a non-null context; a package with no launch intent
        // returns without doing anything.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    private static void startView(String uri) {
        startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    private static void startIntent(Intent intent) {
        Context context = context();
        if (context == null) return;
        // NEW_TASK lets an application context start the activity; a failed start, such as no app
        // for the URI, is ignored.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public static int getStatusBarHeight() {
        Context context = context();
        // 0 when no context is available.
        return context == null ? 0 : statusBarHeight(context);
    }

    public static int getStatusBarHeight(Activity activity) {
        return statusBarHeight(activity);
    }

    private static int statusBarHeight(Context context) {
        // Reads the platform's status_bar_height dimension; 0 when that resource is not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    @SuppressWarnings("deprecation")
    public static void setStatusBarTranslucent(boolean translucent, Activity activity) {
        if (translucent) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** 13812345678 gives 138****5678. */
    public static String maskPhone(String phone) {
        // Null or fewer than 7 characters come back unchanged; for exactly 7, as in "1381234", the
        // kept parts just meet and give "138****1234".
        if (phone == null || phone.length() < 7) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** Keeps the first and last four characters. */
    public static String maskIdCard(String idCard) {
        // Strings under 9 characters stay unchanged, so a masked id always has at least one star;
        // an 18-character id keeps 4 characters, 10 stars and 4 characters.
        if (idCard == null || idCard.length() < 9) return idCard;
        return idCard.substring(0, 4) + TextUtils.join("", Collections.nCopies(idCard.length() - 8, "*"))
                + idCard.substring(idCard.length() - 4);
    }

    /** The device's Android id. */
    public static String getMid() {
        Context context = context();
        // Without a context, or when the setting is absent, the result is "".
        String id = context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The Wi-Fi MAC address, "" when it cannot be read. */
    public static String getMac() {
        try {
            // Reads the hardware address of the interface named wlan0; no such interface or no
            // readable address gives "".
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) return "";
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) sb.append(':');
                // %02x on a byte prints two hex digits, e.g. -1 as ff, so six bytes give a
                // 17-character string.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Whether a presenter's view still lives: an activity not finishing, an attached view or fragment. */
    public static boolean isValid(Object view) {
        // Checked in this order; any other non-null object counts as valid, and null never does.
        if (view instanceof Activity) {
            Activity activity = (Activity) view;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        if (view instanceof Fragment) {
            return isFragmentAlive((Fragment) view);
        }
        if (view instanceof View) {
            return ((View) view).isAttachedToWindow();
        }
        return view != null;
    }

    public static boolean isFragmentAlive(Fragment fragment) {
        // Needs the fragment added, not detached, and its activity present and not finishing.
        return fragment != null && fragment.isAdded() && !fragment.isDetached()
                && fragment.getActivity() != null && !fragment.getActivity().isFinishing();
    }

    /** The role the game sent, kept for the requests that carry it; null is ignored. */
    public static void sendRoleInfo(RoleInfo roleInfo) {
        // A null role keeps the one stored before.
        if (roleInfo != null) {
            SdkManager.setRoleInfo(roleInfo);
        }
    }

    /** After a login in the SDK's screens: the pages showing user info refresh. */
    public static void onUserLogin() {
        // Any receiver listening for this action refreshes its user info.
        BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.USER_INFO_CHANGED"));
    }

    /** The allotted account goes into the game; the same as a finished login. */
    public static void enterGame() {
        // Sends the same broadcast as onUserLogin.
        onUserLogin();
    }

    /** Before the process ends: the settings are written to disk. */
    public static void onExit() {
        LoginSettings.getInstance().commit();
    }

    /** Logs out from the personal center: closes it and logs the user out. */
    public static void logout(Activity activity) {
        // The activity is closed first, then the SDK-wide logout runs, and the logging-out setting
        // is cleared last.
        if (activity != null) {
            activity.finish();
        }
        TalleRelSDK.logout();
        LoginSettings.getInstance().setLoggingOut(false);
    }

    /** The speed type of the config (VIP users). */
    public static void saveSpeedType(int type) {
        speedType = type;
    }

    /** Sets the game speed multiplier; false for a value below 1. */
    public static boolean setSpeed(int multiplier) {
        // For example 0 returns false and keeps the current speed, while 2 is stored and returns
        // true.
        if (multiplier < 1) return false;
        speed = multiplier;
        return true;
    }
}
