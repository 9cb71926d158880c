/*
 * STAND-IN, not part of the app: a small working replacement for the app's backend server, which
 * cannot be had. It keeps what is submitted in memory (Store) and answers from it. Tests start it
 * in-process with BackendServer.start(0); the README runs it on its own with a port.
 */
package com.syvitix.cyb.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * HTTP side of the stand-in: paths under /public/icy/ (NetWork), /public/index.php/api/imgupload
 * (UploadFile) and /public/upload/ (the stored uploads). Every JSON answer is HTTP 200.
 */
public class BackendServer {

	private final HttpServer server;
	private final ExecutorService executor;
	private final Store store;
	private final String baseUrl;

	private BackendServer(int port) throws IOException {
		// Listens on loopback only, so only clients on this machine reach it, unlike the app's
		// real host.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/public/";
		store = new Store(baseUrl, Store.loadSeed());
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Binds 127.0.0.1 on the port (0 = any free port) with a fresh state read from the seed. */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** e.g. "http://127.0.0.1:PORT/public/"; the app's host is baseUrl()+"icy/". */
	public String baseUrl() {
		return baseUrl;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** The version record system/appversion answers (test hook). */
	public void setVersion(String version, int versionCode, String downloadurl) {
		store.setVersion(version, versionCode, downloadurl);
	}

	/** The code user/getcaptcha last made for the phone, i.e. the SMS the real server sends (test hook). */
	public String captcha(String phone) {
		return store.captcha(phone);
	}

	public static void main(String[] args) {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend stand-in listening: HttpOptions.host=" + s.baseUrl() + "icy/");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> form = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), form);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), form, files);
			} else {
				parseForm(new String(body, StandardCharsets.ISO_8859_1), form);
			}
			Object out;
			try {
				out = store.handle(ex.getRequestURI().getPath(), form, files);
			} catch (RuntimeException e) {
				e.printStackTrace();
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (out == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (out instanceof byte[]) {
				byte[] b = (byte[]) out;
				send(ex, 200, b.length > 0 && b[0] == (byte) 0x89 ? "image/png" : "image/jpeg", b);
			} else if (out instanceof String) {
				send(ex, 200, "text/html; charset=UTF-8", ((String) out).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=UTF-8", JSON.toJSONString(out,
						SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Cache-Control", "no-store");
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}

	/** application/x-www-form-urlencoded, UTF-8 (also the query string). */
	private static void parseForm(String s, Map<String, String> form) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** multipart/form-data: parts with a filename go to files, the others (UTF-8) to form. */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			int next = indexOf(body, delim, start);
			if (next < 0 || body.length >= start + 2 && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attr(head, "name");
			if (attr(head, "filename") != null) {
				files.put(name, content);
			} else if (name != null) {
				form.put(name, new String(content, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf("; " + key + "=\"");
		if (i < 0) {
			return null;
		}
		int from = i + key.length() + 4;
		return head.substring(from, head.indexOf('"', from));
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A tiny 8x8 solid PNG whose colour comes from the seed; serves the seeded image paths. */
	static byte[] png(int seed) {
		int rgb = (seed & 0x7f7f7f) | 0x404040;
		byte[] raw = new byte[8 * 25];
		for (int i = 0; i < 64; i++) {
			int at = (i / 8) * 25 + 1 + (i % 8) * 3;
			raw[at] = (byte) (rgb >> 16);
			raw[at + 1] = (byte) (rgb >> 8);
			raw[at + 2] = (byte) rgb;
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z, new Deflater())) {
			d.write(raw);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(8).putInt(8).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
