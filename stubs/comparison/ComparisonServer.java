// Stand-in for the face comparison service (not to be had): a small HTTP server. POST /compare takes
// the first image's length as four bytes, then two images, and answers JSON: faces1 and faces2 (the
// face found in each image, as its rectangle; empty when there is none) and confidence (0 to 100), how
// alike the two face regions are once scaled to a common size. A face is the region that stands out
// from the colour of the image's border. Start: java stubs/comparison/ComparisonServer.java 8088
package comparison;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import javax.imageio.ImageIO;

public class ComparisonServer {
    private static final int SIDE = 32;
    /** The last answer given, for tests to compare with what the app shows. */
    public static volatile String lastAnswer;

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/compare", exchange -> {
            DataInputStream in = new DataInputStream(exchange.getRequestBody());
            byte[] first = new byte[in.readInt()];
            in.readFully(first);
            BufferedImage image1 = ImageIO.read(new ByteArrayInputStream(first));
            BufferedImage image2 = ImageIO.read(in);
            int[] face1 = face(image1), face2 = face(image2);
            double confidence = face1 == null || face2 == null ? 0 : confidence(image1, face1, image2, face2);
            lastAnswer = String.format(Locale.ROOT, "{\"faces1\":[%s],\"faces2\":[%s],\"confidence\":%.1f}", json(face1), json(face2), confidence);
            byte[] body = lastAnswer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String json(int[] face) {
        return face == null ? "" : String.format("{\"left\":%d,\"top\":%d,\"width\":%d,\"height\":%d}", face[0], face[1], face[2] - face[0], face[3] - face[1]);
    }

    /** The box (left, top, right, bottom) of the pixels that differ from the border's mean colour; null if too few. */
    private static int[] face(BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        long[] sum = new long[3];
        int n = 0;
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y += (x == 0 || x == w - 1) ? 1 : Math.max(1, h - 1)) {
                int rgb = image.getRGB(x, y);
                for (int c = 0; c < 3; c++) sum[c] += (rgb >> (16 - 8 * c)) & 0xff;
                n++;
            }
        }
        int left = w, top = h, right = 0, bottom = 0, count = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = image.getRGB(x, y), distance = 0;
                for (int c = 0; c < 3; c++) distance += Math.abs(((rgb >> (16 - 8 * c)) & 0xff) - sum[c] / n);
                if (distance > 90) {
                    count++;
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x + 1);
                    bottom = Math.max(bottom, y + 1);
                }
            }
        }
        return count < w * h / 50 ? null : new int[]{left, top, right, bottom};
    }

    /** 100 less the mean colour difference of the two face regions sampled on a common grid, scaled. */
    private static double confidence(BufferedImage image1, int[] face1, BufferedImage image2, int[] face2) {
        double difference = 0;
        for (int i = 0; i < SIDE; i++) {
            for (int j = 0; j < SIDE; j++) {
                int rgb1 = sample(image1, face1, i, j), rgb2 = sample(image2, face2, i, j);
                for (int c = 0; c < 3; c++) difference += Math.abs(((rgb1 >> 8 * c) & 0xff) - ((rgb2 >> 8 * c) & 0xff));
            }
        }
        return Math.max(0, 100 - difference / (SIDE * SIDE * 3) * 100 / 128);
    }

    private static int sample(BufferedImage image, int[] face, int i, int j) {
        return image.getRGB(face[0] + (face[2] - face[0]) * i / SIDE, face[1] + (face[3] - face[1]) * j / SIDE);
    }
}
