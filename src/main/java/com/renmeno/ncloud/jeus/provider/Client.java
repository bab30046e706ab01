package com.renmeno.ncloud.jeus.provider;

import static com.renmeno.ncloud.jeus.message.JeusMessage_nCloudSupport.*;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import jeus.util.logging.JeusLogger;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Fetches running server instances from the NCP API with one signed HTTPS GET; the credentials and
 * ACG name are fixed at construction.
 */
public class Client {
	private static final String method = "GET";
	private static final String algorithm = "HmacSHA256";
	private static final String newLine = "\n";
	private static final String space = " ";

	private final String ncpAPIURL;
	private final String ncpAccessKey;
	private final String ncpSecretKey;
	private final String ncpAcgName;
	private static JeusLogger logger = (JeusLogger) JeusLogger.getLogger("jeus.cloud.ncloud");

	/**
	 * NCloud API Gateway 통해서 SCF 리스트를 가져오기 위한 클라이언트입니다.
	 * @param apiURL 접근할 NCloud URL
	 * @param accessKey 접근 권한 획득을 위한 Access Key
	 * @param secretKey 접근 권한 획득을 위한 Secret Key
	 * @param acgName 원하는 ACG 리스트에 대한 이름
	 */
	public Client(String apiURL, String accessKey, String secretKey, String acgName) {
		this.ncpAPIURL = apiURL;
		this.ncpAccessKey = accessKey;
		this.ncpSecretKey = secretKey;
		this.ncpAcgName = acgName;
	}

	/**
	 * NCloud 로부터 서버 인스턴스 목록을 가져옵니다
	 * @return XML 응답을 파싱한 ServerInstance 의 리스트
	 */
	public List<ServerInstance> getServerInstances() {
		String result = null;
		try {
			result = responseFromNCP();
		} catch (IOException e) {
			// An I/O failure is only logged, so the caller gets an empty list and cannot tell it
			// apart from "no servers".
			if (logger.isLoggable(_000_LEVEL))
				logger.log(_000_LEVEL, _000, e.getMessage());
		}

		if (result == null)
			return Collections.emptyList();

		return parseXmlResult(result);
	}

	/**
	 * NCloud 로부터 XML 형태의 응답 결과를 읽습니다
	 * @return XML 형태의 응답 결과
	 * @throws IOException Input or Output Exception
	 */
	protected String responseFromNCP() throws IOException {
		String requestURL = "https://" + ncpAPIURL;
		// The same path-plus-query string is both requested and signed, so any change to the URL
		// must keep the two identical.
		String query = "/server/v2/getServerInstanceList";
		query += "?serverInstanceStatusCode=RUN";
		requestURL += query;
		if (logger.isLoggable(_006_LEVEL))
			logger.log(_006_LEVEL, _006, requestURL);

		URL url = new URL(requestURL);
		HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
		// Epoch milliseconds; this exact value goes both into the header and into the signed
		// message.
		String timestamp = String.valueOf(System.currentTimeMillis());
		con.setRequestProperty("x-ncp-apigw-timestamp", timestamp);
		con.setRequestProperty("x-ncp-iam-access-key", ncpAccessKey);
		con.setRequestProperty("x-ncp-apigw-signature-v2", makeSignature(query, timestamp));
		String response;
		try (InputStream input = (InputStream) con.getContent()) {
			response = readContents(input);
		}
		if (logger.isLoggable(_009_LEVEL))
			logger.log(_009_LEVEL, _009, response);
		if ((response == null || response.isEmpty()) && logger.isLoggable(_008_LEVEL))
			logger.log(_008_LEVEL, _008);
		return response;
	}

	/**
	 * Client 에서 요청한 결과가 신뢰성을 담보하기 위해 사용하는 signature 의 결과를 리턴합니다
	 * @param query 요청한 apigw 의 URI
	 * @param timestamp 시스템 시간을 나타내는 값
	 * @return 계산한 signature 값
	 */
	private String makeSignature(String query, String timestamp) {
		// String to sign, for access key "AK": "GET
		// /server/v2/getServerInstanceList?serverInstanceStatusCode=RUN\n<timestamp>\nAK". Returns
		// null if the MAC cannot be computed.
		String result = null;
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(method);
		stringBuilder.append(space);
		stringBuilder.append(query);
		stringBuilder.append(newLine);
		stringBuilder.append(timestamp);
		stringBuilder.append(newLine);
		stringBuilder.append(ncpAccessKey);
		String msg = stringBuilder.toString();

		try {
			Mac mac = Mac.getInstance(algorithm);
			mac.init(new SecretKeySpec(this.ncpSecretKey.getBytes(), algorithm));
			byte[] resultByte = mac.doFinal(msg.getBytes());
			// The 32-byte HMAC-SHA256 digest encodes to 44 Base64 characters, ending in one '=' of
			// padding.
			result = Base64.encodeBase64String(resultByte);
		} catch (Exception e) {
			// Do Nothing
		}

		return result;
	}

	/**
	 * NCloud Response XML 을 파싱하여 DTO 의 형태로 반환합니다
	 * @param input NCloud 의 XML 응답 문자열
	 * @return 얻어낸 ServerInstance DTO 객체들의 집합
	 */
	protected List<ServerInstance> parseXmlResult(String input) {
		List<ServerInstance> result = new ArrayList<>();
		if (input == null) {
			return Collections.emptyList();
		}

		try {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// Any document that contains a DOCTYPE makes parse throw, so entity declarations are
			// never processed; such a response yields an empty list.
			documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			InputSource source = new InputSource(new StringReader(input));
			Document document = documentBuilder.parse(source);
			NodeList nodeList = document.getElementsByTagName("serverInstance");

			for (int i = 0; i < nodeList.getLength(); i++) {
				Element element = (Element) nodeList.item(i);
				// Only instances whose first accessControlGroupName equals the ACG name, ignoring
				// case, are kept. A null ACG name or a missing ACG tag matches nothing, and a missing
				// name or IP tag skips the instance.
				Node acg = element.getElementsByTagName("accessControlGroupName").item(0);
				if (acg != null && acg.getTextContent().equalsIgnoreCase(ncpAcgName)) {
					Node name = element.getElementsByTagName("serverName").item(0);
					Node ip = element.getElementsByTagName("privateIp").item(0);
					String instanceName = name == null ? null : name.getTextContent();
					String instanceIp = ip == null ? null : ip.getTextContent();
					if (instanceName != null && instanceIp != null) {
						if (logger.isLoggable(_005_LEVEL))
							logger.log(_005_LEVEL, _005, instanceName, instanceIp);
						result.add(new ServerInstance(instanceName, instanceIp));
					} else {
						if (logger.isLoggable(_003_LEVEL))
							logger.log(_003_LEVEL, _003);
					}
				}
			}

			return result;
		} catch (Exception e) {
			if (logger.isLoggable(_004_LEVEL))
				logger.log(_004_LEVEL, _004, e.getMessage());
		}

		return result;
	}

	/**
	 * InputStream 으로부터 들어온 입력을 읽습니다
	 * @param input Input Stream Object
	 * @return 전체 응답 결과
	 */
	public String readContents(InputStream input) {
		// Each byte becomes one char, so only single-byte (ASCII) text comes through unchanged. An
		// I/O error returns null, not the part read before it.
		StringBuilder sb = new StringBuilder();
		try {
			while (true) {
				int ch = input.read();
				if (ch == -1)
					break;

				sb.append((char) ch);
			}
		} catch (IOException e) {
			return null;
		}

		return sb.toString();
	}
}
