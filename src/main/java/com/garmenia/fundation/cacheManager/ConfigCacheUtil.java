package com.garmenia.fundation.cacheManager;

public class ConfigCacheUtil {

    /** How long a request's reply may be reused. */
    public enum ConfigCacheModel {
        CONFIG_CACHE_MODEL_SHORT, CONFIG_CACHE_REFRUSH_TIMEOUT
    }
}
