/*
 * Turns a Transport into a WebSocket connection. addHandshakeHeaders builds the upgrade request,
 * and acceptHandshake checks the server's reply against it before creating a client and calling
 * initClient. initClient builds an anonymous WebSocketDraft that encodes outgoing data and routes
 * decoded incoming messages to the listeners. Outgoing text and bytes are encoded on the
 * transport's output-buffer queue and then passed to FrameHandler. Incoming binary data goes
 * through queueFrame, which keeps partly consumed frames in pendingFrames until they are used up.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.LongBuffer;
import java.security.MessageDigest;
import java.util.LinkedList;
import java.util.UUID;

/**
 * WebSocket客户端实现
 */
public class WebSocketClient implements WebSocketConnection {

    /**
     * Connect, close, flush, the connecting and open checks, and setListener all go straight to
     * this transport.
     */
    public Transport socket;
    public WebSocketDraft draft;
    /**
     * Receives every encoded outgoing frame, both from the send methods and from frames the draft
     * writes itself.
     */
    public FrameHandler frameHandler;

    public DataCallback dataCallback;

    public MessageListener messageListener;
    public ErrorListener errorListener;

    /**
     * Null when there is no backlog. Otherwise it holds frames that still have unread bytes, with
     * the oldest first.
     */
    public LinkedList<BufferSink> pendingFrames;

    /**
     * The subprotocol taken from the server's response. It is null if the server named none.
     */
    public String protocol;

    /**
     * draft stays null until initClient runs, and both send methods depend on it.
     */
    public WebSocketClient(Transport theSocket) {
        this.socket = theSocket;
        this.frameHandler = new FrameHandler(theSocket);
    }

    @Override
    public void sendText(String text) {
        // Encoding runs later on the output buffer's queue; draft must have been set by
        // initClient before the runnable executes.
        getOutputBuffer().post(new Runnable() {

            @Override
            public void run() {
                BufferSink buffer = new BufferSink(draft.encodeText(text));
                frameHandler.handleFrame(buffer);
            }

        });
    }

    @Override
    public void close() {
        socket.close();
    }

    @Override
    public void connect() {
        socket.connect();
    }

    @Override
    public boolean isConnecting() {
        return socket.isConnecting();
    }

    @Override
    public boolean isOpen() {
        return socket.isOpen();
    }

    @Override
    public DataCallback getDataCallback() {
        return dataCallback;
    }

    /**
     * Works like sendText but uses binary encoding. sendFrame sends the frame's bytes through this
     * method as a binary message.
     */
    public void sendBytes(byte[] data) {
        getOutputBuffer().post(new Runnable() {

            @Override
            public void run() {
                BufferSink buffer = new BufferSink(draft.encodeBinary(data));
                frameHandler.handleFrame(buffer);
            }

        });
    }

    @Override
    public void sendFrame(BufferSink frame) {
        sendBytes(frame.getBytes());
    }

    @Override
    public OutputBuffer getOutputBuffer() {
        return socket.getOutputBuffer();
    }

    /**
     * With no backlog, the frame is dispatched at once, and any leftover bytes start the backlog.
     * With a backlog, the new frame goes to the tail, and frames are dispatched from the head
     * while the transport is not connecting. A frame that still has bytes goes back to the front,
     * so order is kept.
     */
    public final void queueFrame(BufferSink incoming) {
        BufferSink frame = incoming;
        if (pendingFrames == null) {
            FrameDispatcher.dispatch(this, frame);
            if (frame.size() > 0) {
                pendingFrames = new LinkedList<BufferSink>();
                pendingFrames.add(frame);
            }
        } else {
            // Keep the incoming frame behind the ones still waiting.
            pendingFrames.add(frame);
            while (!isConnecting() && !pendingFrames.isEmpty()) {
                frame = pendingFrames.remove();
                FrameDispatcher.dispatch(this, frame);
                if (frame.size() > 0) {
                    pendingFrames.add(0, frame);
                }
            }
            // Resetting to null sends the next call down the direct-dispatch path.
            if (pendingFrames.size() == 0) {
                pendingFrames = null;
            }
        }
    }

