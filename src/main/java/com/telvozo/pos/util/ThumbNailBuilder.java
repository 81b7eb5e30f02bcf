/*
 * Builds fixed-size ARGB thumbnails: the constructor loads a fallback image once, and each
 * getThumbNail call scales the given image, or the fallback, by one factor so that it fits the
 * box, then centres it; without a usable image the result is a fully transparent box.
 */
package com.telvozo.pos.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Scales images to fit a fixed box, centred on a transparent background. A null image gives the
 * default image named at construction (a classpath resource).
 */
public class ThumbNailBuilder {

    private final int width;
    private final int height;
    /**
     * Null when the resource is absent or unreadable; a null input then yields the empty
     * thumbnail.
     */
    private Image defaultImage;

    public ThumbNailBuilder(int width, int height, String defaultImageResource) {
        this.width = width;
        this.height = height;
        try {
            URL url = ThumbNailBuilder.class.getClassLoader().getResource(defaultImageResource);
            if (url != null) {
                defaultImage = ImageIO.read(url);
            }
        } catch (IOException ex) {
            defaultImage = null;
        }
    }

    public Image getThumbNail(Image img) {
        BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        if (img == null) {
            img = defaultImage;
        }
        if (img != null && img.getWidth(null) > 0 && img.getHeight(null) > 0) {
            // The smaller ratio keeps the aspect ratio and fits both sides: a 200x100 image in a
            // 100x100 box gives scale 0.5, size 100x50, drawn at y = 25.
            double scale = Math.min((double) width / img.getWidth(null), (double) height / img.getHeight(null));
            int w = Math.max(1, (int) Math.round(img.getWidth(null) * scale));
            int h = Math.max(1, (int) Math.round(img.getHeight(null) * scale));
            Graphics2D g = thumb.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(img, (width - w) / 2, (height - h) / 2, w, h, null);
            g.dispose();
        }
        return thumb;
    }
}
