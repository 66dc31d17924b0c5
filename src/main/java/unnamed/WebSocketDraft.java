/*
 * Decodes incoming WebSocket frames and encodes outgoing ones. The constructor wraps the transport
 * in a StreamProcessor and queues the first header read. Each frame then passes through readFrame,
 * readPayload and onFrame, and readPayload queues the next readFrame, so frames are parsed
 * strictly one after another. Data frames build up in message until one has the FIN bit set; the
 * complete message then goes to onTextMessage or onBinaryMessage, chosen by the first frame's
 * opcode.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * RFC 6455 frames: reads them from the transport and encodes outgoing ones. Replies the protocol
 * needs (pong, close) go out through writeFrame.
 */
public abstract class WebSocketDraft {
    public final StreamProcessor processor;
    public final SecureRandom random = new SecureRandom();
    /**
     * Payload of the fragmented message so far; it is reset after each complete message.
     */
    public final ByteArrayOutputStream message = new ByteArrayOutputStream();
    /**
     * Opcode of the message's first frame; continuation frames (opcode 0) leave it unchanged.
     */
    public int messageOpcode;
    public boolean clientMode;
    public boolean compression;
    /**
     * Created on the first compressed frame and then reused, so the deflate window carries over
     * from frame to frame.
     */
    public Inflater inflater;

    public WebSocketDraft(Transport transport) {
        processor = new StreamProcessor(transport);
        readFrame();
    }

    /** A received binary message. */
    public abstract void onBinaryMessage(byte[] message);

    /** A received text message. */
    public abstract void onTextMessage(String message);

    /** Bytes to write to the transport. */
    public abstract void writeFrame(byte[] frame);

    public abstract void onOpen(String handshake);

    /** A close frame came with this reason. */
    public abstract void onClose(String reason);

    public abstract void onError(Exception error);

    public abstract void onDisconnect(int code, String reason);

    /** Client frames go out masked. */
    public void setClientMode(boolean clientMode) {
        this.clientMode = clientMode;
    }

    /** Frames with RSV1 set are inflated (x-webkit-deflate-frame). */
    public void setCompression(boolean compression) {
        this.compression = compression;
    }

    public byte[] encodeText(String text) {
        return frame(1, text.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] encodeBinary(byte[] data) {
        return frame(2, data);
    }

    /**
     * Always sets FIN, so each call produces one unfragmented frame. For example, a 200-byte
     * payload in client mode uses length marker 126, a 2-byte length and a 4-byte mask, for 208
     * bytes in total.
     */
    public byte[] frame(int opcode, byte[] payload) {
        int n = payload.length;
        int ext = n < 126 ? 0 : n < 65536 ? 2 : 8;
        byte[] mask = new byte[clientMode ? 4 : 0];
        // In server mode the mask array is empty, so nothing is filled.
        random.nextBytes(mask);
        ByteBuffer b = ByteBuffer.allocate(2 + ext + mask.length + n);
        b.put((byte) (0x80 | opcode));
        int maskBit = clientMode ? 0x80 : 0;
        if (ext == 0) {
            b.put((byte) (maskBit | n));
        } else if (ext == 2) {
            b.put((byte) (maskBit | 126)).putShort((short) n);
        } else {
            b.put((byte) (maskBit | 127)).putLong(n);
        }
        b.put(mask);
        for (int i = 0; i < n; i++) {
            // Masked payload byte i is XORed with mask byte i mod 4.
            b.put((byte) (clientMode ? payload[i] ^ mask[i % 4] : payload[i]));
        }
        return b.array();
    }

    public void readFrame() {
        processor.readBytes(2, head -> {
            // The low 7 bits hold the length directly; 126 and 127 instead announce a 2- or 8-byte
            // extended length that follows.
            int len = head[1] & 0x7f;
            if (len == 126) {
                // & 0xffff reads the 16-bit length as unsigned, so 0xFFFF gives 65535, not -1.
                processor.readBytes(2, ext -> readPayload(head, ByteBuffer.wrap(ext).getShort() & 0xffff));
            } else if (len == 127) {
                processor.readBytes(8, ext -> readPayload(head, (int) ByteBuffer.wrap(ext).getLong()));
            } else {
                readPayload(head, len);
            }
        });
    }

    public void readPayload(final byte[] head, final int length) {
        final int maskLength = (head[1] & 0x80) != 0 ? 4 : 0;
        // The mask key and the payload come in one read; unmasking XORs data[4 + i] with key byte
        // i mod 4 from the first four bytes.
        processor.readBytes(maskLength + length, data -> {
            byte[] payload = new byte[length];
            for (int i = 0; i < length; i++) {
                payload[i] = (byte) (maskLength == 0 ? data[i] : data[4 + i] ^ data[i % 4]);
            }
            try {
                onFrame(head[0], payload);
            } catch (IOException | DataFormatException e) {
                // A bad frame is reported here, and parsing still continues with the next frame.
                onError(e);
            }
            readFrame();
        });
    }

    public void onFrame(int head, byte[] payload) throws IOException, DataFormatException {
        int opcode = head & 0x0f;
        if (opcode <= 2) {
            // 0x40 is the RSV1 bit; it triggers inflation only when compression is enabled.
            if ((head & 0x40) != 0 && compression) {
                payload = inflate(payload);
            }
            if (opcode != 0) {
                messageOpcode = opcode;
            }
            message.write(payload);
            // For example, a text frame without FIN carrying "He" followed by a continuation frame
            // with FIN carrying "llo" produces onTextMessage("Hello").
            if ((head & 0x80) != 0) {
                byte[] whole = message.toByteArray();
                message.reset();
                if (messageOpcode == 1) {
                    onTextMessage(new String(whole, StandardCharsets.UTF_8));
                } else {
                    onBinaryMessage(whole);
                }
            }
        } else if (opcode == 8) {
            // The status code is read as unsigned from the first two payload bytes, and is 1005
            // when the payload is shorter than two bytes.
            int code = payload.length >= 2 ? ByteBuffer.wrap(payload).getShort() & 0xffff : 1005;
            String reason = payload.length > 2
                    ? new String(payload, 2, payload.length - 2, StandardCharsets.UTF_8) : "";
            // Echoes the close payload back before notifying the listeners.
            writeFrame(frame(8, payload));
            onClose(reason);
            onDisconnect(code, reason);
        } else if (opcode == 9) {
            // Answers a ping with a pong carrying the same payload; incoming pongs (opcode 10) are
            // ignored.
            writeFrame(frame(10, payload));
        } else if (opcode != 10) {
            throw new IOException("unknown opcode " + opcode);
        }
    }

    public byte[] inflate(byte[] payload) throws DataFormatException {
        if (inflater == null) {
            inflater = new Inflater(true);
        }
        byte[] input = new byte[payload.length + 4];
        System.arraycopy(payload, 0, input, 0, payload.length);
        // The last four input bytes become 00 00 ff ff, the empty-block tail that deflate-frame
        // senders strip, so the inflater can finish the block.
        input[payload.length + 2] = (byte) 0xff;
        input[payload.length + 3] = (byte) 0xff;
        inflater.setInput(input);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        // Stops once inflate returns 0, meaning the given input is used up or more is needed.
        while ((n = inflater.inflate(chunk)) > 0) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }
}
