/*
 * Keeps a table that maps URL prefixes to lists of alternative domain entries. The server supplies
 * the table as two JSON objects, and both are cached in preferences so a later start can rebuild
 * it. setDomainJson parses fresh JSON and then stores it, while init reads the cached pair back
 * and parses it. parserDomain rebuilds the map. getDomainBeans finds the list whose prefix starts
 * a request URL. Both methods are synchronized on the singleton, so a lookup never runs while the
 * map is being rebuilt.
 */
package com.seldalor.http_common.bean;

import android.content.Context;
import android.text.TextUtils;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.dlhm_base.utils.GsonCreator;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DomainInfo {
    private static final String DLHM_DOMAIN_KEY = "dlhm_domain_key";
    private static final String DLHM_DOMAIN_OLD_HOST = "dlhm_domain_host";
    private static final DomainInfo INSTANCE = new DomainInfo();
    /**
     * Keyed by the URL prefixes taken from mapHost's values, not by mapHost's keys.
     */
    private Map<String, List<DomainBean>> hostDomainLists = new HashMap<>();

    public static DomainInfo getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        String domainContent = PreferenceUtil.getString(context,
                DLHM_DOMAIN_KEY);
        String mapHostContent = PreferenceUtil.getString(context,
                DLHM_DOMAIN_OLD_HOST);
        try {
            // Both cached strings must be present; if either is missing, the map is left
            // unchanged.
            if (TextUtils.isEmpty(domainContent) || TextUtils.isEmpty(mapHostContent)) {
                HmLogUtils.d("cache domain is empty");
                return;
            }
            JSONObject serverDomains = new JSONObject(domainContent);
            JSONObject mapHost = new JSONObject(mapHostContent);
            parserDomain(serverDomains, mapHost);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void setDomainJson(Context context, JSONObject serverDomains, JSONObject mapHost) {
        if (serverDomains == null) {
            return;
        }
        parserDomain(serverDomains, mapHost);
        // The pair is stored as text so that init can rebuild the same table on the next start.
        PreferenceUtil.putString(context, DLHM_DOMAIN_KEY,
                serverDomains.toString());
        PreferenceUtil.putString(context, DLHM_DOMAIN_OLD_HOST,
                mapHost.toString());
    }


    private synchronized void parserDomain(JSONObject contentObject, JSONObject mapHost) {
        try {
            // Cleared first, so entries from an earlier parse never survive; a JSONException
            // midway leaves only the entries built before it.
            hostDomainLists.clear();
            Gson gson = GsonCreator.create();
            // Example: mapHost {"api":"P"} with contentObject {"api":[{...},{...}]} yields {"P":
            // [two beans]}. mapHost keys with no array in contentObject are skipped, and so are
            // arrays whose key is absent from mapHost.
            Iterator<String> it = mapHost.keys();
            while (it.hasNext()) {
                String mapIt = it.next();
                JSONArray serverDomainArray = contentObject.optJSONArray(mapIt);
                if (serverDomainArray != null) {
                    List<DomainBean> listBeans = new ArrayList<>();
                    for (int i = 0; i < serverDomainArray.length(); i++) {
                        // For an object element, getString returns its JSON text, which Gson maps
                        // onto the url and host fields.
                        DomainBean domainBean = gson.fromJson(serverDomainArray.getString(i),
                                DomainBean.class);
                        listBeans.add(domainBean);
                    }
                    hostDomainLists.put(mapHost.optString(mapIt), listBeans);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public synchronized List<DomainBean> getDomainBeans(String curUrl) {
        if (hostDomainLists.size() == 0) {
            return null;
        }
        if (TextUtils.isEmpty(curUrl)) {
            return null;
        }
        // Returns the list for the first prefix that curUrl starts with; when several prefixes
        // match, the winner follows HashMap iteration order. Null means there is no table, the URL
        // is empty or nothing matched.
        for (String url : hostDomainLists.keySet()) {
            if (curUrl.startsWith(url)) {
                return hostDomainLists.get(url);
            }
        }
        return null;
    }

    public static class DomainBean {
        public String url;
        public String host;

        public DomainBean(String url, String host) {
            this.url = url;
            this.host = host;
        }
    }

}
