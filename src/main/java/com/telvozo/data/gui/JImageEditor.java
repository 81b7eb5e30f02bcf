/*
 * A drawing component sits above a pick button. chooseFile reads the chosen file with ImageIO and
 * shows it through setImage, then records its path and extension, which must come after setImage
 * because setImage clears them. As a result, an image set from code has a null path until the user
 * picks a file.
 */
package com.telvozo.data.gui;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Shows an image and lets the user pick an image file. getPath()/getExt() tell the file picked
 * since the image was last set (null when none was picked).
 */
public class JImageEditor extends JPanel {

    private BufferedImage image;
    private String path;
    private String ext;
    private final JComponent view = new JComponent() {
        @Override
        protected void paintComponent(Graphics g) {
            if (image != null) {
                // Fits the whole image by taking the smaller of the two ratios; for example, a
                // 400x200 image in a 200x200 view scales by 0.5 to 200x100.
                double scale = Math.min((double) getWidth() / image.getWidth(), (double) getHeight() / image.getHeight());
                int w = (int) (image.getWidth() * scale);
                int h = (int) (image.getHeight() * scale);
                // Centering offsets; in the example above the image is drawn at x 0, y 50.
                g.drawImage(image, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, null);
            }
        }
    };

    public JImageEditor() {
        super(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEtchedBorder());
        JButton choose = new JButton("Choisir une image...");
        choose.setFocusPainted(false);
        choose.addActionListener(e -> chooseFile());
        add(view, BorderLayout.CENTER);
        add(choose, BorderLayout.SOUTH);
    }

    private void chooseFile() {
        JFileChooser chooser = new JFileChooser();
        // Limits the chooser to the file extensions that ImageIO can read in this runtime.
        chooser.setFileFilter(new FileNameExtensionFilter("Images", ImageIO.getReaderFileSuffixes()));
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            try {
                BufferedImage img = ImageIO.read(file);
                // ImageIO.read returns null, rather than throwing, when no reader accepts the
                // file; turning that into an IOException lets one dialog report both cases.
                if (img == null) {
                    throw new IOException("Format d'image inconnu : " + file.getName());
                }
                setImage(img);
                // Set after setImage, because setImage resets both path and ext.
                path = file.getAbsolutePath();
                // The text after the last dot; a name without a dot yields the whole name, since
                // lastIndexOf returns -1.
                ext = file.getName().substring(file.getName().lastIndexOf('.') + 1);
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage(), "Image", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Shows img (null clears) and forgets any picked file.
     */
    public void setImage(BufferedImage img) {
        image = img;
        path = null;
        ext = null;
        view.repaint();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getExt() {
        return ext;
    }
}
