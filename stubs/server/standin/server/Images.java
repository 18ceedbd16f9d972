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
