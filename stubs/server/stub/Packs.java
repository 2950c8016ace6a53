/*
 * Part of the server stand-in (see StubServer): makes the downloadable files at run time from the seed data,
 * small placeholder media (a solid JPEG/PNG, a silent MP3, an MP4 of that MP3) and the module zips, whose entry
 * names are GBK and whose first entry is the single top folder, as the app's unzippers expect.
 */
package stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import com.googlecode.mp4parser.MemoryDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.MP3TrackImpl;

final class Packs {
	private Packs() {
	}

	/** A w*h image in a colour taken from the name, with the given boxes {l,t,r,b} drawn lighter; "png" or "jpg". */
	static byte[] image(String name, String format, int w, int h, int[]... boxes) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		Color c = new Color(0x404040 | (name.hashCode() & 0xBFBFBF));
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		g.setColor(c.brighter().brighter());
		for (int[] b : boxes) g.fillRect(b[0], b[1], b[2] - b[0], b[3] - b[1]);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, format, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** About five seconds of silence: MPEG-1 layer III frames, 32 kbit/s, 44.1 kHz, mono, with empty side info. */
	static byte[] mp3() {
		int frame = 144 * 32000 / 44100, n = 192;
		byte[] b = new byte[frame * n];
		for (int i = 0; i < n; i++) {
			b[i * frame] = (byte) 0xFF;
			b[i * frame + 1] = (byte) 0xFB;
			b[i * frame + 2] = (byte) 0x10;
			b[i * frame + 3] = (byte) 0xC0;
		}
		return b;
	}

	/** An MP4 holding one audio track (the silent MP3), made with isoparser. */
	static byte[] mp4() {
		try {
			Movie m = new Movie();
			m.addTrack(new MP3TrackImpl(new MemoryDataSourceImpl(mp3())));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			new DefaultMp4Builder().build(m).writeContainer(Channels.newChannel(out));
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Placeholder media by file extension (jpg, png, mp3, mp4), or null for other names. */
	static byte[] media(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return image(name, "jpg", 160, 120);
		if (n.endsWith(".png")) return image(name, "png", 160, 120);
		if (n.endsWith(".mp3")) return mp3();
		if (n.endsWith(".mp4")) return mp4();
		return null;
	}

	/** A zip whose first entry is the folder top/, then each file under it, names in GBK. */
	static byte[] zip(String top, Map<String, byte[]> files) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out, Charset.forName("GBK"))) {
			z.putNextEntry(new ZipEntry(top + "/"));
			z.closeEntry();
			for (Map.Entry<String, byte[]> f : files.entrySet()) {
				z.putNextEntry(new ZipEntry(top + "/" + f.getKey()));
				z.write(f.getValue());
				z.closeEntry();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	static String md5(byte[] b) {
		try {
			StringBuilder s = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", x));
			return s.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The bytes of the multipart part with the given field name, and its file name, or null. */
	static Object[] part(byte[] body, String contentType, String field) {
		Charset iso = Charset.forName("ISO-8859-1");
		String all = new String(body, iso), delim = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
		for (String p : all.split(Pattern.quote(delim))) {
			int h = p.indexOf("\r\n\r\n");
			if (h < 0 || !p.substring(0, h).contains("name=\"" + field + "\"")) continue;
			Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(p.substring(0, h));
			return new Object[] { p.substring(h + 4, p.length() - 2).getBytes(iso), m.find() ? m.group(1) : field };
		}
		return null;
	}
}
