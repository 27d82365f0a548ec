/*
 * Holds analytics SDK settings that are assembled through a fluent Builder. The numeric setters
 * clamp their input to fixed ranges. create then copies every builder field into a new NzOptions,
 * whose public fields can still be changed afterwards. Because the constructor is private, the
 * Builder is the only way to obtain an instance.
 */
package com.galsaza.analytics.util;

public class NzOptions {

    public static class Builder {
        private String endpoint;
        private String writeKey;
        /**
         * Builder defaults apply whenever a setter is never called; flushInterval is in seconds.
         */
        private long flushInterval = 60;
        private long flushBulkSize = 200;
        private long maxQueueSize = 1000;
        private boolean trackViewScreen = false;
        private boolean trackAppLifecycleEvents = true;
        private boolean trackAppClick = true;
        private boolean debugMode = true;
        /**
         * There is no default, so this stays null unless setNetworkPolicy is called.
         */
        private NetWorkPolicy networkPolicy;

        public Builder setEndpoint(String value) {
            endpoint = value;
            return this;
        }

        public Builder setWriteKey(String value) {
            writeKey = value;
            return this;
        }

        public Builder setFlushInterval(long seconds){
            flushInterval = seconds;
            // Only a lower bound is enforced, so 10 becomes 30 and 600 stays 600.
            if (flushInterval < 30) {
                flushInterval = 30;
            }
            return this;
        }

        public Builder setFlushBulkSize(long size) {
            flushBulkSize = size;
            // Clamps to the range 50 to 200, so 20 becomes 50 and 500 becomes 200.
            if (flushBulkSize < 50) {
                flushBulkSize = 50;
            } else if (flushBulkSize > 200){
                flushBulkSize = 200;
            }
            return this;
        }

        public Builder setMaxQueueSize(long size) {
            maxQueueSize = size;
            // Clamps to the range 500 to 5000, so 100 becomes 500 and 8000 becomes 5000.
            if (maxQueueSize < 500) {
                maxQueueSize = 500;
            } else if (maxQueueSize > 5000) {
                maxQueueSize = 5000;
            }
            return this;
        }

        public Builder setTrackViewScreen(Boolean value) {
            // The boxed Boolean is auto-unboxed here, so passing null throws NullPointerException.
            trackViewScreen = value;
            return this;
        }

        public Builder setTrackAppLifecycleEvents(boolean value) {
            trackAppLifecycleEvents = value;
            return this;
        }

        public Builder setTrackAppClick(boolean value) {
            trackAppClick = value;
            return this;
        }

        public Builder setDebugMode(boolean value) {
            debugMode = value;
            return this;
        }

        public Builder setNetworkPolicy(NetWorkPolicy value) {
            networkPolicy = value;
            return this;
        }

        /**
         * Copies values instead of sharing the builder, so changing the builder later does not
         * affect options already created.
         */
        public NzOptions create() {
            NzOptions options = new NzOptions();
            options.endpoint = endpoint;
            options.writeKey = writeKey;
            options.flushInterval = flushInterval;
            options.flushBulkSize = flushBulkSize;
            options.maxQueueSize = maxQueueSize;
            options.trackViewScreen = trackViewScreen;
            options.trackAppLifecycleEvents = trackAppLifecycleEvents;
            options.trackAppClick = trackAppClick;
            options.debugMode = debugMode;
            options.networkPolicy = networkPolicy;
            return options;
        }
    }

    public enum NetWorkPolicy {
        WIFI_ONLY,
        NETWORK_CONNECT
    }

    /**
     * Private, so only Builder.create can construct instances.
     */
    private NzOptions() {

    }

    /**
     * create overwrites all of these initializers, so the builder's defaults are what callers
     * actually get: maxQueueSize is 1000 rather than 500, and debugMode is true rather than false.
     */
    public String endpoint;
    public String writeKey;
    public long flushInterval = 60;
    public long flushBulkSize = 200;
    public long maxQueueSize  = 500;
    public boolean trackViewScreen = false;
    public boolean trackAppLifecycleEvents = true;
    public boolean trackAppClick = true;
    public boolean debugMode = false;
    public NetWorkPolicy networkPolicy;
}