    @Override
    public void setMessageListener(MessageListener listener) {
        this.messageListener = listener;
    }

    @Override
    public void setListener(ErrorListener theErrorListener) {
        // This listener goes to the transport. setErrorListener only stores the one the draft's
        // onError uses.
        this.socket.setListener(theErrorListener);
    }

    @Override
    public void setErrorListener(ErrorListener theErrorListener) {
        this.errorListener = theErrorListener;
    }

    @Override
    public void setDataCallback(DataCallback callback) {
        this.dataCallback = callback;
    }

    @Override
    public void setFrameListener(EventObserver listener) {
        this.frameHandler.setEventListener(listener);
    }

    @Override
    public void flush() {
        socket.flush();
    }

    /**
     * The send methods and incoming-message routing depend on the draft built here, so this must
     * run before any data is sent.
     */
    public final void initClient(boolean clientMode, boolean compression) {
        this.draft = new WebSocketDraft(this.socket) {

            @Override
            public void onBinaryMessage(byte[] message) {
                // Binary messages go through queueFrame so they keep their place behind any backlog.
                WebSocketClient.dispatchFrame(WebSocketClient.this, new BufferSink(message));
            }

            @Override
            public void onTextMessage(String message) {
                // A text message is dropped if no listener has been set.
                if (WebSocketClient.getMessageListener(WebSocketClient.this) != null)
                    WebSocketClient.getMessageListener(WebSocketClient.this).onMessage(message);
            }

            @Override
            public void writeFrame(byte[] frame) {
                // Frames the draft produces itself go straight to frameHandler, skipping the
                // output-buffer queue.
                frameHandler.handleFrame(new BufferSink(frame));
            }

            @Override
            public void onOpen(String handshake) {
                // getOpenListener and getCloseHandler both return null, and the result is
                // discarded, so open and close events lead to no further action here.
                WebSocketClient.getOpenListener(WebSocketClient.this);
            }

            @Override
            public void onClose(String reason) {
                WebSocketClient.getCloseHandler(WebSocketClient.this);
            }

            @Override
            public void onError(Exception error) {
                ErrorListener listener = errorListener;
                if (listener != null) listener.onError(error);
            }

            @Override
            public void onDisconnect(int code, String reason) {
                // The code and reason are not used; the transport is simply closed.
                WebSocketClient.getSocket(WebSocketClient.this).close();
            }

        };
        draft.setClientMode(clientMode);
        draft.setCompression(compression);

        // connect is called only if the transport reports it is still connecting.
        if (socket.isConnecting())
            socket.connect();
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    //
    //
    // Protocol upgrade handshake logic.
    //
    //
    /////////////////////////////////////////////////////////////////////////////////////////
    
    public static WebSocketConnection acceptHandshake(HandshakeHeaders requestHandshake, HandshakeResponse responseHandshake) {
        // Validates the upgrade response against the request that was sent.
        WebSocketConnection connection = null;

        // Returns null in each failure case. These are: no response, a status other than 101, an
        // Upgrade header that is not "websocket" (case ignored), a missing accept or key header,
        // or an accept value that does not match.
        if (responseHandshake == null) {
            // No response.
            connection = null;
        } else if (responseHandshake.getStatusCode() != 101) {
            // Upgrade not accepted.
            connection = null;
        } else if (!"websocket".equalsIgnoreCase(responseHandshake.getHeaders().getHeader("Upgrade"))) {
            // Missing Upgrade response header.
            connection = null;
        } else {
            String secWebSocketAccept = responseHandshake.getHeaders().getHeader("Sec-WebSocket-Accept");
            if (secWebSocketAccept == null) {
                // Missing Sec-WebSocket-Accept response header.
                connection = null;
            } else {
                // The expected accept value is the Base64 of the SHA-1 of the request key joined
                // with the protocol's fixed GUID. The comparison trims the computed value and
                // ignores case.
                String secWebSocketKey = requestHandshake.getHeader("Sec-WebSocket-Key");
                if (secWebSocketKey == null) {
                    // Missing Sec-WebSocket-Key request header.
                    connection = null;
                } else if (!secWebSocketAccept.equalsIgnoreCase(
                        sha1Base64(secWebSocketKey + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").trim())) {
                    // Sec-WebSocket-Accept mismatch.
                    connection = null;
                } else {
                    String extensions = requestHandshake.getHeader("Sec-WebSocket-Extensions");
                    // Compression is decided only from the request header. addHandshakeHeaders
                    // always sets that header to this exact value.
                    boolean deflate = (extensions != null && extensions.equals("x-webkit-deflate-frame"));
                    connection = new WebSocketClient(responseHandshake.getTransport());
                    WebSocketClient socket = (WebSocketClient) connection;
                    String subprotocol = responseHandshake.getHeaders().getHeader("Sec-WebSocket-Protocol");
                    socket.protocol = subprotocol;
                    socket.initClient(true, deflate);
                }
            }
        }
        return connection;
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    
    public static String sha1Base64(String text) {
        // Stays null if the digest or the encoding throws, because the exception is swallowed.
        String base64Hash = null;

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // ISO-8859-1 gives one byte per character, so text.length() equals the byte count.
            // NO_WRAP keeps the Base64 output on one line.
            md.update(text.getBytes("iso-8859-1"), 0, text.length());
            byte[] sha1hash = md.digest();
            base64Hash = Base64.encodeToString(sha1hash, Base64.NO_WRAP);
        } catch (Exception e) {
        }

        return base64Hash;
    }

    /**
     * These static helpers give the anonymous draft access to the client's members.
     */
    public static void dispatchFrame(WebSocketClient theThis, BufferSink frame) {
        theThis.queueFrame(frame);
    }

    public static CloseHandler getCloseHandler(WebSocketClient theThis) {
        return null;
    }

    public static OpenListener getOpenListener(WebSocketClient theThis) {
        return null;
    }

    public static Transport getSocket(WebSocketClient theThis) {
        return theThis.socket;
    }

    public static MessageListener getMessageListener(WebSocketClient theThis) {
        return theThis.messageListener;
    }

    /**
     * protocol is varargs. Each entry is added as its own Sec-WebSocket-Protocol header with
     * addHeader, while the other headers are replaced with setHeader.
     */
    public static void addHandshakeHeaders(HandshakeRequest handshake, String... protocol) {
        HandshakeHeaders headers = handshake.getHeaders();

        String version = "13";
        // The key is 16 random bytes from a UUID, which Base64 turns into 24 characters.
        String secWebSocketKey = Base64.encodeToString(uuidToBytes(UUID.randomUUID()), Base64.NO_WRAP);
        // Forms the handshake headers
        headers.setHeader("Sec-WebSocket-Version", version);
        headers.setHeader("Sec-WebSocket-Key", secWebSocketKey);
        headers.setHeader("Sec-WebSocket-Extensions", "x-webkit-deflate-frame");

        headers.setHeader("Connection", "Upgrade");
        headers.setHeader("Upgrade", "websocket");
        if (protocol != null) {
            for (String p : protocol) {
                headers.addHeader("Sec-WebSocket-Protocol", p);
            }
        }
        
        // The anti-caching headers
        headers.setHeader("Pragma", "no-cache");
        headers.setHeader("Cache-Control", "no-cache");
        // Default user agent
        if (TextUtils.isEmpty(handshake.getHeaders().getHeader("User-Agent"))) {
            handshake.getHeaders().setHeader("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_8_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/27.0.1453.15 Safari/537.36");
        }
    }

    public static byte[] uuidToBytes(UUID uuid) {
        byte[] bytes = new byte[16];

        // ByteBuffer is big-endian by default, so the most significant long fills bytes 0 to 7 and
        // the least significant fills bytes 8 to 15.
        LongBuffer lngbuf = ByteBuffer.wrap(bytes).asLongBuffer();

        lngbuf.put(new long[] {
                        uuid.getMostSignificantBits(),
                        uuid.getLeastSignificantBits() } );

        return bytes;
    }

    @Override
    public String getSubprotocol() {
        return protocol;
    }

}
