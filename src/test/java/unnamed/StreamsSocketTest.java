package unnamed;

import static org.junit.Assert.*;

import java.io.*;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.Pipe;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.*;

import org.junit.Test;

/** Gzip over a Connection, WebSocket client, zip end record, byte streams. */
public class StreamsSocketTest {

    /** A Connection that emits what it is fed, in the given chunk size. */
    static class FedConnection implements Connection {
        DataCallback dataCallback;
        public void addCallback(ErrorListener l) { }
        public void close() { }
        public void flush() { }
        public ConnectionInfo getInfo() { return null; }
        public String getName() { return "fed"; }
        public DataCallback getDataCallback() { return dataCallback; }
        public boolean isConnected() { return true; }
        public void setDataCallback(DataCallback c) { dataCallback = c; }

        void feed(byte[] data, int chunk) {
            for (int i = 0; i < data.length; i += chunk) {
                FrameDispatcher.dispatch(this, new BufferSink(Arrays.copyOfRange(data, i, Math.min(data.length, i + chunk))));
            }
        }
    }

    /** GZIPOutputStream's member, its header rebuilt with the given flags and fields. */
    static byte[] gzip(int flags, boolean goodCrc) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (GZIPOutputStream z = new GZIPOutputStream(raw)) {
            z.write("hello gzip".getBytes(StandardCharsets.UTF_8));
        }
        byte[] plain = raw.toByteArray();
        if (flags == 0) return plain;
        ByteArrayOutputStream h = new ByteArrayOutputStream();
        h.write(new byte[] {0x1f, (byte) 0x8b, 8, (byte) flags, 0, 0, 0, 0, 0, (byte) 0xff});
        if ((flags & 4) != 0) h.write(new byte[] {3, 0, 'x', 'y', 'z'});
        if ((flags & 8) != 0) h.write("a.txt\0".getBytes(StandardCharsets.ISO_8859_1));
        if ((flags & 16) != 0) h.write("a comment\0".getBytes(StandardCharsets.ISO_8859_1));
        if ((flags & 2) != 0) {
            CRC32 crc = new CRC32();
            crc.update(h.toByteArray());
            int v = (int) crc.getValue() + (goodCrc ? 0 : 1);
            h.write(new byte[] {(byte) v, (byte) (v >> 8)});
        }
        h.write(plain, 10, plain.length - 10);
        return h.toByteArray();
    }

    static String inflate(byte[] data, List<Exception> errors, FedConnection conn) {
        GzipSourceStream gz = new GzipSourceStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        gz.setDataCallback((c, sink) -> { byte[] b = sink.getBytes(); out.write(b, 0, b.length); });
        gz.addCallback(errors::add);
        conn.setDataCallback(gz);
        conn.feed(data, 3);
        return out.toString();
    }

    @Test
    public void gzipChunksComeOutWhole() throws Exception {
        List<Exception> errors = new ArrayList<>();
        // plain; every optional field; name and comment both (the comment is skipped too);
        // name with header CRC (read through the same processor)
        for (int flags : new int[] {0, 2 | 4 | 8 | 16, 8 | 16, 2 | 8, 4}) {
            assertEquals("flags " + flags, "hello gzip", inflate(gzip(flags, true), errors, new FedConnection()));
        }
        assertTrue(errors.isEmpty());

        FedConnection conn = new FedConnection();
        assertEquals("", inflate("PK\3\4 not gzip at all".getBytes(StandardCharsets.ISO_8859_1), errors, conn));
        assertEquals("unknown format (magic number 4b50)", errors.get(0).getMessage());
        assertTrue(conn.getDataCallback() instanceof DataCallback.Discard);

        assertEquals("", inflate(gzip(2 | 8, false), errors, new FedConnection()));
        assertEquals("CRC mismatch", errors.get(1).getMessage());
        assertEquals(2, errors.size());
    }

    static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    /** A one-client WebSocket server: echoes text and binary, answers "bye" with a close frame. */
    static Thread startServer(ServerSocket server, List<String> seen) {
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                String key = null;
                for (String line = SocketTransport.readLine(in); !line.isEmpty(); line = SocketTransport.readLine(in)) {
                    if (line.startsWith("Sec-WebSocket-Key:")) key = line.substring(18).trim();
                    if (line.startsWith("Sec-WebSocket-Protocol:")) seen.add(line);
                }
                byte[] sha = MessageDigest.getInstance("SHA-1").digest((key + GUID).getBytes(StandardCharsets.ISO_8859_1));
                out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + Base64.getEncoder().encodeToString(sha)
                        + "\r\nSec-WebSocket-Protocol: chat\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                DataInputStream d = new DataInputStream(in);
                while (true) {
                    int b0 = d.readUnsignedByte(), b1 = d.readUnsignedByte();
                    int len = b1 & 0x7f;
                    if (len == 126) len = d.readUnsignedShort();
                    byte[] mask = new byte[(b1 & 0x80) != 0 ? 4 : 0];
                    d.readFully(mask);
                    byte[] p = new byte[len];
                    d.readFully(p);
                    for (int i = 0; i < len && mask.length == 4; i++) p[i] ^= mask[i % 4];
                    seen.add((mask.length == 4 ? "masked " : "") + (b0 & 0x0f) + ":" + new String(p, StandardCharsets.ISO_8859_1));
                    if ((b0 & 0x0f) == 8) return;
                    if ("bye".equals(new String(p, StandardCharsets.UTF_8))) {
                        out.write(new byte[] {(byte) 0x88, 5, 0x03, (byte) 0xe8, 'b', 'y', 'e'});
                    } else {
                        byte[] r = ("echo " + new String(p, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                        out.write(new byte[] {(byte) (0x80 | (b0 & 0x0f)), (byte) r.length});
                        out.write(r);
                    }
                }
            } catch (Exception e) {
                seen.add("server: " + e);
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    @Test
    public void webSocketHandshakeMessagesAndClose() throws Exception {
        DriverSdkConfig config = new DriverSdkConfig().setServerUrl("").setHeartbeatInterval(5).setRetryCount(1);
        assertEquals("wss://ric-ws.maps.example/ws/openapi/driver/sdk", config.getServerUrl());
        assertEquals(10, config.getHeartbeatInterval());
        assertEquals(3, config.getRetryCount());
        assertEquals(30, config.setHeartbeatInterval(30).getHeartbeatInterval());
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        Thread serverThread = startServer(server, seen);
        config.setServerUrl("ws://127.0.0.1:" + server.getLocalPort() + "/ws");

        HandshakeRequest request = new HandshakeRequest(config.getServerUrl());
        WebSocketClient.addHandshakeHeaders(request, "chat");
        assertEquals(24, request.getHeaders().getHeader("Sec-WebSocket-Key").length());
        WebSocketConnection ws = WebSocketClient.acceptHandshake(request.getHeaders(), SocketTransport.open(request));
        assertNotNull(ws);
        assertEquals("chat", ws.getSubprotocol());

        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        ws.setMessageListener(got::add);
        ws.setDataCallback((c, sink) -> got.add("binary " + new String(sink.getBytes(), StandardCharsets.UTF_8)));
        CountDownLatch closed = new CountDownLatch(1);
        ws.setListener(e -> closed.countDown());
        ws.sendText("hi");
        assertEquals("echo hi", got.poll(5, TimeUnit.SECONDS));
        ((WebSocketClient) ws).sendBytes("raw".getBytes(StandardCharsets.UTF_8));
        assertEquals("binary echo raw", got.poll(5, TimeUnit.SECONDS));
        ws.sendText("bye");
        assertTrue(closed.await(5, TimeUnit.SECONDS));
        assertFalse(ws.isOpen());
        // the server records the close frame after the client has closed: wait for it to finish
        serverThread.join(5000);
        server.close();
        assertEquals(Arrays.asList("Sec-WebSocket-Protocol: chat", "masked 1:hi", "masked 2:raw", "masked 1:bye",
                "masked 8:\u0003\u00e8bye"), seen.subList(0, 5));

        // the accept key per RFC 6455's example; a wrong key or status gives no connection
        assertEquals("s3pPLMBiTxaQ9kYGzzhZRbK+xOo=", WebSocketClient.sha1Base64("dGhlIHNhbXBsZSBub25jZQ==" + GUID));
        HandshakeHeaders ok = new HandshakeHeaders();
        ok.setHeader("Upgrade", "websocket");
        ok.setHeader("Sec-WebSocket-Accept", "s3pPLMBiTxaQ9kYGzzhZRbK+xOo=");
        HandshakeHeaders sent = new HandshakeHeaders();
        sent.setHeader("Sec-WebSocket-Key", "AAAAAAAAAAAAAAAAAAAAAA==");
        assertNull(WebSocketClient.acceptHandshake(sent, new HandshakeResponse(101, ok, null)));
        sent.setHeader("Sec-WebSocket-Key", "dGhlIHNhbXBsZSBub25jZQ==");
        assertNull(WebSocketClient.acceptHandshake(sent, new HandshakeResponse(200, ok, null)));
    }

    @Test
    public void zipEndRecordAndRanges() throws Exception {
        File f = File.createTempFile("end", ".zip");
        f.deleteOnExit();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            z.putNextEntry(new ZipEntry("a.txt"));
            z.write("hello".getBytes(StandardCharsets.UTF_8));
            z.setComment("hello");
        }
        try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
            android.util.Pair<ByteBuffer, Long> end = ZipEndRecordReader.findEndRecord(raf);
            assertEquals(f.length() - 22 - 5, (long) end.second);
            assertEquals(46 + 5, ZipEndRecordReader.readCentralDirSize(end.first));
            assertEquals(end.second - 51, ZipEndRecordReader.readCentralDirOffset(end.first));
            assertFalse(ZipEndRecordReader.hasZip64Locator(raf, end.second));
            assertThrows(IllegalArgumentException.class, () -> ZipEndRecordReader.readEndRecord(raf, 70000));
        }
        try (RandomAccessFile small = new RandomAccessFile(File.createTempFile("small", ".zip"), "rw")) {
            small.write(new byte[21]);
            assertNull(ZipEndRecordReader.findEndRecord(small));
        }

        Util.checkOffsetAndCount(10, 8, 2);
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> Util.checkOffsetAndCount(10, 8, 3));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> Util.checkOffsetAndCount(10, -1, 1));
        assertTrue(Util.rangeEquals(new byte[] {1, 2, 3}, 1, new byte[] {9, 2, 3}, 1, 2));
        assertFalse(Util.rangeEquals(new byte[] {1, 2, 3}, 0, new byte[] {9, 2, 3}, 0, 2));
    }

    static class Append extends ChainedProcessor {
        final byte b;
        Append(byte b, ChainedProcessor next) { super(next); this.b = b; }
        public byte[] processBytes(byte[] in) {
            byte[] out = Arrays.copyOf(in, in.length + 1);
            out[in.length] = b;
            return out;
        }
    }

    @Test
    public void byteStreams() throws Exception {
        ByteArrayPool pool = new ByteArrayPool();
        Rewinder<InputStream> r = new MarkableInputStreamFetcher.Factory(pool)
                .create(new ByteArrayInputStream("hello world".getBytes(StandardCharsets.UTF_8)));
        assertEquals("hel", new String(r.rewind().readNBytes(3), StandardCharsets.UTF_8));
        assertEquals("hello world", new String(r.rewind().readAllBytes(), StandardCharsets.UTF_8));
        r.cleanup();
        assertEquals(1, pool.arrays.size());

        Pipe.SourceChannel source = Pipe.open().source();
        AbstractNonBlockingChannel ch = new AbstractNonBlockingChannel(source) {
            public void onReadable() { }
            public boolean hasPendingData() { return false; }
            public int readScattered(ByteBuffer[] d) { return 0; }
            public int read(ByteBuffer d) { return 0; }
            public long read(ByteBuffer[] d) { return 0; }
            public long read(ByteBuffer[] d, int o, int l) { return 0; }
        };
        assertFalse(source.isBlocking());
        ch.close();
        assertFalse(ch.isOpen());

        assertArrayEquals(new byte[] {2, 1}, new Append((byte) 1, new Append((byte) 2, null)).process(new byte[0]));

        assertNull(Splitter.getInstance().split("a,b"));
        Splitter.getInstance().tokenizer = s -> s.split(",");
        try {
            assertArrayEquals(new String[] {"a", "b"}, Splitter.getInstance().split("a,b"));
        } finally {
            Splitter.getInstance().tokenizer = null;
        }
    }
}
