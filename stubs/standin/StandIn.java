/*
 * Stand-in for the player's content server, which cannot be had here. It is not part of the
 * player: it serves on loopback the sample content (the font stream, then the content array
 * assembled from stubs/content.txt with this server's own URLs), GET /gmt (the time in epoch
 * milliseconds), GET /image.png (one image made at start), and the sync socket of SyncServer.
 * Usage: java standin.StandIn <http port> [<sync port>]
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StandIn {
    /** 3x5 glyphs for the characters 32 to 96, five octal digits each, top row first. */
    private static final String GLYPHS = "0000022202550005757536236512452525322000122214222405250027200002400700000021124475557262277174771717557117471774757711227575775717020200202412421070704212471302757472575565656344436555674647746443455355755722271115255655444475775565555255526564425563656553421672222555575555255775552555522271247322234421162226250000000742000";

    public final HttpServer http;
    public final SyncServer sync;
    public final byte[] content;

    public StandIn(int httpPort, int syncPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        String base = "http://" + loopback.getHostAddress() + ":" + httpPort;
        Map<String, String> names = new HashMap<>();
        names.put("http", base);
        names.put("sync", "socket://" + loopback.getHostAddress() + ":" + syncPort);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(font());
        body.write(assemble(Files.readAllLines(Paths.get("stubs", "content.txt")), names, new HashMap<>()));
        content = body.toByteArray();
        byte[] image = image();
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/content", e -> send(e, "application/octet-stream", content));
        http.createContext("/gmt", e -> send(e, "text/plain",
                Long.toString(System.currentTimeMillis()).getBytes(StandardCharsets.US_ASCII)));
        http.createContext("/image.png", e -> send(e, "image/png", image));
        http.start();
        sync = syncPort == 0 ? null : new SyncServer(syncPort, Paths.get("stubs", "flows.txt"));
    }

    /** Without a sync port, only HTTP is served. */
    public static void main(String[] args) throws IOException {
        int sync = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        new StandIn(Integer.parseInt(args[0]), sync);
        System.out.println("stand-in serving on " + args[0] + " (http)" + (sync == 0 ? "" : " and " + sync + " (sync)"));
    }

    public void stop() throws IOException {
        http.stop(0);
        if (sync != null) sync.stop();
    }

    private static void send(HttpExchange e, String type, byte[] body) throws IOException {
        e.getResponseHeaders().set("Content-Type", type);
        e.sendResponseHeaders(200, body.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 32x32 image: a green disc on white with a black frame. */
    private static byte[] image() throws IOException {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 32, 32);
        g.setColor(new Color(0, 160, 0));
        g.fillOval(4, 4, 24, 24);
        g.setColor(Color.BLACK);
        g.drawRect(0, 0, 31, 31);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * The font stream: glyphs of 3x5 cells of 2 units, advance 8 units, baseline 10, line pitch
     * 12. Lower case letters share the upper case glyphs; 123 to 126 are blank.
     */
    public static byte[] font() throws IOException {
        int count = 95;
        ByteArrayOutputStream glyphs = new ByteArrayOutputStream();
        int[] offsets = new int[count];
        for (int i = 0; i < GLYPHS.length() / 5; i++) {
            offsets[i] = glyphs.size();
            StringBuilder cmds = new StringBuilder();
            for (int row = 0; row < 5; row++) {
                int bits = GLYPHS.charAt(i * 5 + row) - '0';
                for (int col = 0; col < 3; col++) {
                    if ((bits >> (2 - col) & 1) == 0) continue;
                    int end = col;
                    while (end < 2 && (bits >> (1 - end) & 1) != 0) end++;
                    int x0 = col * 2, x1 = end * 2 + 2, y0 = row * 2, y1 = y0 + 2;
                    cmds.append(" M ").append(x0).append(' ').append(y0).append(" L ").append(x1).append(' ').append(y0)
                        .append(" L ").append(x1).append(' ').append(y1).append(" L ").append(x0).append(' ').append(y1).append(" Z");
                    col = end;
                }
            }
            path(glyphs, (cmds + " E").trim().split("\\s+"), 0);
        }
        for (int i = GLYPHS.length() / 5; i < count; i++) {
            offsets[i] = i + 32 <= 'z' ? offsets[i - 32] : offsets[0];
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(12);
        out.writeShort(10);
        out.writeChar(32);
        out.writeChar(0);
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(0);
        out.writeInt(count);
        for (int i = 0; i < count; i++) out.writeShort(8 << 8);
        out.writeInt(count);
        for (int i = 0; i < count; i++) out.writeShort(offsets[i]);
        out.writeInt(glyphs.size());
        out.write(glyphs.toByteArray());
        return bytes.toByteArray();
    }

    /**
     * Writes a path from tokens at i (M x y, L x y, Q cx cy x y, C x1 y1 x2 y2 x y, O, Z, E; points
     * in pixels) as 16-bit twip fields, and returns the index after its E.
     */
    static int path(ByteArrayOutputStream out, String[] tokens, int i) {
        while (true) {
            String op = tokens[i++];
            int type = "MLQCOZE".indexOf(op);
            int values = new int[] {2, 2, 4, 6, 0, 0, 0}[type];
            out.write(values == 0 ? type : 0x78 | type);
            for (int v = 0; v < values; v++) {
                int twips = (int) Math.round(Double.parseDouble(tokens[i++]) * 20);
                out.write(twips >> 8);
                out.write(twips);
            }
            if (op.equals("E")) return i;
        }
    }

    /**
     * Assembles the content description: "name:" defines a label; u8, u16, u24 and s32 write
     * numbers, 'c' characters, @label or @a-@b; fx writes a 16.16 number; str writes a 16-bit
     * length and the text, with {http} and {sync} replaced by this server's URLs; path writes a
     * path. "#" starts a comment. The labels' offsets are left in labels.
     */
    public static byte[] assemble(List<String> lines, Map<String, String> names, Map<String, Integer> labels) {
        List<String> tokens = new ArrayList<>();
        for (String line : lines) {
            String s = line.trim();
            while (!s.isEmpty() && !s.startsWith("#")) {
                int end = s.startsWith("\"") ? s.indexOf('"', 1) + 1 : s.indexOf(' ') < 0 ? s.length() : s.indexOf(' ');
                tokens.add(s.substring(0, end));
                s = s.substring(end).trim();
            }
        }
        ByteArrayOutputStream out = null;
        for (int pass = 0; pass < 2; pass++) {
            out = new ByteArrayOutputStream();
            String size = null;
            for (int i = 0; i < tokens.size(); i++) {
                String token = tokens.get(i);
                if (token.endsWith(":") && !token.startsWith("'")) {
                    labels.put(token.substring(0, token.length() - 1), out.size());
                } else if (token.equals("path")) {
                    i = path(out, tokens.toArray(new String[0]), i + 1) - 1;
                } else if (token.matches("u8|u16|u24|s32|fx|str")) {
                    size = token;
                } else if (size.equals("str")) {
                    String text = token.substring(1, token.length() - 1);
                    for (Map.Entry<String, String> n : names.entrySet()) text = text.replace("{" + n.getKey() + "}", n.getValue());
                    byte[] b = text.getBytes(StandardCharsets.ISO_8859_1);
                    out.write(b.length >> 8);
                    out.write(b.length);
                    out.write(b, 0, b.length);
                } else {
                    long v = size.equals("fx") ? Math.round(Double.parseDouble(token) * 65536) : value(token, labels, pass);
                    int n = size.equals("u8") ? 1 : size.equals("u16") ? 2 : size.equals("u24") ? 3 : 4;
                    for (int b = n - 1; b >= 0; b--) out.write((int) (v >> (b * 8)));
                }
            }
        }
        return out.toByteArray();
    }

    private static long value(String token, Map<String, Integer> labels, int pass) {
        if (token.startsWith("'")) return token.charAt(1);
        if (token.startsWith("@")) {
            String[] parts = token.substring(1).split("-@");
            long v = 0;
            for (int p = 0; p < parts.length; p++) {
                Integer at = labels.get(parts[p]);
                if (at == null && pass == 1) throw new IllegalArgumentException("no label " + parts[p]);
                v += (p == 0 ? 1 : -1) * (at == null ? 0 : at);
            }
            return v;
        }
        return token.startsWith("0x") ? Long.parseLong(token.substring(2), 16) : Long.parseLong(token);
    }
}
