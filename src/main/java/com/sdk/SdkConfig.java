/*
 * Singleton holding the parsed config: app id, channel, API version, ad placements per tag for
 * four ad kinds, fees per bill id, and the whole JSON kept as root for getConf and the "data"
 * readers. Until makeValid succeeds, the fields keep their defaults and root is an empty object,
 * so every reader returns its fallback. makeValid assigns the fields as it parses and replaces
 * root only at the end, once parsing has succeeded.
 */
package com.sdk;

import android.content.Context;

import com.android.common.SdkLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's config: assets/sdk_config.json. The ad tags, the payment and "data", whose keys
 * getString and getBoolean read.
 */
public class SdkConfig {

    public static final String CONFIG_FILE = "sdk_config.json";

    public static class AdEntity {
        public static class PlacementEntity {
            public String placeId;
        }

        public List<PlacementEntity> ads = new ArrayList<>();
    }

    public static class PaymentEntity {
        public static class FeeEntity {
            public String title;
            public String price;
            public double price_amount;
            public String currency;
        }

        public Map<String, FeeEntity> fees = new HashMap<>();
    }

    private static final SdkConfig instance = new SdkConfig();

    public static SdkConfig config() {
        return instance;
    }

    /**
     * appId and v_api are 0, and channel is null, when the file lacks them.
     */
    public int appId;
    public String channel;
    public int v_api;
    public Map<String, AdEntity> banners = new HashMap<>();
    public Map<String, AdEntity> fulls = new HashMap<>();
    public Map<String, AdEntity> videos = new HashMap<>();
    public Map<String, AdEntity> natives = new HashMap<>();
    public PaymentEntity payment = new PaymentEntity();

    /**
     * Starts as an empty object, so the readers work before makeValid and simply find nothing.
     */
    private JSONObject root = new JSONObject();

    /**
     * Loads the config from the app's assets.
     */
    public synchronized void makeValid(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // The whole asset is buffered before decoding as UTF-8, so multi-byte characters split
            // across two reads stay intact.
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            appId = json.optInt("appId");
            channel = json.optString("channel", null);
            v_api = json.optInt("v_api");
            banners = ads(json.optJSONObject("banners"));
            fulls = ads(json.optJSONObject("fulls"));
            videos = ads(json.optJSONObject("videos"));
            natives = ads(json.optJSONObject("natives"));
            payment = new PaymentEntity();
            // A missing payment section or a missing fees object both leave an empty fee map.
            JSONObject fees = json.optJSONObject("payment") == null ? null
                    : json.optJSONObject("payment").optJSONObject("fees");
            if (fees != null) {
                for (Iterator<String> it = fees.keys(); it.hasNext(); ) {
                    String billId = it.next();
                    // getJSONObject throws when a fee entry is not an object, which sends the load
                    // into the catch before root is replaced.
                    JSONObject f = fees.getJSONObject(billId);
                    PaymentEntity.FeeEntity fee = new PaymentEntity.FeeEntity();
                    fee.title = f.optString("title");
                    fee.price = f.optString("price");
                    // A missing or non-numeric price_amount gives 0.
                    fee.price_amount = f.optDouble("price_amount", 0);
                    fee.currency = f.optString("currency");
                    payment.fees.put(billId, fee);
                }
            }
            // Ensures that data exists, so code that writes through getConf("data"), as CoreTest
            // does, finds a live object.
            if (!json.has("data")) {
                json.put("data", new JSONObject());
            }
            root = json;
        } catch (Exception e) {
            SdkLog.log("config " + CONFIG_FILE + " not loaded: " + e);
        }
    }

    /**
     * Each tag maps to the placeIds of its ads array, in order; a tag with no object or no ads
     * array still gets an empty entry.
     */
    private static Map<String, AdEntity> ads(JSONObject tags) {
        Map<String, AdEntity> map = new HashMap<>();
        if (tags == null) {
            return map;
        }
        for (Iterator<String> it = tags.keys(); it.hasNext(); ) {
            String tag = it.next();
            AdEntity entity = new AdEntity();
            JSONArray ads = tags.optJSONObject(tag) == null ? null : tags.optJSONObject(tag).optJSONArray("ads");
            for (int i = 0; ads != null && i < ads.length(); i++) {
                AdEntity.PlacementEntity p = new AdEntity.PlacementEntity();
                p.placeId = ads.optJSONObject(i).optString("placeId");
                entity.ads.add(p);
            }
            map.put(tag, entity);
        }
        return map;
    }

    /**
     * A section of the config, such as "data" or "notch"; null when absent.
     */
    public JSONObject getConf(String key) {
        return root.optJSONObject(key);
    }

    /**
     * Returns def only when the key is absent; any other value is returned as text.
     */
    public String getConf(String key, String def) {
        return root.optString(key, def);
    }

    /**
     * Falls back to a fresh empty object, so a missing or non-object data section reads as empty
     * instead of null; anything written to that fallback is not kept.
     */
    private JSONObject data() {
        JSONObject data = root.optJSONObject("data");
        return data != null ? data : new JSONObject();
    }

    /**
     * A value of "data" as text; null when absent.
     */
    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        JSONObject data = data();
        // The isNull check makes an explicit JSON null return def instead of text; for example,
        // "notice": null gives def.
        return data.has(key) && !data.isNull(key) ? data.optString(key) : def;
    }

    public boolean getBoolean(String key, boolean def) {
        // optBoolean also accepts the strings "true" and "false", and returns def for anything
        // else.
        return data().optBoolean(key, def);
    }

    /**
     * The fees keyed by bill id: title, price, price_amount and currency.
     */
    public JSONObject getPaymentDatas() {
        // Built fresh on each call from payment.fees, so changes to the returned object never
        // reach the config.
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, PaymentEntity.FeeEntity> e : payment.fees.entrySet()) {
                PaymentEntity.FeeEntity f = e.getValue();
                json.put(e.getKey(), new JSONObject().put("title", f.title).put("price", f.price)
                        .put("price_amount", f.price_amount).put("currency", f.currency));
            }
        } catch (Exception e) {
            // An exception is logged, and the fees added so far are still returned.
            SdkLog.log("payment data: " + e);
        }
        return json;
    }

    /**
     * The extra data that the server hands the game, as JSON text.
     */
    public String getDataExtra() {
        JSONObject extra = data().optJSONObject("extra");
        // Returns "{}" when data has no extra object, so callers always receive parseable JSON.
        return extra != null ? extra.toString() : "{}";
    }
}
