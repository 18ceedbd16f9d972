// Stand-in backend: draws the captcha and splash JPEGs with java.awt; not the real server.
package standin.server;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.SecureRandom;

import javax.imageio.ImageIO;

final class Images {
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	static String code(int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			b.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
		}
		return b.toString();
	}

	static byte[] captcha(String code) {
		BufferedImage im = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(new Color(235, 240, 245));
		g.fillRect(0, 0, 100, 40);
		for (int i = 0; i < 6; i++) {
			g.setColor(new Color(RANDOM.nextInt(200), RANDOM.nextInt(200), RANDOM.nextInt(200)));
			g.drawLine(RANDOM.nextInt(100), RANDOM.nextInt(40), RANDOM.nextInt(100), RANDOM.nextInt(40));
		}
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
		for (int i = 0; i < code.length(); i++) {
			g.setColor(new Color(RANDOM.nextInt(120), RANDOM.nextInt(120), RANDOM.nextInt(120)));
			g.drawString(String.valueOf(code.charAt(i)), 8 + i * 22, 28 + RANDOM.nextInt(8) - 4);
		}
		return jpeg(im, g);
	}

	static byte[] splash() {
		BufferedImage im = new BufferedImage(480, 800, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setPaint(new GradientPaint(0, 0, new Color(40, 120, 200), 0, 800, new Color(250, 190, 90)));
		g.fillRect(0, 0, 480, 800);
		g.setColor(Color.WHITE);
		g.setStroke(new BasicStroke(8));
		g.drawLine(0, 620, 200, 480);
		g.drawLine(200, 480, 480, 640);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 72));
		g.drawString("TULE", 150, 300);
		return jpeg(im, g);
	}

	/** A w x h picture for news and the home banner; seed picks its colours. */
	static byte[] banner(int w, int h, int seed) {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		float hue = seed * 0.137f % 1;
		g.setPaint(new GradientPaint(0, 0, Color.getHSBColor(hue, 0.6f, 0.9f), w, h, Color.getHSBColor(hue + 0.3f, 0.5f, 0.6f)));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.WHITE);
		g.setStroke(new BasicStroke(Math.max(2, h / 40f)));
		g.drawLine(0, h * 4 / 5, w / 3, h / 2);
		g.drawLine(w / 3, h / 2, w, h * 3 / 4);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, h / 5)));
		g.drawString("TULE " + seed, w / 12, h / 3);
		return jpeg(im, g);
	}

	private static byte[] jpeg(BufferedImage im, Graphics2D g) {
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(im, "jpg", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
