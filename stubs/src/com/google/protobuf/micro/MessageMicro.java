// Stand-in for protobuf-micro's message base (com.google.protobuf.micro; no registry serves it): a
// message that writes itself to bytes and reads itself back, here through java.io data streams.
package com.google.protobuf.micro;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * writeTo and mergeFrom take java.io data streams here, where protobuf-micro passes its own coded
 * streams, so the byte format is whatever subclasses write.
 */
public abstract class MessageMicro {

    /** Writes this message's fields. */
    public abstract void writeTo(DataOutputStream output) throws IOException;

    /** Reads fields written by writeTo into this message. */
    public abstract MessageMicro mergeFrom(DataInputStream input) throws IOException;

    public final byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            DataOutputStream output = new DataOutputStream(bytes);
            writeTo(output);
            output.flush();
        } catch (IOException e) {
            throw new RuntimeException("Writing to a byte array cannot fail", e);
        }
        return bytes.toByteArray();
    }

    public final MessageMicro mergeFrom(byte[] data) throws IOException {
        return mergeFrom(new DataInputStream(new ByteArrayInputStream(data)));
    }
}
