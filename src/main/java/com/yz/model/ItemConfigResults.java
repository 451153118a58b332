package com.yz.model;

import com.google.protobuf.micro.MessageMicro;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The message of a whole item config map.
 */
public final class ItemConfigResults {

    private ItemConfigResults() {
    }

    /**
     * The item config settings, in the order they were added.
     */
    public static final class ItemConfigResult extends MessageMicro {
        private final List<ItemConfigEntries.ItemConfigEntry> entries = new ArrayList<ItemConfigEntries.ItemConfigEntry>();

        public void add(ItemConfigEntries.ItemConfigEntry entry) {
            entries.add(entry);
        }

        public List<ItemConfigEntries.ItemConfigEntry> getEntries() {
            return entries;
        }

        @Override
        public void writeTo(DataOutputStream output) throws IOException {
            output.writeInt(entries.size());
            for (ItemConfigEntries.ItemConfigEntry entry : entries) {
                entry.writeTo(output);
            }
        }

        @Override
        public ItemConfigResult mergeFrom(DataInputStream input) throws IOException {
            for (int i = input.readInt(); i > 0; i--) {
                entries.add(new ItemConfigEntries.ItemConfigEntry().mergeFrom(input));
            }
            return this;
        }
    }
}
