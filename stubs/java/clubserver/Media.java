/*
 * Stand-in (part of the web service replacement): the service's media/ folder. Every image is a
 * plain placeholder PNG of the size that its path asks for, in one solid colour per file name so
 * that logos tell teams apart.
 */
package clubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class Media {

    private static final Pattern LOGO = Pattern.compile(".*x(\\d)\\.png$");
    private static final int MAX = 1600;

    private Media() {
    }

    static void register(Map<String, ClubServer.Endpoint> routes) {
        routes.put("media/", (path, query) -> png(path));
    }

    /**
     * Sizes: image_contenu/W/H/name and realisation/images/W/H/name; pubCSSLive/w/W/name (W x W/4.5)
     * and pubCSSLive/h/H/name (H/2 x H); image_equipes/namexN.png (N x 24 square); others 120 square.
     */
    static byte[] png(String path) throws IOException {
        String[] parts = path.split("/");
        String name = parts[parts.length - 1];
        int width = 120;
        int height = 120;
        Matcher logo = LOGO.matcher(name);
        if (path.contains("/pubCSSLive/w/")) {
            width = number(parts[parts.length - 2]);
            height = (int) (width / 4.5);
        } else if (path.contains("/pubCSSLive/h/")) {
            height = number(parts[parts.length - 2]);
            width = height / 2;
        } else if (path.contains("/image_equipes/") && logo.matches()) {
            width = height = 24 * Integer.parseInt(logo.group(1));
            name = name.substring(0, name.lastIndexOf('x'));
        } else if (parts.length >= 3 && number(parts[parts.length - 3]) > 0) {
            width = number(parts[parts.length - 3]);
            height = number(parts[parts.length - 2]);
        }
        return solid(Math.max(1, Math.min(width, MAX)), Math.max(1, Math.min(height, MAX)), name);
    }

    static byte[] solid(int width, int height, String name) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 256f, 0.6f, 0.8f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
