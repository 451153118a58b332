package com.yz.model;

import com.google.protobuf.micro.MessageMicro;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The message of the whole remote config map.
 */
public final class ConfigResults {

    private ConfigResults() {
    }

    /**
     * The config entries, in the order they were added.
     */
    public static final class ConfigResult extends MessageMicro {
        private final List<ConfigEntries.ConfigEntry> entries = new ArrayList<ConfigEntries.ConfigEntry>();

        public void add(ConfigEntries.ConfigEntry entry) {
            entries.add(entry);
        }

        public List<ConfigEntries.ConfigEntry> getEntries() {
            return entries;
        }

        @Override
        public void writeTo(DataOutputStream output) throws IOException {
            output.writeInt(entries.size());
            for (ConfigEntries.ConfigEntry entry : entries) {
                entry.writeTo(output);
            }
        }

        @Override
        public ConfigResult mergeFrom(DataInputStream input) throws IOException {
            for (int i = input.readInt(); i > 0; i--) {
                entries.add(new ConfigEntries.ConfigEntry().mergeFrom(input));
            }
            return this;
        }
    }
}
