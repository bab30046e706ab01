package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for the NCP API, which these machines can't reach: an HTTPS server on localhost that
 * answers GET /server/v2/getServerInstanceList, signed with the key pair NCP_ACCESS_KEY and
 * NCP_SECRET_KEY of its own environment, from a data file: one instance a line, its name, private
 * IP, status (RUN, NSTOP, ...) and ACG names, separated by white space. Its certificate is the key
 * store given by -Djavax.net.ssl.keyStore and -Djavax.net.ssl.keyStorePassword.
 * <p>
 * Usage: NcpApiStandIn PORT DATA_FILE
 */
public class NcpApiStandIn {
	private final List<String[]> instances = new ArrayList<>();
	private final String accessKey = System.getenv("NCP_ACCESS_KEY");
	private final String secretKey = System.getenv("NCP_SECRET_KEY");

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), Path.of(args[1]));
		System.out.println("NCP API stand-in on https://localhost:" + args[0]);
	}

	/**
	 * Starts the stand-in on a localhost port, serving the instances of the data file.
	 */
	public static HttpsServer start(int port, Path dataFile) throws Exception {
		NcpApiStandIn standIn = new NcpApiStandIn();
		for (String line : Files.readAllLines(dataFile)) {
			if (!line.isBlank())
				standIn.instances.add(line.trim().split("\\s+"));
		}

		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/server/v2/getServerInstanceList", standIn::answer);
		server.start();
		return server;
	}

	private void answer(HttpExchange exchange) throws IOException {
		Headers headers = exchange.getRequestHeaders();
		String query = exchange.getRequestURI().getRawQuery();
		String signed = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath() + "?" + query
				+ "\n" + headers.getFirst("x-ncp-apigw-timestamp") + "\n" + accessKey;
		if (!accessKey.equals(headers.getFirst("x-ncp-iam-access-key"))
				|| !sign(signed).equals(headers.getFirst("x-ncp-apigw-signature-v2"))) {
			exchange.sendResponseHeaders(401, -1);
			exchange.close();
			return;
		}

		String status = null;
		for (String parameter : query.split("&")) {
			if (parameter.startsWith("serverInstanceStatusCode="))
				status = parameter.substring(parameter.indexOf('=') + 1);
		}

		StringBuilder xml = new StringBuilder("<getServerInstanceListResponse><serverInstanceList>");
		for (String[] instance : instances) {
			if (!instance[2].equals(status))
				continue;
			xml.append("<serverInstance><serverName>").append(instance[0]).append("</serverName><privateIp>")
					.append(instance[1]).append("</privateIp><accessControlGroupList>");
			for (int i = 3; i < instance.length; i++)
				xml.append("<accessControlGroup><accessControlGroupName>").append(instance[i])
						.append("</accessControlGroupName></accessControlGroup>");
			xml.append("</accessControlGroupList></serverInstance>");
		}
		byte[] body = xml.append("</serverInstanceList></getServerInstanceListResponse>").toString()
				.getBytes(StandardCharsets.UTF_8);

		exchange.getResponseHeaders().set("Content-Type", "application/xml");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String sign(String message) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secretKey.getBytes(), "HmacSHA256"));
			return Base64.getEncoder().encodeToString(mac.doFinal(message.getBytes()));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
