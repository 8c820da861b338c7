/*
 * Holds voice activity settings (on or off, way, end-of-sentence time, mute level) and converts
 * them to and from a string map keyed by recognize_* names. toConfig parses each value with toInt
 * and replaces anything outside its accepted range with a default, and toMap writes the same four
 * keys back, so a map from toMap reads back to the same settings.
 */
package com.fenrorex.universal.entity.vad;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class VadConfig {
    /**
     * 是否开启 vad
     */
    private boolean enabled = false;

    /**
     * vad 方式 (1 或 2)
     */
    private int vadWay = 1;

    /**
     * end of sent
     * 建议设置的范围 1000 ～ 10000 ms
     * 默认 1800ms
     *
     */
    private int vadEos = 1800;

    /**
     * 静音声音分贝
     * 10 <= muteDb <= 20
     */
    private int muteDb = 15;

    /**
     * A null map returns an instance with the field defaults: disabled, way 1, eos 1800, muteDb
     * 15.
     */
    public static VadConfig toConfig(Map<String, String> vadConfig) {
        VadConfig config = new VadConfig();

        if (vadConfig != null) {
            /**
             * vad 是否开启
             */
            String isVadEnabledStr = vadConfig.get("recognize_vad_enabled");
            // A missing key leaves 0 here, so the result is disabled; any number other than 0 or
            // 1, including the -1 toInt returns for text like "abc", becomes 1 and turns it on.
            int isVadEnabled = 0;
            if (isVadEnabledStr != null) {
                isVadEnabled = toInt(isVadEnabledStr);
                if (isVadEnabled != 1 && isVadEnabled != 0) {
                    isVadEnabled = 1;
                }
            }

            /**
             * vad 方式
             */
            String vadWayStr = vadConfig.get("recognize_vad_way");
            int vadWay = 1;
            if (vadWayStr != null) {
                vadWay = toInt(vadWayStr);
                if (vadWay != 1 && vadWay != 2) {
                    vadWay = 1;
                }
            }

            int vadEos = 1800;
            String vadEosStr = vadConfig.get("recognize_vad_eos");
            if (vadEosStr != null) {
                vadEos = toInt(vadEosStr);
                // Example: "500" parses to 500, falls below 1000 and is replaced by 1800; "abc"
                // gives -1 and falls back the same way.
                if (!(vadEos >= 1000 && vadEos <= 10000)) {
                    vadEos = 1800;
                }
            }

            int muteDb = 15;
            String muteDbStr = vadConfig.get("recognize_mute_db");
            if (muteDbStr != null) {
                muteDb = toInt(muteDbStr);
                if (!(muteDb >= 10 && muteDb <= 20)) {
                    muteDb = 15;
                }
            }

            config.setEnabled(isVadEnabled != 0);
            config.setMuteDb(muteDb);
            config.setVadEos(vadEos);
            config.setVadWay(vadWay);
        }

        return config;
    }

    /**
     * Returns -1 after printing the stack trace when parsing fails, as for null or non-numeric
     * text; the input "-1" gives the same result, so callers cannot tell the two apart.
     */
    public static int toInt(String num) {
        int dst = -1;
        try {
            dst = Integer.parseInt(num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dst;
    }

    public int getMuteDb() {
        return muteDb;
    }

    public int getVadEos() {
        return vadEos;
    }

    public int getVadWay() {
        return vadWay;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMuteDb(int muteDb) {
        this.muteDb = muteDb;
    }

    public void setVadEos(int vadEos) {
        this.vadEos = vadEos;
    }

    public void setVadWay(int vadWay) {
        this.vadWay = vadWay;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();

        /**
         * vad 是否开启
         */
        map.put("recognize_vad_enabled", enabled ? 1 + "" : 0 + "");

        /**
         * vad 方式
         */
        map.put("recognize_vad_way", vadWay + "");


        /**
         * 静音声音分贝
         */
        map.put("recognize_mute_db", muteDb + "");


        /**
         * end of sent
         * 建议设置的范围 1000 ～ 10000 ms
         * 默认 1800ms
         *
         */
        map.put("recognize_vad_eos", vadEos + "");


        return map;
    }

}
