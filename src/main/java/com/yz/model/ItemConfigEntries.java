package com.yz.model;

import com.google.protobuf.micro.MessageMicro;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The message of one item config setting.
 */
public final class ItemConfigEntries {

    private ItemConfigEntries() {
    }

    /**
     * One integer setting under its key.
     */
    public static final class ItemConfigEntry extends MessageMicro {
        private String key = "";
        private int value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        @Override
        public void writeTo(DataOutputStream output) throws IOException {
            output.writeUTF(key);
            output.writeInt(value);
        }

        @Override
        public ItemConfigEntry mergeFrom(DataInputStream input) throws IOException {
            key = input.readUTF();
            value = input.readInt();
            return this;
        }
    }
}
