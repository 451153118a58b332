package com.yz.model;

import com.google.protobuf.micro.MessageMicro;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The messages of one remote config entry.
 */
public final class ConfigEntries {

    private ConfigEntries() {
    }

    /**
     * The settings of one feature under its key: whether it is on, its delay and duration in
     * seconds, its counts and its limit.
     */
    public static final class ConfigEntry extends MessageMicro {
        private String key = "";
        private boolean enabled;
        private long delaySeconds;
        private long durationSeconds;
        private int maxCount;
        private int count;
        private LimitConfig limitConfig;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public boolean enabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public long getDelaySeconds() {
            return delaySeconds;
        }

        public void setDelaySeconds(long delaySeconds) {
            this.delaySeconds = delaySeconds;
        }

        public long getDurationSeconds() {
            return durationSeconds;
        }

        public void setDurationSeconds(long durationSeconds) {
            this.durationSeconds = durationSeconds;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * Null when the entry has none.
         */
        public LimitConfig getLimitConfig() {
            return limitConfig;
        }

        public void setLimitConfig(LimitConfig limitConfig) {
            this.limitConfig = limitConfig;
        }

        @Override
        public void writeTo(DataOutputStream output) throws IOException {
            output.writeUTF(key);
            output.writeBoolean(enabled);
            output.writeLong(delaySeconds);
            output.writeLong(durationSeconds);
            output.writeInt(maxCount);
            output.writeInt(count);
            output.writeBoolean(limitConfig != null);
            if (limitConfig != null) {
                limitConfig.writeTo(output);
            }
        }

        @Override
        public ConfigEntry mergeFrom(DataInputStream input) throws IOException {
            key = input.readUTF();
            enabled = input.readBoolean();
            delaySeconds = input.readLong();
            durationSeconds = input.readLong();
            maxCount = input.readInt();
            count = input.readInt();
            limitConfig = input.readBoolean() ? new LimitConfig().mergeFrom(input) : null;
            return this;
        }
    }

    /**
     * How many times a feature may run in a day.
     */
    public static final class LimitConfig extends MessageMicro {
        private int limit;

        public int getLimit() {
            return limit;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        @Override
        public void writeTo(DataOutputStream output) throws IOException {
            output.writeInt(limit);
        }

        @Override
        public LimitConfig mergeFrom(DataInputStream input) throws IOException {
            limit = input.readInt();
            return this;
        }
    }
}
